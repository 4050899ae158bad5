/*
 * Plays a media file whose path arrives in the launching intent and offers three actions on it:
 * share, repost and save. The share button hands the path to allinone.mediaShare. The repost
 * button builds a send intent for a fixed target package and tags it with a MIME type from the
 * allinone type checks. The save button passes the file and the save folder to allinone.moveFile,
 * and that folder comes from mBaseFolderPath. The folder path is cached in the SharedPreferences
 * object held statically by MainActivity.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import Utils.allinone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

public class video extends AppCompatActivity {
    VideoView videoView;
    ImageButton share,repost,save;
    /**
     * Path of the media file, read once in onCreate and used by the player and all three button
     * handlers.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        videoView = findViewById(R.id.vd1);
        share = findViewById(R.id.share);
        repost = findViewById(R.id.repst);
        save = findViewById(R.id.download);

        // The launching intent must carry extras with a "path" string; if getExtras returns null,
        // this line throws.
        path = getIntent().getExtras().getString("path");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            getSupportActionBar().setHomeButtonEnabled(true);

        }
        Log.e("video", path);
        // The second argument false hides the controller's fast-forward and rewind buttons;
        // anchoring it to the player positions the controls over the video.
        MediaController mc = new MediaController(this, false);
        mc.setAnchorView(videoView);

        Log.e("videouri", String.valueOf(Uri.parse(path)));
        videoView.setMediaController(mc);
        // The same path string is parsed as a Uri for playback, so playback succeeds only if it
        // parses to something the player can open.
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allinone.mediaShare(path,video.this);
            }
        });
        repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data Uri and the types set on the next lines are placeholders: whichever
                // branch below matches replaces both with setDataAndType, and that branch also
                // replaces the File extra with the content or file Uri.
                Intent generateWhatsappStory = new Intent(Intent.ACTION_SEND, Uri.parse("android.resource://" + getPackageName() + path));
                File file=new File(path);
                generateWhatsappStory.setType("text/plain");
                generateWhatsappStory.setPackage("com.whatsapp");
                generateWhatsappStory.putExtra(Intent.EXTRA_STREAM, file);
                generateWhatsappStory.setType("mp4/gif");
                generateWhatsappStory.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(video.this, getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                // The checks run in order: PDF, video, image, audio. Only the first match sends,
                // and a path that matches none of them starts no activity.
                if (allinone.isPDF(path)){
                    generateWhatsappStory.setDataAndType(uri, "application/pdf");
                    generateWhatsappStory.putExtra(Intent.EXTRA_STREAM, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // setFlags replaces all flags set earlier, so the read-permission grant is
                        // listed again here beside NEW_TASK.
                        generateWhatsappStory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    }
                    startActivity(Intent.createChooser(generateWhatsappStory,"Share PDF using"));
                }else if (allinone.isVideo(path)){
                    generateWhatsappStory.setDataAndType(uri, "video/*");
                    generateWhatsappStory.putExtra(Intent.EXTRA_STREAM, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        generateWhatsappStory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    }
                    startActivity(Intent.createChooser(generateWhatsappStory,"Share video using"));
                }else if (allinone.isImage(path)){
                    generateWhatsappStory.setDataAndType(uri, "image/*");
                    generateWhatsappStory.putExtra(Intent.EXTRA_STREAM, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        generateWhatsappStory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    }
                    startActivity(Intent.createChooser(generateWhatsappStory,"Share Image using"));
                }else if (allinone.isAudio(path)){
                    generateWhatsappStory.setDataAndType(uri, "audio/*");
                    generateWhatsappStory.putExtra(Intent.EXTRA_STREAM, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        generateWhatsappStory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    }
                    startActivity(Intent.createChooser(generateWhatsappStory,"Share Audio using"));
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File source=new File(path);
                // The destination is the save folder itself, not a file path inside it, and the
                // same folder object is handed to the gallery helper.
                File dest=new File(mBaseFolderPath());
                try {
                    allinone.moveFile(source,dest,false);
                    // The success toast is shown only if moveFile returns without throwing
                    // IOException.
                    Toast.makeText(video.this,"Saved Successful.",Toast.LENGTH_SHORT).show();
                    allinone.addTogallery(dest,video.this);
                } catch (IOException e) {
                    Toast.makeText(video.this,"Sorry we can't save file. try again!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns the folder where saved files go and creates it with mkdir if it is missing; mkdir
     * makes only the last directory, not missing parents. "DEFAULT" is the value used when no
     * preference is stored. When it comes back, the path is built under external storage from the
     * foldername string and then saved, so later calls take the first branch.
     */
    String mBaseFolderPath() {
        String mRootPath;
        if (!MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            mRootPath = MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File folder = new File(mRootPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
        } else {
            mRootPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File folder = new File(mRootPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mRootPath);
            // apply writes the preference asynchronously, but the in-memory value is updated right
            // away for later reads.
            editor.apply();
        }
        return mRootPath;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // Any open soft keyboard is hidden before finish so it does not stay on screen
                // after the activity closes.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }

                finish();
                return true;

            default:
                // All other menu items go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
