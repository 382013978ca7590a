/*
 * Shows a paged list of show listings fetched from the server, filtered by the typed text, an
 * optional city and an optional month. Each new-search path (keyboard search action, search text
 * button, month pick, city pick, pull-to-refresh, reload tap) resets page to 1, clears performlist
 * and calls doSearch. doSearch builds the request parameters from shared fields and runs the
 * request on executorService. Scrolling to the bottom instead increments page for the next
 * request. Replies come back through the LmbRequestCallBack methods keyed by request code:
 * GET_SEARCH_LIST fills performlist for SearchListAdapter, and GET_CITY builds the city popup.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.SearchListAdapter;
import com.garvotec.bean.PerformBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.Cityinfo;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListActivity extends BaseActivity implements LmbRequestCallBack {

	private static final String TAG = "SearchListActivity";

	/**
	 * Request code for the city list fetched by getData; onSuccess builds citypopwindow from its
	 * reply.
	 */
	private static final int GET_CITY=1;

	/**
	 * Request code for a search page sent by doSearch; onSuccess appends the reply to performlist
	 * and onFault rolls back page.
	 */
	private final int GET_SEARCH_LIST = 11;
	/**
	 * Feeds monthArrayList to the month popup list; a row shows its imageView1 mark only when its
	 * label equals nowsearchmonth, so no row is marked until a month has been picked.
	 */
	class PopAdapter extends BaseAdapter {
		public PopAdapter() {
		}

		public int getCount() {
			return monthArrayList.size();
		}

		public Object getItem(int position) {
			return monthArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.monthpopitem, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView);
			textView.setText(monthArrayList.get(position));

			// convertView may be recycled from another row, so every branch sets the mark's
			// visibility explicitly rather than relying on the inflated default.
			if (!StringUtils.isEmpty(nowsearchmonth)) {
				if (monthArrayList.get(position).equals(nowsearchmonth)) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			} else {
				imageView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private ImageView btnBack;
	private View vSearch;
	private EditText etSearch;
	private ImageView delete_iv;
	SearchListAdapter adapter;

	private TextView txt_search;
	private PullToRefreshListView pullToRefreshListView;
	ClickScreenToReload clickScreenToReload;
	String keyword;
	RelativeLayout monthlayout;
	TextView monthtextView;
	PopupWindow monthPopupWindow;
	/**
	 * Labels for the month popup, rebuilt by initMonthDialog on each tap of the month bar; index 0
	 * is the no-limit label.
	 */
	private ArrayList<String> monthArrayList = new ArrayList<String>();

	/**
	 * Label of the chosen month; null or the no-limit label means doSearch sends no time range.
	 */
	private String nowsearchmonth;
	/**
	 * Scratch index reused by the city grid loop in onSuccess.
	 */
	private int position = 0;
	/**
	 * Every city from the GET_CITY reply; hotlist gets only entries whose is_city is "0". Both
	 * lists are only appended to.
	 */
	private ArrayList<Cityinfo> arraylist = new ArrayList<Cityinfo>();
	private ArrayList<Cityinfo> hotlist = new ArrayList<Cityinfo>();
	RelativeLayout citylayout;
	TextView citytextView;
	PopupWindow citypopwindow;
	/**
	 * Backing list shared with SearchListAdapter; it is cleared in place and never replaced, so
	 * the adapter keeps seeing the same object.
	 */
	ArrayList<PerformBean> performlist = new ArrayList<PerformBean>();
	/**
	 * Set when a reply brings fewer than pageSize rows; it blocks further scroll loads until a
	 * page 1 reply clears it.
	 */
	private boolean isLastPage;
	/**
	 * Keeps the scroll listener to one pending load-more request; cleared in both onSuccess and
	 * onFault.
	 */
	private boolean isLoadingMore;
	private int page = 1;
	private int pageSize = 20;
	/**
	 * City filter; null means doSearch sends no city_id.
	 */
	Cityinfo cityinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = TAG;
		setContentView(R.layout.searchlist);
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		monthlayout = (RelativeLayout) findViewById(R.id.monthlayout);
		monthtextView = (TextView) findViewById(R.id.monthtextView);
		citytextView = (TextView) findViewById(R.id.citytextView);
		// Rebuilds the month popup on every tap so its months follow the current date; the popup
		// is anchored under citylayout.
		monthlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initMonthDialog();
				Point point = Tools.getScreenSize(SearchListActivity.this);
				int x = point.x;
				int w = x / 2;
				monthPopupWindow.showAsDropDown(citylayout, -25, 1);
			}
		});

		etSearch = (EditText) findViewById(R.id.search_content_et);
		// A keyword extra fills the search box and starts a search before the list and adapter are
		// set up below.
		if (getIntent().getStringExtra("keyword") != null) {
			keyword = getIntent().getStringExtra("keyword");
			etSearch.setText(keyword);
			page = 1;
			performlist.clear();
			doSearch();
		}
		// Starts the city list fetch; citypopwindow stays null until its reply arrives.
		getData();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		adapter = new SearchListAdapter(performlist, this);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SearchListActivity.this,
								PerformDetailActivity.class);
						// The performlist index is the click position minus one, so list position
						// 0 never maps to an item.
						PerformBean performBean = performlist.get(position - 1);
						intent.putExtra("performBean", performBean);
						startActivity(intent);
					}
				});
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row visible, more
				// pages remain and no load is pending; onFault rolls page back if the request
				// fails.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLastPage && !isLoadingMore) {
					pullToRefreshListView.showFootView();
					isLoadingMore = true;
					page++;
					doSearch();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh restarts from page 1 with an emptied list.
						page = 1;
						performlist.clear();
						adapter.notifyDataSetChanged();
						doSearch();
					}
				});

		vSearch = findViewById(R.id.ll_search);


		
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_search.setVisibility(View.VISIBLE);
		btnBack = (ImageView) findViewById(R.id.back_button);

		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Tools.closeKeybord(vSearch, SearchListActivity.this);
				finish();
			}
		});
		vSearch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Tools.closeKeybord(vSearch, SearchListActivity.this);
			}
		});
		txt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				performlist.clear();
				adapter.notifyDataSetChanged();
				doSearch();
			}
		});
		// 取出传过来的搜索字符串
		Intent intent = this.getIntent();
		// 取出搜索字符串
		if (intent.hasExtra("android.intent.extra.TITLE_NAME")) {
			// A title extra that differs from the hint text prefills the box, with the cursor
			// placed at its end.
			String hint = this.getResources().getString(
					R.string.goodslist_please_input_keyword);
			String preName = intent
					.getStringExtra("android.intent.extra.TITLE_NAME");
			if (!hint.equals(preName) && !TextUtils.isEmpty(preName)) {
				etSearch.setText(preName);
				etSearch.setSelection(preName.length());
			}
		}

		// 标记：是否有搜索过
		if (intent.hasExtra("isSearch")) {
			// isSearch true turns the text dark; present but false keeps the current color; absent
			// sets light gray.
			boolean isSearch = intent.getBooleanExtra("isSearch", false);
			if (isSearch) {
				etSearch.setTextColor(getResources().getColor(
						R.color.lmall_midBlack));
			}
		} else {
			etSearch.setTextColor(Color.parseColor("#c8c6c7"));
		}

		// 文本动态监听显示或隐藏“删除键”
		String inputString = etSearch.getText().toString().trim();
		// Sets the delete icon once for any prefilled text; the watcher below keeps it in step
		// afterwards. Text that is only whitespace counts as empty because of the trim.
		if (!StringUtils.isEmpty(inputString) && inputString.length() > 0) {
			delete_iv.setVisibility(View.VISIBLE);
		} else {
			delete_iv.setVisibility(View.GONE);
		}
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as at setup: only text that is non-empty after trimming shows the
				// delete icon.
				String inputString = etSearch.getText().toString().trim();
				if (!StringUtils.isEmpty(inputString) && inputString.length() > 0) {
					delete_iv.setVisibility(View.VISIBLE);
				} else {
					delete_iv.setVisibility(View.GONE);
				}

			}
		});
		// 清除文本
		delete_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the delete icon.
				etSearch.setText("");

			}
		});

		// 查询搜索历史
		DataBaseManager.queryGoodsListSearchHistory();

		// 对回车的监听
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the IME search action starts a new search; returning false leaves other
				// actions to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					page = 1;
					performlist.clear();
					adapter.notifyDataSetChanged();
					doSearch();
					return true;
				}
				return false;
			}
		});


		Tools.collectMamaMallPageStringData(getApplicationContext(), "search|null");

		citylayout = (RelativeLayout) findViewById(R.id.citylayout);
		citylayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 城市列表未加载完成时没有弹窗
				if (citypopwindow != null) {
					citypopwindow.showAsDropDown(citylayout, -25, 1);
				}
			}
		});
		// A cityinfo extra selects that city through setData, which also searches; otherwise one
		// search runs with no city filter. With a keyword extra as well, two page 1 requests go
		// out, and onSuccess clears the list on each page 1 reply so rows are not doubled.
		if (getIntent().getSerializableExtra("cityinfo") != null) {
			cityinfo = (Cityinfo) getIntent().getSerializableExtra("cityinfo");
			setData(cityinfo);
		} else {
			doSearch();
		}
	}

	/**
	 * 加载全部城市列表
	 */
	private void getData() {
		// Only the token is sent with the city list request.
		LinkedHashMap<String, String> mapParam = new LinkedHashMap<String, String>();
		Tools.putToken(mapParam, this);
		executorService.execute(new LmbRequestRunabel(this, GET_CITY,
				Define.host + "/Show/getCityList", mapParam, this));
	}

	/**
	 * Builds a fresh popup on each call, listing the no-limit label, the current month and the six
	 * months after it: eight entries in all.
	 */
	private void initMonthDialog() {
		monthPopupWindow = new PopupWindow();
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.monthpop, null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		// 获取当前年份和月份
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		monthArrayList.clear();
		monthArrayList.add("\u4e0d\u9650");
		monthArrayList.add(year + "\u5e74" + month + "\u6708");
		// 之后六个月，跨年时年份加一
		if (month + 1 > 12) {
			// Worked example: with month 11 of year Y the entries are Y/11, Y/12, then Y+1/1
			// through Y+1/5; month plus an offset never exceeds 18, so one subtraction of 12 is
			// enough.
			monthArrayList.add((year + 1) + "\u5e74" + (month + 1 - 12) + "\u6708");
		} else {
			monthArrayList.add(year + "\u5e74" + (month + 1) + "\u6708");
		}

		if (month + 2 > 12) {
			monthArrayList.add((year + 1) + "\u5e74" + (month + 2 - 12) + "\u6708");
		} else {
			monthArrayList.add(year + "\u5e74" + (month + 2) + "\u6708");
		}

		if (month + 3 > 12) {
			monthArrayList.add((year + 1) + "\u5e74" + (month + 3 - 12) + "\u6708");
		} else {
			monthArrayList.add(year + "\u5e74" + (month + 3) + "\u6708");
		}

		if (month + 4 > 12) {
			monthArrayList.add((year + 1) + "\u5e74" + (month + 4 - 12) + "\u6708");
		} else {
			monthArrayList.add(year + "\u5e74" + (month + 4) + "\u6708");
		}

		if (month + 5 > 12) {
			monthArrayList.add((year + 1) + "\u5e74" + (month + 5 - 12) + "\u6708");
		} else {
			monthArrayList.add(year + "\u5e74" + (month + 5) + "\u6708");
		}

		if (month + 6 > 12) {
			monthArrayList.add((year + 1) + "\u5e74" + (month + 6 - 12) + "\u6708");
		} else {
			monthArrayList.add(year + "\u5e74" + (month + 6) + "\u6708");
		}

		listView.setAdapter(new PopAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking any entry, including the no-limit one, stores it and restarts the search
				// from page 1.
				nowsearchmonth = monthArrayList.get(position);
				monthtextView.setText(nowsearchmonth);
				monthPopupWindow.dismiss();
				page = 1;
				performlist.clear();
				adapter.notifyDataSetChanged();
				doSearch();
			}
		});
		// A background drawable together with outside touch lets a tap outside the popup close it.
		monthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		Point point = Tools.getScreenSize(SearchListActivity.this);
		int x = point.x;
		int y = point.y;
		monthPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		monthPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		monthPopupWindow.setTouchable(true);
		monthPopupWindow.setFocusable(true);
		monthPopupWindow.setOutsideTouchable(true);
		monthPopupWindow.setContentView(view);
		monthPopupWindow.setFocusable(true);
	}

	/**
	 * Parses a label in the month-label format followed by a day part and returns Unix seconds as
	 * text, using the default time zone and the format's default lenient parsing. On a parse
	 * failure it prints the stack trace and returns an empty string.
	 */
	public static String date2TimeStamp(String date_str) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onStart(int requestCode) {
		// Runs for both request codes, so every request shows the loading dialog.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int requestCode, String requestUrl, Map<String, String> requestParam, String json) {
		// Closes the dialog for every reply before dispatching on the request code.
		dismissLoading(this);
		if (requestCode == GET_SEARCH_LIST) {
			try {
				isLoadingMore = false;
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.optJSONArray("data");

				// The page number that was sent, not the page field, decides whether the list
				// restarts, so each page 1 reply replaces what is shown.
				if ("1".equals(requestParam.get("page"))){
					performlist.clear();
					isLastPage = false;
				}

				pullToRefreshListView.onRefreshComplete();
				if(jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						PerformBean bean = new PerformBean();
						bean.id = object.optString("id");
						bean.city_id = object.optString("city_id");
						bean.e_ticket = object.optString("e_ticket");
						bean.low_price = object.optString("low_price");
						bean.high_price = object.optString("high_price");
						bean.venue_id = object.optString("venue_id");
						bean.show_id = object.optString("show_id");
						bean.pic = object.optString("pic");
						bean.schedular_name = object.optString("schedular_name");
						bean.show_time = object.optString("show_time");
						bean.sell_status = object.optString("sell_status");
						bean.city_name = object.optString("city_name");
						bean.venue_name = object.optString("venue_name");
						performlist.add(bean);
					}
					// A reply shorter than pageSize marks the last page; a page 1 reply clears
					// the mark first.
					if(jsonArray.length() < pageSize){
						isLastPage = true;
					}
					if (performlist != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// The empty view and its reload action appear when nothing is loaded after this
				// reply; otherwise the list is shown, scrolled to the top for a first page.
				if (performlist != null && performlist.size() > 0) {
					clickScreenToReload.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
					if (page == 1){
						pullToRefreshListView.setSelection(0);
					}
				} else {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					pullToRefreshListView.setVisibility(View.GONE);
					clickScreenToReload
							.setReloadClick(new ClickScreenToReload.Reload() {

								@Override
								public void OnReloadClick(View v) {
									page = 1;
									performlist.clear();
									adapter.notifyDataSetChanged();
									doSearch();
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Builds the city popup. Hot cities (is_city "0") go into a flow layout, then every city
		// goes into a grid of four per row. Each text view carries its Cityinfo as a tag and
		// passes it to setData on tap.
		if (requestCode==GET_CITY){
			try {
				citypopwindow=new PopupWindow();
				LayoutInflater layoutInflater=getLayoutInflater();
				View views=layoutInflater.inflate(R.layout.citypoplayout, null);
				LinearLayout allcitylayout=(LinearLayout) views.findViewById(R.id.allcitylayout);
				FlowLayout taglayout=(FlowLayout) views.findViewById(R.id.tag_flowLayout);
				JSONObject jsonObject = new JSONObject(json);
				String code = jsonObject.optString("code");
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Cityinfo cityinfo=new Cityinfo();
					cityinfo.id=object.optString("id");
					cityinfo.city_name=object.optString("name");
					cityinfo.is_city=object.optString("is_city");
					if (cityinfo.is_city.equals("0")) {
						hotlist.add(cityinfo);
					}
					arraylist.add(cityinfo);
				}
				for (int i = 0; i < hotlist.size(); i++) {
					View childview=getLayoutInflater().inflate(R.layout.cityitemtextview, null);
					final TextView textView=(TextView) childview.findViewById(R.id.textView1);
					Cityinfo cityinfo = hotlist.get(i);
					final String cityname=hotlist.get(i).city_name;
					textView.setText(cityname);
					textView.setTag(cityinfo);
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Cityinfo cityinfo =(Cityinfo) textView.getTag();
							setData(cityinfo);
						}
					});
					taglayout.addView(childview);
				}
				// 每行4个城市，最后一行可不满
				for (int i = 0; i < (arraylist.size() + 3) / 4; i++) {
					View view=getLayoutInflater().inflate(R.layout.cityitem, null);
					LinearLayout	containlayout=(LinearLayout) view.findViewById(R.id.containlayout);
					for (int j = 0; j < 4; j++) {
						final TextView textView1=(TextView) view.findViewById(R.id.textView1);
						final TextView textView2=(TextView) view.findViewById(R.id.textView2);
						final TextView textView3=(TextView) view.findViewById(R.id.textView3);
						final TextView textView4=(TextView) view.findViewById(R.id.textView4);
						// Flat index into arraylist for row i, slot j; for example row 2, slot 1
						// is index 9.
						position=i*4+j;
						if(position<arraylist.size()){
							if (j==0) {
								textView1.setVisibility(View.VISIBLE);
								final Cityinfo cityinfo =arraylist.get(position);
								final String cityname=arraylist.get(position).city_name;
								textView1.setText(cityname);
								textView1.setTag(cityinfo);
								textView1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										Cityinfo cityinfo =(Cityinfo) textView1.getTag();
										setData(cityinfo);
									}
								});
							}
							if (j==1) {
								textView2.setVisibility(View.VISIBLE);
								final Cityinfo cityinfo =arraylist.get(position);
								final String cityname=arraylist.get(position).city_name;
								textView2.setText(cityname);
								textView2.setTag(cityinfo);
								textView2.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										Cityinfo cityinfo =(Cityinfo) textView2.getTag();
										setData(cityinfo);
									}
								});
							}
							if (j==2) {
								textView3.setVisibility(View.VISIBLE);
								final Cityinfo cityinfo =arraylist.get(position);
								final String cityname=arraylist.get(position).city_name;
								textView3.setText(cityname);
								textView3.setTag(cityinfo);
								textView3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										Cityinfo cityinfo =(Cityinfo) textView3.getTag();
										setData(cityinfo);
									}
								});
							}
							if (j==3) {
								textView4.setVisibility(View.VISIBLE);
								final Cityinfo cityinfo =arraylist.get(position);
								final String cityname=arraylist.get(position).city_name;
								textView4.setText(cityname);
								textView4.setTag(cityinfo);
								textView4.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										Cityinfo cityinfo =(Cityinfo) textView4.getTag();
										setData(cityinfo);
									}
								});
							}
						}
					}
					allcitylayout.addView(view);
					// Each pass of the row loop reapplies the same popup settings; the content
					// view is the whole inflated layout holding both the flow layout and the grid.
					citypopwindow.setBackgroundDrawable(new BitmapDrawable());
					citypopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					citypopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					citypopwindow.setTouchable(true);
					citypopwindow.setFocusable(true);
					citypopwindow.setOutsideTouchable(true);
					citypopwindow.setContentView(views);
				}



			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}


	/**
	 * Selects a city: stores it, shows its name, closes the popup if it is open, records the name
	 * in search history and restarts the search at page 1. Only the dismiss depends on the if; the
	 * history insert and the search run on every call.
	 */
	public void setData(Cityinfo cityinfo) {
		this.cityinfo = cityinfo;
		citytextView.setText(cityinfo.city_name);
		if (citypopwindow!=null && citypopwindow.isShowing())
			citypopwindow.dismiss();
			DataBaseManager.insertGoodsListSearchHistory(cityinfo.city_name);
			page = 1;
			performlist.clear();
			adapter.notifyDataSetChanged();
			doSearch();
	}

	@Override
	public void onFault(int requestCode, String requestUrl, String error) {
		// On failure the dialog is closed; a failed search page is undone so it can be asked for again.
		dismissLoading(this);
		if (requestCode == GET_SEARCH_LIST) {
			// page was incremented before a load-more request, so undoing it lets the next scroll
			// ask for the same page again; page 1 is never lowered.
			if (page > 1) {
				page--;
			}
			isLoadingMore = false;
			pullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void initViews() {

	}

    /**
     * Builds the parameters from current fields. page and page_size are always sent. A time range
     * is added when a real month is picked, key_like plus a history entry for non-empty text, and
     * city_id when a city is set. The token comes last.
     */
    private void doSearch() {
        String keywordsString = etSearch.getText().toString();
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<String, String>();
        mapParam.put("page", page + "");
        mapParam.put("page_size", pageSize + "");

        String dealstartString = "";
        String dealendString = "";
        if (!StringUtils.isEmpty(nowsearchmonth) && !nowsearchmonth.equals("\u4e0d\u9650")) {
            String nowmonth = "";
            // 以“年2月”判断，避免与12月混淆
            if (nowsearchmonth.contains("\u5e742\u6708")) {
                nowmonth = nowsearchmonth + "29\u65e5";
            } else if (nowsearchmonth.contains("4\u6708")
                    || nowsearchmonth.contains("6\u6708")
                    || nowsearchmonth.contains("9\u6708")
                    || nowsearchmonth.contains("11\u6708")) {
                nowmonth = nowsearchmonth + "30\u65e5";
            } else {
                nowmonth = nowsearchmonth + "31\u65e5";
            }
            // time_start is midnight on the 1st and time_end is the last second of the
            // month's last day, both in Unix seconds.
            dealstartString = nowsearchmonth + "01\u65e5";
            String time2 = date2TimeStamp(dealstartString);
            Calendar dayEnd = Calendar.getInstance();
            // Worked example for a 28-day February: day 29 parses to the 1st of the next month;
            // adding a day gives the 2nd, setting the day to 1 gives the 1st, and one second less
            // is the last second of February's 28th. A 31-day month reaches the next 1st the same
            // way.
            dayEnd.setTimeInMillis(Long.parseLong(date2TimeStamp(nowmonth)) * 1000);
            dayEnd.add(Calendar.DAY_OF_MONTH, 1);
            dayEnd.set(Calendar.DAY_OF_MONTH, 1);
            String time3 = String.valueOf(dayEnd.getTimeInMillis() / 1000 - 1);
            dealstartString = time2;
            dealendString = time3;
            mapParam.put("time_start", dealstartString);
            mapParam.put("time_end", dealendString);
        }


        // Non-empty text is sent untrimmed as key_like, and each such search writes a history
        // entry.
        if (!StringUtils.isEmpty(keywordsString)) {
            DataBaseManager.insertGoodsListSearchHistory(keywordsString);
            mapParam.put("key_like", keywordsString);
        }
        if(cityinfo != null){
            mapParam.put("city_id", cityinfo.id);
        }
        Tools.putToken(mapParam, this);
        executorService.execute(new LmbRequestRunabel(this, GET_SEARCH_LIST,
                Define.host + "/Show/getSearchShowList", mapParam, this));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press closes the soft keyboard before default handling, so Back also closes
		// it.
		Tools.closeKeybord(vSearch, SearchListActivity.this);
		return super.onKeyDown(keyCode, event);
	}
}
