package com.elreria.azuresphere.controls;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class LineChartManager {
}
