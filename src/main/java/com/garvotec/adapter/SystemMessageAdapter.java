/*
 * Binds each SystemMessage to a systemmessageitem row with a cached ViewHolder. The check box
 * state is written straight back into the message's isdelete field, so the list itself carries the
 * selection. Rows are reused, so every call resets the listener, visibility, check state and click
 * handler.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.SystemMessage;
import com.lanravo.mallLib.MaMaHelp.ViewWeb;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.mine.SystemMessageFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * 系统消息adapter: content and send time; the check box shows in delete mode (isshow "1") and marks
 * the message for deletion (isdelete "1"). A message with a url opens it.
 */
public class SystemMessageAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<SystemMessage> arraylist;

	public SystemMessageAdapter(ArrayList<SystemMessage> arraylist, Activity activity) {
		this.arraylist = arraylist;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int i) {
		return arraylist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView contentTextView;
		TextView timeTextView;
	}

	@Override
	public View getView(int position, View v, ViewGroup g) {
		View view = v;
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.systemmessageitem, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			holder.contentTextView = (TextView) view.findViewById(R.id.contenttextView);
			holder.timeTextView = (TextView) view.findViewById(R.id.timetextview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final SystemMessage msg = arraylist.get(position);
		// The old listener is detached first. Otherwise setChecked below would fire it for the
		// previous message bound to this reused row and change that message's isdelete.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setVisibility("1".equals(msg.isshow) ? View.VISIBLE : View.GONE);
		// Any isdelete other than "1", null included, shows as unchecked.
		holder.checkBox.setChecked("1".equals(msg.isdelete));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sets "1". Unchecking sets "0" and then calls
				// SystemMessageFragement.changecheckBox, which checking does not.
				if (isChecked) {
					msg.isdelete = "1";
				} else {
					msg.isdelete = "0";
					SystemMessageFragement.changecheckBox();
				}
			}
		});
		holder.contentTextView.setText(msg.content);
		holder.timeTextView.setText(StringUtils.phpdateformat2(msg.send_time));
		// A row without a url gets a null listener, which clears one left over from a reused row.
		// Otherwise a tap opens ViewWeb with that url and a fixed title.
		view.setOnClickListener(StringUtils.isEmpty(msg.url) ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ViewWeb.class);
				intent.putExtra("title", "系统消息");
				intent.putExtra("url", msg.url);
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
