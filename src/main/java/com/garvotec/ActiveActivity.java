/*
 * Hosts a five-page activity browser: a ViewPager of fragments under a row of five tab labels,
 * each with an indicator image. onCreate inflates the layout, injects the @ViewInject fields from
 * it, and calls initViews, which builds the adapter, wires the page listener and label clicks, and
 * highlights tab 0. A tap on a label only moves the pager, and the pager's onPageSelected callback
 * repaints the tabs, so taps and swipes share one highlighting path. A separate star-list label
 * opens StarListActivity, and the back key needs two presses within three seconds to exit.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;

import java.util.ArrayList;

public class ActiveActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_star_list)
	private TextView tv_star_list;
	@ViewInject(R.id.pager_wrapper)
	private FrameLayout pager_wrapper;
	@ViewInject(R.id.all_active_tv)
	private TextView all_active_tv;
	@ViewInject(R.id.member_recommend_tv)
	private TextView member_recommend_tv;
	@ViewInject(R.id.help_tv)
	private TextView help_tv;
	@ViewInject(R.id.crowd_recommend_tv)
	private TextView crowd_recommend_tv;
	@ViewInject(R.id.other_recommend_tv)
	private TextView other_recommend_tv;
	@ViewInject(R.id.all_tab_indicator)
	private ImageView all_tab_indicator;
	@ViewInject(R.id.member_tab_indicator)
	private ImageView member_tab_indicator;
	@ViewInject(R.id.help_indicator)
	private ImageView help_indicator;
	@ViewInject(R.id.crowd_tab_indicator)
	private ImageView crowd_tab_indicator;
	@ViewInject(R.id.other_tab_indicator)
	private ImageView other_tab_indicator;

	@ViewInject(R.id.pager)
	private ViewPager viewpager;
	View view;
	/**
	 * lastTime holds the time of the press that opened the current window and backTime counts
	 * presses in it; backTime is set back to 0 only by a timer's onFinish.
	 */
	private long lastTime;
	private int backTime = 0;
	private CountDownTimer timer;

	private FragmentActivity activity;
	/**
	 * Page count handed to the adapter; it has to stay at five to match the labels, because
	 * setTagPosition and onClick only know positions 0 to 4.
	 */
	private int count = 5;
	ActivePagerViewAdapter viewpagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activelayout, null);
		setContentView(view);
		// Fills the annotated fields from the inflated view; it must come before initViews, which
		// uses every one of them.
		ViewInjectUtils.inject(this, view);
		initTitle("活动");
		activity = this;
		initViews();
	}

	@Override
	public void onBackPressed() {
		long curTime = System.currentTimeMillis();
		// Exits only when backTime is exactly 1 and less than 3000 ms have passed since the press
		// that set lastTime; otherwise the press counts as a new first press.
		if (backTime == 1 && curTime - lastTime < 3000) {
			exit(this);
		} else {
			showLongToast("再按一次退出");
			backTime++;
			lastTime = curTime;
			// Total 3000 ms with a 1000 ms interval, so onFinish resets backTime after three seconds,
			// matching the window above. Example: presses at 0 s and 2 s exit.
			timer = new CountDownTimer(3000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					backTime = 0;
				}
			};
			// Each non-exiting press starts a fresh timer; earlier timers are not cancelled and
			// still reset backTime when they finish.
			timer.start();
		}
	}

	/**
	 * 设置标签选中状态
	 */
	private void setTagPosition(int position) {
		{
			int mXCenter;
			// Each branch paints the chosen label red_1 and the other four gray_9, and shows only
			// the chosen indicator; a position outside 0 to 4 leaves the tabs as they are.
			if (position == 0) {
				mXCenter = (all_active_tv.getRight() + all_active_tv.getLeft()) / 2;
				all_active_tv.setTextColor(getResources().getColor(
						R.color.red_1));
				member_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				help_tv.setTextColor(getResources()
						.getColor(R.color.gray_9));
				crowd_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				other_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				all_tab_indicator.setVisibility(View.VISIBLE);
				member_tab_indicator.setVisibility(View.INVISIBLE);
				help_indicator.setVisibility(View.INVISIBLE);
				crowd_tab_indicator.setVisibility(View.INVISIBLE);
				other_tab_indicator.setVisibility(View.INVISIBLE);
			} else if (position == 1) {
				mXCenter = (member_recommend_tv.getRight() + member_recommend_tv
						.getLeft()) / 2;
				all_active_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				member_recommend_tv.setTextColor(getResources().getColor(
						R.color.red_1));
				help_tv.setTextColor(getResources()
						.getColor(R.color.gray_9));
				crowd_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				other_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				all_tab_indicator.setVisibility(View.INVISIBLE);
				member_tab_indicator.setVisibility(View.VISIBLE);
				help_indicator.setVisibility(View.INVISIBLE);
				crowd_tab_indicator.setVisibility(View.INVISIBLE);
				other_tab_indicator.setVisibility(View.INVISIBLE);
			} else if (position == 2) {
				mXCenter = (help_tv.getRight() + help_tv.getLeft()) / 2;
				all_active_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				member_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				help_tv.setTextColor(getResources().getColor(
						R.color.red_1));
				crowd_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				other_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				all_tab_indicator.setVisibility(View.INVISIBLE);
				member_tab_indicator.setVisibility(View.INVISIBLE);
				help_indicator.setVisibility(View.VISIBLE);
				crowd_tab_indicator.setVisibility(View.INVISIBLE);
				other_tab_indicator.setVisibility(View.INVISIBLE);
			} else if (position == 3) {
				mXCenter = (crowd_recommend_tv.getRight() + crowd_recommend_tv
						.getLeft()) / 2;
				all_active_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				member_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				help_tv.setTextColor(getResources()
						.getColor(R.color.gray_9));
				crowd_recommend_tv.setTextColor(getResources().getColor(
						R.color.red_1));
				other_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				all_tab_indicator.setVisibility(View.INVISIBLE);
				member_tab_indicator.setVisibility(View.INVISIBLE);
				help_indicator.setVisibility(View.INVISIBLE);
				crowd_tab_indicator.setVisibility(View.VISIBLE);
				other_tab_indicator.setVisibility(View.INVISIBLE);
			} else if (position == 4) {// 其他
				mXCenter = (other_recommend_tv.getRight() + other_recommend_tv
						.getLeft()) / 2;
				all_active_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				member_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				help_tv.setTextColor(getResources()
						.getColor(R.color.gray_9));
				crowd_recommend_tv.setTextColor(getResources().getColor(
						R.color.gray_9));
				other_recommend_tv.setTextColor(getResources().getColor(
						R.color.red_1));
				all_tab_indicator.setVisibility(View.INVISIBLE);
				member_tab_indicator.setVisibility(View.INVISIBLE);
				help_indicator.setVisibility(View.INVISIBLE);
				crowd_tab_indicator.setVisibility(View.INVISIBLE);
				other_tab_indicator.setVisibility(View.VISIBLE);

			}
		}
	}

	private void setFragementView() {
		// The first call builds the adapter with count pages and attaches it; later calls only
		// refresh the existing pages and move the highlight back to tab 0 without moving the
		// pager.
		if (viewpagerAdapter == null) {
			viewpagerAdapter = new ActivePagerViewAdapter(activity
					.getSupportFragmentManager(), count);
			viewpager.setAdapter(viewpagerAdapter);
		} else {
			viewpagerAdapter.notifyDataSetChanged();
			setTagPosition(0);
		}

	}

	/**
	 * Supplies one fragment class per page position and remembers each fragment it creates in
	 * list.
	 */
	private class ActivePagerViewAdapter extends FragmentPagerAdapter {

		/**
		 * Filled in the order getItem is called, so getItemAt indexes by creation order;
		 * FragmentPagerAdapter only calls getItem for a page whose fragment the FragmentManager
		 * does not already hold.
		 */
		private ArrayList<Fragment> list = new ArrayList<Fragment>();

		private FragmentManager fm;
		private int mCount = 5;

		public ActivePagerViewAdapter(FragmentManager fm, int count) {
			super(fm);
			this.fm = fm;
			mCount = count;
		}

		public void setPagerCount(int count) {
			mCount = count;
		}

		/**
		 * Returns null for an index not yet created instead of building a fragment.
		 */
		public Fragment getItemAt(int position) {
			if (position < list.size()) {
				return list.get(position);
			} else {
				return null;
			}
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragement;
			// Positions 0 to 3 each have their own fragment class; every other position, including
			// 4, gets OtherActiveFragement.
			if (position == 0) {
				fragement = new AllActiveFragement();
				list.add(fragement);
			} else if (position == 1) {
				fragement = new MemberActiveFragement();
				list.add(fragement);
			} else if (position == 2) {
				fragement = new HelpActiveFragement();
				list.add(fragement);
			} else if (position == 3) {
				fragement = new CrowdActiveFragement();
				list.add(fragement);
			} else {
				fragement = new OtherActiveFragement();
				list.add(fragement);
			}
			return fragement;
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}

	@Override
	protected void initViews() {
		setFragementView();
		// Swipes and label taps both end here, since setCurrentItem fires onPageSelected whenever
		// the page actually changes.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTagPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Selecting the page already shown does not fire onPageSelected, so tab 0 is also
		// highlighted directly.
		viewpager.setCurrentItem(0);
		setTagPosition(0);

		all_active_tv.setOnClickListener(this);
		member_recommend_tv.setOnClickListener(this);
		help_tv.setOnClickListener(this);
		crowd_recommend_tv.setOnClickListener(this);
		other_recommend_tv.setOnClickListener(this);
		tv_star_list.setOnClickListener(this);
	}

	/**
	 * Labels only move the pager and leave the highlighting to onPageSelected; the star-list label
	 * is the only one that starts another screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == all_active_tv) {
			viewpager.setCurrentItem(0);
		} else if (v == member_recommend_tv) {
			viewpager.setCurrentItem(1);
		} else if (v == help_tv) {
			viewpager.setCurrentItem(2);
		} else if (v == crowd_recommend_tv) {
			viewpager.setCurrentItem(3);
		} else if (v == other_recommend_tv) {
			viewpager.setCurrentItem(4);
		} else if(v == tv_star_list){
			Intent intent = new Intent(activity,StarListActivity.class);
			activity.startActivity(intent);
		}
	}

}
