/*
 * Shows a paged grid of products from "/Product/getProductList", optionally filtered by a star.
 * Scrolling to the last item asks for the next page and onSuccess appends it to arraylist; a page
 * shorter than page_size ends paging. An "UPDATEACTION" broadcast sets or clears the star filter,
 * empties the list, resets paging and fetches page one again. isLoading guards against overlapping
 * requests, and page is rolled back whenever a request or its parsing fails.
 */
package com.garvotec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garvotec.adapter.LimitAdapter;
import com.garvotec.bean.ProductBean;
import com.garvotec.bean.StarRecommend;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitFragement extends BaseFragment implements LmbRequestCallBack {
    View view;
    private Activity activity;
    StarRecommend starRecommend;
    private LimitAdapter exclusiveadapter;
    /**
     * Request tag; onSuccess only parses responses carrying it.
     */
    static final int GET_DATA = 10;

    private PullToRefreshGridView pullToRefreshGridView;
    private GridView mGridView;
    /**
     * Set once a page returns fewer than page_size items; only the broadcast clears it, so scroll
     * loading stays off until then.
     */
    private boolean isLastPage = false;
    /**
     * One-based page number, raised before a scroll load and lowered again on failure.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * Set by the empty-state reload so onStart skips the loading dialog once; onStart always
     * resets it.
     */
    private boolean isreload = false;
    /**
     * True from getData until onSuccess or onFault, so a scroll event cannot start a second
     * request meanwhile.
     */
    private boolean isLoading = false;
    public static final String update = "UPDATEACTION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.exclusivelist, null);
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        mGridView = pullToRefreshGridView.getRefreshableView();
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // load the next page once the last item is visible
                if (listView.getLastVisiblePosition() == listView.getCount() - 1 && !isLastPage && !isLoading) {
                    // Raising page before the request means a failure must undo it: page 2 failing
                    // drops back to 1, so the next scroll asks for page 2 again.
                    page++;
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // The grid has no header row, so the click position indexes arraylist directly.
                ProductBean productBean = arraylist.get(position);

                Intent intent = new Intent(activity,
                        GoodsDetailActivity.class);
                intent.putExtra("goodsId", productBean.product_id);
                activity.startActivity(intent);
            }
        });
        exclusiveadapter = new LimitAdapter(arraylist, activity);
        mGridView.setAdapter(exclusiveadapter);

        clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload1);

        getData();
        // Registered in onCreateView and removed in onDestroy.
        updateDataBroadCast = new UpdateDataBroadCast();
        IntentFilter intpubFilter = new IntentFilter();
        intpubFilter.addAction(update);
        activity.registerReceiver(updateDataBroadCast, intpubFilter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(updateDataBroadCast);
    }

    private void getData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String url = Define.host + "/Product/getProductList";
        params.put("is_member", "1");
        params.put("page", String.valueOf(page));
        params.put("page_size", page_size + "");
        Tools.putToken(params, activity);
        // With no star chosen, the request carries no star_id and lists every product.
        if (starRecommend != null) {
            params.put("star_id", starRecommend.id);
        }
        // Set before execute so the scroll listener already sees a request in flight.
        isLoading = true;
        executorService.execute(new LmbRequestRunabel(activity, GET_DATA, url, params, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private ArrayList<ProductBean> arraylist = new ArrayList<ProductBean>();
    UpdateDataBroadCast updateDataBroadCast;

    @Override
    public void onStart(int tag) {
        if (!isreload)
            showLoadingDialog(activity);
        isreload = false;
    }

    @Override
    public void onSuccess(int tag, String url, Map<String, String> params, String response) {
        dismissLoading(activity);
        isLoading = false;
        try {
            if (tag == GET_DATA) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    // Pages are appended, not replaced; only the broadcast clears the list.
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
                        arraylist.add(productBean);
                    }
                    // A short page ends paging and puts page back to 1: page 3 returning 7 of 20
                    // items sets isLastPage, so a later empty-state reload asks for page 1.
                    if (jsonArray.length() < page_size) {
                        isLastPage = true;
                        page = 1;
                    }
                    exclusiveadapter.notifyDataSetChanged();
                    // The list can only be empty here when the first page came back empty; the
                    // reload click marks isreload so the retry runs without the dialog.
                    if (arraylist.isEmpty()) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty();
                        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                            @Override
                            public void OnReloadClick(View v) {
                                isreload = true;
                                getData();
                            }
                        });
                        pullToRefreshGridView.setVisibility(View.GONE);
                    } else {
                        clickScreenToReload.setVisibility(View.GONE);
                        pullToRefreshGridView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure undoes the page increment like onFault, never going below 1.
            if (page > 1) {
                page--;
            }
        }

    }

    @Override
    public void onFault(int tag, String url, String failedReason) {
        dismissLoading(activity);
        isLoading = false;
        if (page > 1) {
            page--;
        }
    }

    class UpdateDataBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(update)) {
                // An "isshowall" value of "1" drops the filter; any other value takes the
                // StarRecommend from the "data" extra.
                if (intent.getStringExtra("isshowall").equals("1")) {
                    starRecommend = null;
                } else {
                    starRecommend = (StarRecommend) intent.getSerializableExtra("data");
                }

                arraylist.clear();
                // new filter: start again from the first page
                page = 1;
                // Re-enables scroll paging, which a previous short page had turned off.
                isLastPage = false;
                getData();
            }
        }
    }
}
