package com.elreria.azuresphere.controls.imageSlider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One page of an image slider: subclasses build the page view around its image.
 */
public abstract class BaseSliderView {

    private Context mContext;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View getView();

    /**
     * Shows the page's image once it holds its picture.
     */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        targetImageView.setVisibility(View.VISIBLE);
    }
}
