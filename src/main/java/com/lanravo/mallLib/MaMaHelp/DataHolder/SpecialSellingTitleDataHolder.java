/*
 * Renders a section title row of fixed height from a String array. Element 0 is the name, and an
 * optional element 1 is a subtitle shown after a divider line.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;

public class SpecialSellingTitleDataHolder extends DataHolder {

	public SpecialSellingTitleDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_title_item, null);
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_title_item_height);
		// Gives the row the full list width and a fixed height taken from the dimension resource.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		ImageView line = (ImageView) view.findViewById(R.id.line);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ViewHolder viewHolder = new ViewHolder(tvName,line,tvTitle);
		view.setTag(viewHolder);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		TextView tvName = (TextView) views[0];
		ImageView line = (ImageView) views[1];
		TextView tvTitle = (TextView) views[2];
		
		// data must be a non-empty String[]. With exactly one element the divider and subtitle are
		// hidden; otherwise only elements 0 and 1 are used. Example: {"A"} shows only A, while
		// {"A","B"} shows A, the line and B.
		String[] values = (String[]) data;
		if(values.length == 1){
			line.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(values[1]);
		}
		
		tvName.setText(values[0]);
	}

	@Override
	public int getType() {
		return 3;
	}

}
