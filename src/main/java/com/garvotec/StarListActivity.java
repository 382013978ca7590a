/*
 * Shows a two-page pager of star lists under a pair of tab labels, plus a title that a drop-down
 * switches between two options. onCreate inflates the layout and injects the annotated views, then
 * initViews builds the pager and initPop builds the drop-down. Page changes reach setTagPosition,
 * which recolours the tabs. Picking a drop-down option updates the static select, retitles the
 * screen and sends a broadcast whose action names the choice. The window is dimmed while the
 * drop-down is open, and its dismiss listener restores it.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class StarListActivity extends BaseActivity implements View.OnClickListener {

	int index = 0;

	@ViewInject(R.id.pager_wrapper)
	private FrameLayout pager_wrapper;
	@ViewInject(R.id.all_active_tv)
	private TextView all_active_tv;
	@ViewInject(R.id.member_recommend_tv)
	private TextView member_recommend_tv;
	@ViewInject(R.id.all_tab_indicator)
	private ImageView all_tab_indicator;
	@ViewInject(R.id.member_tab_indicator)
	private ImageView member_tab_indicator;
	@ViewInject(R.id.pager)
	private ViewPager viewpager;

	ActivePagerViewAdapter viewpagerAdapter;
	@ViewInject(R.id.countrylayout) private LinearLayout countrylayout;
	PopupWindow popupWindow;
	/**
	 * Static, so the chosen option outlives this instance: 0 follows the first drop-down option
	 * and 1 the second. onClick passes it on as the "current_country" extra, and onCreate resets
	 * it to 0 to match the initial title.
	 */
	public static int select =0;
	Activity activity;
	@ViewInject(R.id.tvName) private TextView tvName;
	/**
	 * Broadcast action sent when the second option is picked; UPDATGEBANGZI is sent for the first.
	 */
	public static final String UPDATGECHINA = "UPDATGECHINA";
	public static final String UPDATGEBANGZI = "UPDATGEBANGZI";
	@ViewInject(R.id.moreimageView) private ImageView moreimageview;
	View view ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starlist);
		// Runs after setContentView and before any annotated field is read below.
		ViewInjectUtils.inject(this, view);
		select = 0;
		initTitle("韩国");
		activity =this;
		countrylayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// popupWindow is created by initPop later in onCreate, so it exists before any
				// click can arrive. The window stays at half opacity until poponDismissListener
				// restores it.
				popupWindow.showAsDropDown(countrylayout, -22, 22);
				backgroundAlpha(0.5f);

				
			}
		});

		
		initViews();
		initPop();
	}
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	/**
	 * Builds the drop-down once. Each option sets the title and select and sends a broadcast
	 * before dismissing. Every dismiss, by option or by outside touch, runs poponDismissListener
	 * to undim the window.
	 */
	private void initPop() {
		 popupWindow = new PopupWindow();  
		  View popview = getLayoutInflater().inflate(R.layout.starpop, null);
		 
		       TextView  hanguo = (TextView) popview.findViewById(R.id.textView1); 
		        TextView 	chinaTextView = (TextView) popview.findViewById(R.id.textView2); 
		        hanguo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						initTitle("韩国");
						select = 0;
						Intent intent  = new Intent();
						intent.setAction(UPDATGEBANGZI);
						sendBroadcast(intent);
						popupWindow.dismiss();
					}
				});
		        chinaTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initTitle("中国");
						select = 1;
						Intent intent  = new Intent();
						intent.setAction(UPDATGECHINA);
						sendBroadcast(intent);
						popupWindow.dismiss();
						
					}
				});

				    popupWindow.setOnDismissListener(new poponDismissListener());
				    // dismiss the popup when the user touches outside of it
				    popupWindow.setTouchInterceptor(new View.OnTouchListener() {  
				        // Dismisses and consumes only outside touches; any other event returns
				        // false so the popup handles it normally.
				        public boolean onTouch(View v, MotionEvent event) {  
				        	boolean z;
				          if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {  
				        	popupWindow.dismiss();
				            
				        	z = true;
				          }
				          else
				          {
				        	  z = false;
				          }
				         return z; }
				      });  
				    // PopupWindow on older platform versions handles outside touches and back
				    // presses only when it has a background drawable.
				    popupWindow.setBackgroundDrawable(new BitmapDrawable());
				    
				    int x = Tools.getScreenSize(activity).x;
				    int y = Tools.getScreenSize(activity).y;
				    
				    popupWindow.setWidth(Tools.dip2px(activity, 80));
				    popupWindow.setHeight(Tools.dip2px(activity, 81));
				    popupWindow.setTouchable(true); 
				    
				    popupWindow.setFocusable(true);  
				    popupWindow.setOutsideTouchable(true);  
				    popupWindow.setContentView(popview);
				    popupWindow.setFocusable(true);
			
		
	}
	/**
	 * Shows the tab for index in red_1 with its indicator and greys the other tab. Values other
	 * than 0 or 1 only update the index field.
	 */
	private void setTagPosition(int index) {
		this.index = index;
		if (index == 0) {
			int c = (all_active_tv.getRight() + all_active_tv.getLeft()) / 2;
			all_active_tv.setTextColor(getResources().getColor(R.color.red_1));
			member_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			all_tab_indicator.setVisibility(View.VISIBLE);
			member_tab_indicator.setVisibility(View.INVISIBLE);

		} else if (index == 1) {
			int c = (member_recommend_tv.getRight() + member_recommend_tv
					.getLeft()) / 2;
			all_active_tv.setTextColor(getResources().getColor(R.color.gray_9));
			member_recommend_tv.setTextColor(getResources().getColor(
					R.color.red_1));
			all_tab_indicator.setVisibility(View.INVISIBLE);
			member_tab_indicator.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Field initialisers run before onCreate, so count is already 2 here even though it is
	 * declared further down. A later call refreshes the pages and resets the tabs to the first
	 * one.
	 */
	private void setFragementView() {
		if (viewpagerAdapter == null) {
			viewpagerAdapter = new ActivePagerViewAdapter(
					getSupportFragmentManager(), count);

			viewpager.setAdapter(viewpagerAdapter);
		} else {
			viewpagerAdapter.notifyDataSetChanged();
			setTagPosition(0);
		}
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void initViews() {
		setFragementView();
		viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int index) {
						
						setTagPosition(index);

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		
		// setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so the tabs
		// are set directly.
		viewpager.setCurrentItem(0);
		setTagPosition(0);
		all_active_tv.setOnClickListener(this);
		member_recommend_tv.setOnClickListener(this);
		moreimageview.setOnClickListener(this);
	}

	private int count = 2;

	private class ActivePagerViewAdapter extends FragmentPagerAdapter {
		/**
		 * Holds fragments in the order getItem created them, so getItemAt indexes by creation
		 * order and returns null past the end.
		 */
		private ArrayList<Fragment> list = new ArrayList<Fragment>();

		private FragmentManager fm;
		private int mCount = 2;

		public ActivePagerViewAdapter(FragmentManager fm, int count) {
			super(fm);
			this.fm = fm;
			this.mCount = count;

		}

		public void setPagerCount(int count) {
			mCount = count;
		}

		public Fragment getItemAt(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 is a LastWeekListFragement; every other position is an ActualFragement.
			if (position == 0) {
				LastWeekListFragement lastWeekListFragement = new LastWeekListFragement();
				list.add(lastWeekListFragement);
				return lastWeekListFragement;
			} else {
				ActualFragement actualFragement = new ActualFragement();
				list.add(actualFragement);
				return actualFragement;
			}
		}

		@Override
		public int getCount() {
			return mCount;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == all_active_tv) {
			// Tab clicks only move the pager; the highlight follows through onPageSelected.
			viewpager.setCurrentItem(0);
		} else if (view == member_recommend_tv) {
			viewpager.setCurrentItem(1);
		}else if (view == moreimageview) {
			Intent intent = new Intent(this, PastStarListActivity.class);
			intent.putExtra("current_country", select);
			startActivity(intent);
		}
	}
	class poponDismissListener implements PopupWindow.OnDismissListener{
		
		@Override
		public void onDismiss() {
		 backgroundAlpha(1.0f);	
		}
		
	}
}
