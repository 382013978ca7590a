/*
 * Turns a list of product pairs into rows of a two-column product grid: each outer list element is
 * one row, and its one or two ProductBean entries fill the left and right halves of the
 * memberitemlimit layout. getView inflates or reuses the row, hides the right half, then calls
 * initRight and/or initLeft. Each of those looks up its half's views and hands them to initData,
 * which binds image, badge, price and title and makes that half open GoodsDetailActivity with the
 * product id when tapped.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.ProductBean;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * 会员限时购
 */
public class MemberSpecialLimitAdapter extends BaseAdapter{
	/**
	 * One entry per row; each inner list should hold one or two products, with index 0 on the left
	 * and index 1 on the right.
	 */
	private ArrayList<ArrayList<ProductBean>> arraylist;
	private Context context;
	
	public MemberSpecialLimitAdapter(ArrayList<ArrayList<ProductBean>> arraylist, Context context) {		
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
  class ViewHolder{
	  private TextView timeTextView;
	  private ImageView exclusImageView;
	  private TextView priceTextView;
	  private TextView titletextView;
	  private ImageView performImageView;
  }
	
	
	@Override
	public View getView(int position, View v, ViewGroup g) {
		View view = v;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.memberitemlimit, null);
		}
		ArrayList<ProductBean> productBean = arraylist.get(position);
		// The right half is hidden first because a recycled row may still show an earlier right
		// product; initRight makes it visible again only when a second product exists. An inner
		// list of size 0 or above 2 binds neither half.
		view.findViewById(R.id.RelativeLayout1).setVisibility(View.INVISIBLE);
			switch (productBean.size()) {
			// No break here: a pair binds index 1 to the right half, then falls through so index 0
			// is bound to the left. A single product binds only the left.
			case 2:
				initRight(view,productBean.get(1));
			case 1:
				initLeft(view,productBean.get(0));
				break;
		}
		return view;
	}
	
	
	private void initLeft(View view,ProductBean productBean) {
		RelativeLayout leftLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_l);		
		ImageView performImageView = (ImageView) view.findViewById(R.id.perform_imageView_l);
		ImageView exclusImageView = (ImageView) view.findViewById(R.id.imageView_l);
		TextView priceTextView = (TextView) view.findViewById(R.id.pricetextView_l);
		TextView titletextView = (TextView) view.findViewById(R.id.titletextView_l);	
		initData(productBean, performImageView, exclusImageView, priceTextView, titletextView,leftLayout);
	}

	private void initRight(View v,ProductBean productBean) {		
		RelativeLayout rightLayout = (RelativeLayout) v.findViewById(R.id.RelativeLayout1);
		ImageView performImageView = (ImageView) v.findViewById(R.id.perform_imageView1);
		ImageView exclusImageView = (ImageView) v.findViewById(R.id.imageView1);
		TextView priceTextView = (TextView) v.findViewById(R.id.pricetextView3);
		TextView titletextView = (TextView) v.findViewById(R.id.titletextView1);	
		rightLayout.setVisibility(View.VISIBLE);		
		initData(productBean, performImageView, exclusImageView, priceTextView, titletextView, rightLayout);
		
	}

	/**
	 * Both halves share this method. The listener captures productBean, so a tap opens details for
	 * the product bound when the row was last drawn.
	 */
	private void initData(final ProductBean productBean, ImageView performImageView, ImageView exclusImageView,
			TextView priceTextView, TextView titletextView, RelativeLayout itemLayout) {
		itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到商品详情
				Intent i = new Intent(context,GoodsDetailActivity.class);
				i.putExtra("goodsId", productBean.product_id);
				// context need not be an Activity, and starting an activity from a non-Activity
				// Context requires FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
		imageLoader.displayImage(productBean.pic, performImageView, options);
		// A user_range of "0" hides the exclusive badge and any other value shows it. INVISIBLE
		// rather than GONE keeps the badge's space, so the layout does not shift.
		if (productBean.user_range.equals("0")) {
			exclusImageView.setVisibility(View.INVISIBLE);
		} else {	
			//专享商品
			exclusImageView.setVisibility(View.VISIBLE);
		}
		// high_price is shown exactly as received, with no formatting.
		priceTextView.setText(productBean.high_price);
		titletextView.setText(productBean.product_name);
	    int fw=Tools.getScreenSize(context).x;
        int fh=Tools.getScreenSize(context).y;
	}


}
