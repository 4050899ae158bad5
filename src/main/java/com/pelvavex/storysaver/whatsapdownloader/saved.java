/*
 * Lists the files of the "fitvideos" folder on external storage in a two-column grid, newest
 * first. Each tile gets a thumbnail or icon chosen by file kind, plus delete, repost and share
 * buttons. getFromSdcard fills the listFile array before MyAdapter is built, because the adapter's
 * field initializer copies that array once. From then on, the adapter's own list is what the grid
 * shows and what deletes shrink. Each button reads its holder's current adapter position at click
 * time, so it acts on the file now in that slot.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import Utils.allinone;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class saved extends AppCompatActivity {

    /**
     * Names are added in listFile's order before the sort runs, so this list's order can differ
     * from the grid's.
     */
    ArrayList<String> fileNames = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Must run before the adapter is constructed two lines below, since the adapter copies
        // listFile at construction.
        getFromSdcard();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        myAdapter = new MyAdapter(this);
         // Declares that adapter changes never alter the RecyclerView's own size, so item inserts
         // and removals need not re-measure it.
         recyclerView.setHasFixedSize(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.download));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Two columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(myAdapter);

    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
    {
        /**
         * Holds the file of whichever position was bound last. It is overwritten on every bind and
         * is only meaningful inside onBindViewHolder.
         */
        private File file;
        /**
         * The item count, binding and the click handlers all come from this copy, which shrinks on
         * delete, so positions keep matching the tiles. It starts empty when the folder gave no list.
         */
        ArrayList<File> arrayList = listFile == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(listFile));
        /**
         * The owning activity, used as the context for Glide, Picasso and drawable lookups.
         */
        saved saved;
        public MyAdapter(saved activity) {
            saved=activity;
        }



        @Override
        @NonNull
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_items, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyAdapter.ViewHolder holder, int position) {
            // Holders are recycled, so both badges are hidden first and shown again only where
            // the item's type asks for them. Directories get no thumbnail.
            file= arrayList.get(position);
            holder.imagePlayer.setVisibility(View.GONE);
            holder.imagePlayerGif.setVisibility(View.GONE);
            if (!file.isDirectory()) {
                // Kinds are tested in the order video, audio, image, PDF. A file of none of these
                // kinds gets no new thumbnail set here.
                if (allinone.isVideo(file.getAbsolutePath()))
                {
                    holder.imagePlayer.setVisibility(View.VISIBLE);
                    try
                    {
                        // Glide loads a frame from the video file and shows the placeholder until
                        // it arrives. Any exception is caught and ignored.
                        Glide.with(saved).load(file).placeholder(R.drawable.thunbails).into((holder.imageView));
                    }catch (Exception e){
                        e.getStackTrace();
                    }
                }else if (allinone.isAudio(file.getAbsolutePath()))
                {
                    holder.imageView.setImageDrawable(ContextCompat.getDrawable(saved, R.drawable.music));
                }
                else if (allinone.isImage(file.getAbsolutePath()))
                {
                    // Lower-casing first means "CAT.GIF" also gets the GIF badge.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                        holder.imagePlayerGif.setVisibility(View.VISIBLE);
                    }
                    Picasso.with(saved).load(file ).into((holder.imageView));
                }
                else if (allinone.isPDF(file.getAbsolutePath()))
                {
                    holder.imageView.setImageDrawable(ContextCompat.getDrawable(saved, R.drawable.pdf));
                }
            }


        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder{
            public ImageView imageView;
            public ImageView imagePlayer;
            public ImageView imagePlayerGif;
            public CardView cardView;
            ImageButton delete,repost,share;

            /**
             * Click listeners are attached once per holder, not per bind. Each one finds its file
             * through getAdapterPosition when tapped, not through the position it was first bound
             * at.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.thumbnail);
                imagePlayer = itemView.findViewById(R.id.iconplayer);
                imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
                cardView = itemView.findViewById(R.id.card_view);
                delete=itemView.findViewById(R.id.delete);
                repost=itemView.findViewById(R.id.repost);
                share=itemView.findViewById(R.id.share);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After earlier deletions, the current adapter position can differ from
                        // the position this tile was first bound at, and this lookup follows the
                        // current one.
                        File file= arrayList.get(ViewHolder.this.getAdapterPosition());

                        // The file is deleted first; if delete() fails, the row stays. The outcome
                        // goes only to stdout.
                        if (file.exists()) {
                            if (file.delete()) {
                                System.out.println("file Deleted :" + file.getAbsolutePath());
                            } else {
                                System.out.println("file not Deleted :" + file.getAbsolutePath());
                                return;
                            }
                        }
                   // Removes the entry from the adapter's copy only; listFile and fileNames keep
                   // it. A file that no longer existed skips the delete above and reaches this
                   // line directly, so its row is removed as well.
                   arrayList.remove(getAdapterPosition());
                    //refresh view
                   notifyItemRemoved(getAdapterPosition());
                   myAdapter.notifyItemChanged(getAdapterPosition(), Integer.valueOf(arrayList.size()));
                    }
                });

                repost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Follows the same steps as the single-image screen's repost: every
                        // interim data, type and extra is replaced in whichever branch matches.
                        Uri uri=null;
                        Intent share = new Intent(Intent.ACTION_SEND, Uri.parse("android.resource://" + getPackageName() + arrayList.get(getAdapterPosition()).getAbsolutePath()));
                        File file1 = new File(arrayList.get(getAdapterPosition()).getAbsolutePath());

                        share.setType("text/plain");
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_STREAM, file1);
                        share.setType("image/jpeg");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // From Android N, FileProvider gives a content URI under package name plus
                        // ".provider", and earlier versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            uri = FileProvider.getUriForFile(
                                    saved.this,
                                    saved.this.getApplicationContext().getPackageName() + ".provider", file1);
                        } else {
                            uri=Uri.fromFile(file1);
                        }
                        // The order is PDF, video, image, audio. A file matching none of them
                        // opens no chooser.
                        if (allinone.isPDF(arrayList.get(getAdapterPosition()).getAbsolutePath()))
                        {   share.setDataAndType(uri, "application/pdf");

                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            // On N and later, setFlags replaces the flags added above with
                            // NEW_TASK plus read permission.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share PDF using"));
                        }
                        else
                            if (allinone.isVideo(arrayList.get(getAdapterPosition()).getAbsolutePath()))
                            {   share.setDataAndType(uri, "video/*");

                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(share, "Share video using"));
                            }
                            else    if (allinone.isImage(arrayList.get(getAdapterPosition()).getAbsolutePath()))

                            {
                                share.setDataAndType(uri, "image/*");

                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(share, "Share Image using"));
                            }
                            else    if (allinone.isAudio(arrayList.get(getAdapterPosition()).getAbsolutePath()))
                            {
                                share.setDataAndType(uri, "audio/*");

                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(share, "Share Audio using"));
                            }

                    }
                });
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delegates sharing with the tile's absolute path and this activity as
                        // context.
                        allinone.mediaShare(arrayList.get(getAdapterPosition()).getAbsolutePath(), saved.this);
                    }
                });
            }
        }
    }
    // getting files in the specified folder
    public void getFromSdcard()
    {
        // The folder name is fixed. If the folder is missing, or a plain file has that name,
        // listFile stays null and the grid starts empty.
        File file = new File(Environment.getExternalStorageDirectory(), "fitvideos");

        if (file.isDirectory())
        {
            // listFiles returns null on an I/O failure. It also returns subfolders, which appear
            // as tiles with no thumbnail.
            listFile = file.listFiles();

        if (listFile != null)
        {
            for (int i = 0; i < listFile.length; i++)
            {
                fileNames.add(listFile[i].getName());
            }
        }
        // newest first; a folder that can't be read gives no list to sort
        if (listFile != null) Arrays.sort(listFile, new Comparator()
        {
            // Sorts by lastModified, reversed. For o1 at 100 and o2 at 200 it returns 1, so the
            // newer o2 comes first. Equal times return 0 and keep their listed order, because
            // Arrays.sort on objects is stable.
            public int compare(Object o1, Object o2) {

                if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                    return 1;
                } else if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            }

        });

    }
    }

    /**
     * Set only by getFromSdcard and read once by the adapter's initializer; later deletions never
     * update it.
     */
    File[] listFile;
    /**
     * Kept in a field so the holders' delete handler can reach the adapter.
     */
    MyAdapter myAdapter;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                View v = getCurrentFocus();
                if (v != null) {
                    // Hides the soft keyboard of the focused view before finishing.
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

}
