package com.garvotec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Picks province, city and district from the region tree in pref "area_string"
 * ([{id, name, list:[{id, name, list:[{id, name}]}]}], fetched when missing). Returns the names under
 * "prov", "city" and "couny" and the ids under "province_code", "city_code" and "district_code";
 * a level without children ends the pick there. Back goes up one level.
 */
public class MallSelectProv extends BaseActivity {
	private ListView listView;
	private JSONArray provinces;
	private JSONArray current;
	private int level;
	private final String[] names = new String[3];
	private final String[] codes = new String[3];
	private final String[] startNames = new String[3];
	private static final String[] NAME_KEYS = { "prov", "city", "couny" };
	private static final String[] CODE_KEYS = { "province_code", "city_code", "district_code" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_select_prov);
		initTitle("选择地区");
		for (int i = 0; i < 3; i++) {
			startNames[i] = getIntent().getStringExtra(NAME_KEYS[i]);
		}
		initViews();
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String area = sp.getString("area_string", "");
		if (!area.equals("")) {
			showProvinces(area);
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String data = MallNetManager.getRegion(MallSelectProv.this);
					if (!data.equals("")) {
						sp.edit().putString("area_string", data).commit();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProvinces(data);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadFailed();
						}
					});
				}
			}
		});
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.prov_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = current.optJSONObject(position);
				names[level] = item.optString("name");
				codes[level] = item.optString("id");
				JSONArray children = item.optJSONArray("list");
				if (level < 2 && children != null && children.length() > 0) {
					show(level + 1, children);
				} else {
					Intent data = new Intent();
					for (int i = 0; i <= level; i++) {
						data.putExtra(NAME_KEYS[i], names[i]);
						data.putExtra(CODE_KEYS[i], codes[i]);
					}
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void showProvinces(String area) {
		try {
			provinces = new JSONArray(area);
			show(0, provinces);
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed();
		}
	}

	/** Drops the stored region data so the next open fetches it again, and tells the user. */
	private void loadFailed() {
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("area_string").commit();
		Toast.makeText(this, "地区数据加载失败，请重试", Toast.LENGTH_SHORT).show();
	}

	/** Lists one level and puts the name the caller passed in for that level at the top. */
	private void show(int level, JSONArray items) {
		this.level = level;
		current = items;
		ArrayList<String> list = new ArrayList<String>();
		int selection = 0;
		for (int i = 0; i < items.length(); i++) {
			String name = items.optJSONObject(i).optString("name");
			if (name.equals(startNames[level])) {
				selection = i;
			}
			list.add(name);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		listView.setSelection(selection);
	}

	/** The level above, found again by the code picked there. */
	private JSONArray parentLevel() {
		JSONArray items = provinces;
		for (int l = 0; l < level - 1; l++) {
			for (int i = 0; i < items.length(); i++) {
				if (items.optJSONObject(i).optString("id").equals(codes[l])) {
					items = items.optJSONObject(i).optJSONArray("list");
					break;
				}
			}
		}
		return items;
	}

	@Override
	public void onBackPressed() {
		if (level > 0) {
			show(level - 1, parentLevel());
		} else {
			super.onBackPressed();
		}
	}
}
