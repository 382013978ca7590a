/*
 * Shows a ranked list of stars for the week two before the current one, fetched from
 * "/star/getRankByWeek" with a token, an optional area_id, the week number and the year.
 * onCreateView wires the list and adapter over arraylist, starts the first request and registers
 * the broadcast receiver. onSuccess refills arraylist in place and either shows the list or an
 * empty-state reload view. The receiver swaps area_id on two actions and refetches, and onDestroy
 * unregisters it. onAttach must have run first, since activity is used by every step.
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
import android.widget.AdapterView;

import com.garvotec.adapter.WeekListAdapter;
import com.garvotec.bean.StarRecommend;
import com.garvotec.bean.StarWeekInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastWeekListFragement extends BaseFragment implements LmbRequestCallBack {

    View view;
    Activity activity;
    WeekListAdapter adapter;
    PullToRefreshListView pullToRefreshListView;
    /**
     * Sent as the area_id parameter unless empty; DeleteBroadCast sets it to "2" or "4" before
     * refetching.
     */
    public String area_id = "4";
    DeleteBroadCast deleteBroadCast;
    ClickScreenToReload clickScreenToReload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.lastweek, null);
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pullToRefreshListView1);
        // The adapter keeps this same arraylist, so onSuccess must mutate it in place and then
        // notify; assigning a new list would leave the adapter showing stale rows.
        adapter = new WeekListAdapter(arraylist, activity);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // list has a header row, so data index is position - 1
                StarRecommend starbean = new StarRecommend();
                starbean.id = arraylist.get(position - 1).star_id;
                starbean.cn_name = arraylist.get(position - 1).star_name;
                starbean.pic = arraylist.get(position - 1).star_pic;
                Intent intent = new Intent(activity, MallMainActivity.class);
                intent.putExtra("starrecommend", starbean);
                // The chosen star goes both into the intent and into Cache under the same
                // "starrecommend" key.
                Cache.put("starrecommend", starbean);
                activity.startActivity(intent);
                // Finishing the host after starting MallMainActivity means back navigation does
                // not return to this list.
                activity.finish();
            }

        });
        clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload);
        pullToRefreshListView.setAdapter(adapter);
        getData();
        regist();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregist();
    }

    private void unregist() {
        if (deleteBroadCast != null) {
            // The null check covers onDestroy running when onCreateView never registered the
            // receiver.
            activity.unregisterReceiver(deleteBroadCast);
        }

    }

    private void regist() {
        deleteBroadCast = new DeleteBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATGECHINA");
        // The same receiver instance is registered twice with one action each; a single
        // unregisterReceiver call removes every filter registered for it.
        activity.registerReceiver(deleteBroadCast, intentFilter);
        IntentFilter cancleintentFilter = new IntentFilter();
        cancleintentFilter.addAction("UPDATGEBANGZI");
        activity.registerReceiver(deleteBroadCast, cancleintentFilter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Shared row storage for the adapter and the click handler; rebuilt by every successful fetch.
     */
    private ArrayList<StarWeekInfo> arraylist = new ArrayList<StarWeekInfo>();
    /**
     * Tag passed with each request; the callbacks here do not check it, since only this one
     * request is made.
     */
    private final int GET_INFO = 11;

    private void getData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        Tools.putToken(params, activity);
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        if (!StringUtils.isEmpty(area_id)) {
            params.put("area_id", area_id);
        }
        // The week sent is two before the current one. For example, week 20 sends "8"-style
        // arithmetic 20 - 2 = "18". Early in the year this falls back into the previous year's
        // last weeks, and that year is sent instead of the current one.
        int week = StringUtils.getCurentWeek() - 2;
        // Early weeks roll back into the previous year: week 1 gives -1, and if the previous year
        // has 52 weeks the request asks for week 51 of that year. July 1 is a date inside the
        // previous year, so getActualMaximum returns that year's week count.
        if (week < 1) {
            Calendar lastYear = Calendar.getInstance();
            lastYear.set(mYear - 1, Calendar.JULY, 1);
            week += lastYear.getActualMaximum(Calendar.WEEK_OF_YEAR);
            mYear = mYear - 1;
        }
        params.put("week_of_year", week + "");
        params.put("cur_year", mYear + "");


        // Results come back through onStart, onSuccess and onFault on this fragment.
        executorService
                .execute(new LmbRequestRunabel(activity, GET_INFO, Define.host + "/star/getRankByWeek",
                        params, LastWeekListFragement.this));

    }

    @Override
    public void onStart(int tag) {
        // The dialog shown here is dismissed by both onSuccess and onFault.
        showLoadingDialog(activity);

    }

    @Override
    public void onSuccess(int tag, String url, Map<String, String> params, String response) {
        dismissLoading(activity);
        try {
            // Expects an object whose "data" array holds one ranking entry per element; optString
            // turns a missing field into an empty string.
            JSONArray jsonArray = new JSONObject(response).optJSONArray("data");
            // Clearing first makes each fetch replace the rows instead of appending to them.
            arraylist.clear();
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    StarWeekInfo starWeekInfo = new StarWeekInfo();
                    starWeekInfo.star_rank_id = jsonObject2.optString("star_rank_id");
                    starWeekInfo.cur_year = jsonObject2.optString("cur_year");
                    starWeekInfo.week_of_year = jsonObject2.optString("week_of_year");
                    starWeekInfo.star_id = jsonObject2.optString("star_id");
                    starWeekInfo.star_name = jsonObject2.optString("star_name");
                    starWeekInfo.star_pic = jsonObject2.optString("star_pic");
                    starWeekInfo.total_flowers = jsonObject2.optString("total_flowers");
                    arraylist.add(starWeekInfo);
                }
                adapter.notifyDataSetChanged();
                clickScreenToReload.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.VISIBLE);
            } else {
                clickScreenToReload.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
                clickScreenToReload.setloadEmpty();
                clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                    @Override
                    public void OnReloadClick(View v) {
                        getData();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFault(int tag, String url, String failedReason) {
        // A failed request only dismisses the loading dialog; rows and view visibility stay as
        // they were.
        dismissLoading(activity);
    }

    class DeleteBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any other action is ignored; a matching one changes area_id and refetches, and
            // onSuccess then replaces the list.
            if (intent.getAction().equals("UPDATGECHINA")) {
                area_id = "2";
                getData();
            }
            if (intent.getAction().equals("UPDATGEBANGZI")) {
                area_id = "4";
                getData();
            }

        }
    }
}
