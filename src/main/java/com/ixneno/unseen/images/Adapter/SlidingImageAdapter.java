/*
 * Builds ViewPager pages on demand: each page is a new ImageView that Glide fills from
 * getPath(position), added to the pager's container and removed again in destroyItem. getPath is
 * the one hook a subclass replaces to page a different list.
 */
package com.ixneno.unseen.images.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixneno.unseen.images.Model.FileModel;

import java.util.ArrayList;

/**
 * FullImageActivity's pages: one image file of the scan each. My_FullScreen_Image_Adapter pages
 * the app's gallery the same way.
 */
public class SlidingImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<FileModel> fileModelArrayList;

    public SlidingImageAdapter(Context context, ArrayList<FileModel> fileModelArrayList, int type) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
    }

    @Override
    public int getCount() {
        return fileModelArrayList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(getPath(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    protected String getPath(int position) {
        return fileModelArrayList.get(position).getPath();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
