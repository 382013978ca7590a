/*
 * Shows one special sale's goods as a paged list, with a floating sort and filter bar and a
 * slide-up attribute filter sheet. onCreate wires the views and starts two background loads: one
 * for the goods, one for the filter conditions. Sort, stock and filter choices go into shared
 * fields (page, onlyGoods, sortSelectionId) and the goods request reads them. Each choice resets
 * page to 1 and reloads. Scrolling to the last item raises page and appends the next batch.
 * Results merge into mDetailList, mRecommendDatas and mDataMap on the UI thread, and
 * SpecialDetailAdapter draws from them.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.DetailItem;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.RecommendItem;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.SpecialBrands;
import com.lanravo.mallLib.MaMaHelp.domain.SpecialCondition;
import com.lanravo.mallLib.MaMaHelp.domain.SpecialCoupons;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.SpecialDetailAdapter;
import com.lanravo.mallLib.utils.AnalyticsEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own list for last-item and scroll events. Those events drive paging and show or
 * hide the floating filter bar.
 */
public class SpecialListActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener, android.widget.AbsListView.OnScrollListener {
 @Override
 @SuppressLint("NewApi")
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.lmall_activity_special_list);
  mListView = (LMListView) this.findViewById(R.id.listView);
  view_filter = findViewById(R.id.view_filter);
  rl_only_layout = (RelativeLayout) findViewById(R.id.rl_only_layout);
  iv_only_goods = (ImageView) findViewById(R.id.iv_only_goods);
  txt_only_goods = (TextView) findViewById(R.id.txt_only_goods);
  filter_textView = (TextView) findViewById(R.id.filter_textView);
  price_text = (TextView) findViewById(R.id.price_text);
  filter_price = (RelativeLayout) findViewById(R.id.filter_price);
  filter_icon1 = (ImageView) findViewById(R.id.icon1);
  filter_text = (TextView) findViewById(R.id.filter_text);
  filter_icon2 = (ImageView) findViewById(R.id.icon2);
  filter_filter = (RelativeLayout) findViewById(R.id.filter_filter);
  ivStyle = (ImageView) findViewById(R.id.iv_style);
  filter_style = (RelativeLayout) findViewById(R.id.filter_style);
  // One MyFilterListener serves the floating bar here. A second one goes to the adapter when it is
  // built, so both bars run the same sort and reload logic.
  mFilterListener = new MyFilterListener();
  filterOnClickListener();
  mListView.setOnLastItemVisibleListener(this);
  mListView.setOnScrollListener(this);
  // Paging is driven only by onLastItemVisible, so pull-to-refresh is turned off.
  mListView.setPullToRefreshEnabled(false);

  sortDetail = (ViewGroup) findViewById(R.id.sortDetail);
  selectedView = (ViewGroup) findViewById(R.id.selectedView);
  ivSpOnlyGoods = (ImageView) findViewById(R.id.ivSpOnlyGoods);
  // Returning true consumes every touch on the sheet's content, so taps inside it never reach the
  // click listener on sortDetail that closes the sheet.
  selectedView.setOnTouchListener(new View.OnTouchListener() {

   @Override
   public boolean onTouch(View v, MotionEvent event) {
    return true;
   }

  });
  // sortDetail is the dimmed full-screen layer behind the sheet. Tapping anywhere on it outside
  // the content slides the sheet away.
  sortDetail.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    sortDetail.startAnimation(translateAnimationClose);
   }

  });
  sortConfirm = (ViewGroup) findViewById(R.id.sortConfirm);
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
   sortDetail.setLayerType(View.LAYER_TYPE_NONE, null);
  }
  sortList = (ViewGroup) findViewById(R.id.sortList);
  selected = (TextView) findViewById(R.id.selected);
  ViewGroup.LayoutParams vp = sortList.getLayoutParams();
  if (vp != null) {
   // Caps the sheet's list area at half of mScreenHeight, which comes from the base activity.
   vp.height = mScreenHeight / 2;
   sortList.setPadding(0, 0, 0, 2);
  }
  btnSortConfirm = findViewById(R.id.btnSortConfirm);
  // Confirm commits the staged attribute choices to the maps the request reads. putAll only adds
  // or overwrites, so a committed key that is absent from the staged maps stays in force.
  btnSortConfirm.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    sortSelection.putAll(sortSelectionAttr);
    sortSelectionName.putAll(sortSelectionNameAttr);
    sortSelectionId.putAll(sortSelectionIdAttr);
    StringBuffer sb = new StringBuffer();
    // Rebuilds the summary line from every committed name, each followed by four spaces, in
    // HashMap key order.
    for (String k : sortSelectionName.keySet()) {
     sb.append(sortSelectionName.get(k));
     sb.append("    ");
    }
    selected.setText(sb.toString());

    // 统计
    // 筛选
    AnalyticsEvent.mallSpecialSellingTopFilter(SpecialListActivity.this, 9);
    // 分页置为1，重新请求
    page = 1;
    new GetSpecialListTask(SpecialListActivity.this).execute();
    sortDetail.startAnimation(translateAnimationClose);
   }
  });

  btnReset = findViewById(R.id.btnReset);
  sort_left = (ListView) findViewById(R.id.sort_left);
  sort_right = (ListView) findViewById(R.id.sort_right);
  // Slides the sheet up from one full height of itself below its final place to that place, in 300
  // ms.
  translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
    0.0f);
  translateAnimation.setDuration(300);
  // The animating flag blocks the back and close handlers from starting a second animation midway.
  // The dim background is applied only once the slide has finished.
  translateAnimation.setAnimationListener(new Animation.AnimationListener() {

   @Override
   public void onAnimationStart(Animation animation) {
    animating = true;
    sortDetail.setBackgroundColor(Color.parseColor("#00000000"));
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
    animating = false;
    sortDetail.setBackgroundColor(Color.parseColor("#88000000"));
   }
  });
  // A non-null pushtype makes the back actions return to MallMainActivity instead of just
  // finishing.
  if (getIntent().getStringExtra("pushtype") != null) {
   pushtype = getIntent().getStringExtra("pushtype");
  }
  // Reverse of translateAnimation: slides the sheet down by its own height over 500 ms, then hides
  // it when it ends.
  translateAnimationClose = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
  translateAnimationClose.setDuration(500);
  translateAnimationClose.setAnimationListener(new Animation.AnimationListener() {
   @Override
   public void onAnimationStart(Animation animation) {
    animating = true;
    // 动画开始背景透明
    sortDetail.setBackgroundColor(Color.parseColor("#00000000"));
   }

   @Override
   public void onAnimationRepeat(Animation animation) {

   }

   @Override
   public void onAnimationEnd(Animation animation) {
    animating = false;
    sortDetail.setVisibility(View.GONE);
    // 判断属性筛选条件是否选择
    if (conditionItem != null) {
     SpecialCondition.Data data = conditionItem.data;
     if (data != null) {
      List<SpecialCondition.Attr> attrList = data.attr;
      if (attrList != null && attrList.size() > 0) {
       for (SpecialCondition.Attr attr : attrList) {
        attrChecked = sortSelection.containsKey(attr.key);
        if (attrChecked) {
         break;
        }
       }
      }
      mDataMap.put("attrChecked", attrChecked);
      notifySelection(false);
     }
    }
   }
  });
  // Only flips the stock toggle inside the sheet. The new onlyGoods value is sent with the next
  // request, which Confirm or Reset triggers.
  ivSpOnlyGoods.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    if (onlyGoods.equals("1")) {
     ivSpOnlyGoods.setBackgroundResource(R.drawable.lmall_off);
     onlyGoods = "0";
    } else {
     ivSpOnlyGoods.setBackgroundResource(R.drawable.lmall_on);
     onlyGoods = "1";
    }
   }
  });
  // Reset clears the stock toggle and every attribute key from both the committed and the staged
  // maps. The order and orderby keys in sortSelectionId are left alone, so the current sort stays.
  // Without a loaded conditionItem nothing past the toggle runs.
  btnReset.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    ivSpOnlyGoods.setBackgroundResource(R.drawable.lmall_off);
    onlyGoods = "0";
    if (conditionItem != null) {
     SpecialCondition.Data data = conditionItem.data;
     if (data != null) {
      List<SpecialCondition.Attr> attrList = data.attr;
      if (attrList != null) {
       for (SpecialCondition.Attr attr : attrList) {
        if (attr != null) {
         sortSelection.remove(attr.key);
         sortSelectionName.remove(attr.key);
         sortSelectionId.remove(attr.key);
         sortSelectionAttr.remove(attr.key);
         sortSelectionNameAttr.remove(attr.key);
         sortSelectionIdAttr.remove(attr.key);
        }
       }
       Adapter adapter = sort_right.getAdapter();
       if (adapter != null && adapter instanceof RightFilterAdapter) {
        RightFilterAdapter rightAdapter = (RightFilterAdapter) adapter;
        // -1 matches no row, so every option on the right shows as unchecked.
        rightAdapter.setSelection(-1);
        rightAdapter.notifyDataSetChanged();
       }

       // Re-clicking the first left row rebuilds the right list from the now empty sortSelection,
       // so it also opens with nothing checked.
       sort_left.performItemClick(sort_left, 0, 0);// 选中左侧第一行
       selected.setText(null);
       // 分页置为1，重新请求
       page = 1;
       new GetSpecialListTask(SpecialListActivity.this).execute();
       sortDetail.startAnimation(translateAnimationClose);
      }
     }
    }
   }
  });

  loading = (ViewGroup) findViewById(R.id.init_progress_ll);
  loading.setVisibility(View.VISIBLE);
  View backBtn = findViewById(R.id.back_button);
  backBtn.setOnClickListener(new View.OnClickListener() {
   public void onClick(View v) {
    // Same rule as onBackPressed, so the on-screen back button and the system back key behave
    // alike.
    if (SpecialListActivity.this.getIntent().getStringExtra("ref") != null || pushtype != null) {
     // 返回首页
     SpecialListActivity.this.startActivity(new Intent(SpecialListActivity.this, MallMainActivity.class));
     SpecialListActivity.this.finish();
    } else {
     // 如不需要跳回首页又不是从push进入
     if (!animating && sortDetail != null && sortDetail.getVisibility() == View.VISIBLE) {
      sortDetail.startAnimation(translateAnimationClose);
     } else {
      SpecialListActivity.this.finish();
     }
    }
   }
  });
  empty = findViewById(R.id.emptyView);
  mListView.setEmptyView(empty);
  specialList = findViewById(R.id.specialList);
  title_tv = (TextView) findViewById(R.id.txt_title_text);
  title_tv.setText("");
  Intent intent = getIntent();
  if (null != intent) {
   // The shown id is the one the requests send. A "normalid" extra, when present, replaces it
   // below.
   id = intent.getStringExtra(EXTRA_NAME_ID);
   String title = intent.getStringExtra(EXTRA_NAME_TITLE);
   // Start and sold-out state default to started and not sold out. They reach the adapter only
   // through mDataMap.
   boolean isStarted = intent.getBooleanExtra(EXTRA_IS_START, true);
   boolean isSoldOut = intent.getBooleanExtra(EXTRA_IS_SOLD_OUT, false);
   mDataMap.put("isStarted", isStarted);
   mDataMap.put("isSoldOut", isSoldOut);
   title_tv.setText(title);

   if (null != intent.getExtras()) {
    mallrefer = intent.getStringExtra("mallrefer");
    isFromSign = intent.getStringExtra("isFromSign");
   }
   if (intent.getStringExtra("normalid") != null) {

    id = intent.getStringExtra("normalid");

   }
  }
  // The two loads run side by side. The filter button does nothing until GetConditionTask has
  // stored conditionItem.
  new GetSpecialListTask(this).execute();
  new GetConditionTask(this).execute();

 }

 /**
  * Wires the floating bar. Each handler updates only its own look and then hands the change to
  * mFilterListener, which updates the adapter's state and reloads from page 1.
  */
 private void filterOnClickListener() {
  rl_only_layout.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    page = 1;
    // Flips the local isOnly flag, which is separate from onlyGoods. onYouHuoCheckChanged then
    // sets onlyGoods to "1" or "0" from it.
    isOnly = !isOnly;
    iv_only_goods.setImageResource(isOnly ? R.drawable.lmall_special_radio_cheked : R.drawable.lmall_special_radio_de);
    txt_only_goods.setTextColor(getResources().getColor(isOnly ? R.color.lmall_fense : R.color.lmall_special));
    mFilterListener.onYouHuoCheckChanged(isOnly);
   }
  });
  filter_textView.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    // Sales and price sorting exclude each other. Choosing sales clears the price flag, and the
    // next price tap starts again from ascending.
    isPriceDown = false;
    isSaleDown = !isSaleDown;
    if (isSaleDown) {
     filter_textView.setTextColor(getResources().getColor(R.color.lmall_fense));
     price_text.setTextColor(getResources().getColor(R.color.lmall_special));
     filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
    } else {
     filter_textView.setTextColor(getResources().getColor(R.color.lmall_special));
     price_text.setTextColor(getResources().getColor(R.color.lmall_special));
     filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
    }
    mFilterListener.onSaleDownChanged(isSaleDown);
   }
  });
  filter_price.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    // Each tap flips between descending and ascending. The first tap after load gives descending,
    // since isPriceDown starts false.
    isPriceDown = !isPriceDown;
    isSaleDown = false;
    filter_textView.setTextColor(getResources().getColor(R.color.lmall_special));
    price_text.setTextColor(getResources().getColor(R.color.lmall_fense));
    filter_icon1.setImageResource(isPriceDown ? R.drawable.lmall_special_price_down : R.drawable.lmall_special_price_up);
    mFilterListener.onPriceDown(isPriceDown);
   }
  });
  filter_filter.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    mFilterListener.onFilterLayoutClick();
   }
  });
  filter_style.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    // Switches the adapter between list and big-image layout and swaps the icon.
    // notifySelection(true) then keeps the same goods near the top after the change.
    if (mAdapter != null) {
     mAdapter.isListOrBigImgSwitch();
     ivStyle.setImageResource(mAdapter.getIsListOrBigImg() ? R.drawable.lmall_special_list_img : R.drawable.lmall_special_big_img);
     mAdapter.setIsListOrBigImg(mAdapter.getIsListOrBigImg());
     notifySelection(true);
    }
   }
  });
 }

 /** 已选中的筛选条件 */
 private TextView selected;
 /** 排序动画 */
 TranslateAnimation translateAnimation;
 /**
  * Plays when the sheet closes. Its end handler hides sortDetail and refreshes the attribute
  * highlight.
  */
 TranslateAnimation translateAnimationClose;
 private ViewGroup sortDetail;
 private View selectedView;
 private ImageView ivSpOnlyGoods;
 /**
  * 确定、重置按钮
  */
 private View btnSortConfirm;
 private View btnReset;
 /** 排序已选中项目容器 */
 private ViewGroup sortList;
 private View sortConfirm;
 private SpecialCondition conditionItem;

 /**
  * Paired by index with sortConditionOrder and sent as the "order" and "orderby" parameters. Sales
  * uses index 1. Price descending uses index 2 and ascending uses index 3.
  */
 private final String[] sortConditionId = { "4", "2", "1", "1", "3" };
 private final String[] sortConditionOrder = { "desc", "desc", "asc", "desc", "desc" };
 private String conId = "";

 private ListView sort_left, sort_right;
 /** 已选中排序集合 */
 private HashMap<String, Integer> sortSelection = new HashMap<String, Integer>();
 /**
  * The committed selection, keyed by attribute key. sortSelection holds the chosen row,
  * sortSelectionName the label for the summary, and sortSelectionId the value sent to the server.
  * sortSelectionId also carries the order and orderby sort keys.
  */
 private HashMap<String, String> sortSelectionName = new HashMap<String, String>();
 private HashMap<String, String> sortSelectionId = new HashMap<String, String>();
 /** 排序属性列表*/
 private HashMap<String, Integer> sortSelectionAttr = new HashMap<String, Integer>();
 /**
  * The staged copies, filled as right-hand rows are tapped. They reach the committed maps only
  * when Confirm is tapped.
  */
 private HashMap<String, String> sortSelectionNameAttr = new HashMap<String, String>();
 private HashMap<String, String> sortSelectionIdAttr = new HashMap<String, String>();

 final String SORT_ORDER_KEY = "order";
 final String SORT_CATE_KEY = "cate";

 final static public String EXTRA_NAME_ID = "id";
 final static public String EXTRA_NAME_TITLE = "title";
 final static public String EXTRA_IS_START = "start";
 final static public String EXTRA_IS_SOLD_OUT = "soldOut";
 private String id;
 private String spec_name;
 private String bgcolor = "#F6F6F6";
 /**
  * 1-based page sent as "p". Every filter or sort change sets it back to 1. A failed later page
  * steps it back by one.
  */
 private int page = 1;
 /**
  * Both the "ps" request size and the full-page threshold: fewer than 20 goods back means the last
  * page.
  */
 private int pageSize = 20;
 View specialList;
 private TextView title_tv;
 private LMListView mListView;
 private String isFromSign = "";
 private String mallrefer = "";
 private SpecialDetailAdapter mAdapter;
 private ViewGroup loading;
 private String onlyGoods = "0";
 private SpecialDetailAdapter.DoFilterListener mFilterListener;

 private boolean isOnly = false;
 private boolean isSaleDown = false;// 是否销量降序
 private boolean isPriceDown = false;// 是否价格降序
 String pushtype;

 private boolean animating;
 /** 没有数据了 */
 private boolean isNoMore, attrChecked = false;// 默认未筛选属性
 /**
  * Shared with the adapter and read by it. It holds the start and sold-out flags, attrChecked, the
  * entry extras, and the logo, desc, banner and notice from each successful response.
  */
 private Map<String, Object> mDataMap = new HashMap<String, Object>();
 /**
  * The adapter is built with these same list objects. Later loads change them in place, then
  * refresh it through notifySelection.
  */
 private List<DetailItem> mDetailList = new ArrayList<DetailItem>();
 private List<RecommendItem> mRecommendDatas = new ArrayList<RecommendItem>();
 private TextView filter_textView;
 private TextView price_text;
 private RelativeLayout filter_price;
 private ImageView filter_icon1;
 private TextView filter_text;
 private ImageView filter_icon2;
 private RelativeLayout filter_filter;
 private ImageView ivStyle;
 private RelativeLayout filter_style;
 private RelativeLayout rl_only_layout;// 只看有货
 private ImageView iv_only_goods;// 是否选中
 private TextView txt_only_goods;// 只看有货文字
 View empty;
 private View view_filter;// 顶部筛选栏
 private int positionSort = -1;

 @Override
 protected void onResume() {
  // Analytics session calls paired with onPause.
  MobclickAgent.onResume(this);
  super.onResume();
 }

 @Override
 protected void onPause() {
  MobclickAgent.onPause(this);
  super.onPause();
 }

 /**
  * 如果没有登录，显示登录提示
  *
  * @param activity
  */
 @Override
 public void showNologinDialog(final Activity activity) {
  // The confirm button opens Login, using the passed activity as the intent's context. Cancel only
  // closes the dialog.
  AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("你还没有登录，是否现在去登录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(activity, Login.class);
    startActivity(intent);
   }
  }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {
   }
  }).create();
  alertDialog.show();
 }

 @Override
 public boolean isNoLogin(Context context) {
  Logcat.v("startjude");
  // Counts as logged out when loginUser_uid is empty or shorter than 3 characters and the weixin,
  // tencent and sina uids are all empty. For example, loginUser_uid "12" with the other three
  // empty gives true. Any non-empty social uid gives false.
  SharedPreferences shares = PreferenceManager.getDefaultSharedPreferences(context);
  String weixin_uid = shares.getString("weixin_uid", "");
  String tencent_uid = shares.getString("tencent_uid", "");
  String sina_uid = shares.getString("sina_uid", "");
  String uidString = shares.getString("loginUser_uid", "");
  Tools.getCookie(context);
  Logcat.v("uid  " + uidString);
  if ((TextUtils.isEmpty(uidString) || (!TextUtils.isEmpty(uidString) && uidString.length() < 3)) && TextUtils.isEmpty(tencent_uid) && TextUtils.isEmpty(sina_uid)
    && TextUtils.isEmpty(weixin_uid)) {
   return true;
  } else {
   return false;
  }
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  // Releases the adapter and the loading views, empties the goods list and drops the adapter, then
  // asks the runtime for a garbage collection.
  if (mAdapter != null) {
   mAdapter.onDestory();
  }
  if (loading != null) {
   loading.removeAllViews();
  }
  if (mAdapter != null) {
   if (mDetailList != null) {
    mDetailList.clear();
   }
   mAdapter = null;
  }
  System.gc();
 }

 @Override
 public void onBackPressed() {
  // Entry from a link ("ref" extra) or from a push goes to the mall home. Otherwise the first back
  // press closes an open, still sheet, and a later one leaves.
  if (SpecialListActivity.this.getIntent().getStringExtra("ref") != null || pushtype != null) {
   // 返回首页
   startActivity(new Intent(this, MallMainActivity.class));
   finish();
  } else {
   if (!animating && sortDetail != null && sortDetail.getVisibility() == View.VISIBLE) {
    sortDetail.startAnimation(translateAnimationClose);
   } else {
    super.onBackPressed();
   }
  }
 }

 class GetSpecialListTask extends AsyncTask<String, Void, Map<String, List>> {
  private WeakReference<Activity> activityRef = null;
  /**
   * Copies page when the task is built, so each request remembers which page it asked for even if
   * page changes before it returns.
   */
  private final int requestPage = page;
  /**
   * Brand and special fields are collected here off the UI thread. They reach mDataMap only in
   * onPostExecute, and only for a non-null result.
   */
  private final Map<String, Object> pendingData = new HashMap<String, Object>();

  public GetSpecialListTask(Activity activity) {
   activityRef = new WeakReference<Activity>(activity);
  }

  @Override
  protected Map<String, List> doInBackground(String... params) {
   Activity activity = null;
   if (activityRef != null) {
    activity = activityRef.get();
   }
   List<DetailItem> slist = new ArrayList<DetailItem>();
   List<RecommendItem> rList = new ArrayList<RecommendItem>();
   List<SpecialCoupons> couponsList = new ArrayList<SpecialCoupons>();
   try {
    LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
    // Sends the list id, page, page size, stock-only flag and every key of sortSelectionId,
    // attribute filters and sort alike, as GET parameters in insertion order.
    pms.put("id", "" + id);
    pms.put("p", "" + requestPage);
    pms.put("ps", "" + pageSize);
    pms.put("v", "3");
    pms.put("only", onlyGoods);

    if (!TextUtils.isEmpty(conId)) {
    }
    if (!sortSelectionId.isEmpty()) {
     for (String k : sortSelectionId.keySet()) {
      pms.put(k, sortSelectionId.get(k));
     }
    }
    String strResult = HttpRequest.sendGetRequestWithMd5(activity, Define.mall_host + "/api-special/nowDetail", pms);
    JSONObject js = null;
    if (null != strResult) {
     js = new JSONObject(strResult);
    } else {
     // A null response is treated as a failed request, so onPostExecute shows the error toast and
     // steps page back.
     return null;
    }

    if (null != js) {
     String ret = js.optString("ret");
     // Only ret "0" fills the lists. Any other value falls through to three empty lists, which
     // page 1 shows as an empty list.
     if ("0".equals(ret)) {
      JSONObject data = js.optJSONObject("data");
      JSONObject brand = data.optJSONObject("brand");
      String logo = "";
      String desc = "";
      if (null != brand) {
       logo = brand.optString("logo");
       desc = brand.optString("desc");
      }
      pendingData.put("logo", logo);
      pendingData.put("desc", desc);

      if (data.has("recommend")) {
       JSONArray recList = data.optJSONArray("recommend");
       // Each recommendation field is read with opt calls, so missing keys become empty strings
       // rather than errors. is_sale is true only for the number 1.
       for (int i = 0; i < recList.length(); i++) {
        JSONObject listObj = recList.getJSONObject(i);
        RecommendItem item = new RecommendItem();
        item.mod_number = listObj.optString("mod_number");
        item.brand_id = listObj.optString("brand_id");
        item.goods_name = listObj.optString("goods_name");
        item.discount = listObj.optString("discount");
        item.is_on_sale = listObj.optString("is_on_sale");
        item.shop_price = listObj.optString("shop_price");
        item.market_price = listObj.optString("market_price");
        item.goods_id = listObj.optString("goods_id");
        item.sold_number = listObj.optString("sold_number");
        item.goods_thumb = listObj.optString("goods_thumb");
        item.p_id = listObj.optString("p_id");
        item.business_type = listObj.optString("business_type");
        item.country_img = listObj.optString("country_img");
        item.is_sale = listObj.optInt("is_sale") == 1 ? true : false;
        item.comment_number = listObj.optString("comment_number");
        item.rec_image = listObj.optString("rec_image");
        rList.add(item);
       }
      }

      JSONObject special = data.optJSONObject("special");
      // spec_name is written on the background thread and shown as the title on the UI thread in
      // onPostExecute.
      spec_name = special.optString("spec_name");
      pendingData.put("banner", special.optString("banner"));
      pendingData.put("notice", special.optString("notice"));

      // A missing "goods" or "special" object throws NullPointerException here. The generic catch
      // below turns it into a null result.
      JSONArray list = data.optJSONArray("goods");
      for (int i = 0; i < list.length(); i++) {
       JSONObject listObj = list.getJSONObject(i);
       String is_sale = listObj.optString("is_sale");

       DetailItem si = new DetailItem();
       si.goods_id = listObj.optString("goods_id");
       si.goods_name = listObj.optString("goods_name");
       si.discount = listObj.optString("discount");
       si.country_img = listObj.optString("country_img");
       si.goods_thumb = listObj.optString("goods_thumb");
       si.shop_price = listObj.optString("shop_price");
       si.market_price = listObj.optString("market_price");
       si.is_down = listObj.optString("is_down");
       si.is_less = listObj.optString("is_less");
       si.praise = listObj.optString("praise");
       si.sold_number = listObj.optString("sold_number");
       // is_sale is true only for the text "1" after trimming spaces, so " 1 " counts and "true"
       // does not.
       si.is_sale = (is_sale != null && "1".equals(is_sale.trim()));
       slist.add(si);
      }
      if (data.has("coupons")) {
       JSONArray couponslist = data.optJSONArray("coupons");
       for (int i = 0; i < couponslist.length(); i++) {
        JSONObject couponsObj = couponslist.getJSONObject(i);
        SpecialCoupons specialCoupons = new SpecialCoupons();
        specialCoupons.code = couponsObj.optString("code");
        specialCoupons.condition = couponsObj.optString("condition");
        specialCoupons.is_get = couponsObj.optString("is_get");
        specialCoupons.worth = couponsObj.optString("worth");
        couponsList.add(specialCoupons);
       }
      }
     }
    }
   } catch (JSONException e) {
    e.printStackTrace();
    return null;
   } catch (Exception e) {
    e.printStackTrace();
    return null;
   }
   // All three lists are returned, empty after a non-zero "ret" response. A failed request
   // returns null instead.
   Map<String, List> result = new HashMap<String, List>();
   result.put("slist", slist);
   result.put("rlist", rList);
   result.put("couponsList", couponsList);
   return result;
  }

  @SuppressLint("NewApi")
  @Override
  protected void onPostExecute(Map<String, List> result) {
   // Drops results for a page that is no longer current. For example, if a filter change sets page
   // to 1 while page 3 is loading, the page 3 reply is ignored, and so is a page 2 reply that
   // arrives after scrolling has raised page to 3.
   if (requestPage != page) {
    return;
   }
   Activity activity = null;
   if (activityRef != null) {
    activity = activityRef.get();
   }
   if (activity != null) {
    // bgcolor is a fixed field here. The try guards Color.parseColor, which throws on a malformed
    // colour.
    if (!TextUtils.isEmpty(bgcolor)) {
     try {
      int color = Color.parseColor(bgcolor);
      specialList.setBackgroundColor(color);
     } catch (Exception e) {
      e.printStackTrace();
     }
    }

    title_tv.setText(spec_name);
    if (null != loading) {
     loading.setVisibility(View.GONE);
    }
    if (result == null) {
     // Stepping back lets the next last-item event ask for the same failed page again instead of
     // skipping it.
     if (page > 1) {
      page--;
     }
     Toast.makeText(activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
   }
   if (activity != null && mListView != null && result != null) {
    List<RecommendItem> rList = result.get("rlist");
    List<DetailItem> sList = result.get("slist");
    List<SpecialCoupons> couponsList = result.get("couponsList");
    mDataMap.putAll(pendingData);
    mListView.setVisibility(View.VISIBLE);
    // Page 1 means a first load or a reload after a filter change. The adapter is built once.
    // Later page-1 loads replace both lists and refresh.
    if (page == 1) {
     if (mAdapter == null) {
      mDataMap.put("isFromSign", isFromSign);
      mDataMap.put("mallrefer", mallrefer);
      mDataMap.put("id", id);
      mDataMap.put("attrChecked", attrChecked);

      mDetailList.addAll(sList);
      mRecommendDatas.clear();
      mRecommendDatas.addAll(rList);
      mAdapter = new SpecialDetailAdapter(activity, mDetailList, mRecommendDatas, couponsList, mDataMap, new MyFilterListener());
      mListView.setAdapter(mAdapter);
     } else {
      mDetailList.clear();
      mRecommendDatas.clear();
      mDetailList.addAll(sList);
      mRecommendDatas.addAll(rList);
      notifySelection(false);
     }
     if (result.size() < 1) {
      mListView.setVisibility(View.GONE);
      empty.setVisibility(View.VISIBLE);
     } else {
      empty.setVisibility(View.GONE);
     }

     // 刷新或者第一次进入page为1的情况
     if (null != sList && sList.size() >= pageSize) {
      // 没有到最后一页
      isNoMore = false;
      mListView.showFootView();
     } else {
      // 到最后一页
      isNoMore = true;
      mListView.showFootViewWhenNoMore();
     }
    } else if (page > 1 && mAdapter != null) {
     if (null != sList && sList.size() == 0) {
      // 到最后一页
      isNoMore = true;
      mListView.showFootViewWhenNoMore();
     } else {
      mRecommendDatas.clear();
      mDetailList.addAll(sList);
      mRecommendDatas.addAll(rList);
      notifySelection(false);
      if (null == sList || (sList != null && sList.size() < pageSize)) {
       // 到最后一页
       isNoMore = true;
       mListView.showFootViewWhenNoMore();
      }
     }
    }
   }
  }

 }

 class GetConditionTask extends AsyncTask<String, Void, SpecialCondition> {
  private WeakReference<Activity> activityRef = null;

  public GetConditionTask(Activity activity) {
   activityRef = new WeakReference<Activity>(activity);
  }

  @Override
  protected SpecialCondition doInBackground(String... params) {
   Activity activity = null;
   if (activityRef != null) {
    activity = activityRef.get();
   }
   try {
    LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
    pms.put("id", "" + id);
    pms.put("v", "2");
    String strResult = null;
    // Up to three attempts, stopping at the first non-empty response. Any exception, including one
    // from Gson parsing, ends with null.
    int reTryCount = 3;
    while (reTryCount > 0 && TextUtils.isEmpty(strResult)) {
     reTryCount--;
     strResult = HttpRequest.sendGetRequestWithMd5(activity, Define.mall_host + "/api-special/getCondition", pms);
    }
    if (strResult != null) {
     Gson gson = new Gson();
     Type type = new TypeToken<SpecialCondition>() {
     }.getType();
     SpecialCondition condition = gson.fromJson(strResult, type);
     if (condition != null) {
      return condition;
     }
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
   return null;
  }

  @Override
  protected void onPostExecute(SpecialCondition result) {
   Activity activity = null;
   if (activityRef != null) {
    activity = activityRef.get();
   }
   if (activity != null) {
    // A failed load keeps the previous conditionItem, which stays null on first entry. The filter
    // sheet then cannot open.
    if (result != null) {
     conditionItem = result;
    }
   }
  }

 }

 /**
  * Marks at most one option row: the row at selection gets the highlight colour and a checked box.
  * -1 leaves every row plain.
  */
 class RightFilterAdapter extends SimpleAdapter {
  private int selection;

  public RightFilterAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
   super(context, data, resource, from, to);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
   View view = super.getView(position, convertView, parent);
   if (view != null) {
    boolean selected = (position == getSelection());
    TextView title = (TextView) view.findViewById(R.id.title);
    if (title != null) {
     if (selected) {
      title.setTextColor(getResources().getColor(R.color.lmall_fense));
     } else {
      title.setTextColor(Color.parseColor("#363944"));
     }
    }

    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
    if (checkBox != null) {
     checkBox.setChecked(selected);
    }

   }
   return view;
  }

  public int getSelection() {
   return selection;
  }

  public void setSelection(int selection) {
   this.selection = selection;
  }

 }

 /**
  * Highlights the current attribute row on the left with a white background and the highlight
  * colour, and draws the others in a grey background.
  */
 class LeftFilterAdapter extends SimpleAdapter {
  private int selection;

  public LeftFilterAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
   super(context, data, resource, from, to);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
   View view = super.getView(position, convertView, parent);
   if (view != null) {
    boolean selected = (position == getSelection());

    if (!selected) {
     view.setBackgroundColor(Color.parseColor("#F6F4F2"));
    } else {
     view.setBackgroundColor(Color.WHITE);
    }

    TextView title = (TextView) view.findViewById(R.id.title);
    if (title != null) {
     if (selected) {
      title.setTextColor(getResources().getColor(R.color.lmall_fense));
     } else {
      title.setTextColor(Color.parseColor("#363944"));
     }
    }
   }
   return view;
  }

  public int getSelection() {
   return selection;
  }

  public void setSelection(int selection) {
   this.selection = selection;
  }
 }

 @Override
 protected void initViews() {

 }

 /**
  * 广告的点击监听
  *
  * @param type
  *         类型 （type=0，跳转到网页浏览界面）
  *         （type=3，用系统打开链接）
  *         （type=4，活动跳转）
  * @param tid
  *         id
  * @param url
  *         需要跳转的地址
  * @param title
  *         需要跳转的网页的时候要现实的标题
  */
 public void adClick(String type, String tid, String url, String title, String mgrouponid, int j) {

  if ("1".equals(type)) {
  } else if ("0".equals(type)) {
   try {
    Intent intent = new Intent();
    // WebViewActivity.isFullScreen(url) picks which web screen opens, and each one takes its own
    // extra names.
    if (WebViewActivity.isFullScreen(url)) {
     intent.setClass(getApplicationContext(), WebViewActivity.class);
     intent.putExtra("urlStr", url);
    } else {
     intent.setClass(getApplicationContext(), WebActivity.class);
     intent.putExtra("type", "广告");
     intent.putExtra("url", url);
     intent.putExtra("title", title);
    }
    startActivity(intent);
   } catch (Exception e) {
    e.printStackTrace();
   }

  } else if ("2".equals(type)) {

  } else if ("3".equals(type)) {
   try {
    // If no app can handle the URL, startActivity throws, and the page opens in WebActivity
    // instead.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
   } catch (Exception e) {
    e.printStackTrace();
    Intent intent = new Intent();
    intent.setClass(getApplicationContext(), WebActivity.class);
    intent.putExtra("type", "广告");
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    startActivity(intent);
   }

  } else if ("4".equals(type)) {
   try {
    // 4是活动跳转
    if (null != url && !"".equals(url)) {
     // url is "target:value". The first part picks the screen and the second is its id, so "2:123"
     // opens MallSpecialStore with special_id "123". A url without a colon throws
     // ArrayIndexOutOfBoundsException on [1], which the catch below absorbs.
     String[] array_url = url.split(":");
     if ("1".equals(array_url[0])) {
      HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(getApplicationContext());
      hashMapForUM.remove("AAB");
      hashMapForUM.remove("AAH");
      hashMapForUM.put("DAA", "5");
      MobclickAgent.onEvent(getApplicationContext(), AnalyticsEvent.EVENT_ID_MALL_ENTRY, hashMapForUM);
      Intent intent = new Intent();
      intent.putExtra("enter", "myhelp");
      intent.setClass(getApplicationContext(), MallMainActivity.class);
      intent.putExtra("JumpMallRefer", "SpecialListActivity");
      startActivity(intent);

     } else if ("2".equals(array_url[0])) {
      // 品牌馆
      Intent intent = new Intent();
      intent.setClass(getApplicationContext(), MallSpecialStore.class);
      intent.putExtra("special_id", array_url[1]);
      startActivity(intent);

     } else if ("3".equals(array_url[0])) {

      // 搜索列表
      Intent intent = new Intent();
      // 进入搜索列表

      intent.setClass(getApplicationContext(), GoodsListActivity.class);
      Action action = new Action();
      action.put("id", array_url[1]);
      intent.putExtra("android.intent.extra.TITLE_NAME", getResources().getString(R.string.goodslist_please_input_keyword));
      intent.putExtra("android.intent.extra.ACTION", action);
      startActivity(intent);
     } else if ("4".equals(array_url[0])) {
      // 商品详情
      if ("lamall".equals("lamall")) {
       Tools.collectStringData(this, "30013", array_url[1] + "|" + 1);
      }
      Intent intent = new Intent();
      intent.setClass(getApplicationContext(), GoodsDetailActivity.class);
      intent.putExtra("mallrefer", "ad");
      intent.putExtra("goodsId", array_url[1]);
      startActivity(intent);
     } else if ("5".equals(array_url[0])) {
      Intent intent = new Intent();
      // Opens a new instance of this list screen for another special, with no title extra.
      intent = new Intent(getApplicationContext(), SpecialListActivity.class);
      intent.putExtra(SpecialListActivity.EXTRA_NAME_ID, array_url[1]);
      startActivity(intent);
     }
    }

   } catch (Exception e) {
    e.printStackTrace();
   }

  }
  HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(getApplicationContext());
  hashMapForUM.remove("BAC");
  // j is zero-based, so the logged position is one-based: j = 0 is sent as "1".
  hashMapForUM.put("BAJ", String.valueOf(j + 1));
  MobclickAgent.onEvent(getApplicationContext(), AnalyticsEvent.EVENT_ID_HOME_BANNER_CLICK, hashMapForUM);

 }

 /**
  * 滑动到底部是加载下一页
  */
 @Override
 public void onLastItemVisible() {
  // Each call asks for the next page right away. If the previous page is still loading, its reply
  // is dropped by the requestPage check once page has moved on.
  if (!isNoMore) {
   // 没有到最后一页
   page++;
   new GetSpecialListTask(SpecialListActivity.this).execute();
  }
 }

 /**
  * 列表滚动事件
  *
  * @param view
  * @param firstVisibleItem
  * @param visibleItemCount
  * @param totalItemCount
  */
 @Override
 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  // 数据未加载时没有适配器
  if (mAdapter == null) {
   return;
  }
  // Counts the header rows above the goods: 4 when the adapter has both a brand and coupons,
  // otherwise 3.
  int typNum = 4;
  if (!mAdapter.isHasBrand()) {
   typNum--;
  } else {
   if (!mAdapter.isHasCoupons()) {
    typNum--;
   }
  }
  // Shows the floating bar once the list has scrolled past the recommendation rows and all but one
  // header row. With 2 recommendations, a brand and coupons, the threshold is 2 + 4 - 1 = 5. Each
  // time it is shown, its icons and colours are copied from the adapter's state so both bars
  // match.
  if (firstVisibleItem >= mAdapter.getRecommendSize() + typNum - 1) {// banner notice title 遮挡顶部titlebar
   // 动态设置悬浮筛选条件的布局为可见并且可用
   view_filter.setVisibility(View.VISIBLE);
   view_filter.setClickable(true);
   if (mAdapter != null) {
    iv_only_goods.setImageResource(mAdapter.isHaveGoods() ? R.drawable.lmall_special_radio_cheked : R.drawable.lmall_special_radio_de);
    txt_only_goods.setTextColor(getResources().getColor(mAdapter.isHaveGoods() ? R.color.lmall_fense : R.color.lmall_special));
    // The unboxing relies on "attrChecked" always being in mDataMap, which holds because it is
    // stored before the adapter is built and again when the sheet closes.
    boolean attrChecked = (Boolean) mAdapter.getDataMap().get("attrChecked");
    if (!attrChecked) {
     filter_icon2.setImageResource(R.drawable.lmall_special_filter_de);
     filter_text.setTextColor(getResources().getColor(R.color.lmall_special));
    } else {
     filter_icon2.setImageResource(R.drawable.lmall_special_filter_hi);
     filter_text.setTextColor(getResources().getColor(R.color.lmall_fense));
    }
    if (mAdapter.isSaleDown()) {
     filter_textView.setTextColor(getResources().getColor(R.color.lmall_fense));
     price_text.setTextColor(getResources().getColor(R.color.lmall_special));
     filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
    } else {
     filter_textView.setTextColor(getResources().getColor(R.color.lmall_special));
     if (!mAdapter.isPriceOnClick()) {
      price_text.setTextColor(getResources().getColor(R.color.lmall_special));
      filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
     } else {
      price_text.setTextColor(getResources().getColor(R.color.lmall_fense));
      filter_icon1.setImageResource(mAdapter.isPriceDown() ? R.drawable.lmall_special_price_down : R.drawable.lmall_special_price_up);
     }
    }
    ivStyle.setImageResource(mAdapter.getIsListOrBigImg() ? R.drawable.lmall_special_list_img : R.drawable.lmall_special_big_img);
   }
  } else {
   // 隐藏
   view_filter.setVisibility(View.GONE);
  }
 }

 /**
  * 列表滚动状态改变
  *
  * @param view
  * @param scrollState
  */
 @Override
 public void onScrollStateChanged(AbsListView view, int scrollState) {
 }

 /**
  * 更新筛选
  *
  * @param isSelecetion
  */
 private void notifySelection(boolean isSelecetion) {
  // 更新筛选
  mAdapter.notifyDataSetChanged();
  // 调整列表位置
  if (isSelecetion) {
   // Keeps roughly the same goods in view after a layout switch by scaling the offset past the
   // headers. With 2 recommendations and 4 header rows, first visible position 10 becomes 6 + (10
   // - 6) / 2 = 8 when getIsListOrBigImg is true, and 6 + (10 - 6) * 2 = 14 otherwise. Integer
   // division rounds the halved offset down.
   int itemSelection = mListView.getRefreshableView().getFirstVisiblePosition();
   int typNum = 4;
   if (!mAdapter.isHasBrand()) {
    typNum--;
   } else {
    if (!mAdapter.isHasCoupons()) {
     typNum--;
    }
   }
   if (mAdapter.getIsListOrBigImg()) {
    int bigImgIndex = (itemSelection - (mAdapter.getRecommendSize() + typNum)) / 2;
    mListView.getRefreshableView().setSelection(mAdapter.getRecommendSize() + typNum + bigImgIndex);
   } else {
    int listBigIndex = (itemSelection - (mAdapter.getRecommendSize() + typNum)) * 2;
    mListView.getRefreshableView().setSelection(mAdapter.getRecommendSize() + typNum + listBigIndex);
   }
  }
 }

 /**
  * Turns each stock or sort change into request parameters and adapter state, sets page to 1 and
  * reloads. The adapter is refreshed first so its bar reflects the change before the data arrives.
  */
 private class MyFilterListener implements SpecialDetailAdapter.DoFilterListener {

  @Override
  public void onYouHuoCheckChanged(boolean isChecked) {
   onlyGoods = (isChecked ? "1" : "0");
   // 分页置为1，重新请求
   page = 1;
   if (mAdapter != null) {
    mAdapter.setHaveGoods(isChecked);
    notifySelection(false);
   }
   new GetSpecialListTask(SpecialListActivity.this).execute();
  }

  @Override
  public void onSaleDownChanged(boolean isSaleDown) {
   // Sales on writes the index-1 sort pair. Sales off removes order and orderby so the server's
   // default order applies.
   if (isSaleDown) {
    sortSelectionId.put("order", sortConditionId[1]);
    sortSelectionId.put("orderby", sortConditionOrder[1]);
    AnalyticsEvent.mallSpecialSellingTopFilter(SpecialListActivity.this, 1); // 礼物专场筛选:销量
   } else {
    // 恢复默认
    sortSelectionId.remove("order");
    sortSelectionId.remove("orderby");
   }
   // 分页置为1，重新请求
   page = 1;
   if (mAdapter != null) {
    mAdapter.setPriceDown(false);
    mAdapter.setSaleDown(isSaleDown);
    mAdapter.setPriceOnClick(false);
    notifySelection(false);
   }
   new GetSpecialListTask(SpecialListActivity.this).execute();
  }

  @Override
  public void onPriceDown(boolean isPriceDown) {
   // Unlike sales, price always writes a sort pair: index 2 for descending and index 3 for
   // ascending, replacing any sales sort.
   sortSelectionId.put("order", sortConditionId[isPriceDown ? 2 : 3]);
   sortSelectionId.put("orderby", sortConditionOrder[isPriceDown ? 2 : 3]);
   AnalyticsEvent.mallSpecialSellingTopFilter(SpecialListActivity.this, isPriceDown ? 4 : 3); // 礼物专场筛选价格升降序
   // 分页置为1，重新请求
   page = 1;
   if (mAdapter != null) {
    mAdapter.setSaleDown(false);
    mAdapter.setPriceDown(isPriceDown);
    mAdapter.setPriceOnClick(true);
    notifySelection(false);
   }
   new GetSpecialListTask(SpecialListActivity.this).execute();
  }

  @Override
  public void onFilterLayoutClick() {
   // The same entry point serves the floating bar and the adapter's in-list bar.
   showFilterLayout();
  }
 }

 private void showFilterLayout() {
  if ("lamall".equals("lamall")) {
   if (conditionItem != null) {
    SpecialCondition.Data data = conditionItem.data;
    if (data != null) {
     // Ignored while the sheet is animating, and when conditionItem or its data is missing. The
     // sheet is rebuilt from conditionItem on every open, so the right list always starts on the
     // first attribute.
     if (!animating) {
      sort_left.setVisibility(View.VISIBLE);
      sort_right.setVisibility(View.VISIBLE);
      sortConfirm.setVisibility(View.VISIBLE);
      final List<SpecialCondition.Attr> attrList = data.attr;
      if (attrList != null && attrList.size() > 0) {
       List<HashMap<String, String>> attrData = new ArrayList<HashMap<String, String>>();
       for (SpecialCondition.Attr attr : attrList) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", attr.name);
        attrData.add(map);
       }
       final LeftFilterAdapter leftAdapter = new LeftFilterAdapter(SpecialListActivity.this, attrData, R.layout.lmall_special_sort_left_item, new String[] { "name" }, new int[] { R.id.title });
       leftAdapter.setSelection(0);
       sort_left.setAdapter(leftAdapter);
       sort_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         leftAdapter.setSelection(position);
         leftAdapter.notifyDataSetChanged();
         final SpecialCondition.Attr attr = attrList.get(position);
         // Restores this attribute's committed row from sortSelection, or -1 if none. Staged but
         // unconfirmed picks are not shown after switching attributes.
         attr.selection = -1;
         Integer sel = sortSelection.get(attr.key);
         if (sel != null) {
          attr.selection = sel;
         }

         if (attr != null) {
          final List<SpecialCondition.Attr.Item> lst = attr.list;
          if (lst != null && lst.size() > 0) {
           List<HashMap<String, String>> rightData = new ArrayList<HashMap<String, String>>();
           for (SpecialCondition.Attr.Item item : lst) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", item.text);
            rightData.add(map);
           }
           final RightFilterAdapter rightAdapter = new RightFilterAdapter(SpecialListActivity.this, rightData, R.layout.lmall_special_sort_right_item, new String[] { "name" },
             new int[] { R.id.title });
           rightAdapter.setSelection(attr.selection); // 重置选中项
           sort_right.setAdapter(rightAdapter);
           sort_right.setDividerHeight(0);

           sort_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             SpecialCondition.Attr.Item item = lst.get(position);
             // Stages the pick by attribute key, so a second pick for the same attribute replaces
             // the first. The summary is built from the staged names only, not the committed ones.
             sortSelectionAttr.put(attr.key, position);
             sortSelectionNameAttr.put(attr.key, item.text);
             sortSelectionIdAttr.put(attr.key, item.id);

             rightAdapter.setSelection(position);
             rightAdapter.notifyDataSetChanged();
             StringBuffer sb = new StringBuffer();
             for (String k : sortSelectionNameAttr.keySet()) {
              sb.append(sortSelectionNameAttr.get(k));
              sb.append("    ");
             }
             selected.setText(sb.toString());
            }
           });
          }
         }
        }
       });
       sort_left.performItemClick(sort_left, 0, 0);// 选中左侧第一行
      }
      // Opens the sheet when it is hidden. positionSort keeps its start value of -1, so an already
      // visible sheet is left as it is.
      if (sortDetail.getVisibility() != View.VISIBLE) {
       sortDetail.startAnimation(translateAnimation);
       sortDetail.setVisibility(View.VISIBLE);
      } else if (positionSort == 2) {
       sortDetail.startAnimation(translateAnimationClose);
      }
     }
    }
   }
  }
 }

 /**
  * 单选按钮的adpater，处理选择事件
  */
 class BrandAdapter extends BaseAdapter {
  /**
   * Position of the checked row. It starts at 0, so the first row is checked until setChecked is
   * called.
   */
  private int checked;
  private Context context;
  List<SpecialBrands.Item> list;

  public void setChecked(int checked) {
   this.checked = checked;
  }

  public BrandAdapter(Context context, List<SpecialBrands.Item> list) {
   super();
   this.context = context;
   this.list = list;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
   if (convertView == null) {
    convertView = LayoutInflater.from(context).inflate(R.layout.lmall_activity_special_list_brand_item, parent, false);
   }
   CheckedTextView brandName = (CheckedTextView) convertView.findViewById(R.id.brandName);
   if (brandName != null) {
    SpecialBrands.Item item = list.get(position);
    brandName.setText(item.text);
    brandName.setChecked(checked == position);
   }
   return convertView;
  }

  @Override
  public int getCount() {
   return (list == null) ? 0 : list.size();
  }

  @Override
  public Object getItem(int position) {
   // Out-of-range positions, or a null list, return the Integer position itself instead of an
   // item.
   return (list != null && position >= 0 && position < list.size()) ? list.get(position) : position;
  }

  @Override
  public long getItemId(int position) {
   return position;
  }

 }

}
