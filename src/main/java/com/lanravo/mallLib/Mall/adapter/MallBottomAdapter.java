/*
 * Supplies one image cell per MallBottomNormalItem, loading each logo through Universal Image
 * Loader. A tap records an ad string through Tools and then navigates: jump_type "15" opens
 * GenericActivity with a "GoodsDetailBrand" Action for the brand id in jump_link, and any other
 * type goes to GotoPageUtil.mallGotoPage.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomNormalItem;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.Utilities;

import java.util.List;

public class MallBottomAdapter extends BaseAdapter {

	private List<MallBottomNormalItem> categBottomList;
	private Context mContext;
	/**
	 * Built once per adapter with a loading placeholder image and shared by every cell.
	 */
	private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(
			R.drawable.lmall_goodspicloadinglit, true, true);

	public MallBottomAdapter(Context context, List<MallBottomNormalItem> data) {
		this.categBottomList = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks getItem or getView for a position.
		return categBottomList == null ? 0 : categBottomList.size();
	}

	@Override
	public Object getItem(int position) {
		return categBottomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lmall_mall_lamall_fragment_bottom_item_child, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_category_item);
			// FIT_CENTER scales the logo to fit the cell and keeps its aspect ratio.
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		final MallBottomNormalItem category = categBottomList.get(position);
		if (!TextUtils.isEmpty(category.logo)) {
			// The image view's tag holds the URL it last loaded. A recycled view already showing
			// this logo is not loaded again, which avoids a flicker back to the placeholder.
			if (!category.logo.equals(holder.imageView.getTag())) {
				holder.imageView.setTag(category.logo);
				ImageLoader.getInstance().displayImage(category.logo, holder.imageView, mDefalutOptions);
			}
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is recorded one-based. For position 0, bid "12" and jump_link "x",
				// the string is "common |1|12|1|x".
				Tools.collectMamaMallAdStringData(mContext, "common |" + (position + 1) + "|" + category.bid + "|1|" + category.jump_link);
				if ("15".equals(category.jump_type)) {
					Action action = new Action();
					action.type = "GoodsDetailBrand";
					action.put("From", "GoodsDetailBrand");
					// For type "15", jump_link is read as a brand id, and the item name becomes
					// the activity's title extra.
					action.put("brandId", category.jump_link);
					Intent intent = new Intent(mContext, GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", category.name);
					intent.putExtra("android.intent.extra.ACTION", action);
					mContext.startActivity(intent);
				} else {
					GotoPageUtil.mallGotoPage(mContext, category.jump_type, category.jump_link, null);
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		private ImageView imageView;
	}

}
