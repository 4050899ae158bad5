/*
 * Shows the media files in a status folder on external storage in a two-column grid, where the
 * user can view, save, share or repost each one; a navigation drawer and banner and interstitial
 * ads sit around the grid. onCreate sets up the toolbar and drawer, then asks for storage
 * permission through Permission, whose onGranted callback runs loadMedia. loadMedia lists and
 * sorts the folder and hands the array to the inner whatsappAdapter. The adapter's view holders
 * send taps back to the activity by writing the shared path and static pos fields before calling
 * openVideo or openImage, and a save calls loadMedia again to rebuild the grid. A first-run block
 * seeds SharedPreferences, and the static sharedPref is read later by the adapter's
 * mBaseFolderPath to find the save folder.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import Utils.Permission;
import Utils.allinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import static Utils.allinone.isAudio;
import static Utils.allinone.isImage;
import static Utils.allinone.isPDF;
import static Utils.allinone.isVideo;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so the inner adapter can read the save-folder preference; it is assigned in onCreate,
     * after the permission check and before any item can be tapped.
     */
    static SharedPreferences sharedPref;
    /**
     * Static adapter position of the last tapped grid item, written by the holder's click handler
     * and sent to the image screen as the "pos" extra.
     */
    public static int pos;
    private RecyclerView mRecyclerView;
    /**
     * path is the absolute path of the tapped item and is read by openVideo and openImage;
     * whatsappStatus holds the status folder path built in loadMedia.
     */
    String whatsappStatus, path;
    Uri whatsappStatusUri;
    Toolbar toolbar;
    /**
     * Request code passed to Permission and matched again in onRequestPermissionsResult to pick
     * out the storage request.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    Permission mPermission;
    File whatsappStatusFile;
    /**
     * Last listing of the status folder, sorted in place by loadMedia and shared with the adapter
     * as its backing array.
     */
    File[] whatsappStatusFiles;
    File file;
    ArrayList<File> arrayList;
    DrawerLayout dLayout;
    private String mActivityTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // The toolbar must be set as the support action bar before the drawer is built, because
        // setNavigationDrawer binds its first toggle to this toolbar.
        setNavigationDrawer();


        // The recycler view is configured before the permission check because the onGranted
        // runnable calls loadMedia, which sets its adapter.
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Two columns laid out vertically, so items fill row by row: with 5 files, rows hold 2, 2
        // and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        Runnable onGranted = new Runnable() {
            @Override
            public void run() {
                loadMedia();
            }
        };
        mPermission = new Permission(new String[]{WRITE_EXTERNAL_STORAGE}, onGranted, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.check(this);
        //Shared pref initiate for getting shared pref elements to use in full application
        sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // Runs only while the "isFistTime" key is missing or true; the editor below writes it as
        // false, so later launches skip this block.
        if (sharedPref.getBoolean("isFistTime", true)) {
            String folderName = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The default save folder is created and stored only on API 23 and up; on older
            // versions pref_dir stays unset and mBaseFolderPath creates and stores it on the first
            // save.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String root = Environment.getExternalStorageDirectory().toString();
                    String baseFolder = root + File.separator + folderName;
                    File folder = new File(baseFolder);

                    if (!folder.exists()) {
                        // mkdir creates only the last path segment, which is enough here because
                        // the external storage root already exists.
                        folder.mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), baseFolder);
                } catch (Exception e) {
                    e.getMessage();

                }
            }
            // Seeds every default in one editor chain so the first-run flag and the defaults are
            // applied together in a single apply call.
            editor.putBoolean("isFistTime", false).putBoolean(getResources().getString(R.string.pref_notification), false).
                    putBoolean(getResources().getString(R.string.pref_notificationdownloader), true).putString("user_id", "").
                    putString("sessionID", "").putString("cookies", "").putString("csrf", "").putString("uname", "").putString("passwd", "").
                    putBoolean("intro", false).putBoolean(getResources().getString(R.string.pref_usernamesaved), true);
            editor.apply();
            if (sharedPref.getBoolean(getResources().getString(R.string.pref_notification), true)) {
                try {

                    allinone.notifications(getResources().getString(R.string.app_name),
                            "Click here to start download video!", R.mipmap.ic_launcher, this, MainActivity.class);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

        }

        // Ads are set up after the layout, because mAdView is looked up from the inflated content
        // view.
        MobileAds.initialize(this, getString(R.string.app_id));

        mAdView =findViewById(R.id.adView);

        // The interstitial and the shared adRequest must both exist before LoadFullscreenAds runs,
        // since it loads with that request and sets the listener on this object.
        mInterstitialAd=new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        adRequest=new AdRequest.Builder().build();

        LoadBannerAds();
        LoadFullscreenAds();

    }

    /**
     * Builds a fresh request on each call instead of reusing the adRequest field, and loads it
     * into the banner view from the layout.
     */
    public void LoadBannerAds()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Called right after startActivity in several places, so a ready interstitial appears over the
     * screen being opened; if none has loaded yet, nothing happens and no retry is scheduled here.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Starts loading with the shared adRequest, then sets a listener whose onAdClosed calls this
     * method again, so one closed ad triggers the next load.
     */
    public void LoadFullscreenAds()
    {
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }
            public void onAdClosed() {
                // load the next interstitial once the current one is dismissed
                LoadFullscreenAds();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.whatsapp_menu, menu);
        return true;
    }

    /**
     * Returns true for the two handled ids so the event stops here; any other id goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Hides the soft keyboard, if a view has focus, before finishing, so it does not
                // stay on screen over the previous activity.
                InputMethodManager inputManager = (InputMethodManager)

                        getSystemService(Context.INPUT_METHOD_SERVICE);

                View currentFocusedView = getCurrentFocus();

                if (currentFocusedView != null) {

                    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),

                            0);

                }
                finish();
                return true;
            case R.id.go:

                // Asks for confirmation first; only the positive button launches the other app by
                // its package name through allinone.runApp, and the negative button just closes
                // the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("Watch Status")
                        .setMessage("Watch latest statuses from whatsapp to save it offline")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                allinone.runApp("com.whatsapp", getApplicationContext());
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.presence_video_away)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the video screen for the current path field, so the click handler must set path before
     * calling this.
     */
    private void openVideo() {
        Intent nextScreen = new Intent(this, video.class);
        nextScreen.putExtra("path", path);
        Log.d("path", path);

        startActivity(nextScreen);
        displayInterstitial();
    }

    /**
     * Same as openVideo but for the image screen, and it also passes the static pos so that screen
     * knows which grid item was tapped.
     */
    private void openImage() {
        Intent nextScreen = new Intent(this, image.class);
        nextScreen.putExtra("path", path);
        Log.d("path", path);
        nextScreen.putExtra("pos", pos);
        Log.d("position", String.valueOf(pos));
        startActivity(nextScreen);
        displayInterstitial();
    }

    /**
     * Lists the status folder only when external storage is mounted and the folder exists as a
     * directory; the file names gathered into stringArrayList are not used later in this method.
     */
    void loadMedia() {
        whatsappStatus = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        whatsappStatusFile = new File(whatsappStatus);
        whatsappStatusUri = Uri.fromFile(whatsappStatusFile);
        ArrayList<String> stringArrayList = new ArrayList<>();
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED) && whatsappStatusFile.isDirectory()) {
            // listFiles returns null on an I/O error or when this is not a directory, which is why
            // the loop and the sort below both check for null.
            whatsappStatusFiles = whatsappStatusFile.listFiles();
            if (whatsappStatusFiles != null) {
                for (File whatsappStatusFile : whatsappStatusFiles) {
                    file = whatsappStatusFile;
                    stringArrayList.add(file.getName());
                }
            }
        }

        // The comparator orders by lastModified ascending: files stamped 300, 100 and 200 end up
        // as 100, 200, 300, so the newest file is last in the grid.
        if (whatsappStatusFiles != null && status.equals(Environment.MEDIA_MOUNTED) && whatsappStatusFile.isDirectory()) {
            // sort by modification time, oldest first
            Arrays.sort(whatsappStatusFiles, new Comparator<File>() {
                @Override
                public int compare(File object1, File object2) {
                    if (object1.lastModified() < object2.lastModified()) return -1;
                    else if (object1.lastModified() > object2.lastModified()) return 1;
                    else return 0;
                }
            });
            // An empty folder only shows a toast and leaves whatever adapter the grid already had
            // in place.
            if (whatsappStatusFiles.length <= 0) {
                Toast.makeText(MainActivity.this, "No items to display", Toast.LENGTH_LONG).show();
            } else {
                arrayList = new ArrayList<>(Arrays.asList(whatsappStatusFiles));
                // A new adapter is built over the sorted array on each call, so a reload after a
                // save replaces the grid's whole data set.
                whatsappAdapter mAdapter = new whatsappAdapter(this, whatsappStatusFiles);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the drawer, its divider and header, the toggle that sets the title, and the handler
     * for the drawer's menu items.
     */
    private void setNavigationDrawer() {
        dLayout = findViewById(R.id.my_drawer_layout);
        // This first toggle is tied to the toolbar so syncState can draw the drawer indicator in
        // it; it stays registered as a drawer listener after the field is replaced below.
        mDrawerToggle = new ActionBarDrawerToggle(this, dLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        dLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigation);
        // Depends on the NavigationView's first child being its NavigationMenuView; if the layout
        // were different, the cast would throw ClassCastException.
        final NavigationMenuView menuView = (NavigationMenuView) navigationView.getChildAt(0);
        menuView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0, 15));
        View hView = navigationView.getHeaderView(0);
        // A null tint list shows the menu icons in their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);
        TextView name_header = hView.findViewById(R.id.textView);
        // The title is saved now so onDrawerClosed can restore it after onDrawerOpened replaces it
        // with "Navigation!".
        mActivityTitle = getTitle().toString();

        // Second toggle, with no toolbar, used to swap the action bar title and rebuild the
        // options menu whenever the drawer fully opens or closes; it replaces the mDrawerToggle
        // field.
        mDrawerToggle = new ActionBarDrawerToggle(this, dLayout, R.string.drawer_open, R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle("Navigation!");
                invalidateOptionsMenu();        // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();        // creates call to onPrepareOptionsMenu()
            }
        };
        dLayout.addDrawerListener(mDrawerToggle);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // The drawer is closed first for every item, including ones that start another
                // activity.
                dLayout.closeDrawers();

                if (id == R.id.downloadvideos) {
                    Intent mIntent = new Intent(MainActivity.this, saved.class);
                    startActivity(mIntent);
                    displayInterstitial();
                } else if (id == R.id.rateus) {
                    try {
                        // Tries the market: scheme first and falls back to the web store page when
                        // no app handles it, which is reported as ActivityNotFoundException.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else if (id == R.id.share) {
                    allinone.textShare("best downloader for #androidapps #facebook \n https://play.google.com/store/apps/details?id=" +
                            getPackageName() + " \n", MainActivity.this);
                } else if (id == R.id.more) {
                    try {
                        // Same fallback as rate us, but for a publisher search using the developer
                        // name from resources.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.devname))));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.devname))));
                    }
                } else if (id == R.id.help) {
                    startActivity(new Intent(MainActivity.this, guideapp.class));
                    displayInterstitial();
                } else if (id == R.id.feedback) {
                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        // The subject is the package name run through Uri.encode so that it stays
                        // a valid query value in the mailto URI.
                        emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example" +
                                "?subject=" + Uri.encode(getPackageName())));
                        startActivity(emailIntent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else if (id == R.id.privacy) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.policy)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
                // Returning false tells NavigationView not to show the tapped item as selected.
                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled; grantResults can be empty if the request was
        // interrupted, which the length check covers.
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant, the activity finishes and restarts with its own intent after 500
                // ms, so onCreate runs again and repeats the permission check and setup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.finish();
                        startActivity(getIntent());
                    }
                }, 500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On denial, the handling is left to Permission.notgrantedPermission after
                        // the same 500 ms delay.
                        mPermission.notgrantedPermission(MainActivity.this);
                    }
                }, 500);
            }
        }
    }

    /**
     * Adapter over a File array, with one card per file; the holder's buttons save, share or
     * repost the file, and tapping the card opens it through the enclosing activity.
     */
    class whatsappAdapter extends RecyclerView.Adapter<whatsappAdapter.ViewHolder> {

        private File[] mData;
        /**
         * Scratch field overwritten on each bind with the file being drawn; click handling reads
         * mData instead of this field.
         */
        private File file;
        private Activity activity;
        ProgressDialog prgDialog;
        Long size = Long.getLong("122");


        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView thumbnail, imagePlayer, imagePlayerGif;
            private ImageButton save, share, repost;
            private CardView cardView;

            ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                imagePlayer = itemView.findViewById(R.id.iconplayer);
                imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
                save = itemView.findViewById(R.id.save);
                repost = itemView.findViewById(R.id.repost);
                share = itemView.findViewById(R.id.share);
                cardView = itemView.findViewById(R.id.card_view);
                save.setOnClickListener(this);
                repost.setOnClickListener(this);
                share.setOnClickListener(this);
                cardView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // The file is looked up from the holder's current adapter position at tap time,
                // not captured at bind time, so a recycled holder acts on the item it shows now.
                File mfile = mData[getAdapterPosition()];
                if (R.id.save == view.getId()) {
                    // The destination is the base save folder itself, from mBaseFolderPath, which
                    // also creates the folder if it is missing.
                    File dst_file = new File(mBaseFolderPath());
                    // The dialog is shown and dismissed on the UI thread around a synchronous
                    // move, and the check below dismisses it whether the move succeeded or threw.
                    prgDialog = new ProgressDialog(activity);
                    prgDialog.setCancelable(false);
                    prgDialog.show();
                    try {
                        // Moves the file through allinone.moveFile with false as the third
                        // argument; an IOException skips the gallery update and the reload and
                        // shows the failure toast instead.
                        allinone.moveFile(mfile, dst_file,false);
                        Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                        allinone.addTogallery(dst_file, activity);
                        ((MainActivity) activity).loadMedia();
                        displayInterstitial();

                    } catch (IOException e) {
                        Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                    }
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                } else if (R.id.share == view.getId()) {
                    // Plain share hands only the absolute path to allinone.mediaShare; the repost
                    // branch below builds its own intent.
                    allinone.mediaShare(mfile.getAbsolutePath(), activity);
                } else if (R.id.card_view == view.getId()) {
                    // path and pos are written to the activity fields read by openVideo and
                    // openImage. Anything not detected as video, audio and PDF included, opens
                    // in the image viewer.
                    path = mfile.getAbsolutePath();
                    // getAdapterPosition is read at tap time; openImage sends it on as the "pos"
                    // extra.
                    pos = getAdapterPosition();
                    if (isVideo(path))

                        openVideo();

                    else
                        openImage();

                } else if (R.id.repost == view.getId()) {
                    // Intent aimed at one app's package; its EXTRA_STREAM and type are set first
                    // and then replaced in the branch below that matches the file.
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND, Uri.parse("android.resource://" + getPackageName() + mfile.getAbsolutePath()));
                    Uri uri1 = Uri.parse(mfile.getAbsolutePath());

                    File share = new File(uri1.getPath());

                    Uri uri;

                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, share);
                    whatsappIntent.setType("image/jpeg");
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 a file: URI passed to another app throws
                        // FileUriExposedException, so a FileProvider content URI is used there;
                        // the authority must match the provider declared for the package plus
                        // ".provider".
                        uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", share);
                    } else {
                        uri = Uri.fromFile(share);

                    }

                    // Checks run in the order PDF, video, image, audio; only the first match sets
                    // a MIME type and opens a chooser, and a file matching none starts nothing.
                    if (isPDF(mfile.getAbsolutePath())) {
                        whatsappIntent.setDataAndType(uri, "application/pdf");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // setFlags replaces all flags set earlier, so the read grant is given
                            // again here together with FLAG_ACTIVITY_NEW_TASK.
                            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        activity.startActivity(Intent.createChooser(whatsappIntent, "Share PDF using"));

                    } else if (isVideo(mfile.getAbsolutePath())) {
                        whatsappIntent.setDataAndType(uri, "video/*");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        activity.startActivity(Intent.createChooser(whatsappIntent, "Share video using"));

                    } else if (isImage(mfile.getAbsolutePath())) {
                        whatsappIntent.setDataAndType(uri, "image/*");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        activity.startActivity(Intent.createChooser(whatsappIntent, "Share Image using"));
                    } else if (isAudio(mfile.getAbsolutePath())) {
                        whatsappIntent.setDataAndType(uri, "audio/*");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        activity.startActivity(Intent.createChooser(whatsappIntent, "Share Audio using"));
                    }
                }
            }
        }

        // data is passed into the constructor
        whatsappAdapter(Activity context, File[] data) {
            this.mData = data;
            activity = context;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.whatsapp_recylcer_children, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the view
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Both badges stay hidden for directories, and a directory gets no thumbnail, so a
            // recycled holder keeps its previous image.
            file = mData[position];
            // Holders are recycled, so both badges are hidden before the item's own are shown.
            holder.imagePlayer.setVisibility(View.GONE);
            holder.imagePlayerGif.setVisibility(View.GONE);
            if (!file.isDirectory()) {
                // Videos get the play badge and a thumbnail from Glide with a placeholder; audio
                // and PDF files get fixed drawables, and images load through Picasso.
                if (isVideo(file.getAbsolutePath())) {
                    holder.imagePlayer.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(activity)
                                .load(file)
                                .placeholder(R.drawable.thunbails)
                                .into(holder.thumbnail);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                } else if (isAudio(file.getAbsolutePath())) {
                    holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));

                } else if (isImage(file.getAbsolutePath())) {
                    // The extension is lower-cased first, so names ending in ".GIF" or ".gif" both
                    // show the GIF badge.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                        holder.imagePlayerGif.setVisibility(View.VISIBLE);
                    }
                    Picasso.with(activity)
                            .load(file)
                            .into(holder.thumbnail);

                } else if (isPDF(file.getAbsolutePath())) {
                    holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
                }

            }

        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Counts every entry of the array, including any directories, which still get an empty
            // card.
            return mData.length;
        }

        /**
         * Gets the save folder from the pref_dir preference, with "DEFAULT" meaning unset. On the
         * unset path it builds external root plus the folder name from resources, creates it and
         * stores it, so later calls take the first branch. Either way the folder is created if
         * missing.
         */
        String mBaseFolderPath() {
            String baseFolder;
            // The same key and default are read twice; any stored value other than the literal
            // "DEFAULT" counts as a folder that was set up before.
            if (!sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
                baseFolder = (sharedPref.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT"));
                File folder = new File(baseFolder);

                if (!folder.exists()) {
                    folder.mkdir();
                }
            } else {

                String root = Environment.getExternalStorageDirectory().toString();
                String folderName = activity.getResources().getString(R.string.foldername);
                baseFolder = root + File.separator + folderName;
                File folder = new File(baseFolder);

                if (!folder.exists()) {
                    folder.mkdir();
                }
                // Stores the computed path so later saves reuse it instead of rebuilding it from
                // the storage root.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(activity.getResources().getString(R.string.pref_dir), baseFolder);
                editor.apply();
            }
            return baseFolder;
        }


    }

}
