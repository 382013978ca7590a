/*
 * Shows one announcement at a time in a fixed-height bar and, when there is more than one, cycles
 * through them every three seconds with a slide-up animation. onCreateView shows the first entry
 * and, for longer lists, ties a self-reposting Runnable to the view's attach state; each tick
 * sends a message to AnimatorHandler, which calls verticalRun. verticalRun slides the text up out
 * of the bar, swaps in the next entry and slides it up from below, advancing the shared counter
 * time. The text view's tag holds the entry on screen, and the click handler reads it from there.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.AnnouncementBar;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.List;

public class SpecialSellingAnnouncementBarDataHolder extends DataHolder {
	private List<AnnouncementBar> bars;
	private TextView tvDes;
	private int		barHeight;
	/**
	 * Index of the next entry to show; it starts at 1 because onCreateView already shows entry 0,
	 * and it grows by one after each completed swap.
	 */
	private int time = 1;

	public SpecialSellingAnnouncementBarDataHolder(Object mData) {
		super(mData);
	}

	@Override
	public View onCreateView(final Context context, final int position, final Object data) {
		bars = (List<AnnouncementBar>) data;
		View convertView = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_announcementbar_item, null);
		barHeight = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_announcementbar_item_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, barHeight));

		tvDes = (TextView) convertView.findViewById(R.id.tvDes);
		// The list must not be empty, since get(0) throws on an empty list.
		AnnouncementBar bar = bars.get(0);
		tvDes.setText(bar.content);
		tvDes.setTag(bar);

		// With exactly one announcement no timer is set up and the text never moves.
		if(bars.size() != 1) {
			final AnimatorHandler handler = new AnimatorHandler();
			final Runnable loop = new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					// Reschedules itself, so one post keeps the cycle going every 3000 ms until
					// the callbacks are removed.
					handler.postDelayed(this, 3000);
				}
			};
			convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// Removing first keeps repeated attaches from stacking several loops on the
					// same handler.
					handler.removeCallbacks(loop);
					handler.postDelayed(loop, 3000);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// Passing null clears every pending loop post and message, which stops the
					// cycle while the row is off screen.
					handler.removeCallbacksAndMessages(null);
				}
			});
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the entry from the tag rather than from an index, so the click targets
				// whichever text is shown at that moment.
				AnnouncementBar bar = (AnnouncementBar) tvDes.getTag();
				if(!TextUtils.isEmpty(bar.jump_type)) {
					GotoPageUtil.mallGotoPage(context, bar.jump_type, bar.url, null);
					String key = null;
					// Jump type "6" is reported as live and any other type as post, in the form
					// key|title|1|url.
					if (bar.jump_type.equals("6")) {
						key = "live";
					} else {
						key = "post";
					}
					if ("lamall".equals("lamall")){
					   Tools.collectMamaMallAdStringData(context, key+"|"+bar.title+"|1|"+bar.url);
					}
				}
			}
		});
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, final View convertView, final Object data) {
	}

	@Override
	public int getType() {
		return 11;
	}

	@SuppressLint("NewApi")
	public void verticalRun(final TextView tvDes) {
		final int viewH = tvDes.getHeight();
		// Distance from the resting, vertically centred position to just past the bar's top edge;
		// e.g. a 120 px bar and 40 px text give (120-40)/2+40 = 80.
		int moveOutDistance = ((barHeight - viewH) / 2) + viewH;

		AnimatorSet animSet = new AnimatorSet();
		animSet.setInterpolator(new LinearInterpolator());
		final ValueAnimator anOut = ValueAnimator.ofFloat(0, -moveOutDistance);
		anOut.setTarget(tvDes);
		anOut.setDuration(300);
		anOut.setInterpolator(new LinearInterpolator());
		anOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float curValue = (Float) animation.getAnimatedValue();
				tvDes.setTranslationY(curValue);
			}
		});

		// Enters from the same distance below and ends back at translation 0.
		final ValueAnimator anIn = ValueAnimator.ofFloat(moveOutDistance, 0);
		anIn.setTarget(tvDes);
		anIn.setDuration(300);
		anIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float curValue = (Float) animation.getAnimatedValue();
				tvDes.setTranslationY(curValue);
			}
		});
		anIn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				// Both branches give time % len; e.g. with 3 entries, time 1 and 2 pick 1 and 2,
				// time 3 picks 0 and time 4 picks 1.
				int len = bars.size();
				int index;
				if (time < len) {
					index = time % len;
				}else{
					index = (time -len) % len;
				}
				AnnouncementBar bar = bars.get(index);
				// Swapped at the start of the inbound half, once the old text has already left the
				// bar.
				tvDes.setText(bar.content);
				tvDes.setTag(bar);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				time++;
				tvDes.clearAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});

		animSet.play(anOut);
		// after() starts the inbound half only when the outbound 300 ms has ended, so each swap
		// takes 600 ms.
		animSet.play(anIn).after(anOut);

		animSet.start();
	}

	@SuppressLint("HandlerLeak")
	private class AnimatorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Animates the current tvDes field, which holds the view from the latest onCreateView.
			verticalRun(tvDes);
		}
	}
}
