/*
 * Hosts four liked-content tabs (pictures, videos, posts and news) in a pager, with a header row
 * of tab labels, indicators, count badges and an edit button. The activity talks to the tabs only
 * through broadcasts. A SETDATA broadcast carries a LikeCount that fills the badges. The edit
 * button sends a per-tab delete or cancel-delete action. A RESET broadcast makes the activity
 * leave edit mode and rebroadcast the matching cancel action. setTagPosition keeps index in step
 * with the pager, and index picks which tab's action and flag are used. Paging is locked while a
 * tab is in edit mode, so index cannot change mid-edit.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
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
 * 我的喜欢
 */
public class MyLikeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Broadcast actions: only SETDATA and RESET are received here; the delete and cancel-delete
	 * actions are sent out by this activity.
	 */
	public static final String SETDATA = "SETDATA";
	public static final String RESET = "RESET";
	public static final String DELETEPHOTO = "DELETEPHOTO";
	public static final String CANCLEDELETEPHOTO = "CANCLEDELETEPHOTO";
	public static final String DELETEVEDIO = "DELETEVEDIO";
	public static final String CANCLEDELETEVEDIO = "CANCLEDELETEVEDIO";
	public static final String DELETETOPIC = "DELETETOPIC";
	public static final String CANCLEDELETETOPIC = "CANCLEDELETETOPIC";
	public static final String DELETENEWS = "DELETENEWS";
	public static final String CANCLEDELETENEWS = "CANCLEDELETENEWS";

	@ViewInject(R.id.pager_wrapper)
	private FrameLayout pager_wrapper;

	@ViewInject(R.id.member_recommend_tv)
	private TextView member_recommend_tv;
	@ViewInject(R.id.help_tv)
	private TextView help_tv;
	@ViewInject(R.id.crowd_recommend_tv)
	private TextView crowd_recommend_tv;
	@ViewInject(R.id.all_active_tv)
	private TextView all_active_tv;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(R.id.pager)
	private CustomViewPager viewpager;

	@ViewInject(R.id.all_tab_indicator)
	private ImageView all_tab_indicator;
	@ViewInject(R.id.member_tab_indicator)
	private ImageView member_tab_indicator;
	@ViewInject(R.id.help_indicator)
	private ImageView help_indicator;
	@ViewInject(R.id.crowd_tab_indicator)
	private ImageView crowd_tab_indicator;
	/**
	 * Current tab, from 0 to 3, written only by setTagPosition; onClick and the RESET branch read
	 * it to choose the tab's action and flag.
	 */
	private int index = 0;

	/** 图片喜欢数 **/
	Button unread_btn1;
	/** 视频喜欢数 **/
	Button unread_btn2;
	/** 帖子喜欢数 **/
	Button unread_btn3;
	/** 资讯喜欢数 **/
	Button unread_btn4;

	/**
	 * Number of pages handed to the pager adapter.
	 */
	private int count = 4;
	private FragmentActivity activity;
	View view;
	ActivePagerViewAdapter viewpagerAdapter;
	SetDataBroadcast setDataBroadcast;
	/**
	 * One edit-mode flag per tab. A flag is true from the edit click that sends that tab's delete
	 * action until the click or RESET that sends its cancel action.
	 */
	private boolean isdeletephoto = false;
	private boolean isdeletevedio = false;
	private boolean isdeletetopic = false;
	private boolean isdeletenews = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into a view first so the same root can be passed to
		// setContentView and to the injection call.
		view = getLayoutInflater().inflate(R.layout.mylike, null);
		setContentView(view);
		ViewInjectUtils.inject(MyLikeActivity.this, view);

		initTitle("我的喜欢");
		unread_btn1 = (Button) findViewById(R.id.unread_btn1);
		unread_btn2 = (Button) findViewById(R.id.unread_btn2);
		unread_btn3 = (Button) findViewById(R.id.unread_btn3);
		unread_btn4 = (Button) findViewById(R.id.unread_btn4);

		activity = this;
		// initViews reads the @ViewInject fields and the badge buttons, so it runs after both are
		// set up; the receiver is registered last.
		initViews();
		setDataBroadcast = new SetDataBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SETDATA);
		filter.addAction(RESET);
		registerReceiver(setDataBroadcast, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		if (setDataBroadcast != null)
			unregisterReceiver(setDataBroadcast);
	}

	/**
	 * Registered for SETDATA and RESET only, so the cancel action it rebroadcasts does not come
	 * back to it.
	 */
	class SetDataBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SETDATA)) {
				// Each count field must be a decimal integer string; otherwise Integer.valueOf
				// throws NumberFormatException, and it also throws on a null field. Example:
				// pic_count "3" shows badge 1 with the text 3, while pic_count "0" hides it.
				if (intent.getSerializableExtra("likedata") != null) {
					LikeCount likeCount = (LikeCount) intent
							.getSerializableExtra("likedata");
					int piccount = Integer.valueOf(likeCount.pic_count);
					if (piccount > 0) {
						unread_btn1.setVisibility(View.VISIBLE);
						unread_btn1.setText(likeCount.pic_count);
					} else {
						unread_btn1.setVisibility(View.GONE);
					}
					int video_count = Integer.valueOf(likeCount.video_count);
					if (video_count > 0) {
						unread_btn2.setVisibility(View.VISIBLE);
						unread_btn2.setText(likeCount.video_count);
					} else {
						unread_btn2.setVisibility(View.GONE);
					}
					int posts_count = Integer.valueOf(likeCount.posts_count);
					if (posts_count > 0) {
						unread_btn3.setVisibility(View.VISIBLE);
						unread_btn3.setText(likeCount.posts_count);
					} else {
						unread_btn3.setVisibility(View.GONE);
					}
					int news_count = Integer.valueOf(likeCount.news_count);
					if (news_count > 0) {
						unread_btn4.setVisibility(View.VISIBLE);
						unread_btn4.setText(likeCount.news_count);
					} else {
						unread_btn4.setVisibility(View.GONE);
					}
				}
			} else if (intent.getAction().equals(RESET)) {
				// leave edit mode on the current tab and tell its fragment
				if (index == 0) {
					// The received RESET intent is reused with its action rewritten, so any extras
					// it carried are sent along with the cancel broadcast.
					intent.setAction(CANCLEDELETEPHOTO);
					isdeletephoto = false;
					tv_edit.setText("编辑");
				} else if (index == 1) {
					intent.setAction(CANCLEDELETEVEDIO);
					isdeletevedio = false;
					tv_edit.setText("编辑");
				} else if (index == 2) {
					intent.setAction(CANCLEDELETETOPIC);
					isdeletetopic = false;
					tv_edit.setText("编辑");
				} else if (index == 3) {
					intent.setAction(CANCLEDELETENEWS);
					isdeletenews = false;
					tv_edit.setText("编辑");
				}
				// Runs on every RESET, even when the tab was not in edit mode, so swiping and
				// label clicks are always re-enabled afterwards.
				setPagingEnabled(true);
				sendBroadcast(intent);
			}

		}
	}

	/**
	 * Records the tab in index and recolours the header. The chosen label and its badge get red_1,
	 * the other three labels and badges get gray_9, and only the chosen indicator is visible. A
	 * badge's colour changes only while it is visible, so a badge shown later keeps whatever
	 * colour it last had.
	 */
	private void setTagPosition(int position) {
		index = position;
		if (position == 0) {
			int center_x = (all_active_tv.getRight() + all_active_tv.getLeft()) / 2;
			all_active_tv.setTextColor(getResources().getColor(R.color.red_1));
			member_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			help_tv.setTextColor(getResources().getColor(R.color.gray_9));
			crowd_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			if (unread_btn1.getVisibility() == View.VISIBLE)
				unread_btn1.setTextColor(getResources().getColor(R.color.red_1));
			if (unread_btn2.getVisibility() == View.VISIBLE)
				unread_btn2.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn3.getVisibility() == View.VISIBLE)
				unread_btn3.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn4.getVisibility() == View.VISIBLE)
				unread_btn4.setTextColor(getResources()
						.getColor(R.color.gray_9));
			all_tab_indicator.setVisibility(View.VISIBLE);
			member_tab_indicator.setVisibility(View.INVISIBLE);
			help_indicator.setVisibility(View.INVISIBLE);
			crowd_tab_indicator.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			int center_x = (member_recommend_tv.getRight() + member_recommend_tv
					.getLeft()) / 2;
			all_active_tv.setTextColor(getResources()
					.getColor(R.color.gray_9));
			member_recommend_tv.setTextColor(getResources().getColor(
					R.color.red_1));
			help_tv.setTextColor(getResources().getColor(R.color.gray_9));
			crowd_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			if (unread_btn1.getVisibility() == View.VISIBLE)
				unread_btn1.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn2.getVisibility() == View.VISIBLE)
				unread_btn2.setTextColor(getResources().getColor(R.color.red_1));
			if (unread_btn3.getVisibility() == View.VISIBLE)
				unread_btn3.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn4.getVisibility() == View.VISIBLE)
				unread_btn4.setTextColor(getResources()
						.getColor(R.color.gray_9));
			all_tab_indicator.setVisibility(View.INVISIBLE);
			member_tab_indicator.setVisibility(View.VISIBLE);
			help_indicator.setVisibility(View.INVISIBLE);
			crowd_tab_indicator.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			int center_x = (help_tv.getRight() + help_tv.getLeft()) / 2;
			all_active_tv.setTextColor(getResources()
					.getColor(R.color.gray_9));
			member_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			help_tv.setTextColor(getResources().getColor(R.color.red_1));
			crowd_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			if (unread_btn1.getVisibility() == View.VISIBLE)
				unread_btn1.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn2.getVisibility() == View.VISIBLE)
				unread_btn2.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn3.getVisibility() == View.VISIBLE)
				unread_btn3.setTextColor(getResources().getColor(R.color.red_1));
			if (unread_btn4.getVisibility() == View.VISIBLE)
				unread_btn4.setTextColor(getResources()
						.getColor(R.color.gray_9));
			all_tab_indicator.setVisibility(View.INVISIBLE);
			member_tab_indicator.setVisibility(View.INVISIBLE);
			help_indicator.setVisibility(View.VISIBLE);
			crowd_tab_indicator.setVisibility(View.INVISIBLE);
		} else if (position == 3) {
			int center_x = (crowd_recommend_tv.getRight() + crowd_recommend_tv
					.getLeft()) / 2;
			all_active_tv.setTextColor(getResources()
					.getColor(R.color.gray_9));
			member_recommend_tv.setTextColor(getResources().getColor(
					R.color.gray_9));
			help_tv.setTextColor(getResources().getColor(R.color.gray_9));
			crowd_recommend_tv.setTextColor(getResources().getColor(
					R.color.red_1));
			if (unread_btn1.getVisibility() == View.VISIBLE)
				unread_btn1.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn2.getVisibility() == View.VISIBLE)
				unread_btn2.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn3.getVisibility() == View.VISIBLE)
				unread_btn3.setTextColor(getResources()
						.getColor(R.color.gray_9));
			if (unread_btn4.getVisibility() == View.VISIBLE)
				unread_btn4.setTextColor(getResources()
						.getColor(R.color.red_1));
			all_tab_indicator.setVisibility(View.INVISIBLE);
			member_tab_indicator.setVisibility(View.INVISIBLE);
			help_indicator.setVisibility(View.INVISIBLE);
			crowd_tab_indicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On the first call it builds the adapter with count pages from the activity's support
	 * fragment manager. On later calls it refreshes the adapter and moves the header back to tab
	 * 0.
	 */
	private void setFragementView() {
		if (viewpagerAdapter == null) {
			viewpagerAdapter = new ActivePagerViewAdapter(activity
					.getSupportFragmentManager(), count);
			viewpager.setAdapter(viewpagerAdapter);
		} else {
			viewpagerAdapter.notifyDataSetChanged();
			setTagPosition(0);
		}
	}

	@Override
	protected void initViews() {
		setFragementView();
		// A page change, whether from a swipe or from setCurrentItem after a tab click, reaches
		// setTagPosition here, keeping index and the header in step with the visible page.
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
		viewpager.setCurrentItem(0);
		// Called directly so the header is coloured for tab 0 even without a page-change callback.
		setTagPosition(0);
		all_active_tv.setOnClickListener(this);
		member_recommend_tv.setOnClickListener(this);
		help_tv.setOnClickListener(this);
		crowd_recommend_tv.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		findViewById(R.id.my_like_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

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
		} else if (v == tv_edit) {
			// toggle edit mode for the current tab; paging is locked while editing
			Intent intent = new Intent();
			// Each branch flips the current tab's flag. Going from off to on sends the tab's
			// delete action, shows 取消 and locks paging; going from on to off sends the cancel
			// action, shows 编辑 and unlocks it. Example: on tab 1 with isdeletevedio false, a click
			// sends DELETEVEDIO and sets the flag to true.
			if (index == 0) {
				if (isdeletephoto) {
					intent.setAction(CANCLEDELETEPHOTO);
					isdeletephoto = false;
					tv_edit.setText("编辑");
					setPagingEnabled(true);
				} else {
					intent.setAction(DELETEPHOTO);
					isdeletephoto = true;
					tv_edit.setText("取消");
					setPagingEnabled(false);
				}
			} else if (index == 1) {
				if (isdeletevedio) {
					intent.setAction(CANCLEDELETEVEDIO);
					isdeletevedio = false;
					tv_edit.setText("编辑");
					setPagingEnabled(true);
				} else {
					intent.setAction(DELETEVEDIO);
					isdeletevedio = true;
					tv_edit.setText("取消");
					setPagingEnabled(false);
				}
			} else if (index == 2) {
				if (isdeletetopic) {
					intent.setAction(CANCLEDELETETOPIC);
					isdeletetopic = false;
					tv_edit.setText("编辑");
					setPagingEnabled(true);
				} else {
					intent.setAction(DELETETOPIC);
					isdeletetopic = true;
					tv_edit.setText("取消");
					setPagingEnabled(false);
				}

			} else if (index == 3) {
				if (isdeletenews) {
					intent.setAction(CANCLEDELETENEWS);
					isdeletenews = false;
					tv_edit.setText("编辑");
					setPagingEnabled(true);
				} else {
					intent.setAction(DELETENEWS);
					isdeletenews = true;
					tv_edit.setText("取消");
					setPagingEnabled(false);
				}

			}
			// One broadcast per edit click, carrying only the action and no extras.
			sendBroadcast(intent);
		}
	}

	/**
	 * Locks or unlocks both ways of changing tab: the CustomViewPager paging switch and the
	 * clickability of the four labels. tv_edit stays clickable, so edit mode can still be left.
	 */
	private void setPagingEnabled(boolean ispageing) {
		viewpager.setPagingEnabled(ispageing);
		all_active_tv.setClickable(ispageing);
		member_recommend_tv.setClickable(ispageing);
		help_tv.setClickable(ispageing);
		crowd_recommend_tv.setClickable(ispageing);
	}

	/**
	 * Creates the tab fragments on demand: positions 0, 1 and 2 map to pictures, videos and posts,
	 * and any other position maps to news.
	 */
	private class ActivePagerViewAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		/**
		 * Filled in the order getItem is called, so getItemAt(i) returns page i's fragment only
		 * when the pages were created in order; it returns null for an index not yet filled.
		 */
		private ArrayList<Fragment> list = new ArrayList<Fragment>();
		private int mCount = 4;

		public ActivePagerViewAdapter(FragmentManager fm, int pageCount) {
			super(fm);
			this.fm = fm;
			mCount = pageCount;
		}

		/**
		 * Changes only the value getCount returns; the pager is not told about it here.
		 */
		public void setPagerCount(int pageCount) {
			mCount = pageCount;
		}

		public Fragment getItemAt(int position) {
			if (position < list.size())
				return list.get(position);
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			if (position == 0) {
				fragment = new PicLikeFragement();
				list.add(fragment);
			} else if (position == 1) {
				fragment = new VedioLikeFragement();
				list.add(fragment);
			} else if (position == 2) {
				fragment = new TopicLikeFragement();
				list.add(fragment);
			} else {
				fragment = new NewsLikeFragement();
				list.add(fragment);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}
}
