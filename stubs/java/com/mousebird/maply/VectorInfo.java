// Stands in for WhirlyGlobe-Maply's VectorInfo: colour and line width of vectors.
package com.mousebird.maply;

public class VectorInfo {

    int color = 0xffffffff;
    float lineWidth = 1f;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
