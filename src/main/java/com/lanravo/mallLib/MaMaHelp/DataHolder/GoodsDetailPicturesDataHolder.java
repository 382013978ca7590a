/*
 * Shows one goods picture per item in a zoomable PhotoView, loading it from the URL given as the
 * item's data while a progress bar shows the percent loaded. onCreateView inflates the page,
 * starts the load, wires a long-press that writes the shown bitmap to external storage as a PNG
 * and a tap that closes the host Activity, then caches the PhotoView and progress bar in a
 * ViewHolder. onUpdateView reads those two views back from the tag and repeats the same load and
 * listener setup for the new URL, so a change to one method has to be copied into the other.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.mallLib.view.MyProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GoodsDetailPicturesDataHolder extends DataHolder{

    /**
     * At least one DisplayImageOptions must be passed, since both bind paths read
     * getDisplayImageOptions()[0].
     */
    public GoodsDetailPicturesDataHolder(Object data, DisplayImageOptions... displayImageOptions) {
        super(data, displayImageOptions);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        // The data must be a String URL; any other type fails this cast.
        final String url = (String) data;
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_pictures_item, null);
        final PhotoView iv = (PhotoView) view.findViewById(R.id.ivIcon);

        final MyProgressBar pb = (MyProgressBar) view.findViewById(R.id.pb);
        // Success, failure and cancellation each hide the progress bar and make the image visible,
        // so the spinner never stays over a finished or abandoned load.
        ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions()[0], new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ImageView iv = (ImageView)view;
                        // The loaded bitmap is set explicitly on the view passed to the callback.
                        iv.setImageBitmap(loadedImage);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        ImageView iv = (ImageView)view;
                        // On failure a local drawable replaces the image so the page is not left
                        // blank.
                        iv.setImageResource(R.drawable.lmall_goodspicloadingsamll);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        ImageView iv = (ImageView)view;
                        // Cancellation gets the same local drawable as failure.
                        iv.setImageResource(R.drawable.lmall_goodspicloadingsamll);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }
                }
                , new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converting to double avoids integer division, which would give 0 until
                        // the load finished; e.g. 512 of 2048 bytes gives 0.25. A total of 0
                        // yields NaN or Infinity instead of an exception.
                        double loadedBytes = current*1.0;
                        double totalBytes = total*1.0;
                        double fraction = loadedBytes / totalBytes;
                        // The percent formatter multiplies by 100 and rounds to a whole number in
                        // the default locale, e.g. 0.25 becomes "25%", and the result is passed to
                        // the bar as text.
                        pb.setProgress(NumberFormat.getPercentInstance().format(fraction));
                    }
                })

        ;
        // Long press saves the shown picture to external storage, once per timestamped file
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Drawable icon = iv.getDrawable();
                // Only a BitmapDrawable can be written out; a null drawable or any other Drawable
                // type gets the failure toast.
                if (icon instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) icon;
                    Bitmap mBitmap = bd.getBitmap();
                    if (mBitmap != null) {
                        File sdCardDir = Environment
                                .getExternalStorageDirectory();
                        // The folder sits under the external storage root, built by string
                        // concatenation of that root's path.
                        String path = sdCardDir + "/lmbang/savePic";
                        File saveDir = new File(path);
                        // The name is the current time in milliseconds plus ".png", so each long
                        // press normally produces a new file.
                        File picFile = new File(
                                saveDir,
                                System.currentTimeMillis() + ".png");
                        // The result of mkdirs is not checked; if the folder cannot be made, the
                        // FileOutputStream throws FileNotFoundException and the failure toast is
                        // shown.
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        // If a file of that name already exists, the write is skipped, but the
                        // scan broadcast and success toast below still run.
                        if (!picFile.exists()) {
                            try {
                                FileOutputStream picOut = new FileOutputStream(
                                        picFile);
                                try {
                                    // PNG is lossless, so Bitmap.compress ignores the 90 quality
                                    // value here.
                                    mBitmap.compress(Bitmap.CompressFormat.PNG,
                                            90, picOut);
                                    picOut.flush();
                                } finally {
                                    // The inner finally closes the stream even when compress or
                                    // flush throws; an IOException from close also reaches the
                                    // catch below.
                                    picOut.close();
                                }
                            } catch (FileNotFoundException e) {
                                // Both catch paths return early after the failure toast, so no
                                // media scan or success message follows a failed write.
                                e.printStackTrace();
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                return true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        Uri data = Uri.parse("file://" + picFile.getPath());
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
                        Toast.makeText(context,
                                "下载完成，请到lmbang/savePic/下查看" + picFile.getName(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press in every branch, including failures.
                return true;
            }
        });

        // The order iv then pb is what onUpdateView relies on when it reads index 0 and index 1.
        ViewHolder holder = new ViewHolder(iv,pb);
        view.setTag(holder);

        // A tap on the photo finishes the hosting screen only when the context is an Activity;
        // with any other context the tap does nothing.
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(context instanceof Activity){
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        });

        return view;
    }

    /**
     * Reused pages get a fresh load and freshly set listeners that replace those from
     * onCreateView; the listeners use the PhotoView from the tag, not the one captured at
     * creation.
     */
    @Override
    public void onUpdateView(final  Context context, int position, View view, Object data) {
        final String url = (String) data;
        ViewHolder holder = (ViewHolder) view.getTag();
        // These indexes match the ViewHolder built in onCreateView.
        final PhotoView iv = (PhotoView) holder.getParams()[0];

        final MyProgressBar pb = (MyProgressBar) holder.getParams()[1];
        // The callbacks match those in onCreateView: whatever the load outcome, the progress bar
        // is hidden and a bitmap or the local drawable is shown.
        ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions()[0], new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ImageView iv = (ImageView)view;
                        iv.setImageBitmap(loadedImage);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        ImageView iv = (ImageView)view;
                        iv.setImageResource(R.drawable.lmall_goodspicloadingsamll);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        ImageView iv = (ImageView)view;
                        iv.setImageResource(R.drawable.lmall_goodspicloadingsamll);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }
                }
                , new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Same double-based fraction as in onCreateView, e.g. 300 of 1200 bytes
                        // gives 0.25, shown as "25%".
                        double loadedBytes = current*1.0;
                        double totalBytes = total*1.0;
                        double fraction = loadedBytes / totalBytes;
                        pb.setProgress(NumberFormat.getPercentInstance().format(fraction));
                    }
                })
        ;
        // Long press saves the shown picture to external storage, once per timestamped file
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Drawable icon = iv.getDrawable();
                if (icon instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) icon;
                    Bitmap mBitmap = bd.getBitmap();
                    if (mBitmap != null) {
                        File sdCardDir = Environment
                                .getExternalStorageDirectory();
                        String path = sdCardDir + "/lmbang/savePic";
                        File saveDir = new File(path);
                        File picFile = new File(
                                saveDir,
                                System.currentTimeMillis() + ".png");
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        // As in onCreateView, an existing file skips the write but still triggers
                        // the scan and the success toast.
                        if (!picFile.exists()) {
                            try {
                                FileOutputStream picOut = new FileOutputStream(
                                        picFile);
                                try {
                                    mBitmap.compress(Bitmap.CompressFormat.PNG,
                                            90, picOut);
                                    picOut.flush();
                                } finally {
                                    picOut.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                return true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        Uri data = Uri.parse("file://" + picFile.getPath());
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
                        Toast.makeText(context,
                                "下载完成，请到lmbang/savePic/下查看" + picFile.getName(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
                // True consumes the long press whether or not the save succeeded.
                return true;
            }
        });

        // The tap-to-close behaviour is set again so the reused view closes its own host Activity.
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(context instanceof Activity){
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        });
    }

}
