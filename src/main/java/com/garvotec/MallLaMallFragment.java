/*
 * Loads the mall page's data on a worker and shows it in a list, with a loading and reload view in
 * its place until data arrives. onCreateView binds the views, shows the loading state and calls
 * getTopcatlist. That method fetches the top list and the recommend and normal lists on the
 * inherited executorService, merges them into one MallResultData and posts it to mHandler. The
 * handler hides the loading view, then either switches to the empty view or builds the adapter. A
 * failed fetch also goes to the empty view, and a tap there calls getTopcatlist again.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomCategory;
import com.lanravo.mallLib.MaMaHelp.domain.MallResultData;
import com.lanravo.mallLib.MaMaHelp.domain.MallTopCategory;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.Mall.adapter.MallLaMallAdapter;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.List;

/**
 * 拉商城
 */
public class MallLaMallFragment extends BaseFragment {
    /**
     * Created on the first load that returns any data, and again when a recreated view's list
     * has none yet.
     */
    private MallLaMallAdapter laMallAdapter;
    private ClickScreenToReload clickScreenToReload;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lmall_mall_lamall_fragment, null);
        setTitleStyle(getActivity(), view, "MallLaMallFragment");
        initView(view);
        showLoading();
        getTopcatlist();
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload);
    }

    /**
     * 显示读取动画
     */
    private void showLoading() {
        // Each of showLoading, noShowLoading and redListLoad leaves exactly one of the reload view
        // and the list visible.
        clickScreenToReload.setLoading();
        clickScreenToReload.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 关闭读取动画
     */
    private void noShowLoading() {
        clickScreenToReload.setloadEnd();
        clickScreenToReload.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment; this is how the worker's result reaches the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //关闭读取动画
            noShowLoading();
            MallResultData data = (MallResultData) msg.obj;
            // Data counts as empty only when all three lists are null or of size 0; an empty top
            // list with one bottom item still reaches the adapter branch.
            if ((data.dataTop == null || data.dataTop.size() == 0) &&
                    (data.dataCenter == null || data.dataCenter.size() == 0) &&
                    (data.dataBottom == null || data.dataBottom.size() == 0)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            redListLoad();
                        }
                    });
                }
            } else {
                // An adapter is built only when none exists or the list has none attached, so a
                // later successful load leaves an already attached adapter and its lists
                // unchanged.
                if (laMallAdapter == null || listView.getAdapter() == null) {
                    laMallAdapter = new MallLaMallAdapter(getActivity(), data.dataTop, data.dataCenter, data.dataBottom);
                    listView.setAdapter(laMallAdapter);
                }
            }
        }

    };

    /**
     * 获取拉商城数据
     */
    private void getTopcatlist() {
        // Both requests run one after the other; any exception from either, including a null data
        // field on the bottom result, ends in the catch and shows the empty view instead of
        // posting a message.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    //获取top数据的list
                    GeneralResult<List<MallTopCategory>> generalResultTop = MallNetManager.LoadLaMallTopData(getActivity());
                    //获取center 和 bottom 数据的list
                    GeneralResult<MallBottomCategory> generalResultBottom = MallNetManager.LoadLaMallBottomData(getActivity());
                    //合并以上两个数据
                    MallResultData mallResultData = new MallResultData();
                    mallResultData.dataTop = generalResultTop.data;
                    mallResultData.dataCenter = generalResultBottom.data.recommend;
                    mallResultData.dataBottom = generalResultBottom.data.normal;

                    msg.obj = mallResultData;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                redListLoad();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 无数据显示
     */
    private void redListLoad() {
        listView.setVisibility(View.GONE);
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setloadEmpty();
        // Each call installs a fresh reload listener; a tap restarts the fetch without calling
        // showLoading, so the empty view stays until mHandler or the catch path changes it.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getTopcatlist();
            }
        });
    }
}
