/*
 * Shows one list row holding two topic images side by side. It takes a list of top-banner entries
 * and routes each by its location code to the left or right image. Each image loads through the
 * shared image loader, and `mListener` resizes each loaded image to half the screen width.
 * `onUpdateView` also sets click-through navigation and records an ad string for each shown entry,
 * and another when it is tapped. `onCreateView` stores both image views in a `ViewHolder` tag,
 * which `onUpdateView` needs in order to find them again.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.ArrayList;

/**
 * 左右两个专题图片的数据管理类
 *
 */
public class SpecialSellingTwoSpecialDataHolder extends DataHolder {

	/**
	 * Set on every `onUpdateView` call so `mListener` can read the screen size; it holds the
	 * context of the latest bind.
	 */
	private Context context;
	
	/**
	 * One listener is shared by both images, so it resizes whichever view the loader passes back.
	 */
	ImageLoadingListener mListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {

			// A zero-width bitmap is skipped, because the width is used as a divisor below.
			if (view != null && loadedImage != null && loadedImage.getWidth() > 0) {
				Point pt = Tools.getScreenSize(context);
				int sW = pt.x/2;

				ImageView img = (ImageView) view;
				ViewGroup.LayoutParams params = view.getLayoutParams();

				if (params != null) {
					params.width = sW;
					// Keeps the aspect ratio with integer math: on a 1080-pixel screen `sW` is
					// 540, so a 300x200 bitmap gets a height of 200*540/300 = 360.
					params.height = loadedImage.getHeight() * sW / loadedImage.getWidth();
				}
				img.requestLayout();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * `options` is read back through `getDisplayImageOptions()[0]` when images are loaded.
	 */
	public SpecialSellingTwoSpecialDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, final int position, Object data) {
		// Binds the new row straight away, so the first display follows the same path as a
		// recycled row.
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_twospecial_item, null);
		ImageView ivLeftSpecial = (ImageView) view.findViewById(R.id.ivLeftSpecial);
		ImageView ivRightSpecial = (ImageView) view.findViewById(R.id.ivRightSpecial);
		ViewHolder holder = new ViewHolder(ivLeftSpecial, ivRightSpecial);
		view.setTag(holder);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, final int position, final View view, Object data) {
		// Saved before the loads start, so the listener can read it when a load completes.
		this.context = context;
		ViewHolder holder = (ViewHolder) view.getTag();
		final View[] params = holder.getParams();
		ImageView ivLeftSpecial = (ImageView) params[0];
		ImageView ivRightSpecial = (ImageView) params[1];
		@SuppressWarnings("unchecked")
		ArrayList<SpecialSelling.SpecialSellingTop> topList = (ArrayList<SpecialSelling.SpecialSellingTop>) data;
		// Entries with a location other than "2" or "3" are ignored; if two entries share a
		// location, the later one wins the image and the click listener.
		for (final SpecialSelling.SpecialSellingTop top : topList) {
			String location = top.location;
			if("2".equals(location)){//专题左边图片
				// With no banner URL, any pending load for this recycled view is cancelled, so an
				// older image cannot arrive later and replace the placeholder.
				if(!TextUtils.isEmpty(top.banner)){
					ImageLoader.getInstance().displayImage(top.banner, ivLeftSpecial, getDisplayImageOptions()[0],
							mListener);
				}else{
					ImageLoader.getInstance().cancelDisplayTask(ivLeftSpecial);
					ivLeftSpecial.setScaleType(ImageView.ScaleType.FIT_XY);
					ivLeftSpecial.setImageResource(R.drawable.lmall_goodspicloadinglit);
				}
				// The listener captures `top`, so a tap navigates with this entry's jump type and
				// link and records a string whose third field is "1".
				ivLeftSpecial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
						if("lamall".equals("lamall")){
							String temp = "left"+"|"+top.top_id+"|"+"1"+"|"+top.jump_link;
							Tools.collectMamaMallAdStringData(context, temp);
						}
					}
				});
				// Recorded on every bind as "left|top_id|0|jump_link"; the "0" marks a display,
				// against "1" for a tap.
				if("lamall".equals("lamall")){
					String temp = "left"+"|"+top.top_id+"|"+"0"+"|"+top.jump_link;
					Tools.collectMamaMallAdStringData(context, temp);
				}
			}else if("3".equals(location)){//专题右边图片
				// Same handling as the left image, for location "3".
				if(!TextUtils.isEmpty(top.banner)){
					ImageLoader.getInstance().displayImage(top.banner, ivRightSpecial, getDisplayImageOptions()[0],
							mListener);
				}else{
					ImageLoader.getInstance().cancelDisplayTask(ivRightSpecial);
					ivRightSpecial.setScaleType(ImageView.ScaleType.FIT_XY);
					ivRightSpecial.setImageResource(R.drawable.lmall_goodspicloadinglit);
				}
				ivRightSpecial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
						if("lamall".equals("lamall")){
							String temp = "right"+"|"+top.top_id+"|"+"1"+"|"+top.jump_link;
							Tools.collectMamaMallAdStringData(context, temp);
						}
					}
				});
				// Display record for the right image, in the form "right|top_id|0|jump_link".
				if("lamall".equals("lamall")){
					String temp = "right"+"|"+top.top_id+"|"+"0"+"|"+top.jump_link;
					Tools.collectMamaMallAdStringData(context, temp);
				}
			}
		}
	}

	@Override
	public int getType() {
		// View-type id the adapter uses to recycle rows; 12 is the two-image topic row.
		return 12;
	}

}
