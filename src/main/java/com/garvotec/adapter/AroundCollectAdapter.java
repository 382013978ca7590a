/*
 * Binds collected products to rows of the aroundcollectitem layout, each with a picture, price,
 * name and a selection checkbox. The checkbox shows only when isshow is "1", and its state mirrors
 * the bean's isdelete field, which the listener writes back, so selection survives row recycling.
 * Unchecking also calls the static AroundCollectFragement.changecheckBox. Tapping a row opens
 * GoodsDetailActivity for that product's product_id.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.ProductBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.AroundCollectFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class AroundCollectAdapter extends BaseAdapter {

	private ArrayList<ProductBean> arraylist;
	private Context context;
	public AroundCollectAdapter(ArrayList<ProductBean> arraylist, Context context) {
		this.arraylist = arraylist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aroundcollectitem, null);
			viewHolder = new ViewHolder();
			viewHolder.performImageView = (ImageView) convertView
					.findViewById(R.id.perform_imageView1);
			viewHolder.priceTextView = (TextView) convertView
					.findViewById(R.id.pricetextView3);
			viewHolder.titletextView = (TextView) convertView
					.findViewById(R.id.titletextView1);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(viewHolder);
			// Layout params are set only when the row is inflated, so a recycled row keeps this
			// fixed height from the dimension resource.
			int height = context.getResources().getDimensionPixelSize(R.dimen.aroundcollectitem_height);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductBean productBean = arraylist.get(position);
		// Any value other than "1", including one StringUtils.isEmpty reports empty, hides the box
		// with GONE so it takes no space.
		if(!StringUtils.isEmpty(productBean.isshow)&&productBean.isshow.equals("1")){
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// detach the listener of a recycled row before restoring the check state
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		if(!StringUtils.isEmpty(productBean.isdelete)&&productBean.isdelete.equals("1")){
			viewHolder.checkBox.setChecked(true);
			
		}else{
			viewHolder.checkBox.setChecked(false);
		}
		// The listener is replaced on every bind because it captures this position's productBean.
		// A listener left from an earlier binding would write to a different product.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					productBean.isdelete="1";
				}
				else{
					productBean.isdelete="0";
					// Only the unchecking path calls the fragment; checking changes the bean
					// alone.
					AroundCollectFragement.changecheckBox();
				}
			}
		});

		imageLoader.displayImage(productBean.pic, viewHolder.performImageView,
				options);
		convertView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("goodsId",productBean.product_id);
				// Starting an activity from a context that is not an Activity requires this
				// new-task flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// Equal low and high prices show one value; otherwise a range is shown, e.g. low "10" and
		// high "25" give "10-25".
		if(productBean.high_price.equals(productBean.low_price)){
			viewHolder.priceTextView.setText(productBean.high_price);
		}
		else{
			viewHolder.priceTextView.setText(productBean.low_price+"-"+productBean.high_price);
		}
		viewHolder.titletextView.setText(productBean.product_name);

		return convertView;
	}

	class ViewHolder {
		private ImageView performImageView;
		private TextView titletextView, timeTextView, priceTextView;
		private CheckBox checkBox;
	}
}
