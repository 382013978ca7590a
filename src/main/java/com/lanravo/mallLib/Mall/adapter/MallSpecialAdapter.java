/*
 * Lays out special-offer goods two per row, so list position p shows item 2p on the left and item
 * 2p+1 on the right. getCount rounds the item count up to whole rows, and an odd count leaves the
 * last row's right half hidden. Each half shows the name, price, sold count, a thumbnail whose
 * height is the computed width, an optional country flag and a sold-out badge. Tapping a half
 * records an event and opens GoodsDetailActivity with that goods id. Rows are recycled through a
 * ViewHolder tag, so every visibility is set on both branches each time a row is bound.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.MallCategory;
import com.lanravo.mallLib.MaMaHelp.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;

public class MallSpecialAdapter extends BaseAdapter {  
		/**
		 * Half of the screen width minus 45 dp, in pixels, with the remainder dropped by integer
		 * division. For example, a 1080 px screen at density 3 gives 45 dp = 135 px and (1080 -
		 * 135) / 2 = 472.
		 */
		private int width;
		private ArrayList<MallCategory> special_list;
		private Context context;
		private LayoutInflater mInflater;
		private FinalBitmap fb;
		
		public MallSpecialAdapter(Context context, ArrayList<MallCategory> special_list, FinalBitmap fb, int width_screen) {
			this.special_list = special_list;
			this.context = context;
			this.fb = fb;
			// Computed once, so the thumbnails do not follow a later change in screen width.
			this.width = (width_screen-Tools.dip2px(context, 45))/2;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Rounds up to whole rows: 4 items give 2 rows, 5 items give 5/2 + 1 = 3 rows, and 0
			// items give 0.
			return (special_list.size() % 2 == 0) ? (special_list.size()/2) : (special_list.size()/2+1);
		}   
		
		@Override
		public Object getItem(int position) {
			// A row holds two goods, so neither getItem nor getItemId identifies a single one;
			// goods are looked up by position * 2 inside getView.
			return null;
		}      
		
		@Override
		public long getItemId(int position) {
			return 0;
		}    
		
	class ViewHolder{
		/** 左边的图片 **/
		ImageView left_iv;
		/** 右边的图片 **/
		ImageView right_iv;
		/** 左边的名称 **/
		TextView left_name_tv;
		/** 右边的名称 **/
		TextView right_name_tv;	
		/** 左边的价格 **/
		TextView left_price_tv;
		/** 右边的价格 **/
		TextView right_price_tv;	
		/** 左边的销售数量 **/
		TextView left_sell_tv;
		/** 右边的销售数量 **/
		TextView right_sell_tv;
		/** 左 右 国旗 **/
		ImageView left_country_iv,right_country_iv;
		/** 左 右 售罄 **/
		ImageView left_sold_out_iv,right_sold_out_iv;
		/**右边的rl**/
		RelativeLayout right_rl;
		/**左边的rl**/
		RelativeLayout left_rl;
	}  		
		 
	@Override
	//每一个item的ui      
	public View getView(final int position, View convertView, ViewGroup parent) {      
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lmall_mall_special_store_list_item, null); 
			holder.left_iv= (ImageView)convertView.findViewById(R.id.left_iv);//图片
			holder.right_iv= (ImageView)convertView.findViewById(R.id.right_iv);
			holder.left_name_tv= (TextView)convertView.findViewById(R.id.left_pro_name_tv);//商品名称
			holder.right_name_tv= (TextView)convertView.findViewById(R.id.right_pro_name_tv);
			holder.left_price_tv= (TextView)convertView.findViewById(R.id.left_pro_price_tv);//商品价格
			holder.right_price_tv= (TextView)convertView.findViewById(R.id.right_pro_price_tv);
			holder.left_sell_tv= (TextView)convertView.findViewById(R.id.left_sell_num_tv);//商品销售数量
			holder.right_sell_tv= (TextView)convertView.findViewById(R.id.right_sell_num_tv);
			holder.right_rl = (RelativeLayout)convertView.findViewById(R.id.right_rl);
			holder.left_rl = (RelativeLayout)convertView.findViewById(R.id.left_rl);
			holder.left_country_iv = (ImageView)convertView.findViewById(R.id.left_country_iv);
			holder.right_country_iv = (ImageView)convertView.findViewById(R.id.right_country_iv);
			holder.right_sold_out_iv = (ImageView)convertView.findViewById(R.id.right_sold_out_iv);
			holder.left_sold_out_iv = (ImageView)convertView.findViewById(R.id.left_sold_out_iv);
			convertView.setTag(holder);   
		}   
		else {   
		 holder = (ViewHolder)convertView.getTag();   
		}
		
		holder.left_name_tv.setText(special_list.get(position*2).goods_name);
		holder.left_price_tv.setText("￥"+special_list.get(position * 2).shop_price);
		holder.left_sell_tv.setText("已售"+special_list.get(position*2).sold_number+"件");
		String leftPic = special_list.get(position * 2).goods_thumb;
		RelativeLayout.LayoutParams left_iv_params = (RelativeLayout.LayoutParams) holder.left_iv.getLayoutParams();
		// The thumbnail height is set to the computed width, so thumbnails in both columns come
		// out the same height.
		left_iv_params.height = width;
		fb.display(holder.left_iv, leftPic, R.drawable.lmall_goodspicloadingsamll, R.drawable.lmall_goodspicloadingsamll);    
		//国旗
		String left_country_img = special_list.get(position * 2).country_img;
		// An empty flag URL hides the flag. A null one is not caught by equals and throws at
		// length().
		if ("".equals(left_country_img)||left_country_img.length()<1) {
			holder.left_country_iv.setVisibility(View.GONE);
		}
		else {
			holder.left_country_iv.setVisibility(View.VISIBLE);
			FinalBitmap.display(holder.left_country_iv,left_country_img);
		}
		//售罄
		if ("0".equals(special_list.get(position * 2).is_sale)) {
			holder.left_sold_out_iv.setVisibility(View.VISIBLE);
		}
		else {
			holder.left_sold_out_iv.setVisibility(View.GONE);
		}
		final String left_goods_id = special_list.get(position * 2).goods_id;
		holder.left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("lamall".equals("lamall")) {
					// Records event "30013" with the goods id and 1 joined by "|", e.g. goods "88"
					// gives "88|1".
					Tools.collectStringData(context,"30013" ,left_goods_id+"|"+1);
				}
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailActivity.class);
				// The flag is needed because context may not be an Activity, and starting an
				// activity from a non-Activity context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("goodsId", left_goods_id);
				intent.putExtra("mallrefer", "special");
				context.startActivity(intent);					
			}
		});
		
		// The right item exists only while size > 2p + 1. With 5 items, row 2 gives 5 > 5, which
		// is false, so the right half is hidden.
		if (special_list.size()>position*2+1) {
			holder.right_rl.setVisibility(View.VISIBLE);
			holder.right_name_tv.setText(special_list.get(position*2+1).goods_name);
			holder.right_price_tv.setText("￥"+special_list.get(position * 2 + 1).shop_price);
			holder.right_sell_tv.setText("已售"+special_list.get(position*2+1).sold_number+"件");
			String rightPic =special_list.get(position * 2 + 1).goods_thumb;
			RelativeLayout.LayoutParams right_iv_params = (RelativeLayout.LayoutParams) holder.right_iv.getLayoutParams();
			right_iv_params.height = width;
			fb.display(holder.right_iv, rightPic, R.drawable.lmall_goodspicloadingsamll, R.drawable.lmall_goodspicloadingsamll);
			//国旗
			String right_country_img = special_list.get(position*2+1).country_img;
			if ("".equals(right_country_img)||right_country_img.length()<1) {
				holder.right_country_iv.setVisibility(View.GONE); 
			}
			else {
				holder.right_country_iv.setVisibility(View.VISIBLE);
				FinalBitmap.display(holder.right_country_iv, right_country_img);
			}
			//售罄
			if ("0".equals(special_list.get(position*2+1).is_sale)) {
				holder.right_sold_out_iv.setVisibility(View.VISIBLE);
			}	
			else {
				holder.right_sold_out_iv.setVisibility(View.GONE);
			}
			final String right_goods_id = special_list.get(position * 2 + 1).goods_id;
			holder.right_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("lamall".equals("lamall")) {
						Tools.collectStringData(context,"30013" ,right_goods_id+"|"+1);
					}
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("goodsId", right_goods_id);
					intent.putExtra("mallrefer", "special");
					context.startActivity(intent);					
				}
			});
		}else {
			// INVISIBLE rather than GONE keeps the right half's space, so the left half keeps the
			// same width as in full rows.
			holder.right_rl.setVisibility(View.INVISIBLE);
		}
	
		return convertView;    
	 }     

}
