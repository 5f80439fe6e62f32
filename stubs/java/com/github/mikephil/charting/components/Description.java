// Stands in for MPAndroidChart's Description (MPAndroidChart is not served): this chart shows no description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
