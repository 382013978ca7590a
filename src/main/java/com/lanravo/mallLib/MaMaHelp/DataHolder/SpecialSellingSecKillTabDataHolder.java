/*
 * Renders the header row above the seckill area: a seckill tab with a title and an
 * hour/minute/second countdown, and a hot-goods tab. Clicking a tab moves the underline and swaps
 * the adapter entry just below this row, at position+1, between a SpecialSellingSecKillDataHolder
 * and a SpecialSellingHottestGoodsDataHolder. The choice is recorded in seckill.whichTab on the
 * shared SpecialSelling entity. The countdown is driven by seckill.status: it counts to start_time
 * while the status is "0", to end_time while it is "1", and shows zeros otherwise. When a timer
 * finishes, it advances the status itself.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.Seckill;
import com.lanravo.mallLib.view.Utilities;

public class SpecialSellingSecKillTabDataHolder extends DataHolder {

	private GenericAdapter mAdapter;
	private SpecialSelling selling;
	private int whichTab;
	
	private CountDownTimer countDownTimer;

	/**
	 * One options object shared by every holder this row creates when the tabs are switched.
	 */
	private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
	
	public SpecialSellingSecKillTabDataHolder(GenericAdapter adapter,SpecialSelling selling) {
		super(selling.seckillGoods);
		this.mAdapter = adapter;
		this.selling = selling;
	}

	@Override
	public View onCreateView(final Context context,final int position,Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_seckill_tab_item, null);
		LinearLayout llSecKillTab = (LinearLayout) view.findViewById(R.id.llSecKillTab);
		TextView tvSecKillTitle = (TextView) view.findViewById(R.id.tvSecKillTitle);
		TextView tvHour = (TextView) view.findViewById(R.id.tvHour);
		TextView tvMin = (TextView) view.findViewById(R.id.tvMin);
		TextView tvSec = (TextView) view.findViewById(R.id.tvSec);
		TextView tvHotTab = (TextView) view.findViewById(R.id.tvHotTab);
		ImageView ivSecKillLine = (ImageView) view.findViewById(R.id.ivSecKillLine);
		ImageView ivHotLine = (ImageView) view.findViewById(R.id.ivHotLine);
		
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_seckill_tab_item_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		
		// Fixes the indices read in onUpdateView: 0 is the tab area, 1 the title, 2 to 4 the hour,
		// minute and second, 5 the hot tab, and 6 and 7 the two underlines.
		ViewHolder viewHolder = new ViewHolder(llSecKillTab,tvSecKillTitle,tvHour,tvMin,tvSec,tvHotTab,ivSecKillLine,ivHotLine);
		view.setTag(viewHolder);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context,final int position,View view,Object data) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		LinearLayout llSecKillTab = (LinearLayout) views[0];
		TextView tvSecKillTitle = (TextView) views[1];
		TextView tvHour = (TextView) views[2];
		TextView tvMin = (TextView) views[3];
		TextView tvSec = (TextView) views[4];
		TextView tvHotTab = (TextView) views[5];
		final ImageView ivSecKillLine = (ImageView) views[6];
		final ImageView ivHotLine = (ImageView) views[7];
		final Seckill seckill = selling.seckill;
		if(!TextUtils.isEmpty(seckill.title)){
			tvSecKillTitle.setText(seckill.title);
		}else{
			tvSecKillTitle.setText("");
		}
		
		// The underline follows the stored tab, so a rebound row keeps the last choice.
		if(seckill.whichTab == 0){
			ivSecKillLine.setVisibility(View.VISIBLE);
			ivHotLine.setVisibility(View.INVISIBLE);
		}else{
			ivSecKillLine.setVisibility(View.INVISIBLE);
			ivHotLine.setVisibility(View.VISIBLE);
		}
		
		llSecKillTab.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ivSecKillLine.setVisibility(View.VISIBLE);
				ivHotLine.setVisibility(View.INVISIBLE);
				DataHolder dataHolder = mAdapter.queryDataHolder(position+1);
				// The swap happens only when the neighbour is the other kind of holder. Clicking
				// the tab that is already selected leaves the adapter unchanged.
				if(dataHolder instanceof SpecialSellingHottestGoodsDataHolder){
					mAdapter.removeDataHolder(dataHolder);
					mAdapter.addDataHolder(position+1, new SpecialSellingSecKillDataHolder(new Object[]{selling.seckill.seckill_id,selling.seckillGoods},mDefalutOptions));
				}
				seckill.whichTab = 0;
			}});
		
		tvHotTab.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ivSecKillLine.setVisibility(View.INVISIBLE);
				ivHotLine.setVisibility(View.VISIBLE);
				
				// Stops this row's own countdown. It starts again the next time onUpdateView runs.
				stopCountDownTimer();
				
				DataHolder dataHolder = mAdapter.queryDataHolder(position+1);
				if(dataHolder instanceof SpecialSellingSecKillDataHolder){
					mAdapter.removeDataHolder(dataHolder);
					mAdapter.addDataHolder(position+1, new SpecialSellingHottestGoodsDataHolder(selling.hotGoodses,mDefalutOptions));
				}
				
				seckill.whichTab =1;
			}});

		String status = seckill.status;
		// start_time and end_time must be numeric strings of seconds, or Long.valueOf throws.
		// Example: status "0" with start_time 300 s after now gives a durTime of about 300000 ms.
		if(!TextUtils.isEmpty(status) && !"2".equals(status)){
			long time = 0;
			if("0".equals(status)){
				time = Long.valueOf(seckill.start_time)*1000;
			}else if("1".equals(status)){
				time = Long.valueOf(seckill.end_time)*1000;
			}
			long curTime = System.currentTimeMillis();
			long durTime = time-curTime;
			
			String[] modDate = Utilities.getSpecialSellingSecKillTime(durTime);
			tvHour.setText(modDate[0]);
			tvMin.setText(modDate[1]);
			tvSec.setText(modDate[2]);
			
			// Cancels any timer from an earlier bind before replacing it.
			stopCountDownTimer();
			countDownTimer = new CountDownTimer(durTime, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					String[] modDate = Utilities.getSpecialSellingSecKillTime(millisUntilFinished);
					tvHour.setText(modDate[0]);
					tvMin.setText(modDate[1]);
					tvSec.setText(modDate[2]);
				}
				@Override
				public void onFinish() {
					// When the wait for the start ends, the status becomes "1" and the row
					// rebinds, which starts a second countdown to end_time. When that one ends,
					// the status becomes "2", the digits show zero and the title is replaced with
					// a fixed ended message.
					if("0".equals(seckill.status)){
						seckill.status = "1";
						onUpdateView(context, position, view, data);
						return;
					}
					seckill.status = "2";
					tvHour.setText("00");
					tvMin.setText("00");
					tvSec.setText("00");
					tvSecKillTitle.setText("秒杀已结束");
				}
			};
			countDownTimer.start();
			
		}else {
			tvHour.setText("00");
			tvMin.setText("00");
			tvSec.setText("00");
		}
		
		
		
	}
	
	@Override
	public int getType() {
		return 9;
	}
	
	@Override
	public boolean getNoClear() {
		return true;
	}
	
	/**
	 * Reads the tab choice from the shared entity rather than from a field of this holder.
	 */
	public int getWhichTab() {
		return selling.seckill.whichTab;
	}
	
	public void stopCountDownTimer(){
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

}
