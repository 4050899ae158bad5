/*
 * The order of steps matters here: storage and permission are set before the activity is built,
 * and the list and screenshot are read only after the waiting loop.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start here, not a test: Robolectric plays the device. The folder that -Dsdcard names is
 * external storage, mounted, with the storage permission granted; MainActivity starts as Android
 * starts it, the files that its grid lists are printed in order, and a screenshot of the window is
 * written to a PNG whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // Without -Dsdcard the property is null and new File throws NullPointerException, so the
        // run stops here.
        File sdcard = new File(System.getProperty("sdcard")).getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The thumbnails load on their libraries' own threads and come back through the main looper.
        for (int i = 0; i < 30; i++) {
            // Each round sleeps so background work can finish in real time, then idles the looper
            // to deliver its results; thirty rounds give about three seconds of each.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("Status files listed, oldest first:");
        // The field is read directly, and nothing is printed when it is null.
        if (activity.whatsappStatusFiles != null) {
            for (File file : activity.whatsappStatusFiles) {
                System.out.println("  " + file.getName());
            }
        }

        View window = activity.getWindow().getDecorView();
        // The decor view spans the screen the qualifiers set, 360 by 640 dp at density 2, which
        // gives 720 by 1280 pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
