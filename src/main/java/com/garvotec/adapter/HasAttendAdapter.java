/*
 * Lists User entries in rows inflated from hasattenditem, each showing the face picture in a
 * RoundImageView and the nick_name. Rows keep their two views in a ViewHolder tag, so a reused row
 * skips findViewById.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.User;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;

/**
 * The users who joined an activity: head picture and nick name.
 */
public class HasAttendAdapter extends BaseAdapter {

	/**
	 * Kept by reference; the adapter only reads it.
	 */
	private ArrayList<User> arrayList;
	private Activity activity;

	public HasAttendAdapter(ArrayList<User> arrayList, Activity activity) {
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
		ViewHolder holder;
		// A new row is inflated and its views are cached in the tag; a recycled row reads them
		// back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.hasattenditem, null);
			holder.round_imageView = (RoundImageView) convertView.findViewById(R.id.round_imageView);
			holder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = arrayList.get(position);
		// Faces load with options2 rather than options, and both come from the base adapter.
		imageLoader.displayImage(user.face, holder.round_imageView, options2);
		holder.name_textView.setText(user.nick_name);
		return convertView;
	}

	class ViewHolder {
		private RoundImageView round_imageView;
		private TextView name_textView;
	}
}
