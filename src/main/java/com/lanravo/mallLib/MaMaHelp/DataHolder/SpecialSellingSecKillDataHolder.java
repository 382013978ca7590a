/*
 * Renders one seckill section of a list: up to two session buttons, a countdown line and a
 * horizontally scrolling strip of goods. onCreateView inflates the layout, packs the four views
 * into a ViewHolder stored as the view's tag, then calls onUpdateView, which reads them back by
 * index, so both methods must keep the same order. onUpdateView builds a fresh GenericAdapter of
 * anonymous item holders for the goods strip and wires item clicks to open IntegralPointSeckill.
 * It ends with initTime, which replaces the single CountDownTimer held in the field. The timer
 * writes the remaining seconds back into the Seckill entity, so a later rebind resumes from there.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.Seckill;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.SeckillGoods;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.SeckillInfo;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.view.Utilities;

import java.util.ArrayList;

public class SpecialSellingSecKillDataHolder extends DataHolder {

	/**
	 * The only timer of this holder. initTime cancels it before starting a new one, so repeated
	 * binds never leave two timers writing into tvTime.
	 */
	private CountDownTimer countDownTimer;
	
	public SpecialSellingSecKillDataHolder(Object data,DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context,int position,Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_seckill, null);
		TextView tvPreDate = (TextView) view.findViewById(R.id.tvPreDate);
		TextView tvNextDate = (TextView) view.findViewById(R.id.tvNextDate);
		TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
		HorizontalListView hlvSecKillGoods = (HorizontalListView) view.findViewById(R.id.hlvSecKillGoods);
		// This order fixes the indices read in onUpdateView: 0 is the goods strip, 1 the first
		// session, 2 the second session and 3 the countdown.
		ViewHolder viewHolder = new ViewHolder(hlvSecKillGoods,tvPreDate,tvNextDate,tvTime);
		view.setTag(viewHolder);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context,int position,View view,Object data) {
		final Seckill seckill = (Seckill) data;
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		final HorizontalListView hlvSecKillGoods = (HorizontalListView) views[0];
		TextView tvPreDate = (TextView) views[1];
		TextView tvNextDate = (TextView) views[2];
		TextView tvTime = (TextView) views[3];

		// 两个特价商品的上面的按钮文本
		ArrayList<SeckillInfo> infos = seckill.info;
		// Only the first two sessions are shown and any further entries are ignored. With one
		// entry the second button is hidden, and with a null or empty list both are.
		if (infos != null && !infos.isEmpty()) {
			tvPreDate.setVisibility(View.VISIBLE);
			tvNextDate.setVisibility(View.VISIBLE);
			int size = infos.size();
			SeckillInfo infoOne = infos.get(0);
			if (size == 1) {
				tvNextDate.setVisibility(View.GONE);
			} else {
				SeckillInfo infoTwo = infos.get(1);
				tvNextDate.setText(infoTwo.start_time);
				// A session whose is_now is "1" gets the selected background and white text. Any
				// other value, including null, gets the plain background and pink text.
				if ("1".equals(infoTwo.is_now)) {
					tvNextDate.setBackgroundResource(R.drawable.lmall_specialselling_seckill_bg_select);
					tvNextDate.setTextColor(context.getResources().getColor(R.color.lmall_white));
				} else {
					tvNextDate.setBackgroundResource(R.drawable.lmall_specialselling_seckill_bg);
					tvNextDate.setTextColor(context.getResources().getColor(R.color.lmall_pink));
				}
			}

			tvPreDate.setText(infoOne.start_time);
			if ("1".equals(infoOne.is_now)) {
				tvPreDate.setBackgroundResource(R.drawable.lmall_specialselling_seckill_bg_select);
				tvPreDate.setTextColor(context.getResources().getColor(R.color.lmall_white));
			} else {
				tvPreDate.setBackgroundResource(R.drawable.lmall_specialselling_seckill_bg);
				tvPreDate.setTextColor(context.getResources().getColor(R.color.lmall_pink));
			}
		} else {
			tvPreDate.setVisibility(View.GONE);
			tvNextDate.setVisibility(View.GONE);
		}
		
		GenericAdapter adapter = new GenericAdapter(context);
		if(seckill.goods != null){
			// Captured by each item's onCreateView to choose the item width.
			final int size = seckill.goods.size();
			for(SeckillGoods goods : seckill.goods){
				adapter.addDataHolder(new DataHolder(goods,getDisplayImageOptions()[0]) {
						
						@Override
						public void onUpdateView(Context context, int position,
								View view, Object data) {
							ViewHolder holder = (ViewHolder) view.getTag();
							View[] views = holder.getParams();
							ImageView ivIcon = (ImageView) views[0];
							TextView tvPrice = (TextView) views[1];
							TextView tvDiscount = (TextView) views[2];

							SeckillGoods seckillGoods = (SeckillGoods) data;
							ImageLoader.getInstance().displayImage(seckillGoods.goods_thumb, ivIcon, getDisplayImageOptions()[0]);
							
							if(!TextUtils.isEmpty(seckillGoods.shop_price)){
								String price = context.getString(R.string.goodsdetail_rmb_sign).replace("{1}", seckillGoods.shop_price);
								SpannableStringBuilder sp = new SpannableStringBuilder(price);
								// Enlarges only the first character of the formatted price to the
								// snormalSize pixel size. The price is formatted only when
								// shop_price is non-empty; otherwise the text is cleared so a
								// reused view shows no stale price.
								sp.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.snormalSize)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								tvPrice.setText(sp);
							}else{
								tvPrice.setText("");
							}
							if(!TextUtils.isEmpty(seckillGoods.discount)){
								tvDiscount.setVisibility(View.VISIBLE);
								tvDiscount.setText(context.getString(R.string.goodsdetail_discount_text).replace("{1}", seckillGoods.discount));
							}else{
								// INVISIBLE rather than GONE keeps the item's layout the same
								// whether or not a discount is shown.
								tvDiscount.setVisibility(View.INVISIBLE);
							}
						}
						
						@Override
						public View onCreateView(Context context, int position, Object data) {
							View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_seckill_item, null);
							
							ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
							TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
							TextView tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
							
							int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_hottest_goods_item_height);
							int w;
							// Example on a 1080 px wide screen: with three or fewer goods each
							// item is 360 px wide. With more goods, each is 360 px minus the
							// item-width dimension, so the items are narrower than a third of the
							// screen.
							if(size <= 3){
								w = Tools.getScreenSize(context).x/3;
							}else{
								int tmpW = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_hottest_goods_item_width);
								w = Tools.getScreenSize(context).x/3 - tmpW;
							}
							view.setLayoutParams(new AbsListView.LayoutParams(w,h));
							
							ViewHolder holder = new ViewHolder(ivIcon,tvPrice,tvDiscount);
							view.setTag(holder);
							onUpdateView(context, position, view, data);
							return view;
						}
				});
			}
		}
		hlvSecKillGoods.setAdapter(adapter);
		hlvSecKillGoods.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				//toSecKillGoodsDetail 
				Intent intent = new Intent(context, IntegralPointSeckill.class);
				intent.putExtra("seckillId", seckill.seckill_id);
				// The clicked position indexes seckill.goods directly. This matches because the
				// adapter got one holder per goods entry, in list order.
				intent.putExtra("goods_id", seckill.goods.get(position).goods_id);
				context.startActivity(intent);
			}});
		initTime(seckill,tvTime);
	}
	
	@Override
	public int getType() {
		return 10;
	}
	
	private void initTime(final Seckill seckill,final TextView tvTime){
		stopCountDownTimer();
		if(seckill != null){
			// have_time is in seconds. Zero shows 00:00:00 without starting a timer. Example:
			// have_time 90 gives a 90000 ms timer that ticks every 1000 ms.
			if(seckill.have_time != 0) {
				long curTime = seckill.have_time * 1000;
				String modDate = Utilities.countDownTimer(curTime);
				tvTime.setText(modDate);
				countDownTimer = new CountDownTimer(curTime, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						String modDate = Utilities.countDownTimer(millisUntilFinished);
						tvTime.setText(modDate);
						// Writes the remaining whole seconds back. A rebind 30 s into a 90 s
						// countdown therefore restarts from about 60 s instead of 90 s.
						seckill.have_time = millisUntilFinished/1000;
					}

					@Override
					public void onFinish() {
						tvTime.setText("00:00:00");
						seckill.have_time = 0;
					}
				};
				countDownTimer.start();
			}else{
				tvTime.setText("00:00:00");
			}
			
		}
	}
	
	/**
	 * Public so the owner can cancel the countdown. It can be called repeatedly, because the field
	 * is cleared after cancel.
	 */
	public void stopCountDownTimer(){
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

}
