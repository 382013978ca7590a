/*
 * Displays product pictures full screen in a swipeable pager, with a "current/total" page counter.
 * The URLs come from the intent extra "pics" and the starting index from "position", which
 * defaults to 0. Each URL is wrapped in a GoodsDetailPicturesDataHolder. The inner PagerAdapter
 * asks that holder to build the page view, adds it to the pager, and removes it again when the
 * page is destroyed.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailPicturesDataHolder;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPicturesActivity extends Activity{

	private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_goodsdetailpictures);
		Intent intent=getIntent();
		int curPos=intent.getIntExtra("position", 0);
		// The "pics" extra must be present, as the loop below iterates it directly.
		ArrayList<String> pics=intent.getStringArrayListExtra("pics");
		HackyViewPager gallery=(HackyViewPager)findViewById(R.id.gallery);
		
		List<DataHolder> holders = new ArrayList<DataHolder>();

		for (String url : pics) {
			holders.add(new GoodsDetailPicturesDataHolder(url,mDefalutImageOptions));
		}

		
		final PicturePagerAdapter adapter = new PicturePagerAdapter(holders);
		gallery.setAdapter(adapter);
		final TextView tvPage = (TextView)findViewById(R.id.tvPage);

		// The count is read once, which works because the holder list is never changed after the
		// adapter is built.
		final int count=adapter.getCount();
		
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				tvPage.setText(new StringBuilder().append(position + 1)
						.append("/").append(count));

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		// The pager is moved only for a start index inside the list; otherwise it stays on the
		// first page.
		if(curPos<count){
			gallery.setCurrentItem(curPos);
		}
		// The counter is written once here for the opening page, and onPageSelected rewrites it on
		// each swipe. For example, position 2 with 5 pictures shows "3/5".
		tvPage.setText(new StringBuilder().append(curPos + 1)
				.append("/").append(count));

	}

	private class PicturePagerAdapter extends PagerAdapter{
		
		private List<DataHolder> mHolders;
		
		public PicturePagerAdapter(List<DataHolder> holders) {
			mHolders = holders;
		}

		@Override
		public int getCount() {
			return mHolders.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			DataHolder holder = mHolders.get(position);
			// The holder builds the page from its own data, so each page's content depends only on
			// its URL.
			View view = holder.onCreateView(GoodsDetailPicturesActivity.this, position, holder.getData());
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a plain identity
			// comparison matches a page to its view.
			return view == object;
		}
		
	}

}
