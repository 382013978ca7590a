/*
 * Shows one star's activities, taken from the starrecommend intent extra, as a paged
 * pull-to-refresh list. getDtail queues a request for the current page on the executor. onSuccess
 * parses each entry into a StarActive, appends it to the list the adapter draws, and marks the
 * last page when fewer than pageSize entries arrive. Pull-to-refresh clears the list and starts
 * again from page 1, and scrolling to the end loads the next page unless a load is running or the
 * last page was already reached. Tapping a row opens the detail screen that matches its type.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.garvotec.adapter.StarActiveAdapter;
import com.garvotec.bean.PerformDetail;
import com.garvotec.bean.StarActive;
import com.garvotec.bean.StarRecommend;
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

public class StarActiveActivity extends BaseActivity implements LmbRequestCallBack {
    Activity activity;
    View view;
    ClickScreenToReload clickScreenToReload;

    /**
     * Incremented each time a scroll reaches the last row, and set back to 1 by pull-to-refresh.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * Request type given to LmbRequestRunabel and matched again in onSuccess.
     */
    private final int GET_INFO = 11;
    StarRecommend starRecommend;
    PerformDetail performDetail;

    /**
     * Set when a page comes back short; only pull-to-refresh clears it.
     */
    boolean isLastPage = false;
    boolean isreload = false;
    /**
     * Set by getDtail and cleared by onSuccess or onFault, so scrolling cannot start a second load
     * while one is running.
     */
    boolean isLoading = false;

    /**
     * The same list object the adapter draws, so every add or clear here shows up once the adapter
     * is notified.
     */
    private ArrayList<StarActive> arraylist = new ArrayList<StarActive>();
    PullToRefreshListView pulltorefreshlistview;
    StarActiveAdapter starActiveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.starlistlayout, null);
        setContentView(view);
        initTitle("活动");
        // The extra is required, because getDtail reads starRecommend.id without a null check.
        if (getIntent().getSerializableExtra("starrecommend") != null) {
            starRecommend = (StarRecommend) getIntent().getSerializableExtra("starrecommend");
        }

        activity = this;
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
        pulltorefreshlistview = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView1);

        starActiveAdapter = new StarActiveAdapter(activity, arraylist);
        pulltorefreshlistview.setAdapter(starActiveAdapter);
        pulltorefreshlistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing first stops the fresh page 1 from being appended after the old rows.
                arraylist.clear();
                starActiveAdapter.notifyDataSetChanged();
                page = 1;
                isLastPage = false;
                getDtail();
            }
        });
        pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows loaded and the last one visible when scrolling changes
                // state, page becomes 2 and the next request asks for it.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (!isLastPage && !isLoading) {
                        pulltorefreshlistview.showFootView();
                        page++;
                        getDtail();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The list places a header row before the data, so adapter position 1 is arraylist
                // index 0.
                StarActive starActive = arraylist.get(position - 1);

                // Types "1" to "4" each open their own detail screen with the StarActive as an
                // extra; any other type does nothing. type must not be null here.
                if (starActive.type.equals("2")) {

                    Intent intent = new Intent(activity, HelpActiveDetailActivity.class);
                    intent.putExtra("starActive", starActive);
                    activity.startActivity(intent);
                } else if (starActive.type.equals("1")) {

                    Intent intent = new Intent(activity, RecruitDetailActivity.class);
                    intent.putExtra("starActive", starActive);
                    activity.startActivity(intent);

                } else if (starActive.type.equals("3")) {

                    Intent intent = new Intent(activity, ChouDetailActivity.class);
                    intent.putExtra("starActive", starActive);
                    activity.startActivity(intent);

                } else if (starActive.type.equals("4")) {

                    Intent intent = new Intent(activity, OtherDetailActivity.class);
                    intent.putExtra("starActive", starActive);
                    activity.startActivity(intent);
                }
            }
        });
        getDtail();
    }

    private void getDtail() {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        Tools.putToken(hashMap, activity);
        hashMap.put("star_id", starRecommend.id);
        hashMap.put("page", page + "");
        hashMap.put("pageSize", pageSize + "");
        // isLoading is set before the request is queued, so a scroll in the meantime cannot
        // request the same page again.
        isLoading = true;
        executorService.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host + "/activity/getActivitiesList", hashMap, StarActiveActivity.this));
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onStart(int type) {
        showLoadingDialog(activity);
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        dismissLoading(activity);
        switch (type) {
            case GET_INFO:
                // isLoading is cleared before parsing, so a parse error still leaves paging
                // possible.
                isLoading = false;
                pulltorefreshlistview.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(result);

                    JSONArray jsonArray = json.optJSONArray("data");
                    // A reply without a data array leaves the list, the empty view and the
                    // last-page flag as they were.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            StarActive starActive = new StarActive();
                            starActive.star_activity_id = jsonObject.optString("star_activity_id");
                            starActive.title = jsonObject.optString("title");
                            starActive.pic = jsonObject.optString("pic");
                            starActive.type = jsonObject.optString("type");
                            starActive.activity_start = jsonObject.optString("activity_start");
                            starActive.activity_num = jsonObject.optString("activity_num");
                            starActive.activity_end = jsonObject.optString("activity_end");
                            starActive.publish_time = jsonObject.optString("publish_time");
                            starActive.star_club_id = jsonObject.optString("star_club_id");
                            starActive.activity_status = jsonObject.optString("activity_status");
                            starActive.price = jsonObject.optString("price");
                            starActive.low_money = jsonObject.optString("low_money");
                            starActive.use_range = jsonObject.optString("use_range");
                            starActive.city_id = jsonObject.optString("city_id");
                            starActive.city_name = jsonObject.optString("city_name");
                            starActive.stock = jsonObject.optString("stock");
                            starActive.join_num = jsonObject.optString("join_num");
                            starActive.already_money = jsonObject.optString("already_money");
                            starActive.club_name = jsonObject.optString("club_name");
                            starActive.club_pic = jsonObject.optString("club_pic");
                            starActive.end_day = jsonObject.optString("end_day");
                            arraylist.add(starActive);
                        }
                        // The empty view appears only when the whole list is empty, not merely
                        // this page. Its reload tap asks for the current page again.
                        if (arraylist.size() <= 0) {
                            pulltorefreshlistview.setVisibility(View.GONE);
                            pulltorefreshlistview.hideFootView();
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty();
                            clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

                                @Override
                                public void OnReloadClick(View v) {
                                    isreload = true;
                                    getDtail();
                                }
                            });
                        } else {
                            pulltorefreshlistview.setVisibility(View.VISIBLE);
                            clickScreenToReload.setVisibility(View.GONE);
                        }
                        // Example: 20 entries on page 1 keep paging open, while 7 entries on page
                        // 2 make it the last page.
                        if (jsonArray.length() < pageSize) {
                            isLastPage = true;
                        }

                        if (arraylist != null) {
                            starActiveAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    @Override
    public void onFault(int type, String url, String result) {
        // On failure the loading dialog is closed, the pull-to-refresh header and footer are
        // reset, and a failed next page gives its page number back.
        dismissLoading(activity);
        isLoading = false;
        // Example: if loading page 3 fails, page drops back to 2, so the next scroll asks for page
        // 3 again. A failed page 1 stays at 1.
        if (page > 1)
            page--;
        pulltorefreshlistview.onRefreshComplete();
        pulltorefreshlistview.hideFootView();

    }

}
