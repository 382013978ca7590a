/*
 * Shows a grid of goods thumbnails, one cell per ShoppingCarList entry, loading each goods_thumb
 * through the Universal Image Loader singleton. A cell is inflated only when convertView is null.
 * Otherwise the recycled view and its ViewHolder, read back from the tag, are reused.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;

import java.util.List;

public class MallOrderGoodsAdapter extends BaseAdapter {

	private List<ShoppingCarList> shoppingCarLists;
	private Context mContext;
	/**
	 * Taken once per adapter from the library's shared instance.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MallOrderGoodsAdapter(Context mContext,
			List<ShoppingCarList> shoppingCarLists) {
		this.mContext = mContext;
		this.shoppingCarLists = shoppingCarLists;
	}

	@Override
	public int getCount() {
		return shoppingCarLists.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCarLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.lmall_mall_goods_gv_items, null);
			holder = new ViewHolder();
			holder.goodsIV = (ImageView) view.findViewById(R.id.goods_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// 商品
		ShoppingCarList shoppingCarList = shoppingCarLists.get(position);
		String path = shoppingCarList.goods_thumb;
		// The image is set on every bind, so a recycled cell shows this position's picture rather
		// than the previous one.
		imageLoader.displayImage(path, holder.goodsIV);
		return view;
	}

	static class ViewHolder {
		ImageView goodsIV;
	}

}
