/*
 * Opens the help screen from the main menu's help item and checks the question list and the answer
 * page. A VendorServer is started before and stopped after each test; the list is expected to load
 * two questions, and tapping the first passes a page path on, which the same activity then shows
 * in its web view.
 */
package com.elreria.azuresphere.pages.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.host.VendorServer;
import com.elreria.azuresphere.pages.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.elreria.azuresphere.TestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        // start returns the running server, which stop ends in the @After method.
        server = new VendorServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsQuestionsAndOpensAnAnswer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menuHelp);
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        HelpActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.listQA);
        // The list fills from the server after setup returns, so the test waits for it.
        waitUntil(() -> list.getAdapter().getItemCount() > 0, 20);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("/aqua/qa/en/html/sync.html", page.getStringExtra("url"));
        // newIntent hands the page intent to the same HelpActivity, which must then show the web
        // view and load the path from the extra behind the host it is given.
        controller.newIntent(page);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://server.vendor.example/aqua/qa/en/html/sync.html", shadowOf(webView).getLastLoadedUrl());
    }
}
