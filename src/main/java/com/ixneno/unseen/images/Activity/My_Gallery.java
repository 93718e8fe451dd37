/*
 * Lists the plain files of a fixed folder under external storage as a grid. A tap opens one in
 * Full_screen, and a long press enters a multi-select action mode for sharing, selecting all or
 * deleting. Selected grid positions are kept in multiselect_list, which the adapter also receives,
 * so both read the same selection. Positions index list_file in its sorted order, and deletions go
 * through the adapter after sorting positions high to low. When the adapter becomes empty,
 * onResume and the delete dialog try to remove the folder and leave the screen.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneno.unseen.images.Adapter.My_Gallery_Adapter;
import com.ixneno.unseen.images.Model.Gallery_Model;
import com.ixneno.unseen.images.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class My_Gallery extends AppCompatActivity {

    GridView gridview;
    ArrayList<Gallery_Model> list_file;
    TextView textviewTitle1, textviewTitle2;
    /**
     * len is the number of entries in files; it stays 0 when the folder is missing or empty, which
     * leaves the loading loop with nothing to do.
     */
    int pos, len;
    /**
     * Positions in list_file that are currently selected; the same list object is handed to the
     * adapter, and share and delete sort it in place.
     */
    ArrayList<Integer> multiselect_list = new ArrayList<>();
    static String targetPath;
    File targetDirectory;
    /**
     * Taken from the launching intent and only passed on to Full_screen.
     */
    static String File_name;
    File[] files;
    ArrayList<String> sizesArray;
    My_Gallery_Adapter adapter;
    ArrayList<Long> fileSizes;
    long sizes[];
    Toolbar toolbar;
    public static ArrayList<Integer> select = new ArrayList<>();
    /**
     * Action mode saved when Delete is chosen, so the dialog buttons can end it; it is null until
     * that happens.
     */
    ActionMode deleteMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gallery_activity);

        toolbar = findViewById(R.id.toolbar);
        textviewTitle1 = findViewById(R.id.textviewTitle1);
        textviewTitle2 = findViewById(R.id.textviewTitle2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        list_file = new ArrayList<>();
        File_name = getIntent().getStringExtra("File_name");

        gridview = findViewById(R.id.grid_view);


        // getRootPath creates the folder if it is missing, so listFiles normally returns an array,
        // possibly empty.
        targetPath = getRootPath(getApplicationContext());
        targetDirectory = new File(targetPath);
        files = targetDirectory.listFiles();

        // onBackPressed does not leave onCreate early, so the rest of setup still runs with len at
        // 0 and gives an empty list and adapter.
        if (files != null) {
            if(files.length > 0)
            len = files.length;
            else{
                Toast.makeText(this, "Gallery is Empty", Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        } else {
            Toast.makeText(this, "Gallery is Empty", Toast.LENGTH_LONG).show();
            onBackPressed();
        }

        textviewTitle1.setText("Converted Image");
        textviewTitle2.setText(targetPath);

        for (int i = 0; i < len; i++) {
            if (!files[i].isDirectory()) {
                Gallery_Model gallery_model = new Gallery_Model(files[i].getName(), files[i].getAbsolutePath(), files[i].lastModified());
                // Subdirectories are skipped, so list indexes need not match indexes into files.
                list_file.add(0, gallery_model);
            }
        }

        // Orders the images by their last-modified time.
        Collections.sort(list_file, new Comparator<Gallery_Model>() {
            @Override
            public int compare(Gallery_Model gallery_model, Gallery_Model t1) {
                // Timestamps are compared as decimal strings, so for values with the same digit
                // count, such as 1600000000000 and 1700000000000, the older file comes first.
                return String.valueOf(gallery_model.getLastModify()).compareTo(String.valueOf(t1.getLastModify()));
            }
        });

        //Inflate multichoice grid view  in enable multiselect images.
        adapter = new My_Gallery_Adapter(this, list_file, multiselect_list);
        // Modal multi-choice makes a long press start the action mode that the listener set below
        // serves.
        gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(My_Gallery.this, Full_screen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("Image_name", list_file.get(position).getFileName());
                i.putExtra("File_name", File_name);
                // Position indexes the sorted list sent as LIST, so Full_screen can find the same
                // image; the whole list travels as a Serializable extra.
                i.putExtra("Position", position);
                i.putExtra("LIST", list_file);
                // Request code 2 is the one onActivityResult checks for changes made in the
                // full-screen view.
                startActivityForResult(i, 2);
            }
        });

        gridview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
                // Toggles the position whatever the checked flag says; the contains check keeps
                // each position in the list at most once.
                if (!multiselect_list.contains(i)) {
                    multiselect_list.add(i);
                } else {
                    // Boxing to Integer selects remove(Object), which removes the value i;
                    // remove(int) would drop the element at index i instead.
                    multiselect_list.remove(new Integer(i));
                }
                adapter.notifyDataSetChanged();

                // The count comes from the grid's own checked state, not from multiselect_list.
                actionMode.setTitle(gridview.getCheckedItemCount() + " Selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.action_menu1, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.share:
                        ArrayList<Uri> files = new ArrayList<>();
                        try {
                            // Sorting in place also reorders the shared selection list; for
                            // sharing, the order only decides the order of the streams.
                            Collections.sort(multiselect_list, Collections.reverseOrder());
                            for (int j = 0; j < multiselect_list.size(); j++) {
                                File file = new File(list_file.get(multiselect_list.get(j)).getFilePath());
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    files.add(FileProvider.getUriForFile(My_Gallery.this, getPackageName() + ".provider", file));
                                } else {
                                    files.add(Uri.parse("file://" + list_file.get(multiselect_list.get(j)).getFilePath()));
                                }
                            }
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND_MULTIPLE);
                            share.setType("image/*");
                            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            startActivity(Intent.createChooser(share, "Share Images...."));
                            // Finishing the mode triggers onDestroyActionMode, which asks the
                            // adapter to clear its selection.
                            actionMode.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;

                    case R.id.action_selectall:
                        SelectAll();
                        actionMode.setTitle(gridview.getCheckedItemCount() + " Selected");
                        return true;

                    case R.id.action_delete:
                        // Stored so the dialog can end this mode after deleting or cancelling.
                        deleteMode = actionMode;
                        showDeleteDialog();
                        return true;

                    case R.id.action_cancle:
                        actionMode.finish();
                        return true;

                    default:
                        return false;

                }
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu needed no update.
                return false;
            }
        });

    }

    /**
     * Builds the folder path under the external storage root and tries to create it; the path is
     * returned even if mkdirs fails.
     */
    public static String getRootPath(Context mContext) {
        File file = new File(Environment.getExternalStorageDirectory() + "/UnseenPhotosGallery");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so an empty folder is handled here too;
        // File.delete removes a directory only when it holds nothing.
        if (adapter.getCount() == 0) {
            targetDirectory.delete();
            refreshGallery(My_Gallery.this, targetDirectory);
            Toast.makeText(My_Gallery.this, "Gallery is Empty", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Reuses the customdailog layout and relabels its gallery and camera buttons as delete and
     * cancel.
     */
    public void showDeleteDialog() {

        final ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.customdailog, viewGroup, false);

        Button galleryButton = dialogView.findViewById(R.id.gallery);
        Button cameraButton = dialogView.findViewById(R.id.camera);
        TextView title = dialogView.findViewById(R.id.title);
        TextView header1 = dialogView.findViewById(R.id.header1);
        TextView header2 = dialogView.findViewById(R.id.header2);

        title.setText("Delete Image");
        header1.setText("Are You Sure You Want To Delete ?");
        header2.setText("");
        galleryButton.setText("delete");
        cameraButton.setText("cancel");

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(dialogView);
        final AlertDialog alertDialog = alert.create();
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Removing from the highest position down keeps lower positions valid: with 1
                    // and 3 selected, removing 3 then 1 works, while removing 1 first would shift
                    // the item at 3 to 2.
                    Collections.sort(multiselect_list, Collections.reverseOrder());
                    Log.d("multiselect", "" + multiselect_list);
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        adapter.remove(multiselect_list.get(i).intValue());
                    }
                    // If every item was removed, the folder is deleted (only possible when it is
                    // empty) and the screen closes.
                    if (adapter.getCount() == 0) {
                        targetDirectory.delete();
                        refreshGallery(My_Gallery.this, targetDirectory);
                        onBackPressed();
                    }
                    try {
                        // deleteMode is null if the dialog opens without an action mode, so the
                        // empty catch swallows that case.
                        deleteMode.finish();
                    } catch (Exception e) {
                    }

                    adapter.removeSelection();  // remove selection
                    adapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                    Toast.makeText(My_Gallery.this, "Images Deleted", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("test", "Exception ----- >  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only clears the selection and ends the action mode; nothing is removed.
                adapter.removeSelection();  // remove selection
                try {
                    deleteMode.finish();
                } catch (Exception e) {
                }
                alertDialog.dismiss();

            }


        });
        alertDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 matches the request code used when Full_screen is opened from a grid tap.
        if (requestCode == 2) {
            Bundle extras = data.getExtras();  //getting the position of delete image for update adapter
            // Flag 2 carries removed positions and flag 1 means the folder itself should go; 0,
            // the default, changes nothing.
            int flag = extras.getInt("Flag", 0);//getting flag value for delete image or main folder

            if (flag == 2) {
                ArrayList<Integer> al = data.getIntegerArrayListExtra("Position");
                // Positions are removed in the order received, and the adapter is refreshed after
                // each one.
                for (int i = 0; i < al.size(); i++) {
                    adapter.remove(al.get(i).intValue());
                    adapter.notifyDataSetChanged();
                }


                if (adapter.getCount() == 0) {
                    onBackPressed();
                }

            } else if (flag == 1) {
                targetDirectory.delete();
                onBackPressed();
            }


        }
    }

    public void SelectAll() {
        // Rebuilds the selection from 0 to count minus 1; checking each grid item also updates the
        // checked count that the caller reads for the title.
        multiselect_list.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            gridview.setItemChecked(i, true);
            if (!multiselect_list.contains(i)) {
                multiselect_list.add(i);
            }

        }
        Log.d("multiselect selectall", multiselect_list + "");
        refreshAdapter();
    }

    /**
     * A match is also removed from the selection, so a true result toggles the position off.
     */
    public boolean removeIfSelected(int position) {
        for (int i = 0; i < multiselect_list.size(); i++) {
            // The Integer unboxes to int here, so positions are compared by value, not by
            // reference.
            if (multiselect_list.get(i) == position) {
                // remove(int) drops the element at index i, the match just found.
                multiselect_list.remove(i);
                return true;
            }
        }
        return false;
    }


    //this method is used for back pressed on actionbar .
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //refresh the adapter with the current selection and file list.
    public void refreshAdapter() {
        // Points the adapter at these same list objects, so later changes here are visible to it
        // without another assignment.
        adapter.multi_select = multiselect_list;
        adapter.list = list_file;
        adapter.notifyDataSetChanged();

    }

    /**
     * Asks the media scanner to rescan the given path through a broadcast that carries a file URI.
     */
    public static void refreshGallery(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
