// Stands in for WhirlyGlobe-Maply's ScreenMarker: an image of a given size at a location.
package com.mousebird.maply;

import android.graphics.Bitmap;

public class ScreenMarker {
    public Bitmap image;
    public Point2d size;
    public Point2d loc;
}
