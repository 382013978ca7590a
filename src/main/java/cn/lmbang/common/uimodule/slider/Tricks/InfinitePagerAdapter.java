/*
 * Wraps a SliderAdapter, multiplies its page count by a fixed loop factor and maps each page back
 * to a real slide by remainder. Creating, destroying and matching views are all delegated to the
 * wrapped adapter.
 */
package cn.lmbang.common.uimodule.slider.Tricks;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.lmbang.common.uimodule.slider.SliderAdapter;

/**
 * Repeats the slides of a SliderAdapter many times over, so the pager can keep going in either
 * direction; page p shows slide p % getRealCount().
 */
public class InfinitePagerAdapter extends PagerAdapter {
	/**
	 * With 5 slides the pager has 5 * 1000 = 5000 pages, and page 2347 shows slide 2347 % 5 = 2.
	 */
	private static final int LOOPS = 1000;
	private final SliderAdapter mAdapter;

	public InfinitePagerAdapter(SliderAdapter adapter) {
		mAdapter = adapter;
		// Forwards the inner adapter's changes; without this, a slide added there would leave this
		// adapter's count stale.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public int getRealCount() {
		return mAdapter.getCount();
	}

	@Override
	public int getCount() {
		// With no slides this is 0, so the pager has no page to instantiate.
		return getRealCount() * LOOPS;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return mAdapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mAdapter.destroyItem(container, position % getRealCount(), object);
	}
}
