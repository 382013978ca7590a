/*
 * Show listing screen: a banner pager above a list of shows laid out two per row, plus a footer
 * that opens a search list, a city picker and a search field. onCreate injects the annotated views
 * from both the main layout and the header layout. It then attaches the header, the adapter and
 * the footer to the list, and starts two requests, for banners and for shows, on the base class's
 * executor with this activity as callback. onSuccess tells the two replies apart by request type:
 * banners go into the pager, and shows are grouped into pairs in performlist, which the adapter
 * reads. Picking a city through HotCityInfoActivity stores the Cityinfo, updates the label and
 * reruns the list request filtered by city_id; the footer passes that city on to
 * SearchListActivity.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.view.AdvPagerView;
import com.garvotec.adapter.PerformAdapter;
import com.garvotec.bean.PerformBean;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.Cityinfo;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.domain.Banner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 演出界面
 */
public class PerformActivity extends BaseActivity implements LmbRequestCallBack,OnClickListener {
	View view,performheadView;
	Activity activity;
	/**
	 * Back presses counted in the current window; a second press inside the window exits, so only
	 * the values 0 and 1 matter.
	 */
	private int backTime = 0;
	/**
	 * Time of the press that last opened the three-second window.
	 */
	private long lastTime;
	private CountDownTimer timer;
	@ViewInject(R.id.pullToRefreshListView1)
	private PullToRefreshListView lmListView;
	@ViewInject(R.id.citylayout)
	private LinearLayout citylayout;
	@ViewInject(R.id.locationtextView)
	private TextView locationtextView;
	@ViewInject(R.id.banner_rl)
	private AdvPagerView mAdvPager;
	@ViewInject(R.id.seach_editText)
	private EditText seach_editText;
	
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at t=0 and t=1500 ms give backTime 1 and a 1500 ms gap, so the app
		// exits; a second press at t=3500 ms finds backTime already reset to 0 by the timer, so it
		// only toasts again and opens a new window.
		if (backTime == 1 && currentTime - lastTime < 3000) {
			exit(this);
		} else {
			showLongToast("再按一次退出");
			backTime++;
			lastTime = currentTime;
			// The first argument is the total duration, so onFinish runs about 3000 ms later and
			// resets backTime, matching the three-second window above.
			timer = new CountDownTimer(3000, 1000) {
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.perform, null);
		performheadView = getLayoutInflater().inflate(R.layout.performhead, null, false);
		setContentView(view);
		activity = this;
		// Injection runs once on each inflated layout, so the annotated fields can resolve views
		// from either the main layout or the header.
		ViewInjectUtils.inject(this,view);
		ViewInjectUtils.inject(this,performheadView);
		// Removes the list's default footer; the bottomlayout view added below is the only footer
		// this code adds.
		lmListView.removeFooterView(lmListView.mFootView);
		lmListView.addHeaderView(performheadView);
		// onSuccess changes performlist in place and calls notifyDataSetChanged on this adapter
		// instead of building a new one.
		perforadapter = new PerformAdapter(performlist, activity);
		lmListView.setAdapter(perforadapter);
		final View view2 = getLayoutInflater().inflate(R.layout.bottomlayout, null);
		lmListView.addFooterView(view2);
		view2.setVisibility(View.VISIBLE);
		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PerformActivity.this,SearchListActivity.class);
				// cityinfo stays null until a city comes back in onActivityResult, and until then
				// the extra is left out.
				if(cityinfo!=null){
					intent.putExtra("cityinfo", cityinfo);
				}
				startActivity(intent);
			}
		});
		
		
		getBanner();
		getData();
		
		locationtextView.setText("全国");
		citylayout.setOnClickListener(this);
		seach_editText.setOnClickListener(this);
	}

	@Override
	protected void initViews() {

	}
	/**
	 * Request type that onSuccess matches to send the reply to the banner branch.
	 */
	private int GET_PERFORM_BANNER = 2;
	/*
	 * 获得首页的banner图
	 */
	private void getBanner() {
		LinkedHashMap<String, String> paramsmap = new LinkedHashMap<String, String>();
		Tools.putToken(paramsmap, activity);
		// Asks for five banners; the pager's size and dot alignment are set before the reply
		// arrives.
		paramsmap.put("num", "5");
		mAdvPager.setAdSize(AdvPagerView.SIZE_640_272);
		mAdvPager.setDotAlign(1);
		executorService.execute(new LmbRequestRunabel(activity, GET_PERFORM_BANNER, Define.host + "/Show/getBannerList", paramsmap,this));
	}
	
	/**
	 * Request type used both by the first load and by the city-filtered reload in
	 * onActivityResult, so both replies are parsed by the same branch.
	 */
	private int GET_PERFORM_LIST = 1;
	private PerformAdapter perforadapter;
	/**
	 * Each inner list is one row of the adapter and holds at most two shows.
	 */
	ArrayList<ArrayList<PerformBean>> performlist = new ArrayList<ArrayList<PerformBean>>();
	private void getData() {
		String latitude = PreferenceManager.getDefaultSharedPreferences(activity).getString("lat", "");
		String longitude = PreferenceManager.getDefaultSharedPreferences(activity).getString("lon", "");
		
		LinkedHashMap<String, String> paramsmap = new LinkedHashMap<String, String>();
		// The first load asks for page 1 with four shows, which gives at most two rows.
		paramsmap.put("page", "1");
		paramsmap.put("page_size", "4");
		Tools.putToken(paramsmap, activity);
		executorService.execute(new LmbRequestRunabel(activity, GET_PERFORM_LIST, Define.host + "/Show/getAllShowList", paramsmap,this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		// Both request types complete the refresh and close the dialog before the type check.
		lmListView.onRefreshComplete();
		dismissLoading(activity);
		if (type == GET_PERFORM_LIST) {
			Logcat.v("test", result);
			try {
				JSONArray array = new JSONObject(result).optJSONArray("data");
				// Once the reply parses as JSON, the old rows are cleared even when "data" is
				// missing, so a reply without a data array leaves the list empty.
				performlist.clear();
				perforadapter.notifyDataSetChanged();
				ArrayList<PerformBean> perlist = new ArrayList<PerformBean>();
				if(array!=null){
					for(int i=0;i<array.length();i++){
						JSONObject jsonObject2 = array.optJSONObject(i);
						PerformBean performBean = new PerformBean();
						performBean.id = jsonObject2.optString("id");
						performBean.city_id = jsonObject2.optString("city_id");
						performBean.e_ticket = jsonObject2.optString("e_ticket");
						performBean.low_price = jsonObject2.optString("low_price");
						performBean.high_price = jsonObject2.optString("high_price");
						performBean.venue_id = jsonObject2.optString("venue_id");
						performBean.show_id = jsonObject2.optString("show_id");
						performBean.pic = jsonObject2.optString("pic");
						performBean.schedular_name = jsonObject2.optString("schedular_name");
						performBean.show_time = jsonObject2.optString("show_time");
						performBean.sell_status = jsonObject2.optString("sell_status");
						performBean.city_name = jsonObject2.optString("city_name");
						performBean.venue_name = jsonObject2.optString("venue_name");
						perlist.add(performBean);
					}
					// group the shows into rows of two
					ArrayList<PerformBean> perlist2 = null;
					int size = perlist.size();
					for (int i = 0; i < size; i++) {
						// Trace: five shows give rows [0,1], [2,3], [4]; an even index starts a
						// new row, a row is added once it holds two, and the last index also
						// closes an odd-sized final row.
						if (i % 2 == 0) {
							perlist2 = new ArrayList<PerformBean>();
						}
						perlist2 .add(perlist.get(i));
						if ((perlist2 != null && perlist2.size() == 2)|| i == size - 1) {
							performlist.add(perlist2);
						}
					}
					if(performlist!=null){
						perforadapter.notifyDataSetChanged();
						lmListView.invalidate();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == GET_PERFORM_BANNER) {
			try {
				ArrayList<Banner> bannerlist = new ArrayList<Banner>();
				JSONArray array = new JSONObject(result).optJSONArray("data");
				// Each banner takes url, image_url as pic, title as desc, and is_juooo; the full
				// list is bound to the pager once, after the loop.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = array.optJSONObject(i);
					Banner banner = new Banner();
					banner.url = jsonObject2.optString("url");
					banner.pic = jsonObject2.optString("image_url");
					banner.desc = jsonObject2.optString("title");
					banner.is_juooo = jsonObject2.optString("is_juooo");
					bannerlist.add(banner);
				}
				mAdvPager.bindData(bannerlist);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// On failure only the loading dialog is closed; the rows and banners already shown stay as
		// they are.
		dismissLoading(activity);
	}
	Cityinfo cityinfo;
	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing the view with the injected fields.
		if(v==citylayout){
			Intent intent = new Intent(activity,HotCityInfoActivity.class);
			intent.putExtra("cityname", locationtextView.getText().toString().trim());
			// Request code 10 is matched together with result code 11 in onActivityResult; the
			// current label goes along as cityname and starts as "全国".
			startActivityForResult(intent, 10);
		}else if(v == seach_editText){
			startActivity(new Intent(activity,PerformSearchActivity.class));
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==10&&resultCode == 11){
			// The picked city must come back as a Serializable Cityinfo extra; without it, the
			// label and the list stay unchanged.
			if(data.getSerializableExtra("cityinfo")!=null){
				cityinfo =( Cityinfo) data.getSerializableExtra("cityinfo");
				locationtextView.setText(cityinfo.city_name);
				LinkedHashMap<String, String> paramsmap2 = new LinkedHashMap<String, String>();
				// Unlike getData, this request sends only city_id and the token, with no page or
				// page_size.
				paramsmap2.put("city_id", cityinfo.id);
				Tools.putToken(paramsmap2, activity);
				executorService.execute(new LmbRequestRunabel(activity, GET_PERFORM_LIST, Define.host + "/Show/getAllShowList", paramsmap2,this));
			}
		}
	}

}
