// Stands in for WhirlyGlobe-Maply's Point2d: a pair of doubles (longitude and latitude in radians for locations).
package com.mousebird.maply;

public class Point2d {

    public final double x, y;

    public Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Point2d FromDegrees(double lon, double lat) {
        return new Point2d(Math.toRadians(lon), Math.toRadians(lat));
    }
}
