/*
 * Walks LocationUtil's codes from continent to country, region, district and dive site. It checks
 * that every continent and country has a string resource, a geo location and at least one region.
 * In the data checked here, each level extends its parent's code: country PH, region PH-02,
 * district US-0101, site US-010611. Display names follow the prefLanguage preference at the time
 * of the call.
 */
package com.elreria.azuresphere.utils.app;

import android.content.Context;

import com.elreria.azuresphere.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    @Test
    public void walksFromContinentDownToSite() {
        Context c = RuntimeEnvironment.getApplication();
        // One singleton serves both the English and the Chinese checks, so names cannot be fixed
        // when the instance is built.
        LocationUtil util = LocationUtil.getInstance();
        // every continent and country code is shown through a string of its name
        for (String continent : util.getContinetList()) {
            // getIdentifier returns 0 when no string resource has that name.
            assertNotEquals(0, c.getResources().getIdentifier(continent, "string", c.getPackageName()));
            for (String country : util.getCountryListByContinent(continent)) {
                assertNotEquals(0, c.getResources().getIdentifier(country, "string", c.getPackageName()));
                assertTrue(country, util.getGeoLocation(country) != null);
                assertTrue(country, !util.getRegionListByCountryCd(country).isEmpty());
            }
        }
        assertTrue(util.getCountryListByContinent("AS").contains("PH"));
        List<String> regions = util.getRegionListByCountryCd("PH");
        assertEquals("PH-01", regions.get(0));
        assertTrue(regions.contains("PH-12"));
        assertEquals("Cebu", util.getProperLocalLocationName("PH-02"));
        List<String> districts = util.getDistrictListByRegionCd("US-01");
        assertEquals("US-0101", districts.get(0));
        List<String> sites = util.getDivesiteListByDistrictCd("US-0106");
        // District US-0106 holds 17 sites; adding or removing one there changes this count.
        assertEquals(17, sites.size());
        assertEquals("Oceanarium", util.getProperLocalLocationName("US-010611"));
        assertEquals("10.3, 123.9", util.getGeoLocation("PH-02"));

        // Committed after the English checks; "2" switches the same instance's names to Chinese.
        PreferenceUtil.commitString("prefLanguage", "2");
        assertEquals("宿务", util.getProperLocalLocationName("PH-02"));
        assertEquals("海洋水族馆", util.getProperLocalLocationName("US-010611"));
    }
}
