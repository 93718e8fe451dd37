/*
 * Pages the app's saved gallery images by reusing SlidingImageAdapter's page handling and changing
 * only its data source: getCount and getPath read the Gallery_Model list instead of a FileModel
 * list.
 */
package com.ixneno.unseen.images.Adapter;

import android.content.Context;

import com.ixneno.unseen.images.Model.Gallery_Model;

import java.util.ArrayList;

/**
 * Full_screen's pages: one image of the app's gallery folder each.
 */
public class My_FullScreen_Image_Adapter extends SlidingImageAdapter {

    private ArrayList<Gallery_Model> list;

    public My_FullScreen_Image_Adapter(Context context, ArrayList<Gallery_Model> list) {
        // No FileModel list is given, so both parent methods that would read one are overridden
        // below.
        super(context, null, 0);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    protected String getPath(int position) {
        return list.get(position).getFilePath();
    }
}
