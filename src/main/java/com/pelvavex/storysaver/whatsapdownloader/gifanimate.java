/*
 * Plays a GIF in a GifImageView. The GIF comes from one of two sources: a "gif" string extra that
 * holds a file path or URI, or an ACTION_VIEW intent whose type starts with "image/" and whose
 * data URI is shown. Both sources also name the action bar title after the file. When both are
 * present, the ACTION_VIEW data sets the title because it is read second. The extra's image still
 * replaces the shown one because it is loaded last. Failures while reading the extra show a retry
 * toast, while failures in the ACTION_VIEW path are ignored.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate extends AppCompatActivity {
    GifImageView gifView;

    /**
     * Default title, kept when neither source yields a name, for example when the extra is absent
     * and the intent is not an image view.
     */
    String title = "playing ...";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifanimatedxml);

        try {
            if (getIntent().hasExtra("gif")) {
                 title=getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/") + 1).split("\\.gif")[0];            }
        }
        catch (Exception e)
        {
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();
        }
        try {
            Intent intent = getIntent();

            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_VIEW.equals(action) && type != null) {

                        if (type.startsWith("image/")) {

                            try {
                                 // Applies the same naming rule to the data URI's path. A null
                                 // data URI throws here, and the title set above is kept.
                                 title=intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/") + 1).split("\\.gif")[0];            }
                        catch (Exception e)
                        {

                        }
                            gifView =  findViewById(R.id.gif);
                            gifView.setImageURI(intent.getData());
                        }
                    }
        } catch (Exception e) {
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        try {
            if (getIntent().hasExtra("gif")) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                   uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));} else {
                            uri=Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));

                        }
                      gifView =  findViewById(R.id.gif);
                    gifView.setImageURI(uri);
            }

        }
        catch (Exception e)
        {
            // Any exception from reading the extra, or from FileProvider refusing the file, lands
            // here, and the view keeps whatever image it already had.
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
