/*
 * Exercises the main screen's log list and back key under Robolectric: paging by year, hiding a
 * row behind a confirm dialog, rebinding a reused row, and the two-press exit. Logs go straight
 * into the database through TestHelper.storeLog before or while the activity runs, and the looper
 * is idled so posted work lands. Rows are read two ways: from the inner adapter's data list, where
 * year strings sit between LogBrief entries, and from the views on screen. The list fills after
 * the triggering call returns, so checks on its size go through waitUntil.
 */
package com.elreria.azuresphere.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elreria.azrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.TestHelper;
import com.elreria.azuresphere.controls.recyclerView.SuperViewHolder;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.diving.DiveLogActivity;
import com.elreria.azuresphere.pages.diving.DivingListFragment;
import com.elreria.azuresphere.pages.diving.adapter.DivingListSwipeAdapter;
import com.github.mikephil.charting.charts.LineChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elreria.azuresphere.TestHelper.drag;
import static com.elreria.azuresphere.TestHelper.toastText;
import static com.elreria.azuresphere.TestHelper.waitUntil;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Stores logs of 30 m and 45 min through the manual wizard's path, one a day from time. */
    private static List<String> storeLogs(List<String> ids, int count, long time) {
        for (int i = 0; i < count; i++) {
            // Each pass adds one day (86400000 ms), so with i = 2 the log's time is the start time
            // plus 172800000 ms.
            DiveLog log = TestHelper.storeLog(new Date(time + i * 86400000L));
            if (ids.contains(log.getLogId())) {
                // An id is the second plus a random 0-999: a burst, unlike a hand, can repeat one.
                DaoSession s = AzureSphereApplication.getSession();
                // Both the DiveLog and its brief are removed so the database holds exactly count
                // new logs, and i-- retries the same day with a fresh id.
                s.getDiveLogDao().delete(log);
                // Ordering by Id descending and taking one picks the brief just inserted, not the
                // earlier log that holds the same id.
                s.getLogBriefDao().delete(s.getLogBriefDao().queryBuilder().where(LogBriefDao.Properties.LogId
                        .eq(log.getLogId())).orderDesc(LogBriefDao.Properties.Id).limit(1).unique());
                i--;
            } else {
                ids.add(log.getLogId());
            }
        }
        // The list passed in is appended to and returned, so a second call continues the indexes:
        // after 10 and then 45 logs, ids.get(54) is the last stored.
        return ids;
    }

    private static MainActivity open() {
        // setup runs the activity through create, start and resume, and the idle lets the first
        // page load before any check.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static RecyclerView list(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.divingListView);
    }

    private static List<?> rows(MainActivity a) {
        // The list's adapter wraps the DivingListSwipeAdapter, whose data list holds the year
        // strings and LogBrief rows the tests index into.
        return ((DivingListSwipeAdapter) ((LRecyclerViewAdapter) list(a).getAdapter()).getInnerAdapter()).getDataList();
    }

    /** The first log row on screen. */
    private static View firstRow(MainActivity a) {
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a txtBriefInfo view are skipped, so a header row is never returned.
            if (list.getChildAt(i).findViewById(R.id.txtBriefInfo) != null)
                return list.getChildAt(i);
        }
        throw new AssertionError("no row on screen");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * What the back key calls. (The host's window is not in touch mode, so a key event would first
     * move focus into the focused TabLayout, which a touched screen does not do.)
     */
    private static void pressBack(MainActivity a) {
        a.onBackPressed();
        // Idling lets the toast and any posted work land before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLogsByYearFiftyAPage() throws Exception {
        MainActivity a = open();
        View empty = a.findViewById(R.id.empty_view);
        // With no logs stored yet, the empty view shows.
        assertEquals(View.VISIBLE, empty.getVisibility());

        // ids 0 to 9 hold the ten older logs and ids 10 to 54 the 45 newer ones.
        List<String> ids = storeLogs(new ArrayList<>(), 10, 1451606400000L); // 2016-01-01 ...
        storeLogs(ids, 45, 1499990400000L);                                 // 2017-07-14 ...
        // Opening the newest log's detail and handing it the site code gives that log a dive site,
        // which the first row then shows.
        Robolectric.buildActivity(DiveLogActivity.class, new Intent().putExtra("LOGBRIEF", ids.get(54)))
                .setup().newIntent(new Intent().putExtra("code", "BN-010101")); // the site picker's answer
        // Posting this string on the default EventBus asks the main page to reload.
        EventBus.getDefault().post("event_refresh_main_page");
        // 52 rows are one page of 50 logs plus two year headers: the header, the 45 newer logs,
        // the second header, then the 5 newest of the older logs.
        waitUntil(() -> rows(a).size() == 52, 20);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("2017", rows(a).get(0));
        assertEquals("2016", rows(a).get(46));
        // Newest first, so the last stored log sits right under the first header.
        assertEquals(ids.get(54), ((LogBrief) rows(a).get(1)).getLogId());
        View row = firstRow(a);
        // The four fields are joined and compared as one string, so a failure shows all of them.
        assertEquals("50 Aug 27 Yuho Maru Wreck", text(row, R.id.logSequence) + " " + text(row, R.id.txtMonth) + " "
                + text(row, R.id.txtDate) + " " + text(row, R.id.txtDiveSite));
        assertEquals("AM 12:00/45/30m/Scuba", text(row, R.id.txtBriefInfo));

        RecyclerView list = list(a);
        // Scrolling to the last item asks for the next page, and five idle seconds let the smooth
        // scroll finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The second page holds the 5 logs left of 55 plus their year header, and the newest of
        // ids 0 to 4 is ids.get(4).
        waitUntil(() -> rows(a).size() == 6, 20);
        assertEquals("2016", rows(a).get(0));
        assertEquals(ids.get(4), ((LogBrief) rows(a).get(1)).getLogId());

        // Dragging 400 px down from near the top pulls the list to reload its first page, so it is
        // back to 52 rows.
        drag(list, 100, 100, 0, 400);
        waitUntil(() -> rows(a).size() == 52, 20);
        assertEquals(ids.get(54), ((LogBrief) rows(a).get(1)).getLogId());
    }

    /** Swipes the first row open, taps its hide button and answers the dialog. */
    private static void hideFirstRow(MainActivity a, int answer) {
        View row = firstRow(a);
        // The drag starts 10 px inside the row's right edge and moves 300 px left to swipe the row
        // open.
        drag(list(a), row.getWidth() - 10, row.getTop() + 10, -300, 0);
        View hide = row.findViewById(R.id.btnHideLog);
        // The row must be scrolled by exactly the hide button's width, that is fully open, before
        // the button is tapped.
        assertEquals(hide.getWidth(), row.getScrollX());
        hide.performClick();
        // answer is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE on the confirm dialog the
        // tap opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hidesALogAfterConfirming() throws Exception {
        // Logs are stored before the activity opens so its first load shows them.
        List<String> ids = storeLogs(new ArrayList<>(), 3, 1499990400000L);
        MainActivity a = open();
        hideFirstRow(a, DialogInterface.BUTTON_NEGATIVE);
        // Declining keeps all three logs, and 4 rows are the year header plus three logs.
        assertEquals(3, DivingListFragment.instance.getDiveLogCount());
        assertEquals(4, rows(a).size());

        hideFirstRow(a, DialogInterface.BUTTON_POSITIVE);
        // Confirming hides the newest log, ids.get(2), so ids.get(1) becomes the first row,
        // numbered 2.
        assertEquals(2, DivingListFragment.instance.getDiveLogCount());
        waitUntil(() -> rows(a).size() == 3, 20);
        assertEquals(ids.get(1), ((LogBrief) rows(a).get(1)).getLogId());
        assertEquals("2", text(firstRow(a), R.id.logSequence));
    }

    @Test
    public void aRowReusedForAnotherLogDropsTheSiteAndChartOfTheFirst() {
        List<String> ids = storeLogs(new ArrayList<>(), 2, 1499990400000L);
        // Only the newer log, ids.get(1), gets a site, and only the older one loses its depth data
        // below.
        Robolectric.buildActivity(DiveLogActivity.class, new Intent().putExtra("LOGBRIEF", ids.get(1)))
                .setup().newIntent(new Intent().putExtra("code", "BN-010101"));
        DiveLog older = AzureSphereApplication.getSession().getDiveLogDao().queryBuilder()
                .where(DiveLogDao.Properties.LogId.eq(ids.get(0))).unique();
        older.setDepthData(null);
        AzureSphereApplication.getSession().getDiveLogDao().update(older);
        MainActivity a = open();
        View row = firstRow(a);
        LineChart chart = (LineChart) row.findViewById(R.id.chartDivingProfile);
        assertEquals("Yuho Maru Wreck", text(row, R.id.txtDiveSite));
        assertNotNull(chart.getData());

        // what the list does when it scrolls this row's view in again for the older log
        DivingListSwipeAdapter adapter = (DivingListSwipeAdapter) ((LRecyclerViewAdapter) list(a).getAdapter()).getInnerAdapter();
        // Position 2 is the older log, after the year header and the newer log; binding the newer
        // row's holder to it must clear the site text and the chart data.
        adapter.onBindViewHolder((SuperViewHolder) list(a).getChildViewHolder(row), 2);
        assertEquals(ids.get(0), ((LogBrief) rows(a).get(2)).getLogId());
        assertEquals("", text(row, R.id.txtDiveSite));
        assertNull(chart.getData());
    }

    /** Runs r and returns the status it passed to System.exit, which is refused; -1 if none. */
    private static int exitStatus(Runnable r) {
        // The previous manager is kept so the finally block can put it back whatever r throws.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous manager write the status back.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows every other permission, including setting the manager back in
            // the finally block.
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int s) {
                // The status is recorded, then the exception stops System.exit before the JVM can
                // end.
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
            // the exit, refused
        } finally {
            System.setSecurityManager(before);
        }
        // Stays -1 when r never called System.exit.
        return status[0];
    }

    @Test
    public void backTwiceLeavesButNotDuringASync() {
        MainActivity a = open();
        // The first press only shows the press-again toast.
        pressBack(a);
        assertEquals(a.getString(R.string.pressBackAgain), toastText());
        drag(list(a), 100, 100, 0, 400); // a sync on the first page; with no device saved it holds 3 s
        // While the sync holds the list, two more presses must not call System.exit or finish the
        // activity.
        assertEquals(-1, exitStatus(() -> {
            pressBack(a);
            pressBack(a);
        }));
        assertFalse(a.isFinishing());

        // After the 3 s hold the sync is over, so two presses exit with status 0 and finish the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, exitStatus(() -> {
            pressBack(a);
            pressBack(a);
        }));
        assertTrue(a.isFinishing());
    }
}
