/*
 * Loads one GeoJSON asset file on a background thread. Back on the UI thread, it adds the file's
 * shapes to a map controller as gray lines of width 1.5. Each instance handles the one path passed
 * to execute.
 */
package com.elreria.azuresphere.pages.diving.profile.whirlyglobe;

import android.graphics.Color;
import android.os.AsyncTask;

import com.elreria.azuresphere.AzureSphereApplication;
import com.mousebird.maply.MaplyBaseController;
import com.mousebird.maply.VectorInfo;
import com.mousebird.maply.VectorObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GeoJsonFetchTask extends AsyncTask<String, Void, String> {
    MaplyBaseController controller;
    /**
     * Drawing style set once in the constructor and applied in onPostExecute.
     */
    VectorInfo vectorInfo = new VectorInfo();

    public GeoJsonFetchTask(MaplyBaseController inController) {
        controller = inController;
        vectorInfo.setColor(Color.GRAY);
        vectorInfo.setLineWidth(1.5f);
    }

    @Override
    protected String doInBackground(String... path) {
        // Only the first argument is read; any extra paths are ignored.
        String filePath = path[0];
        if(filePath != null) {
            InputStream ims = null;
            try {
                ims = AzureSphereApplication.getContext().getAssets().open(filePath);
                BufferedReader br = new BufferedReader(new InputStreamReader(ims));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without their line breaks, which JSON tolerates because
                    // breaks outside strings are only whitespace.
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if(ims != null) {
                    try {
                        ims.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached for a null path or a read error; the finally block closes the stream on success
        // and on failure alike.
        return null;
    }

    @Override
    protected void onPostExecute(String geoJson) {
        VectorObject vecObj = new VectorObject();
        // The vector is added only when GeoJSON parsing reports success.
        if (vecObj.fromGeoJSON(geoJson))
            controller.addVector(vecObj, vectorInfo, MaplyBaseController.ThreadMode.ThreadAny);
    }
}
