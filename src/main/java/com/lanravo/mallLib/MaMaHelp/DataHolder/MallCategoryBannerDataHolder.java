/*
 * Binds one category banner image from a GoodsCategory. onCreateView inflates the item, keeps its
 * ImageView in a ViewHolder tag and calls onUpdateView. onUpdateView loads ad_pic through the
 * shared mListener and attaches a click only when ad_enabled is "1". That click records an event
 * and navigates through GotoPageUtil. mListener shows a centered placeholder while loading or
 * after failure and stretches the loaded bitmap over the view.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

public class MallCategoryBannerDataHolder extends DataHolder {

	public MallCategoryBannerDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_category_banner_item, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		ViewHolder holder = new ViewHolder(ivIcon);
		view.setTag(holder);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView, Object data) {
		final GoodsCategory category = (GoodsCategory) data;
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Index 0 is the only view placed in the holder by onCreateView.
		ImageView iv = (ImageView) holder.getParams()[0];
		
		// With an empty ad_pic no load starts; any pending load is cancelled and the image cleared.
		if(!TextUtils.isEmpty(category.ad_pic)) {
			ImageLoader.getInstance().displayImage(category.ad_pic, iv, mListener);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageDrawable(null);
		}
		
		// Only the exact string "1" enables the click; otherwise the listener is removed so a
		// reused view does not open the previous category's target.
		if("1".equals(category.ad_enabled)){
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						if ("lamall".equals("lamall")) {
							Tools.collectMamaMallAdStringData(context, "banner| ");
						}
						// Navigation uses the category's typeid and ad_link, with null as the last
						// argument.
						GotoPageUtil.mallGotoPage(context, category.typeid, category.ad_link, null);
				}
			});
		} else {
			iv.setOnClickListener(null);
		}
	}
	
	/**
	 * One listener per holder is shared by every bind; it acts only on the view passed to each
	 * callback, so it holds no per-item state.
	 */
	ImageLoadingListener mListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView iv = (ImageView) view;
			// Each callback sets its own scale type, so a view that showed a stretched image
			// reverts to a centered placeholder when reused.
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			ImageView iv = (ImageView) view;
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView iv = (ImageView) view;
			// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageBitmap(loadedImage);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};

	@Override
	public int getType() {
		return 2;
	}
}
