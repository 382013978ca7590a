/*
 * Supplies one stretched image cell per MallBottomRecommendItem, loading each logo through
 * Universal Image Loader. A tap records a "hit" ad string through Tools and always hands jump_type
 * and jump_link to GotoPageUtil.mallGotoPage.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomRecommendItem;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.Utilities;

import java.util.List;

public class MallCenterAdapter extends BaseAdapter {

	private List<MallBottomRecommendItem> categCenterList;
	private Context mContext;
	private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(
			R.drawable.lmall_goodspicloadinglit, true, true);

	
	public MallCenterAdapter(Context context, List<MallBottomRecommendItem> data) {
		this.categCenterList = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never reached for it.
		return categCenterList == null ? 0 : categCenterList.size();
	}

	@Override
	public Object getItem(int position) {
		return categCenterList.get(position);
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
					R.layout.lmall_mall_lamall_fragment_center_item_child, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_category_item);
			// FIT_XY fills the whole cell and may distort the logo's aspect ratio.
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		final MallBottomRecommendItem category = categCenterList.get(position);
		if (!TextUtils.isEmpty(category.logo)) {
			// The tag remembers the loaded URL, so a recycled view that already shows this logo is
			// not reloaded.
			if (!category.logo.equals(holder.imageView.getTag())) {
				holder.imageView.setTag(category.logo);
				ImageLoader.getInstance().displayImage(category.logo, holder.imageView, mDefalutOptions);
			}
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the one-based position and the item's id. For position 2, id "7" and link
				// "y", the string is "hit |3|7|1|y".
				Tools.collectMamaMallAdStringData(mContext, "hit |" + (position + 1) + "|" + category.id + "|1|" + category.jump_link);
				GotoPageUtil.mallGotoPage(mContext, category.jump_type, category.jump_link, null);
			}
		});
		return convertView;
	}

	class ViewHodler {
		private ImageView imageView;
	}

}
