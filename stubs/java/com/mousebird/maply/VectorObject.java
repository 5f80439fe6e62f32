// Stands in for WhirlyGlobe-Maply's VectorObject: the lines and polygon rings of a GeoJSON text.
package com.mousebird.maply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VectorObject {

    /** Each ring as lon, lat, lon, lat... in degrees. */
    public final List<double[]> rings = new ArrayList<>();
    VectorInfo info;

    /** Reads a FeatureCollection, a Feature or a geometry; false when the text is not GeoJSON with lines. */
    public boolean fromGeoJSON(String json) {
        if (json == null) return false;
        try {
            JSONObject object = new JSONObject(json);
            JSONArray features = object.optJSONArray("features");
            if (features == null) features = new JSONArray().put(object);
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                JSONObject geometry = feature.has("geometry") ? feature.getJSONObject("geometry") : feature;
                addRings(geometry.getJSONArray("coordinates"));
            }
        } catch (JSONException e) {
            return false;
        }
        return !rings.isEmpty();
    }

    private void addRings(JSONArray array) throws JSONException {
        if (array.length() == 0 || !(array.get(0) instanceof JSONArray)) return;
        if (array.getJSONArray(0).get(0) instanceof JSONArray) {
            for (int i = 0; i < array.length(); i++) addRings(array.getJSONArray(i));
            return;
        }
        double[] ring = new double[array.length() * 2];
        for (int i = 0; i < array.length(); i++) {
            ring[i * 2] = array.getJSONArray(i).getDouble(0);
            ring[i * 2 + 1] = array.getJSONArray(i).getDouble(1);
        }
        rings.add(ring);
    }
}
