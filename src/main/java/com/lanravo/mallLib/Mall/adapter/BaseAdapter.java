/*
 * Serves as a base for list adapters, giving them two shared image option sets, the image loader
 * singleton and a thread pool. Its own list methods report zero items and return null views, so a
 * subclass must override them to show anything.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseAdapter extends android.widget.BaseAdapter {

    /**
     * Static and shared by all subclasses. Product images show the normal placeholder while
     * loading, on failure or for an empty URI. They are cached on disk but not in memory, and
     * decoded as RGB_565, which uses two bytes per pixel instead of four.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_normal_pic)
            .showImageOnLoading(R.drawable.default_normal_pic)
            .showImageOnFail(R.drawable.default_normal_pic).cacheInMemory(false)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();

    /**
     * Same settings as options, but the placeholder is the default user head image.
     */
    public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_user_head)
            .showImageOnLoading(R.drawable.default_user_head)
            .showImageOnFail(R.drawable.default_user_head).cacheInMemory(false)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Every adapter instance creates its own pool of five threads.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
