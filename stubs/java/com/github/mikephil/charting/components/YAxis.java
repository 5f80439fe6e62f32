// Stands in for MPAndroidChart's YAxis (MPAndroidChart is not served): the value axis on one side of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
}
