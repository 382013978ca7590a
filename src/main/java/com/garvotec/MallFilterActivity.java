/*
 * Lets the user choose one value for each of several search filters and returns the choices. Any
 * HashMap passed in the "params" extra preselects values; GetFilterListTask fetches the filter
 * definitions over HTTP, parses them with Gson and installs a FilterAdapter. Tapping a row opens a
 * SelectDialogFragment listing that filter's item texts, and the chosen text is mapped back to an
 * item id stored under the filter's key. Rows show the text of the currently chosen id. OK returns
 * the map under "result" with RESULT_OK, Cancel clears every choice, and Back finishes without
 * setting a result.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.MallSearchFilterList;
import com.lanravo.mallLib.MaMaHelp.domain.MallSearchFilterList.Category;
import com.lanravo.mallLib.MaMaHelp.domain.MallSearchFilterList.Item;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallFilterActivity extends BaseActivity {

	private ListView mListView;
	private FilterAdapter mAdapter;
	/**
	 * Maps each filter's key to its selected item id; read by the adapter, written by the dialog
	 * callback, cleared by Cancel and returned by OK.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Extra key for an incoming HashMap of preselected key-to-id pairs.
	 */
	public static final String EXTRA_NAME_PARAMS = "params";
	/**
	 * Extra key under which OK returns the selected params map.
	 */
	public static final String NAME_RESULT = "result";
	Button canCleButton;
	Button okButton;
	Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_activity_mall_filter);
		TextView tvName = (TextView)findViewById(R.id.tvName);
		tvName.setText(R.string.goods_filter);
		Intent intent = getIntent();
		if (intent != null) {
			// Extras that are not a HashMap are ignored; putAll copies the entries, so later edits
			// to params do not touch the caller's map.
			Serializable serializable = intent.getSerializableExtra(EXTRA_NAME_PARAMS);
			if (serializable != null && serializable instanceof HashMap) {
				try {
					HashMap<String, String> hm = (HashMap<String, String>) serializable;
					params.putAll(hm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mAdapter stays null until the filter list has loaded, so taps before then do
				// nothing.
				if (mAdapter != null) {
					final Category category = (Category) mAdapter.getItem(position);
					if (category != null) {
						List<Item> data = category.list;
						if (data != null) {
							String name = category.name;
							if (name == null) {
								name = "";
							}

							// The dialog gets item texts in list order and hands back the chosen
							// text, not its id.
							String[] array = new String[data.size()];
							int i = 0;
							for (Item item : data) {
								array[i++] = item.text;
							}
							SelectDialogFragment sdf = SelectDialogFragment.newInstance("请选择" + name, array);

							sdf.setOnItemSelectedListener(new SelectDialogFragment.onItemSelectedListener() {

								@Override
								public void onItemSelected(String selected) {
									if (selected != null) {
										String id = null;
										if (category != null) {
											String key = category.key;
											List<Item> items = category.list;
											if (items != null) {
												for (Item item : items) {
													// The id is found by text, so with duplicate texts
													// the first matching item's id wins.
													if (selected.equals(item.text)) {
														id = item.id;
														break;
													}
												}
											}
											if (key != null) {
												// An unmatched or empty id removes the key so the
												// row falls back to "请选择"; otherwise, choosing text
												// "Red" with id "12" for key "color" stores
												// color=12.
												if (TextUtils.isEmpty(id)) {
													params.remove(key);
													MallFilterActivity.this.mAdapter.notifyDataSetChanged();
												} else {
													params.put(key, id);
													MallFilterActivity.this.mAdapter.notifyDataSetChanged();
												}

											}
										}
									}
								}
							});
							sdf.show(getSupportFragmentManager(), name);
						}
					}
				}
			}
		});

		// The task runs off the main thread, and its result installs the adapter later on the UI
		// thread.
		new GetFilterListTask(this).execute();
		canCleButton = (Button)findViewById(R.id.btnCancel);
		okButton = (Button)findViewById(R.id.btnOK);
		backButton = (Button)findViewById(R.id.back_button);
		// The activity itself is the click listener; onClick tells the buttons apart by identity.
		canCleButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		findViewById(R.id.mycar).setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		// Resume and pause are reported in pairs so the analytics session matches the visible
		// time.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Renders one row per filter category, showing the category name and the text of the item
	 * currently chosen in params.
	 */
	class FilterAdapter extends BaseAdapter {
		private List<Category> list;
		private LayoutInflater inflater;

		public void setList(List<Category> list) {
			this.list = list;
		}

		public List<Category> getList() {
			return this.list;
		}

		public FilterAdapter(List<Category> list, Context context) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// A null list or an out-of-range position returns the Integer position instead of a
			// Category, so callers that cast to Category must stay within getCount.
			if (list != null && position >= 0 && position < list.size()) {
				return list.get(position);
			} else {
				return position;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SellingViewHolder holder = null;
			// Reuses recycled rows through the tag so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {
				holder = new SellingViewHolder();
				convertView = inflater.inflate(R.layout.lmall_activity_mall_filter_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.title);
				holder.seleted = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (SellingViewHolder) convertView.getTag();
			}

			if (holder != null) {
				Category category = list.get(position);
				if (category != null) {
					String name = category.name;
					holder.name.setText(name);
					// Stored id "12" with an item whose id is "12" and text "Red" shows "Red"; a
					// stored id with no matching item shows the category name; no entry shows
					// "请选择".
					String value = params.get(category.key);
					if (value != null) {
						boolean hasMatch = false;
						List<Item> items = category.list;
						if (items != null) {
							for (Item item : items) {
								if (value.equals(item.id)) {
									value = item.text;
									hasMatch = true;
									break;
								}
							}
						}
						if (hasMatch) {
							holder.seleted.setText(value);
						} else {
							holder.seleted.setText(name);
						}
					} else {
						holder.seleted.setText("请选择");
					}
				}
			}
			return convertView;
		}

	}

	private class SellingViewHolder {
		private TextView name;
		private TextView seleted;
	}

	/**
	 * Loads the filter definitions in the background, holding the activity only weakly so a
	 * finished activity can be collected.
	 */
	class GetFilterListTask extends AsyncTask<String, Void, MallSearchFilterList> {
		private static final String TAG = "GetFilterListTask";
		private WeakReference<Activity> activityRef = null;

		public GetFilterListTask(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		protected MallSearchFilterList doInBackground(String... params) {
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}

			try {
				String url = Define.mall_host + "/api-goods/getSearch";
				String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, null);
				// Retries up to twice while the response is empty, so at most three requests are
				// made.
				int reTryCount = 2;
				while (reTryCount-- > 0 && TextUtils.isEmpty(strResult)) {
					strResult = HttpRequest.sendGetRequestWithMd5(activity, url, null);
				}
				if (strResult != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<MallSearchFilterList>() {}.getType();
					MallSearchFilterList list = gson.fromJson(strResult, type);
					if (list != null) {
						return list;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any parse or network exception ends here as a null result, which leaves the list
			// without an adapter.
			return null;
		}

		@Override
		protected void onPostExecute(MallSearchFilterList result) {
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}

			// Skips the update once the activity has been collected.
			if (activity != null) {
				if (result != null) {
					if (result != null) {
						// result.data may be null; the adapter then reports a count of 0.
						ArrayList<Category> list = result.data;
						MallFilterActivity.this.mAdapter = new FilterAdapter(list, activity);
						if (MallFilterActivity.this.mAdapter != null && MallFilterActivity.this.mListView != null) {
							MallFilterActivity.this.mListView.setAdapter(mAdapter);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel clears every choice and refreshes the rows but keeps the screen open.
		if(v==canCleButton){
			params.clear();
			if (MallFilterActivity.this.mAdapter != null) {
				MallFilterActivity.this.mAdapter.notifyDataSetChanged();
			}
		}else if(v==okButton){
			Intent intent = new Intent();
			intent.putExtra(NAME_RESULT, params);
			setResult(RESULT_OK, intent);
			finish();
		}else if(v==backButton){
			finish();
		}
	}
}
