// Stands in for WhirlyGlobe-Maply's GlobeController: keeps the zoom limits and the position it is sent to.
package com.mousebird.maply;

import android.content.Context;

public class GlobeController extends MaplyBaseController {

    public double minZoom, maxZoom;
    public Point2d position;
    public double height;

    public GlobeController(Context context) {
        super(context);
    }

    public void setZoomLimits(double minHeight, double maxHeight) {
        minZoom = minHeight;
        maxZoom = maxHeight;
    }

    public void animatePositionGeo(double x, double y, double z, double howLong) {
        position = new Point2d(x, y);
        height = z;
    }
}
