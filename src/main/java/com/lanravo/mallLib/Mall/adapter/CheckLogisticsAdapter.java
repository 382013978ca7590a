/*
 * Lists the trace entries of a logistics record, one row per MallOrderExpress. Each row holds two
 * alternative layouts. Position 0 shows the first one and every later position shows the second.
 * Both layouts get the same description and formatted time, so whichever is visible is correct.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.LogisticsInfo;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderExpress;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckLogisticsAdapter extends android.widget.BaseAdapter{

	private Context context;
	private List<MallOrderExpress> datas = new ArrayList<MallOrderExpress>();
	
	public CheckLogisticsAdapter(Context context, LogisticsInfo logisticsInfo) {
		this.context = context;
		// The trace list is taken as it is and may be null; getCount then reports zero rows.
		this.datas = logisticsInfo.trace;
	}

	@Override
	public int getCount() {
		return (datas != null && !datas.isEmpty()) ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		
		if (convertView == null) {
			// Views are looked up once and kept in the holder. The indices read back below follow
			// the order passed to the ViewHolder constructor.
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_express_item, null);
			
			View typeOne = convertView.findViewById(R.id.rlTypeOne);
			View typeTwo = convertView.findViewById(R.id.rlTypeTwo);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvDescTwo = (TextView) convertView.findViewById(R.id.tvDescTwo);
			TextView tvTimeTwo = (TextView) convertView.findViewById(R.id.tvTimeTwo);
			
			ViewHolder holder = new ViewHolder(typeOne, typeTwo, 
					tvDesc, tvTime,
					tvDescTwo, tvTimeTwo);
			convertView.setTag(holder);
		}
		
		 ViewHolder holder = (ViewHolder) convertView.getTag();
		 View[] views = holder.getParams();
		
		View typeOne = views[0];
		View typeTwo = views[1];
		TextView tvDesc = (TextView) views[2];
		TextView tvTime = (TextView) views[3];
		TextView tvDescTwo = (TextView) views[4];
		TextView tvTimeTwo = (TextView) views[5];
		
		MallOrderExpress orderExpress = (MallOrderExpress) getItem(position);
		
		// Only the first entry uses the rlTypeOne layout; every other entry uses rlTypeTwo.
		if(position == 0){
			typeOne.setVisibility(View.VISIBLE);
			typeTwo.setVisibility(View.GONE);
		}else{
			typeTwo.setVisibility(View.VISIBLE);
			typeOne.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(orderExpress.desc)){
			tvDesc.setText(orderExpress.desc);
			tvDescTwo.setText(orderExpress.desc);
		}else{
			// Empty text is written explicitly so a recycled row does not keep an earlier entry's
			// description.
			tvDesc.setText("");
			tvDescTwo.setText("");
		}
		
		if(!TextUtils.isEmpty(orderExpress.dateline)){
			// dateline is passed through StringUtils.phpdateformat21 before display, in both
			// layouts.
			tvTime.setText(StringUtils.phpdateformat21(orderExpress.dateline));
			tvTimeTwo.setText(StringUtils.phpdateformat21(orderExpress.dateline));
		}else{
			tvTime.setText("");
			tvTimeTwo.setText("");
		}
		
		
		// The background is set to white again on every bind.
		convertView.setBackgroundColor(context.getResources().getColor(R.color.lmall_white));
		
		return convertView;
	
	}
}
