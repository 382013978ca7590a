/*
 * Shows a pull-to-refresh list of stars the user can follow. It shows either the full
 * recommendation list or, when the launching intent carries a non-empty "isattend" extra, only the
 * stars already followed. onCreate sets the static mode flag, initViews builds the views and empty
 * lists, and loadTalentList fetches on the executor, fills tempTalentRecommends, then posts 257 or
 * 258 to the main-thread handler, which moves items into talentRecommends and binds the adapter.
 * Single follow toggles go out through doAttendAction and come back through onSuccess. The ok
 * button sends all selected ids at once via reqFocusOnTalent, answered by FOCUS_TALENT_OK or
 * FOCUS_TALENT_FAIL.
 */
package com.garvotec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.adapter.StarAttendAdapter;
import com.garvotec.bean.StarRecommend;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarAttendActivity extends BaseActivity implements OnClickListener, LmbRequestCallBack {

	private String tag = "TalentRecommendActivity";
	
	private Button cancelBtn;
	private Button okBtn;
	private ImageButton circleBtn;
	private LinearLayout progress_ll;
	private Animation mAnimation;
	
	private PullToRefreshListView lv;
	private StarAttendAdapter recommendTalentAdapter;
	TextView addattendbutton;
	View ll_add_recommend;
	private TextView okbutton;
	
	/**
	 * Keyed by parsed star id; the 257 branch puts true for every loaded star, and onClick and
	 * markSelectedAttended read it back.
	 */
	public HashMap<Long, Boolean> isSelected;
	private List<StarRecommend> talentRecommends;
	/**
	 * Staging list filled by the worker thread in loadTalentList and drained by the handler; it is
	 * cleared both before each request and after each copy, so items are never appended twice.
	 */
	private List<StarRecommend> tempTalentRecommends;
    /**
     * Comma-joined ids built in onClick for the ok button and sent as the "uid" parameter by
     * reqFocusOnTalent.
     */
    private String myUid="";
	
	/**
	 * Created on the main thread during activity construction, so every message sent from the
	 * executor threads is handled on the UI thread where views may be touched.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 257 means loadTalentList parsed a successful response; the staged items are appended
			// here rather than on the worker thread.
			case 257:
				if (tempTalentRecommends != null && tempTalentRecommends.size() != 0)
				{
					for(int i = 0; i < tempTalentRecommends.size(); i++){
						// In attend-list mode with the flag equal to "1", only items whose
						// attention is "1" are kept; otherwise every staged item is kept.
						if(!StringUtils.isEmpty(isgetattendlist)&&isgetattendlist.equals("1")){
							if(tempTalentRecommends.get(i).attention.equals("1")){
								talentRecommends.add(tempTalentRecommends.get(i));
							}
						}else{
							talentRecommends.add(tempTalentRecommends.get(i));
						}
					}
					// A page shorter than pageSize marks the end of the data; for example 12 items
					// against a pageSize of 20 sets isLastPage to true.
					if (tempTalentRecommends.size() < pageSize){
						isLastPage = true;
					} else {
						isLastPage = false;
					}
					// Clearing here keeps the next response from being merged with items already
					// copied into talentRecommends.
					tempTalentRecommends.clear();
					okBtn.getBackground().setAlpha(255);
					okBtn.setClickable(true);
				}else{
					okBtn.getBackground().setAlpha(100);
					okBtn.setClickable(false);
				}
				
				// A non-numeric id throws out of the whole loop, so ids after it are not marked
				// selected.
				try {
					for (int i = 0; i < talentRecommends.size(); i++) {
						isSelected.put(Long.parseLong(talentRecommends.get(i).id), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The first load, and the reload after the add-follow switch, create and attach a
				// fresh adapter; a pull-to-refresh keeps the existing adapter and only notifies
				// it.
				if (isFirstGetContent || recommendTalentAdapter == null) {
					recommendTalentAdapter = new StarAttendAdapter(StarAttendActivity.this,StarAttendActivity.this,talentRecommends);
					lv.setAdapter(recommendTalentAdapter);
				} else {
					if (talentRecommends != null) {
						recommendTalentAdapter.notifyDataSetChanged();
					}
				}
				isFirstGetContent = false;
				hideProgress();
				break;
			// 258 is the default result of loadTalentList, sent from its finally block whenever
			// parsing did not complete.
			case 258:
				hideProgress();
				break;
			// Sent by reqFocusOnTalent after the bulk follow returns ret "0"; the three broadcasts
			// ask other screens listening for those actions to close.
			case FOCUS_TALENT_OK:					
				sendBroadcast(new Intent("close_fastset_activity_action"));
				sendBroadcast(new Intent("close_choice_state_activity_action"));
				sendBroadcast(new Intent("close_activity_action"));
				Toast.makeText_2(StarAttendActivity.this, "关注成功", Toast.LENGTH_LONG).show();
				hideProgress();
				// Sets attention to "1" on selected items, so the search below can find a followed
				// star.
				markSelectedAttended();
				Intent intent=new Intent(StarAttendActivity.this,MallMainActivity.class);
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StarAttendActivity.this);
				Editor editor = sharedPreferences.edit();
				editor.putString("starattendenter", "starattendenter") ;
				editor.commit();
				
				// Only the first followed star is carried forward to the main screen.
				StarRecommend starbean = null;
				for (int i = 0; i < talentRecommends.size(); i++) {
					StarRecommend starRecommend = talentRecommends.get(i);
					if(starRecommend.attention.equals("1")){
						starbean = starRecommend;
						break;
					}
				}
				
				// The star is stored only when the caller says none was followed yet and the cache
				// is still empty; onCreate clears the cache on entry.
				boolean noAttendStartYet = getIntent().getBooleanExtra("noAttendStartYet", false);
				
				if (noAttendStartYet && Cache.getCache("starrecommend") == null) {
					intent.putExtra("starrecommend",starbean);
					Cache.put("starrecommend", starbean);
				}
				
				// The preference is already written at this point, but without a followed star the
				// screen stays open.
				if(starbean==null){
					showShortToast("请至少关注一个艺人");
					return;
				}
				intent.putExtra("needTuiJian", false);
				startActivity(intent);
				finish();
				break;
			case FOCUS_TALENT_FAIL:
				Toast.makeText_2(StarAttendActivity.this, "关注失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Back is refused until at least one loaded star has attention "1".
	 */
	@Override
	public void onBackPressed() {
		StarRecommend starbean = null;
		for (int i = 0; i < talentRecommends.size(); i++) {
			StarRecommend starRecommend = talentRecommends.get(i);
			if(starRecommend.attention.equals("1")){
				starbean = starRecommend;
				break;
			}
		}
		if(starbean==null){
			showShortToast("请至少关注一个艺人");
			return;
		}
		super.onBackPressed();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the crash handler report which screen was active; onResume sets it again after
        // returning from another screen.
        CrashHandler.current_classname=tag;   
        setContentView(R.layout.recommend_talent);
        // Starts with an empty cache so the "starrecommend" check in the FOCUS_TALENT_OK branch
        // sees this visit only.
        Cache.clear();
        tvName=(TextView) findViewById(R.id.tvName);
        isFirstGetContent=true;
        // isgetattendlist is static and outlives this instance, so it must be reassigned here, and
        // before initViews, which branches on it.
        if(getIntent().getStringExtra("isattend")!=null){
        	isgetattendlist=getIntent().getStringExtra("isattend");
        	tvName.setText("我的关注");
        }
        else{
        	isgetattendlist=null;
        }
        addattendbutton=(TextView)findViewById(R.id.add_recommend);
        ll_add_recommend=findViewById(R.id.ll_add_recommend);
        addattendbutton.setText(Html
			.fromHtml("<font color=\"#212121\">添加关注</font>"));
        // A "nowlogintype" of "1" hides the back arrow, leaving the ok button or the back key as
        // the ways out.
        initViews();
        if(getIntent().getStringExtra("nowlogintype")!=null&&getIntent().getStringExtra("nowlogintype").equals("1"))
        	backIV.setVisibility(View.GONE);
       // Needs the lists and views that initViews just created.
       loadTalentList();
    }
    /**
     * Request id passed to LmbRequestRunabel, so onSuccess can tell a follow-toggle response
     * apart.
     */
    private int DO_ATTENDACTION = 5;
    public String isattend;
	StarRecommend starRecommend;
	int position;
    /**
     * Saves the target row in fields because the callback receives only the request id; a second
     * call before the first response overwrites them, and onSuccess then updates the later row.
     */
    public void doAttendAction(String isattend,
			StarRecommend starRecommend, int position){
    	this.isattend = isattend;
		this.starRecommend = starRecommend;
		this.position = position;

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("star_id", starRecommend.id);
		hashMap.put("attention", isattend);
		String urlString = Define.host + "/star/attentionStar";
		executorService.execute(new LmbRequestRunabel(this, DO_ATTENDACTION, urlString,
				hashMap, this));
    }
    
	@Override
	public void onStart(int requestId) {
		showLoadingDialog(this);		
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		getIntent().removeExtra("isattend");
	}
	/**
	 * Exceptions from JSON parsing or a stale position are caught and printed, and the list is
	 * left unchanged.
	 */
	@Override
	public void onSuccess(int requestId, String url,
			Map<String, String> param, String result) {
		dismissLoading(this);
		try {
			if (requestId == DO_ATTENDACTION) {
				JSONObject jo = new JSONObject(result);
				String code = jo.optString("code");
				if (code.equals("200")) {
					if (isattend.equals("1")) {
						showShortToast("关注成功!");
					} else {
						showShortToast("取消关注成功!");
					}

					// Writes the requested state into the model only after the server returns code
					// "200", then pushes that item to the adapter.
					talentRecommends.get(position).attention = isattend;
					recommendTalentAdapter.updateItem(position, talentRecommends.get(position));
					recommendTalentAdapter.notifyDataSetChanged();
				} else {
					showShortToast("操作失败!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFault(int requestId, String url, String result) {
		dismissLoading(this);		
	}

	/**
	 * Called from onCreate and again from the add-follow click after a new setContentView, so each
	 * call rebinds every view and replaces the selection map and both lists with empty ones.
	 */
	@Override
	protected void initViews() {
		okbutton=(TextView) findViewById(R.id.okbutton);
		okbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StarAttendActivity.this,MallMainActivity.class);
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StarAttendActivity.this);
				Editor editor = sharedPreferences.edit();
				editor.putString("starattendenter", "starattendenter") ;
				editor.commit();
				StarRecommend starbean = null;
				for (int i = 0; i < talentRecommends.size(); i++) {
					StarRecommend starRecommend = talentRecommends.get(i);
					if(starRecommend.attention.equals("1")){
						starbean = starRecommend;
						break;
					}
				}
				if(starbean==null){
					showShortToast("请至少关注一个艺人");
					return;
				}
				startActivity(intent);
				finish();
			}
		});
		// Replacing these discards any items loaded by the previous layout.
		isSelected = new HashMap<Long, Boolean>();
		talentRecommends = new ArrayList<StarRecommend>();
		tempTalentRecommends = new ArrayList<StarRecommend>();
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		progress_ll.setVisibility(View.VISIBLE);
		// The overlay stays up until hideProgress hides it; its touch listener below returns true
		// so the list underneath gets no touches meanwhile.
		Tools.startCircleLoading(this,circleBtn,mAnimation);
		// Swallow touches while the loading overlay is shown
		progress_ll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		backIV=(ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// A non-empty flag means the followed-only view: the ok button is hidden and the
		// add-follow row is shown; otherwise a header view is added to the list.
		if(!StringUtils.isEmpty(isgetattendlist)){
			okbutton.setVisibility(View.GONE);
			ll_add_recommend.setVisibility(View.VISIBLE);
			ll_add_recommend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Setting the flag to "" switches later branches to the full recommendation
					// list and its request URL before the layout is rebuilt.
					isgetattendlist="";
			        setContentView(R.layout.recommend_talent);
			        Cache.clear();
			        tvName=(TextView) findViewById(R.id.tvName);
			        isFirstGetContent=true;
			        addattendbutton=(TextView)findViewById(R.id.add_recommend);
			        addattendbutton.setText(Html
	                        .fromHtml("<font color=\"#212121\">添加关注</font>"));
					initViews();
					// Clears the list created by the initViews call just above; page is reset
					// before fetching.
					talentRecommends.clear();
					page=1;
					loadTalentList();
					ll_add_recommend.setVisibility(View.GONE);
				}
			});
		}else{
			headview = getLayoutInflater().inflate(R.layout.starattendhead, null);
			lv.addHeaderView(headview);
		}
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
	}

	/**
	 * Pull-to-refresh handler; the argument is not used.
	 */
	protected void OnReceiveData(String dateString) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this,circleBtn,mAnimation);
	    // False makes the 257 branch reuse the bound adapter instead of creating a new one.
	    isFirstGetContent = false;
        talentRecommends.clear();
        tempTalentRecommends.clear();
        page = 1;
	    loadTalentList();
		// Called right after the request is queued, so the pull indicator closes while the overlay
		// shows the load.
		lv.onRefreshComplete();
	}
	/**
	 * Ids that fail to parse are skipped one by one here, unlike the 257 branch, which stops at
	 * the first bad id.
	 */
	private void markSelectedAttended() {
		for (StarRecommend item : talentRecommends) {
			try {
				if (Boolean.TRUE.equals(isSelected.get(Long.parseLong(item.id)))) {
					item.attention = "1";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Can be called from worker threads; runOnUiThread makes the inner Handler attach to the main
	 * looper, and the overlay disappears 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
	/**
	 * A null ret does nothing. Callers with no server code pass " " so that only tipsMsg is shown.
	 * The progress hide is queued whatever the message.
	 */
	private void doReqFailed(final String ret, final String tipsMsg) {
		if (ret != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Code "100001" is treated as a missing or expired login: the login screen
					// opens and this one finishes.
					if (ret.equals("100001")) {
						showLongToast(R.string.network_not_log_or_log_timeout);
						startActivity(new Intent(StarAttendActivity.this, Login.class));
						finish();
					} else if (tipsMsg != null) {
						showLongToast(tipsMsg);
					}
				}
			});
			hideProgress();
		}
	}
	
	private boolean isSuccess = false;
	private int page = 1;
	/**
	 * Used only to detect a short final page in the 257 branch.
	 */
	private int pageSize = 20;
	private boolean isFirstGetContent;
	private boolean isLastPage = false;
	/**
	 * Static, so every instance shares one mode; onCreate resets it, the add-follow click changes
	 * it, and the handler and loader read it.
	 */
	public static  String isgetattendlist;
	View headview;
	TextView tvName;
	private ImageView backIV;
	
	/**
	 * Without a network, a toast is shown and no message reaches the handler, so the list stays as
	 * it was.
	 */
	public void loadTalentList() {
		if (!Tools.isNetworkAvailable(this)) {
			doReqFailed(" ", getResources().getString(R.string.network_no_available));
		} else {
			if (tempTalentRecommends != null) {
				tempTalentRecommends.clear();
			}
			executorService.execute(new Runnable() {
				// Starts as the failure code; only a fully parsed "200" response changes it, and
				// the finally block sends it in every case.
				int what = 258;
				@Override
				public void run() {
					String uriAPI = "";
					if (StringUtils.isEmpty(isgetattendlist)){
			            uriAPI = Define.host + "/star/getstarlist";
					}else {
						uriAPI = Define.host + "/star/attentionStarList";
					}
					try {
						LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(StarAttendActivity.this);
			            String token = sp.getString("ju_token", "");
			            hashMap.put("ju_token", token);
			            
			            // Runs on an executor thread; the token comes from the "ju_token"
			            // preference.
			            String strResult = HttpRequest.sendGetRequestWithMd5NEW(StarAttendActivity.this, uriAPI, hashMap);
			            Logcat.v(strResult+"strResult");
						JSONObject jsonObject = new JSONObject(strResult);
						String ret = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						if (ret.equalsIgnoreCase("200")) {
							isSuccess = true;
							JSONArray listArray;
							// The two endpoints return different shapes: the full list nests the
							// array under data.data, and the followed list puts it directly under
							// data.
							if(StringUtils.isEmpty(isgetattendlist)){
							 listArray = jsonObject.getJSONObject("data").getJSONArray("data");
							}else{
								 listArray = jsonObject.getJSONArray("data");
							}
							for (int i = 0; i < listArray.length(); i++) {
								StarRecommend talentRecommend = new StarRecommend();
								JSONObject temp_jsonObject = listArray.getJSONObject(i);
								talentRecommend.id = temp_jsonObject.optString("id");
								talentRecommend.en_name = temp_jsonObject.optString("en_name");
								talentRecommend.cn_name = temp_jsonObject.optString("cn_name");
								talentRecommend.pic = temp_jsonObject.optString("pic");
								talentRecommend.add_time = temp_jsonObject.optString("add_time");
								// Entries from the followed list are marked followed here, since
								// they are followed by definition.
								if(StringUtils.isEmpty(isgetattendlist)){
									talentRecommend.attention=temp_jsonObject.optString("attention");
								}else{
									talentRecommend.attention="1";
								}
								tempTalentRecommends.add(talentRecommend);
							}
							hideProgress();
							what = 257;
						} else {
							isSuccess = false;
							doReqFailed(ret, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						doReqFailed(
								" ",
								getResources().getString(
										R.string.network_busy_wait));
					} catch (Exception e) {
						e.printStackTrace();
						doReqFailed(
								" ",
								getResources().getString(
										R.string.network_request_faild));
					} finally {
						handler.sendEmptyMessage(what);
					}
				}
			});
		}
	}
	
	
	protected static final int FOCUS_TALENT_OK = 10;
	protected static final int FOCUS_TALENT_FAIL = 11;
	/**
	 * Posts myUid, which onClick must fill first, and always ends by sending FOCUS_TALENT_OK or
	 * FOCUS_TALENT_FAIL.
	 */
	public void reqFocusOnTalent() {
		if (!Tools.isNetworkAvailable(this)) {
			doReqFailed(" ", getResources().getString(R.string.network_no_available));
		} else {
			executorService.execute(new Runnable() {
				int what = FOCUS_TALENT_FAIL;
				@Override
				public void run() {
					// This response uses "ret" with "0" for success, unlike the "code" and "200"
					// pair of the list endpoints.
					String uriAPI = Define.host + "/haoyou/new/multiple";
					try {
						LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
						hashMap.put("uid", myUid);
						String strResult = HttpRequest.sendPostRequest(StarAttendActivity.this, uriAPI, hashMap);
						Logcat.v(strResult+"strResult");
						JSONObject jsonObject = new JSONObject(strResult);
						String ret = jsonObject.getString("ret");
						String msg = jsonObject.getString("msg");
						if (ret.equalsIgnoreCase("0")) {
							what = FOCUS_TALENT_OK;
						} else {
							doReqFailed(ret, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						doReqFailed(
								" ",
								getResources().getString(
										R.string.network_busy_wait));
					} catch (Exception e) {
						e.printStackTrace();
						doReqFailed(
								" ",
								getResources().getString(
										R.string.network_request_faild));
					} finally {
						handler.sendEmptyMessage(what);
					}
				}
			});
		}
	}

	/**
	 * Stores the first followed star in the cache and intent before checking it, so a null is
	 * cached when nothing is followed.
	 */
	public void JumpToMain(){
		Intent intent=new Intent(this,MallMainActivity.class);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sharedPreferences.edit();
		editor.putString("starattendenter", "starattendenter") ;
		editor.commit();
		StarRecommend starbean = null;
		for (int i = 0; i < talentRecommends.size(); i++) {
			StarRecommend starRecommend = talentRecommends.get(i);
			if(starRecommend.attention.equals("1")){
				starbean = starRecommend;
				break;
			}
		}
		intent.putExtra("starrecommend",starbean);
		Cache.put("starrecommend", starbean);
		intent.putExtra("needTuiJian", false);
		if(starbean==null){
			showShortToast("请至少关注一个艺人");
			return;
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {	
		// The back arrow finishes directly; it does not run the followed-star check.
		if(v == backIV){
			finish();
		}else if (v == okBtn) {
			progress_ll.setVisibility(View.VISIBLE);
			int counter = 0;
			// Rebuilt on every press; for example selected ids 12 and 34 give "12,34".
			myUid = "";
			try {
				for (int i = 0; i < talentRecommends.size(); i++) {
					long uid = Long.parseLong(talentRecommends.get(i).id);
					
					// An id missing from the map unboxes null and throws; the catch then ends the
					// loop with the ids gathered so far, and the request is still sent.
					if (isSelected.get(uid)) {
						counter++;
						// Each selected id is appended to the comma-joined list for this press.
						if ("".equals(myUid)) {
							myUid = uid + "";
						} else {
							myUid += "," + uid;
						}
					}
				}
				AnalyticsEvent.talentPage(this, counter); //关注艺人页面-维度统计-关注的个数
			} catch (Exception e) {
				e.printStackTrace();
			}		
			reqFocusOnTalent();
		}else if (v == cancelBtn) {
			AnalyticsEvent.talentPage(this, 7);
			sendBroadcast(new Intent("close_fastset_activity_action"));
			sendBroadcast(new Intent("close_choice_state_activity_action"));
			sendBroadcast(new Intent("close_activity_action"));
			Intent intent=new Intent(this,MallMainActivity.class);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = sharedPreferences.edit();
			editor.putString("starattendenter", "starattendenter") ;
			editor.commit();
			StarRecommend starbean = null;
			for (int i = 0; i < talentRecommends.size(); i++) {
				StarRecommend starRecommend = talentRecommends.get(i);
				if(starRecommend.attention.equals("1")){
					starbean = starRecommend;
					break;
				}
			}
			// Same exit as JumpToMain, but the close broadcasts are sent first, even if the check
			// below keeps the screen open.
			intent.putExtra("starrecommend",starbean);
			Cache.put("starrecommend", starbean);
			intent.putExtra("needTuiJian", false);
			if(starbean==null){
				showShortToast("请至少关注一个艺人");
				return;
			}
			startActivity(intent);
			finish();
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the crash-report screen name, because another activity may have set it while this
		// one was paused.
		CrashHandler.current_classname=tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
}
