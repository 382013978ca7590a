/*
 * Serves a caller-built list of ImageViews as ViewPager pages, with each ImageView itself used as
 * the page object: it is added to the container when its page is created and removed when the page
 * is destroyed.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager over a fixed list of ad pictures, one page each.
 */
public class AdPagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> mViews;

	public AdPagerAdapter(ArrayList<ImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// The count follows the list that was passed in, which is held rather than copied, so any
		// change to it needs notifyDataSetChanged.
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
