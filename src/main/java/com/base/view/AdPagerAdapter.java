package com.base.view;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The ad picture pager of AdvPagerView; same as the mall's AdPagerAdapter.
 */
public class AdPagerAdapter extends com.lanravo.mallLib.Mall.adapter.AdPagerAdapter {

	public AdPagerAdapter(ArrayList<ImageView> views) {
		super(views);
	}
}
