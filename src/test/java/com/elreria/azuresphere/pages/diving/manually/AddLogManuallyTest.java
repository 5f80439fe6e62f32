package com.elreria.azuresphere.pages.diving.manually;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.pages.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddLogManuallyTest {

    private static Intent next(Activity a, int button) {
        a.findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void addsALogThroughTheWizard() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menuAddLog);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLogDateTimeActivity.class.getName(), intent.getComponent().getClassName());

        Activity dateTime = Robolectric.buildActivity(AddLogDateTimeActivity.class, intent).setup().get();
        intent = next(dateTime, R.id.btnNext);
        assertEquals(AddLogMaxDepthActivity.class.getName(), intent.getComponent().getClassName());

        Activity maxDepth = Robolectric.buildActivity(AddLogMaxDepthActivity.class, intent).setup().get();
        assertNull(next(maxDepth, R.id.btnNext));
        assertEquals(maxDepth.getString(R.string.promptDepthInputRangeMetric), toastText());
        ((TextView) maxDepth.findViewById(R.id.txtInput)).setText("30");
        intent = next(maxDepth, R.id.btnNext);
        assertEquals(AddLogDurationActivity.class.getName(), intent.getComponent().getClassName());

        Activity duration = Robolectric.buildActivity(AddLogDurationActivity.class, intent).setup().get();
        ((TextView) duration.findViewById(R.id.txtInput)).setText("241");
        assertNull(next(duration, R.id.btnSave));
        assertEquals(duration.getString(R.string.promptDivingTimeInputRange), toastText());
        ((TextView) duration.findViewById(R.id.txtInput)).setText("45");
        intent = next(duration, R.id.btnSave);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(FormDataHolder.getInstance().getDate());

        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.divingListView);
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView info = (TextView) list.getChildAt(i).findViewById(R.id.txtBriefInfo);
            if (info != null)
                shown += info.getText();
        }
        assertTrue(shown, shown.contains("/45/30m/"));
    }
}
