/*
 * Fills each paypresentitem row from a PresentInfo, reusing recycled rows and looking up both text
 * views on every call because there is no holder.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.PresentInfo;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * The presents of an activity package on the pay screen: name and "×count" per row.
 */
public class PayPresentAdapter extends BaseAdapter {
	/**
	 * Kept by reference and only read.
	 */
	private ArrayList<PresentInfo> arrayList;
	private Activity activity;

	public PayPresentAdapter(ArrayList<PresentInfo> arrayList, Activity activity) {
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
		if (convertView == null) {
			// Inflated only when no recycled row is offered.
			convertView = activity.getLayoutInflater().inflate(R.layout.paypresentitem, null);
		}
		PresentInfo presentInfo = arrayList.get(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(presentInfo.product_name);
		((TextView) convertView.findViewById(R.id.textView2)).setText("×" + presentInfo.product_num);
		return convertView;
	}
}
