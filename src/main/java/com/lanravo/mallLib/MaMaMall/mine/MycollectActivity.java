package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.bean.LikeCount;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaMall.ui.CustomViewPager;

import java.util.ArrayList;

/**
 * 我的收藏
 * 
 */
public class MycollectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives while this
	 * activity exists.
	 */
	SetDataBroadcast setDataBroadcast;
	/**
	 * Action whose optional likedata extra carries the badge counts as strings.
	 */
	public static final String SETDATA = "COLLECTSETDATA";
	@ViewInject(R.id.hot_tab_indicator)
	private ImageView hot_tab_indicator;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;

	@ViewInject(R.id.iv_tab_indicator)
	private ImageView iv_tab_indicator;
	@ViewInject(R.id.has_active_tv)
	private TextView has_active_tv;
	@ViewInject(R.id.hot_recommend_tv)
	private TextView hot_recommend_tv;
	/**
	 * Selected page, written only by setTagPosition; onClick and the receiver read it to pick
	 * which page's edit actions to send.
	 */
	private int index = 0;

	@ViewInject(R.id.pager_wrapper)
	private FrameLayout pager_wrapper;
	TextView unread_btn1, unread_btn2;

	@ViewInject(R.id.pager)
	private CustomViewPager viewpager;
	@ViewInject(R.id.tvName)
	private TextView tvName;

	ActivePagerViewAdapter viewpagerAdapter;
	/**
	 * Page count passed to the adapter when it is first created.
	 */
	private int count = 2;
	View view;
	public static final String CANCLEDELETEPERFORM = "CANCLEDELETEPERFORM";
	public static final String DELETEPERFORM = "DELETEPERFORM";
	public static final String DELETEAROUND = "DELETEAROUND";
	public static final String CANCLEDELETEAROUND = "CANCLEDELETEAROUND";
	/**
	 * One edit flag per page; paging and tab clicks are disabled while a page edits, so index
	 * cannot change mid-edit.
	 */
	private boolean isdeleteperform = false;
	private boolean isdeletearound = false;
	public static final String RESET = "RESET";
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so the injector and later findViewById calls search the same
		// view tree.
		view = getLayoutInflater().inflate(R.layout.mycollect, null);
		setContentView(view);
		// Must run before any @ViewInject field is used, or tvName and the tab views are still
		// null.
		ViewInjectUtils.inject(this, view);
		tvName.setText("我的收藏");
		view.findViewById(R.id.back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The badges have no @ViewInject and must be found before initViews, because
		// setTagPosition recolours them.
		unread_btn1 = (TextView) findViewById(R.id.unread_btn1);
		unread_btn2 = (TextView) findViewById(R.id.unread_btn2);
		initViews();
		activity = MycollectActivity.this;
		setDataBroadcast = new SetDataBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SETDATA);
		intentFilter.addAction(RESET);
		registerReceiver(setDataBroadcast, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the unregister so it runs only if onCreate got as far as creating the receiver.
		if (setDataBroadcast != null) {
			unregisterReceiver(setDataBroadcast);
		}
	}

	/**
	 * Updates the badges from SETDATA and forces the current page out of edit mode for both
	 * SETDATA and RESET.
	 */
	class SetDataBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SETDATA)) {
				if (intent.getSerializableExtra("likedata") != null) {
					LikeCount likeCount = (LikeCount) intent
							.getSerializableExtra("likedata");
					// Integer.valueOf throws NumberFormatException on non-numeric text; for
					// example "3" shows the badge reading 3, while "0" hides it.
					int showCount = Integer.valueOf(likeCount.show);
					if (showCount > 0) {
						unread_btn1.setVisibility(View.VISIBLE);
						unread_btn1.setText(likeCount.show);
					} else {
						unread_btn1.setVisibility(View.GONE);
					}
					int roundCount = Integer.valueOf(likeCount.round);
					if (roundCount > 0) {
						unread_btn2.setVisibility(View.VISIBLE);
						unread_btn2.setText(likeCount.round);
					} else {
						unread_btn2.setVisibility(View.GONE);
					}
				}
				// Whether or not counts arrived, the current page leaves edit mode and is told so
				// by a cancel broadcast; if index were neither 0 nor 1 the intent would go out
				// with no action.
				Intent cancelIntent = new Intent();
				if (index == 0) {
					cancelIntent.setAction(CANCLEDELETEPERFORM);
					tv_edit.setText("编辑");
					isdeleteperform = false;
					viewpager.setPagingEnabled(true);
					has_active_tv.setClickable(true);
					hot_recommend_tv.setClickable(true);

				} else if (index == 1) {
					cancelIntent.setAction(CANCLEDELETEAROUND);
					tv_edit.setText("编辑");
					isdeletearound = false;
					viewpager.setPagingEnabled(true);
					has_active_tv.setClickable(true);
					viewpager.setPagingEnabled(true);

				}
				sendBroadcast(cancelIntent);
			} else if (intent.getAction().equals(RESET)) {
				if (index == 0) {
					intent.setAction(CANCLEDELETEPERFORM);
					tv_edit.setText("编辑");
					isdeleteperform = false;

				} else if (index == 1) {
					intent.setAction(CANCLEDELETEAROUND);
					tv_edit.setText("编辑");
					isdeletearound = false;
				}
				viewpager.setPagingEnabled(true);
				has_active_tv.setClickable(true);
				hot_recommend_tv.setClickable(true);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * tag位置设置
	 * 
	 * @param position
	 */
	private void setTagPosition(int position) {
		// Called from both onPageSelected and initViews, so index follows swipes as well as tab
		// clicks.
		this.index = position;
		// Position 0 turns the first tab, its indicator and its badge red_1. Any other position is
		// treated as the second tab.
		if (position == 0) {
			int mLeft = (has_active_tv.getRight() + has_active_tv.getLeft()) / 2;
			has_active_tv.setTextColor(getResources().getColor(R.color.red_1));
			hot_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			iv_tab_indicator.setVisibility(View.VISIBLE);
			hot_tab_indicator.setVisibility(View.INVISIBLE);
			unread_btn1.setTextColor(getResources().getColor(R.color.red_1));
			unread_btn2.setTextColor(getResources().getColor(R.color.gray_9));
		} else {
			int mLeft = (hot_recommend_tv.getRight() + hot_recommend_tv
					.getLeft()) / 2;
			hot_recommend_tv
					.setTextColor(getResources().getColor(R.color.red_1));
			has_active_tv
					.setTextColor(getResources().getColor(R.color.gray_9));
			iv_tab_indicator.setVisibility(View.INVISIBLE);
			hot_tab_indicator.setVisibility(View.VISIBLE);
			unread_btn1.setTextColor(getResources().getColor(R.color.gray_9));
			unread_btn2.setTextColor	(getResources().getColor(R.color.red_1));
		}
	}

	/**
	 * Builds fragments on demand and records each in list in creation order.
	 */
	private class ActivePagerViewAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> list = new ArrayList<Fragment>();
		private int mCount = 2;
		private FragmentManager fm;

		public ActivePagerViewAdapter(FragmentManager fm, int count) {
			super(fm);
			this.fm = fm;
			this.mCount = count;
		}

		public void setPagerCount(int count) {
			this.mCount = count;
		}

		/**
		 * Returns null for a position whose fragment has not been created yet. Indexes match page
		 * positions only when page 0 was created before page 1.
		 */
		public Fragment getItemAt(int position) {
			int size = list.size();
			if (position < size) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			// Page 0 is the perform collection, and every other position is the around collection.
			if (position == 0) {
				fragment = new PerformCollectFragement();
				list.add(fragment);
			} else {
				fragment = new AroundCollectFragement();
				list.add(fragment);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}
	}

	/**
	 * 设置fragment的view
	 */
	private void setFragementView() {
		// The first call creates and attaches the adapter; later calls only refresh it and reset
		// the highlight to the first tab.
		if (viewpagerAdapter == null) {
			viewpagerAdapter = new ActivePagerViewAdapter(
					getSupportFragmentManager(), count);
			viewpager.setAdapter(viewpagerAdapter);
		} else {
			viewpagerAdapter.notifyDataSetChanged();
			setTagPosition(0);
		}
	}

	@Override
	protected void initViews() {
		setFragementView();
		// Keeps index and the tab highlight in step with swipes and programmatic page changes.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTagPosition(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewpager.setCurrentItem(0);
		// Called directly so index and the highlight are set even when no page-change callback
		// fires for the initial page.
		setTagPosition(0);
		has_active_tv.setOnClickListener(this);
		hot_recommend_tv.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; onPageSelected then updates index and colours.
		if (v == has_active_tv) {
			viewpager.setCurrentItem(0);
		} else if (v == hot_recommend_tv) {
			viewpager.setCurrentItem(1);
		} else if (v == tv_edit) {
			// Toggles the current page's edit mode. For example, with index 0 and not editing, it
			// sends DELETEPERFORM, shows "取消" and locks paging and both tabs; a second click sends
			// CANCLEDELETEPERFORM and undoes this.
			Intent intent = new Intent();
			if (index == 0) {
				if (isdeleteperform) {
					intent.setAction(CANCLEDELETEPERFORM);
					tv_edit.setText("编辑");
					isdeleteperform = false;
					viewpager.setPagingEnabled(true);
					has_active_tv.setClickable(true);
					hot_recommend_tv.setClickable(true);

				} else {
					intent.setAction(DELETEPERFORM);
					tv_edit.setText("取消");
					isdeleteperform = true;
					viewpager.setPagingEnabled(false);
					has_active_tv.setClickable(false);
					hot_recommend_tv.setClickable(false);
				}
			} else if (index == 1) {
				if (isdeletearound) {
					intent.setAction(CANCLEDELETEAROUND);
					tv_edit.setText("编辑");
					isdeletearound = false;
					viewpager.setPagingEnabled(true);
					has_active_tv.setClickable(true);
					viewpager.setPagingEnabled(true);

				} else {
					intent.setAction(DELETEAROUND);
					tv_edit.setText("取消");
					isdeletearound = true;
					viewpager.setPagingEnabled(false);
					has_active_tv.setClickable(false);
					viewpager.setPagingEnabled(false);
				}
			}
			sendBroadcast(intent);
		}
	}

}
