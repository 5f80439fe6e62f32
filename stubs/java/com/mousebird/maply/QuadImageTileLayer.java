// Stands in for WhirlyGlobe-Maply's QuadImageTileLayer: keeps its source and options; shows the source's level 0 tile.
package com.mousebird.maply;

import android.graphics.Bitmap;

/**
 * The setters only store options; drawing uses just the source's level-0 tile, read once and then
 * cached.
 */
public class QuadImageTileLayer {

    public final SphericalMercatorCoordSystem coordSys;
    public final MBTilesImageSource source;
    public int imageDepth;
    public boolean singleLevelLoading, useTargetZoomLevel, coverPoles, handleEdges;
    private Bitmap baseTile;

    public QuadImageTileLayer(MaplyBaseController control, SphericalMercatorCoordSystem coordSys, MBTilesImageSource source) {
        this.coordSys = coordSys;
        this.source = source;
    }

    public void setImageDepth(int imageDepth) {
        this.imageDepth = imageDepth;
    }

    public void setSingleLevelLoading(boolean singleLevelLoading) {
        this.singleLevelLoading = singleLevelLoading;
    }

    public void setUseTargetZoomLevel(boolean useTargetZoomLevel) {
        this.useTargetZoomLevel = useTargetZoomLevel;
    }

    public void setCoverPoles(boolean coverPoles) {
        this.coverPoles = coverPoles;
    }

    public void setHandleEdges(boolean handleEdges) {
        this.handleEdges = handleEdges;
    }

    Bitmap getBaseTile() {
        if (baseTile == null) baseTile = source.getTileImage(0, 0, 0);
        return baseTile;
    }
}
