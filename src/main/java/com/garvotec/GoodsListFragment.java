/*
 * Shows a filtered goods list in rows of two goods, loaded page by page. doBackgroundLoad copies
 * the query from an Action into fields and fetches page 1. For an Action without a From value, it
 * also stores a GoodsListCondition back into that Action. onCreateViewCompletely builds the list
 * from its result argument, and its adapter callback fetches later pages with the same fields.
 * onResultIsNull shows an empty page instead. Both view paths broadcast the stored condition under
 * the GetGoodsListCondition action.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsListDataHolder;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListAttrChoice;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选后列表
 */
public class GoodsListFragment
  extends BaseLoadFragment
{
  /**
   * The query fields are filled from the Action in doBackgroundLoad and read again by every later
   * page load in onLoad, so all pages use the same filters.
   */
  private ArrayList<GoodsListAttrChoice> attrChoices;
  private String brandId;
  private String cid;
  private String from;
  private boolean isVirtualGoods;
  private String keyword;
  private GenericAutoRefreshAdapter mAdapter;
  /**
   * One image options object, built once and handed to every row holder.
   */
  private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
  /**
   * Sent as the only parameter when the Action has no only key.
   */
  private String onlyGoods = "0";
  private String order;
  private String orderby;
  
  protected Serializable doBackgroundLoad(Serializable serializable)
    throws Exception
  {
    // Each key is optional. A missing key leaves its field as it was: null at first, or "0" for
    // onlyGoods.
    Action action = (Action)serializable;
    Object value = action.get("only");
    if (value != null) {
      this.onlyGoods = ((String)value);
    }
    value = action.get("id");
    if (value != null) {
      this.cid = ((String)value);
    }
    value = action.get("AttrChoice");
    if (value != null) {
      this.attrChoices = ((ArrayList)value);
    }
    value = action.get("order");
    if (value != null)
    {
      // orderby is read only together with order. Without an order key, both stay unchanged.
      this.order = ((String)value);
      this.orderby = ((String)action.get("orderby"));
    }
    value = action.get("keyword");
    if (value != null) {
      this.keyword = ((String)value);
    }
    value = action.get("isVirtualGoods");
    // The instanceof check makes a missing or non-Boolean value leave isVirtualGoods unchanged,
    // which is false at first.
    if ((value instanceof Boolean)) {
      this.isVirtualGoods = ((Boolean)value).booleanValue();
    }
    value = action.get("From");
    // Without From, the filter condition for this cid, keyword and goods type is fetched and
    // stored in the Action, where the view callbacks read it later. With From, no condition is
    // stored and the brandId filter is read instead.
    if (value == null)
    {
      GoodsListCondition condition = MallNetManager.loadGoodsListCondition(getActivity(), this.cid, this.keyword, this.isVirtualGoods);
      action.put("GoodsListCondition", condition);
    }
    else
    {
      this.from = ((String)value);
      this.brandId = ((String)action.get("brandId"));
    }
    // Always requests page "1". Later pages come from the adapter's onLoad with its own page
    // number.
    return MallNetManager.loadGoodsList(getActivity(), this.cid, "1", this.order, this.orderby, this.onlyGoods, this.attrChoices, this.keyword, this.isVirtualGoods, this.from, this.brandId);
  }
  
  protected void onResultIsNull(LinearLayout parent)
  {
    // The empty page fills the parent. Its button and text are hidden so that only the
    // empty-result image shows.
    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
    parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    emptyView.setVisibility(View.VISIBLE);
    ((ImageView)emptyView.findViewById(R.id.error_page_iv)).setBackgroundResource(R.drawable.lmall_error_null_bg);
    Button showButton = (Button)emptyView.findViewById(R.id.show_btn);
    showButton.setVisibility(View.GONE);
    // Looked up through parent, which also searches the emptyView just added to it.
    TextView showTextView = (TextView)parent.findViewById(R.id.error_show_tv);
    showTextView.setVisibility(View.GONE);
    // The condition is still broadcast when the result is empty. It is null when the Action
    // carried a From value, because doBackgroundLoad stored none in that case.
    GoodsListCondition condition = (GoodsListCondition)((Action)getSerializable()).get("GoodsListCondition");
    Intent conditionIntent = new Intent("android.intent.action.GetGoodsListCondition");
    conditionIntent.putExtra("GoodsListCondition", condition);
    getActivity().sendBroadcast(conditionIntent);
  }
  
  protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    CrashHandler.current_classname = "GoodsListFragment";
    GoodsListCondition condition = (GoodsListCondition)((Action)getSerializable()).get("GoodsListCondition");
    ArrayList<GoodsListInfo> infos = (ArrayList<GoodsListInfo>)result;
    View view = inflater.inflate(R.layout.lmall_goodslist, null);
    final LMListView listView = (LMListView)view.findViewById(R.id.listView);
    // onLoad fetches pages beyond the first. onSuccess then decides from the goods count whether
    // more pages remain.
    this.mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback()
    {
      public List<DataHolder> onLoad(int page, int type)
        throws Exception
      {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        ArrayList<GoodsListInfo> loaded = MallNetManager.loadGoodsList(GoodsListFragment.this.getActivity(), GoodsListFragment.this.cid, String.valueOf(page), GoodsListFragment.this.order, GoodsListFragment.this.orderby, GoodsListFragment.this.onlyGoods, GoodsListFragment.this.attrChoices, GoodsListFragment.this.keyword, GoodsListFragment.this.isVirtualGoods, GoodsListFragment.this.from, GoodsListFragment.this.brandId);
        // A null or empty page yields no holders, which onSuccess treats as the end of the list.
        if ((loaded == null) || (loaded.isEmpty())) {
          return holders;
        }
        int size = loaded.size();
        ArrayList<GoodsListInfo> pair = null;
        // two goods per row
        for (int j = 0; j < size; j++)
        {
          // A new pair starts at each even index, and a holder is added when the pair is full or
          // at the last item. For 5 goods this gives [0,1], [2,3], then [4] alone: 3 holders.
          if (j % 2 == 0) {
            pair = new ArrayList<GoodsListInfo>();
          }
          pair.add(loaded.get(j));
          if (((pair == null) || (pair.size() != 2)) && (j != size - 1)) {
            continue;
          }
          holders.add(new GoodsListDataHolder(pair, GoodsListFragment.this.mDefalutImageOptions, GoodsListFragment.this.order));
        }
        return holders;
      }
    })
    {
      protected void onBeforeLoad(int type) {}
      
      protected void onFailure(int type)
      {
        // Only load type 1 gets the retry footer; any other failure type changes nothing here.
        if (type == 1) {
          listView.showFootViewRetryLoad(GoodsListFragment.this.mAdapter);
        }
      }
      
      protected void onSuccess(int type, int resultCount, List<DataHolder> holders)
      {
        if ((holders == null) || (holders.isEmpty()))
        {
          GoodsListFragment.this.mAdapter.setNoMore(true);
          listView.showFootViewWhenNoMore();
          return;
        }
        // Holders carry pairs, so goods are counted one by one: 10 full pairs make 20.
        int count = 0;
        for (DataHolder holder : holders) {
          count += ((ArrayList)holder.getData()).size();
        }
        // Fewer than 20 goods, the page size given to bindLazyLoading, ends paging. For example, 9
        // pairs plus a single make 19, so no more pages are requested.
        if (count < 20)
        {
          GoodsListFragment.this.mAdapter.setNoMore(true);
          listView.showFootViewWhenNoMore();
          return;
        }
        GoodsListFragment.this.mAdapter.setNoMore(false);
        listView.showFootView();
      }
    };
    // 20 is the page size that onSuccess compares against.
    this.mAdapter.bindLazyLoading(listView, 20, PullToRefreshBase.Mode.DISABLED);
    List<DataHolder> holders = new ArrayList<DataHolder>();
    // With no initial goods, no holders are added and the adapter is never set on the list.
    if ((infos != null) && (!infos.isEmpty()))
    {
      // size counts goods, not rows.
      int size = infos.size();
      ArrayList<GoodsListInfo> pair = null;
      for (int k = 0; k < size; k++)
      {
        if (k % 2 == 0) {
          pair = new ArrayList<GoodsListInfo>();
        }
        pair.add(infos.get(k));
        if (((pair != null) && (pair.size() == 2)) || (k == size - 1)) {
          holders.add(new GoodsListDataHolder(pair, this.mDefalutImageOptions, this.order));
        }
      }
      this.mAdapter.addDataHolders(holders);
      listView.setAdapter(this.mAdapter);
      // Marks page 1 as loaded, because the first page was supplied as result rather than fetched
      // by onLoad.
      this.mAdapter.setPage(1);
      // Under 6 goods the no-more footer is hidden, 6 to 19 show it, and 20 or more leave paging
      // on. For example, 4 goods hide it and 12 show it.
      if (size < 6)
      {
        this.mAdapter.setNoMore(true);
        listView.hideFootViewWhenNoMore();
      }
      else if ((size >= 6) && (size < 20))
      {
        this.mAdapter.setNoMore(true);
        listView.showFootViewWhenNoMore();
      }
    }
    // The condition is broadcast after the list is built, whatever the result held.
    Intent conditionIntent = new Intent("android.intent.action.GetGoodsListCondition");
    conditionIntent.putExtra("GoodsListCondition", condition);
    getActivity().sendBroadcast(conditionIntent);
    return view;
  }
}
