package com.elreria.azuresphere;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elreria.azuresphere.host.DiveComputer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric the way the launcher would: the manifest's MAIN/LAUNCHER
 * activity, after the real application class. Prints the screen's visible text and writes
 * target/screen.png. Run with: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // -Ddives=stubs/host/dives.txt brings the stand-in dive computer into reach, holding those dives.
        if (System.getProperty("dives") != null) {
            DiveComputer.load("DB1A0042", "00:11:22:33:44:55", new File(System.getProperty("dives"))).attach().advertise();
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Started " + launcher.getName() + " in " + context.getClass().getName());
        printScreen(activity, new File("target/screen.png"));
    }

    /** Prints the text of every shown TextView and writes the window as a PNG. */
    private static void printScreen(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        for (String line : TestHelper.shown(root).split("\n"))
            System.out.println("| " + line);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
