/*
 * Shows a paged list of collected news items and lets the user mark and delete them. onCreateView
 * builds the list and delete controls, starts the first GET_INFO request and registers a receiver.
 * Results return through onSuccess and onFault, keyed by request type, which share arraylist,
 * page, isLastPage and isLoading. DELETENEWS and CANCLEDELETENEWS broadcasts toggle each item's
 * isshow, while the select-all checkbox and each item's isdelete decide which ids a delete sends.
 * A successful delete broadcasts RESET and reloads from page 1, and every list load broadcasts the
 * like counts.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.StarNewsDetailActivity;
import com.garvotec.adapter.StarnewsAdapter;
import com.garvotec.bean.LikeCount;
import com.garvotec.bean.StarNewsBean;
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

public class NewsLikeFragement extends BaseFragment implements
		LmbRequestCallBack {

	/**
	 * Backing list shared with the adapter; it is cleared only when a page-1 result arrives.
	 */
	private ArrayList<StarNewsBean> arraylist = new ArrayList<StarNewsBean>();
	private static final int GET_INFO = 10;
	/**
	 * Items requested per page; a shorter response marks the last page.
	 */
	private static final int page_size = 20;
	private int page = 1;
	/**
	 * Together with isLoading, stops scrolling from requesting past the end or while a request is
	 * in flight.
	 */
	private boolean isLastPage = false;
	private boolean isLoading = false;
	Activity activity;
	View view;
	PullToRefreshListView listview;
	StarnewsAdapter adapter;
	LinearLayout deletelayout;
	ClickScreenToReload clickScreenToReload;
	/**
	 * Static and true only while changecheckBox unchecks the box, so the listener skips rewriting
	 * every item's mark.
	 */
	static boolean changebylist = false;
	/**
	 * Static so changecheckBox can reach it without an instance; onDestroyView clears it only if
	 * it still belongs to this fragment's view.
	 */
	static CheckBox checkBox;
	private final int DELETE_SELECTED = 12;
	/**
	 * Comma-joined ids of marked items; rebuilt on each delete click and read when the dialog is
	 * confirmed.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	RelativeLayout deleterelativelayout;
	DeleteBroadCast deleteBroadCast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.collectlayout, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.lMListView1);
		clickScreenToReload = (ClickScreenToReload) view
				.findViewById(R.id.clickScreenToReload1);
		// activity is set in onAttach, which runs before onCreateView. The adapter shares
		// arraylist, so edits show after notifyDataSetChanged.
		adapter = new StarnewsAdapter(arraylist, activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(activity,
						StarNewsDetailActivity.class);
				// List positions are shifted by one from arraylist: position 1 is item 0.
				intent.putExtra("starNewsBean", arraylist.get(position - 1));
				startActivity(intent);
			}
		});
		getMyActive();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling settles with the last row visible, the next page is requested.
				// page is raised first, and onFault rolls it back.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isLastPage && !isLoading) {
						listview.showFootView();
						page++;
						getMyActive();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		regist();
		deletelayout = (LinearLayout) view.findViewById(R.id.deletelayout);
		deleterelativelayout = (RelativeLayout) view
				.findViewById(R.id.deleterelativelayout);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		// A real touch clears changebylist, so the resulting change counts as a user select-all or
		// select-none.
		checkBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changebylist = false;
				return false;
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking marks every item "1" and unchecking marks every item "0"; changes made
				// through changecheckBox leave the marks alone.
				if (!changebylist) {
					if (isChecked) {
						for (int i = 0; i < arraylist.size(); i++) {
							arraylist.get(i).isdelete = "1";
						}
					} else {
						for (int i = 0; i < arraylist.size(); i++) {
							arraylist.get(i).isdelete = "0";
						}
					}
				}
				changebylist = false;
				adapter.notifyDataSetChanged();
			}
		});
		deleterelativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按当前选中项重新拼接id
				stringBuilder.setLength(0);
				for (int i = 0; i < arraylist.size(); i++) {
					StarNewsBean item = arraylist.get(i);
					// Items with a null or empty isdelete are skipped. For example, marked ids 5
					// and 9 give "5,9".
					if (!StringUtils.isEmpty(item.isdelete)) {
						if (item.isdelete.equals("1")) {
							if (stringBuilder.length() < 1) {
								stringBuilder.append(item.id);
							} else {
								stringBuilder.append("," + item.id);
							}
						}

					}
				}
				// With nothing marked, a toast is shown instead of the confirmation dialog.
				if (!StringUtils.isEmpty(stringBuilder.toString())) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							getActivity())
							.setMessage("确定删除资讯吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											deleteSelected(stringBuilder.toString());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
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
		return view;
	}

	/**
	 * 删除选中的收藏
	 * 
	 * @param ids
	 */
	private void deleteSelected(String ids) {
		// The same type "4" as the list request, sent with the comma-joined ids and the user's
		// token.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/User/delUserLikeContent";
		hashMap.put("type", "4");
		hashMap.put("ids", ids);
		Tools.putToken(hashMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETE_SELECTED,
				url, 1, hashMap, this));
	}

	/**
	 * Unchecks select-all without clearing item marks. It needs the view to exist, since it uses
	 * the static checkBox.
	 */
	public static void changecheckBox() {
		changebylist = true;
		checkBox.setChecked(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is unregistered here and the field nulled, so unregist in onDestroy does
		// nothing. A second unregisterReceiver on the same receiver would throw
		// IllegalArgumentException.
		unregist();
		deleteBroadCast = null;
		if (view != null && checkBox == view.findViewById(R.id.checkBox1)) {
			checkBox = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregist();
	}

	private void unregist() {
		if (deleteBroadCast != null) {
			activity.unregisterReceiver(deleteBroadCast);
		}
	}

	private void regist() {
		// One receiver handles both DELETENEWS and CANCLEDELETENEWS.
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETENEWS");
		activity.registerReceiver(deleteBroadCast, intentFilter);
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETENEWS");
		activity.registerReceiver(deleteBroadCast, cancleintentFilter);
	}

	public NewsLikeFragement() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * 获取列表信息
	 */
	private void getMyActive() {
		String uriAPI = "https://api.example/User/getUserLikeList";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap, activity);
		hashmap.put("page_size", page_size + "");
		hashmap.put("page", page + "");
		hashmap.put("type", "4");
		isLoading = true;
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO,
				uriAPI, 0, hashmap, this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(activity);
		// On code "200" the deletion is acknowledged, the activity is told to RESET edit mode, and
		// the list reloads from page 1 with the delete bar hidden. Any other code shows the
		// server's msg.
		if (type == DELETE_SELECTED) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String str_code = jsonObject.optString("code");
				String str_msg = jsonObject.optString("msg");
				if ("200".equals(str_code)) {
					showToast(activity, "删除成功");
					Intent intent = new Intent();
					intent.setAction("RESET");
					activity.sendBroadcast(intent);
					stringBuilder = new StringBuilder();
					// Resetting page makes the next GET_INFO result replace arraylist rather than
					// append.
					page = 1;
					isLastPage = false;
					getMyActive();
					deletelayout.setVisibility(View.GONE);
				} else {
					showToast(activity, str_msg);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		if (type == GET_INFO) {
			isLoading = false;
			try {
				listview.setVisibility(View.VISIBLE);
				listview.hideFootView();
				JSONObject datajsonObject = new JSONObject(result)
						.optJSONObject("data");
				JSONArray jsonArray = datajsonObject.optJSONArray("like_list");
				// Page 1 replaces the list and later pages append to it.
				if (page == 1) {
					arraylist.clear();
				}
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						StarNewsBean starNewsBean = new StarNewsBean();
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						starNewsBean.id = jsonObject.optString("id");
						starNewsBean.title = jsonObject.optString("title");
						starNewsBean.smalltitle = jsonObject
								.optString("smalltitle");
						starNewsBean.publish_time = jsonObject
								.optString("publish_time");
						starNewsBean.modifytime = jsonObject
								.optString("modifytime");
						starNewsBean.image = jsonObject.optString("image");
						starNewsBean.status = jsonObject.optString("status");
						// Only items with status "1" or "2" are kept, but dropped items still
						// count toward the page-length check.
						if (starNewsBean.status.equals("1")
								|| starNewsBean.status.equals("2")) {
							arraylist.add(starNewsBean);
						}
					}
					// For example, 13 rows returned against a page size of 20 marks the last page;
					// a missing like_list leaves isLastPage unchanged.
					if (jsonArray.length() < page_size) {
						isLastPage = true;
					}
				}
				// 设置like_count
				JSONObject likeJsonObject = datajsonObject
						.optJSONObject("like_count");
				LikeCount likeCount = new LikeCount();
				likeCount.pic_count = likeJsonObject.optString("pic_count");
				likeCount.video_count = likeJsonObject.optString("video_count");
				likeCount.posts_count = likeJsonObject.optString("posts_count");
				likeCount.news_count = likeJsonObject.optString("news_count");
				Intent intent = new Intent();
				intent.setAction("SETDATA");
				intent.putExtra("likedata", likeCount);
				activity.sendBroadcast(intent);
				// Unchecking with changebylist false also clears every item's mark, if the box was
				// checked.
				checkBox.setChecked(false);
				adapter.notifyDataSetChanged();
				// An empty result swaps the list for an empty-state view whose tap re-requests the
				// current page.
				if (arraylist.isEmpty()) {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					listview.setVisibility(View.GONE);
					clickScreenToReload
							.setReloadClick(new ClickScreenToReload.Reload() {

								@Override
								public void OnReloadClick(View v) {
									getMyActive();
								}
							});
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
			listview.hideFootView();
			// Rolling page back lets the next scroll retry the same page. For example, if page 3
			// fails, page returns to 2 and the next scroll asks for 3 again.
			if (page > 1) {
				page--;
			}
		}
	}

	class DeleteBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Edit mode shows the delete bar and sets each item's isshow to "1"; it is ignored
			// while the list is empty.
			if (intent.getAction().equals("DELETENEWS")) {
				if (arraylist.size() > 0) {
					deletelayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < arraylist.size(); i++) {
						arraylist.get(i).isshow = "1";
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Leaves edit mode by hiding the bar and resetting isshow; marks in isdelete are kept.
			if (intent.getAction().equals("CANCLEDELETENEWS")) {
				if (arraylist.size() > 0) {
					deletelayout.setVisibility(View.GONE);
					for (int i = 0; i < arraylist.size(); i++) {
						arraylist.get(i).isshow = "0";
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
