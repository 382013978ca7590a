/*
 * Lets the user pick one coupon for an order and returns it to the caller. goSelectCoupon passes
 * the order's data, coin, discount and current coupon id as extras. Each onResume posts these to
 * the order-coupon endpoint and fills the list with the coupons returned. Checking a row,
 * unchecking it, or the cancel button finishes with RESULT_OK and an AvailableCouponList.Item
 * under RETURN_DATA_NAME_COUPON; an empty code_id means no coupon. The page and isLastPage state
 * decide whether a result replaces the list or is merged into it.
 */
package com.lanravo.mallLib.MaMaHelp.Mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvotec.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.AvailableCouponList;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 可用优惠券
 * */
public class MallSelectCouponActivity extends BaseActivity {

	/**
	 * The Intent extra key the caller reads the chosen item from; the item is passed as an extra,
	 * so it must be Serializable or Parcelable.
	 */
	public static final String RETURN_DATA_NAME_COUPON = "return_coupon";
	
	/**
	 * Compared with each result's size to decide isLastPage.
	 */
	private static final int PAGE_SIZE = 25;
	private final String TAG = MallSelectCouponActivity.class.getSimpleName();

	/**
	 * Intent extra keys shared by goSelectCoupon and onCreate.
	 */
	static final String NAME_DATA = "_data";
	static final String NAME_COIN = "_coin";
	static final String NAME_DISCOUNT = "_discount";
	static final String NAME_COUPON = "_coupon";

	private String data;
	private String coin;
	private String discount;
	/**
	 * The code_id of the coupon already chosen; it pre-checks the matching row and is sent to the
	 * server.
	 */
	private String coupon;
	private View loading;
	private PullToRefreshListView mListView;
	private CouponAdapter mAdapter;
	private boolean isLastPage = false;
	boolean isRefreshing = false;
	
	/**
	 * Read by onPostExecute: page 1 replaces the list, and any page above 1 merges the new items
	 * into it.
	 */
	private int page = 1;
	/**
	 * A null activity does nothing. Null arguments are left out, so onCreate reads them back as
	 * null and the task does not send them.
	 */
	public static void goSelectCoupon(Activity context,int requestCode, String data, String coin, String discount, String couponId) {
		if(context != null){
			Intent intent = new Intent(context, MallSelectCouponActivity.class);
			if(data != null){
				intent.putExtra(NAME_DATA, data);
			}
			if(coin != null){
				intent.putExtra(NAME_COIN, coin);
			}
			if(discount != null){
				intent.putExtra(NAME_DISCOUNT, discount);
			}
			if(couponId != null){
				intent.putExtra(NAME_COUPON, couponId);
			}
			// The caller gets the chosen item in onActivityResult under this requestCode.
			context.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if(intent != null){
			this.data = intent.getStringExtra(NAME_DATA);
			this.coin = intent.getStringExtra(NAME_COIN);
			this.discount = intent.getStringExtra(NAME_DISCOUNT);
			this.coupon = intent.getStringExtra(NAME_COUPON);
		}
		setContentView(R.layout.lmall_activity_coupon_list);

		loading = findViewById(R.id.init_progress_ll);
		// The progress view stays visible until a non-null result reaches onPostExecute.
		loading.setVisibility(View.VISIBLE);
		
		TextView titleTv = (TextView) findViewById(R.id.txt_title_text);
		if(titleTv != null){
			titleTv.setText("可用优惠券");
		}
		
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView  addCoupon = (TextView) findViewById(R.id.right_button);
		if(addCoupon != null){
			addCoupon.setText("取消使用");
			addCoupon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An item with an empty code_id tells the caller to clear its coupon.
					Intent intent = new Intent();
					AvailableCouponList.Item item = new AvailableCouponList.Item();
					item.code_id = "";
					intent.putExtra(RETURN_DATA_NAME_COUPON, item);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}

		this.mListView = (PullToRefreshListView) findViewById(R.id.listView);
		View empty = findViewById(R.id.emptyView);
		this.mListView.setEmptyView(empty);
		this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reaching the last row while not refreshing sets isRefreshing, unless the last
				// page has already been seen; this listener does nothing beyond setting the flag.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isRefreshing) {
					if (!isLastPage) {
						isRefreshing = true;
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to this screen reloads the list.
		new GetAvailableCouponListTask(MallSelectCouponActivity.this).execute();
		
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void initViews() {
	}

	class CouponAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<AvailableCouponList.Item> list;
		
		public CouponAdapter(Context context, List<AvailableCouponList.Item> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		public void setList(List<AvailableCouponList.Item> list) {
			this.list = list;
		}
		
		public List<AvailableCouponList.Item> getList(){
			return this.list;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			int ret = 0;
			if(this.list != null){
				ret = this.list.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Recycled rows are reused and only inflated when none is given.
			if(v == null){
				v = this.inflater.inflate(R.layout.lmall_order_select_coupon_item, null);
			}
			final AvailableCouponList.Item item = this.list.get(position);
			
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
			if(checkBox != null){
				// drop the listener of a recycled row before its state is reset
				checkBox.setOnCheckedChangeListener(null);
				// Checked only when the row's code_id equals the current coupon; a null coupon
				// leaves every row unchecked.
				checkBox.setChecked(coupon != null ? coupon.equals(item.code_id) : false);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Intent intent = new Intent();
						// Unchecking the pre-selected row returns an empty item, which clears the
						// selection instead of keeping it.
						if(isChecked){
							intent.putExtra(RETURN_DATA_NAME_COUPON, item);
						} else{
							AvailableCouponList.Item item = new AvailableCouponList.Item();
							item.code_id = "";
							intent.putExtra(RETURN_DATA_NAME_COUPON, item);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
			}
			TextView couponPrice = (TextView) v.findViewById(R.id.couponPrice);
			// The worth is wrapped in HTML; a worth of 10 shows a small raised yen sign followed
			// by a large 10.
			couponPrice.setText(Html.fromHtml("<sup>￥</sup><big>"+item.worth+"</big>"));
			
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(item.title);
			String sub_title = item.sub_title;
			// A non-empty sub_title replaces the title and is rendered as HTML.
			if(!TextUtils.isEmpty(sub_title)) {
				title.setText(Html.fromHtml(sub_title));
			}
			
			TextView limit = (TextView) v.findViewById(R.id.limit);
			limit.setText(item.instr);
			

			TextView validityTime = (TextView) v.findViewById(R.id.validityTime);
			validityTime.setText(item.valid_time);
			
			return v;
		}
	}
	
	
	class GetAvailableCouponListTask extends AsyncTask<String, Void, List<AvailableCouponList.Item>> {

		private WeakReference<Activity> activityRef = null;
		
		public GetAvailableCouponListTask(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}
		
		@Override
		protected List<AvailableCouponList.Item> doInBackground(String... params) {
			Activity activity = null;
			if(this.activityRef != null){
				activity = this.activityRef.get();
			}
			// Starts as an empty list, so a failed request or parse still returns a list: the
			// loading view is hidden and the empty view shows.
			List<AvailableCouponList.Item> list = new ArrayList<AvailableCouponList.Item>();
			LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
			// Only the extras that were present are sent, in this fixed order.
			if(data != null){
				pms.put("data", data);
			}
			if(coin != null){
				pms.put("coin", coin);
			}
			if(discount != null){
				pms.put("discount", discount);
			}
			if(coupon != null){
				pms.put("coupon", coupon);
			}
			String strResult = HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/api-user-order/coupon", pms);
			if (strResult != null) {
				try {
					Type type = new TypeToken<AvailableCouponList>() {}.getType();
					AvailableCouponList couponList = new Gson().fromJson(strResult, type);
					if (couponList != null && couponList.data != null) {
						list = couponList.data;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<AvailableCouponList.Item> result) {
			Activity activity = null;
			if(this.activityRef != null){
				activity = this.activityRef.get();
			}
			// If the activity is gone, the list is not touched.
			if(activity != null){
				if(mListView != null && result != null){
					loading.setVisibility(View.GONE);

					if(page == 1){
						// For example, 25 results leave more pages possible, while 24 mark this as
						// the last page.
						isLastPage = result.size() < PAGE_SIZE ? true : false;
						mAdapter = new CouponAdapter(activity, result);
						MallSelectCouponActivity.this.mListView.setAdapter(mAdapter);
					} else if(page > 1){
						List<AvailableCouponList.Item> all = new ArrayList<AvailableCouponList.Item>();
						if(mAdapter != null){
							List<AvailableCouponList.Item> oldList = new ArrayList<AvailableCouponList.Item>();
							oldList.addAll(mAdapter.getList());
							if(oldList != null && oldList.size() > 0){
								List<AvailableCouponList.Item> delList = new ArrayList<AvailableCouponList.Item>();
								// Old items that equal any new item, and any null old items, are
								// dropped so that the new page's copies replace them; the
								// remaining old items come first, then the new ones.
								for(AvailableCouponList.Item oi : oldList){
									for(AvailableCouponList.Item s : result){
										if((oi != null && oi.equals(s)) || oi == null){
											delList.add(oi);
											break;
										}
									}
								}
								if(delList != null && delList.size() > 0){
									oldList.removeAll(delList);
									delList.clear();
								}
								all.addAll(oldList);
							}
							all.addAll(result);
							// Unlike the first page, this uses a remainder. 30 results mark the
							// last page, while 0 or 50 results (0 % 25 and 50 % 25 are both 0)
							// leave isLastPage false.
							isLastPage = result.size() % PAGE_SIZE == 0 ? false : true;
							// The adapter gets the merged list, and notifyDataSetChanged redraws
							// the rows with it.
							mAdapter.setList(all);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
