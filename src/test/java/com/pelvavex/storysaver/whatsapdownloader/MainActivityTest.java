/*
 * Drives MainActivity through Robolectric as a user would. Each test writes status files under the
 * shared storage and starts the activity with storage granted or refused. It then clicks tiles,
 * menu items or drawer rows and checks the intents started, the toasts, the files on disk and the
 * preferences. The expected content URIs show the storage root as "external" under the provider
 * authority.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import Utils.allinone;

public class MainActivityTest extends AppTest {

    /**
     * The status grid; its adapter stays null when nothing was listed.
     */
    private RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void listsStatusesOldestFirstWithTheirBadges() throws Exception {
        // Ages 30, 20, 10 and 5 minutes fix the oldest-first order dance, song, clip, menu,
        // whatever order the files were written in.
        status("clip.mp4", 10);
        status("dance.GIF", 30);
        status("song.mp3", 20);
        status("menu.pdf", 5);
        RecyclerView grid = grid(startMain());

        assertEquals(4, grid.getAdapter().getItemCount());
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            // The grid's context is the activity itself, so its status array can be read in
            // display order.
            shown[i] = ((MainActivity) grid.getContext()).whatsappStatusFiles[i].getName();
        }
        assertArrayEquals(new String[]{"dance.GIF", "song.mp3", "clip.mp4", "menu.pdf"}, shown);
        // Tile 0 is the GIF and carries its own badge; tile 2, the MP4, shows the play badge and
        // hides the GIF one.
        assertEquals(View.VISIBLE, tile(grid, 0).findViewById(R.id.iconplayergif).getVisibility());
        assertEquals(View.VISIBLE, tile(grid, 2).findViewById(R.id.iconplayer).getVisibility());
        assertEquals(View.GONE, tile(grid, 2).findViewById(R.id.iconplayergif).getVisibility());
        // Files without a picture preview show fixed drawables: music for the audio on tile 1, pdf
        // for the document on tile 3.
        assertEquals(R.drawable.music, shadowOf(((ImageView) tile(grid, 1).findViewById(R.id.thumbnail))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pdf, shadowOf(((ImageView) tile(grid, 3).findViewById(R.id.thumbnail))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyStatusFolderSaysSo() throws Exception {
        // An existing but empty status folder leads to no adapter and a toast, not to an empty
        // grid.
        new File(sdcard, "WhatsApp/Media/.Statuses").mkdirs();
        assertNull(grid(startMain()).getAdapter());
        assertEquals("No items to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForStorageAndRestartsOnceGranted() throws Exception {
        status("a.jpg", 1);
        // Built without grantStorage, so the activity has to ask: it requests with code 123 and
        // lists nothing meanwhile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(grid(main).getAdapter());

        // A grant returned under the same code makes the activity finish and start itself again,
        // which is how the list appears after consent.
        main.onRequestPermissionsResult(123, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageTellsTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A refusal keeps the activity open and shows the same text as
        // Permission.notgrantedPermission.
        main.onRequestPermissionsResult(123, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertFalse(main.isFinishing());
        assertEquals("Statuses can't be listed without storage access.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchMakesTheSaveFolderOnce() {
        // The first start creates the fitvideos folder, stores its path under pref_dir, stores
        // isFistTime as false and turns the pref_notificationdownloader flag on.
        MainActivity main = startMain();
        SharedPreferences prefs = main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE);
        File folder = new File(sdcard, "fitvideos");
        assertTrue(folder.isDirectory());
        assertEquals(folder.getPath(), prefs.getString(main.getString(R.string.pref_dir), null));
        assertFalse(prefs.getBoolean("isFistTime", true));
        assertTrue(prefs.getBoolean(main.getString(R.string.pref_notificationdownloader), false));

        // A second start must leave a changed pref_dir alone, showing that the setup does not run
        // again.
        prefs.edit().putString(main.getString(R.string.pref_dir), "elsewhere").apply();
        startMain();
        assertEquals("elsewhere", prefs.getString(main.getString(R.string.pref_dir), null));
    }

    @Test
    public void saveCopiesIntoTheSaveFolder() throws Exception {
        File status = status("sunset.jpg", 1);
        RecyclerView grid = grid(startMain());
        // Save on the only tile copies the status into fitvideos under the same name; the original
        // must stay, and the copy must reach the media scanner.
        click(tile(grid, 0), R.id.save);

        File saved = new File(sdcard, "fitvideos/sunset.jpg");
        assertArrayEquals(Files.readAllBytes(status.toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(status.exists());
        assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void saveThatFailsSaysSo() throws Exception {
        status("sunset.jpg", 1);
        // A plain file named fitvideos takes the folder's place, so saving into it cannot open its
        // target and the failure toast appears.
        file("fitvideos", 1);
        click(tile(grid(startMain()), 0), R.id.save);
        assertEquals("Sorry we can't save file. try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheFileThroughTheProvider() throws Exception {
        status("clip.mp4", 1);
        MainActivity main = startMain();
        click(tile(grid(main), 0), R.id.share);

        Intent send = chosen(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The type comes from the .mp4 suffix, and the URI maps the storage root to "external"
        // under the provider authority.
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("content://com.pelvavex.storysaver.whatsapdownloader.provider/external/WhatsApp/Media/.Statuses/clip.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without this flag the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void repostSendsTheFileToWhatsApp() throws Exception {
        status("song.MP3", 1);
        MainActivity main = startMain();
        click(tile(grid(main), 0), R.id.repost);

        Intent send = chosen(main);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("content://com.pelvavex.storysaver.whatsapdownloader.provider/external/WhatsApp/Media/.Statuses/song.MP3"),
                send.getData());
    }

    @Test
    public void tappingATileOpensItsViewer() throws Exception {
        // The video is older, so it is tile 0 and the picture is tile 1.
        File video = status("clip.3gp", 10);
        File picture = status("sunset.png", 5);
        MainActivity main = startMain();
        tile(grid(main), 0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(video.class.getName(), opened.getComponent().getClassName());
        // Viewers get the absolute file path as the "path" string extra; videos open the video
        // screen, pictures the image screen.
        assertEquals(video.getPath(), opened.getStringExtra("path"));

        tile(grid(main), 1).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(image.class.getName(), opened.getComponent().getClassName());
        assertEquals(picture.getPath(), opened.getStringExtra("path"));
    }

    @Test
    public void watchStatusOpensWhatsAppOrSaysItIsMissing() {
        MainActivity main = startMain();
        // The go menu item opens a Watch Status dialog whose positive button launches the
        // com.whatsapp package.
        shadowOf(main).clickMenuItem(R.id.go);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watch Status", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // With no such package installed, the toast text matches runApp's message for a missing
        // launch intent.
        assertEquals("com.whatsapp is not installed.", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering an activity with a MAIN and LAUNCHER filter gives the package a launch
        // intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        shadowOf(main).clickMenuItem(R.id.go);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The launch is read from the application's record and must carry FLAG_ACTIVITY_NEW_TASK,
        // as runApp adds.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(whatsapp, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void drawerRowsAreDividedAndOpenTheirScreens() {
        MainActivity main = startMain();
        NavigationView navigation = main.findViewById(R.id.navigation);
        NavigationMenuView rows = (NavigationMenuView) navigation.getChildAt(0);
        // The drawer's first child is its row list, and its first decoration must be
        // MyDividerItemDecoration.
        assertTrue(rows.getItemDecorationAt(0) instanceof MyDividerItemDecoration);

        // No interstitial is ever ready: each screen opens without one.
        navigation.getMenu().performIdentifierAction(R.id.downloadvideos, 0);
        assertEquals(saved.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.help, 0);
        assertEquals(guideapp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.rateus, 0);
        // Rate us opens the store page of the app's own package id.
        assertEquals("market://details?id=com.pelvavex.storysaver.whatsapdownloader",
                shadowOf(main).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.more, 0);
        // More opens a store search for the publisher named by the devname string.
        assertEquals("market://search?q=pub:" + main.getString(R.string.devname),
                shadowOf(main).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.feedback, 0);
        assertEquals("mailto", shadowOf(main).getNextStartedActivity().getData().getScheme());
        navigation.getMenu().performIdentifierAction(R.id.privacy, 0);
        assertEquals(main.getString(R.string.policy), shadowOf(main).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.share, 0);
        // Sharing the app goes through a chooser with plain text that contains the app's store id.
        Intent text = chosen(main);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.pelvavex.storysaver.whatsapdownloader"));
    }

    @Test
    public void notificationOpensTheActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // Called directly with the application context, with no activity running.
        allinone.notifications("Status Saver", "Click here", R.mipmap.ic_launcher, context, MainActivity.class);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The only notification posted is at index 0; its content intent must open MainActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Status Saver", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
