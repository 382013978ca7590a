/*
 * Draws the pull-to-refresh header as a frame animation with a text label that changes with the
 * pull state. The constructor takes the image from the ptrDrawableStart attribute or a default
 * resource, and keeps it as an animation only when it is an AnimationDrawable. The LoadingLayout
 * state callbacks then set the label and start or stop that animation.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralbero.activity.R;

public class HeaderLoadingLayout extends LoadingLayout {
	AnimationDrawable animation ;
	
	public HeaderLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		if(attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableStart)){
			Drawable imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableStart);
			mHeaderImage.setImageDrawable(imageDrawable);
		}else{
			// 如果用户没有设置ptrDrawable属性,则设置默认属性
			mHeaderImage.setImageResource(R.anim.lmall_refresh_head_progress);
		}
		
		// Only a frame animation is kept; a static custom drawable leaves animation null.
		Drawable headerDrawable = mHeaderImage.getDrawable();
		animation = headerDrawable instanceof AnimationDrawable ? (AnimationDrawable) headerDrawable : null;
	}

	@Override
	protected int getDefaultDrawableResId() {
		// The header image is chosen in the constructor rather than through this resource id.
		return 0;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// Called as the pull distance changes; the label stays the same at every scale.
		setPullLabel("下拉刷新");
	}

	@Override
	protected void pullToRefreshImpl() {
		setPullLabel("下拉刷新哦");
		// Starts the frames only when they are not already running; a null animation (a static
		// custom image) skips this.
		if(animation != null && !animation.isRunning()){
			animation.start();
		}
	}

	@Override
	protected void refreshingImpl() {
		setPullLabel("正在刷新...");
		if(animation != null && !animation.isRunning()){
			animation.start();
		}
	}

	@Override
	protected void releaseToRefreshImpl() {
		// Guarded only by the null check, with no running check.
		if(animation != null){
			animation.start();
		}
		setPullLabel("正在刷新222");
	}

	@Override
	protected void resetImpl() {
		// Stopping here leaves the header image still after reset; the label is not changed.
		if(animation != null && animation.isRunning()){
			animation.stop();
		}
	}

}
