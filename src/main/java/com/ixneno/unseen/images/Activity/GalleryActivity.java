/*
 * Shows a three-column grid of folders from App.getBaseModelsList. Each cell shows the folder's
 * first file as a cover, the file count and the folder name. Tapping a cell starts
 * SubGalleryActivity for result with that cell's "position", using request code 106. When any
 * result for 106 comes back, the whole grid is redrawn from the same list.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixneno.unseen.images.Adapter.GalleryAdapter;
import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.Model.BaseModel;
import com.ixneno.unseen.images.Model.FileModel;
import com.ixneno.unseen.images.R;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the list from App.
     */
    ArrayList<BaseModel> baseModelsList = new ArrayList<>();

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        baseModelsList = App.getBaseModelsList();

        setToolbar();

        RecyclerView recyclerView = findViewById(R.id.galleryRecyclerview);

        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        adapter = new FolderAdapter(this);
        // The adapter keeps this exact list reference, so the refresh in onActivityResult redraws
        // from whatever the list holds at that time.
        adapter.setBaseModelArrayList(baseModelsList);
        recyclerView.setAdapter(adapter);



    }

    private void setToolbar() {

        Toolbar actionToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(actionToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Assigned in onCreate; onActivityResult depends on that, since it calls notifyDataSetChanged
     * on it.
     */
    FolderAdapter adapter;
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.GalleryView> {
        ArrayList<BaseModel> baseModelArrayList = new ArrayList<>();
        ArrayList<FileModel> fileModelArrayList = new ArrayList<>();
        Context context;
        RequestOptions requestOptions;
        GalleryAdapter.RecyclerClick recyclerClick;
        private int position;

        public FolderAdapter(Context context) {
            this.context = context;
            requestOptions = new RequestOptions();
            // Every cover load uses the launcher icon as a placeholder and a center crop.
            requestOptions.placeholder(R.mipmap.ic_launcher);
            requestOptions.centerCrop();
        }

        public void setBaseModelArrayList(ArrayList<BaseModel> baseModelArrayList) {
            this.baseModelArrayList = baseModelArrayList;
        }



        public void setFileModelArrayList( ArrayList<FileModel> fileModelArrayList, ArrayList<BaseModel> baseModelArrayList, int position) {
            this.fileModelArrayList = fileModelArrayList;

            this.position = position;
        }



        @NonNull
        @Override
        public GalleryView onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {

            return new GalleryView(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallary_adapter_view,parent,false));
        }

        @Override
        public void onBindViewHolder( @NonNull GalleryView holder, int position) {
            // Each grid position maps directly to one folder entry in baseModelArrayList.
            BaseModel baseModel = baseModelArrayList.get(position);

            int size = baseModel.getModelList().size();


            // The folder's first file is the cover. Empty folders, or a null first path, show the
            // placeholder.
            if (size > 0 && baseModel.getModelList().get(0).getPath() != null) {
                Glide.with(context)
                        .load(baseModel.getModelList().get(0).getPath())
                        .apply(requestOptions)
                        .into(holder.image);
            } else {
                // A null load still runs, so a recycled holder drops the previous folder's cover.
                Glide.with(context).load((String) null).apply(requestOptions).into(holder.image);
            }
            // The count is formatted into the totalImage string resource, and an empty folder
            // shows 0.
            holder.totalImage.setText(context.getString(R.string.totalImage,size));
            holder.rootName.setText(baseModel.getRootFolderName());



        }

        @Override
        public int getItemCount() {
            return baseModelArrayList.size();
        }


        public   class GalleryView extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            ImageView image,selected;
            TextView totalImage,rootName;
            LinearLayout infoLayout;
            public GalleryView( View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                selected = itemView.findViewById(R.id.selected);
                totalImage = itemView.findViewById(R.id.totalImage);
                rootName = itemView.findViewById(R.id.rootName);
                infoLayout = itemView.findViewById(R.id.infoLayout);
                // Folder cells show the info strip and never the selection mark.
                infoLayout.setVisibility(View.VISIBLE);
                selected.setVisibility(View.GONE);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                 // getAdapterPosition gives the cell's current index in the grid, which is passed
                 // as "position"; the request code 106 is checked in onActivityResult.
                 startActivityForResult(new Intent(GalleryActivity.this,SubGalleryActivity.class)
                .putExtra("position",getAdapterPosition()),106);

            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode,  @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on any result code, including a cancel, as long as the request came from a
        // folder tap.
        if(requestCode == 106)
            adapter.notifyDataSetChanged();

    }
}
