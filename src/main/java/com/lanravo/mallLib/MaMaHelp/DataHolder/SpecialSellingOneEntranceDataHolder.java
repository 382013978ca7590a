/*
 * Shows one full-width ad banner row from a SpecialSellingAd. onCreateView sets a fixed height and
 * tags a ViewHolder holding the single image. It then calls onUpdateView, which loads the image
 * and sets the click. A click records the banner, using the index given at construction, and then
 * navigates by the ad's typeid and ad_link.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.SpecialSellingAd;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

/**
 * 在线专题
 *
 */
public class SpecialSellingOneEntranceDataHolder extends DataHolder {

	/**
	 * Fixed per holder at construction and used instead of the adapter position argument in the
	 * click record.
	 */
	private int index;

	public SpecialSellingOneEntranceDataHolder(Object object, DisplayImageOptions displayImageOptions, int index) {
		super(object, displayImageOptions);
		this.index = index;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_oneentrance_item, null);
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_oneentrance_item_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
		ViewHolder holder = new ViewHolder(icon);
		view.setTag(holder);
		// Initial binding reuses the update path, so a created view and a recycled one bind the
		// same way.
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		final SpecialSellingAd specialSellingAd = (SpecialSellingAd) data;
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView icon = (ImageView) views[0];
		if (!TextUtils.isEmpty(specialSellingAd.ad_new_img)) {
			ImageLoader.getInstance().displayImage(specialSellingAd.ad_new_img, icon, getDisplayImageOptions()[0]);
		} else {
			// An empty image URL shows the placeholder drawable; no load is started.
			icon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("lamall".equals("lamall")) {
					// For index 2, ad_id "15" and ad_link "x" the record is "banner|2|15|1|x"; the
					// 1 marks a click.
					String data_collection = "banner|" + index + "|" + specialSellingAd.ad_id + "|1|" + specialSellingAd.ad_link;
					Tools.collectMamaMallAdStringData(context, data_collection);
				}
				GotoPageUtil.mallGotoPage(context, specialSellingAd.typeid, specialSellingAd.ad_link, null);
			}
		});
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean getNoClear() {
		return true;
	}

}
