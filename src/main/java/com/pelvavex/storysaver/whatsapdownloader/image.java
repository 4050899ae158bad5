/*
 * Shows one media file, named by the "path" extra and decoded as a bitmap, and offers three
 * actions on it. Save moves the file into the download folder given by mBaseFolderPath, registers
 * it with the gallery, and then shows an interstitial if one has loaded. Share hands the path to
 * allinone.mediaShare. Repost builds a SEND intent limited to one fixed app package and picks its
 * MIME type from the file's kind. The interstitial is requested at the end of onCreate and
 * requested again each time one is closed.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import Utils.allinone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class image extends AppCompatActivity {
    ImageView iv;
    /**
     * Absolute file path from the "path" extra, read by every action; a missing extras bundle
     * makes onCreate throw.
     */
    String path;
    int pos;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    ImageButton save,repost,share;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_image);
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        adRequest = new AdRequest.Builder().build();
        iv=findViewById(R.id.im1);
        path=getIntent().getExtras().getString("path");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // decodeFile returns null for a file it cannot decode, such as a video, and the ImageView
        // is then left empty.
        Bitmap myBitmap= BitmapFactory.decodeFile(path);
        iv.setImageBitmap(myBitmap);

        save=findViewById(R.id.download);
        repost=findViewById(R.id.repst);
        share=findViewById(R.id.share);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File from = new File(path);
                // mBaseFolderPath also creates the folder and may store it as the preferred
                // directory, so it runs before the move.
                File to = new File(mBaseFolderPath());
                try {
                    // On IOException, both the gallery update and the ad are skipped and only the
                    // failure toast shows.
                    allinone.moveFile(from, to, false);
                    Toast.makeText(image.this, "Saved Successful.", Toast.LENGTH_SHORT).show();
                    allinone.addTogallery(to,image.this);
                    displayInterstitial();

                } catch (IOException e) {

                    Toast.makeText(image.this, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allinone.mediaShare(path, image.this);
            }
        });


        repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri=null;
                        // The data URI, the File extra and both setType calls here are interim.
                        // Each type branch below calls setDataAndType, which replaces data and
                        // type together, and puts the content URI into EXTRA_STREAM.
                        Intent share = new Intent(Intent.ACTION_SEND, Uri.parse("android.resource://" + getPackageName() + path));
                        File file1 = new File(path);

                        share.setType("text/plain");
                        // setPackage limits the chooser to activities inside that single package.
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_STREAM, file1);
                        share.setType("image/jpeg");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android N, FileProvider yields a content URI under the authority package
                // name plus ".provider", and older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(
                            image.this,
                            image.this.getApplicationContext().getPackageName() + ".provider", file1);
                } else {
                    uri=Uri.fromFile(file1);
                }
    // The checks run PDF, video, image, audio in that order, and the first match wins. A path
    // matching none of them starts no activity, so the tap does nothing.
    if (allinone.isPDF(path))
    {   share.setDataAndType(uri, "application/pdf");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        // On N and later, setFlags replaces the flags added above, keeping read permission and
        // adding NEW_TASK. Below N, only the added read flag applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share PDF using"));
    }
    else
    if (allinone.isVideo(path))
    {   share.setDataAndType(uri, "video/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share video using"));
    }
    else    if (allinone.isImage(path))

    {
        share.setDataAndType(uri, "image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }
    else    if (allinone.isAudio(path))
    {
        share.setDataAndType(uri, "audio/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Audio using"));
    }


            }
        });
        LoadFullscreenAds();
    }

    public void LoadFullscreenAds()
    {
        // The listener is attached right after loadAd, and onAdClosed requests a fresh ad, so each
        // shown ad is followed by a new load.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                LoadFullscreenAds();
            }
        });

    }

    /**
     * Shows nothing if no ad has finished loading yet. The save has already completed by this
     * point either way.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded() ) {
            mInterstitialAd.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                View v = getCurrentFocus();
                if (v != null) {
                    // Hides the soft keyboard of the focused view before finishing, so the
                    // keyboard does not linger over the previous screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Returns the save folder. If the value stored under pref_dir differs from the "DEFAULT"
     * sentinel, that value is used. Otherwise the folder is external storage plus foldername, and
     * it is stored so later calls take the first branch. This reads MainActivity.sharedPref, which
     * must already be set.
     */
    String mBaseFolderPath() {
        String path;
        if (!MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File file = new File(path);
            // mkdir creates only the last path segment, and its result is not checked, so the path
            // is returned whether or not the folder now exists.
            if (!file.exists())
                file.mkdir();
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File file = new File(path);
            if (!file.exists())
                file.mkdir();
            // Storing the default path here makes it the remembered choice on every later save.
            SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }
        return path;
    }

}
