// Stands in for MPAndroidChart's Legend (MPAndroidChart is not served): the data sets' labels above the chart, left.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, EMPTY }

    public enum LegendPosition { ABOVE_CHART_LEFT }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    /**
     * Above the chart on the left is the only place this chart draws its legend.
     */
    public void setPosition(LegendPosition position) {
    }
}
