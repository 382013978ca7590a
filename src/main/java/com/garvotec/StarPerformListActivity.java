/*
 * Shows a star's performance schedule. The star id comes from a PerformBean extra or a "starid"
 * string extra, and getDtail requests /star/getTravelList for it. onSuccess fills the header
 * (Chinese name, round avatar, blurred background) and lists only the entries whose
 * star_trip_type_id is "1". A parse failure, or a reply of another type, shows the reload view,
 * whose tap calls getDtail again. The right-hand title text opens the full list for the same star
 * and closes this screen.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.StarPerformListAdapter;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.TravelBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.GaussianBlurUtil;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarPerformListActivity extends BaseActivity implements LmbRequestCallBack{

	private TextView rightTextView;
	private TextView counttextView;
	private PullToRefreshListView listView1;
	/**
	 * Request type code that onSuccess checks to tell the travel-list reply apart.
	 */
	private final int GET_INFO=11;
	ClickScreenToReload clickScreenToReload;
	private ArrayList<TravelBean> arraylist=new ArrayList<TravelBean>();
	private boolean isperform=true;
	/**
	 * Holds the first star_info element of the reply; only cn_name and star_pic are shown.
	 */
	class StarInfo{
		public String star_id;
		public String star_pic;
		public String cn_name;
		public String en_name;
	}
	RoundImageView roundImageView;
	private TextView startextView;
	String starid;
	PerformBean performbean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starperformlist);
		initTitle("演出行程");
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		initViews();
		// The two extras are checked separately: if both are present, two requests go out and
		// starid ends up with the string extra.
		if (getIntent().getSerializableExtra("performBean")!=null) {
			performbean=(PerformBean) getIntent().getSerializableExtra("performBean");
			starid=performbean.id;
			getDtail();
		}
		if (getIntent().getStringExtra("starid")!=null) {
			starid=getIntent().getStringExtra("starid");
			getDtail();
		}
	}
	@Override
	protected void initViews() {
		// Called directly from onCreate after setContentView, so the views exist before any reply
		// arrives.
		starlayout=(RelativeLayout) findViewById(R.id.starlayout);
		roundImageView=(RoundImageView) findViewById(R.id.round_imageView);
		listView1=(PullToRefreshListView) findViewById(R.id.listView1);
		counttextView=(TextView) findViewById(R.id.counttextView);
		startextView=(TextView) findViewById(R.id.startextView);
		rightTextView=(TextView) findViewById(R.id.rightTextView);
		rightTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StarPerformListActivity.this, AllStarPerformListActivity.class);
				intent.putExtra("starid", starid);
				startActivity(intent);
				// finish() closes this screen, so pressing back in the full list does not return
				// here.
				finish();
			}
		});
	}
	
	private void getDtail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		Tools.putToken(params, this);
		params.put("star_id", starid);
		// Sent with the star id and the token that Tools.putToken adds.
		params.put("show", "1");
		executorService.execute(new LmbRequestRunabel(
				StarPerformListActivity.this, GET_INFO, Define.host
						+ "/star/getTravelList", params,
						StarPerformListActivity.this));
	}
	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		if (type == GET_INFO) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataJsonObject = jsonObject.optJSONObject("data");
				String count=dataJsonObject.optString("count");
				// This server count is replaced further down by the size of the filtered list.
				counttextView.setText(count+"场");
				JSONArray jsonArray = dataJsonObject.optJSONArray("data");
				JSONArray starinfo=dataJsonObject.optJSONArray("star_info");
				// A missing star_info array throws here, and the catch switches to the reload
				// view.
				JSONObject startJsonObject=starinfo.optJSONObject(0);
				StarInfo starInfo =new StarInfo();
				starInfo.star_id=startJsonObject.optString("star_id");
				starInfo.star_pic=startJsonObject.optString("star_pic");
				starInfo.cn_name=startJsonObject.optString("cn_name");
				starInfo.en_name=startJsonObject.optString("en_name");
				startextView.setText(starInfo.cn_name);
				imageLoader.displayImage(starInfo.star_pic, roundImageView, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On a failed load the default head image fills both the avatar and the
						// blurred background.
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_head);
						starlayout.setBackgroundDrawable(GaussianBlurUtil.BoxBlurFilter(bitmap));
						roundImageView.setImageBitmap(bitmap);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Only the background is set here; the image loader places loadedImage in
						// roundImageView itself.
						starlayout.setBackgroundDrawable(GaussianBlurUtil.BoxBlurFilter(loadedImage));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				arraylist.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					TravelBean travelBean = new TravelBean();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					travelBean.star_trip_id = jsonObject2
							.optString("star_trip_id");
					travelBean.title = jsonObject2.optString("title");
					travelBean.star_trip_type_id = jsonObject2
							.optString("star_trip_type_id");
					travelBean.type_name = jsonObject2.optString("type_name");
					travelBean.activity_start = jsonObject2
							.optString("activity_start");
					travelBean.activity_end = jsonObject2
							.optString("activity_end");
					travelBean.city_name = jsonObject2.optString("city_name");
					travelBean.place = jsonObject2.optString("place");
					travelBean.redirect_type = jsonObject2
							.optString("redirect_type");
					travelBean.url = jsonObject2.optString("url");
					// Keeps only type "1" entries: with 5 entries of which 3 are type "1", the
					// list shows 3 rows and the count reads "3场".
					if (travelBean.star_trip_type_id.equals("1")) {
						arraylist.add(travelBean);
					}
				}
				counttextView.setText(arraylist.size()+"场");
				if (arraylist!=null) {
					clickScreenToReload.setVisibility(View.GONE);
					listView1.setVisibility(View.VISIBLE);
					// Each successful reply builds a new adapter over the refilled arraylist.
					listView1.setAdapter(new StarPerformListAdapter(arraylist, this));;
				}
			} catch (Exception e) {
				// Any exception during parsing hides the list and shows the empty state with a
				// retry tap.
				clickScreenToReload.setVisibility(View.VISIBLE);
				clickScreenToReload.setloadEmpty();
				listView1.setVisibility(View.GONE);
				clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
					
					@Override
					public void OnReloadClick(View view) {
						getDtail();
					}
				});
				e.printStackTrace();
			}
		}else {
			// Any other request type resets the count to "0场" and shows the same empty state as a
			// parse failure.
			counttextView.setText("0场");
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setloadEmpty();
			listView1.setVisibility(View.GONE);
			clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
				
				@Override
				public void OnReloadClick(View view) {
					getDtail();
				}
			});
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only dismisses the dialog, so the list and reload view keep their last
		// state.
		dismissLoading(this);
	}
	/**
	 * Header background, set in initViews and given the blurred star image by the loading
	 * listener.
	 */
	private RelativeLayout starlayout;
}
