/*
 * Builds a customer-service refund list from a mixed data list held by GenericAutoRefreshAdapter2.
 * The list holds Object[] rows whose first element is a numeric tag, plus plain MallOrderGoods
 * rows. getItemViewType maps tags 0, 1, 2 and 3 to a refund header, a refund footer, a spacer and
 * an expand/collapse row, and maps goods to type 3. getView then calls one builder per type.
 * Clicking the expand row adds or removes its hidden goods in the shared list and flips a flag
 * stored in the row itself, so the list grows and shrinks in place.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.CustomerServiceRefund;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.MallStatusCode;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中退款，售后详情列表
 *
 */
public class CustomerServiceRefundAdapter extends GenericAutoRefreshAdapter2 {

	/**
	 * These tags are stored in element 0 of an Object[] row, and they equal the view types of the
	 * same three kinds.
	 */
	private final static int TYPE_TOP = 0;
	private final static int TYPE_BOTTOM = 1;
	private final static int TYPE_GAP = 2;
	
	public CustomerServiceRefundAdapter(Context context, GenericAutoRefreshAdapter2.LoadCallback callback) {
		super(context, callback);
	}

	@Override
	public int getItemViewType(int position) {
		// Items of any other shape, or an Object[] with an unknown tag, fall through to the
		// parent's view type.
		Object obj = getItem(position);
		if(obj instanceof Object[]){
			Object[] arr = (Object[]) obj;
			// Element 0 must be a boxed Integer; the cast unboxes it.
			int type = (int) arr[0];
			if(type == TYPE_TOP){
				return 0;
			}else if(type == TYPE_BOTTOM){
				return 1;
			}else if(type == TYPE_GAP){
				return 2;
			}else if(type == 3){
				// an expand row is marked with 3 in the data but uses view type 4
				return 4;
			}
		}else if(obj instanceof MallOrderGoods){
			return 3;
		}
		
		return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// There are five types, 0 to 4, so the list only recycles a view into a row of the same
		// kind.
		return 5;
	}
	
	@Override
	public View getView(int position, View v_old, ViewGroup parent) {
		View convertView = v_old;
		int type = getItemViewType(position);
		if(type == 0){
			// For header and footer rows, element 1 holds the CustomerServiceRefund.
			Object[] arr = (Object[]) getItem(position);
			CustomerServiceRefund refund = (CustomerServiceRefund) arr[1];
			convertView = createTop(v_old, refund);
		}else if(type == 1){
			Object[] arr = (Object[]) getItem(position);
			CustomerServiceRefund refund = (CustomerServiceRefund) arr[1];
			convertView = createBottom(v_old, refund);
		}else if(type == 2){
			// The gap and expand rows build a new view every time and ignore v_old.
			convertView = createGapView();
		}else if(type == 3){
			MallOrderGoods goods = (MallOrderGoods) getItem(position);
			convertView = createGoods(v_old, goods);
		}else if(type == 4){
			Object[] arr = (Object[]) getItem(position);
			convertView = createExpandView(v_old, position, arr);
		}
		return convertView;
	}
	
	private View createTop(View v_old, CustomerServiceRefund refund){
		View convertView = v_old;
		if(convertView == null){
			// The row is inflated without a parent, so its height is applied below from a
			// dimension resource.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.lmall_custome_service_refund_top_item, null);
			
			TextView tvOrderSn = (TextView) convertView.findViewById(R.id.tvOrderSn);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			
			ViewHolder holder = new ViewHolder(tvOrderSn, tvDate);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] views = holder.getParams();
		
		TextView tvOrderSn = (TextView) views[0];
		TextView tvDate = (TextView) views[1];
		
		// order_sn is set as it is, while an empty web_time is cleared so a recycled header never
		// shows an earlier date.
		tvOrderSn.setText(refund.order_sn);
		
		if(!TextUtils.isEmpty(refund.web_time)){
			tvDate.setText(refund.web_time);
		}else{
			tvDate.setText("");
		}
		
		int h = getContext().getResources().getDimensionPixelSize(R.dimen.lmall_custome_service_refund_top_item_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		
		return convertView;
	}
	
	private View createGoods(View v_old, final MallOrderGoods goods){
		View convertView = v_old;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.lmall_custome_service_refund_goods_item, null);
			
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			TextView tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
			View bottomLine = convertView.findViewById(R.id.bottomLine);
			ImageView ivCountry = (ImageView) convertView.findViewById(R.id.ivCountry);


			ViewHolder holder = new ViewHolder(ivIcon, tvName,
					tvPrice, tvNum,
					tvAttr, bottomLine, ivCountry);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] views = holder.getParams();

		ImageView ivIcon = (ImageView) views[0];
		TextView tvName = (TextView) views[1];
		TextView tvPrice = (TextView) views[2];
		TextView tvNum = (TextView) views[3];
		TextView tvAttr = (TextView) views[4];
		View bottomLine = views[5];
		ImageView ivCountry = (ImageView) views[6];
		
		// The goods item itself decides whether its divider is hidden.
		if(goods.hideLine){
			bottomLine.setVisibility(View.INVISIBLE);
		}else{
			bottomLine.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(goods.goods_thumb)){
			ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
		}else{
			// Cancelling first stops a load started for the previous goods in this recycled view
			// from landing after the image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(ivIcon);
			ivIcon.setImageDrawable(null);
		}
		
		if(!TextUtils.isEmpty(goods.goods_name)){
			tvName.setText(goods.goods_name);
		}else{
			tvName.setText("");
		}
		
		Resources res = getContext().getResources();
		if(!TextUtils.isEmpty(goods.goods_price)){
			// A missing price or count is shown as "0" through the same format string, not left
			// blank.
			tvPrice.setText(String.format(res.getString(R.string.goods_single_price_str), goods.goods_price));
		}else{
			tvPrice.setText(String.format(res.getString(R.string.goods_single_price_str), "0"));
		}
		
		if(!TextUtils.isEmpty(goods.goods_number)){
			tvNum.setText(String.format(res.getString(R.string.goods_num_str), goods.goods_number));
		}else{
			tvNum.setText(String.format(res.getString(R.string.goods_num_str), "0"));
		}
		
		if(!TextUtils.isEmpty(goods.goods_attr)){
			tvAttr.setText(goods.goods_attr);
            tvAttr.setVisibility(View.VISIBLE);
		}else{
            // INVISIBLE keeps the attribute line's space, whereas the country flag below uses GONE
            // and collapses.
            tvAttr.setVisibility(View.INVISIBLE);
		}

        if(!TextUtils.isEmpty(goods.country_img)){
            ImageLoader.getInstance().displayImage(goods.country_img, ivCountry);
            ivCountry.setVisibility(View.VISIBLE);
        }else {
            ivCountry.setVisibility(View.GONE);
        }


		return convertView;
	}
	
	private View createBottom(View v_old, final CustomerServiceRefund refund){
		View convertView = v_old;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.lmall_custome_service_refund_bottom_item, null);
			
			TextView tvDealPrice = (TextView) convertView.findViewById(R.id.tvDealPrice);
			TextView tvRefundPrice = (TextView) convertView.findViewById(R.id.tvRefundPrice);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			Button btnAction = (Button) convertView.findViewById(R.id.btnAction);
			
			ViewHolder holder = new ViewHolder(tvDealPrice, tvRefundPrice, tvStatus, btnAction);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] views = holder.getParams();
		
		TextView tvDealPrice = (TextView) views[0];
		TextView tvRefundPrice = (TextView) views[1];
		TextView tvStatus = (TextView) views[2];
		Button btnAction = (Button) views[3];
		
		if(!TextUtils.isEmpty(refund.order_amount)){
			tvDealPrice.setText(String.format(getContext().getResources().getString(R.string.goods_single_price_str), refund.order_amount));
		}else{
			tvDealPrice.setText(String.format(getContext().getResources().getString(R.string.goods_single_price_str), "0"));
		}
		
		if(!TextUtils.isEmpty(refund.refund_fee)){
			tvRefundPrice.setText(String.format(getContext().getResources().getString(R.string.goods_single_price_str), refund.refund_fee));
		}else{
			tvRefundPrice.setText(String.format(getContext().getResources().getString(R.string.goods_single_price_str), "0"));
		}
		
		if(!TextUtils.isEmpty(refund.status)){
			tvStatus.setText(refund.status);
		}else{
			tvStatus.setText("");
		}
		
		// Only the first status code drives the button: its title becomes the label and its code
		// picks the screen to open.
		final ArrayList<MallStatusCode> status_codes = refund.status_code;
		if(status_codes != null && !status_codes.isEmpty()){
			btnAction.setVisibility(View.VISIBLE);
			
			final MallStatusCode status_code = status_codes.get(0);
			btnAction.setText(status_code.title);
			btnAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent;
					// Code "500" opens GenericActivity with an ApplyRefund action, and code "1300"
					// opens it with a RefundReturnDetail action. Both actions carry order_sn and
					// return_sn. Any other code makes the click do nothing.
					if("500".equals(status_code.code)){
						mIntent = new Intent();
	                	mIntent.setClass(getContext(), GenericActivity.class);
	                	mIntent.putExtra("android.intent.extra.TITLE_NAME", "申请退款 ");
	                	mIntent.putExtra("android.intent.extra.TITLE_BG_COLOR", true);

						Action action = new Action();
						action.type = "ApplyRefund";
						action.put("apply_type", "refund");
						action.put("order_sn", refund.order_sn);
						action.put("return_sn", refund.return_sn);
						mIntent.putExtra("android.intent.extra.ACTION", action);

	                	getContext().startActivity(mIntent);
					}else if("1300".equals(status_code.code)){
						mIntent = new Intent();
	                	mIntent.setClass(getContext(), GenericActivity.class);
	                	mIntent.putExtra("android.intent.extra.TITLE_NAME", "退款详情 ");
	                	mIntent.putExtra("android.intent.extra.TITLE_BG_COLOR", true);

						Action action = new Action();
						action.type = "RefundReturnDetail";
						action.put("apply_type", "refund");
						action.put("order_sn", refund.order_sn);
						action.put("return_sn", refund.return_sn);
						mIntent.putExtra("android.intent.extra.ACTION", action);

	                	getContext().startActivity(mIntent);
					}
				}
			});
		}else{
			// With no status codes the button is hidden but keeps its space in the layout.
			btnAction.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private View createGapView(){
		Resources res = getContext().getResources();
		View view = new View(getContext());
		// A plain View, full width and as tall as the gap dimension, acts as a spacer between
		// refunds.
		int h = res.getDimensionPixelSize(R.dimen.lmall_goodsdetail_gap_height);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		return view;
	}
	
	private View createExpandView(View v_old, final int position, final Object[] arr){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.lmall_custome_service_refund_expand_item, null);
		
		final TextView tvNum = (TextView) view.findViewById(R.id.tvNum);

		@SuppressWarnings("unchecked")
		final List<MallOrderGoods> goodses = (List<MallOrderGoods>) arr[1];
		final int goodsSize = goodses.size();
		
		final boolean isExpand = (boolean) arr[2];
		if(!isExpand){
			// The collapsed label includes the hidden count; for example, three hidden goods put 3
			// in the text beside the expand arrow.
			tvNum.setText("还有" + goodsSize + "件商品，点击展开");
			Drawable d = getContext().getResources().getDrawable(R.drawable.lmall_custome_service_expand);
			tvNum.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}else{
			tvNum.setText("点击收起");
			Drawable d = getContext().getResources().getDrawable(R.drawable.lmall_custome_service_collapse);
			tvNum.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isExpand){
					for(int i = 0; i < goodsSize; i++){
						// Goods are passed with indices position + i. For an expand row at
						// position 7 with two goods, they are added at 7 and 8, in list order.
						addData(position + i, goodses.get(i));
					}
				}else{
					for(int i = 0; i < goodsSize; i++){
						// Collapsing removes goods by object, not by index, so positions captured
						// at bind time do not matter here.
						removeData(goodses.get(i));
					}
				}
				// The flag is written back into the row array so it survives the rebind.
				// notifyDataSetChanged then redraws, and the new bind attaches a listener that
				// sees the updated state.
				arr[2] = !isExpand;
				notifyDataSetChanged();
			}
		});
		
		return view;
	}
}
