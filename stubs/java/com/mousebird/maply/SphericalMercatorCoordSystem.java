// Stands in for WhirlyGlobe-Maply's SphericalMercatorCoordSystem: the Web Mercator projection of tile sets.
package com.mousebird.maply;

public class SphericalMercatorCoordSystem {

    /** A location in radians to the unit square of the world, x to the east and y to the south. */
    public Point2d geographicToLocal(Point2d geo) {
        double lat = Math.max(-1.484, Math.min(1.484, geo.y));
        return new Point2d((geo.x + Math.PI) / (2 * Math.PI),
                (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2);
    }
}
