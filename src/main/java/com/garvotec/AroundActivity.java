/*
 * Shows two swipeable pages, an ExclusiveFragement and a LimitFragement, under two tab labels,
 * plus a popup list of stars fetched from the server. onCreate injects the views, restores a
 * cached star name on the first label, builds the pager through initViews and starts
 * loadTalentList. That call parses the response on an executorService worker into
 * tempTalentRecommends. The handler then moves those stars into talentRecommends on the thread
 * that built the activity. Picking a star or "all" in the popup sends an UPDATEACTION broadcast
 * carrying isshowall and, for one star, a data extra.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.bean.StarRecommend;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundActivity extends BaseActivity implements View.OnClickListener {

	View view;
	/**
	 * Time in ms of the last back press that showed the exit toast; the next press is measured
	 * against it.
	 */
	private long lastTime;
	private CountDownTimer timer;
	/**
	 * Counts back presses in the current 3000 ms window; 1 means the next quick press exits.
	 */
	private int backTime = 0;
	Activity activity;
	ImageView morebutton;
	@ViewInject(R.id.has_active_tv)
	private TextView has_active_tv;
	@ViewInject(R.id.hot_recommend_tv)
	private TextView hot_recommend_tv;

	@ViewInject(R.id.iv_tab_indicator)
	private ImageView iv_tab_indicator;
	@ViewInject(R.id.hot_tab_indicator)
	private ImageView hot_tab_indicator;
	@ViewInject(R.id.pager_wrapper)
	private FrameLayout pager_wrapper;

	@ViewInject(R.id.pager)
	private ViewPager viewpager;
	ActivePagerViewAdapter viewpagerAdapter;
	private int page = 1;

	/**
	 * Sent as the pageSize parameter and compared with the batch size: 90 stars leaves isLastPage
	 * false, 40 sets it true.
	 */
	private int pageSize = 90;
	private boolean isLastPage = false;
	/**
	 * Accumulated stars backing PopAdapter; only the handler adds to it, so the popup list changes
	 * only on the handler's thread.
	 */
	private List<StarRecommend> talentRecommends;

	/**
	 * Filled by the worker in loadTalentList and emptied by the handler after copying.
	 */
	private List<StarRecommend> tempTalentRecommends;
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity. Message
	 * 258, sent on failure, matches no case and is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// star list loaded successfully
			case 257:
				// An empty batch disables the more button, so the popup cannot open from it.
				if (tempTalentRecommends == null
						|| tempTalentRecommends.size() == 0) {
					morebutton.setClickable(false);

				} else {
					for (int i = 0; i < tempTalentRecommends.size(); i++) {
						talentRecommends.add(tempTalentRecommends.get(i));

					}
					if (tempTalentRecommends.size() < pageSize) {
						isLastPage = true;
					} else {
						isLastPage = false;
					}
					// Cleared so the next load starts from an empty staging list; loadTalentList
					// also clears it before each request.
					tempTalentRecommends.clear();
					morebutton.setClickable(true);
				}
				break;

			}
		}
	};

	/**
	 * Number of pager pages handed to ActivePagerViewAdapter.
	 */
	private int count = 2;
	PopupWindow popupWindow;
	StarRecommend starrecommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.around, null);
		setContentView(view);
		talentRecommends = new ArrayList<StarRecommend>();
		tempTalentRecommends = new ArrayList<StarRecommend>();
		activity = this;
		ViewInjectUtils.inject(this, view);
		// With a cached star, the first tab label shows its cn_name; otherwise the layout's own
		// text stays.
		if(Cache.getCache("starrecommend")!=null){
			starrecommend = (StarRecommend) Cache.getCache("starrecommend");
			has_active_tv.setText(starrecommend.cn_name);
		}
		
		morebutton = (ImageView) view.findViewById(R.id.more_button);
		morebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup opens only once at least one star has been merged in.
				if (talentRecommends != null
						&& talentRecommends.size() > 0) {
					showPopWindow();
				}

			}
		});
		initViews();
		loadTalentList();

	}

	

	/**
	 * Builds a new popup each call. The close area just dismisses. "Show all" sends isshowall "1",
	 * and a list row sends isshowall "0" with that star as data; each choice also renames the
	 * first tab label.
	 */
	private void showPopWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.aroundpopwindow, null);
		
		RelativeLayout showalllayout=(RelativeLayout)contentView.findViewById(R.id.showalllayout);
		contentView.findViewById(R.id.rlt_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		showalllayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				has_active_tv.setText("全部");
					Intent intent = new Intent();
					intent.putExtra("isshowall", "1");
					intent.setAction("UPDATEACTION");
					intent.setAction("UPDATEACTION");
					sendBroadcast(intent);
					
				popupWindow.dismiss();
				
			}
		});
		
		ListView listView = (ListView) contentView.findViewById(R.id.listView1);
		PopAdapter adapter = new PopAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes talentRecommends directly, because PopAdapter reads
				// that same list.
				has_active_tv.setText(talentRecommends.get(position).cn_name);
				Intent intent = new Intent();
				intent.putExtra("isshowall", "0");
				intent.putExtra("data", talentRecommends
						.get(position));
				intent.setAction("UPDATEACTION");
				intent.setAction("UPDATEACTION");
				sendBroadcast(intent);

				popupWindow.dismiss();

			}
		});
		// The listeners above read the popupWindow field when clicked, so they dismiss this
		// instance created after them.
		popupWindow = new PopupWindow(this);

		// Touches outside the window dismiss it and are consumed; all other touches pass through.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;

			}
		});
		// A background drawable is what lets the popup react to outside touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Point point = Tools.getScreenSize(activity);
		int phonemScreenHight = point.y;
		popupWindow.setWidth(point.x);
		// Height is screen height minus status bar minus 44 dp in pixels, e.g. 1920 − 72 − 132 (44
		// dp at density 3) = 1716 px.
		popupWindow.setHeight(phonemScreenHight
				- Tools.getStatusBarHeight(activity) - Tools.dip2px(activity, 44));
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		// Drops below the more button, shifted 25 px left.
		popupWindow.showAsDropDown(morebutton, -25, 0);

	}

	@Override
	public void onBackPressed() {

		long curTime = System.currentTimeMillis();
		// First press: backTime 0 shows the toast and becomes 1. A second press under 3000 ms
		// later exits. After 3000 ms the timer resets backTime to 0, so the toast shows again.
		if (backTime == 1 && curTime - lastTime < 3000) {
			BaseActivity.exit(this);
		} else {
			showLongToast("再按一次退出");
			backTime++;
			lastTime = curTime;
			// The timer runs 3000 ms, the first argument. onFinish then resets backTime to 0.
			// The interval is 1000 ms, and onTick does nothing.
			this.timer = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					backTime = 0;
				}
			};
			timer.start();
		}
	}

	/**
	 * Runs its work on the UI thread. Code "100001" sends the user to Login and closes this
	 * screen. Any other non-null code shows tipsMsg if present, and a null code does nothing.
	 * Local failures pass " " so the toast branch runs.
	 */
	private void doReqFailed(final String ret, final String tipsMsg) {

		if (ret != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (ret.equals("100001")) {
						showLongToast(R.string.network_not_log_or_log_timeout);
						startActivity(new Intent(AroundActivity.this, Login.class));
						finish();
					} else {
						if (tipsMsg != null)
							showLongToast(tipsMsg);
					}
				}
			});
		}
	};

	public void loadTalentList() {

		// Without a network only the toast shows: no request is made and no handler message is
		// sent.
		if (!Tools.isNetworkAvailable(this)) {
			doReqFailed(" ", getResources().getString(
					R.string.network_no_available));
		} else {
			if (tempTalentRecommends != null)
				tempTalentRecommends.clear();

			executorService.execute(new Runnable() {

				public void run() {

					// 258 = failed, 257 = loaded
					int what = 258;
					String uriAPI = Define.host + "/star/getstarlist";
					try {
						LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(AroundActivity.this);
						// The token comes from default preferences and is an empty string when
						// never stored.
						String token = sp.getString("ju_token", "");
						hashMap.put("ju_token", token);
						hashMap.put("page", page + "");
						hashMap.put("pageSize", pageSize + "");

						String strResult = HttpRequest
								.sendGetRequestWithMd5NEW(AroundActivity.this,
										uriAPI, hashMap);
						Logcat.v(strResult + "strResult");
						JSONObject jsonObject = new JSONObject(strResult);
						// getString throws JSONException when code or msg is missing, which leads
						// to the "busy" message.
						String ret = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						if (ret.equalsIgnoreCase("200")) {
							// The star array sits at data.data in the response object.
							JSONObject temp = jsonObject.getJSONObject("data");
							JSONArray listArray = temp.getJSONArray("data");
							for (int i = 0; i < listArray.length(); i++) {
								StarRecommend talentRecommend = new StarRecommend();
								JSONObject temp_jsonObject = listArray
										.getJSONObject(i);
								talentRecommend.id = temp_jsonObject
										.optString("id");
								talentRecommend.en_name = temp_jsonObject
										.optString("en_name");
								talentRecommend.cn_name = temp_jsonObject
										.optString("cn_name").trim();
								talentRecommend.pic = temp_jsonObject
										.optString("pic");
								talentRecommend.attention = temp_jsonObject
										.optString("attention");

								tempTalentRecommends.add(talentRecommend);

							}
							what = 257;
						} else {
							// A non-200 code hands the server's code and message to doReqFailed;
							// what stays 258.
							doReqFailed(ret, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						doReqFailed(" ", getResources().getString(
								R.string.network_busy_wait));
					} catch (Exception e) {
						e.printStackTrace();
						doReqFailed(" ", getResources().getString(
								R.string.network_request_faild));
					} finally {
						handler.sendEmptyMessage(what);

					}
				}
			});
		}

	}

	/**
	 * Creates page 0 as ExclusiveFragement and any other position as LimitFragement. list keeps
	 * fragments in the order getItem created them, and getItemAt returns null for an index not
	 * created yet.
	 */
	private class ActivePagerViewAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list = new ArrayList<Fragment>();
		private int mCount = 2;
		private FragmentManager fm;

		public ActivePagerViewAdapter(FragmentManager fm,
				int count) {
			super(fm);
			this.fm = fm;
			mCount = count;
		}

		/**
		 * Only replaces the count; the pager sees it after notifyDataSetChanged.
		 */
		public void setPagerCount(int count) {
			mCount = count;
		}

		public Fragment getItemAt(int postion) {
			if (postion >= list.size()) {
				return null;
			} else {
				return list.get(postion);
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragement = null;
			BaseFragment baseFragment = null;
			if (position == 0) {
				baseFragment = new ExclusiveFragement();
				list.add(baseFragment);
				fragement = baseFragment;
			} else {
				LimitFragement hotActiveFragement = new LimitFragement();
				list.add(hotActiveFragement);
				fragement = hotActiveFragement;
			}

			return fragement;
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}

	/**
	 * Index 0 colours the first label red_1 and shows its indicator. Any other index does the same
	 * for the second label, greying the first.
	 */
	private void setTagPosition(int index) {
		if (index == 0) {
			int i = (has_active_tv.getRight() + has_active_tv.getLeft()) / 2;
			has_active_tv.setTextColor(getResources().getColor(R.color.red_1));
			hot_recommend_tv.setTextColor(getResources()
					.getColor(R.color.gray_9));
			iv_tab_indicator.setVisibility(View.VISIBLE);
			hot_tab_indicator.setVisibility(View.INVISIBLE);

		} else {
			int i = (hot_recommend_tv.getRight() + hot_recommend_tv.getLeft()) / 2;
			hot_recommend_tv.setTextColor(getResources().getColor(R.color.red_1));
			has_active_tv.setTextColor(getResources().getColor(R.color.gray_9));
			iv_tab_indicator.setVisibility(View.INVISIBLE);
			hot_tab_indicator.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * The first call creates the adapter with count pages. Later calls only refresh it and reset
	 * the tabs to the first page.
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

	@Override
	protected void initViews() {
		setFragementView();
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setTagPosition(index);
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// setCurrentItem(0) on a pager already at 0 fires no onPageSelected, so the tab state is
		// set directly.
		viewpager.setCurrentItem(0);
		setTagPosition(0);

		has_active_tv.setOnClickListener(this);
		hot_recommend_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the injected labels; other views are ignored.
		if (v == has_active_tv) {
			viewpager.setCurrentItem(0);
		} else if (v == hot_recommend_tv) {
			viewpager.setCurrentItem(1);
		}

	}

	/**
	 * Reads talentRecommends live, reuses recycled rows, loads the picture through imageLoader and
	 * shows the name with all spaces removed.
	 */
	class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return talentRecommends.size();
		}

		@Override
		public Object getItem(int position) {
			return talentRecommends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.aroundpopitem, null);
			}
			RoundImageView imageView = (RoundImageView) convertView
					.findViewById(R.id.imageView);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView);

			StarRecommend starrecommend = talentRecommends.get(position);
			imageLoader.displayImage(starrecommend.pic, imageView, options);
			textView.setText(starrecommend.cn_name.replace(" ", ""));
			return convertView;
		}

	}

}
