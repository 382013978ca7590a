/*
 * City picker that fetches the city list and a reverse-geocoded current city, then returns the
 * city the user taps to the calling screen. The list response fills a flow of hot cities and a
 * grid of all cities, four per row. Both responses arrive in the same onSuccess and are told apart
 * by their type. The city name passed in marks the current choice, and setTextColor highlights any
 * entry whose name matches it exactly. Any tap calls setData, which returns result code 11 with
 * the chosen Cityinfo and closes the screen.
 */
package com.garvotec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.Cityinfo;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCityInfoActivity extends BaseActivity implements
		LmbRequestCallBack {
	
	@ViewInject(R.id.allcitylayout)
	private LinearLayout allcitylayout;
	
	@ViewInject(R.id.citylayout)
	private LinearLayout citylayout;
	
	@ViewInject(R.id.tag_flowLayout)
	private FlowLayout flowLayout;
	
	@ViewInject(R.id.location_city_textView)
	private TextView location_city_textView;
	
	@ViewInject(R.id.now_textView)
	private TextView now_textView;

	private static final int GET_CITY = 1;

	private static final int GET_LOCATION_CITY = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.hotcity, null);
		setContentView(view);
		initTitle("选择城市");
		ViewInjectUtils.inject(this,view);

		getData();
		if(getIntent().getStringExtra("cityname")!=null){
			
			cityname = getIntent().getStringExtra("cityname");
			
			now_textView.setText(cityname);
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		// Coordinates are stored as strings in the default preferences, with fixed fallbacks used
		// when none have been saved.
		String latString = sharedPreferences.getString("lat", "22.658222");

		String lonString = sharedPreferences.getString("lon", "114.065807");
		double lat = Double.parseDouble(latString);
		double lon = Double.parseDouble(lonString);
		// Longitude is passed before latitude; the response comes back to this activity tagged
		// GET_LOCATION_CITY.
		Tools.getPlaceCityByJW(this, lon, lat, executorService,
				GET_LOCATION_CITY, this);
		
	
	}

	/**
	 *获取城市列表
	 */
	private void getData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		Tools.putToken(params, this);

		// GET_CITY tags this response so onSuccess builds the city views from it.
		executorService.execute(new LmbRequestRunabel(this, GET_CITY, Define.host
				+ "/Show/getCityList", params, this));

	}

	@Override
	protected void initViews() {

	}
	String cityname;

	View view;

	/**
	 * Shared by every grid cell and overwritten for each one with the flat index i * 4 + j.
	 */
	private int position = 0;

	/**
	 * Every city in server order; hotlist receives only those whose is_city is "0".
	 */
	private ArrayList<Cityinfo> arraylist = new ArrayList<Cityinfo>();

	private ArrayList<Cityinfo> hotlist = new ArrayList<Cityinfo>();

	private ArrayList<Cityinfo> arraylistsecond = new ArrayList<Cityinfo>();

	@Override
	public void onStart(int type) {
	
		// Both requests show the loading dialog; each response or fault dismisses it.
		showLoadingDialog(this);
	}

	
	/**
	 * 设置颜色
	 */
	private void setTextColor(TextView textview,String name){
		
		// Highlights only an exact match; when cityname is empty by StringUtils nothing is
		// coloured.
		if(!StringUtils.isEmpty(cityname)&&cityname.equals(name)){
			
			textview.setTextColor(Color.parseColor("#FB3556"));
		}
		
	}
	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);

	
		if (type == GET_LOCATION_CITY) {
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				JSONArray dataArray = jsonObject.optJSONArray("data");
				// Without a "data" array the location row is left as the layout defines it.
				if (dataArray != null) {
					JSONObject cityJsonObject = dataArray.optJSONObject(0);
					String city = cityJsonObject.optString("name");
					String cityId = cityJsonObject.optString("id");
					Logcat.v("test", city);
					// An empty name hides both the location label and its whole row.
					if (StringUtils.isEmpty(city)) {
						location_city_textView.setVisibility(View.GONE);
						citylayout.setVisibility(View.GONE);
					} else {
						location_city_textView.setText(city);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (type == GET_CITY) {
			try {

				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");

				JSONArray array = jsonObject.optJSONArray("data");

				// A missing "data" array throws here and is caught below, so no city views are
				// added.
				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObject2 = array.optJSONObject(i);

					Cityinfo cityinfo = new Cityinfo();

					cityinfo.id = jsonObject2.optString("id");

					cityinfo.city_name = jsonObject2.optString("name");

					cityinfo.is_city = jsonObject2.optString("is_city");

					// A city with is_city "0" goes into the hot list and also into the full list
					// on the next line.
					if (cityinfo.is_city.equals("0")) {
						hotlist.add(cityinfo);
					}

					arraylist.add(cityinfo);
				}

				for (int i = 0; i < hotlist.size(); i++) {

					View childview = getLayoutInflater().inflate(
							R.layout.cityitemtextview, null);

					final TextView textView = (TextView) childview.findViewById(R.id.textView1);
					
					Cityinfo cityinfo  = hotlist.get(i);

					textView.setText(hotlist.get(i).city_name);
					setTextColor(textView, hotlist.get(i).city_name);
					// The Cityinfo is stored as the view's tag, and the listener reads it back
					// when the view is tapped.
					textView.setTag(cityinfo);
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Cityinfo cityinfo = (Cityinfo) textView.getTag();
							setData(cityinfo);
						}
					});
					// Each hot city is a separately inflated item added to the flow layout.
					flowLayout.addView(childview);
				}

				// one row of up to four cities per item, including a partial last row
				for (int i = 0; i < (arraylist.size() + 3) / 4; i++) {

					// Ten cities give (10 + 3) / 4 = 3 rows, and the last row holds two cities.
					View cityView = getLayoutInflater().inflate(
							R.layout.cityitem, null);

					LinearLayout layout = (LinearLayout) cityView
							.findViewById(R.id.containlayout);

					// Each row visits its four slots and looks the four text views up again on
					// every pass.
					for (int j = 0; j < 4; j++) {

						final TextView textView1 = (TextView) cityView
								.findViewById(R.id.textView1);

						final TextView textView2 = (TextView) cityView
								.findViewById(R.id.textView2);

						final TextView textView3 = (TextView) cityView
								.findViewById(R.id.textView3);

						final TextView textView4 = (TextView) cityView
								.findViewById(R.id.textView4);

						// Row 2, slot 1 maps to city index 9.
						position = i * 4 + j;

						// Slots past the end of the list are left as the layout defines them; with
						// ten cities, slots 2 and 3 of row 2 are never filled.
						if (position < arraylist.size()) {

							if (j == 0) {

								// A slot is made visible only once it has a city to show.
								textView1.setVisibility(View.VISIBLE);
								Cityinfo cityinfo = arraylist.get(position);
								textView1.setText(cityinfo.city_name);
								
								setTextColor(textView1, cityinfo.city_name);
								
								textView1.setTag(cityinfo);
								textView1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Cityinfo cityinfo = (Cityinfo) textView1.getTag();
										setData(cityinfo);
									}
								});
							}

							if (j == 1) {

								textView2.setVisibility(View.VISIBLE);
								Cityinfo cityinfo = arraylist.get(position);
								textView2.setText(cityinfo.city_name);
								setTextColor(textView2, cityinfo.city_name);
								textView2.setTag(cityinfo);
								textView2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Cityinfo cityinfo = (Cityinfo) textView2.getTag();
										setData(cityinfo);
									}
								});
							}

							if (j == 2) {

								textView3.setVisibility(View.VISIBLE);
								Cityinfo cityinfo = arraylist.get(position);
								textView3.setText(cityinfo.city_name);
								textView3.setTag(cityinfo);
								setTextColor(textView3, cityinfo.city_name);
								textView3.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										Cityinfo cityinfo = (Cityinfo) textView3.getTag();
										setData(cityinfo);
									}
								});
							}

							if (j == 3) {

								textView4.setVisibility(View.VISIBLE);
								Cityinfo cityinfo = arraylist.get(position);
								textView4.setText(cityinfo.city_name);
								setTextColor(textView4, cityinfo.city_name);
								textView4.setTag(cityinfo);
								textView4.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										
										Cityinfo cityinfo = (Cityinfo) textView4.getTag();
										setData(cityinfo);

									}
								});
							}
						}
					}

					// Each completed row is appended below the previous one.
					allcitylayout.addView(cityView);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
	
	public void setData(Cityinfo cityinfo){
		
		Intent intent  = new Intent();
		
		intent.putExtra("cityinfo", cityinfo);
		
		// The caller receives result code 11 and reads the chosen city from the "cityinfo" extra.
		setResult(11, intent);
		
		finish();
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only closes the dialog and leaves the views already built in place.
		dismissLoading(this);
	}

}
