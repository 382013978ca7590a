/*
 * Shows goods as list rows with a thumbnail, name, sold count, price, struck-through market price
 * and discount, and opens the goods detail screen when a row is tapped. getView reuses rows
 * through ListHolder and rebinds every field from the GoodsDetail at that position, while setList
 * swaps the backing list.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.GoodsDetail;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class GListAdapter extends BaseAdapter {
	
	private ArrayList<GoodsDetail> arrayList;
	private Context context;

	public GListAdapter(ArrayList<GoodsDetail> arrayList,Context context){
		this.arrayList = arrayList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the GoodsDetail at that position.
		return position;
	}
	/**
	 * Only replaces the reference; the list shows the new data only after notifyDataSetChanged is
	 * called.
	 */
	public void setList(ArrayList<GoodsDetail> arrayList){
		this.arrayList = arrayList;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder listHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.goodlistitem, null);
			listHolder = new ListHolder();
			listHolder.head_imageView = (ImageView)convertView.findViewById(R.id.head_imageView);
			listHolder.titleTextView = (TextView)convertView.findViewById(R.id.title_textView);
			listHolder.hassoldTextView = (TextView)convertView.findViewById(R.id.has_sold_textView);
			listHolder.priceTextView = (TextView)convertView.findViewById(R.id.price_textView);
			listHolder.oldpriceTextView = (TextView)convertView.findViewById(R.id.old_price_textView);
			listHolder.discountTextView = (TextView)convertView.findViewById(R.id.discount_textView);
			convertView.setTag(listHolder);
		}else{
			listHolder = (ListHolder)convertView.getTag();
		}
		final GoodsDetail goodsDetail = arrayList.get(position);
		imageLoader.displayImage(goodsDetail.goods_thumb, listHolder.head_imageView, options);
		listHolder.titleTextView.setText(goodsDetail.goods_name);
		// Example: sold_number 12, shop_price 99 and discount 8 show as "已售12件", "¥99" and "8折".
		listHolder.hassoldTextView.setText("已售"+goodsDetail.sold_number+"件");
		listHolder.priceTextView.setText("¥"+goodsDetail.shop_price);
		listHolder.oldpriceTextView.setText("¥"+goodsDetail.market_price);
		listHolder.oldpriceTextView.getPaint().setAntiAlias(true);
		// setFlags replaces all paint flags with anti-aliasing plus strike-through, which draws a
		// line through the market price.
		listHolder.oldpriceTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		listHolder.discountTextView.setText(goodsDetail.discount+"折");
		// Set on each bind so the listener captures the goods at the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailActivity.class);
				// NEW_TASK lets startActivity work from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("mallrefer", "category");
				intent.putExtra("goodsId", goodsDetail.goods_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ListHolder{
		private ImageView head_imageView;
		private TextView titleTextView;
		private TextView hassoldTextView;
		private TextView priceTextView;
		private TextView oldpriceTextView;
		private TextView discountTextView;
	}

}
