/*
 * Runs a paged keyword search for shows and lists the results, taking its first query from the
 * "keyword" extra that PerformSearchActivity sends. doSearch builds each request from the text box
 * and the page field. onSuccess turns the data array into PerformBean rows in performlist, which
 * SearchListAdapter renders, and onSearchFailed rolls the page back when a request fails. page,
 * isLastPage and isclick are shared state: a new query or pull-to-refresh resets page to 1, and
 * scrolling to the end advances it. isclick blocks item taps and further page loads while a
 * refresh or next-page request is pending.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.adapter.SearchListAdapter;
import com.garvotec.bean.PerformBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.Cityinfo;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearchBoxHot;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformSearchResultActivity extends BaseActivity implements LmbRequestCallBack
{

    private static final String TAG = "SearchListActivity";

    private EditText etSearch;

    private ImageView btnBack;

    private TextView txt_search;

    private View vSearch;

    SearchListAdapter adapter;

    /**
     * Holds the extra only; later searches read etSearch, not this field.
     */
    String keyword;

    /**
     * Cleared when a refresh or a next-page request starts and set back to true when the reply
     * arrives, so item taps are ignored while a page loads.
     */
    boolean isclick=true;

    private KeywordSearchBoxHot box;

    private ImageView delete_iv;

    TextView resulttextView;

    private int position = 0;

    private ArrayList<Cityinfo> arraylist = new ArrayList<Cityinfo>();

    private ArrayList<Cityinfo> hotlist = new ArrayList<Cityinfo>();
    ClickScreenToReload clickScreenToReload;

    /**
     * Rows backing SearchListAdapter; cleared only when a page-1 reply arrives, so old results
     * stay visible until then.
     */
    ArrayList<PerformBean> performlist=new ArrayList<PerformBean>();
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Request type for result pages, distinct from GET_CITY so onSuccess can tell the replies
     * apart.
     */
    private final int GET_SEARCH_LIST=11;
    /**
     * page is the 1-based page last requested; pageSize is sent as page_size and also marks the
     * end, since a reply shorter than 20 rows ends paging.
     */
    private int page=1,pageSize=20;
    /**
     * Set when a page comes back short and cleared when a page-1 reply arrives; only the scroll
     * listener reads it.
     */
    private boolean isLastPage;
    /**
     * Requests the city list with type GET_CITY; onSuccess has no branch for that type, so its
     * reply only dismisses the loading dialog.
     */
    private void getData()
    {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        Tools.putToken(params, this);
        String url = Define.host + "/Show/getCityList";
        executorService.execute(new LmbRequestRunabel(this, GET_CITY, url, params, this));


    }

    private static final int GET_CITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = TAG;
        setContentView(R.layout.performsearchresult);
        resulttextView=(TextView)findViewById(R.id.resulttextView);
        etSearch = (EditText) findViewById(R.id.search_content_et);
        // The first search runs only when the extra is present; an empty string still counts and
        // gives a search without key_like.
        if(getIntent().getStringExtra("keyword")!=null)
        {
            keyword=getIntent().getStringExtra("keyword");
            etSearch.setText(keyword);
            page=1;
            doSearch();
        }
        getData();
        pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
        adapter = new SearchListAdapter(performlist, this);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(isclick)
                {
                    Intent intent=new Intent(PerformSearchResultActivity.this,PerformDetailActivity.class);
                    // Index is shifted by one, so the row at position 1 opens performlist[0]; the
                    // chosen PerformBean travels in the "performBean" extra.
                    PerformBean performBean=performlist.get(position-1);
                    intent.putExtra("performBean", performBean);
                    startActivity(intent);

                }
            }
        });
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // load the next page once the end of the list is reached
                if (view.getLastVisiblePosition() == view.getCount() - 1)
                {
                    // Needs a page left and no load pending; isclick doubles as the loading flag,
                    // so further scroll events during the request do nothing.
                    if (!isLastPage && isclick)
                    {
                        pullToRefreshListView.showFootView();
                        isclick=false;
                        // page advances before the request; if it fails, onSearchFailed steps it
                        // back, so a failed page 2 leaves page at 1 for the next try.
                        page++;
                        doSearch();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh starts again from page 1; performlist is cleared and isLastPage reset
                // only when that reply arrives.
                isclick=false;
                page = 1;
                doSearch();

            }
        });
        vSearch =findViewById(R.id.ll_search);

        delete_iv = (ImageView) findViewById(R.id.delete_iv);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_search.setVisibility(View.VISIBLE);
        btnBack = (ImageView) findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Tools.closeKeybord(vSearch, PerformSearchResultActivity.this);
                PerformSearchResultActivity.this.finish();
            }
        });

        vSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Tools.closeKeybord(vSearch, PerformSearchResultActivity.this);
            }
        });

        txt_search.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new query from the button resets to page 1, so its reply replaces the list
                // instead of appending.
                page=1;
                doSearch();
            }
        });
        Intent intent = getIntent();
        // Runs after the keyword search above has already built its request, so when both extras
        // are valid the box shows the TITLE_NAME text while the first request used the keyword.
        if (intent.hasExtra("android.intent.extra.TITLE_NAME")) {
            String tips = getResources().getString(R.string.goodslist_please_input_keyword);
            String keyword = intent.getStringExtra("android.intent.extra.TITLE_NAME");
            if (!(tips.equals(keyword) || TextUtils.isEmpty(keyword))) {
                etSearch.setText(keyword);
                etSearch.setSelection(keyword.length());
            }
        }
        // First state of the clear icon; the TextWatcher below is attached later and misses the
        // setText calls above.
        String string = etSearch.getText().toString().trim();
        if (!StringUtils.isEmpty(string)&&string.length()>0)
        {
            delete_iv.setVisibility(View.VISIBLE);
        } else {
            delete_iv.setVisibility(View.GONE);
        }

        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String string = etSearch.getText().toString().trim();
                if (!StringUtils.isEmpty(string)&&string.length()>0)
                {
                    delete_iv.setVisibility(View.VISIBLE);
                } else {
                    delete_iv.setVisibility(View.GONE);
                }
            }
        });

        delete_iv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                etSearch.setText("");
            }
        });
        DataBaseManager.queryGoodsListSearchHistory();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action restarts at page 1 and returns true to consume the
                // event; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page=1;
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        Tools.collectMamaMallPageStringData(getApplicationContext(), "search|null");
    }

    @Override
    protected void initViews()
    {

    }

    @Override
    public void onStart(int type)
    {
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result)
    {
        dismissLoading(this);
        switch (type)
        {
            case GET_SEARCH_LIST:
                try
                {
                    // Taps and paging are re-enabled and the refresh indicator stopped before
                    // parsing, so a malformed reply does not leave them blocked.
                    isclick=true;
                    pullToRefreshListView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    JSONArray data=json.optJSONArray("data");
                    // Clearing depends on the page sent with this request, not the current page
                    // field; a refresh reply carries "1" and so replaces the list.
                    if("1".equals(params.get("page")))
                    {
                        performlist.clear();
                        isLastPage = false;
                    }
                    if (data != null)
                    {
                        for(int i = 0; i < data.length();i++)
                        {
                            JSONObject object = data.optJSONObject(i);
                            // optString returns an empty string for a missing field, so no bean
                            // field is left null; a null entry in data throws and goes to
                            // onSearchFailed.
                            PerformBean performBean=new PerformBean();
                            performBean.id = object.optString("id");
                            performBean.city_id = object.optString("city_id");
                            performBean.e_ticket = object.optString("e_ticket");
                            performBean.low_price = object.optString("low_price");
                            performBean.high_price = object.optString("high_price");
                            performBean.venue_id = object.optString("venue_id");
                            performBean.show_id = object.optString("show_id");
                            performBean.pic = object.optString("pic");
                            performBean.schedular_name = object.optString("schedular_name");
                            performBean.show_time = object.optString("show_time");
                            performBean.sell_status = object.optString("sell_status");
                            performBean.city_name = object.optString("city_name");
                            performBean.venue_name = object.optString("venue_name");
                            performlist.add(performBean);
                        }
                        // With 45 matches and pageSize 20, page 3 returns 5 rows and sets
                        // isLastPage; with exactly 40, page 3 returns 0 rows and ends paging then.
                        if (data.length() < pageSize)
                        {
                            isLastPage = true;
                        }
                        if(performlist!=null)
                        {
                            // Shows the count of rows loaded so far, not a server total, followed
                            // by a fixed suffix.
                            resulttextView.setText(performlist.size()+"\u4e2a\u641c\u7d22\u7ed3\u679c");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // A null data array on page 1 also lands in the empty view, because the list
                    // was cleared above; on later pages the current list stays.
                    if (performlist != null && performlist.size() > 0)
                    {
                        clickScreenToReload.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty();
                        pullToRefreshListView.setVisibility(View.GONE);
                        // Tapping the empty view repeats the text box query from page 1.
                        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload()
                        {

                            @Override
                            public void OnReloadClick(View view)
                            {
                                page = 1;
                                doSearch();
                            }
                        });
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onSearchFailed();
                }
                break;

        }
    }

    /**
     * Stores the city name in history and searches page 1, but doSearch takes its query from
     * etSearch, so the city name is not sent as key_like.
     */
    public void setData(Cityinfo cityinfo)
    {
        DataBaseManager.insertGoodsListSearchHistory(cityinfo.city_name);

        page = 1;
        doSearch();

    }

    @Override
    public void onFault(int type, String url, String result)
    {
        dismissLoading(this);
        // Only search failures are handled here; a failed city request just closes the dialog.
        if (type == GET_SEARCH_LIST)
        {
            onSearchFailed();
        }
    }

    /**
     * Shared failure path for network faults and parse errors. It re-enables paging and taps and
     * rolls back the page the scroll listener advanced. It shows the reload view only when no rows
     * are loaded, so a filled list stays on screen.
     */
    private void onSearchFailed()
    {
        isclick = true;
        pullToRefreshListView.onRefreshComplete();
        if (page > 1)
        {
            page--;
        }
        if (performlist.isEmpty())
        {
            clickScreenToReload.setVisibility(View.VISIBLE);
            clickScreenToReload.setloadEmpty();
            pullToRefreshListView.setVisibility(View.GONE);
            clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload()
            {
                @Override
                public void OnReloadClick(View view)
                {
                    page = 1;
                    doSearch();
                }
            });
        }
    }

    /**
     * Builds the request from the current box text and page. key_like is added only for non-empty
     * text, then page, page_size and the token follow; LinkedHashMap keeps that order.
     */
    private void doSearch()
    {
        // Not trimmed here, so surrounding spaces are both sent and stored in history.
        String key = etSearch.getText().toString();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (!(StringUtils.isEmpty(key)))
        {
            // Runs on every call with a non-empty key, next-page loads included, so paging stores
            // the same text again.
            DataBaseManager.insertGoodsListSearchHistory(key);
            params.put("key_like", key);
        }
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        Tools.putToken(params, this);
        String url = Define.host + "/Show/getSearchShowList";
        executorService.execute(new LmbRequestRunabel(this, GET_SEARCH_LIST, url, params, this));
    }

    @Override
    public void onBackPressed()
    {
        // The keyboard is closed after super.onBackPressed finishes the activity.
        super.onBackPressed();
        Tools.closeKeybord(vSearch, PerformSearchResultActivity.this);
    }
}
