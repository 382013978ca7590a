/*
 * Shows the search entry screen: a text box, a row of hot keyword chips fetched from the server,
 * and a list of stored search history below them. One ListView carries the keyword section as its
 * header and the clear-history strip as its footer. Its rows come from arraylist, which
 * HistoryAdapter renders and getHistory refills from DataBaseManager on every resume. Typing,
 * tapping a history row and tapping a chip all end in doSearch, which only hands the keyword to
 * PerformSearchResultActivity. That screen runs the query and stores it in history, so the keyword
 * appears here once this screen resumes.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.HistoryAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearchBoxHot;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PerformSearchActivity extends BaseActivity implements LmbRequestCallBack
{

    private static final String TAG = "PerformSearchActivity";
    private EditText etSearch;
    private ImageView btnBack;
    private TextView txt_search;
    private View vSearch;
    HistoryAdapter adapter;
    /**
     * Backing list shared with HistoryAdapter; getHistory clears and refills this same instance,
     * so the adapter is notified after each change rather than given a new list.
     */
    private ArrayList<String> arraylist = new ArrayList<String>();
    ListView listView1;

    private FlowLayout keywordFlowLayout;
    private KeywordSearchBoxHot box;
    /**
     * Request type passed to LmbRequestRunabel and matched again in onSuccess to route the hot
     * keyword reply.
     */
    private static final int GET_SEARCH = 1;
    private ImageView delete_iv;
    /**
     * The footer view of this screen, which clears the history.
     */
    public LinearLayout deletelayout;
    private RelativeLayout rl_history;
    private RelativeLayout rl_keyword;
    View footview;
    View searhheadview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = TAG;
        setContentView(R.layout.search);

        searhheadview = getLayoutInflater().inflate(R.layout.searchhead, null);
        footview = getLayoutInflater().inflate(R.layout.searchfoot, null);

        // Starts the hot keyword request; onSuccess then either adds chips to keywordFlowLayout or
        // hides rl_keyword.
        getKeyWord();
        listView1 = (ListView) this.findViewById(R.id.listView1);
        // Header and footer are added before setAdapter, so the header sits at position 0 and the
        // footer at position arraylist.size() + 1.
        listView1.addHeaderView(searhheadview);
        listView1.addFooterView(footview);
        adapter = new HistoryAdapter(arraylist, this);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position 0 is the header view
                if (position != 0 && position - 1 < arraylist.size())
                {
                    // The upper bound skips the footer: with three history rows the footer is at
                    // position 4, and 4 - 1 = 3 is not below 3, so tapping it starts no search.
                    doSearch(arraylist.get(position - 1));
                }
            }
        });

        vSearch =  findViewById(R.id.ll_search);

        keywordFlowLayout = (FlowLayout) searhheadview.findViewById(R.id.flow_keyword);
        etSearch = (EditText) findViewById(R.id.search_content_et);
        delete_iv = (ImageView) findViewById(R.id.delete_iv);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_search.setVisibility(View.VISIBLE);
        rl_history = (RelativeLayout) searhheadview.findViewById(R.id.rl_history);
        rl_keyword = (RelativeLayout) searhheadview.findViewById(R.id.rl_keyword);
        btnBack = (ImageView) findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Tools.closeKeybord(vSearch, PerformSearchActivity.this);
                PerformSearchActivity.this.finish();
            }
        });

        deletelayout = (LinearLayout) footview.findViewById(R.id.deletelayout);
        // This wipes stored history, reloads the emptied list and hides the history header and
        // footer.
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DataBaseManager.clearGoodsListSearchHistory();
                getHistory();
                rl_history.setVisibility(View.GONE);
                deletelayout.setVisibility(View.GONE);
            }
        });

        // Same steps as the iv_clear handler, so either control empties the stored history and
        // hides the history header and footer.
        deletelayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DataBaseManager.clearGoodsListSearchHistory();
                getHistory();
                rl_history.setVisibility(View.GONE);
                deletelayout.setVisibility(View.GONE);
            }
        });

        vSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Tools.closeKeybord(vSearch, PerformSearchActivity.this);
            }
        });

        txt_search.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // The trimmed text is passed even when empty; the result screen then gets an empty
                // keyword and searches without a key_like filter.
                String string = etSearch.getText().toString().trim();
                doSearch(string);
            }
        });

        Intent intent = getIntent();
        // Prefills the box from the TITLE_NAME extra unless it is empty or equals the input prompt
        // string, so the prompt text is never used as a query; the cursor is placed at its end.
        if (intent.hasExtra("android.intent.extra.TITLE_NAME")) {
            String tips = getResources().getString(R.string.goodslist_please_input_keyword);
            String keyword = intent.getStringExtra("android.intent.extra.TITLE_NAME");
            if (!(tips.equals(keyword) || TextUtils.isEmpty(keyword))) {
                etSearch.setText(keyword);
                etSearch.setSelection(keyword.length());
            }
        }
        // Sets the clear icon's first state for any prefilled text, because the TextWatcher below
        // is attached afterwards and does not see the setText above.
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
                // Whitespace-only text is empty after trim, so the icon hides for it too.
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
                // Clearing the text fires afterTextChanged, which hides delete_iv again.
                etSearch.setText("");
            }
        });
        Tools.collectMamaMallPageStringData(getApplicationContext(), "search|null");
    }

    @Override
    protected void initViews()
    {

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so keywords stored by the
        // result screen show up when the user comes back.
        getHistory();
    }
    /**
     * Fills arraylist from stored history, shows or hides the history header and clear footer to
     * match, and notifies the adapter in both branches.
     */
    private void getHistory()
    {
        List<String> queryData = DataBaseManager.queryGoodsListSearchHistory();
        arraylist.clear();
        if (queryData != null && !queryData.isEmpty())
        {
            // show at most 20 history entries
            if (queryData.size() > 20)
            {
                // Keeps the first 20 entries in the order the query returns them; with 25 stored
                // rows, rows 21 to 25 are not shown.
                queryData = queryData.subList(0, 20);
            }
            for (String nlmbHistory : queryData)
            {
                arraylist.add(nlmbHistory);
            }
            rl_history.setVisibility(View.VISIBLE);
            deletelayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        else {
            // Still notifies here so rows shown before a clear disappear, since arraylist was
            // emptied above.
            adapter.notifyDataSetChanged();
            rl_history.setVisibility(View.GONE);
            deletelayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends only the token parameters to /Show/getKeyList on executorService; LmbRequestRunabel
     * reports back through onStart, onSuccess and onFault with type GET_SEARCH.
     */
    private void getKeyWord()
    {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        Tools.putToken(params, this);
        String url = Define.host + "/Show/getKeyList";
        executorService.execute(new LmbRequestRunabel(this, GET_SEARCH, url, params, this));
    }

    @Override
    public void onStart(int type)
    {
        // Each request start shows the loading dialog; onSuccess and onFault both dismiss it.
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result)
    {
        dismissLoading(this);
        switch (type)
        {
            case GET_SEARCH:
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects data[0].hot_word as one comma-separated string. For example, "a,b,c"
                    // gives three chips, and entries are not trimmed. A missing data array throws,
                    // and the catch below hides the keyword section.
                    String keywords = jsonObject.optJSONArray("data").optJSONObject(0).optString("hot_word");
                    String[] keyword = keywords.split(",");
                    if (!TextUtils.isEmpty(keywords) && keyword != null && keyword.length > 0)
                    {
                        for (int i = 0; i < keyword.length; i++)
                        {
                            // Each keyword gets its own inflated chip, added to the flow layout in
                            // server order.
                            View view = getLayoutInflater().inflate(R.layout.seachhotitem, null);
                            final TextView itTextView = (TextView) view.findViewById(R.id.textView1);
                            itTextView.setText(keyword[i]);
                            view.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // The chip's text is trimmed at tap time, so the entry " b"
                                    // from "a, b" is searched as "b".
                                    doSearch(itTextView.getText().toString().trim());
                                }
                            });
                            keywordFlowLayout.addView(view);
                        }
                    } else {
                        // An empty hot_word string splits into one empty element, so the isEmpty
                        // check, not the array length, is what sends this case here.
                        rl_keyword.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    rl_keyword.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onFault(int type, String url, String result)
    {
        // A failed keyword request only closes the dialog; the keyword header stays visible with
        // no chips.
        dismissLoading(this);
    }

    /**
     * Passes the keyword to PerformSearchResultActivity in the "keyword" extra; nothing is stored
     * in history here.
     */
    private void doSearch(String string)
    {
        Intent intent = new Intent(this, PerformSearchResultActivity.class);
        intent.putExtra("keyword", string);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // The keyboard is closed after super.onBackPressed, which finishes the activity.
        super.onBackPressed();
        Tools.closeKeybord(vSearch, PerformSearchActivity.this);
    }
}
