/*
 * Binds a list of goods parameters to list rows, each row showing one entry's attr_name and
 * attr_value in two text views, and reuses recycled rows through convertView.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailGoodsParam;

import java.util.ArrayList;

/**
 * 商品规格参数：每行一个属性名和属性值。
 */
public class GoodsDetailGoodsParamAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsDetailGoodsParam> parameters;

	public GoodsDetailGoodsParamAdapter(Context context, ArrayList<GoodsDetailGoodsParam> parameters) {
		this.mContext = context;
		this.parameters = parameters;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return parameters == null ? 0 : parameters.size();
	}

	@Override
	public Object getItem(int position) {
		return parameters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row keeps its old views, which is why both texts
		// are set again for every position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_params_item, null);
		}
		GoodsDetailGoodsParam param = parameters.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(param.attr_name);
		((TextView) convertView.findViewById(R.id.tvValue)).setText(param.attr_value);
		return convertView;
	}
}
