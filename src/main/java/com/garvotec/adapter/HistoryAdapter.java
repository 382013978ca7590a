/*
 * Shows each saved keyword as one row, using the historyitem layout itself as the TextView.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * The saved search keywords, one per row.
 */
public class HistoryAdapter extends BaseAdapter {

	private ArrayList<String> arrayList;
	private Activity activity;

	public HistoryAdapter(ArrayList<String> arrayList, Activity activity) {
		this.arrayList = arrayList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is replaced.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.historyitem, null);
		}
		((TextView) convertView).setText(arrayList.get(position));
		return convertView;
	}
}
