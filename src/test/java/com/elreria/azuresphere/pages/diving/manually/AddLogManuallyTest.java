/*
 * Robolectric tests of the manual log wizard, whose steps are date and time, maximum depth and
 * duration, ending back on MainActivity. Each step is driven by clicking its button and starting
 * the next activity from the intent the click recorded, through next() and TestHelper.start. Input
 * outside a step's range shows a toast and starts nothing.
 */
package com.elreria.azuresphere.pages.diving.manually;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.elreria.azuresphere.TestHelper.shown;
import static com.elreria.azuresphere.TestHelper.start;
import static com.elreria.azuresphere.TestHelper.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddLogManuallyTest {

    /**
     * Returns the intent the click started, or null when it started none; the tests read null as a
     * rejected input.
     */
    private static Intent next(Activity a, int button) {
        a.findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pickersOpenWhenTheScreenIsRecreatedShowTheDate() {
        ActivityController<AddLogDateTimeActivity> c = Robolectric.buildActivity(AddLogDateTimeActivity.class).setup();
        c.get().findViewById(R.id.txtEnterWater).performClick();
        // Both fields are clicked before the looper idles, so their dialogs are up when the screen
        // is recreated.
        c.get().findViewById(R.id.txtDiveDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        // The latest dialog after recreate must belong to the new activity and still show this
        // year.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
    }

    @Test
    public void addsALogThroughTheWizard() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menuAddLog);
        Activity dateTime = start(AddLogDateTimeActivity.class, shadowOf(main).getNextStartedActivity());
        Activity maxDepth = start(AddLogMaxDepthActivity.class, next(dateTime, R.id.btnNext));

        // An empty depth is refused: nothing starts and the metric range prompt is toasted.
        assertNull(next(maxDepth, R.id.btnNext));
        assertEquals(maxDepth.getString(R.string.promptDepthInputRangeMetric), toastText());
        ((TextView) maxDepth.findViewById(R.id.txtInput)).setText("30");
        Activity duration = start(AddLogDurationActivity.class, next(maxDepth, R.id.btnNext));

        ((TextView) duration.findViewById(R.id.txtInput)).setText("241");
        // 241 minutes is refused with the range prompt; 45 below is accepted.
        assertNull(next(duration, R.id.btnSave));
        assertEquals(duration.getString(R.string.promptDivingTimeInputRange), toastText());
        ((TextView) duration.findViewById(R.id.txtInput)).setText("45");
        main = start(MainActivity.class, next(duration, R.id.btnSave));
        // Saving clears the shared form holder, so the next wizard starts without a date.
        assertNull(FormDataHolder.getInstance().getDate());

        String shown = shown(main.getWindow().getDecorView());
        // The new row's text holds the duration 45 and the depth 30m between slashes.
        assertTrue(shown, shown.contains("/45/30m/"));
    }
}
