/*
 * Shows the user's collected products of type "2" in a pull-to-refresh list, loading 20 per page
 * and appending each page to one list that the adapter also reads. Pull-down resets to page 1;
 * scrolling to the bottom asks for the next page unless a request is in flight or the last page
 * has arrived. The "DELETEAROUND" and "CANCLEDELETEAROUND" broadcasts switch a delete mode on or
 * off. In that mode rows and a select-all box mark items, and the marked product ids go to the
 * server in one request. A successful delete reloads from page 1, and each list response is also
 * rebroadcast as a like count.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.adapter.AroundCollectAdapter;
import com.garvotec.bean.LikeCount;
import com.garvotec.bean.ProductBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundCollectFragement extends BaseFragment implements
		LmbRequestCallBack {
	private boolean isLastPage = false;
	private PullToRefreshListView listview;
	/**
	 * One-based page number; it is raised before a next-page request and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	private ArrayList<ProductBean> arraylist = new ArrayList<ProductBean>();

	View performview;
	private static final int page_size = 20;
	AroundCollectAdapter adapter;
	Activity activity;
	private static final int GET_INFO = 10;

	LinearLayout deletelayout;
	RelativeLayout deleterelativelayout;
	private final int DELETE_SELECTED = 12;
	/**
	 * Static so the static changecheckBox can reach it; it is only assigned in onCreateView.
	 */
	static CheckBox checkBox;
	DeleteBroadCast deleteBroadCast;
	static boolean changebylist = false;
	private StringBuilder stringBuilder = new StringBuilder();
	private boolean isreload = false;
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		performview = inflater.inflate(R.layout.collectlayout, null);
		listview = (PullToRefreshListView) performview
				.findViewById(R.id.lMListView1);
		// The adapter reads the same list, so every change below is followed by
		// notifyDataSetChanged.
		adapter = new AroundCollectAdapter(arraylist, activity);
		listview.setAdapter(adapter);
		initClickScreen(performview, listview);
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isLastPage = false;
				arraylist.clear();
				getData();
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// isLoading keeps a second scroll event from raising page again while the previous
				// page is still loading.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLastPage && !isLoading) {
					listview.showFootView();
					// Raised first because getData sends the current page value.
					page++;
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		getData();
		deletelayout = (LinearLayout) performview
				.findViewById(R.id.deletelayout);
		deleterelativelayout = (RelativeLayout) performview
				.findViewById(R.id.deleterelativelayout);
		checkBox = ((CheckBox) performview.findViewById(R.id.checkBox1));
		checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isflag) {
				// a change triggered from the list itself must not touch the selection
				if (!changebylist) {
					if (isflag) {
						for (int i = 0; i < arraylist.size(); i++) {
							// "1" in isdelete marks a row as selected; the delete button collects
							// exactly these rows.
							arraylist.get(i).isdelete = "1";
						}
					} else {
						for (int i = 0; i < arraylist.size(); i++) {
							arraylist.get(i).isdelete = "0";
						}
					}
				}
				// Cleared after every change, so only the single change made by changecheckBox
				// skips the bulk update.
				changebylist = false;

				adapter.notifyDataSetChanged();
			}
		});
		deleterelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptied so ids from an earlier press are not sent again.
				stringBuilder.setLength(0);
				for (int i = 0; i < arraylist.size(); i++) {
					ProductBean item = arraylist.get(i);
					if (!StringUtils.isEmpty(item.isdelete)
							&& item.isdelete.equals("1")) {
						// Joins ids with commas, e.g. selected products 7 and 9 give "7,9".
						if (stringBuilder.length() < 1) {
							stringBuilder.append(item.product_id);
						} else {
							stringBuilder.append("," + item.product_id);
						}
					}
				}
				if (!StringUtils.isEmpty(stringBuilder.toString())) {
					AlertDialog alertDialog = new AlertDialog.Builder(activity)
							.setMessage("是否需要删除?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
												// Reads the builder when the user confirms, so it
												// sends the ids gathered by the last press.
												deleteSelected(stringBuilder.toString());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create();
					alertDialog.show();
				} else {
					showToast(activity, "您未选中，请选中后进行操作");
				}
			}
		});
		regist();
		return performview;
	}

	/**
	 * Unchecks the select-all box without clearing the other rows' selections, because the
	 * listener sees changebylist set.
	 */
	public static void changecheckBox() {
		changebylist = true;
		checkBox.setChecked(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregist();
	}

	/**
	 * Unregistering a receiver removes both of its filter registrations at once.
	 */
	private void unregist() {
		if (deleteBroadCast != null) {
			activity.unregisterReceiver(deleteBroadCast);
		}
	}

	class DeleteBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Delete mode flags every row with isshow "1" and shows the delete bar, but only when
			// there are rows.
			if (intent.getAction().equals("DELETEAROUND")) {
				if (arraylist.size() > 0) {
					deletelayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < arraylist.size(); i++) {
						arraylist.get(i).isshow = "1";
					}
					adapter.notifyDataSetChanged();
				}
			}
			if (intent
					.getAction()
					.equals("CANCLEDELETEAROUND")) {
				if (arraylist.size() > 0) {
					deletelayout.setVisibility(View.GONE);
					for (int i = 0; i < arraylist.size(); i++) {
						arraylist.get(i).isshow = "0";
					}
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * One receiver is registered under two filters, and onReceive tells the actions apart.
	 */
	private void regist() {
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETEAROUND");
		activity.registerReceiver(deleteBroadCast, intentFilter);
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETEAROUND");
		activity.registerReceiver(deleteBroadCast, cancleintentFilter);
	}

	private void deleteSelected(String ids) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// Sends the comma-joined ids with type "2" and the user token; the reply arrives in
		// onSuccess as DELETE_SELECTED.
		String url = Define.host + "/User/delUserCollectContent";
		hashMap.put("type", "2");
		hashMap.put("ids", ids);
		Tools.putToken(hashMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETE_SELECTED,
				url, 1, hashMap, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onAttach runs before onCreateView, which needs the activity for the
		// adapter and the first request.
		this.activity = activity;
	}

	private void getData() {
		String uriAPI = "https://collect.example/User/getUserCollectList";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap, activity);
		hashmap.put("page_size", page_size + "");
		hashmap.put("page", page + "");
		hashmap.put("type", "2");
		// Set before the request starts and cleared in onSuccess or onFault for GET_INFO.
		isLoading = true;
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO,
				uriAPI, 0, hashmap, this));
	}

	@Override
	public void onStart(int type) {
			// After a reload from the empty screen, isreload stays true, so later loads show no
			// loading dialog either.
			if (!isreload) {
				showLoadingDialog(activity);
			}
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(activity);
		if (type == GET_INFO) {
			try {
				// Cleared first so the next scroll can ask for a further page even if parsing
				// below throws.
				isLoading = false;
				hideClickScreen(listview);
				listview.onRefreshComplete();
				JSONObject json = new JSONObject(result);
				JSONObject dataobject = json.optJSONObject("data");
				JSONArray arr = dataobject.optJSONArray("collect_list");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						ProductBean bean = new ProductBean();
						bean.product_id = obj.optString("product_id");
						bean.product_name = obj.optString("product_name");
						bean.pic = obj.optString("pic");
						bean.low_price = obj.optString("low_price");
						bean.high_price = obj.optString("high_price");
						arraylist.add(bean);
					}

					// A short page ends paging, e.g. 13 items against a page size of 20; a full
					// page of 20 leaves paging open.
					if (arr.length() < page_size) {
						isLastPage = true;
					}

				}
				// The counts from data.count are passed on as a LikeCount in a "COLLECTSETDATA"
				// broadcast.
				JSONObject countobject = dataobject.optJSONObject("count");
				LikeCount likecount = new LikeCount();
				likecount.show = countobject.optString("show");
				likecount.round = countobject.optString("round");
				Intent likeintent = new Intent();
				likeintent.setAction("COLLECTSETDATA");
				likeintent.putExtra("likedata", likecount);
				activity.sendBroadcast(likeintent);
				// If the box was checked, its listener clears the selection of every row,
				// including the rows just added.
				checkBox.setChecked(false);
				adapter.notifyDataSetChanged();
				// With no rows at all, the empty screen's reload click starts again from page 1.
				if (arraylist.isEmpty()) {
					hideListViewAndShowEmpty(listview);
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (type == DELETE_SELECTED) {
			try {
				JSONObject json = new JSONObject(result);
				String code = json.optString("code");
				String msg = json.optString("msg");
				// Only a code of "200" counts as success; any other code shows the server's msg.
				if ("200".equals(code)) {
					showToast(activity, "删除成功");
					Intent intent = new Intent();
					intent.setAction("RESET");
					activity.sendBroadcast(intent);
					// Clears the list and reloads from page 1 so deleted items disappear, and
					// hides the delete bar.
					page = 1;
					isLastPage = false;
					arraylist.clear();
					adapter.notifyDataSetChanged();
					stringBuilder = new StringBuilder();
					getData();
					deletelayout.setVisibility(View.GONE);
				} else {
					showToast(activity, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(activity);
		if (type == GET_INFO) {
			isLoading = false;
			listview.onRefreshComplete();
			// Rolls back the raised page, e.g. a failed page 3 sets it to 2 so the next scroll
			// asks for 3 again; page 1 is never lowered.
			if (page > 1) {
				page--;
			}
		}
	}
}
