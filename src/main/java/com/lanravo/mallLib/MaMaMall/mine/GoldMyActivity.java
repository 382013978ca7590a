/*
 * Shows the signed-in user's coin balance and task list, fetched from the server's /task/profile
 * endpoint. onResume and the show button display a blocking progress overlay and call
 * loadUserTask. That method runs getUserTask on a background thread, which sends a POST and parses
 * the JSON reply. On success it hands a fresh task list to the handler, which rebuilds the
 * adapter. On failure a message shows the error page, and hideProgress clears both overlays after
 * a delay. A non-cancelable dialog explains what the coins can be spent on.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.UserTask;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.UIEventListener;
import com.lanravo.mallLib.Mall.adapter.GoldMyAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldMyActivity extends BaseActivity implements View.OnClickListener {

	private static final String tag = "GoldMyActivity";

	private TextView txtTitle;
	public static Boolean mBusy = false;
	
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Animation mAnimation;
	private Button showBtn;
	private Button intruBtn;
	private PullToRefreshListView lv;
	private LinearLayout initProgressLL;
	private RelativeLayout errorPageRL;
	/**
	 * Starts as "0" and is overwritten from data.userinfo.goldcoin on the background thread before
	 * the success message is sent, so the handler reads the new value when building the adapter.
	 */
	private String goldNum = "0";
	private List<UserTask> userTasks;
	private GoldMyAdapter goldMyAdapter;

	/**
	 * Runs on the main thread. UI_EVENT_GET_SUCCESS carries the parsed task list in obj, and
	 * UI_EVENT_GET_FAILURE shows the error page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UIEventListener.UI_EVENT_GET_SUCCESS:
					try {
						errorPageRL.setVisibility(View.GONE);
						// The field list is cleared, while the adapter below receives the list
						// carried in msg.obj, declared locally under the same name.
						if (userTasks != null) {
							userTasks.clear();
						}
						List<UserTask> userTasks = (List<UserTask>) msg.obj;
						goldMyAdapter = new GoldMyAdapter(GoldMyActivity.this, userTasks,
								goldNum);
						// The footer is added only while the list reports no footer views, so the
						// reload on every resume does not stack extra copies.
						if (lv.getFooterViewsCount() <= 0) {
							TextView tv = new TextView(GoldMyActivity.this);
							int padding = getResources().getDimensionPixelSize(R.dimen.gold_task_detail_instruction_text_padding);
							tv.setPadding(padding, padding, padding, padding);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									getResources()
											.getDimensionPixelSize(R.dimen.snormalSize));
							tv.setTextColor(getResources().getColor(
									R.color.lmall_depthBlack));
							tv.setText(getString(R.string.gold_task_detail_instruction_text));
							tv.setLineSpacing(0, 1.2f);
							// This later call wins, so the literal colour replaces the resource
							// colour set a few lines above.
							tv.setTextColor(Color.parseColor("#c8c6c7"));
							// Null data and false make the footer non-selectable, so taps on it
							// are not treated as list items.
							lv.addFooterView(tv, null, false);
						}
						// The footer is added before setAdapter; older ListView versions reject
						// addFooterView once an adapter is set.
						lv.setAdapter(goldMyAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached even if building the list threw, so the overlays are still cleared.
					hideProgress();
					break;
				case UIEventListener.UI_EVENT_GET_FAILURE:
					errorPageRL.setVisibility(View.VISIBLE);
					hideProgress();
					break;
			}
		}
	};
	
	/**
	 * Created during construction on the main thread, so delayed runnables posted by hideProgress
	 * run on the UI thread.
	 */
	Handler mainHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_gold_my);
		initViews();
	}

	protected void initViews() {
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		intruBtn = (Button) findViewById(R.id.save_btn);
		intruBtn.setText("使用说明");
		intruBtn.setVisibility(View.VISIBLE);
		intruBtn.setOnClickListener(this);
		userTasks = new ArrayList<UserTask>();
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so the content underneath cannot be tapped while
		// the overlay is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);	
		// Visible from creation until the first load finishes and hideProgress hides it.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		findViewById(R.id.back_layout).setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txt_title_text);
		txtTitle.setText("我的辣豆");
		lv = (PullToRefreshListView) findViewById(R.id.lv);
	}

	protected void OnReceiveData(String result) {
		// loadUserTask returns as soon as its thread starts, so the pull-to-refresh state ends
		// before the new data arrives.
		loadUserTask();
		lv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_layout) {
			finish();
		} else if (v == showBtn) {
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			loadUserTask();
 		} else if(v == intruBtn){
 			new InfoDialog(this).show();
 		}else {
			super.onClick(v);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);
		// Reloading here refreshes the list every time the screen returns to the foreground, not
		// just on first creation.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		loadUserTask();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	/**
	 * The network call runs off the main thread. Any false result posts UI_EVENT_GET_FAILURE to
	 * show the error page: no network, unparseable response, login expired, non-zero ret, or an exception.
	 */
	public void loadUserTask() {
		new Thread() {
			@Override
			public void run() {
				// getUserTask posts the success message itself. Only a false return, meaning no
				// network, bad JSON, a login redirect, a non-zero ret or an exception, is turned
				// into the failure message here.
				if(!getUserTask()){
					Message msg = Message.obtain();
					msg.what = UIEventListener.UI_EVENT_GET_FAILURE;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	public boolean getUserTask() {
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
		} else {
			String uriAPI = Define.host + "/task/profile";
			try {
				String t_skey = "";
				CookieStore cs = Login.getCookie(GoldMyActivity.this);
				if (null != cs){
					List<Cookie> list = cs.getCookies();
					if (null != list){
						// If several cookies are named t_skey, the last one in the store's list is
						// used.
						for (Cookie cookie : list){
							String name = cookie.getName();
							if ("t_skey".equals(name)){
								t_skey = cookie.getValue();
							}
						}
					}
				}
				// LinkedHashMap keeps insertion order, so the parameters reach
				// sendPostRequestWithMd5 in the order they are put.
				LinkedHashMap<String, String> par = new LinkedHashMap<String, String>();
				par.put("v", "2");
				if (!TextUtils.isEmpty(t_skey)) {
					par.put("t_skey", t_skey);
				}
				String imei = Tools.getIMEI(this);
				String market = Define.getMarket();
				if (!TextUtils.isEmpty(imei)) {
					par.put("device_id", imei);
				}
				if (!TextUtils.isEmpty(market)) {
					par.put("market", market);
				}
				String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, par);
				JSONObject jsonObject;
				try {
					// A reply that is not a JSON object shows a busy toast and returns false,
					// which leads to the error page.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					showShortToast(R.string.network_busy_wait);
					hideProgress();
					return false;
				}
				// getString throws when ret or msg is missing. The outer catch then shows the
				// request-failed toast and the method returns false.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				// With ret "0" the method returns true even when data is absent or parsing throws,
				// so no failure message is sent in those cases.
				if ("0".equals(ret)) {
					try {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						if (null != dataObject) {
							JSONObject useinfoObject = dataObject.optJSONObject("userinfo");
							if (null != useinfoObject) {
								useinfoObject.optString("nickname");
								useinfoObject.optString("face");
								goldNum = useinfoObject.optString("goldcoin");
							}
							JSONArray tasksArray = dataObject.optJSONArray("tasks");
		
							final ArrayList<UserTask> userTasksTemp = new ArrayList<UserTask>();
							if(null != tasksArray){
								// getJSONObject throws if any element is not an object, which
								// abandons the whole list at the catch below.
								for (int i = 0; i < tasksArray.length(); i++) {
									UserTask userTask = new UserTask();
									JSONObject temp_jsonObject = tasksArray.getJSONObject(i);
									userTask.addcoin = temp_jsonObject.optString("addcoin");
									userTask.but_disabled = temp_jsonObject.optString("but_disabled");
									userTask.but_goto = temp_jsonObject.optString("but_goto");
									userTask.but_param = temp_jsonObject.optString("but_param");
									userTask.but_text = temp_jsonObject.optString("but_text");
									userTask.desc = temp_jsonObject.optString("desc");
									userTask.done_num = temp_jsonObject.optString("done_num");
									userTask.limit_num = temp_jsonObject.optString("limit_num");
									userTask.task_id = temp_jsonObject.optString("task_id");
									userTask.title = temp_jsonObject.optString("title");
									// optInt yields 0 when new_sign is missing or not numeric.
									userTask.new_sign = temp_jsonObject.optInt("new_sign");
									userTasksTemp.add(userTask);
								}
							}
							// The list is built into a separate final ArrayList, so the handler
							// receives an object that this thread no longer touches.
							runOnUiThread(new Runnable() {
								public void run() {
									Message mmsg = Message.obtain();
									mmsg.what = UIEventListener.UI_EVENT_GET_SUCCESS;
									mmsg.obj = userTasksTemp;
									handler.sendMessage(mmsg);
								}
							});
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						hideProgress();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return true;
				} else if (ret.equals("100001")) {
					showLongToast(R.string.network_not_log_or_log_timeout);
					hideProgress();
					startActivity(new Intent(this, Login.class));
					finish();
					return false;
				} else {
					// For any other ret the server's own msg text is shown, and execution falls
					// through to hideProgress and a false return.
					showLongToast(msg);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				showShortToast(R.string.network_request_faild);
			}
			hideProgress();
		}
		
		return false;
	}

	private void hideProgress() {
		// Overlays are hidden 500 ms after the call, not immediately, so the handler has time to
		// set the adapter first.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		}, 500);
	}
	
	/**
	 * Reuses a registration layout as an information box. The cancel button and divider are hidden
	 * and the dialog cannot be cancelled, so the confirm text is the way to close it.
	 */
	private class InfoDialog extends Dialog {

		public InfoDialog(Context context) {
			super(context, R.style.loading_dialog);
			setCancelable(false);
			setContentView(R.layout.lmall_has_regster_layout);
			
			TextView title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("辣豆有什么用");
			// dip2px converts density-independent values to pixels, so the 25/10/25/0 padding
			// scales with screen density.
			title.setPadding(Tools.dip2px(context, 25), Tools.dip2px(context, 10),Tools.dip2px(context, 25), Tools.dip2px(context, 0));
			
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView)findViewById(R.id.content_text);
			
			cancel_text.setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
			content_text.setPadding(Tools.dip2px(context, 20),Tools.dip2px(context, 5),Tools.dip2px(context, 20), Tools.dip2px(context, 20));
			content_text.setText("辣豆可以支付示例网站订单,在消费时10辣豆可以抵一元现金，最高抵结算金额50%");
			content_text.setLineSpacing(0, 1.2f);
			confirm_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			cancel_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
	}

}
