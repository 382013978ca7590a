/*
 * Builds one slide for an image slider. It inflates a layout, stores the item's tag and position
 * on the root view, and binds the view through the base class. It then loads the image at getUrl()
 * asynchronously with Universal Image Loader. A centered placeholder shows while loading and after
 * a failure, and the loaded bitmap is stretched to fill the image view once it arrives.
 */
package com.lanravo.mallLib.view.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class TextSliderView extends BaseSliderView{
	
	private int index = 0;
	private Object tag;
	public TextSliderView(Context context,Object tag,int index) {
		super(context);
		this.tag = tag;
		this.index = index;
	}
	
	
	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.lmall_slider_render_type_text, null);
		// The tag and index go on the root view under two separate ids, so any code holding the
		// view can read back which item and position the slide shows.
		v.setTag(R.id.tag_first, tag);
		v.setTag(R.id.tag_second, index);
		ImageView target = (ImageView)v.findViewById(R.id.daimajia_slider_image);
		bindEventAndShow(v, target);
		ImageLoader.getInstance().displayImage(getUrl(), target, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				ImageView iv = (ImageView)view;
				// CENTER keeps the placeholder at its natural size instead of stretching it like
				// the real image.
				iv.setScaleType(ImageView.ScaleType.CENTER);
				iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				ImageView iv = (ImageView)view;
				iv.setScaleType(ImageView.ScaleType.CENTER);
				iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The placeholder is replaced only by a non-null bitmap with a positive width;
				// otherwise the loading image stays visible.
				if (loadedImage != null && loadedImage.getWidth() > 0) {
					ImageView iv = (ImageView)view;
					// FIT_XY fills the whole view and ignores the bitmap's aspect ratio.
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageBitmap(loadedImage);
				}
			}
			
		});
		return v;
	}
}
