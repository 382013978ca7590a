/*
 * Shows one thumbnail per Compose.ComposeItemChildList entry, loading goods_thumb through the
 * shared ImageLoader; a recycled cell is refilled rather than inflated again.
 */
package com.garvotec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.Compose;

import java.util.List;

/**
 * 购物车结算弹窗里一组商品的横向缩略图。
 */
public class ShoppingCartConfirmHListGoodsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference; the count and cells follow whatever the list holds when the view asks.
	 */
	private List<Compose.ComposeItemChildList> list;

	public ShoppingCartConfirmHListGoodsAdapter(Context context, List<Compose.ComposeItemChildList> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.lmall_mall_goods_gv_items, null);
		}
		// Looked up on every call because there is no holder; displayImage replaces whatever a
		// reused cell showed before.
		ImageView goodsIV = (ImageView) convertView.findViewById(R.id.goods_iv);
		ImageLoader.getInstance().displayImage(list.get(position).goods_thumb, goodsIV);
		return convertView;
	}
}
