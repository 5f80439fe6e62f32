/*
 * Reverse-geocodes coordinates against a country shape list read once from an app asset into a
 * shared static JSONArray. getInstance must be called first: it loads the data and resets the
 * closest-vertex distance. getCountryDetailWithLocation walks the countries in array order and
 * runs an even-odd ray-crossing test on each ring. That test also records the nearest vertex and
 * its country in instance fields, so this state builds up across lookups until getInstance resets
 * it. getGeoLocation does the reverse lookup, returning a first vertex for a two-letter country
 * code.
 */
package com.elreria.azuresphere.utils.app;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeoDecoder {

    /**
     * Key holding each entry's two-letter country code, matched in getGeoLocation and returned by
     * getCountryDetailWithLocation.
     */
    private static final String ISOA2 = "iso_a2";

    /**
     * Sphere radius in meters, used both to build cartesian points and to scale the final arc back
     * to meters.
     */
    private final int EARTH_RADIUS = 6378137;

    /**
     * Pi cut to five decimals as a float, so degree-to-radian conversions carry a small rounding
     * error.
     */
    private final float PI = (float) 3.14159;

    /**
     * Parsed country array, shared by every caller of the singleton and filled only on the first
     * getInstance call.
     */
    private static JSONArray countryGeoData;

    //the smallest distance to a polygon vertex found so far
    private double fMinDistance;

    /**
     * Country of the vertex behind fMinDistance, overwritten as a side effect of each polygon
     * test.
     */
    private String strCloestCountry;

    private static ReverseGeoDecoder instance;

    /**
     * Synchronized so only one instance is built and the asset is parsed once. Every call,
     * including later ones, resets fMinDistance, which restarts closest-vertex tracking.
     */
    public static synchronized ReverseGeoDecoder getInstance(Context context) {
        if (instance != null) {
            instance.fMinDistance = 999999;
            return instance;
        }

        instance = new ReverseGeoDecoder();

        //get the country information from the json file
        String countryGeoJson = getJson(fileName, context);
        // If parsing fails, the stack trace is printed and countryGeoData stays null. Later calls
        // return early, so parsing is not retried and the lookups then fail on
        // countrydata.length().
        try {
            ReverseGeoDecoder.countryGeoData = new JSONArray( countryGeoJson );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sentinel of 999999 meters (about 1000 km), so only vertices closer than that ever update
        // the closest-country fields.
        instance.fMinDistance = 999999;

        return instance;
    }

    /**
     * @param ulongitude first point's longitude, the range is from -180 to 180
     * @param ulatitude first point's latitude, the range is from -90 to 90
     * @param dlongitude second point's longitude, the range is from -180 to 180
     * @param dlatitude second point's latitude, the range is from -90 to 90
     * @return the great-circle distance between the two points in meters
     */
    public double getDistanceBetweenTwoCoordinate( float ulongitude, float ulatitude, float dlongitude, float dlatitude ) {

        // Degrees to radians, e.g. 90 becomes about 1.5708.
        ulatitude = PI * ulatitude / 180;

        ulongitude = PI * ulongitude / 180;

        dlatitude = PI * dlatitude / 180;

        dlongitude = PI * dlongitude / 180;

        // Latitude becomes a polar angle measured from the north pole: 30° (0.5236) gives 1.0472
        // and -30° gives 0.5236 + 1.5708 = 2.0944, i.e. pi/2 minus latitude in both branches.
        if ( ulatitude < 0 )

            ulatitude = Math.abs( ulatitude ) + PI / 2;

        else

            ulatitude = PI / 2 - Math.abs( ulatitude );

        // Negative longitudes are shifted into 0..2pi. For example -90° (-1.5708) becomes 4.7124,
        // which has the same sine and cosine, so the cartesian point is unchanged.
        if ( ulongitude < 0 )

            ulongitude = 2 * PI - Math.abs( ulongitude );

        if ( dlatitude < 0 )

            dlatitude = Math.abs( dlatitude ) + PI / 2;

        else

            dlatitude = PI / 2 - Math.abs( dlatitude );

        if ( dlongitude < 0 )

            dlongitude = 2 * PI - Math.abs( dlongitude );

        // Spherical to cartesian coordinates on a sphere of radius EARTH_RADIUS.
        double uX = EARTH_RADIUS
                * Math.cos( ulongitude ) * Math.sin( ulatitude );
        double uY = EARTH_RADIUS
                * Math.sin( ulongitude ) * Math.sin( ulatitude );
        double uZ = EARTH_RADIUS * Math.cos( ulatitude );
        double dX = EARTH_RADIUS
                * Math.cos( dlongitude ) * Math.sin( dlatitude );
        double dY = EARTH_RADIUS
                * Math.sin( dlongitude ) * Math.sin( dlatitude );
        double dZ = EARTH_RADIUS * Math.cos( dlatitude );

        // The chord between the points is divided by the radius to give c. The law of cosines then
        // gives the central angle acos(1 - c²/2); antipodal points give c = 2, angle pi and about
        // 20,037 km.
        double fNormal = Math.sqrt( (uX - dX) * (uX - dX)
                + (uY - dY) * (uY - dY) + (uZ - dZ) * (uZ - dZ) ) / EARTH_RADIUS;
        double angledistance =  Math.acos(1 - fNormal * fNormal / 2);

        return EARTH_RADIUS * angledistance;
    }

    /**
     * 根据给定的经纬度，判断是否在与给定多边形组成的区内
     * @param fLatitude
     * @param fLongitude
     * @param jsonLatarray
     * @param country
     * @throws JSONException
     */
    private boolean isPointInPolygon(float fLatitude, float fLongitude, JSONArray jsonLatarray, String country) throws JSONException {
        boolean bFlag = false;

        if( null != jsonLatarray ){
            JSONArray jsonlatpoint1;
            JSONArray jsonlatpoint2;
            float fLatitudePoint1 = 0.0f;
            float fLongitudePoint1 = 0.0f;
            float fLatitudePoint2 = 0.0f;
            float fLongitudePoint2 = 0.0f;

            // Pairs each vertex k with the previous vertex j, starting j at the last vertex so the
            // closing edge is included. Vertices are read as [longitude, latitude].
            for( int j = jsonLatarray.length() - 1, k = 0; k < jsonLatarray.length(); j = k, k ++) {
                jsonlatpoint1 = jsonLatarray.getJSONArray(k);
                jsonlatpoint2 = jsonLatarray.getJSONArray(j);

                fLongitudePoint1 = (float) jsonlatpoint1.getDouble(0);
                fLatitudePoint1 = (float) jsonlatpoint1.getDouble(1);
                fLongitudePoint2 = (float) jsonlatpoint2.getDouble(0);
                fLatitudePoint2 = (float) jsonlatpoint2.getDouble(1);

                // Flips the flag when the edge straddles the point's latitude and the point lies
                // west of where the edge crosses it; an odd count means inside. For the square
                // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the crossing at longitude
                // 10 passes, so the result is true. Straddling means the two latitudes differ, so
                // the division is never by zero.
                if(((fLatitudePoint1 > fLatitude) != (fLatitudePoint2 > fLatitude)) &&
                        (fLongitude < (fLongitudePoint2 - fLongitudePoint1) * (fLatitude - fLatitudePoint1) / (fLatitudePoint2 - fLatitudePoint1) + fLongitudePoint1))
                    bFlag = !bFlag;

                // Measured for every vertex of every ring scanned, inside or not, so the
                // closest-vertex fields reflect all rings tested before a match.
                double fDistance = getDistanceBetweenTwoCoordinate( fLongitude, fLatitude, fLongitudePoint1, fLatitudePoint1 );

                if( fDistance < fMinDistance ){
                    fMinDistance = fDistance;
                    strCloestCountry = country;
                }
            }
        }

        // A null ring yields false without touching the closest-vertex fields.
        return bFlag;
    }

    /**
     * get the reference point of the give country
     * @param strCountry
     * @return "latitude, longitude" of the first polygon point, or an empty string
     * @throws JSONException
     */
    public String getGeoLocation(String strCountry) throws JSONException {

        // Compares codes case-insensitively and returns the first match's first vertex as
        // "latitude, longitude", swapping the stored [longitude, latitude] order; [2.5, 48.5]
        // yields "48.5, 2.5".
        JSONArray countrydata = ReverseGeoDecoder.countryGeoData;
        JSONObject countryobject;
        String iso_a2;
        JSONObject geometry;
        String type;
        JSONArray jsoncoordinates;

        for(int i = 0; i < countrydata.length(); i++ ){

            countryobject = countrydata.getJSONObject(i);

            if( null != countryobject ) {

                // A missing iso_a2 key makes org.json throw a JSONException out of this method
                // instead of skipping the entry.
                iso_a2 = countryobject.getString(ISOA2);

                if (null != iso_a2 && !iso_a2.equals("")) {

                    if (strCountry.toUpperCase().equals(iso_a2.toUpperCase())) {

                        geometry = countryobject.getJSONObject("geometry");

                        if (null != geometry) {
                            type = geometry.getString("type");

                            // For a Polygon, coordinates[0] is the first ring and its first point
                            // is used.
                            if ("Polygon".equals(type)) {

                                jsoncoordinates = geometry.getJSONArray("coordinates");

                                if (null != jsoncoordinates) {
                                    if (jsoncoordinates.length() >= 1) {

                                        JSONArray points = jsoncoordinates.getJSONArray(0);

                                        if (null != points && points.length() > 0) {

                                            JSONArray point = points.getJSONArray(0);

                                            if (null != point && point.length() == 2) {

                                                return point.getString(1) + ", " + point.getString(0);
                                            }
                                        }
                                    }
                                }
                            }
                            else if( "MultiPolygon".equals(type)){

                                // For a MultiPolygon, the first point of the first ring of the
                                // first polygon (coordinates[0][0]) is used; an empty array here
                                // throws a JSONException.
                                jsoncoordinates = geometry.getJSONArray("coordinates");

                                if (null != jsoncoordinates) {

                                    JSONArray points = jsoncoordinates.getJSONArray(0).getJSONArray(0);

                                    if (null != points) {

                                        JSONArray point = points.getJSONArray(0);

                                        if (null != point && point.length() == 2) {

                                            return point.getString(1) + ", " + point.getString(0);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        // Empty when no code matches or the matching geometry lacks the expected shape.
        return "";
    }

    /**
     * @param fLongitude
     * @param fLatitude
     * @return the iso_a2 code of the country containing the point, or an empty string
     * @throws JSONException
     */
    public String getCountryDetailWithLocation(float fLongitude, float fLatitude) throws JSONException  {

        // The first country in array order whose shape contains the point wins, so overlapping
        // shapes resolve to the earlier entry.
        JSONArray countrydata = ReverseGeoDecoder.countryGeoData;

        JSONObject countryobject;

        JSONObject geometry;

        String type;

        JSONArray jsondata;

        String strCountry;

        for(int i = 0; i < countrydata.length(); i++ ){

            countryobject = countrydata.getJSONObject(i);

            if( null != countryobject ) {

                strCountry = countryobject.getString(ISOA2);

                geometry = countryobject.getJSONObject("geometry");

                if (null != geometry) {

                    type = geometry.getString("type");

                    // For a Polygon, only ring 0 is tested, so any further rings do not affect the
                    // result.
                    if( "Polygon".equals(type)) {

                        jsondata = geometry.getJSONArray("coordinates");

                        if (null != jsondata && jsondata.length() > 0 && isPointInPolygon(fLatitude, fLongitude, jsondata.getJSONArray(0), strCountry))
                            return strCountry;
                    }
                    else if( "MultiPolygon".equals(type)){

                        jsondata = geometry.getJSONArray("coordinates");

                        // Empty or missing MultiPolygon coordinates skip to the next country.
                        if( null == jsondata || jsondata.length() <= 0 ){

                            continue;
                        }

                        JSONArray array;

                        for (int j = 0; j < jsondata.length(); j++) {

                            array = jsondata.getJSONArray(j);

                            // For a polygon with several rings, each ring is tested, and the point
                            // being inside any one of them counts as a match.
                            if (array.length() != 1) {

                                for (int k = 0; k < array.length(); k++) {

                                    if (isPointInPolygon(fLatitude, fLongitude, array.getJSONArray(k), strCountry)) {

                                        return strCountry;
                                    }
                                }
                            } else {

                                // A single-ring polygon runs this loop once, testing ring 0.
                                for (int k = 0; k < array.length(); k++) {

                                    if (isPointInPolygon(fLatitude, fLongitude, array.getJSONArray(0), strCountry)) {

                                        return strCountry;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }

        // Empty when no country contains the point.
        return "";
    }

    /**
     * Joins the asset's lines without separators. On an IOException it returns whatever was read
     * so far, possibly empty, which then fails JSON parsing.
     */
    private static String getJson(String fileName, Context context) {

        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = context.getAssets();

        BufferedReader bf = null;

        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));

            String line;

            while ((line = bf.readLine()) != null) {

                stringBuilder.append(line);
            }
        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            // The reader is closed in finally so the asset stream is released on both success and
            // failure.
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e) {

                e.printStackTrace();

            }
        }

        return stringBuilder.toString();
    }

    private static final String fileName = "map/CountriesGeoCode.json";
}
