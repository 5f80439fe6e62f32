// Stands in for WhirlyGlobe-Maply's MBTilesImageSource: tile images from an MBTiles file.
package com.mousebird.maply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MBTilesImageSource {

    private final MBTiles mbTiles;

    public MBTilesImageSource(MBTiles mbTiles) {
        this.mbTiles = mbTiles;
    }

    public Bitmap getTileImage(int zoom, int column, int row) {
        byte[] data = mbTiles.getTile(zoom, column, row);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
