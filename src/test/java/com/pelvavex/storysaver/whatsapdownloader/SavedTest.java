/*
 * Tests the saved screen, always reached through the drawer so that it receives the intent
 * MainActivity builds. It covers listing newest first, reposting, opening with the folder gone and
 * deleting tiles. Files go into fitvideos, the folder created by MainActivity's first start.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.io.File;

public class SavedTest extends AppTest {
    /**
     * Content URI prefix for files in fitvideos; a file's name is appended to it.
     */
    private static final String PROVIDER = "content://com.pelvavex.storysaver.whatsapdownloader.provider/external/fitvideos/";

    /** Opens the saved screen from the drawer, as the user does. */
    private saved openSaved() throws Exception {
        MainActivity main = startMain();
        // Written after startMain with ages 30, 10 and 20 minutes, so newest first gives new.mp4,
        // mid.pdf, old.jpg.
        file("fitvideos/old.jpg", 30);
        file("fitvideos/new.mp4", 10);
        file("fitvideos/mid.pdf", 20);
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.downloadvideos, 0);
        // Robolectric only records the started intent, so the screen is built from that intent
        // here.
        return open(saved.class, shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView grid(saved screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsSavedFilesNewestFirstAndRepostsThem() throws Exception {
        saved screen = openSaved();
        assertEquals("Downloaded", screen.getSupportActionBar().getTitle().toString());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = screen.listFile[i].getName();
        }
        assertArrayEquals(new String[]{"new.mp4", "mid.pdf", "old.jpg"}, names);
        assertEquals(3, grid(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tile(grid(screen), 0).findViewById(R.id.iconplayer).getVisibility());

        // Tile 1 is mid.pdf, so the repost carries application/pdf and that file's URI as data.
        click(tile(grid(screen), 1), R.id.repost);
        Intent repost = chosen(screen);
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals("application/pdf", repost.getType());
        assertEquals(Uri.parse(PROVIDER + "mid.pdf"), repost.getData());
    }

    @Test
    public void opensEmptyWhenTheFolderIsGone() {
        MainActivity main = startMain();
        // The folder exists after startMain, so this delete must succeed; the screen then shows an
        // adapter with zero items rather than none.
        assertTrue(new File(sdcard, "fitvideos").delete());
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.downloadvideos, 0);
        saved screen = open(saved.class, shadowOf(main).getNextStartedActivity());
        assertEquals(0, grid(screen).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheFileAndItsTile() throws Exception {
        saved screen = openSaved();
        // Tile 0 is new.mp4, the newest file.
        click(tile(grid(screen), 0), R.id.delete);

        assertFalse(new File(sdcard, "fitvideos/new.mp4").exists());
        assertTrue(new File(sdcard, "fitvideos/mid.pdf").exists());
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        // The tiles left keep their own files.
        click(tile(grid(screen), 0), R.id.share);
        assertEquals(Uri.parse(PROVIDER + "mid.pdf"), chosen(screen).getParcelableExtra(Intent.EXTRA_STREAM));
        // After the first delete, old.jpg sits at position 1.
        click(tile(grid(screen), 1), R.id.delete);
        assertFalse(new File(sdcard, "fitvideos/old.jpg").exists());
        assertEquals(1, grid(screen).getAdapter().getItemCount());
    }
}
