/*
 * Builds the banner carousel row of a list: one slide per SpecialSellingAd in the data, plus a row
 * of indicator dots kept in step with the current page. onCreateView inflates the row, fills the
 * slider and the dot strip from the same list, and registers this holder as every slide's click
 * listener. Page changes light the matching dot and send an impression record, while onSliderClick
 * opens either a web page or a mall page. The context saved in onCreateView is the one
 * onSliderClick later uses, so a click depends on that call having run.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.ViewPagerEx;
import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.SpecialSellingAd;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.slider.SliderLayout;
import com.lanravo.mallLib.view.slider.TextSliderView;

import java.util.ArrayList;

public class SpecialSellingAdDataHolder extends DataHolder implements BaseSliderView.OnSliderClickListener {
	public SliderLayout mDemoSlider;
	/**
	 * Saved by onCreateView and used by the page listener and onSliderClick to send records and
	 * start activities.
	 */
	private Context		mContext;

	public SpecialSellingAdDataHolder(Object mData, DisplayImageOptions mImageOptions) {
		super(mData, mImageOptions);
	}

	@Override
	public View onCreateView(final Context context, final int position, final Object data) {
		mContext = context;
		View convertView = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_item_ad, null);
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_item_ad_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

		mDemoSlider = (SliderLayout) convertView.findViewById(R.id.slider);
		final LinearLayout llPoint = (LinearLayout) convertView.findViewById(R.id.llPoint);
		// The data must be an ArrayList of SpecialSellingAd; slide i and dot i both come from
		// element i.
		final ArrayList<SpecialSellingAd> banners = (ArrayList<SpecialSellingAd>) data;

		Resources r = context.getResources();
		int pointW = r.getDimensionPixelSize(R.dimen.tryout_center_essence_ad_point_width);
		int pointMargin = r.getDimensionPixelSize(R.dimen.lmall_specialselling_item_ad_point_margin);
		// Starts at -1 and is incremented first in the loop, so the first banner gets index 0.
		int index = -1;
		for (SpecialSellingAd banner : banners) {
			index++;
			ImageView iv = new ImageView(context);
			llPoint.addView(iv);
			// The params are read only after addView, because LinearLayout supplies
			// LinearLayout.LayoutParams when it adds a child that has none; read before that, they
			// would be null.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
			lp.setMargins(pointMargin, 0, pointMargin, 0);
			lp.height = pointW;
			lp.width = pointW;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.lmall_specialselling_ad_point_hollow);

			// onSliderClick expects the slide's view to carry this banner under tag_first and this
			// index as an Integer under tag_second.
			TextSliderView textSliderView = new TextSliderView(context, banner, index);
			textSliderView.image(banner.ad_img).setScaleType(BaseSliderView.ScaleType.Fit);
			mDemoSlider.addSlider(textSliderView);
			textSliderView.setOnSliderClickListener(SpecialSellingAdDataHolder.this);
		}
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mDemoSlider.setDuration(3200);
		mDemoSlider.getViewPager().setOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// The dot to fill comes from the slider's current position; e.g. with three
				// banners and cur 1, dot 1 goes solid and dots 0 and 2 go hollow.
				int cur = mDemoSlider.getCurrentPosition();
				int len = llPoint.getChildCount();
				for (int i = 0; i < len; i++) {
					ImageView iv = (ImageView) llPoint.getChildAt(i);
					if (cur == i) {
						SpecialSellingAd banner = banners.get(cur);
						// Impression record: "bigger", the 1-based page pos, the ad id, 0, then
						// the ad link; e.g. pos 0 reports bigger|1|ad_id|0|ad_link.
						String ad_result = "bigger|" + (pos + 1) + "|" + banner.ad_id + "|" + 0 + "|"
								+ banner.ad_link;
						Tools.collectMamaMallAdStringData(mContext, ad_result);
						iv.setImageResource(R.drawable.lmall_specialselling_ad_point_solid);
					} else {
						iv.setImageResource(R.drawable.lmall_specialselling_ad_point_hollow);
					}
				}
			}
		});
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, final View convertView, final Object data) {
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public boolean getNoClear() {
		return true;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		if(slider != null) {
			// Both tags must be present on the slide's view: the banner under tag_first and an
			// Integer index under tag_second.
			SpecialSellingAd banner = (SpecialSellingAd) slider.getView().getTag(R.id.tag_first);
			int index = (Integer) slider.getView().getTag(R.id.tag_second);
			String jump_page = banner.jump_page;
			String jump_type = banner.jump_type;
			String jump_value = banner.jump_value;
			// Jump type "2" opens WebActivity with jump_value under the "url" extra and sends no
			// record; every other type sends a click record and routes through GotoPageUtil with
			// the banner's typeid and ad_link.
			if ("2".equals(jump_type)) {
				Intent intent = new Intent(mContext, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", jump_value);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				String type = banner.typeid;
				if ("lamall".equals("lamall")) {
					// Click record: the same fields as the impression, with the 1-based slide
					// index and 1 in the fourth field.
					String adresult = "bigger|" + (index + 1) + "|" + banner.ad_id + "|" + 1 + "|" + banner.ad_link;
					Tools.collectMamaMallAdStringData(mContext, adresult);
				}
				GotoPageUtil.mallGotoPage(mContext, type, banner.ad_link, null);
			}
		}
	}
}
