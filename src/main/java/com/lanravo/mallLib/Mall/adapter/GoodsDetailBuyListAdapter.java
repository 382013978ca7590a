/*
 * Shows purchase records for a goods item, or a single placeholder row when the isEmpty flag is
 * nonzero. The flag is set once in the constructor, and getView reads it to choose between the
 * record layout and the placeholder layout.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailsBuyList;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.List;

public class GoodsDetailBuyListAdapter extends android.widget.BaseAdapter {

	private Context mContext = null;
	
	private LayoutInflater inflater = null;
	/**
	 * This field holds only one holder, which getView reassigns on every call.
	 */
	private ViewHolder holder = null;
	private List<GoodsDetailsBuyList> goodsList;
	private int isEmpty = 0;
	
	public GoodsDetailBuyListAdapter(Context mContext,List<GoodsDetailsBuyList> goodsList,int isEmpty) {
		this.mContext = mContext;
		this.isEmpty = isEmpty;
		inflater = LayoutInflater.from(this.mContext);
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 1 row when isEmpty is nonzero and 0 rows otherwise. A
		// non-empty list always gives its own size.
		return (goodsList == null || goodsList.size() == 0) ? (isEmpty != 0 ? 1 : 0) : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// The placeholder branch leaves all holder fields unset, and the code below does not
			// touch them when isEmpty is nonzero.
			if(isEmpty == 0){
				convertView = inflater.inflate(R.layout.lmall_goods_details_buylist_item, null);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_pay_date_time = (TextView) convertView.findViewById(R.id.tv_pay_date_time);
				holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
				holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
				holder.tv_bbbirthday = (TextView) convertView.findViewById(R.id.tv_bbbirthday);
				holder.tv_goods_attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			}else{
				convertView = inflater.inflate(R.layout.lmall_goodsdetail_buy_list_empty, null);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(isEmpty == 0){
			GoodsDetailsBuyList goodsDetailsBuyList = goodsList.get(index);
			holder.tv_nickname.setText(goodsDetailsBuyList.nickname);
			holder.tv_goods_num.setText(goodsDetailsBuyList.goods_number);
			holder.tv_bbbirthday.setText(goodsDetailsBuyList.bbbirthday);
			// goods_attr is shown only when StringUtils.isEmpty rejects it; otherwise the view is
			// hidden.
			if(!StringUtils.isEmpty(goodsDetailsBuyList.goods_attr)){
				holder.tv_goods_attr.setText(goodsDetailsBuyList.goods_attr);
				holder.tv_goods_attr.setVisibility(View.VISIBLE);
			}else{
				holder.tv_goods_attr.setVisibility(View.GONE);
			}
			// Clear both fields first so that a recycled row does not keep the previous record's
			// time if parsing fails.
			holder.tv_pay_date_time.setText("");
			holder.tv_pay_time.setText("");
			try{
				// pay_time is split on a space, so "A B" puts "A" in the date field and "B" in the
				// time field. If there is no second part, or pay_time is null, an exception is
				// thrown and silently caught, which leaves the blanks set above.
				holder.tv_pay_date_time.setText(goodsDetailsBuyList.pay_time.split(" ")[0]);
				holder.tv_pay_time.setText(goodsDetailsBuyList.pay_time.split(" ")[1]);
			}catch(Exception e){}
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_nickname;
		private TextView tv_pay_date_time;
		private TextView tv_pay_time;
		private TextView tv_goods_num;
		private TextView tv_bbbirthday;
		private TextView tv_goods_attr;
	}
}
