/*
 * Declares an empty class with no fields or methods.
 */
package com.elreria.azuresphere.controls;

public class LineChartManager {
}
