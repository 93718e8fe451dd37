/*
 * Shows a swipeable pager over the static fileModelArrayList, which must hold the files before
 * this activity opens, and starts on the page given by the "position" extra. The toolbar title
 * comes from the "title" extra, and the subtitle tracks the page as "n/total". The menu does three
 * things. Copy-to-gallery chains a yes/no prompt, App.copyFile and a completion dialog. Info opens
 * a dialog with the name, path, modified date and size. Share sends the file through a chooser.
 * currentPos is kept in step by the page listener and drives share, while save and info read the
 * pager's current item.
 */
package com.ixneno.unseen.images.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneno.unseen.images.Adapter.SlidingImageAdapter;
import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.Model.FileModel;
import com.ixneno.unseen.images.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity {
    /**
     * Static list shared by every method here and never changed in this class; its size sets both
     * the page count and the total in the subtitle.
     */
    public static ArrayList<FileModel> fileModelArrayList = new ArrayList<>();

    ViewPager viewImagePager;
    /**
     * Starts from the "position" extra and is updated on each page selection; the share action
     * reads it.
     */
    int currentPos =0;
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through the same path as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // The toolbar must be installed before initMethods, because setCountToolbar writes to the
        // support action bar that setToolbar creates.
        setToolbar(getIntent().getStringExtra("title"));

        currentPos = getIntent().getIntExtra("position",0);
        viewImagePager = findViewById(R.id.viewImagePager);

        // Runs after viewImagePager is looked up, since initMethods sets its adapter.
        initMethods();
    }
    private void setToolbar( String subTitle) {
        Toolbar actionToolbar = findViewById(R.id.toolbar);
        actionToolbar.setTitle(subTitle);
        setSupportActionBar(actionToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    protected void initMethods() {

        // With an empty list the pager gets no adapter, no subtitle and no listener, so the screen
        // stays blank.
        if (fileModelArrayList.size() > 0) {
            viewImagePager.setAdapter(new SlidingImageAdapter(getApplicationContext(), fileModelArrayList,0));
            // The listener is added only after this jump, so onPageSelected does not report the
            // starting page; the subtitle for it is set by hand on the next line.
            viewImagePager.setCurrentItem(currentPos);
            setCountToolbar(currentPos);
            viewImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }
                @Override
                public void onPageSelected(int i) {
                    currentPos = i;
                    setCountToolbar(i);
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    private void setCountToolbar( int pos) {
        // Shows a 1-based position: pos 2 in a list of 5 gives "3/5".
        getSupportActionBar().setSubtitle((pos + 1) + "/" + fileModelArrayList.size());

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.full_image_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        // Every case except a successful share falls through to the superclass call at the end.
        switch (item.getItemId()) {
            case R.id.copyToGallery:
                showSaveDialog();
                break;

            case R.id.info:
                // Reads the pager's current item rather than currentPos. An empty list has none.
                if (fileModelArrayList.isEmpty())
                    break;
                FileModel fileModel = fileModelArrayList.get(viewImagePager.getCurrentItem());

                fileInfoDialog(fileModel.getName(),fileModel.getPath());


                break;

            case R.id.shareimage:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // Uses currentPos, which the page listener keeps equal to the selected page.
                    File photoFile = new File(fileModelArrayList.get(currentPos).getPath());

                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Above API 23 the file is shared as a content URI from the FileProvider with
                    // authority packageName + ".provider", and older versions get a plain file
                    // URI. The read-permission flag lets the receiving app open the content URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile));
                    else
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));
                    startActivity(Intent.createChooser(share, "Share image using"));
                    // Returns true only when the chooser was started; an exception is logged and
                    // control goes on to the superclass call.
                    return true;
                } catch (Exception e) {
                    Log.e("test", "Exception -- > " + e.getMessage());
                    e.printStackTrace();
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }
    private void showSaveDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Passing the content root as parent gives the inflated layout its layout params without
        // attaching it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.customdailog, viewGroup, false);
        Button btn_gallery,btn_camera;
        TextView title,head1,head2;
        btn_gallery = dialogView.findViewById(R.id.gallery);
        btn_camera = dialogView.findViewById(R.id.camera);
        title = dialogView.findViewById(R.id.title);
        head1 = dialogView.findViewById(R.id.header1);
        head2 = dialogView.findViewById(R.id.header2);

        // The shared customdailog layout is reused: the "gallery" button acts as yes and the
        // "camera" button as no.
        title.setText("Save Image");
        head1.setText("Save Image to gallery?");
        head2.setText("");
        btn_gallery.setText("yes");
        btn_camera.setText("no");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);

        // The dialog is built before the listeners so both buttons can dismiss it.
        final AlertDialog alertDialog = builder.create();
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {

                    try {
                        // Copies the current page's file. The confirmation dialog opens only when
                        // App.copyFile returns true. An IOException is printed and told to the
                        // user, and the prompt is dismissed either way.
                        if (App.copyFile(new File(fileModelArrayList.get(viewImagePager.getCurrentItem()).getPath()),FullImageActivity.this)){
                            showConfirmDialog();

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(FullImageActivity.this, "Image not saved!", Toast.LENGTH_SHORT).show();
                    }


                    // Runs after a successful copy or a caught IOException. Any other exception
                    // skips it and goes to the outer catch, which only logs.
                    alertDialog.dismiss();
                }

                catch (Exception e) {
                    Log.e("test","Exception ----- >  "+e.getMessage());
                    e.printStackTrace();
                }
            }
        });



        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void showConfirmDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.customdailog, viewGroup, false);
        Button btn_gallery,btn_camera;
        TextView title,head1,head2;
        btn_gallery = dialogView.findViewById(R.id.gallery);
        btn_camera = dialogView.findViewById(R.id.camera);
        title = dialogView.findViewById(R.id.title);
        head1 = dialogView.findViewById(R.id.header1);
        head2 = dialogView.findViewById(R.id.header2);

        // Same layout as the save prompt, relabelled as a one-button completion notice.
        title.setText("Complete");
       // The message names the directory returned by App.createSavedDir.
       head1.setText("1 Image Saved To "+ App.createSavedDir());
        head2.setText("");
        btn_gallery.setText("Ok");
        btn_camera.setText("no");
        // Hides the second button so only Ok remains.
        btn_camera.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();





        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {


                    // Ok only closes the notice.
                    alertDialog.dismiss();
                }

                catch (Exception e) {
                    Log.e("test","Exception ----- >  "+e.getMessage());
                    e.printStackTrace();
                }
            }
        });



        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Builds and shows a dialog with the file's name, path, last-modified time and a readable
     * size. Any exception is printed and no dialog appears.
     */
    public void fileInfoDialog(String name, String path){

        try {
            File file = new File(path);
            // File.length returns 0 for a missing file, which then shows as "0KB".
            double bytes = file.length();
            String display_val ="";
            double kilobytes = bytes / 1024;
            double megabytes = kilobytes / 1024 ;
            // Strictly above 1 MB the size shows with two decimals in MB, otherwise as rounded KB.
            // 3,145,728 bytes is 3072 KB, or 3.00 MB, giving "3.00MB". 512,000 bytes is 500 KB
            // (about 0.49 MB), giving "500KB". Exactly 1,048,576 bytes is 1 MB, which is not above
            // 1, giving "1024KB".
            if(megabytes > 1){
                String file_size = new DecimalFormat("0.00").format(megabytes);
                file_size = file_size.concat("MB");
                display_val= file_size;
            }else{
                String file_size = new DecimalFormat("0").format(Math.round(kilobytes));
                file_size = file_size.concat("KB");
                display_val = file_size;
            }

            // Month/day/year with a 24-hour clock, e.g. "03/07/2021 14:05".
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            final Dialog dialog = new Dialog(this);

            // The no-title feature has to be requested before setContentView, as Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.file_info_layout);


            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            TextView f_name = dialog.findViewById(R.id.f_name);
            TextView f_path = dialog.findViewById(R.id.f_path);
            TextView f_date = dialog.findViewById(R.id.f_date);
            TextView f_size = dialog.findViewById(R.id.f_size);


            f_name.setText(name);
            f_path.setText(path);
            // lastModified is milliseconds since the epoch, and it is 0 for a missing file.
            f_date.setText(dateFormat.format(file.lastModified()));
            f_size.setText(display_val);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        catch (Exception e){
            e.printStackTrace();
        }


    }
}
