/*
 * Shows a paged grid of the pictures in one gallery group and opens GalleryActivity at the tapped
 * position. The group id from the launching intent drives getstarGaller, which requests one page
 * of pageSize items. Each response appends to arraylist, and a page shorter than pageSize marks
 * the last page. Scrolling to the end advances page and loads more, guarded by isLoading and
 * islastpage, while onFault steps page back. When nothing has loaded, a reload screen replaces the
 * grid and restarts from page 1.
 */
package com.garvotec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.garvotec.adapter.StarPicItemListAdapter;
import com.garvotec.bean.PicItemBean;
import com.garvotec.bean.Picitem;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarPicItemListActivity extends BaseActivity implements
		LmbRequestCallBack {
	/**
	 * Request type for each page request; onSuccess handles only this type.
	 */
	private static final int GET_PICList = 10;

	private StarPicItemListAdapter adapter;
	private PullToRefreshGridView pulltorefreshgridview;
	/**
	 * One-based page number sent to the server; it is advanced before a scroll load and stepped
	 * back on failure.
	 */
	private int page = 1;
	private int pageSize = 20;
	private ArrayList<PicItemBean> arraylist = new ArrayList<PicItemBean>();
	/**
	 * Set once the reload screen is tapped and never cleared, so every later request shows no
	 * loading dialog.
	 */
	private boolean isreload = false;
	/**
	 * Set when a page returns fewer than pageSize items; it stops further scroll loads until a
	 * reload resets it.
	 */
	private boolean islastpage = false;
	/**
	 * True from sending a request until its reply, so repeated scroll events cannot queue a second
	 * page.
	 */
	private boolean isLoading = false;
	ClickScreenToReload clickScreenToReload;
	Picitem picitem;
	String id;

	/**
	 * The same id is stored both as the "id" extra and inside picitem, but onCreate starts loading
	 * only from the "id" extra. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
	 * start it.
	 */
	public static void startInstance(Context mContext, String id, String title) {
		Intent intent = new Intent(mContext, StarPicItemListActivity.class);
		Picitem picitem = new Picitem();
		picitem.star_gallery_group_id = id;
		picitem.title = title;
		intent.putExtra("id", picitem.star_gallery_group_id);
		intent.putExtra("picitem", picitem);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starpicitemlist);

		initTitle("图集");
		initViews();
		// Found before the first request is sent, because both onSuccess and onFault may show it.
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
		if (getIntent().getSerializableExtra("picitem") != null) {
			picitem = (Picitem) getIntent()
					.getSerializableExtra("picitem");
		}
		// With no id extra, no request is sent and the grid stays empty.
		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
			getstarGaller(id);
		}

	}

	/**
	 * Sends the current page and pageSize for the group, so callers must set page first, as the
	 * scroll and reload handlers do.
	 */
	private void getstarGaller(String starid) {

		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/starGalleryInfo";
		hashMap.put("star_gallery_group_id", starid);
		hashMap.put("page", page + "");
		hashMap.put("pageSize", pageSize + "");
		Tools.putToken(hashMap, this);
		// Set before queuing, so the scroll guard sees it at once.
		isLoading = true;
		executorService.execute(new LmbRequestRunabel(this, GET_PICList, url,
				hashMap, this));

	}

	@Override
	protected void initViews() {
		pulltorefreshgridview = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		adapter = new StarPicItemListAdapter(this, arraylist);
		pulltorefreshgridview.setAdapter(adapter);
		pulltorefreshgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(StarPicItemListActivity.this,
						GalleryActivity.class);
				// The whole loaded list goes with the intent, so GalleryActivity receives every
				// item loaded so far along with the tapped position.
				intent.putExtra("images", arraylist);
				intent.putExtra("position", position);
				intent.putExtra("picitem", picitem);
				startActivity(intent);
			}
		});

		pulltorefreshgridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// With 20 items loaded, reaching position 19 asks for page 2 unless a request
					// is running or the last page was seen.
					if (!islastpage && !isLoading) {
						page++;
						getstarGaller(id);
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public void onStart(int type) {

		// The dialog shows for the first load and for scroll loads until a reload has happened.
		if (!isreload)
			showLoadingDialog(this);

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {

		dismissLoading(StarPicItemListActivity.this);
		if (type == GET_PICList) {
			isLoading = false;
			// Any success hides the reload screen, though it is shown again below if the list is
			// still empty.
			clickScreenToReload.setVisibility(View.GONE);
			pulltorefreshgridview.setVisibility(View.VISIBLE);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataJsonObject = jsonObject.optJSONObject("data");
				JSONArray jsonArray = dataJsonObject.optJSONArray("data");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject3 = jsonArray.optJSONObject(i);
						PicItemBean picitem = new PicItemBean();
						picitem.desc = jsonObject3.optString("desc");
						picitem.thumb_url = jsonObject3.optString("thumb_url");
						picitem.id = jsonObject3.optString("id");
						picitem.likes = jsonObject3.optString("likes");
						picitem.status = jsonObject3.optString("status");

						// optString returns "" for a missing key, and empty counts are stored as
						// "0" so they display as 0.
						if (picitem.likes == null || picitem.likes.length() == 0) {
							picitem.likes = "0";
						}

						picitem.comments = jsonObject3.optString("comments");
						if (picitem.comments == null || picitem.comments.length() == 0) {
							picitem.comments = "0";
						}

						arraylist.add(picitem);
					}
					// With 20 per page, a reply of 13 items marks the last page, while exactly 20
					// allows one more request that may return none.
					if (jsonArray.length() < pageSize)
						islastpage = true;
					adapter.notifyDataSetChanged();

					if (arraylist.isEmpty()) {
						showReloadScreen();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				// A parse error keeps earlier pages on screen and shows the reload screen only
				// when nothing has loaded.
				if (arraylist.isEmpty())
					showReloadScreen();
			}

		}

	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(StarPicItemListActivity.this);
		isLoading = false;
		// Undoes the increment from a scroll load so the same page is asked for next time; page 1
		// stays 1.
		if (page > 1)
			page--;
		if (arraylist.isEmpty())
			showReloadScreen();
	}

	private void showReloadScreen() {
		clickScreenToReload.setVisibility(View.VISIBLE);
		pulltorefreshgridview.setVisibility(View.GONE);
		clickScreenToReload
				.setReloadClick(new ClickScreenToReload.Reload() {

					@Override
					public void OnReloadClick(View v) {
						// Resetting islastpage and page restarts from the first page; arraylist is
						// not cleared because this screen shows only while it is empty.
						isreload = true;
						islastpage = false;
						page = 1;
						getstarGaller(id);
					}
				});
	}

}
