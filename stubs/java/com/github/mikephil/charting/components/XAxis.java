// Stands in for MPAndroidChart's XAxis (MPAndroidChart is not served): the axis below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private float mLabelRotationAngle = 0f;

    /**
     * Below the chart is the only place this chart draws its x axis.
     */
    public void setPosition(XAxisPosition position) {
    }

    /** @param angle in degrees, negative turns the labels anticlockwise */
    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
