/*
 * Covers the dive log detail screen: showing a stored log in the chosen units, each field's
 * editor, editors with no log, the five-level site picker and the number editors' ranges. Each
 * test stores one log and opens DiveLogActivity with its id under "LOGBRIEF"; editors receive it
 * under "LOG_ID". After an editor saves, the detail screen is paused and resumed, then its label
 * is checked for the new value.
 */
package com.elreria.azuresphere.pages.diving;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.TestHelper;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.pages.diving.editing.LogDiveBuddyEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogDiveCenterEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogDivingTimeEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogEnterWaterEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogMaxDepthEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogNotesEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogSurfaceIntervalEditingActivity;
import com.elreria.azuresphere.pages.diving.editing.LogTemperatureEditingActivity;
import com.elreria.azuresphere.pages.diving.location.LocationContinentActivity;
import com.elreria.azuresphere.pages.diving.location.LocationCountryActivity;
import com.elreria.azuresphere.pages.diving.location.LocationDistrictActivity;
import com.elreria.azuresphere.pages.diving.location.LocationDivesiteActivity;
import com.elreria.azuresphere.pages.diving.location.LocationRegionActivity;
import com.elreria.azuresphere.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static com.elreria.azuresphere.TestHelper.start;
import static com.elreria.azuresphere.TestHelper.text;
import static com.elreria.azuresphere.TestHelper.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiveLogActivityTest {

    /** A log of 30 m and 45 min stored the way the manual wizard stores it; returns its id. */
    private static String storeLog() {
        return TestHelper.storeLog(new Date(1500000000000L)).getLogId(); // 2017-07-14 02:40 GMT
    }

    private static ActivityController<DiveLogActivity> open(String logId) {
        return Robolectric.buildActivity(DiveLogActivity.class,
                new Intent().putExtra("LOGBRIEF", logId)).setup();
    }

    private static Intent click(Activity a, View v) {
        // Idling after the click lets a posted start land; the result is null if nothing started.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsALogInThePreferenceUnits() {
        String logId = storeLog();
        // "2" picks feet, Fahrenheit and 24 hours, as the asserts below show.
        PreferenceUtil.commitString("length", "2");
        PreferenceUtil.commitString("temperature", "2");
        PreferenceUtil.commitString("timeFormat", "2");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The log is opened from the main list to check the list passes its id on.
        Intent intent = clickFirstRow(main, R.id.divingListView);
        assertEquals(logId, intent.getStringExtra("LOGBRIEF"));
        DiveLogActivity a = start(DiveLogActivity.class, intent);

        assertEquals("Jul 14, 2017 02:40", text(a, R.id.txtEntry));
        assertEquals("45min", text(a, R.id.txtDiveTime));
        // 30 m shows as 98 ft, since 30 / 0.3048 is about 98.4.
        assertEquals("98ft", text(a, R.id.txtMaxDepth));
        // 86°F is 30°C times 9/5 plus 32.
        assertEquals("86°F", text(a, R.id.txtTemperature));
    }

    @Test
    public void editsEachFieldAndShowsItOnReturn() {
        String logId = storeLog();
        ActivityController<DiveLogActivity> detail = open(logId);
        DiveLogActivity a = detail.get();
        // Each entry: the row to tap, its editor, the input, the label that shows it, and the
        // label's expected text; the empty note checks that a blank note is saved too.
        Object[][] fields = {
                {R.id.rowDiveTime, LogDivingTimeEditingActivity.class, "50", R.id.txtDiveTime, "50min"},
                {R.id.rowMaxDepth, LogMaxDepthEditingActivity.class, "25", R.id.txtMaxDepth, "25m"},
                {R.id.rowTemperature, LogTemperatureEditingActivity.class, "20", R.id.txtTemperature, "20°C"},
                {R.id.rowSurfaceInterval, LogSurfaceIntervalEditingActivity.class, "60", R.id.txtSurfaceInterval, "60min"},
                {R.id.rowDiveCenter, LogDiveCenterEditingActivity.class, "Blue Reef", R.id.txtDiveCenter, "Blue Reef"},
                {R.id.rowDiveBuddy, LogDiveBuddyEditingActivity.class, "Ann", R.id.txtDiveBuddy, "Ann"},
                {R.id.rowNotes, LogNotesEditingActivity.class, "", R.id.txtNotes, ""},
        };
        for (Object[] f : fields) {
            Intent intent = click(a, a.findViewById((Integer) f[0]));
            // Every editor gets the log's id under "LOG_ID".
            assertEquals(logId, intent.getStringExtra("LOG_ID"));
            @SuppressWarnings("unchecked")
            Activity editor = start((Class<Activity>) f[1], intent);
            ((TextView) editor.findViewById(R.id.txtInput)).setText((String) f[2]);
            editor.findViewById(R.id.btnSave).performClick();
            // The toast text joins the message, so a refused save shows why.
            assertTrue(editor + " " + toastText(), editor.isFinishing());
            detail.pause().resume();
            assertEquals(f[4], text(a, (Integer) f[3]));
        }

        LogEnterWaterEditingActivity entry = start(LogEnterWaterEditingActivity.class,
                click(a, a.findViewById(R.id.rowEntry)));
        entry.findViewById(R.id.txtDiveDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 2 is March and the label starts "Mar 9, 2019".
        picker.updateDate(2019, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        entry.findViewById(R.id.btnSave).performClick();
        detail.pause().resume();
        assertTrue(text(a, R.id.txtEntry), text(a, R.id.txtEntry).startsWith("Mar 9, 2019"));
    }

    @Test
    public void editorsWithoutTheirLogCloseOnSave() {
        Class<?>[] editors = {LogEnterWaterEditingActivity.class, LogDivingTimeEditingActivity.class,
                LogMaxDepthEditingActivity.class, LogTemperatureEditingActivity.class, LogSurfaceIntervalEditingActivity.class,
                LogDiveCenterEditingActivity.class, LogDiveBuddyEditingActivity.class, LogNotesEditingActivity.class};
        for (Class<?> type : editors) {
            // Each editor is tried with no id and with an id that matches no stored log.
            for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("LOG_ID", "no such log")}) {
                @SuppressWarnings("unchecked")
                Activity editor = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
                TextView input = (TextView) editor.findViewById(R.id.txtInput);
                // An editor without a txtInput view is saved as it opened.
                if (input != null)
                    input.setText("20");
                editor.findViewById(R.id.btnSave).performClick();
                // Every editor must close on save when its log is missing.
                assertTrue(type.getSimpleName(), editor.isFinishing());
            }
        }
    }

    /** Clicks the first row of a list and returns the intent it starts. */
    private static Intent clickFirstRow(Activity a, int listId) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are found by their swipe_content view; children without it are skipped.
            View row = list.getChildAt(i).findViewById(R.id.swipe_content);
            if (row != null)
                return click(a, row);
        }
        throw new AssertionError("empty list");
    }

    @Test
    public void setsTheSiteThroughFiveLevels() {
        String logId = storeLog();
        ActivityController<DiveLogActivity> detail = open(logId);
        DiveLogActivity a = detail.get();

        // Each level is started from the intent the previous level's first row starts.
        Activity level = start(LocationContinentActivity.class, click(a, a.findViewById(R.id.rowDiveSite)));
        level = start(LocationCountryActivity.class, clickFirstRow(level, R.id.id_recyclerview));
        level = start(LocationRegionActivity.class, clickFirstRow(level, R.id.id_recyclerview));
        level = start(LocationDistrictActivity.class, clickFirstRow(level, R.id.id_recyclerview));
        level = start(LocationDivesiteActivity.class, clickFirstRow(level, R.id.id_recyclerview));
        Intent back = clickFirstRow(level, R.id.id_recyclerview);
        // Tapping the last level's first row goes back to DiveLogActivity with the chosen site.
        assertEquals(DiveLogActivity.class.getName(), back.getComponent().getClassName());

        // The intent arrives through newIntent while paused, as when an activity comes back to one
        // already running.
        detail.pause().newIntent(back).resume();

        assertEquals("Yuho Maru Wreck", text(a, R.id.txtDiveSite));
        // A new session is used so the site is read from the database.
        DiveSite site = AzureSphereApplication.getNewSession().getLogBriefDao().queryBuilder()
                .where(LogBriefDao.Properties.LogId.eq(logId)).unique().getDiveSite();
        assertEquals("BN-010101", site.getSiteCode());
        assertEquals("BN", site.getCountryCode());
        assertEquals("BN-01", site.getAreaCode());
    }

    @Test
    public void numberEditorsRefuseValuesOutsideTheirRange() {
        String logId = storeLog();
        // Columns: editor, unit preference, a value below the range, one above it, one accepted
        // value, and the expected message; e.g. metric depth refuses 5 and 301 and takes 300,
        // while feet refuse 19 and 1000 and take 20.
        Object[][] cases = {
                {LogDivingTimeEditingActivity.class, "1", "9", "241", "10", R.string.promptDivingTimeInputRange},
                {LogMaxDepthEditingActivity.class, "1", "5", "301", "300", R.string.promptDepthInputRangeMetric},
                {LogMaxDepthEditingActivity.class, "2", "19", "1000", "20", R.string.promptDepthInputRangeImperial},
                {LogTemperatureEditingActivity.class, "1", "0.5", "51", "50", R.string.promptTemperatureInputRangeCelsius},
                {LogTemperatureEditingActivity.class, "2", "31", "123", "122", R.string.promptTemperatureInputRangeFahrenheit},
                {LogTemperatureEditingActivity.class, "1", ".", "-", "1", R.string.promptTemperatureInputRangeCelsius},
                {LogSurfaceIntervalEditingActivity.class, "1", "0", "10000", "9999", R.string.promptSurfaceInterval},
        };
        for (Object[] c : cases) {
            // The same value goes to both length and temperature: "1" for meters and Celsius, "2"
            // for feet and Fahrenheit.
            PreferenceUtil.commitString("length", (String) c[1]);
            PreferenceUtil.commitString("temperature", (String) c[1]);
            @SuppressWarnings("unchecked")
            Activity editor = Robolectric.buildActivity((Class<Activity>) c[0],
                    new Intent().putExtra("LOG_ID", logId)).setup().get();
            TextView input = (TextView) editor.findViewById(R.id.txtInput);
            String message = editor.getString((Integer) c[5]);
            // An empty input is refused along with the two values out of range.
            for (String refused : new String[]{"", (String) c[2], (String) c[3]}) {
                // Resetting the toasts makes toastText read this attempt's message.
                ShadowToast.reset();
                input.setText(refused);
                editor.findViewById(R.id.btnSave).performClick();
                // A refused value keeps the editor open.
                assertFalse(c[0] + " " + refused, editor.isFinishing());
                assertEquals(message, toastText());
            }
            input.setText((String) c[4]);
            // The accepted value saves and closes the editor.
            editor.findViewById(R.id.btnSave).performClick();
            assertTrue(c[0] + " " + c[4], editor.isFinishing());
        }
    }
}
