/*
 * Renders one list row with a flash-sale tile on the left and up to three banner tiles, plus a
 * live countdown for the sale. Data is an Object[] with a Seckill at index 0 (may be null) and a
 * list of SpecialSellingTop at index 1 (must be non-null). onCreateView binds images, clicks and
 * impression records once. onUpdateView only refreshes the title and the countdown. Both end in
 * initTime, which cancels this holder's single shared timer before starting another. So at most
 * one countdown per holder instance runs at a time.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.Seckill;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.SpecialSellingTop;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.Utilities;
import com.waterfall.lib.view.ScaleImageView;

import java.util.ArrayList;

/**
 * 专题内容
 * 
 * 这里是4只宫格控件 
 *
 */
public class SpecialSellingFourEntranceDataHolder extends DataHolder {

	/**
	 * The one timer owned by this holder; initTime replaces it on every bind and
	 * stopCountDownTimer cancels and clears it.
	 */
	private CountDownTimer countDownTimer;

	public SpecialSellingFourEntranceDataHolder(Object object, DisplayImageOptions displayImageOptions) {
		super(object, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// Inflating with a null parent drops the root's XML layout params, which is why the height
		// is set explicitly just below.
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_fourentrance_item, null);
		ScaleImageView ivLeftIcon = (ScaleImageView) view.findViewById(R.id.ivLeftIcon);
		ImageView ivRightTopIcon = (ImageView) view.findViewById(R.id.ivRightTopIcon);
		ScaleImageView ivBottomLeftIcon = (ScaleImageView) view.findViewById(R.id.ivBottomLeftIcon);
		ScaleImageView ivBottomRightIcon = (ScaleImageView) view.findViewById(R.id.ivBottomRightIcon);
		RelativeLayout rlLeft = (RelativeLayout) view.findViewById(R.id.rlLeft);
		TextView tvSecKillTitle = (TextView) view.findViewById(R.id.tvSecKillTitle);
		final TextView tvHour = (TextView) view.findViewById(R.id.tvHour);
		final TextView tvMin = (TextView) view.findViewById(R.id.tvMin);
		final TextView tvSec = (TextView) view.findViewById(R.id.tvSec);
		
		
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_fourentrance_item_height);
		// Row height comes from a dimension resource and is fixed regardless of image sizes;
		// AbsListView.LayoutParams is the type a list row needs.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

		// The argument order is a contract: onUpdateView reads indices 5 to 8 as title, hour,
		// minute and second.
		ViewHolder holder = new ViewHolder(ivLeftIcon, ivRightTopIcon, ivBottomLeftIcon, ivBottomRightIcon, rlLeft, tvSecKillTitle, tvHour, tvMin, tvSec);
		view.setTag(holder);

		Object[] obj = (Object[]) data;
		final SpecialSelling.Seckill seckill = (Seckill) obj[0];
		// tops.size() is called below without a null check, so obj[1] must be a list, possibly
		// empty.
		ArrayList<SpecialSellingTop> tops = (ArrayList<SpecialSellingTop>) obj[1];
		
		// With a null seckill the left tile keeps its layout defaults and gets no click listener.
		if (seckill!=null) {
			if (!TextUtils.isEmpty(seckill.picture)) {
				ImageLoader.getInstance().displayImage(seckill.picture, ivLeftIcon, getDisplayImageOptions()[0],mListener);
			} else {
				// Placeholder is centered unscaled; mListener switches to FIT_XY only when a real
				// image loads.
				ivLeftIcon.setScaleType(ScaleType.CENTER);
				ivLeftIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
			}
			
			rlLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, IntegralPointSeckill.class);
					// The activity receives the seckill id under the extra key "seckillId".
					intent.putExtra("seckillId", seckill.seckill_id);
					context.startActivity(intent);
				}
			});
		}
		int len = tops.size();
		int i = -1;
		for (final SpecialSellingTop top : tops) {
			i++;
			// Positions count down from the list size: with three tops the first gets 3, the
			// second 2 and the third 1.
			final int finalI = len - i;
			if ("lamall".equals("lamall")) {
				// Impression record per top, with 0 in the fourth field; the click handlers send
				// the same string with 1 there.
				String data_collection = "special_topic|" + finalI + "|" + top.top_id + "|0|" + top.jump_link;
				Tools.collectMamaMallAdStringData(context, data_collection);
			}
			String location = top.location;
			// location picks the slot. A top with any other location is only recorded, never
			// shown. A second top with the same location overwrites the earlier image and
			// listener.
			if ("1".equals(location)) {//右上
				if (!TextUtils.isEmpty(top.banner)) {
					ImageLoader.getInstance().displayImage(top.banner, ivRightTopIcon, getDisplayImageOptions()[0],mListener);
				} else {
					ivRightTopIcon.setScaleType(ScaleType.CENTER);
					ivRightTopIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
				}
				ivRightTopIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("lamall".equals("lamall")) {
							// Each slot sends its own page-record prefix; this one is for the
							// top-right tile.
							String data_collection = "dutyfree_list|" + top.jump_link;
							Tools.collectMamaMallPageStringData(context, data_collection);
						}
						// Navigation sits between the page record and the ad-click record, so both
						// records are sent on every click.
						GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
						if ("lamall".equals("lamall")) {
							String data_collection = "special_topic|" + finalI + "|" + top.top_id + "|1|" + top.jump_link;
							Tools.collectMamaMallAdStringData(context, data_collection);
						}
					}
				});
			}else if ("2".equals(location)) {//左下
				if (!TextUtils.isEmpty(top.banner)) {
					ImageLoader.getInstance().displayImage(top.banner, ivBottomLeftIcon, getDisplayImageOptions()[0],mListener);
				} else {
					ivBottomLeftIcon.setScaleType(ScaleType.CENTER);
					ivBottomLeftIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
				}
				ivBottomLeftIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("lamall".equals("lamall")) {
							String data_collection = "milkpowder_lis|" + top.jump_link;
							Tools.collectMamaMallPageStringData(context, data_collection);
						}
						GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
						if ("lamall".equals("lamall")) {
							String data_collection = "special_topic|" + finalI + "|" + top.top_id + "|1|" + top.jump_link;
							Tools.collectMamaMallAdStringData(context, data_collection);
						}
					}
				});
			}else if ("3".equals(location)) {//右下
				if (!TextUtils.isEmpty(top.banner)) {
					ImageLoader.getInstance().displayImage(top.banner, ivBottomRightIcon, getDisplayImageOptions()[0],mListener);
				} else {
					ivBottomRightIcon.setScaleType(ScaleType.CENTER);
					ivBottomRightIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
				}
				ivBottomRightIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("lamall".equals("lamall")) {
							String data_collection = "diapers_list|" + top.jump_link;
							Tools.collectMamaMallPageStringData(context, data_collection);
						}
						GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
						if ("lamall".equals("lamall")) {
							String data_collection = "special_topic|" + finalI + "|" + top.top_id + "|1|" + top.jump_link;
							Tools.collectMamaMallAdStringData(context, data_collection);
						}
					}
				});
			}

		}
		// Runs even when seckill is null, then only cancelling any running timer.
		initTime(seckill, tvHour, tvMin, tvSec,tvSecKillTitle);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		// Images and click handlers set in onCreateView are not rebound here, so the view must
		// come from onCreateView with this same row's data.
		Object[] obj = (Object[]) data;
		Seckill seckill = (Seckill) obj[0];
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		TextView tvSecKillTitle = (TextView) views[5];
		TextView tvHour = (TextView) views[6];
		TextView tvMin = (TextView) views[7];
		TextView tvSec = (TextView) views[8];
		initTime(seckill, tvHour, tvMin, tvSec,tvSecKillTitle);

	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public boolean getNoClear() {
		return true;
	}

	/**
	 * Status "0" counts down to start_time and "1" to end_time, both in seconds and multiplied by
	 * 1000. Example: end_time 3600 seconds from now gives durTime 3,600,000 ms, ticking once per
	 * second. Status "2" or empty shows zeros.
	 */
	private void initTime(final Seckill seckill, final TextView tvHour, final TextView tvMin, final TextView tvSec,TextView tvSecKillTitle) {
		// Cancelling first stops an earlier timer from continuing to write into these same
		// TextViews.
		stopCountDownTimer();
		if(seckill!=null){
			String status = seckill.status;
			tvSecKillTitle.setText(seckill.seckill_name);
			// A non-empty status other than "0", "1" or "2" leaves time at 0. durTime is then
			// negative, no timer starts and the digits keep their old text.
			if (!TextUtils.isEmpty(status) && !"2".equals(status)) {//0：未开始，1：进行中，2：已结束
				long time = 0;
				if ("0".equals(status)) {//未开始，倒计时到开始时间
					// Long.valueOf throws NumberFormatException when the field is null or not
					// numeric.
					time = Long.valueOf(seckill.start_time) * 1000;
				} else if("1".equals(status)){
					time = Long.valueOf(seckill.end_time) * 1000;
				}
				long curTime = System.currentTimeMillis();
				long durTime = time - curTime;
				// A moment already passed starts no timer and leaves the digits unchanged; only
				// the title was updated.
				if (durTime > 0) {
					// The first display is set at once, so the digits are right before the first
					// onTick.
					String[] modDate = Utilities.getSpecialSellingSecKillTime(durTime);
					tvHour.setText(modDate[0]);
					tvMin.setText(modDate[1]);
					tvSec.setText(modDate[2]);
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
							// Marking the shared Seckill ended means a later initTime on the same
							// data shows zeros instead of restarting a countdown.
							seckill.status = "2";
							tvHour.setText("00");
							tvMin.setText("00");
							tvSec.setText("00");
						}
					};
					countDownTimer.start();
				}
			} else {
				tvHour.setText("00");
				tvMin.setText("00");
				tvSec.setText("00");
			}
		}
	}

	/**
	 * Does nothing when no timer is set, so repeated calls cancel at most once.
	 */
	public void stopCountDownTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	ImageLoadingListener mAdListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			((ScaleImageView) view).setImageResource(R.drawable.lmall_goodspicloadinglit);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			((ScaleImageView) view).setImageResource(R.drawable.lmall_goodspicloadinglit);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ScaleImageView imageView = (ScaleImageView) view;
			imageView.setImageWidth(loadedImage.getWidth());
			imageView.setImageHeight(loadedImage.getHeight());
			imageView.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	};
	
	/**
	 * Shows the placeholder while loading and on failure; on success stretches the bitmap over the
	 * view.
	 */
	ImageLoadingListener mListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			((ScaleImageView) view).setImageResource(R.drawable.lmall_goodspicloadinglit);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			((ScaleImageView) view).setImageResource(R.drawable.lmall_goodspicloadinglit);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ScaleImageView imageView = (ScaleImageView) view;
			// FIT_XY replaces any CENTER scale type left by the placeholder path.
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	};

}
