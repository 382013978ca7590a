/*
 * Shows the products of the star passed in the "performBean" extra, two per row, in pages of 20.
 * getData sets isLoading and runs an LmbRequestRunabel on executorService. That runnable reports
 * back through onStart, onSuccess and onFault, which this class implements. Pull-to-refresh
 * restarts at page 1 with cleared rows, and reaching the last row loads the next page unless the
 * end was reached or a load is running. Without the extra nothing is requested.
 */
package com.garvotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.garvotec.adapter.MemberSpecialLimitAdapter;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.ProductBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundListActivity extends BaseActivity implements LmbRequestCallBack{
	
	PullToRefreshListView pullToRefreshListView1;
	MemberSpecialLimitAdapter  specialLimitAdapter;
	PerformBean performbean;
	private boolean isLastPage = false;
	private Activity activity;
	View view;
	
	/**
	 * Rows of one or two products shared with the adapter; changes here reach the list only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<ProductBean>> specailArrayList = new ArrayList<ArrayList<ProductBean>>();
	private int page = 1;
	private int page_size = 20;
	/**
	 * Request type tag echoed back in the callbacks and checked in onSuccess.
	 */
	static final int GET_DATA = 10;
	/**
	 * Set once the reload screen is clicked; from then on onStart shows no loading dialog.
	 */
	private boolean isreload=false;
	/**
	 * Set by getData and cleared by both callbacks; stops scroll paging from firing a second
	 * request.
	 */
	private boolean isLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=getLayoutInflater().inflate(R.layout.aroundlist, null);
		setContentView(view);
		
		initTitle("周边");
		activity=this;
		pullToRefreshListView1=(PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView1);
		specialLimitAdapter = new MemberSpecialLimitAdapter(specailArrayList,activity);
		pullToRefreshListView1.setAdapter(specialLimitAdapter);
		initClickScreen(pullToRefreshListView1);
		pullToRefreshListView1.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isLastPage = false;
				// Rows are cleared before the request, so the list is empty until the response
				// arrives.
				specailArrayList.clear();
				getData();

			}
		});
		pullToRefreshListView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// After page 1 returns 20 products, scrolling to the last row requests page 2. A
				// page of 13 sets isLastPage and stops further requests.
				if (listView.getLastVisiblePosition() == listView.getCount() - 1
						&& !isLastPage && !isLoading) {
					pullToRefreshListView1.showFootView();
					page = page + 1;
					getData();
				}
			
			}
		});
		
		if(getIntent().getSerializableExtra("performBean")!=null){
			performbean = (PerformBean) getIntent().getSerializableExtra("performBean");
			getData();
		}
		
		
	}

	private void getData() {

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/Product/getProductList";
		hashMap.put("star_id", performbean.id);
		hashMap.put("page", page + "");
		hashMap.put("page_size", page_size + "");
		// Adds the stored login token to the request parameters.
		Tools.putToken(hashMap, activity);
		isLoading = true;
		executorService.execute(new LmbRequestRunabel(activity, GET_DATA, url,
				hashMap, this));
	}
	

	@Override
	protected void initViews() {
		
		
		
	}

	@Override
	public void onStart(int type) {
		if (!isreload) {
			showLoadingDialog(activity);
		}
		
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {

		dismissLoading(activity);
		isLoading = false;
		pullToRefreshListView1.onRefreshComplete();
		try {

			if (type == GET_DATA) {
				hideClickScreen(pullToRefreshListView1);
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<ProductBean> arrayList = new ArrayList<ProductBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ProductBean productBean = new ProductBean();
						JSONObject jObject = jsonArray.optJSONObject(i);
						productBean.product_id = jObject.optString("product_id");
						productBean.product_name = jObject.optString("product_name");
						productBean.pic = jObject.optString("pic");
						productBean.sale_status = jObject.optString("sale_status");
						productBean.order_channel = jObject.optString("order_channel");
						productBean.relate_star_id = jObject.optString("relate_star_id");
						productBean.relate_star_name = jObject.optString("relate_star_name");
						productBean.member_limit = jObject.optString("member_limit");
						productBean.low_price = jObject.optString("low_price");
						productBean.high_price = jObject.optString("high_price");
						productBean.user_range = jObject.optString("user_range");
						productBean.status = jObject.optString("status");
						productBean.introduce = jObject.optString("introduce");
						productBean.keywords = jObject.optString("keywords");
						
						arrayList.add(productBean);
					}
					ArrayList<ProductBean> pair = null;

					// group products into rows of two
					int size = arrayList.size();
					for (int i = 0; i < size; i++) {

						if (i % 2 == 0) {
							pair = new ArrayList<ProductBean>();
						}
						pair.add(arrayList.get(i));
						if ((pair != null && pair.size() == 2)
								|| i == size - 1) {
							this.specailArrayList.add(pair);
						}
					}

					if (this.specailArrayList != null) {
						specialLimitAdapter.notifyDataSetChanged();
						pullToRefreshListView1.invalidate();
					}

					// Compares the raw product count, not the row count, with page_size.
					if (jsonArray.length() < page_size)
						isLastPage = true;

				} else {
					isLastPage = true;
				}

				if (specailArrayList.isEmpty()) {
					showReloadScreen();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed parse rolls page back, so the next scroll requests the same page again.
			if (page > 1) {
				page = page - 1;
			}
			if (specailArrayList.isEmpty()) {
				showReloadScreen();
			}
		}

		
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(activity);
		isLoading = false;
		pullToRefreshListView1.onRefreshComplete();
		// Loading state is cleared so a later scroll or refresh can request again; the reload
		// screen shows only when nothing has loaded.
		if (specailArrayList.isEmpty()) {
			showReloadScreen();
		}
	}

	/**
	 * Only shown when the row list is empty, so the reload click restarts at page 1 without
	 * clearing anything.
	 */
	private void showReloadScreen() {
		hideListViewAndShowEmpty(pullToRefreshListView1);
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				isreload = true;
				page = 1;
				isLastPage = false;
				getData();
			}
		});
	}

	

}
