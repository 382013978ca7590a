package com.lanravo.mallLib.view.slider;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;
import cn.lmbang.common.uimodule.slider.Tricks.ViewPagerEx;

/**
 * Endless slide show: slides added with addSlider repeat in both directions, and while auto cycle
 * is on (the default) and the layout is on screen, it moves to the next slide every duration ms.
 */
public class SliderLayout extends RelativeLayout {

	public enum Transformer {
		Default
	}

	private final ViewPagerEx mViewPager;
	private final SliderAdapter mSliderAdapter;
	private final InfinitePagerAdapter mAdapter;
	private final Handler mHandler = new Handler();
	private long mDuration = 4000;
	private boolean mAutoCycle = true;
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mAdapter.getRealCount() > 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPagerEx(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSliderAdapter = new SliderAdapter(context);
		mAdapter = new InfinitePagerAdapter(mSliderAdapter);
		mViewPager.setAdapter(mAdapter);
	}

	public void addSlider(BaseSliderView slider) {
		mSliderAdapter.addSlider(slider);
		// Starts in the middle of the repeats, on the first slide.
		mViewPager.setCurrentItem(mAdapter.getCount() / 2 - mAdapter.getCount() / 2 % mAdapter.getRealCount(), false);
	}

	public void setPresetTransformer(Transformer transformer) {
		mViewPager.setPageTransformer(false, null);
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void startAutoCycle() {
		mAutoCycle = true;
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mDuration);
	}

	public void stopAutoCycle() {
		mAutoCycle = false;
		mHandler.removeCallbacks(mNext);
	}

	/** The index of the slide shown. */
	public int getCurrentPosition() {
		int count = mAdapter.getRealCount();
		return count == 0 ? 0 : mViewPager.getCurrentItem() % count;
	}

	public ViewPagerEx getViewPager() {
		return mViewPager;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoCycle) {
			startAutoCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
