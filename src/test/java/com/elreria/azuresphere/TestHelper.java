package com.elreria.azuresphere;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.pages.diving.manually.FormDataHolder;
import com.elreria.azuresphere.utils.app.DivingUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps several tests share: a log stored as the manual wizard stores it, the screens, their texts and threads. */
public final class TestHelper {

    /** Stores a log of 30 m and 45 min entered at date, the way the manual wizard stores it. */
    public static DiveLog storeLog(Date date) {
        FormDataHolder form = FormDataHolder.getInstance();
        form.setDate(date);
        form.setMaxDepth(30);
        form.setDuration(45);
        DiveLog log = DivingUtil.generateDivingLogByManualInput(form, DivingUtil.KEY_MANUAL_INPUT);
        form.clear();
        return log;
    }

    /** Starts the screen the intent names, which must be type. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast (CommonToast's layout), or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Lays view out on a 480x800 screen; the text of every shown TextView, one a line. */
    public static String shown(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** Runs the main looper, its clock 100 ms a step, and lets the app's threads go on until done holds. */
    public static void waitUntil(Callable<Boolean> done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** A finger put down at x, y, moved by dx, dy in ten steps and lifted. */
    public static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++)
            touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
