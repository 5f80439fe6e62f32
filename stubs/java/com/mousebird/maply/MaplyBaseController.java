// Stands in for WhirlyGlobe-Maply's MaplyBaseController: keeps layers, vectors and screen markers and draws them on a flat map.
package com.mousebird.maply;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws on a plain Android View instead of the library's OpenGL globe: each layer's level-0 tile
 * is stretched over one centred square, and the vectors and markers are drawn above it in the
 * Mercator projection, redrawn whenever something is added.
 */
public class MaplyBaseController {

    public enum ThreadMode { ThreadAny }

    public interface ScreenshotListener {
        void onScreenshotResult(Bitmap image);
    }

    public final List<QuadImageTileLayer> layers = new ArrayList<>();
    public final List<VectorObject> vectors = new ArrayList<>();
    public final List<ScreenMarker> screenMarkers = new ArrayList<>();
    private final SphericalMercatorCoordSystem coordSys = new SphericalMercatorCoordSystem();
    private final View view;

    public MaplyBaseController(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas, getWidth(), getHeight());
            }
        };
    }

    public View getContentView() {
        return view;
    }

    public void addLayer(QuadImageTileLayer layer) {
        layers.add(layer);
        view.invalidate();
    }

    /**
     * The ThreadMode argument is ignored, and the vector is stored and drawn on the calling
     * thread.
     */
    public void addVector(VectorObject vector, VectorInfo info, ThreadMode mode) {
        vector.info = info;
        vectors.add(vector);
        view.invalidate();
    }

    /**
     * The MarkerInfo argument is ignored.
     */
    public void addScreenMarkers(List<ScreenMarker> markers, MarkerInfo info, ThreadMode mode) {
        screenMarkers.addAll(markers);
        view.invalidate();
    }

    public void takeScreenshot(ScreenshotListener listener) {
        Bitmap image = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        drawMap(new Canvas(image), image.getWidth(), image.getHeight());
        listener.onScreenshotResult(image);
    }

    /** The world as one Mercator square in the middle of the view: base tile, then vectors, then markers. */
    private void drawMap(Canvas canvas, int width, int height) {
        float size = Math.min(width, height);
        float left = (width - size) / 2, top = (height - size) / 2;
        for (QuadImageTileLayer layer : layers) {
            Bitmap tile = layer.getBaseTile();
            if (tile != null) canvas.drawBitmap(tile, null, new RectF(left, top, left + size, top + size), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (VectorObject vector : vectors) {
            paint.setColor(vector.info.color);
            paint.setStrokeWidth(vector.info.lineWidth);
            for (double[] ring : vector.rings) {
                Path path = new Path();
                for (int i = 0; i < ring.length; i += 2) {
                    Point2d p = coordSys.geographicToLocal(Point2d.FromDegrees(ring[i], ring[i + 1]));
                    if (i == 0) path.moveTo(left + (float) p.x * size, top + (float) p.y * size);
                    else path.lineTo(left + (float) p.x * size, top + (float) p.y * size);
                }
                canvas.drawPath(path, paint);
            }
        }
        for (ScreenMarker marker : screenMarkers) {
            Point2d p = coordSys.geographicToLocal(marker.loc);
            float x = left + (float) p.x * size, y = top + (float) p.y * size;
            float w = (float) marker.size.x / 2, h = (float) marker.size.y / 2;
            canvas.drawBitmap(marker.image, null, new RectF(x - w, y - h, x + w, y + h), null);
        }
    }
}
