/*
 * Feeds an expandable list from a list of OrderGoodsList groups: each group row shows a title and
 * total price, and each child row shows one ShoppingCarList entry from that group's list. Views
 * are reused through convertView, and child rows keep their looked-up views in a ViewHolder stored
 * as the row's tag. Both price fields pass through price(), which fills the goodsdetail_rmb_sign
 * string template. Rows can't be selected, and ids are plain positions.
 */
package com.garvotec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.OrderGoodsList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;

import java.util.List;

/**
 * 确认订单里的商品：每组是一个标题和小计，组下每行一件商品（图、名称、规格、单价、数量）。
 */
public class MallOrderConfirmGoodsListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Held by reference; group and child counts read it live, so changes to it appear once the
	 * list is refreshed.
	 */
	private List<OrderGoodsList> goodsLists;

	public MallOrderConfirmGoodsListAdapter(Context context, List<OrderGoodsList> goodsLists) {
		this.mContext = context;
		this.goodsLists = goodsLists;
	}

	@Override
	public int getGroupCount() {
		return goodsLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose list is null counts as having no children, so only its header row shows.
		List<ShoppingCarList> list = goodsLists.get(groupPosition).list;
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return goodsLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the group's list without a null check, so it relies on the list being non-null
		// whenever getChildrenCount reported a child.
		return goodsLists.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift whenever the list changes, so they can't be stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_order_confirm_goods_group, null);
		}
		OrderGoodsList group = goodsLists.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(group.title);
		((TextView) convertView.findViewById(R.id.tvTotalPrice)).setText(price(group.total_price));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its five views are cached in a holder. A recycled
		// row gets them back from its tag and skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_order_confirm_goods_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppingCarList goods = goodsLists.get(groupPosition).list.get(childPosition);
		ImageLoader.getInstance().displayImage(goods.goods_thumb, holder.ivIcon);
		holder.tvName.setText(goods.goods_name);
		holder.tvAttr.setText(goods.product_attr);
		holder.tvPrice.setText(price(goods.shop_price));
		// Quantity shows with an x in front, so goods_number 3 reads "x3".
		holder.tvNum.setText("x" + goods.goods_number);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Replaces the "{1}" placeholder in the currency template with the amount, or with "0" when
	 * the amount is null. For example, a template of "¥{1}" with a null price would give "¥0".
	 */
	private String price(String price) {
		return mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", price == null ? "0" : price);
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvAttr;
		TextView tvPrice;
		TextView tvNum;
	}
}
