/*
 * Shows one venue as a header above a list of the shows held there. The header holds a map,
 * address, phone, bus and HTML description rows. onCreate reads the PerformBean extra and starts
 * two background requests on the shared executor, one for venue details and one for the show list.
 * Both requests report to this activity's onStart, onSuccess and onFault, which tell them apart by
 * event tag. The detail reply fills venueDetail, which initOverlay and the "look all" click read.
 * The list reply fills performlist, which backs both the adapter and item clicks, so initViews
 * must have built the header before either reply arrives.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garvotec.adapter.SearchListAdapter;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.VenueDetail;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueInfoActivity extends BaseActivity implements LmbRequestCallBack {

	/**
	 * Inflated from venueinfohead and added as listView1's header; all info views and the map live
	 * inside it.
	 */
	View headView;
	PerformBean performBean;
	/**
	 * Stays null until a GET_VENUEINFO reply with at least one data entry is parsed.
	 */
	VenueDetail venueDetail;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	private LinearLayout buslinearlayout;
	private TextView bustextView;
	private LinearLayout lookalllayout;
	/**
	 * Marker icon built once when the activity is constructed and reused by initOverlay.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	private WebView webview;
	private LinearLayout timelayout;
	private TextView mobiletextView;
	private LinearLayout lclayout;
	private TextView locationtextView;
	private TextView titleTextView;
	private ListView listView1;
	
	/**
	 * Event tags passed with each request and compared in onSuccess to route the reply; the two
	 * values must stay distinct.
	 */
	private final int GET_SEARCH_LIST = 11;
	public static final int GET_VENUEINFO = 12;
	/**
	 * Shows at this venue in reply order; row position minus one indexes into it because the
	 * header takes position 0.
	 */
	ArrayList<PerformBean> performlist = new ArrayList<PerformBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venueinfo);
		initViews();
		// With no performBean extra, no request is sent and the screen keeps its empty views.
		if (getIntent().getSerializableExtra("performBean") != null) {
			performBean = (PerformBean) getIntent().getSerializableExtra(
					"performBean");
			getVenueInfoDetail(performBean.venue_id);
			// Only the text before the first space is used for the title, e.g. "Hall A East" gives
			// "Hall"; doSearch sends performBean.venue_id, not this name.
			if(performBean.venue_name.contains(" ")){
				String venue_name=performBean.venue_name.substring(0, performBean.venue_name.indexOf(" "));
				initTitle(venue_name);
				doSearch(venue_name);
			}else{
				initTitle(performBean.venue_name);
				doSearch(performBean.venue_name);
			}
			
		
		}
	}

	/**
	 * Draws a marker at venueDetail.coordinate and centres the map there; it needs venueDetail set
	 * first.
	 */
	public void initOverlay() {
		double lon;
		double lat;
		try {
			// The coordinate string is read as "longitude,latitude", e.g. "116.40,39.91" gives lon
			// 116.40 and lat 39.91. A missing comma or non-numeric part throws a RuntimeException,
			// so the method returns with no marker.
			lon = Double.parseDouble(venueDetail.coordinate.split(",")[0]);
			lat = Double.parseDouble(venueDetail.coordinate.split(",")[1]);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		// add marker overlay
		LatLng llA = new LatLng(lat, lon);
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		// The cast holds because the options passed are MarkerOptions.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);

		// The marker is draggable, but these callbacks do nothing, so a drag only moves it on
		// screen.
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	@Override
	protected void initViews() {
		// Inflated with no parent because it is attached below as a list header, not to the
		// content view.
		headView = getLayoutInflater().inflate(R.layout.venueinfohead, null);
		// 地图初始化
		mMapView = (MapView) headView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zoom 14 is set once here; initOverlay later only moves the centre, so this level is
		// kept.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		// 设置地图当前的状态：放大比例
		mBaiduMap.setMapStatus(msu);

		// Returning true consumes marker taps so the map does no default handling.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {

				return true;
			}
		});

		webview = (WebView) headView.findViewById(R.id.webView1);
		titleTextView = (TextView) headView.findViewById(R.id.titleTextView);
		lclayout = (LinearLayout) headView.findViewById(R.id.lclayout);
		locationtextView = (TextView) headView
				.findViewById(R.id.locationtextView);
		timelayout = (LinearLayout) headView.findViewById(R.id.timelayout);
		mobiletextView = (TextView) headView.findViewById(R.id.mobiletextView);
		buslinearlayout = (LinearLayout) headView
				.findViewById(R.id.buslinearlayout);
		bustextView = (TextView) headView.findViewById(R.id.bustextView);
		lookalllayout = (LinearLayout) headView
				.findViewById(R.id.lookalllayout);
		
		// Passes venueDetail as it is at tap time; before the detail reply arrives that extra is
		// null.
		lookalllayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VenueInfoActivity.this,VenueDetailActivity.class);
				intent.putExtra("venueDetail", venueDetail);
				startActivity(intent);
			}
		});
		
		// Found in the activity layout, not in headView.
		listView1 = (ListView) findViewById(R.id.listView1);
		// Added before any setAdapter call, which older Android versions require for header views.
		listView1.addHeaderView(headView);
	}
	
	/**
	 * Sends only the current performBean's venue_id and the token; the venue_name parameter is not
	 * put into the request.
	 */
	private void doSearch(String venue_name) {
		LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
		lhm.put("venue_id", performBean.venue_id);
		Tools.putToken(lhm, this);
		executorService.execute(new LmbRequestRunabel(this, GET_SEARCH_LIST,
				Define.host + "/Show/getSearchShowList", lhm, VenueInfoActivity.this));
	}

	/**
	 * Same request pattern as doSearch against the venue info endpoint; the reply arrives in
	 * onSuccess under GET_VENUEINFO.
	 */
	private void getVenueInfoDetail(String venue_id) {
		LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
		lhm.put("venue_id", venue_id);
		Tools.putToken(lhm, this);
		executorService.execute(new LmbRequestRunabel(this, GET_VENUEINFO,
				Define.host + "/Show/getVenueInfo", lhm, VenueInfoActivity.this));
	}

	@Override
	public void onStart(int eventTag) {
		// Both requests fire this, so the shared loading dialog is shown for each.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int eventTag, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		if (eventTag == GET_SEARCH_LIST) {
			try {
				JSONArray jsonArray = new JSONObject(result)
						.optJSONArray("data");
				// A reply without a "data" array leaves performlist and the adapter untouched.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						// This local shadows the field, so the field keeps the bean from the
						// intent.
						PerformBean performBean = new PerformBean();
						performBean.id = jsonObject.optString("id");
						performBean.city_id = jsonObject.optString("city_id");
						performBean.e_ticket = jsonObject.optString("e_ticket");
						performBean.low_price = jsonObject.optString("low_price");
						performBean.high_price = jsonObject.optString("high_price");
						performBean.venue_id = jsonObject.optString("venue_id");
						performBean.show_id = jsonObject.optString("show_id");
						performBean.pic = jsonObject.optString("pic");
						performBean.schedular_name = jsonObject
								.optString("schedular_name");
						performBean.show_time = jsonObject.optString("show_time");
						performBean.sell_status = jsonObject
								.optString("sell_status");
						performBean.city_name = jsonObject.optString("city_name");
						performBean.venue_name = jsonObject.optString("venue_name");
						performBean.coordinate = jsonObject.optString("coordinate");
						performlist.add(performBean);
					}
					// The adapter and the click handler share performlist, so a row's index always
					// matches its bean.
					if (performlist != null) {
						SearchListAdapter searchListAdapter = new SearchListAdapter(
								performlist, VenueInfoActivity.this);
						listView1.setAdapter(searchListAdapter);
						listView1
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// position 0 is the header view
										if (position < 1) {
											return;
										}
										Intent intent = new Intent(
												VenueInfoActivity.this,
												PerformDetailActivity.class);
										// Example: position 1 is the first show row and maps to
										// index 0.
										PerformBean performBean=performlist.get(position - 1);
										intent.putExtra("performBean",performBean);
										startActivity(intent);
									}
								});
					}

				}
			} catch (Exception e) {
				// Any parse or runtime error ends the loop early; rows already added stay in
				// performlist.
				e.printStackTrace();
			}
		} else if (eventTag == GET_VENUEINFO) {
			try {
				// Only the first entry of "data" is used as the venue.
				JSONArray array = new JSONObject(result).optJSONArray("data");
				if (array != null) {
					JSONObject jsonObject = array.optJSONObject(0);
					if (jsonObject == null) {
						// An empty data array leaves venueDetail and the header views unchanged.
						return;
					}
					venueDetail = new VenueDetail();
					venueDetail.id = jsonObject.optString("id");
					venueDetail.name = jsonObject.optString("name");
					venueDetail.pic = jsonObject.optString("pic");
					venueDetail.type_new = jsonObject.optString("type_new");
					venueDetail.address = jsonObject.optString("address");
					venueDetail.tel = jsonObject.optString("tel");
					venueDetail.bus = jsonObject.optString("bus");
					venueDetail.detail = jsonObject.optString("detail");
					venueDetail.coordinate = jsonObject
							.optString("coordinate");
					titleTextView.setText(venueDetail.name);
					// optString returns the text "null" for a JSON null, so that value is treated
					// like an empty one and the row is hidden.
					if (!TextUtils.isEmpty(venueDetail.address)
							&& !"null".equals(venueDetail.address)) {
						locationtextView.setText(venueDetail.address);
					} else {
						lclayout.setVisibility(View.GONE);
					}
					// The phone number goes to mobiletextView; when absent, the whole timelayout
					// row is hidden.
					if (!TextUtils.isEmpty(venueDetail.tel)&& !"null".equals(venueDetail.tel)) {
						mobiletextView.setText(venueDetail.tel);
					} else {
						timelayout.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(venueDetail.bus)&& !"null".equals(venueDetail.bus)) {
						bustextView.setText(venueDetail.bus);
					} else {
						buslinearlayout.setVisibility(View.GONE);
					}
					// The detail HTML is wrapped in a body with 32px line height and loaded with
					// no base URL. The "%s" format returns the string unchanged.
					webview.loadDataWithBaseURL(
							null,
							String.format(
									"%s",
									"<html><body style='line-height:32px;'>"
											+ venueDetail.detail
											+ "</body></html>"),
							"text/html", "utf-8", null);
					// Runs only after venueDetail is filled, since it reads coordinate from it.
					initOverlay();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView must be told of the activity's destruction to release its map resources.
		mMapView.onDestroy();
	}

	@Override
	public void onFault(int eventTag, String url, String msg) {
		// A failed request only hides the loading dialog; nothing is shown to the user and no
		// retry is made.
		dismissLoading(this);
	}

}
