/*
 * Fills each membershipitem row from an OrangeCardBean: a name line and the card number, then
 * either the range and formatted expiry or the expired state. Views are cached in a ViewHolder
 * tag. Because rows are reused, each branch sets every view it touches back to a known state.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.OrangeCardBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter for recharge ("orange") cards, in the membership card row: type and value, card number,
 * and the expiry date, or an expired label on a grey card once expires (unix seconds) has passed.
 */
public class OrangeCardAdapter extends BaseAdapter {
	private ArrayList<OrangeCardBean> arraylist;
	private Activity activity;

	public OrangeCardAdapter(Activity activity, ArrayList<OrangeCardBean> arraylist) {
		this.activity = activity;
		this.arraylist = arraylist;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.membershipitem, null);
			viewHolder.rl_membershipitem = (RelativeLayout) convertView.findViewById(R.id.rl_membershipitem);
			viewHolder.cardnameTextView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.timetextView = (TextView) convertView.findViewById(R.id.timetextView);
			viewHolder.numbertextView = (TextView) convertView.findViewById(R.id.numbertextView);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrangeCardBean card = arraylist.get(position);
		// The name line joins the category and the amount, so cat "gift" with money "100" gives
		// "gift ¥100".
		viewHolder.cardnameTextView.setText(card.cat + " ¥" + card.money);
		viewHolder.numbertextView.setText(card.card_id);
		boolean expired = false;
		try {
			// expires is in seconds and currentTimeMillis is in milliseconds, hence the
			// multiplication by 1000, so 1000 seconds becomes 1000000 ms. A value that doesn't
			// parse leaves expired false, and the card shows as valid.
			expired = Long.parseLong(card.expires) * 1000 < System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches set the text, the date visibility and the background, so a reused row that
		// was expired doesn't keep the grey card or the hidden date.
		if (expired) {
			viewHolder.textView2.setText("已过期");
			viewHolder.timetextView.setVisibility(View.GONE);
			viewHolder.rl_membershipitem.setBackgroundResource(R.drawable.graycard);
		} else {
			viewHolder.textView2.setText(card.range);
			viewHolder.timetextView.setVisibility(View.VISIBLE);
			viewHolder.timetextView.setText(StringUtils.phpdateformat5(card.expires));
			// A null background clears any grey card that a recycled row may still carry.
			viewHolder.rl_membershipitem.setBackgroundDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView cardnameTextView;
		private TextView timetextView;
		private TextView numbertextView;
		private TextView textView2;
		RelativeLayout rl_membershipitem;
	}
}
