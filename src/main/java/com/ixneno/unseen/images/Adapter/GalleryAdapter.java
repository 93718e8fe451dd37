/*
 * Serves a RecyclerView in one of two modes. Main mode lists folders (BaseModel), each with its
 * first image, an image count and a folder name. Sub mode lists the images (FileModel) of one
 * folder and offers multi-select through an action mode started by a long press. The action menu
 * can delete the selected files, copy them in the background, or select all. The view holders, the
 * action-mode callbacks and the dialogs share multiSelect, selectedItems and actionMode. Deletion
 * also writes the shrunken list back into App.getBaseModelsList() at the folder index given to
 * setFileModelArrayList, so callers must supply the list matching the mode before binding.
 */
package com.ixneno.unseen.images.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.Model.BaseModel;
import com.ixneno.unseen.images.Model.FileModel;
import com.ixneno.unseen.images.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Myview> {
    /**
     * Read only in main mode; fileModelArrayList below is read only in sub mode.
     */
    ArrayList<BaseModel> baseModelArrayList = new ArrayList<>();
    ArrayList<FileModel> fileModelArrayList = new ArrayList<>();
    public Context context;
    /**
     * Compared against galleryMainType, which is 1. Any other value, not just gallerySubType,
     * makes the adapter behave as sub mode.
     */
    public int galleryType = galleryMainType;
    public static int gallerySubType = 2;
    public static int galleryMainType = 1;
    /**
     * A single options object holding the placeholder and centerCrop, reused for every image load.
     */
    RequestOptions requestOptions;
    RecyclerClick recyclerClick;
    public ActionMode actionMode;
    private boolean multiSelect = false;
    private boolean selectAll = false;
    /**
     * Holds adapter positions into fileModelArrayList as Integer objects, so contains and remove
     * match by value.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();
    MenuItem selectAllMenu;
    /**
     * The index of the shown folder in App.getBaseModelsList(); deletion uses it to update or
     * remove that folder's entry.
     */
    private int position;
    /**
     * Set by every holder constructor from a lookup inside its own item view. It is only passed as
     * the inflation parent, with attachToRoot false, for the dialogs.
     */
    ViewGroup viewGroup;


    public GalleryAdapter(Context context, int type, RecyclerClick recyclerClick) {
        this.context = context;
        this.galleryType = type;
        this.requestOptions = new RequestOptions();
        this.requestOptions.placeholder(R.mipmap.ic_launcher);
        this.recyclerClick = recyclerClick;
        this.requestOptions.centerCrop();
    }

    public void setBaseModelArrayList(ArrayList<BaseModel> baseModelArrayList) {
        this.baseModelArrayList = baseModelArrayList;
    }

    /**
     * Stores the folder's file list and its index for later deletes; the BaseModel list argument
     * is not kept.
     */
    public void setFileModelArrayList(ArrayList<FileModel> fileModelArrayList, ArrayList<BaseModel> baseModelArrayList, int position) {
        this.fileModelArrayList = fileModelArrayList;
        this.position = position;
    }

    @NonNull
    @Override
    public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallary_adapter_view, parent, false);
        return new Myview(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myview holder, int position) {
        if (galleryType == galleryMainType) {
            BaseModel baseModel = baseModelArrayList.get(position);
            int size = baseModel.getModelList().size();
            // An empty folder, or one whose first path is null, loads null instead. This still
            // replaces any image a recycled holder was showing and leaves the placeholder.
            if (size > 0 && baseModel.getModelList().get(0).getPath() != null) {
                Glide.with(context).load(baseModel.getModelList().get(0).getPath()).apply(requestOptions).into(holder.image);
            } else {
                Glide.with(context).load((String) null).apply(requestOptions).into(holder.image);
            }
            holder.totalImage.setText(context.getString(R.string.totalImage, size));
            holder.rootName.setText(baseModel.getRootFolderName());
        } else {
            FileModel fileModel = fileModelArrayList.get(position);
            Glide.with(context).load(fileModel.getPath()).apply(requestOptions).into(holder.image);
            // The overlay shows only while selecting and only for chosen positions. For example,
            // with selectedItems [3], only item 3 shows it.
            if (multiSelect && selectedItems.contains(position)) {
                holder.selectedBack.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return galleryType == galleryMainType ? baseModelArrayList.size() : fileModelArrayList.size();
    }


    /**
     * Clears the pending Glide request so a late image does not land in a holder that now shows
     * another item.
     */
    @Override
    public void onViewRecycled(@NonNull Myview holder) {
        super.onViewRecycled(holder);
        if (context != null) {
            Glide.with(context).clear(holder.image);
        }
    }

    public interface RecyclerClick {
        void onClick(int position);
    }

    public class Myview extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        ImageView image, selected;
        TextView totalImage, rootName;
        LinearLayout infoLayout;
        FrameLayout selectedBack;

        public Myview(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            selected = itemView.findViewById(R.id.selected);
            totalImage = itemView.findViewById(R.id.totalImage);
            rootName = itemView.findViewById(R.id.rootName);
            infoLayout = itemView.findViewById(R.id.infoLayout);
            selectedBack = itemView.findViewById(R.id.selectedBack);
            viewGroup = itemView.findViewById(android.R.id.content);
            // Sets the initial visibility per mode; in sub mode onBindViewHolder then hides or
            // shows selectedBack for each item.
            if (galleryType == galleryMainType) {
                infoLayout.setVisibility(View.VISIBLE);
                selectedBack.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.GONE);
                selectedBack.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Outside selection a tap goes to the caller's RecyclerClick; during selection it
            // toggles the item instead.
            if (!multiSelect) {
                recyclerClick.onClick(getAdapterPosition());
            } else {
                selectItem(getAdapterPosition());
            }
        }

        /**
         * Taking an Integer makes selectedItems.remove(pos) remove by value. For example, with [5,
         * 2], deselecting 2 removes the value 2 and not index 2.
         */
        void selectItem(Integer pos) {
            if (multiSelect) {
                if (selectedItems.contains(pos)) {
                    selectedItems.remove(pos);
                } else {
                    selectedItems.add(pos);
                }
            }
            if (actionMode != null) {
                actionMode.setTitle("" + selectedItems.size());
                // Removing the last selection ends the action mode, whose onDestroyActionMode
                // clears the selection state.
                if (selectedItems.size() == 0) actionMode.finish();
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            // Works only in sub mode when not already selecting. selectItem adds an item only
            // while multiSelect is true, which onCreateActionMode sets when the mode starts. The
            // item view's context must be an AppCompatActivity for the cast.
            if (!multiSelect && galleryType == gallerySubType) {
                ((AppCompatActivity) v.getContext()).startSupportActionMode(actionModeCallbacks);
                selectItem(getAdapterPosition());
            }
            return true;
        }

    }

    /**
     * Starting the mode switches the adapter into selection and keeps the mode and the select-all
     * item for later title and icon updates.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                multiSelect = true;
                actionMode = mode;
                mode.getMenuInflater().inflate(R.menu.action_menu, menu);
                selectAllMenu = menu.findItem(R.id.selectAll);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    showDeleteDialog();
                    break;
                case R.id.copyFile:
                    showSaveDialog();
                    break;
                case R.id.selectAll:
                    selectAll();
                    break;
            }
            return true;
        }

        // Every way the mode ends resets the selection state: back, delete, copy completion, or
        // deselecting the last item.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            multiSelect = false;
            selectAll = false;
            selectedItems.clear();
            notifyDataSetChanged();
        }


    };

    /**
     * Reuses the generic customdailog layout, relabelling its gallery button as yes and its camera
     * button as no.
     */
    private void showSaveDialog() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.customdailog, viewGroup, false);
        Button galleryButton = v.findViewById(R.id.gallery);
        Button cameraButton = v.findViewById(R.id.camera);
        TextView title = v.findViewById(R.id.title);
        TextView header1 = v.findViewById(R.id.header1);
        TextView header2 = v.findViewById(R.id.header2);
        title.setText("Save Image");
        header1.setText("Save Image to gallery?");
        header2.setText("");
        galleryButton.setText("yes");
        cameraButton.setText("no");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The copy starts in the background and the dialog closes at once; the result
                    // appears later in showConfirmDialog.
                    new CopyAsync().execute();
                    alertDialog.dismiss();
                } catch (Exception e) {
                    Log.e("test", "Exception ----- >  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();


    }


    /**
     * Uses a raw AsyncTask whose result is the Integer count of copied files.
     */
    public class CopyAsync extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Taken when the copy is started, as closing the action mode clears selectedItems.
        ArrayList<Integer> items = new ArrayList<>(selectedItems);

        @Override
        protected Object doInBackground(Object[] objects) {
            int saved = 0;
            // A file counts only when App.copyFile returns true; an IOException skips it. For
            // example, 3 selected files with one failure gives 2.
            for (final Integer integer : items) {
                try {
                    if (App.copyFile(new File(fileModelArrayList.get(integer).getPath()), context))
                        saved++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the UI thread, shows the count and then ends the action mode, which clears
            // selectedItems.
            showConfirmDialog((Integer) o);
            actionMode.finish();
        }
    }

    private void showConfirmDialog(int saved) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.customdailog, viewGroup, false);
        Button galleryButton = v.findViewById(R.id.gallery);
        Button cameraButton = v.findViewById(R.id.camera);
        TextView title = v.findViewById(R.id.title);
        TextView header1 = v.findViewById(R.id.header1);
        TextView header2 = v.findViewById(R.id.header2);
        title.setText("Complete");
        // The message shows the count followed by the value returned from App.createSavedDir().
        header1.setText(saved + " Image Saved To "+ App.createSavedDir());
        header2.setText("");
        galleryButton.setText("Ok");
        cameraButton.setText("no");
        cameraButton.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    Log.e("test", "Exception ----- >  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Asks for confirmation before permanently deleting the selected files from storage.
     */
    public void showDeleteDialog() {

        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.customdailog, viewGroup, false);
        Button galleryButton = v.findViewById(R.id.gallery);
        Button cameraButton = v.findViewById(R.id.camera);
        TextView title = v.findViewById(R.id.title);
        TextView header1 = v.findViewById(R.id.header1);
        TextView header2 = v.findViewById(R.id.header2);
        title.setText("Delete Image");
        header1.setText("Are You Sure You Want To Delete ?");
        header2.setText("");
        galleryButton.setText("delete");
        cameraButton.setText("cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Remove from the highest index down so earlier indices stay valid
                    Collections.sort(selectedItems);
                    Collections.reverse(selectedItems);
                    // Here intValue() makes remove go by index, after the descending sort. For
                    // example, selection [1, 4] removes index 4 and then index 1. A file stays in
                    // the list if it is missing or cannot be deleted.
                    for (final Integer integer : selectedItems) {
                        File file = new File(fileModelArrayList.get(integer).getPath());
                        if (file.exists()) {
                            if (file.delete()) {
                                fileModelArrayList.remove(integer.intValue());
                            }
                        }
                    }
                    // Writes the shrunken list back into the shared folder entry and drops the
                    // entry altogether once no images remain.
                    App.getBaseModelsList().get(position).setModelList(fileModelArrayList);
                    if (fileModelArrayList.size() == 0) {
                        App.getBaseModelsList().remove(position);
                    }

                    notifyDataSetChanged();
                    // Ends the mode, which clears selectedItems and refreshes the list.
                    actionMode.finish();
                } catch (Exception e) {
                    Log.e("test", "Exception ----- >  " + e.getMessage());
                    e.printStackTrace();
                }
                // Reached even after an exception, so the dialog always closes.
                alertDialog.dismiss();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }


    /**
     * Always starts from an empty selection. On the first use it selects every position (6 files
     * give 0 to 5 and title "6"); on the next it leaves the selection empty but keeps the mode
     * open with title "0".
     */
    public void selectAll() {
        selectedItems.clear();
        if (!selectAll) {
            selectAllMenu.setIcon(R.drawable.ic_selectall);
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                selectedItems.add(i);
            }
            selectAll = true;
        } else {
            selectAllMenu.setIcon(R.drawable.select_all_empty);
            selectAll = false;
        }
        if (actionMode != null) {
            actionMode.setTitle("" + selectedItems.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Performs the same descending-index delete and folder write-back as showDeleteDialog, but
     * through a platform AlertDialog with YES and NO buttons.
     */
    public void callDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        android.app.AlertDialog dialog = builder.create();
        dialog.setTitle("Delete Image");
        dialog.setMessage("Are you sure u want to delete Image");
        dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Collections.sort(selectedItems);
                Collections.reverse(selectedItems);
                for (final Integer integer : selectedItems) {

                    File file = new File(fileModelArrayList.get(integer).getPath());
                    if (file.exists()) {
                        if (file.delete()) {
                            fileModelArrayList.remove(integer.intValue());
                        }
                    }

                }

                App.getBaseModelsList().get(position).setModelList(fileModelArrayList);

                if (fileModelArrayList.size() == 0) {
                    App.getBaseModelsList().remove(position);
                }
                notifyDataSetChanged();
                actionMode.finish();


            }
        });
        dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
