package com.elreria.azuresphere.pages.common;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.pages.diving.manually.FormDataHolder;
import com.elreria.azuresphere.utils.app.DivingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The text of every TextView shown under view, one a line. */
    private static String shown(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void switchingUnitsAndTimeFormatChangesTheLogList() {
        FormDataHolder form = FormDataHolder.getInstance();
        form.setDate(new Date(1500043200000L)); // 2017-07-14 14:40 GMT
        form.setMaxDepth(30);
        form.setDuration(45);
        DivingUtil.generateDivingLogByManualInput(form, DivingUtil.KEY_MANUAL_INPUT);
        form.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String before = shown(main.get().getWindow().getDecorView());
        assertTrue(before, before.contains("PM 02:40") && before.contains("30m"));

        shadowOf(main.get()).clickMenuItem(R.id.menuSettings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView rows = settings.getListView();
        shown(rows);
        rows.getChildAt(0).findViewById(R.id.value2).performClick(); // length: feet
        rows.getChildAt(2).findViewById(R.id.value2).performClick(); // time format: 24 h
        settings.finish();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String after = shown(main.get().getWindow().getDecorView());
        assertTrue(after, after.contains("14:40") && after.contains("98ft") && !after.contains("PM"));
    }
}
