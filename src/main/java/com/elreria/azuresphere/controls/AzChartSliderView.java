/*
 * Provides a slider page that shows one fixed bitmap. getView inflates the chart layout, puts the
 * bitmap given at construction into its image view and passes both to BaseSliderView's
 * bindEventAndShow.
 */
package com.elreria.azuresphere.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.controls.imageSlider.SliderTypes.BaseSliderView;

public class AzChartSliderView extends BaseSliderView {
    private Bitmap bm;
    public AzChartSliderView(Context context,Bitmap b) {
        super(context);
        bm = b;
    }

    @Override
    public View getView() {
        // The layout is inflated with no parent on every call, so each call returns a new view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_chart,null);
        ImageView target = v.findViewById(R.id.imgChart);
        target.setImageBitmap(bm);
        bindEventAndShow(v, target);
        return v;
    }
}
