/*
 * Shows a member-exclusive page for one star with two tabs: exclusive activities and member-only
 * products. onCreate inflates the layout and a list header, binds the annotated fields against
 * both, and fills the header from the StarRecommend extra. initViews then attaches the header, and
 * setTagPosition(0) installs the activity adapter. Each network call runs as an LmbRequestRunabel
 * on executorService and comes back through onStart, onSuccess or onFault, where the request code
 * picks the parsing branch. onResume reloads the activities whenever the screen comes to the
 * foreground, and a tab click clears the matching list before requesting it again.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.adapter.MemberSpecialLimitAdapter;
import com.garvotec.adapter.StarActiveAdapter;
import com.garvotec.bean.PerformDetail;
import com.garvotec.bean.ProductBean;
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
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//会员专享
public class MemberSpecialActivity extends BaseActivity implements LmbRequestCallBack{
	private View parentview;
	private View  headview;
	/**
	 * Product rows for the member tab. Each inner list holds one or two products and is built in
	 * the GET_DATA branch of onSuccess.
	 */
	private ArrayList<ArrayList<ProductBean>> specailArrayList = new ArrayList<ArrayList<ProductBean>>();
	MemberSpecialLimitAdapter specialLimitAdapter;

	@ViewInject(R.id.roundImageView1)
	private RoundImageView  roundImageView1;
	@ViewInject(R.id.becometextView)
	private TextView  becometextView;//成为会员
	@ViewInject(R.id.nicknametextView)
	private TextView  nicknametextView;//昵称
	@ViewInject(R.id.ivBg)
	private ImageView  ivBg;//背景
	PullToRefreshListView pullToRefreshListView1;
	ClickScreenToReload clickScreenToReload;
	Activity activity;
	PerformDetail performDetail;
	StarRecommend starrecommend;
	StarActiveAdapter starActiveAdapter;
	/**
	 * Request codes are passed to LmbRequestRunabel and echoed back to onSuccess to choose the
	 * parser, so they must stay distinct.
	 */
	static final int GET_DATA =10; 
	private final int GET_INFO=11; 
	/**
	 * Membership type from the first fan_wall_info entry. A value of "1" turns the become-member
	 * label into a non-clickable official-member label.
	 */
	String typevalue;
	private final int BECOMEMEMBER=100;
	/**
	 * Activities for the first tab. The adapter built in setAdapter reads this same list, so it is
	 * filled in place and then notified.
	 */
	private  ArrayList<StarActive>  arraylist = new ArrayList<StarActive>();
	@ViewInject(R.id.has_active_tv)
	private TextView has_active_tv;
	@ViewInject(R.id.hot_recommend_tv)
	private TextView hot_recommend_tv;
	@ViewInject(R.id.iv_tab_indicator)
	private ImageView iv_tab_indicator;
	@ViewInject(R.id.hot_tab_indicator)
	private ImageView hot_tab_indicator;
	/**
	 * Current tab: 0 for activities, any other value for member products. setAdapter reads it.
	 */
	int index ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentview=getLayoutInflater().inflate(R.layout.memberspecial, null);
		headview=getLayoutInflater().inflate(R.layout.memberspecialhead, null);
		// Both inflated trees are searched, so the fields annotated for the header and for the
		// main layout are all bound before use.
		ViewInjectUtils.inject(this, parentview);
		ViewInjectUtils.inject(this, headview);

		setContentView(parentview);
		// The header shows the star's name and avatar from the launching Intent before any request
		// finishes. The GET_INFO reply later overwrites them.
		if(getIntent().getSerializableExtra("starrecommend")!=null){

			starrecommend = (StarRecommend) getIntent().getSerializableExtra("starrecommend");
			nicknametextView.setText(starrecommend.cn_name);
			imageLoader.displayImage(starrecommend.pic, roundImageView1, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					roundImageView1.setImageDrawable(new BitmapDrawable(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		activity=this;
		becometextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the token and star id to becomeMember. The reply is handled in the
				// BECOMEMEMBER branch of onSuccess.
				LinkedHashMap<String, String> parms_post = new LinkedHashMap<String, String>();
				Tools.putToken(parms_post, MemberSpecialActivity.this);
				parms_post.put("star_id", starrecommend.id);
				executorService.execute(new LmbRequestRunabel(MemberSpecialActivity.this, BECOMEMEMBER, Define.host+"/activity/becomeMember", parms_post, MemberSpecialActivity.this));
			}
		});
		initTitle("会员专享");
		// initViews must run before setTagPosition, because it looks up the list that setAdapter
		// uses and adds the header to it.
		initViews();
		setTagPosition(0);
	}

	/***设置顶部标签位置*/
	private void setTagPosition(int position){
		// Highlights the chosen tab, shows only its indicator, and rebuilds the list adapter. Each
		// call replaces the adapter, even if the tab is unchanged.
		index=position;
		if(position==0){
			int middle=(has_active_tv.getRight()+has_active_tv.getLeft())/2;
			has_active_tv.setTextColor(getResources().getColor(R.color.red_1));
			hot_recommend_tv.setTextColor(getResources().getColor(R.color.gray_9));
			iv_tab_indicator.setVisibility(View.VISIBLE);
			hot_tab_indicator.setVisibility(View.INVISIBLE);
		}else{

			int middle=(hot_recommend_tv.getRight()+hot_recommend_tv.getLeft())/2;
			hot_recommend_tv.setTextColor(getResources().getColor(R.color.red_1));
			has_active_tv.setTextColor(getResources().getColor(R.color.gray_9));
			iv_tab_indicator.setVisibility(View.INVISIBLE);
			hot_tab_indicator.setVisibility(View.VISIBLE);
		}
		setAdapter();
	}
	private void setAdapter(){

		if(index==0){
			starActiveAdapter = new StarActiveAdapter(activity, arraylist);
			pullToRefreshListView1.setAdapter(starActiveAdapter);
			pullToRefreshListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0 and 1 are header rows, so position 2 maps to arraylist index 0.
					// For example, a tap at position 5 opens arraylist.get(3).
					if(position>=2){
						StarActive starActive= arraylist.get(position-2);
						// Type "1" opens RecruitDetailActivity, "2" HelpActiveDetailActivity, "3"
						// ChouDetailActivity and "4" OtherDetailActivity, each given the
						// StarActive as the "starActive" extra. Any other type is ignored.
						if(starActive.type.equals("2")){
							Intent intent=new Intent(activity, HelpActiveDetailActivity.class);
							intent.putExtra("starActive", starActive);
							activity.startActivity(intent);
						}
						else if(starActive.type.equals("1")){
							Intent intent=new Intent(activity, RecruitDetailActivity.class);
							intent.putExtra("starActive", starActive);
							activity.startActivity(intent);
						}else if(starActive.type.equals("3")){
							Intent intent=new Intent(activity, ChouDetailActivity.class);
							intent.putExtra("starActive", starActive);
							activity.startActivity(intent);
						}else if(starActive.type.equals("4")){
							Intent intent=new Intent(activity, OtherDetailActivity.class);
							intent.putExtra("starActive", starActive);
							activity.startActivity(intent);
						}
					}
				}
			});
		}else{
			// The product tab shows the paired rows in specailArrayList, one adapter row per pair.
			specialLimitAdapter=new MemberSpecialLimitAdapter(specailArrayList,activity);
			pullToRefreshListView1.setAdapter(specialLimitAdapter);
		}

	}

	@Override
	protected void initViews() {
		has_active_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setTagPosition builds a fresh adapter over arraylist. The list is then emptied
				// so the old rows vanish until getDtail refills it.
				setTagPosition(0);
				arraylist.clear();
				starActiveAdapter.notifyDataSetChanged();
				getDtail();
			}
		});
		hot_recommend_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fresh product adapter is shown empty first. getData then appends new rows to
				// specailArrayList.
				setTagPosition(1);
				specailArrayList.clear();
				specialLimitAdapter.notifyDataSetChanged();
				getData();
			}
		});

		pullToRefreshListView1=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		// The header is attached here, before onCreate sets the first adapter.
		pullToRefreshListView1.addHeaderView(headview);
		clickScreenToReload=(ClickScreenToReload) findViewById(R.id.clickScreenToReload);

	}


	//会员专享
	private void getData()
	{
		LinkedHashMap<String, String> parms_post=new LinkedHashMap<String, String>();
		// Asks for this star's member-only products (is_member=1). The GET_DATA branch pairs the
		// reply into rows.
		String url=Define.host+"/Product/getProductList";
		parms_post.put("is_member", "1");//是否会员
		parms_post.put("star_id", starrecommend.id);//明星id
		Tools.putToken(parms_post, activity);
		executorService.execute(new LmbRequestRunabel(activity, GET_DATA, url, parms_post,this));
	}

	//获取会员专享活动
	private void getDtail()
	{
		// Requests the star's exclusive activities and the header info. The GET_INFO branch of
		// onSuccess replaces arraylist with the result.
		LinkedHashMap<String, String> parms_post = new LinkedHashMap<String, String>();
		Tools.putToken(parms_post, activity);
		parms_post.put("star_id", starrecommend.id);
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host+"/activity/exclusiveActivity", parms_post,this));
	}
	@Override
	public void onStart(int curTimes) {
		// Runs when a request starts. Both onSuccess and onFault close this dialog first.
		showLoadingDialog(activity);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the activity list loads on first show and again
		// each time the screen returns.
		getDtail();
	}

	@Override
	public void onSuccess(int requestCode, String requestUrl,
			Map<String, String> params, String content) {
		dismissLoading(activity);
		if(requestCode==BECOMEMEMBER){
			try {
				JSONObject jsonObject=new JSONObject(content);
				JSONArray jsonArray2 = jsonObject.optJSONArray("data");
				// An empty or missing data array means there is no open recruitment, so only a
				// toast is shown.
				if (jsonArray2 == null || jsonArray2.length() < 1) {
					Toast.makeText(this, "招募已结束，请期待下期招募", 1000).show();
					return;
				}
				if(jsonArray2!=null&&jsonArray2.length()>0){
					// Only the first returned activity is used.
					StarActive starActive = new StarActive();
					JSONObject jsonObject2 = jsonArray2.optJSONObject(0);
					starActive.detail = jsonObject2.optString("detail");
					starActive.city_name = jsonObject2.optString("city_name");
					starActive.activity_start = jsonObject2.optString("activity_start");
					starActive.activity_num = jsonObject2.optString("activity_num");
					starActive.is_goods_give = jsonObject2.optString("is_goods_give");
					starActive.trip_num = jsonObject2.optString("trip_num");
					starActive.activity_status = jsonObject2.optString("activity_status");
					starActive.pic = jsonObject2.optString("pic");
					starActive.activity_end = jsonObject2.optString("activity_end");
					starActive.type = jsonObject2.optString("type");
					starActive.city_id = jsonObject2.optString("city_id");
					starActive.title = jsonObject2.optString("title");
					starActive.join_num = jsonObject2.optString("join_num");
					starActive.stock = jsonObject2.optString("stock");
					starActive.price = jsonObject2.optString("price");
					starActive.publish_time = jsonObject2.optString("publish_time");
					starActive.package_num=jsonObject2.optString("package_num");
					starActive.star_activity_id = jsonObject2.optString("star_activity_id");
					starActive.club_name = jsonObject2.optString("club_name");
					starActive.binding_phone = jsonObject2.optString("binding_phone");
					starActive.use_range= jsonObject2.optString("use_range");
					starActive.low_money= jsonObject2.optString("low_money");
					starActive.to_end =jsonObject2.optString("to_end");
					starActive.already_money =jsonObject2.optString("already_money");
					starActive.star_club_id =jsonObject2.optString("star_club_id");
					starActive.background =jsonObject2.optString("background");
					long nowtime =System.currentTimeMillis();//当前时间
					// Server times are read as seconds and turned into milliseconds by appending
					// three zeros, so "123" becomes 123000. An empty activity_end gives "000", so
					// endtime is 0 and the ended toast is shown. Non-numeric text throws and is
					// caught below.
					long starttime=Long.parseLong(starActive.activity_start+"000");
					long endtime=Long.parseLong(starActive.activity_end+"000");
					Log.e("starActive.background---",starActive.background);
					imageLoader.displayImage(starActive.background, ivBg, newOptions);
					// The recruitment detail opens only if the current time has not passed the end
					// and the status is not "3".
					if(nowtime<=endtime&&starActive.activity_status!=null&&!starActive.activity_status.equals("3")){
						Intent intent = new Intent(this, RecruitDetailActivity.class);
						intent.putExtra("starActive", starActive);
						activity.startActivity(intent);
					}else{
						showShortToast("招募已结束，请期待下期招募");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// BECOMEMEMBER is checked in a separate if, but all codes differ, so only one branch runs
		// per reply.
		if(requestCode==GET_DATA){
			try {
				JSONObject jsonObject=new JSONObject(content);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				ArrayList<ProductBean> tempArrayList = new ArrayList<ProductBean>();
				// An empty or missing product array shows the reload view's empty state instead of
				// rows.
				if(jsonArray!=null&&jsonArray.length()>0){
					clickScreenToReload.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++) {
						ProductBean productBean = new ProductBean();
						JSONObject jsonObject2 = jsonArray.optJSONObject(i);
						productBean.product_id = jsonObject2.optString("product_id");
						productBean.product_name = jsonObject2.optString("product_name");
						productBean.pic = jsonObject2.optString("pic");
						productBean.sale_status = jsonObject2.optString("sale_status");
						productBean.order_channel = jsonObject2.optString("order_channel");
						productBean.relate_star_id = jsonObject2.optString("relate_star_id");
						productBean.relate_star_name = jsonObject2.optString("relate_star_name");
						productBean.member_limit = jsonObject2.optString("member_limit");
						productBean.low_price = jsonObject2.optString("low_price");
						productBean.high_price = jsonObject2.optString("high_price");
						productBean.user_range = jsonObject2.optString("user_range");
						productBean.status = jsonObject2.optString("status");
						productBean.introduce = jsonObject2.optString("introduce");
						productBean.keywords = jsonObject2.optString("keywords");
						tempArrayList.add(productBean);
					}
					//每两个商品一行
					ArrayList<ProductBean> childArrayList = null;
					int size=tempArrayList.size();
					for (int i=0;i<size;i++) {
						// Products are grouped two per row. An even index starts a new row, and a
						// row is stored when it holds two items or the last product is reached.
						// For 5 products this gives rows [0,1], [2,3] and [4].
						if(i%2==0){
							childArrayList=new ArrayList<ProductBean>();
						}
						childArrayList.add(tempArrayList.get(i));
						if(childArrayList!=null&&childArrayList.size()==2||i==size-1){
							// Rows are appended after any earlier ones. Only the product tab click
							// empties specailArrayList.
							specailArrayList.add(childArrayList);
						}
					}
					if (specailArrayList!=null) {
						specialLimitAdapter.notifyDataSetChanged();
						pullToRefreshListView1.invalidate();
					}
				}else {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode==GET_INFO)
		{
			try{
				JSONObject jsonObject=new JSONObject(content);
				// A missing data object makes the next line throw, and the catch skips the update.
				// A length is never negative, so the empty-state branch below runs only when
				// activity_list is absent. An empty array just clears the list.
				JSONObject jsonObject_data=jsonObject.optJSONObject("data");
				JSONArray jsonArray = jsonObject_data.optJSONArray("activity_list");
				if(jsonArray!=null&&jsonArray.length()>=0){
					clickScreenToReload.setVisibility(View.GONE);
					// Clearing here means a repeated getDtail, such as one from onResume, replaces
					// the rows instead of duplicating them.
					arraylist.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.optJSONObject(i);
						StarActive starActive = new StarActive();
						starActive.city_name=jsonObject2.optString("city_name");
						starActive.activity_start = jsonObject2.optString("activity_start");
						starActive.activity_num = jsonObject2.optString("activity_num");
						starActive.pic = jsonObject2.optString("pic");
						starActive.activity_end = jsonObject2.optString("activity_end");
						starActive.type = jsonObject2.optString("type");
						starActive.city_id = jsonObject2.optString("city_id");
						starActive.title = jsonObject2.optString("title");
						starActive.join_num = jsonObject2.optString("join_num");
						starActive.stock = jsonObject2.optString("stock");
						starActive.price = jsonObject2.optString("price");
						starActive.publish_time = jsonObject2.optString("publish_time");
						starActive.star_activity_id = jsonObject2.optString("star_activity_id");
						// Here the club name is read from the star_club_name key, while the
						// BECOMEMEMBER reply uses club_name.
						starActive.club_name=jsonObject2.optString("star_club_name");
						starActive.use_range= jsonObject2.optString("use_range");
						starActive.low_money= jsonObject2.optString("low_money");
						starActive.already_money =jsonObject2.optString("already_money");
						starActive.star_club_id =jsonObject2.optString("star_club_id");
						starActive.club_pic =jsonObject2.optString("club_pic");
						starActive.end_day =jsonObject2.optString("end_day");
						starActive.activity_status =jsonObject2.optString("activity_status");
						arraylist.add(starActive);
					}
					starActiveAdapter.notifyDataSetChanged();
					// The header only uses the first fan_wall_info entry. If that entry is absent,
					// the exception is caught after the adapter is notified.
					JSONArray jsonArray_info=jsonObject_data.optJSONArray("fan_wall_info");
					JSONObject jsonObject_info2=jsonArray_info.optJSONObject(0);
					String fan_wall_id= jsonObject_info2.optString("fan_wall_id");
					String star_id=jsonObject_info2.optString("star_id");
					String star_name = jsonObject_info2.optString("star_name");
					String area_id=jsonObject_info2.optString("area_id");
					String gender=jsonObject_info2.optString("gender");
					String background=jsonObject_info2.optString("background");
					String startus=jsonObject_info2.optString("startus");
					typevalue=jsonObject_info2.optString("type");//会员方式   type为1是官方会员
					// For type "1" the label changes and is made non-clickable, so it no longer
					// sends the becomeMember request.
					if(typevalue.equals("1")){
						becometextView.setText("官方会员");
						becometextView.setClickable(false);
					}
					String star_pic=jsonObject_info2.optString("star_pic");
					// The header is refilled from the server reply, replacing what onCreate took
					// from the Intent extra.
					nicknametextView.setText(star_name);
					Log.e("starActive.background---",background);
					imageLoader.displayImage(background, ivBg, options);
					imageLoader.displayImage(star_pic, roundImageView1, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							roundImageView1.setImageDrawable(new BitmapDrawable(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					if (arraylist!=null) {
						starActiveAdapter.notifyDataSetChanged();
					}
				}else {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int requestCode, String requestUrl, String content) {
		// A failed request only closes the dialog. The lists and header keep their current
		// content.
		dismissLoading(activity);
	}
}
