/*
 * Static helpers that share no state. The is* checks classify a path only by its lowercase suffix,
 * and mediaShare reuses them to pick a MIME type. moveFile copies a file byte for byte and
 * addTogallery hands paths to the media scanner. textShare, runApp and notifications each build
 * and fire one intent or notification from the Context the caller passes.
 */
package Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File type checks by extension, saving, sharing and the other helpers that the screens share.
 */
public class allinone {
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    private static final String[] VIDEOS = {".mp4", ".3gp", ".mkv"};
    private static final String[] AUDIO = {".mp3", ".m4a", ".aac", ".ogg", ".opus", ".amr", ".wav"};

    private static boolean hasExtension(String path, String... extensions) {
        // Lowercasing with Locale.ROOT makes the match independent of the device language, so
        // "a.JPEG" matches ".jpeg"; each suffix includes its dot, so a bare "jpg" matches nothing.
        String name = path.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return hasExtension(path, IMAGES);
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, VIDEOS);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, AUDIO);
    }

    public static boolean isPDF(String path) {
        return hasExtension(path, ".pdf");
    }

    /**
     * Copies src into dstFolder under its own name, then deletes src when deleteSource is true.
     */
    public static void moveFile(File src, File dstFolder, boolean deleteSource) throws IOException {
        // Both streams close even when a read or write throws; an existing file of the same name
        // in dstFolder is overwritten, and a missing source or folder fails here with an
        // IOException before any delete.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(dstFolder, src.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // The source is deleted only after the copy finished without error, and a failed delete is
        // reported as an IOException while both files remain.
        if (deleteSource && !src.delete()) {
            throw new IOException("Could not delete " + src);
        }
    }

    /**
     * Makes a file, or each file in a folder, known to the gallery.
     */
    public static void addTogallery(File file, Context context) {
        // A folder contributes only its direct children, subfolders passed as paths but not
        // entered; listFiles gives null for an unreadable folder, and then nothing is scanned.
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static void mediaShare(String path, Context context) {
        // The authority is the package name plus ".provider", so the FileProvider must be
        // registered under that name; getUriForFile throws IllegalArgumentException for a path
        // outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        String type = isImage(path) ? "image/*" : isVideo(path) ? "video/*"
                : isAudio(path) ? "audio/*" : isPDF(path) ? "application/pdf" : "*/*";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share using"));
    }

    public static void textShare(String text, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, "Share using"));
    }

    public static void runApp(String packageName, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity, so the user sees a toast instead of a crash.
        if (launch == null) {
            Toast.makeText(context, packageName + " is not installed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Required because context may be an application rather than an activity, and starting an
        // activity outside an activity needs a new task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    public static void notifications(String title, String text, int icon, Context context, Class<?> activity) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = context.getPackageName();
        // Channels exist only from Android O; the package name is the channel id, so every call
        // posts into the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT reuses one pending intent for request code 0 across calls, and
        // FLAG_IMMUTABLE keeps receivers from altering it.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, activity),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, channel)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // The fixed id 0 makes each new notification replace the previous one rather than stack.
        manager.notify(0, notification);
    }
}
