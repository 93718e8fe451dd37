/*
 * Feeds a grid with one cell per saved image, loading each file with Glide and marking the cells
 * whose position is in the selection list. The image list and the selection are public and shared
 * with the caller, which changes them and asks for a redraw; remove also deletes the image's file
 * from storage.
 */
package com.ixneno.unseen.images.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixneno.unseen.images.Model.Gallery_Model;
import com.ixneno.unseen.images.R;

import java.io.File;
import java.util.ArrayList;

/**
 * My_Gallery's grid: the images of the app's gallery folder, with the selected positions marked.
 */
public class My_Gallery_Adapter extends BaseAdapter {

    private Context context;
    public ArrayList<Gallery_Model> list;
    /**
     * Holds positions into list, not items; getView marks a cell when its position is in here.
     */
    public ArrayList<Integer> multi_select;

    public My_Gallery_Adapter(Context context, ArrayList<Gallery_Model> list, ArrayList<Integer> multi_select) {
        this.context = context;
        this.list = list;
        this.multi_select = multi_select;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallary_adapter_view, parent, false);
            // Hidden once, when the cell is inflated; recycled cells keep it hidden.
            convertView.findViewById(R.id.infoLayout).setVisibility(View.GONE);
        }
        Glide.with(context).load(list.get(position).getFilePath()).into((ImageView) convertView.findViewById(R.id.image));
        // Set on every bind, since a recycled cell may still show the mark of the position it last
        // held.
        convertView.findViewById(R.id.selectedBack).setVisibility(multi_select.contains(position) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Deletes the image's file from storage and drops it from the list.
     */
    public void remove(int position) {
        // The file goes first, while the entry still gives its path; entries after it then move
        // down one, so removing 0 from a, b, c leaves c at position 1.
        new File(list.get(position).getFilePath()).delete();
        list.remove(position);
    }

    public void removeSelection() {
        // Clears the caller's selection list in place, then redraws so every mark disappears.
        multi_select.clear();
        notifyDataSetChanged();
    }
}
