/*
 * Robolectric tests that drive the app's viewer screens (image, video, GIF and help) the way a
 * user or another app reaches them, then check what each one shows. They also check that Download
 * writes a copy under the sdcard's fitvideos folder, that Share and Repost send intents with the
 * right MIME type, and that Home closes the screen. The helpers startMain, tile, open, status,
 * file, chosen and the sdcard field are inherited from AppTest.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class ViewersTest extends AppTest {

    /** Opens the viewer of the grid's first tile, as a tap on it does. */
    private <T extends android.app.Activity> T tapFirstTile(Class<T> viewer) {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.my_recycler_view);
        tile(grid, 0).performClick();
        // In Robolectric the tile's click only records the intent on the main activity's shadow,
        // so nothing starts until that intent is passed to open.
        return open(viewer, shadowOf(main).getNextStartedActivity());
    }

    /** A GIF of one pixel. */
    private File gif(String path) throws Exception {
        File gif = file(path, 1);
        // The decoded bytes replace whatever file() wrote, giving the GIF viewer a real image to
        // decode.
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        return gif;
    }

    private static Uri shown(gifanimate viewer) {
        // ImageView has no public getter for a URI set through setImageURI, so its private field
        // is read. This works because GifImageView extends ImageView.
        return ReflectionHelpers.getField(viewer.findViewById(R.id.gif), "mUri");
    }

    @Test
    public void imageViewerShowsSavesSharesAndReposts() throws Exception {
        status("sunset.jpg", 1);
        image viewer = tapFirstTile(image.class);
        // A non-null drawable shows that the tapped image actually loaded into im1.
        assertNotNull(((ImageView) viewer.findViewById(R.id.im1)).getDrawable());

        viewer.findViewById(R.id.download).performClick();
        // Download keeps the status file's name, so sunset.jpg lands at fitvideos/sunset.jpg.
        assertTrue(new File(sdcard, "fitvideos/sunset.jpg").exists());
        assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.share).performClick();
        assertEquals("image/*", chosen(viewer).getType());
        // Share and Repost send the same MIME type, but only Repost must name the WhatsApp
        // package.
        viewer.findViewById(R.id.repst).performClick();
        Intent repost = chosen(viewer);
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals("image/*", repost.getType());

        // Home is the action bar's Up button; the viewer must finish rather than start another
        // screen.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoPlayerPlaysSavesAndReposts() throws Exception {
        File clip = status("clip.mp4", 1);
        video player = tapFirstTile(video.class);
        VideoView view = player.findViewById(R.id.vd1);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(clip.getPath(), shadow.getVideoURIString());
        // START means start() was called, so playback begins without the user pressing play.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        player.findViewById(R.id.download).performClick();
        assertTrue(new File(sdcard, "fitvideos/clip.mp4").exists());
        player.findViewById(R.id.repst).performClick();
        assertEquals("video/*", chosen(player).getType());
        player.findViewById(R.id.share).performClick();
        assertEquals("video/*", chosen(player).getType());

        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());
    }

    /**
     * Native graphics mode lets the GIF bytes be decoded by real graphics code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifViewerOpensAnotherAppsGif() throws Exception {
        Uri gif = Uri.fromFile(gif("Download/party.gif"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(gif, "image/gif");
        // This checks that the manifest registers gifanimate for ACTION_VIEW of image/gif, so
        // other apps' GIFs resolve to it.
        assertEquals(gifanimate.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        gifanimate viewer = open(gifanimate.class, view);
        // The title is the file name without its extension: party.gif gives "party".
        assertEquals("party", viewer.getSupportActionBar().getTitle().toString());
        assertEquals(gif, shown(viewer));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifViewerTakesAPathExtraAndRefusesANullOne() throws Exception {
        File gif = gif("fitvideos/cat.gif");
        gifanimate viewer = open(gifanimate.class,
                new Intent(RuntimeEnvironment.getApplication(), gifanimate.class).putExtra("gif", gif.getPath()));
        assertEquals("cat", viewer.getSupportActionBar().getTitle().toString());
        // A path passed as an extra is shown through a content: URI, unlike the file: URI that
        // another app's intent hands over unchanged.
        assertEquals("content", shown(viewer).getScheme());

        // A null path must not crash the viewer; it only shows a toast.
        open(gifanimate.class, new Intent(RuntimeEnvironment.getApplication(), gifanimate.class)
                .putExtra("gif", (String) null));
        assertEquals("please try again! .", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpScreenTellsHowToUseTheApp() {
        guideapp help = open(guideapp.class, new Intent(RuntimeEnvironment.getApplication(), guideapp.class));
        ViewGroup content = help.findViewById(android.R.id.content);
        // This relies on the layout's order, with the text as the first child of the root view;
        // reordering the layout breaks the lookup.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains("Tap a tile"));
        assertEquals("How to use", help.getSupportActionBar().getTitle().toString());
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }
}
