package com.ixneno.unseen.images.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixneno.unseen.images.Model.Gallery_Model;

import java.util.ArrayList;

/**
 * Full_screen's pages: one image of the app's gallery folder each.
 */
public class My_FullScreen_Image_Adapter extends PagerAdapter {

    private Context context;
    private ArrayList<Gallery_Model> list;

    public My_FullScreen_Image_Adapter(Context context, ArrayList<Gallery_Model> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(list.get(position).getFilePath()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
