/*
 * Holds one dive site's id and four text values with plain getters and setters. DiveSiteDao copies
 * these fields to and from DIVE_SITE, and LogBrief refers to a site by this id.
 */
package com.elreria.azuresphere.models.entity;

/**
 * Dive site of a log
 */
public class DiveSite {

    /**
     * A null id lets the database assign one on insert.
     */
    private Long id;
    private String siteCode;
    private String siteName;
    private String countryCode;
    private String areaCode;

    public DiveSite() {
    }

    public DiveSite(Long id, String siteCode, String siteName, String countryCode,
            String areaCode) {
        this.id = id;
        this.siteCode = siteCode;
        this.siteName = siteName;
        this.countryCode = countryCode;
        this.areaCode = areaCode;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSiteCode() {
        return this.siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getSiteName() {
        return this.siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
