/*
 * Shows a 3D globe whose imagery comes from a tile file on external storage, and copies the
 * bundled map assets there when that file is missing. When the controller has started,
 * controlHasStarted builds a tile layer from that file, pins the zoom, and starts one background
 * task for each country-border GeoJSON asset. It then animates to a starting position. Each time
 * the fragment resumes, location pins are built from the "lat,lon" strings supplied by the hosting
 * MainActivity and added as screen markers. globeControl and mapControl come from the
 * GlobeMapFragment base class.
 */
package com.elreria.azuresphere.pages.diving.profile;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.pages.diving.profile.whirlyglobe.GeoJsonFetchTask;
import com.mousebird.maply.GlobeMapFragment;
import com.mousebird.maply.MBTiles;
import com.mousebird.maply.MBTilesImageSource;
import com.mousebird.maply.MaplyBaseController;
import com.mousebird.maply.MarkerInfo;
import com.mousebird.maply.Point2d;
import com.mousebird.maply.QuadImageTileLayer;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.SphericalMercatorCoordSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WhirlyGlobeFragment extends GlobeMapFragment {
    public static final String TAG = "WhirlyGlobeFragment";
    private GLSurfaceView glSurfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }

    @Override
    protected GlobeMapFragment.MapDisplayType chooseDisplayType()
    {
        // Selects the globe display rather than a flat map.
        return GlobeMapFragment.MapDisplayType.Globe;
    }

    @Override
    protected void controlHasStarted()
    {
        Activity activity = getActivity();
        File sdCard = Environment.getExternalStorageDirectory();
        File mbTilesFile = new File(sdCard,"GoogleEarthCN.mbtiles");
        // The copy runs only when the tile file is missing, so later starts reuse the file already
        // on external storage.
        if(!mbTilesFile.exists()) {
            this.copyFileFromAssetsToDataFolder(activity.getApplicationContext());
        }
        MBTiles mbTiles = new MBTiles(mbTilesFile);

        // Create an image source for it
        MBTilesImageSource mbTilesSource = new MBTilesImageSource(mbTiles);

        // Set up a coordinate system to match how the tiles were built
        SphericalMercatorCoordSystem coordSys = new SphericalMercatorCoordSystem();

        // Define the quad tile layer.  This renders all the tiles we have access to,
        //  taken from the MBTiles file
        final QuadImageTileLayer layer = new QuadImageTileLayer(globeControl,coordSys,mbTilesSource);
        // One image per tile; pole caps and tile-edge handling are switched on so the sphere is
        // drawn without gaps at the poles and along tile seams.
        layer.setImageDepth(1);
        layer.setSingleLevelLoading(false);
        layer.setUseTargetZoomLevel(false);
        layer.setCoverPoles(true);
        layer.setHandleEdges(true);

        // When we show the entire world, we will be at this level
        globeControl.setZoomLimits(1.2, 1.2);

        // Add the tile layer
        globeControl.addLayer(layer);
        // Started after the tile layer is added. Each border file is parsed on its own background
        // task, so outlines appear one by one as their tasks finish.
        addCountryBorders();
        // Scroll to a valid starting point
        globeControl.animatePositionGeo(-3.6704803, 40.5023056,1.2,1.0);
    }
    /**
     * Copies every file directly under the "map" asset folder to the root of external storage,
     * keeping each file name, so that the tile file looked up in controlHasStarted is found there
     * afterwards. A failure on one file is logged, and the loop moves on to the next.
     */
    public void copyFileFromAssetsToDataFolder(Context context) {
        String dirLocation = Environment.getExternalStorageDirectory().toString();
        AssetManager assets = context.getResources().getAssets();
        String[] files=null;
        try {
            files = assets.list("map");
        } catch (Exception e) {
            String error="ERROR: "+e.toString();
            Log.e(TAG, error);
        }
        for(int i=0; i<files.length; i++){
            try {
                InputStream in = assets.open("map/"+files[i]);
                OutputStream out = new FileOutputStream(dirLocation+"/"+files[i]);
                // Reads 128 * 1024 = 131072 bytes at a time; only the count actually read is
                // written, so a short last chunk is copied without padding.
                byte[] buffer = new byte[128*1024];
                int read;
                //write buffer to file
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                Log.d(TAG, "File parts Copied in SD Card");
            }
            catch (Exception e) {
                String error="ERROR: "+e.toString();
                Log.e(TAG, error);
            }
        }
    }
    /**
     * Requests a bitmap of the current view; it arrives asynchronously in the listener, which logs
     * and does not keep the image.
     */
    public void takeScreenshot() {
        mapControl.takeScreenshot(new MaplyBaseController.ScreenshotListener()
        {
            @Override
            public void onScreenshotResult(Bitmap image)
            {
                Log.d(TAG, "here");
            }
        });
    }
    /**
     * Builds one pin per usable entry in MainActivity's marker list and adds them all in a single
     * call. Each entry is split on the comma into latitude, then longitude, while
     * Point2d.FromDegrees takes longitude first. So "10.5,20.25" places a pin at longitude 20.25,
     * latitude 10.5. Null entries and entries without exactly two parts are skipped; a null list
     * adds an empty batch.
     */
    public void setCoordinates() {
        MainActivity act = (MainActivity) getActivity();
        List<String> coordinates = act.getListMarkers();
        List<ScreenMarker> markers  = new ArrayList<>();
        if(coordinates != null) {
            Resources resource = getActivity().getResources();
            Bitmap inputMarker = BitmapFactory.decodeResource(resource, R.drawable.location_pin);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            final float scale = displayMetrics.density;
            // Pins are 24 density-independent pixels square, for example 48 by 48 pixels on a
            // screen with density 2.0.
            final Point2d markerSize = new Point2d(24.f * scale, 24.f * scale);
            for (String location : coordinates) {
                if(location != null) {
                    String[] latLon = location.split(",");
                    if(latLon.length == 2) {
                        float lat = Float.parseFloat(latLon[0]);
                        float lon = Float.parseFloat(latLon[1]);
                        ScreenMarker screenMarker = new ScreenMarker();
                        // Every marker shares the one decoded bitmap and the one size object.
                        screenMarker.image = inputMarker;
                        screenMarker.size = markerSize;
                        screenMarker.loc = Point2d.FromDegrees(lon, lat);
                        markers.add(screenMarker);
                    }
                }
            }
        }
        MarkerInfo markerInfo = new MarkerInfo();
        globeControl.addScreenMarkers(markers, markerInfo, MaplyBaseController.ThreadMode.ThreadAny);
    }
    @Override
    public void onResume() {
        Log.d(TAG, ">>>whirlyGlobeFragment");
        // The base class resumes first; markers are then rebuilt from the activity's current list
        // on every resume.
        super.onResume();
        this.setCoordinates();
    }
    /**
     * Lists the per-country border files bundled under map/vectors/country_json_50m and hands each
     * path to its own GeoJsonFetchTask. If listing fails, the error is logged and no borders are
     * added.
     */
    private void addCountryBorders() {
        AssetManager assets = this.getContext().getResources().getAssets();
        String[] files=null;
        try {
            files = assets.list("map/vectors/country_json_50m");
        } catch (Exception e) {
            String error="ERROR: "+e.toString();
            Log.e(TAG, error);
        }
        if(files != null) {
            for(String file : files){
                GeoJsonFetchTask fetchTask = new GeoJsonFetchTask(globeControl);
                fetchTask.execute("map/vectors/country_json_50m/"+file);
            }
        }
    }
}
