/*
 * Shows a star's fan wall: a header with the star's avatar, a blurred copy of it as background,
 * the star name and a membership label or button, above a paged list of fan posts. Each onResume
 * resets to page 1 and getnewsList requests the wall, and scrolling to the bottom requests the
 * next page. onSuccess rebuilds wall_info from page 1 and appends posts to arraylist, which the
 * adapter shows. page, isLastPage and isLoadding are shared by the scroll listener, the reload
 * click and both callbacks so that only one list request runs at a time. Tapping the membership
 * view sends a becomeMember request, and its reply either opens the recruiting detail or reports
 * that recruiting has ended.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.adapter.FollowerWallAdapter;
import com.garvotec.bean.FollowerItemBean;
import com.garvotec.bean.FollowerStarBean;
import com.garvotec.bean.PicBean;
import com.garvotec.bean.StarActive;
import com.garvotec.bean.StarRecommend;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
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

public class FollowerWallActivity  extends BaseActivity implements LmbRequestCallBack{

	@ViewInject(R.id.publishaddimageView)
	private ImageView publishaddimageView;
	
	@ViewInject(R.id.ivBg)
	private ImageView ivBg;

	@ViewInject(R.id.roundImageView1)
	private RoundImageView roundImageView1;
	
	@ViewInject(R.id.nicknametextView)
	private TextView nicknametextView;
	@ViewInject(R.id.becometextView)
	private TextView becometextView;
	
	 
	FollowerWallAdapter adapter;
	private View headview;
	/**
	 * Set once a page returns fewer than pageSize posts or none; it stops the scroll listener from
	 * asking for more until onResume or the reload click clears it.
	 */
	private boolean isLastPage = false;
	/**
	 * One-based page sent to the server; the scroll listener raises it before the request, and
	 * onFault lowers it again when that request fails.
	 */
	private int page = 1;
	/**
	 * True while a list request is running; onSuccess clears it for any reply and onFault clears
	 * it for list replies.
	 */
	private boolean isLoadding = false;
	private int pageSize = 20;
	/**
	 * Request ids passed to LmbRequestRunabel and matched in onSuccess and onFault to tell the
	 * list reply from the becomeMember reply.
	 */
	static final int GET_NEWS = 10;
	private final int BECOMEMEMBER =100;
	private View parentview;
	PullToRefreshListView pullToRefreshListView1;
	Bitmap bitmap = null;
	private ArrayList<FollowerItemBean> arraylist = new ArrayList<FollowerItemBean>();
	/**
	 * Built from the first wall_info entry of each page-1 reply; it stays null until then, which
	 * blocks publishing.
	 */
	FollowerStarBean wall_info;
	/**
	 * Star passed in as the starbean extra; its id is sent with both kinds of request, so it must
	 * be set before onResume runs getnewsList.
	 */
	StarRecommend starrecommend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentview =  getLayoutInflater().inflate(R.layout.followerwalllist, null);
		headview = getLayoutInflater().inflate(R.layout.followerwallhead, null);

		// Both layouts are injected before initViews, which sets a listener on the injected
		// publishaddimageView.
		ViewInjectUtils.inject(this, parentview);
		ViewInjectUtils.inject(this, headview);
		setContentView(parentview);
		initTitle("粉丝墙");;
		initViews();
		initClickScreen(pullToRefreshListView1);
		
		// Read after initViews but before onResume, which is the first caller of getnewsList.
		if(getIntent().getSerializableExtra("starbean")!=null){
			starrecommend = (StarRecommend)getIntent().getSerializableExtra("starbean");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen, for example after publishing, reloads from page 1; the old
		// posts are cleared only when the new first page arrives.
		page = 1;
		isLastPage = false;
		getnewsList();
	}

	@Override
	protected void initViews() {

		pullToRefreshListView1 = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView1.addHeaderView(headview);
		
		adapter = new FollowerWallAdapter(arraylist,this);
		pullToRefreshListView1.setAdapter(adapter);
		pullToRefreshListView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// load the next page once the last item is visible
				if ((view.getLastVisiblePosition() == view.getCount() - 1) && !isLastPage && !isLoadding) {
					// The flag is set before the request so that more scroll-state changes during
					// the request do not raise page again; page is raised first because
					// getnewsList sends its current value.
					isLoadding = true;

					pullToRefreshListView1.showFootView();
					page++;
					getnewsList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		publishaddimageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FollowerWallActivity.this,PublishTopicActivity.class);
				// wall_info exists only after a first page has loaded, so publishing is refused
				// until then.
				if(wall_info==null){
					showShortToast("饭咖明星墙未开通,无法发布信息");
				}else{
					intent.putExtra("wall_info", wall_info);
					startActivity(intent);
				}
				
			}
		});
	}
	
	/**
	 * Sends star_id, the current page, page_size and the token on the shared executor; the reply
	 * comes back to onSuccess or onFault under GET_NEWS, so callers set page and isLastPage first.
	 */
	private void getnewsList() {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/getFanWallInfo";

		params.put("star_id", starrecommend.id);
		params.put("page", page+"");
		params.put("page_size", pageSize+"");
		Tools.putToken(params, this);
		executorService.execute(new LmbRequestRunabel(this, GET_NEWS, url, params, this));

	}
	@Override
	public void onStart(int reqId) {

	}

	@Override
	public void onSuccess(int reqId, String url, Map<String, String> params, String result) {

		dismissLoading(this);
		isLoadding = false;
		
		if(reqId == GET_NEWS){
			hideClickScreen(pullToRefreshListView1);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				// A non-200 code shows the server message and returns without touching the list or
				// page.
				if (!"200".equals(code)) {
					showShortToast(msg);
					return;
				}
				JSONObject dataJsonObject = jsonObject.optJSONObject("data");
		    	JSONArray jsonArray = dataJsonObject.optJSONArray("data");
		    	JSONArray wall_infoarray = dataJsonObject.optJSONArray("wall_info");
		    	// Header data is read only with page 1, and only from the first wall_info entry;
		    	// later pages reuse the wall_info built here.
		    	if(page==1){
		    		wall_info = new FollowerStarBean();
		    		JSONObject wallinfObject = wall_infoarray.optJSONObject(0);
		    		wall_info.fan_wall_id = wallinfObject.optString("fan_wall_id");
		    		wall_info.star_id = wallinfObject.optString("star_id");
		    		wall_info.star_name = wallinfObject.optString("star_name");
		    		wall_info.area_id = wallinfObject.optString("area_id");
		    		wall_info.gender = wallinfObject.optString("gender");
		    		wall_info.background = wallinfObject.optString("background");
		    		wall_info.star_pic = wallinfObject.optString("star_pic");
		    		wall_info.status = wallinfObject.optString("status");
		    		wall_info.type = wallinfObject.optString("type");
		    		
		    		// The same picture is used twice: shown in the round avatar and loaded as a
		    		// bitmap for the listener below.
		    		imageLoader.displayImage(wall_info.star_pic, roundImageView1, options);
		    		imageLoader.loadImage(wall_info.star_pic, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// blurred star picture as header background
							ivBg.setImageDrawable(GaussianBlurUtil.BoxBlurFilter(loadedImage));
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
		    	}
		    	
		    	// Type "1" only relabels the view; any other type makes it a button that posts
		    	// becomeMember with the token and star_id, answered under BECOMEMEMBER. The
		    	// listener is set again on every successful list reply.
		    	if(wall_info.type.equals("1")){
		    		becometextView.setText("官方会员");
		    	}else{
		    		becometextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
							Tools.putToken(params1, FollowerWallActivity.this);
							params1.put("star_id", starrecommend.id);
							executorService.execute(new LmbRequestRunabel(FollowerWallActivity.this, BECOMEMEMBER, Define.host + "/activity/becomeMember", params1, FollowerWallActivity.this));
						}
					});
		    	}
		    	nicknametextView.setText(wall_info.star_name);
				// Clearing happens only after the reply has been parsed, so a failed refresh
				// leaves the previous posts on screen.
				if(page == 1){
		    		arraylist.clear();
		    	}
				if(jsonArray != null&&jsonArray.length()>0){
				 	for(int i = 0;i<jsonArray.length();i++){
				 		FollowerItemBean followerItemBean = new FollowerItemBean();
				 		JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				 		
				 		followerItemBean.posts_id = jsonObject2.optString("posts_id");
				 		followerItemBean.star_id = jsonObject2.optString("star_id");
				 		followerItemBean.star_name = jsonObject2.optString("star_name");
				 		followerItemBean.fan_wall_id = jsonObject2.optString("fan_wall_id");
				 		followerItemBean.title = jsonObject2.optString("title");
				 		followerItemBean.content = jsonObject2.optString("content");
				 		followerItemBean.user_name = jsonObject2.optString("user_name");
				 		followerItemBean.add_time = jsonObject2.optString("add_time");
				 		followerItemBean.user_pic = jsonObject2.optString("user_pic");
				 		followerItemBean.likes = jsonObject2.optString("likes");
				 		followerItemBean.comments = jsonObject2.optString("comments");
				 		followerItemBean.status = jsonObject2.optInt("status");
				 		
				 		JSONArray jsonArray2 = jsonObject2.optJSONArray("pic_list");
				 		// pic_list is optional; no pictures are added for a post without it.
				 		for(int j=0;jsonArray2 != null && j<jsonArray2.length();j++){
				 			JSONObject jsonObject3 = jsonArray2.optJSONObject(j);
				 			PicBean picBean = new PicBean();
				 			picBean.pic_url = jsonObject3.optString("pic_url");
				 			picBean.posts_pic_id = jsonObject3.optString("posts_pic_id");
				 			
				 			followerItemBean.arrayList.add(picBean);
				 		}
				 		arraylist.add(followerItemBean);
				 	}
				 	// A short page marks the end: with pageSize 20, a reply of 13 posts sets
				 	// isLastPage, while exactly 20 allows one more request, and its empty reply
				 	// sets it in the else branch.
				 	if(jsonArray.length()<pageSize){
				 		isLastPage = true;}
				}else{
					isLastPage = true;
				}
				// With no posts at all, the footer is hidden and the reload screen gets a handler
				// that restarts from page 1, guarded by isLoadding.
				if(arraylist.isEmpty()){
		   			pullToRefreshListView1.mFootView.setVisibility(View.GONE);
		   			clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
		   				@Override
		   				public void OnReloadClick(View view) {
		   					page = 1;
		   					isLastPage = false;
		   					if(!isLoadding){
		   						isLoadding = true;
		   						getnewsList();
		   					}
		   				}
		   			});
		   		}
			// Reached only when parsing succeeds; any exception skips this refresh and is only
			// printed.
			adapter.notifyDataSetChanged();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			}
		// Only the first entry of data is read into a StarActive.
		if(reqId ==BECOMEMEMBER){
			try { 
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				if (!"200".equals(code)) {
					showShortToast(msg);

				}else {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if(jsonArray != null && jsonArray.length() > 0){
						StarActive mStarActive = new StarActive();
						JSONObject jsonObject2 = jsonArray.optJSONObject(0);
					 	mStarActive.detail = jsonObject2.optString("detail");
					 	mStarActive.city_name = jsonObject2.optString("city_name");
					 	mStarActive.activity_start = jsonObject2.optString("activity_start");
					 	mStarActive.activity_num = jsonObject2.optString("activity_num");
					 	mStarActive.is_goods_give = jsonObject2.optString("is_goods_give");
					 	mStarActive.trip_num = jsonObject2.optString("trip_num");
					 	mStarActive.pic = jsonObject2.optString("pic");
					 	mStarActive.activity_end = jsonObject2.optString("activity_end");
					 	mStarActive.type = jsonObject2.optString("type");
					 	mStarActive.city_id = jsonObject2.optString("city_id");
					 	mStarActive.title = jsonObject2.optString("title");
					 	mStarActive.join_num = jsonObject2.optString("join_num");
					 	mStarActive.stock = jsonObject2.optString("stock");
					 	mStarActive.price = jsonObject2.optString("price");
					 	mStarActive.publish_time = jsonObject2.optString("publish_time");
					 	mStarActive.package_num = jsonObject2.optString("package_num");
					 	mStarActive.star_activity_id = jsonObject2.optString("star_activity_id");
					 	mStarActive.club_name = jsonObject2.optString("club_name");
					 	mStarActive.binding_phone = jsonObject2.optString("binding_phone");
					 	mStarActive.use_range = jsonObject2.optString("use_range");
					 	mStarActive.low_money = jsonObject2.optString("low_money");
					 	mStarActive.to_end = jsonObject2.optString("to_end");
					 	
					 	mStarActive.already_money = jsonObject2.optString("already_money");
					 	mStarActive.star_club_id = jsonObject2.optString("star_club_id");
					 	mStarActive.activity_status = jsonObject2.optString("activity_status");
					 	long nowtime = System.currentTimeMillis();
					 	// timestamps come in seconds; append "000" for milliseconds
					 	long activity_start = Long.parseLong(mStarActive.activity_start + "000");
					 	long activity_end = Long.parseLong(mStarActive.activity_end + "000");
					 	
					 	// For example, an end value "5" becomes 5000 ms; an empty end string
					 	// becomes "000", which parses as 0, so it always counts as ended.
					 	if(nowtime > activity_end){
					 		showShortToast("招募已结束，请期待下期招募");
					 	}else if(mStarActive.activity_status == null||mStarActive.activity_status.equals("3")){
					 		showShortToast("招募已结束，请期待下期招募");
					 	}else{
					 		Intent intent = new Intent(this,RecruitDetailActivity.class);
					 		intent.putExtra("starActive",mStarActive);
					 		startActivity(intent);
					 	}
					 	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
						
		}
	}

	@Override
	public void onFault(int reqId, String url, String result) {

		dismissLoading(this);
		// Only list failures are handled: page steps back so the next scroll retries the same
		// page. For example, a failed page 3 sets page to 2, and the next scroll asks for 3 again,
		// while page 1 is left as it is.
		if(reqId == GET_NEWS){
			isLoadding = false;
			if(page > 1){
				page--;
			}
		}
		}

	
}
