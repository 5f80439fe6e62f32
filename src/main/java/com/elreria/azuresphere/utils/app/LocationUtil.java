/*
 * Lists which codes lie below a given code in the dive-site tree. The continents and their
 * countries come from a fixed table kept in insertion order. Regions, districts and sites are
 * found by filtering the keys of DiveLocations.divesites on prefix and exact length, then sorting.
 * Names are looked up on each call in the map for the saved language. Reference points are fetched
 * from ReverseGeoDecoder by the code's first two letters.
 */
package com.elreria.azuresphere.utils.app;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.utils.Language;
import com.elreria.azuresphere.utils.PreferenceUtil;
import com.elreria.azuresphere.utils.app.divesites.DiveLocations;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dive-site hierarchy: continent and country codes (shown through string resources of the
 * same names), then region XX-NN, district XX-NNNN and site XX-NNNNNN codes from DiveLocations.
 */
public class LocationUtil {

    /**
     * Insertion order keeps the continents listed as AS, OC, NA, AF.
     */
    private static final Map<String, List<String>> CONTINENTS = new LinkedHashMap<>();

    static {
        CONTINENTS.put("AS", Arrays.asList("BN", "CN", "ID", "JP", "KH", "MM", "MV", "MY", "PH", "TH", "TW"));
        CONTINENTS.put("OC", Arrays.asList("FM", "GU", "PW"));
        CONTINENTS.put("NA", Arrays.asList("MX", "US"));
        CONTINENTS.put("AF", Arrays.asList("EG"));
    }

    private static LocationUtil instance;

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public List<String> getContinetList() {
        return new ArrayList<>(CONTINENTS.keySet());
    }

    public List<String> getCountryListByContinent(String continentCd) {
        // Null for an unknown continent; the list is fixed-size, so callers cannot add to it or
        // remove from it.
        return CONTINENTS.get(continentCd);
    }

    public List<String> getRegionListByCountryCd(String countryCd) {
        // The dash is added here: "JP" looks for length-5 codes starting "JP-".
        return getChildren(countryCd + "-", countryCd.length() + 3);
    }

    public List<String> getDistrictListByRegionCd(String regionCd) {
        // A region "JP-01" matches length-7 codes such as "JP-0101"; sites go two characters
        // further.
        return getChildren(regionCd, regionCd.length() + 2);
    }

    public List<String> getDivesiteListByDistrictCd(String districtCd) {
        return getChildren(districtCd, districtCd.length() + 2);
    }

    private List<String> getChildren(String prefix, int length) {
        List<String> result = new ArrayList<>();
        for (String code : DiveLocations.divesites.keySet()) {
            // The exact length keeps only direct children, so a region query skips the districts
            // and sites that share its prefix.
            if (code.length() == length && code.startsWith(prefix)) {
                result.add(code);
            }
        }
        // Sorted so that the screens get a stable order whatever order the map's keys come in.
        Collections.sort(result);
        return result;
    }

    /**
     * The name of a region, district or site in the language the "prefLanguage" setting chooses.
     */
    public String getProperLocalLocationName(String code) {
        // Any saved value other than ZH_CN's, including none, uses the default map.
        if (Language.ZH_CN.getVal().equals(PreferenceUtil.getString("prefLanguage", Language.EN.getVal()))) {
            return DiveLocations.divesites_CN.get(code);
        }
        return DiveLocations.divesites.get(code);
    }

    /**
     * "lat, lon" of the reference point of the area's country, or null when it has none.
     */
    public String getGeoLocation(String areaCode) {
        if (areaCode == null || areaCode.length() < 2) {
            return null;
        }
        try {
            String geoLocation = ReverseGeoDecoder.getInstance(AzureSphereApplication.getContext())
                    .getGeoLocation(areaCode.substring(0, 2));
            // An empty result, like a JSON error, becomes null.
            return geoLocation.isEmpty() ? null : geoLocation;
        } catch (JSONException e) {
            return null;
        }
    }
}
