/*
 * Search entry screen for goods. On create it starts a background fetch of the default search box
 * and hot words, fills the history section from the local database, and wires the input, delete,
 * clear and back controls. The fetched result reaches mHandler, which sets the hint, stores box
 * and adds one tag per hot word. A search from the button, the keyboard, a hot word or a history
 * tag opens GoodsListActivity with a keyword Action; box and hot entries whose typeid is not "3"
 * go to GotoPageUtil instead. Every path except the blank-input fallback to box also broadcasts
 * FinishGoodsListActivity and finishes this screen.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearch;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearchBoxHot;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.FlowLayout;

import java.util.Iterator;
import java.util.List;

public class GoodsListSearchActivity extends BaseActivity {

	private static final String TAG = "GoodsListSearchActivity";

	/**
	 * Default search entry from the last hot-word result; doSearch falls back to it when the input
	 * is blank. It stays null until mHandler receives a result with a box.
	 */
	private KeywordSearchBoxHot box;
	private ImageView btnBack;
	private EditText etSearch;
	private FlowLayout historyFlowLayout;
	private ImageView iv_clear;
	private FlowLayout keywordFlowLayout;
	private RelativeLayout rl_history;
	private RelativeLayout rl_keyword;
	private TextView txt_search;
	private View vSearch;
	private ImageView delete_iv;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * touch views. A null result, or one without data or box, shows no hint and no hot words.
	 */
	private Handler mHandler = new Handler()
	  {
	    public void handleMessage(Message msg)
	    {
	      GeneralResult<KeywordSearch> keys = (GeneralResult)msg.obj;
	      if ((keys != null) && (keys.data != null) && (keys.data.box != null))
	      {
	        GoodsListSearchActivity.this.etSearch.setHint(keys.data.box.word);
	        // Focus and the keyboard are requested only once a box has arrived; otherwise the
	        // field keeps its laid-out state.
	        GoodsListSearchActivity.this.etSearch.setFocusable(true);
	        GoodsListSearchActivity.this.etSearch.setFocusableInTouchMode(true);
	        GoodsListSearchActivity.this.etSearch.requestFocus();
	        Tools.openKeybord(GoodsListSearchActivity.this.etSearch, GoodsListSearchActivity.this);
	        GoodsListSearchActivity.this.box = keys.data.box;
	        // Hot words are optional. Having none hides the keyword section, but the hint and box
	        // set above stay.
	        if ((keys.data.hot == null) || (keys.data.hot.size() == 0))
	        {
	          GoodsListSearchActivity.this.rl_keyword.setVisibility(View.GONE);
	          return;
	        }
	        Iterator<KeywordSearchBoxHot> it = keys.data.hot.iterator();
	        while (it.hasNext())
	        {
	          View view = GoodsListSearchActivity.this.getLayoutInflater().inflate(R.layout.lmall_search_keyword_tags, null);
	          TextView itTextView = (TextView)view.findViewById(R.id.tag_text);
	          final KeywordSearchBoxHot content = it.next();
	          itTextView.setText(content.word);
	          view.setOnClickListener(new View.OnClickListener()
	          {
	            public void onClick(View v)
	            {
	              // typeid "3" is handled as a keyword search in GoodsListActivity. Any other
	              // typeid is passed with its value to GotoPageUtil.
	              if ("3".equals(content.typeid))
	              {
	                Intent intent = new Intent(GoodsListSearchActivity.this, GoodsListActivity.class);
	                Action action = new Action();
	                intent.putExtra("isSearch", true);
	                intent.putExtra("android.intent.extra.TITLE_NAME", content.word);
	                // Keys are put into the Action after putExtra. They still reach the target
	                // because the intent's extras are serialized only when startActivity sends it.
	                intent.putExtra("android.intent.extra.ACTION", action);
	                action.put("keyword", content.word);
	                action.put("fromSearchGoodsList", Boolean.valueOf(true));
	                GoodsListSearchActivity.this.startActivity(intent);
	              }
	              else
	              {
	                GotoPageUtil.mallGotoPage(GoodsListSearchActivity.this, content.typeid, content.value, null);
	              }
	              // Sent on either branch, after which this screen closes.
	              GoodsListSearchActivity.this.sendBroadcast(new Intent("android.intent.action.FinishGoodsListActivity"));
	              GoodsListSearchActivity.this.finish();
	            }
	          });
	          GoodsListSearchActivity.this.keywordFlowLayout.addView(view);
	        }
	      }
	    }
	  };

	/**
	 * Views are set up in onCreate, so this override stays empty.
	 */
	protected void initViews() {
		
	}

	/**
	 * 获取热词、默认坑位
	 */
	private void getKeyWord() {
		// The network call runs on executorService, and its result, even a null one, goes to
		// mHandler so that views are touched only on the UI thread. An exception is swallowed and
		// no message is sent, which leaves the default hint and no hot-word tags.
		executorService.execute(new Runnable() {
			public void run() {
				try {
					GeneralResult<KeywordSearch> keys = MallNetManager
							.searchKeyWord(GoodsListSearchActivity.this);
					Message msg = new Message();
					msg.obj = keys;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		});
	}

	private void doSearch() {
		if("lamall".equals("lamall")){
			Tools.collectMamaMallPageStringData(getApplicationContext(), "search_results|GoodsListSearchActivity");
		}
		// The text is tested trimmed but sent untrimmed, so " milk " searches for, titles and
		// stores " milk ".
		String key = this.etSearch.getText().toString();
		if ((key != null) && (!TextUtils.isEmpty(key.trim()))) {
			// A typed search broadcasts FinishGoodsListActivity, opens the list with the keyword
			// and the current box, adds the keyword to history, and closes this screen. box may
			// still be null here.
			sendBroadcast(new Intent("android.intent.action.FinishGoodsListActivity"));

			Intent intent = new Intent(this, GoodsListActivity.class);

			Action action = new Action();
			action.put("keyword", key);
			intent.putExtra("isSearch", true);
			intent.putExtra("android.intent.extra.box", this.box);
			intent.putExtra("android.intent.extra.TITLE_NAME", key);
			intent.putExtra("android.intent.extra.ACTION", action);
			action.put("fromSearchGoodsList", Boolean.valueOf(true));
			startActivity(intent);
			DataBaseManager.insertGoodsListSearchHistory(key);
			finish();
			return;
		}
			  // Blank input falls back to the default box. This path saves no history, sends no
			  // broadcast and keeps this screen open. With no box yet, a blank search does
			  // nothing.
			  if(box != null){
				 
				  if("3".equals(box.typeid)) {
					   Intent intent = new Intent(this, GoodsListActivity.class);
					   Action action = new Action();
						intent.putExtra("isSearch", true);
						intent.putExtra("android.intent.extra.TITLE_NAME", box.word);
						intent.putExtra("android.intent.extra.ACTION", action);
						action.put("keyword", box.word);
						action.put("fromSearchGoodsList", Boolean.valueOf(true));
					    startActivity(intent);
					  
				  }
				  else 
				  {
					  GotoPageUtil.mallGotoPage(this, box.typeid, box.value, null); 
				  }
			  }
	
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = TAG;
		setContentView(R.layout.lmall_goodslist_search);

		// Started before the views are looked up. This order still works because mHandler was
		// created on the main thread and cannot handle the message until onCreate returns and the
		// fields are set.
		getKeyWord();

		this.vSearch = findViewById(R.id.ll_search);
		this.historyFlowLayout = ((FlowLayout) findViewById(R.id.flow_history));
		this.keywordFlowLayout = ((FlowLayout) findViewById(R.id.flow_keyword));
		this.iv_clear = ((ImageView) findViewById(R.id.iv_clear));
		this.etSearch = ((EditText) findViewById(R.id.search_content_et));
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 设置输入法的搜索按钮
		this.txt_search = ((TextView) findViewById(R.id.txt_search));
		this.txt_search.setVisibility(View.VISIBLE);
		this.rl_history = ((RelativeLayout) findViewById(R.id.rl_history));
		this.rl_keyword = ((RelativeLayout) findViewById(R.id.rl_keyword));
		this.btnBack = ((ImageView) findViewById(R.id.back_button));
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tools.closeKeybord(GoodsListSearchActivity.this.vSearch,
						GoodsListSearchActivity.this);
				GoodsListSearchActivity.this.finish();
			}
		});
		this.vSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tools.closeKeybord(GoodsListSearchActivity.this.vSearch,
						GoodsListSearchActivity.this);
			}
		});
		this.txt_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tools.collectMamaMallButtonStringData(
						GoodsListSearchActivity.this.getApplicationContext(),
						"search", "null", "search");
				doSearch();
			}
		});

		Intent intent = getIntent();
		// A passed title fills the field unless it is empty or equals the please-input placeholder
		// string. The cursor is placed at its end.
		if (intent.hasExtra("android.intent.extra.TITLE_NAME")) {
			String  keyword = getResources().getString(R.string.goodslist_please_input_keyword);
			String name = intent.getStringExtra("android.intent.extra.TITLE_NAME");
			if(!keyword.equals(name) && !TextUtils.isEmpty(name)){
				this.etSearch.setText(name);
				this.etSearch.setSelection(name.length());
			}
		}
		
		// Text colour: isSearch true gives mid black, isSearch present but false keeps the layout
		// colour, and no isSearch extra gives light grey.
		if(intent.hasExtra("isSearch") ){
			boolean isSearch = intent.getBooleanExtra("isSearch", false);
			if(isSearch){
				this.etSearch.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			}
		}else{
			this.etSearch.setTextColor(Color.parseColor("#c8c6c7"));
		}
		
		// The delete icon shows only when the trimmed text is non-empty. It is set here for the
		// prefilled title and below after every edit.
		String  inputString = etSearch.getText().toString().trim();
		if (!StringUtils.isEmpty(inputString)&&inputString.length()>0) {
			delete_iv.setVisibility(View.VISIBLE);
		} else {
			delete_iv.setVisibility(View.GONE);
		}
		
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String  inputString = etSearch.getText().toString().trim();
				if (!StringUtils.isEmpty(inputString)&&inputString.length()>0) {
					delete_iv.setVisibility(View.VISIBLE);
				} else {
					delete_iv.setVisibility(View.GONE);
				}
			}
		});
		
		delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which hides the icon again.
				etSearch.setText("");
				
			}
		});

		// At most the first 20 stored entries are shown. subList is a view of the query result,
		// not a copy.
		List<String> data = DataBaseManager.queryGoodsListSearchHistory();
		if ((data == null) || (data.isEmpty()))
			this.rl_history.setVisibility(View.GONE);
		else {
			this.historyFlowLayout.removeAllViews();
			List<String> dataList;
			if (data.size() > 20) {
				dataList = data.subList(0, 20);
			} else {
				dataList = data;
			}
			for (final String content : dataList) {
				View view = getLayoutInflater().inflate(R.layout.lmall_search_keyword_tags, null);
				TextView itTextView = (TextView) view.findViewById(R.id.tag_text);
				itTextView.setText(content);
				// A history tag searches its text again and re-inserts it into history, then
				// broadcasts and finishes like a typed search.
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(GoodsListSearchActivity.this, GoodsListActivity.class);
						Action action = new Action();
						intent.putExtra("isSearch", true);
						intent.putExtra("android.intent.extra.TITLE_NAME", content);
						intent.putExtra("android.intent.extra.ACTION", action);
						action.put("keyword", content);
						action.put("fromSearchGoodsList", Boolean.valueOf(true));
						startActivity(intent);
						DataBaseManager.insertGoodsListSearchHistory(content);
						sendBroadcast(new Intent("android.intent.action.FinishGoodsListActivity"));
						finish();
					}
				});
				this.historyFlowLayout.addView(view);
			}
		}

		this.iv_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears both the stored history and the tags already on screen.
				DataBaseManager.clearGoodsListSearchHistory();
				GoodsListSearchActivity.this.historyFlowLayout.removeAllViews();
				GoodsListSearchActivity.this.rl_history.setVisibility(View.GONE);
			}
		});

		this.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Only the search action is consumed. Other editor actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					GoodsListSearchActivity.this.doSearch();
					return true;
				} else {
					return false;
				}
			}
		});
		// [分析]搜索-搜索
		Tools.collectMamaMallPageStringData(
				getApplicationContext(), "search|null");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press first closes the keyboard, then falls through to the default handling.
		Tools.closeKeybord(this.vSearch, this);
		return super.onKeyDown(keyCode, event);
	}

}
