/*
 * Shows a paged list of topic items in a waterfall list, fetched from the mall host's
 * /api-topic/list endpoint. onCreateView, onRefresh and onLoadMore set the page field and call
 * initData or getData. getData runs the GET on executorService and posts the result to
 * updateUIHandler, which parses it and then replaces or extends arrayList. The adapter holds
 * arrayList itself, so the list changes only when that handler edits it and calls
 * notifyDataSetChanged. Each reply carries the page it asked for, and replies for any other page
 * are dropped, so a refresh started while a load-more is pending wins.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.MallFoundBean;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallFoundAdapter;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.waterfall.lib.view.WaterFallListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class MallSubjectFragment extends BaseFragment implements WaterFallListView.IXListViewListener {
    /**
     * Backs the adapter directly; only updateUIHandler writes to it, on the thread that created
     * the handler.
     */
    private ArrayList<MallFoundBean> arrayList = new ArrayList<MallFoundBean>();
    private WaterFallListView waterListView;
    private MallFoundAdapter mallFoundAdapter;
    /**
     * onLoadMore raises it before requesting, and the no-network and failure paths lower it again,
     * so it tracks the newest page asked for.
     */
    private int page = 1;// 当前页码
    private boolean isLastPage = false;// 是否为最后一页
    private int pageSize = 20;
    String refer = "mall_tab";
    String referid;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Values for Message.what, sent from getData to updateUIHandler.
     */
    private static final int LOAD_LIST_SUCCESS = 1;
    private static final int LOAD_LIST_FAIL = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lmall_found_subject, null);
        clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload);
        waterListView = (WaterFallListView) view.findViewById(R.id.list);
        waterListView.setPullLoadEnable(true);
        waterListView.setXListViewListener(this);
        mallFoundAdapter = new MallFoundAdapter(arrayList, inflater,getActivity());
        waterListView.setAdapter(mallFoundAdapter);
        // The first load runs with page 1, so initData shows the loading overlay in place of the
        // list.
        initData();
        return view;
    }

    @Override
    public void onRefresh() {
        waterListView.setRefreshTime(new Date().toLocaleString());
        // Refresh goes straight to getData, skipping the network check and loading overlay of
        // initData; isLastPage is recomputed only when the page 1 reply has items.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            // Raised before initData so the request asks for the next page; initData and the
            // failure branch of updateUIHandler step it back if that request can't complete.
            page++;
            initData();
        } else {
            waterListView.stopLoadMore();
        }
    }
    private void initData() {
        if (!Tools.isNetworkAvailable(getActivity())) {
            showToast(getActivity(), "暂无网络!");
            // Undoes the increment from onLoadMore, so page 3 with no network goes back to 2 and
            // the next load-more retries page 3.
            if (page > 1) {
                page--;
            }
            waterListView.stopLoadMore();
        } else {
            // Only the first page swaps the list for the loading overlay; later pages keep the
            // list visible under its footer.
            if (page == 1) {
                clickScreenToReload.setLoading();
                clickScreenToReload.setVisibility(View.VISIBLE);
                waterListView.setVisibility(View.GONE);
            }
            getData();
        }
    }

    private void getData() {
        // Stops any pull-refresh header now; the load-more footer is stopped when the reply
        // arrives.
        waterListView.stopRefresh();
        final int requestPage = page;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // page is read when the task is queued, not when it runs. refer and referid are
                // sent only when non-null.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("p", requestPage + "");
                map.put("ps", pageSize + "");
                if (refer != null) {
                    map.put("refer", refer);
                }
                if (referid != null) {
                    map.put("referid", referid);
                }
                Message message = new Message();
                // arg1 tags the reply with its page so updateUIHandler can ignore stale ones.
                message.arg1 = requestPage;
                try {
                    String result = HttpRequest.sendGetRequestWithMd5(getActivity(), Define.mall_host+"/api-topic/list", map);
                    // A null or empty body counts as failure, the same as an exception.
                    if (!StringUtils.isEmpty(result)) {
                        message.what = LOAD_LIST_SUCCESS;
                        message.obj = result;
                    } else {
                        message.what = LOAD_LIST_FAIL;
                    }
                } catch (Exception e) {
                    message.what = LOAD_LIST_FAIL;
                    e.printStackTrace();
                }
                updateUIHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built with no Looper, so it handles messages on the thread that creates the fragment, where
     * the views are updated.
     */
    private Handler updateUIHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // Example: with page 3 loading, a refresh sets page to 1, so the page 3 reply (arg1 3)
            // is ignored and only the page 1 reply is shown.
            if (msg.arg1 != page) {
                return;
            }
            clickScreenToReload.setloadEnd();
            clickScreenToReload.setVisibility(View.GONE);
            waterListView.setVisibility(View.VISIBLE);
            waterListView.stopRefresh();
            waterListView.stopLoadMore();
            switch (msg.what) {
                case LOAD_LIST_FAIL:
                    // A failure is shown only for the first page. On later pages the current items
                    // stay and page steps back so the next load-more asks for it again.
                    if (page == 1) {
                        waterListView.setVisibility(View.GONE);
                        clickScreenToReload.setloadfail();
                        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                            @Override
                            public void OnReloadClick(View v) {
                                // page is still 1 here, so the retry goes through initData and
                                // shows the loading overlay again.
                                initData();
                            }
                        });
                    } else {
                        page--;
                    }
                    break;
                case LOAD_LIST_SUCCESS:
                    String result = (String) msg.obj;
                    ArrayList<MallFoundBean> list = MallFoundBean.parseData(result);
                    if (list != null && list.size() > 0) {
                        if (page == 1) {
                            // A short page ends paging: 12 items against pageSize 20 sets
                            // isLastPage, while exactly 20 leaves it false and the next load-more
                            // is tried.
                            isLastPage = list.size() < pageSize ? true : false;
                            // Page 1 replaces the whole list, which is how a refresh discards
                            // earlier pages.
                            arrayList.clear();
                            arrayList.addAll(list);
                            mallFoundAdapter.notifyDataSetChanged();
                            waterListView.invalidate();
                        } else if (page > 1) {
                            isLastPage = list.size() < pageSize ? true : false;
                            // Later pages append after what is already shown.
                            arrayList.addAll(list);
                            if (mallFoundAdapter != null) {
                                mallFoundAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // An empty first page shows the empty state. An empty later page marks the
                        // last page.
                        if (page == 1) {
                            clickScreenToReload.setloadEmpty();
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            waterListView.setVisibility(View.GONE);
                            waterListView.stopRefresh();
                            clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                                @Override
                                public void OnReloadClick(View v) {
                                    page = 1;
                                    initData();
                                }
                            });
                        } else {
                            // Reached when the previous page had exactly pageSize items and the
                            // next came back empty; after this, onLoadMore only stops the footer.
                            isLastPage = true;
                        }
                    }
                    break;
            }
        };
    };
}
