/*
 * Fills a row of four image slots with up to four Country entries, each showing the entry's ad
 * image and opening a web page on click when its jump type is "2". onCreateView inflates the
 * layout, stores the four ImageViews in a ViewHolder tag and hands the binding to onUpdateView,
 * which also rebinds a recycled row. When an image finishes loading, mListener resizes its slot to
 * half the screen width at the bitmap's aspect ratio. The context field set in onUpdateView is
 * shared by the click handlers and the listener.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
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
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.Country;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class SpecialSellingCountyDataHolder extends DataHolder {

	public SpecialSellingCountyDataHolder(Object mData, DisplayImageOptions mImageOptions) {
		super(mData, mImageOptions);
	}

	@Override
	public View onCreateView(final Context context, final int position, final Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.qqw_county_four, null);
		ImageView county1 = (ImageView) view.findViewById(R.id.county1);
		ImageView county2 = (ImageView) view.findViewById(R.id.county2);
		ImageView county3 = (ImageView) view.findViewById(R.id.county3);
		ImageView county4 = (ImageView) view.findViewById(R.id.county4);
		// Order matters: onUpdateView reads the slots back from params 0 to 3 in this same order.
		ViewHolder viewHolder = new ViewHolder(county1, county2, county3, county4);
		view.setTag(viewHolder);

		onUpdateView(context, position, view, data);
		return view;
	}

	/**
	 * Set on each onUpdateView and read later by the listener and click handlers, so it holds the
	 * context of the latest bind.
	 */
	private Context context;

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		this.context = context;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] params = viewHolder.getParams();

		ImageView county1 = (ImageView) params[0];
		ImageView county2 = (ImageView) params[1];
		ImageView county3 = (ImageView) params[2];
		ImageView county4 = (ImageView) params[3];
		final ImageView[] countys = { county1, county2, county3, county4 };
		int index = 0;
		ArrayList<Country> tops = (ArrayList<Country>) data;
		for (final Country top : tops) {
			// Entries past the fourth are skipped; index counts only the slots that were filled.
			if (index < 4) {
				final ImageView county = countys[index];
				// Uses the first of the holder's display options; mListener resizes the slot once
				// the load completes.
				ImageLoader.getInstance().displayImage(top.ad_img, county, getDisplayImageOptions()[0], mListener);
				county.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String jump_page = top.jump_page;
						String jump_type = top.jump_type;
						String jump_value = top.jump_value;
						// Only jump type "2" acts on a click: it opens WebActivity with jump_value
						// as the "url" extra.
						if ("2".equals(jump_type)) {
							Intent intent = new Intent(SpecialSellingCountyDataHolder.this.context, WebActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", jump_value);
							intent.putExtras(bundle);
							SpecialSellingCountyDataHolder.this.context.startActivity(intent);
						}
					}
				});
				index++;
			}
		}
		// Slots left over when fewer than four entries arrive are reset, with any pending load
		// cancelled and the image and click listener cleared, so a reused row shows nothing stale;
		// e.g. two entries reset slots 2 and 3.
		for (; index < 4; index++) {
			ImageLoader.getInstance().cancelDisplayTask(countys[index]);
			countys[index].setImageDrawable(null);
			countys[index].setOnClickListener(null);
		}
	}

	@Override
	public int getType() {
		return 12;
	}

	ImageLoadingListener mListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Zero-width bitmaps are skipped, since the width is the divisor of the height below.
			if (view != null && loadedImage != null && loadedImage.getWidth() > 0) {
				Point pt = Tools.getScreenSize(context);
				final int width = pt.x / 2;
				ImageView img = (ImageView) view;
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				if (lp != null) {
					lp.width = width;
					// Multiplies before dividing to keep precision; a 1080 px wide screen and a
					// 300x200 bitmap give width 540 and height 540*200/300 = 360.
					lp.height = width * loadedImage.getHeight() / loadedImage.getWidth();
				}
				img.requestLayout();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

}
