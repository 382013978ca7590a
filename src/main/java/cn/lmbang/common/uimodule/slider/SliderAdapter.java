/*
 * Keeps an ordered list of slide objects and serves each one's view as the pager page at the same
 * index. Adding a slide notifies observers, so an adapter wrapping this one, such as
 * InfinitePagerAdapter, can refresh its own count.
 */
package cn.lmbang.common.uimodule.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import java.util.ArrayList;

/**
 * Pager over the slides added with addSlider, one page each.
 */
public class SliderAdapter extends PagerAdapter {
	protected Context mContext;
	private final ArrayList<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();

	public SliderAdapter(Context context) {
		mContext = context;
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		// Notifies every registered observer, including the one InfinitePagerAdapter registers, so
		// the page count is read again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSliders.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page's view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mSliders.get(position).getView();
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
