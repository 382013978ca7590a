/*
 * Feeds a list of top mall categories into an AdapterView, one row per category showing its name
 * and image. getView inflates a row or recycles one through its holder, binds the category at that
 * position, and makes a tap on the image record a tap event and then open the category's jump
 * target.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.MallTopCategory;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.Utilities;

import java.util.List;

public class MallTopAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallTopCategory> categTopList;
	/**
	 * Shared by every row; the loading drawable is shown while a category image is being fetched.
	 */
	private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
	public MallTopAdapter (Context mContext,List<MallTopCategory> categTopList) {
		this.categTopList = categTopList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return categTopList == null ? 0 : categTopList.size();
	}

	@Override
	public Object getItem(int position) {
		return categTopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView==null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_mall_lamall_fragment_top_item_child, null);
			holder.titleTextView = (TextView)convertView.findViewById(R.id.txt_category_name);
			holder.imageView = (ImageView)convertView.findViewById(R.id.iv_category_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		final MallTopCategory category = categTopList.get(position);
		holder.titleTextView.setText(category.cat_name);
		// The URL is kept as the ImageView's tag, so a recycled row that already shows the same
		// image is not loaded again; an empty URL starts no load.
		if (!TextUtils.isEmpty(category.cat_img)&&!category.cat_img.equals(holder.imageView.getTag())) {
			holder.imageView.setTag(category.cat_img);
			ImageLoader.getInstance().displayImage(category.cat_img, holder.imageView, mDefalutOptions);
		}
		// The listener is replaced on each bind so it captures this row's position and category,
		// not those of the row the view showed before. For position 0 and cat_id 12 the logged
		// string is "button|1|12|1|" followed by jump_link.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//收集统计
				Tools.collectMamaMallAdStringData(mContext, "button"+"|"+(position+1+"")+"|"+category.cat_id+"|1|"+category.jump_link);
				//跳转页面
				GotoPageUtil.mallGotoPage(mContext, category.jump_type, category.jump_link, null);
			}
		});
			
		return convertView;
	}

	class ViewHodler{

		private TextView titleTextView;
		private ImageView imageView;

	}

}
