/*
 * Checks that switching the length unit to feet and the time format to 24 hours in settings
 * changes how the main list shows a stored log. The main activity is paused and stopped while
 * settings is on top, then restarted, resumed and idled, and the screen's whole text is compared
 * before and after.
 */
package com.elreria.azuresphere.pages.common;

import android.os.Looper;
import android.widget.ListView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.TestHelper;
import com.elreria.azuresphere.pages.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static com.elreria.azuresphere.TestHelper.shown;
import static com.elreria.azuresphere.TestHelper.start;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchingUnitsAndTimeFormatChangesTheLogList() {
        TestHelper.storeLog(new Date(1500043200000L)); // 30 m, 2017-07-14 14:40 GMT
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String before = shown(main.get().getWindow().getDecorView());
        // The whole screen text is the failure message, so a mismatch shows what was drawn.
        assertTrue(before, before.contains("PM 02:40") && before.contains("30m"));

        shadowOf(main.get()).clickMenuItem(R.id.menuSettings);
        main.pause().stop();
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity());
        ListView rows = settings.getListView();
        shown(rows);
        // value2 is the second choice of a settings row; rows 0 and 2 are length and time format.
        rows.getChildAt(0).findViewById(R.id.value2).performClick(); // length: feet
        rows.getChildAt(2).findViewById(R.id.value2).performClick(); // time format: 24 h
        settings.finish();
        main.restart().start().resume();
        // Idling after the resume lets the list reload with the new preferences.
        shadowOf(Looper.getMainLooper()).idle();
        String after = shown(main.get().getWindow().getDecorView());
        // 30 m shows as 98 ft, since 30 / 0.3048 is about 98.4.
        assertTrue(after, after.contains("14:40") && after.contains("98ft") && !after.contains("PM"));
    }
}
