package com.elreria.azuresphere.pages.diving.location.bean;

/**
 * One row of the location lists: a continent, country, region, district or dive-site code and the
 * name shown for it.
 */
public class LocationItem {
    private String locationCd;
    private String locationName;

    public String getLocationCd() {
        return locationCd;
    }

    public void setLocationCd(String locationCd) {
        this.locationCd = locationCd;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
