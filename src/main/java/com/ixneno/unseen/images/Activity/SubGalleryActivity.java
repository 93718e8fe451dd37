/*
 * Shows the images of one folder from the list held by App in a three-column grid and opens
 * FullImageActivity for a tapped image. The folder is chosen by the position extra. Its file list
 * is handed over through FullImageActivity's static field rather than the intent. Going back
 * always returns result code 106 to the caller.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ixneno.unseen.images.Adapter.GalleryAdapter;
import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.Model.BaseModel;
import com.ixneno.unseen.images.Model.FileModel;
import com.ixneno.unseen.images.R;

import java.util.ArrayList;

public class SubGalleryActivity extends AppCompatActivity {
    /**
     * Starts empty so the adapter still gets a list when no folders are loaded.
     */
    ArrayList<FileModel> fileModelArrayList = new ArrayList<>();
    Toolbar toolbar;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_gallery);
        ArrayList<BaseModel> baseModelsList = App.getBaseModelsList();
        // Defaults to the first folder when the extra is absent.
        int folderIndex = getIntent().getIntExtra("position", 0);
        // With no folders, for example after the process was recreated, the grid stays empty.
        if (baseModelsList.size() > 0) {
            fileModelArrayList = baseModelsList.get(folderIndex).getModelList();
        }
        setToolbar(baseModelsList.size() > 0 ? baseModelsList.get(folderIndex).getRootFolderName() : "");
        RecyclerView galleryRecyclerview = findViewById(R.id.galleryRecyclerview);
        galleryRecyclerview.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        GalleryAdapter galleryAdapter = new GalleryAdapter(this, GalleryAdapter.gallerySubType, new GalleryAdapter.RecyclerClick() {
            @Override
            public void onClick(int position) {
                // Set before startActivity so the new screen reads this folder's list; the
                // position and toolbar title go in the intent.
                FullImageActivity.fileModelArrayList = fileModelArrayList;
                startActivity(new Intent(SubGalleryActivity.this, FullImageActivity.class).putExtra("position", position).putExtra("title", toolbar.getTitle()));
            }
        });
        // Along with its files, the adapter also gets the full folder list and this folder's
        // index.
        galleryAdapter.setFileModelArrayList(fileModelArrayList, baseModelsList, folderIndex);
        galleryRecyclerview.setAdapter(galleryAdapter);
    }

    private void setToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives 106.
        setResult(106);
        super.onBackPressed();
    }
}
