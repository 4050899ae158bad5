/*
 * Base for the screen tests. mountStorage runs before each test and gives it an empty, mounted
 * storage folder; the helpers then write status files, start activities and drive the main looper.
 * Every helper that clicks or starts something calls settle, so tests read results only after the
 * posted work has run.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The device's part: external storage in a temporary folder, mounted, and the files on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    // One path for every test: FileProvider keeps the storage root that it first sees.
    final File sdcard = new File("target/test-sdcard").getAbsoluteFile();

    @Before
    public void mountStorage() throws IOException {
        // Wiping first keeps files from an earlier test out of this one, since every test shares
        // the same folder.
        deleteRecursively(sdcard);
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty; failed deletes
     * are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a file under external storage, modified the given number of minutes ago. */
    File file(String path, int minutesAgo) throws IOException {
        File file = new File(sdcard, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        // Example: minutesAgo 30 moves the time back 1,800,000 ms; the long literal keeps the
        // product in long arithmetic.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    File status(String name, int minutesAgo) throws IOException {
        return file("WhatsApp/Media/.Statuses/" + name, minutesAgo);
    }

    MainActivity startMain() {
        // Granting before the build means MainActivity finds storage access held and lists files
        // instead of asking.
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    static void settle() {
        // Runs every task posted to the main looper, including delayed ones due within 600 ms of
        // the simulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static View tile(RecyclerView grid, int position) {
        // Throws NullPointerException if the position has no bound holder, so call it only after
        // the grid is laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View tile, int button) {
        tile.findViewById(button).performClick();
        settle();
    }

    /** The intent that a chooser the activity started wraps. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A chooser carries the real intent as its EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }
}
