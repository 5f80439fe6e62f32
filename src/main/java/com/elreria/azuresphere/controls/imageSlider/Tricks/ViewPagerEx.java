package com.elreria.azuresphere.controls.imageSlider.Tricks;

/**
 * The slider's pager; its listener is told of page changes.
 */
public class ViewPagerEx {

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
