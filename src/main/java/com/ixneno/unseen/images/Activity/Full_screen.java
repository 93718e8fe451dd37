/*
 * Pages through a Gallery_Model list sent in the "LIST" extra, starting at the "Position" extra;
 * the toolbar shows the current file name and "n/total". Delete removes the file on disk and its
 * list entry, then rebuilds the pager. When the list empties, it also removes the folder and
 * closes. Back always returns result code 2, with a "Flag" and the removed positions so the caller
 * can sync its own list. Share uses a content or file URI, depending on the API level.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixneno.unseen.images.Adapter.My_FullScreen_Image_Adapter;
import com.ixneno.unseen.images.Model.Gallery_Model;
import com.ixneno.unseen.images.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Full_screen extends AppCompatActivity {

    File imageFile, directory;
    /**
     * Static, so it is shared by every instance; it is set from the intent and by page scrolling,
     * and read by delete and share.
     */
    static int pos;
    private ViewPager viewPager;
    String image_name;
    Toolbar toolbar;

    private My_FullScreen_Image_Adapter adapter;
    private String image_path;
    /**
     * 0 means nothing was deleted, 1 means the list was emptied and 2 means some items were
     * deleted; onBackPressed turns it into the "Flag" extra.
     */
    int resultFlag = 0;
    ArrayList<Gallery_Model> arrayList;
    /**
     * Holds each index as it was at the moment of deletion. Later entries shift down, so deleting
     * index 2 twice in a row records [2, 2].
     */
    ArrayList<Integer> posarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        // getInt gives 0 when "Position" is absent, but getExtras returning null would throw here.
        pos = bundle.getInt("Position");
        image_name = intent.getStringExtra("Image_name");
        arrayList = (ArrayList<Gallery_Model>) getIntent().getSerializableExtra("LIST");
        posarray = new ArrayList<>();
        // getRootPath creates the folder if needed; the delete flow removes this directory once
        // the list is empty.
        directory = new File(getRootPath(getApplicationContext()));
        adapter = new My_FullScreen_Image_Adapter(Full_screen.this, arrayList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Set on every scroll callback rather than on selection; i is the first page
                // currently shown, so pos and the title follow the swipe as it moves.
                pos = i;
                setActionBarTitle(pos);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public static String getRootPath(Context context) {
        // Fixed folder under external storage. The result of mkdirs is ignored, so the path is
        // returned even if creation failed.
        File photoFile = new File(Environment.getExternalStorageDirectory() + "/UnseenPhotosGallery");
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        return photoFile.getPath();
    }

    private void setActionBarTitle(int position) {
        if (viewPager != null) {
            int pageCount = viewPager.getAdapter().getCount();
            // 1-based, with the total taken from the adapter: position 0 of 4 gives "1/4".
            getSupportActionBar().setSubtitle(String.format("%d/%d", (position + 1), pageCount));
            getSupportActionBar().setTitle(arrayList.get(position).getFileName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu1, menu);
        MenuItem item = menu.findItem(R.id.a_More);
        // The action_menu1 menu is shared, and its a_More item is hidden on this screen.
        item.setVisible(false);


        return super.onCreateOptionsMenu(menu);
    }

    public void showDeleteDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(Full_screen.this).inflate(R.layout.customdailog, viewGroup, false);
        Button btn_gallery, btn_camera;
        TextView title, head1, head2;
        btn_gallery = dialogView.findViewById(R.id.gallery);
        btn_camera = dialogView.findViewById(R.id.camera);
        title = dialogView.findViewById(R.id.title);
        head1 = dialogView.findViewById(R.id.header1);
        head2 = dialogView.findViewById(R.id.header2);

        title.setText("Delete Image");
        head1.setText("Are You Sure You Want To Delete ?");
        head2.setText("");
        btn_gallery.setText("delete");
        btn_camera.setText("cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(Full_screen.this);

        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Deletes the file at pos. The media scan is requested whether or not the
                    // delete worked, and the list changes only when it did.
                    File file = new File(arrayList.get(pos).getFilePath());
                    boolean deleted = file.delete();
                    refreshGallery(getApplicationContext(), file);
                    if (deleted) {
                        posarray.add(pos);
                        // pos is an int, so this removes by index.
                        arrayList.remove(pos);

                        if (adapter.getCount() == 0) {
                            adapter.notifyDataSetChanged();
                            // File.delete only removes a directory that is empty; the result is
                            // ignored and the scan is sent anyway.
                            directory.delete();
                            refreshGallery(Full_screen.this, directory);
                            resultFlag = 1;
                            onBackPressed();
                        } else {
                            // A fresh adapter is set over the shortened list and pos is
                            // re-applied; ViewPager clamps it to the last page when the removed
                            // item was at the end.
                            adapter = new My_FullScreen_Image_Adapter(Full_screen.this, arrayList);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(pos);
                            adapter.notifyDataSetChanged();
                            resultFlag = 2;
                        }
                        // Only a successful delete closes the prompt, so after a failed delete it
                        // stays open.
                        alertDialog.dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private boolean IsSupportedFile(String filePath) {
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole path
        // is compared. "a.JPG" gives "jpg", which matches.
        String ext = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());

        if (Arrays.asList("jpg", "jpeg", "png").contains(ext.toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The outer catch swallows anything thrown while handling the item and falls through to
        // the superclass.
        try {
            switch (menuItem.getItemId()) {

                case R.id.action_delete:
                    showDeleteDialog();
                    return true;
                case R.id.share:
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // Shares the file at pos, the page last reported by the scroll listener.
                        File photoFile = new File(arrayList.get(pos).getFilePath());
                        Log.e("check", "photoFile --- > " + photoFile);


                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile));
                        else
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));

                        startActivity(Intent.createChooser(share, "Share image using"));
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The result reuses the incoming intent, so it still carries the original extras; with
        // flag 2, "Position" is replaced by the list of removed indexes.
        if (resultFlag == 2) {
            intent.putIntegerArrayListExtra("Position", posarray);
            intent.putExtra("Flag", 2);
        } else if (resultFlag == 1) {
            intent.putExtra("Flag", 1);
        }
        // Result code 2 is sent on every exit, including when nothing was deleted.
        setResult(2, intent);
        finish();
        super.onBackPressed();
    }

    public static void refreshGallery(Context context, File file) {

        // Asks the media scanner to rescan the path, so the system's media index picks up the
        // deletion.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);

    }


}
