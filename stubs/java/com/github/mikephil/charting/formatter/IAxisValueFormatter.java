// Stands in for MPAndroidChart's IAxisValueFormatter (MPAndroidChart is not served): an axis label's text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
