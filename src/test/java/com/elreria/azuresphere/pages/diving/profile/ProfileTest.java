/*
 * Robolectric tests of the profile tab on MainActivity and of the editors it opens, run with
 * native graphics so bitmaps have real pixels and sizes. Logs are stored straight into the
 * session's DAOs through addLog; openProfileTab selects the second tab and drains the main looper,
 * and openEditor continues from there into the profile editor. The field main keeps the
 * MainActivity controller, so changes saved in an editor show on the tab after main is paused and
 * resumed. The avatar tests pick a source from the editor's dialog and then play the gallery,
 * cropper or permission side by hand.
 */
package com.elreria.azuresphere.pages.diving.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.models.entity.User;
import com.elreria.azuresphere.pages.MainActivity;
import com.mousebird.maply.GlobeMapFragment;
import com.mousebird.maply.MaplyBaseController;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.elreria.azuresphere.TestHelper.start;
import static com.elreria.azuresphere.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Set by openProfileTab; every helper that pauses or reads the main screen relies on that
     * having run first.
     */
    private ActivityController<MainActivity> main;

    private MainActivity openProfileTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private void addLog(String date, String time, float depth, int minutes, String hideFlag, String siteCode, String areaCode) {
        DaoSession session = AzureSphereApplication.getSession();
        // Inserts a new dive site built from siteCode, its first two characters and areaCode, then
        // a LogBrief tied to that site's id with date + time, depth, minutes, date, time and
        // hideFlag.
        long site = session.getDiveSiteDao().insert(new DiveSite(null, siteCode, siteCode, siteCode.substring(0, 2), areaCode));
        session.getLogBriefDao().insert(new LogBrief(null, date + time, depth, 1, minutes, new Date(), null, date, time, hideFlag, site));
    }

    /** Taps the person panel on the profile tab; returns the editor it opens. */
    private Activity openEditor() {
        MainActivity activity = openProfileTab();
        activity.findViewById(R.id.panelPersonInfo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The editor is opened with uid -1, not the default 0 used when the extra is missing.
        assertEquals(-1L, intent.getLongExtra("uid", 0));
        return start(ProfileEditingActivity.class, intent);
    }

    private void saveName(Activity editor, String name) {
        editor.findViewById(R.id.containerName).performClick();
        Activity nameEditor = start(ProfileNameEditingActivity.class, shadowOf(editor).getNextStartedActivity());
        ((TextView) nameEditor.findViewById(R.id.txtName)).setText(name);
        nameEditor.findViewById(R.id.btnSave).performClick();
        assertTrue(nameEditor.isFinishing());
        // Saving finishes the name editor; the pause and resume of main make the tab show the new
        // name.
        main.pause().resume();
    }

    private void chooseAvatarSource(Activity editor, int which) {
        editor.findViewById(R.id.containerAvatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the source list starts the gallery pick and item 1 the camera, as the tests
        // below use them.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileCountsVisibleLogsAndMarksEachArea() throws Exception {
        // Today's date makes the first log 0 days old for the last-dive figure.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        addLog(today, "00:00:00", 20, 40, "NO", "JP-010101", "JP-01");
        addLog("20200102", "09:00:00", 30, 50, "NO", "JP-010102", "JP-01");
        addLog("20190505", "09:00:00", 15, 30, "NO", "TH-010101", "TH-01");
        // The YES-flagged log is the oldest, deepest and longest, so each figure below proves it
        // is left out.
        addLog("20180505", "09:00:00", 60, 100, "YES", "MX-010101", "MX-01");

        MainActivity activity = openProfileTab();
        assertEquals("Name not set", text(activity, R.id.lblName));
        // The earliest visible log, 2019/05/05, gives the diver-since date.
        assertEquals("Diver since 2019/05/05", text(activity, R.id.lblDiverSince));
        assertEquals("3", text(activity, R.id.txtTotalDives));
        assertEquals("0", text(activity, R.id.txtLastDive));
        assertEquals("days ago", text(activity, R.id.unitLastDive));
        assertEquals("3", text(activity, R.id.txtDivesiteVisited));
        // Three sites in two countries, JP and TH, among the visible logs.
        assertEquals("2", text(activity, R.id.txtCountryVisited));
        assertEquals("30", text(activity, R.id.txtMaxDepth));
        assertEquals("50", text(activity, R.id.txtMaxDiveTime));
        // Average (40 + 50 + 30) / 3 = 40 minutes; the total of 120 minutes shows as 2 h.
        assertEquals("40", text(activity, R.id.txtAvgDiveTime));
        assertEquals("2", text(activity, R.id.txtTotalDiveTime));
        assertEquals("h", text(activity, R.id.unitTotalDiveTime));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + " dives by month", text(activity, R.id.lblYearlyDistribution));

        Fragment globe = activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentById(R.id.globeFragment);
        // globeControl is read through reflection; it holds one marker per visible area, JP-01 and
        // TH-01.
        Field control = GlobeMapFragment.class.getDeclaredField("globeControl");
        control.setAccessible(true);
        assertEquals(2, ((MaplyBaseController) control.get(globe)).screenMarkers.size());
    }

    @Test
    public void panelOpensEditorWhereNameIsChangedAndEmptyNameShowsNotSet() {
        Activity editor = openEditor();
        saveName(editor, "Ann");
        // The name is stored on the first user in the user table.
        assertEquals("Ann", AzureSphereApplication.getSession().getUserDao().loadAll().get(0).getName());
        assertEquals("Ann", text(main.get(), R.id.lblName));

        // Saving an empty name makes the tab show the placeholder again.
        saveName(editor, "");
        assertEquals("Name not set", text(main.get(), R.id.lblName));
    }

    @Test
    public void nameEditorWithoutItsUserClosesOnSave() {
        // Built without an intent, so it has no uid; saving must still finish it.
        Activity nameEditor = Robolectric.buildActivity(ProfileNameEditingActivity.class).setup().get();
        ((TextView) nameEditor.findViewById(R.id.txtName)).setText("Ann");
        nameEditor.findViewById(R.id.btnSave).performClick();
        assertTrue(nameEditor.isFinishing());
    }

    @Test
    public void avatarFromGalleryIsCroppedSquareAndShown() throws Exception {
        Activity editor = openEditor();
        chooseAvatarSource(editor, 0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();

        // The gallery's part: hand back a 300x200 picture.
        File picture = new File(editor.getExternalFilesDir(null), "picked.png");
        // 300 by 200 is not square, so a square result shows the crop took effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's URI as the gallery's answer to the pick request.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The cropper is built from the intent the editor sent.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper loads the picture and saves the crop on threads of its own: tap Done until it is done.
        for (int i = 0; i < 1200 && !cropper.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            Thread.sleep(50);
        }
        // Hands the cropper's result code and data back to the editor as the answer to the crop
        // request.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        User user = AzureSphereApplication.getSession().getUserDao().loadAll().get(0);
        // The saved avatar path ends in avatar-1.
        assertTrue(user.getAvatar().endsWith("/avatar-1"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgAvatar)).getDrawable()).getBitmap();
        // 160 by 160 in the editor, and again on the main screen after it resumes.
        assertEquals(160, shown.getWidth());
        assertEquals(160, shown.getHeight());
        main.pause().resume();
        shown = ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.icon_profile_avatar)).getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
        assertEquals(160, shown.getHeight());
    }

    @Test
    public void cameraChoiceAsksPermissionAndClosesTheEditorWhenDenied() {
        Activity editor = openEditor();
        chooseAvatarSource(editor, 1);
        // The camera choice first asks for the camera permission.
        assertTrue(shadowOf(editor).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CAMERA));
        // A denial of request code 1 finishes the editor.
        editor.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(editor.isFinishing());

        editor = openEditor();
        // With the permission already granted, choosing the camera starts an image capture request
        // straight away.
        shadowOf(AzureSphereApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        chooseAvatarSource(editor, 1);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }
}
