/*
 * Pages through the user's collected shows from /User/getUserCollectList and lets the user select
 * and delete them. getData sends the current page. onSuccess appends the rows to arraylist, marks
 * the last page when fewer than page_size arrive, and broadcasts the show and round counts.
 * Pull-to-refresh and deletes reset to page 1 and reload. The DeleteBroadCast receiver, registered
 * in onCreateView and removed in onDestroy, toggles each row's isshow flag and the delete bar. The
 * isdelete flags drive the select-all CheckBox and the comma-joined ids sent to
 * /User/delUserCollectContent. Both requests share one onSuccess, told apart by the request type.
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
import com.garvotec.adapter.PerformCollectAdapter;
import com.garvotec.bean.LikeCount;
import com.garvotec.bean.PerformBean;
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

/**
 * Shows the user's collected shows (type "1"), 20 per page, with a delete mode that is switched
 * on and off by the "DELETEPERFORM" and "CANCLEDELETEPERFORM" broadcasts.
 */
public class PerformCollectFragement extends BaseFragment implements LmbRequestCallBack {
	/**
	 * Set once a page returns fewer than page_size rows. It stops the scroll listener from asking
	 * for more until a refresh or delete resets it.
	 */
	private boolean isLastPage = false;
	private PullToRefreshListView listview;
	/**
	 * 1-based page number sent with each list request. It is raised before a load-more and lowered
	 * again by onFault if that request fails.
	 */
	private int page = 1;
	private ArrayList<PerformBean> arraylist = new ArrayList<PerformBean>();
	View performview;
	private static final int page_size = 20;
	PerformCollectAdapter adapter;
	Activity activity;
	private static final int GET_INFO = 10;
	private final int DELETEPERFORM = 12;
	LinearLayout deletelayout;
	RelativeLayout deleterelativelayout;
	/**
	 * Static so the static changecheckBox can reach it; it points at the CheckBox of the most
	 * recently created view.
	 */
	static CheckBox checkBox;
	/**
	 * Set just before changecheckBox unchecks the box, so the listener keeps each row's own
	 * isdelete. The listener clears it after handling one change.
	 */
	static boolean changebylist = false;
	DeleteBroadCast deleteBroadCast;
	/**
	 * Reused buffer for the ids to delete. It is rebuilt on each tap of the delete bar and read
	 * when the dialog is confirmed.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	/**
	 * Set by a reload tap on the empty list. It stays set, so later requests skip the loading
	 * dialog.
	 */
	private boolean isreload = false;
	/**
	 * Guards load-more: it is true from the scroll trigger until onSuccess or onFault for
	 * GET_INFO, so a second scroll event doesn't request the next page again.
	 */
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		performview = inflater.inflate(R.layout.collectlayout, null);
		listview = (PullToRefreshListView) performview.findViewById(R.id.lMListView1);
		adapter = new PerformCollectAdapter(arraylist, activity);
		listview.setAdapter(adapter);
		initClickScreen(performview, listview);
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts over: page 1, last-page flag cleared and old rows dropped
				// before the reload, since onSuccess only appends.
				page = 1;
				isLastPage = false;
				arraylist.clear();
				adapter.notifyDataSetChanged();
				getData();
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more when scrolling stops with the last row visible, the last page hasn't
				// been reached and no load is running.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLastPage && !isLoading) {
					isLoading = true;
					listview.showFootView();
					page++;
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// First page request for this view.
		getData();
		deletelayout = (LinearLayout) performview.findViewById(R.id.deletelayout);
		deleterelativelayout = (RelativeLayout) performview.findViewById(R.id.deleterelativelayout);
		checkBox = (CheckBox) performview.findViewById(R.id.checkBox1);
		checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isflag) {
				// A user tap on select-all copies its state to every row. When changecheckBox
				// caused the change, the rows keep their own flags and only the flag is cleared.
				if (!changebylist) {
					for (int i = 0; i < arraylist.size(); i++) {
						arraylist.get(i).isdelete = isflag ? "1" : "0";
					}
				}
				changebylist = false;
				adapter.notifyDataSetChanged();
			}
		});
		deleterelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the ids of rows flagged isdelete "1" into a comma list, with a comma
				// only between ids. For example, checked rows with ids 5 and 9 give "5,9".
				stringBuilder.setLength(0);
				for (int i = 0; i < arraylist.size(); i++) {
					PerformBean bean = arraylist.get(i);
					if (!StringUtils.isEmpty(bean.isdelete) && bean.isdelete.equals("1")) {
						if (stringBuilder.length() > 0) {
							stringBuilder.append(",");
						}
						stringBuilder.append(bean.id);
					}
				}
				// With nothing selected, a toast appears instead of the confirm dialog. The
				// request goes out only when 确定 is tapped.
				if (!StringUtils.isEmpty(stringBuilder.toString())) {
					new AlertDialog.Builder(activity).setMessage("是否需要删除?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deletePerform(stringBuilder.toString());
								}
							}).setNegativeButton("取消", null).create().show();
				} else {
					showToast(activity, "您未选中，请选中后进行操作");
				}
			}
		});
		regist();
		return performview;
	}

	/** Unchecks select-all without clearing each item's selection (called when one row is unchecked). */
	public static void changecheckBox() {
		// The listener reads and clears this flag. setChecked calls the listener only when the
		// state actually changes.
		changebylist = true;
		checkBox.setChecked(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (deleteBroadCast != null) {
			activity.unregisterReceiver(deleteBroadCast);
		}
		// Clears the static CheckBox only if it still belongs to this fragment's view, so a newer
		// instance keeps its own.
		if (performview != null && checkBox == performview.findViewById(R.id.checkBox1)) {
			checkBox = null;
		}
	}

	class DeleteBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (arraylist.size() > 0) {
				// DELETEPERFORM shows the delete bar and each row's selection mark;
				// CANCLEDELETEPERFORM hides them. With no rows loaded, the broadcast is ignored.
				boolean show = intent.getAction().equals(MycollectActivity.DELETEPERFORM);
				deletelayout.setVisibility(show ? View.VISIBLE : View.GONE);
				for (int i = 0; i < arraylist.size(); i++) {
					arraylist.get(i).isshow = show ? "1" : "0";
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void regist() {
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MycollectActivity.DELETEPERFORM);
		intentFilter.addAction(MycollectActivity.CANCLEDELETEPERFORM);
		activity.registerReceiver(deleteBroadCast, intentFilter);
	}

	private void deletePerform(String ids) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// Type "1" is the same collection type used for the list request.
		hashMap.put("type", "1");
		hashMap.put("ids", ids);
		Tools.putToken(hashMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETEPERFORM,
				Define.host + "/User/delUserCollectContent", 1, hashMap, this));
	}

	private void getData() {
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap, activity);
		hashmap.put("page_size", page_size + "");
		hashmap.put("page", page + "");
		hashmap.put("type", "1");
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO,
				Define.host + "/User/getUserCollectList", 0, hashmap, this));
	}

	@Override
	public void onStart(int type) {
		// Shows the loading dialog for each request until a reload tap on the empty list sets
		// isreload.
		if (!isreload) {
			showLoadingDialog(activity);
		}
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(activity);
		if (type == GET_INFO) {
			isLoading = false;
			try {
				hideClickScreen(listview);
				listview.onRefreshComplete();
				JSONObject dataobject = new JSONObject(result).optJSONObject("data");
				// dataobject must be present. A missing data key throws inside the try and leaves
				// the page as it is, with isLoading already cleared.
				JSONArray arr = dataobject.optJSONArray("collect_list");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						PerformBean bean = new PerformBean();
						bean.id = obj.optString("id");
						bean.show_id = obj.optString("show_id");
						bean.schedular_name = obj.optString("schedular_name");
						bean.pic = obj.optString("pic");
						bean.show_time = obj.optString("show_time");
						bean.low_price = obj.optString("low_price");
						bean.high_price = obj.optString("high_price");
						bean.venue_id = obj.optString("venue_id");
						bean.venue_name = obj.optString("venue_name");
						bean.city_id = obj.optString("city_id");
						bean.city_name = obj.optString("city_name");
						bean.coordinate = obj.optString("coordinate");
						bean.e_ticket = obj.optString("e_ticket");
						bean.sell_status = obj.optString("sell_status");
						arraylist.add(bean);
					}
					// For example, a page of 20 rows leaves more to load, while 13 rows, or 0,
					// marks the end.
					if (arr.length() < page_size) {
						isLastPage = true;
					}
				}
				// The show and round totals go out as a LikeCount with the SETDATA action on every
				// list reply.
				JSONObject countobject = dataobject.optJSONObject("count");
				LikeCount likecount = new LikeCount();
				likecount.show = countobject.optString("show");
				likecount.round = countobject.optString("round");
				Intent likeintent = new Intent();
				likeintent.setAction(MycollectActivity.SETDATA);
				likeintent.putExtra("likedata", likecount);
				activity.sendBroadcast(likeintent);
				// If select-all was checked, unchecking it fires the listener, which sets isdelete
				// "0" on every row, new ones included.
				checkBox.setChecked(false);
				adapter.notifyDataSetChanged();
				if (arraylist.isEmpty()) {
					hideListViewAndShowEmpty(listview);
					// The reload tap asks for page 1 again without clearing arraylist, which is
					// empty at this point.
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						@Override
						public void OnReloadClick(View v) {
							isreload = true;
							page = 1;
							getData();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (type == DELETEPERFORM) {
			try {
				JSONObject json = new JSONObject(result);
				// Success is code "200". Any other code shows the server's msg and keeps the list
				// and the selection.
				if ("200".equals(json.optString("code"))) {
					showToast(activity, "删除成功");
					// RESET asks for delete mode to end. The list then reloads from page 1 and the
					// delete bar is hidden.
					activity.sendBroadcast(new Intent(MycollectActivity.RESET));
					page = 1;
					isLastPage = false;
					arraylist.clear();
					adapter.notifyDataSetChanged();
					getData();
					deletelayout.setVisibility(View.GONE);
				} else {
					showToast(activity, json.optString("msg"));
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
			// Undoes the page++ of a failed load-more, so the next scroll asks for the same page
			// again. Page 1 stays 1.
			if (page > 1) {
				page--;
			}
		}
	}
}
