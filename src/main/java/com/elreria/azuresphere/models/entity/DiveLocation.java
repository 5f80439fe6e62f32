/*
 * Holds one dive site record as a mutable bean of seven values: id, div, geoLocation, locationCd,
 * parentCd, siteName and siteLocalName. Callers either pass all of them to the full constructor or
 * build an empty instance and fill it through setters. The class only stores values; it computes
 * nothing from them and never compares parentCd with locationCd.
 */
package com.elreria.azuresphere.models.entity;

/**
 * 潜水地点
 */
public class DiveLocation {
    /**
     * All fields are nullable references with no checks in setters.
     */
    private Long id;
    private String div;
    private String geoLocation;

    private String locationCd;

    private String parentCd;
    private String siteName;
    private String siteLocalName;

    /**
     * Parameters follow the field declaration order exactly, so a positional call lines up with
     * the fields; the six String parameters accept one another's values silently if swapped.
     */
    public DiveLocation(Long id, String div, String geoLocation, String locationCd,
            String parentCd, String siteName, String siteLocalName) {
        this.id = id;
        this.div = div;
        this.geoLocation = geoLocation;
        this.locationCd = locationCd;
        this.parentCd = parentCd;
        this.siteName = siteName;
        this.siteLocalName = siteLocalName;
    }

    /**
     * Starts with every field null, id included, so code reading a freshly built instance must set
     * or check each value first.
     */
    public DiveLocation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDiv() {
        return this.div;
    }

    public void setDiv(String div) {
        this.div = div;
    }

    public String getGeoLocation() {
        return this.geoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getLocationCd() {
        return this.locationCd;
    }

    public void setLocationCd(String locationCd) {
        this.locationCd = locationCd;
    }

    public String getParentCd() {
        return this.parentCd;
    }
    public void setParentCd(String parentCd) {
        this.parentCd = parentCd;
    }

    public String getSiteName() {
        return this.siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteLocalName() {
        return this.siteLocalName;
    }

    public void setSiteLocalName(String siteLocalName) {
        this.siteLocalName = siteLocalName;
    }


}
