/*
 * Lays out the mall home page as one list: an optional category grid row, an optional
 * recommendation grid row, then one floor row per bottom item. Each row holds a MyGridView fed by
 * its own adapter. getCount stores the number of header rows present in count, and getItemViewType
 * and getView read that field to map a position to a row kind and a bottom index, so getCount must
 * run before them. The isTop, isCenter and isBottom flags are computed once from the lists the
 * constructor receives. Each grid trims its data so it fills whole rows.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomItem;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomRecommendItem;
import com.lanravo.mallLib.MaMaHelp.domain.MallTopCategory;
import com.lanravo.mallLib.view.MyGridView;

import java.util.List;

public class MallLaMallAdapter extends android.widget.BaseAdapter {

	private static final int TOP_TYPE = 0;
	private static final int CENTER_TYPE = 1;
	private static final int BOTTOM_TYPE = 2;
	
	private Context mContext;
	private List<MallTopCategory> dataTopList = null;
	private List<MallBottomRecommendItem> dataCenterList = null;
	private List<MallBottomItem> dataBottomList = null;
	/**
	 * Number of header rows present (0 to 2); getCount rewrites it, and bottom positions are
	 * offset by it.
	 */
	private int count = 2;
	/**
	 * Each flag is true when its list was null or empty at construction.
	 */
	private boolean isTop = false;
	private boolean isCenter = false;
	private boolean isBottom = false;
	
	public MallLaMallAdapter(Context mContext,List<MallTopCategory> dataTopList,List<MallBottomRecommendItem> dataCenterList,List<MallBottomItem> dataBottomList){
		this.mContext = mContext;
		this.dataTopList = dataTopList;
		this.dataCenterList = dataCenterList;
		this.dataBottomList = dataBottomList;
		if(this.dataTopList == null||this.dataTopList.size() == 0){
			isTop = true;
		}
		if(this.dataCenterList == null||this.dataCenterList.size() == 0){
			isCenter = true;
		}
		if(this.dataBottomList == null||this.dataBottomList.size() == 0){
			isBottom = true;
		}
	}
	@Override
	public int getCount() {
		// Reset before decrementing so repeated getCount calls don't keep lowering it.
		count = 2;
		if(dataTopList == null||dataTopList.size() == 0){			
			count--;
		}
		if(dataCenterList == null||dataCenterList.size() == 0){			
			count--;
		}
		if(dataBottomList == null||dataBottomList.size() == 0){			
			return count;
		}else{			
			// Example: 8 categories, no recommendations and 3 floors give count 1 and a total of 4
			// rows.
			return dataBottomList.size() + count;
		}
		
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) { 
		int type = 0;
		// Continuing the example, position 0 is TOP_TYPE, and positions 1 to 3 reach the
		// BOTTOM_TYPE test because position >= count.
		if(position == 0 && !isTop ){
			type = TOP_TYPE;			
		}else if((position == 1 && !isCenter && !isTop) || (position == 0 && !isCenter && isTop)){
			type = CENTER_TYPE;
		}else if((position >= count && !isBottom)){
			type = BOTTOM_TYPE;
		}else{
			// BaseAdapter's default returns 0.
			type = super.getItemViewType(position); 
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three type constants, so ListView keeps a separate recycle pool per row
		// kind.
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three row kinds inflate the same layout; only the branch below decides which parts
		// show and how the grid is arranged.
		int type = getItemViewType(position);
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_mall_lamall_fragment_item, null);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.txt_item_name);
			holder.rl_gv = (RelativeLayout) convertView.findViewById(R.id.rl_gv);
			holder.gv = (MyGridView) convertView.findViewById(R.id.gv_mall);
			holder.v_view_line = convertView.findViewById(R.id.v_view_line);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		if(type == TOP_TYPE){
			List<MallTopCategory> categTopList;
			categTopList = dataTopList;
			holder.rl_gv.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.rl_item.setVisibility(View.GONE);
			holder.v_view_line.setVisibility(View.GONE);
			MallTopAdapter topAdapter;
			// Only 4 or 8 categories are shown whole; 6 shows the first 4, 10 shows the first 8,
			// and 1 to 3 set no adapter here.
			if(categTopList.size() == 4||categTopList.size() == 8){
				topAdapter = new MallTopAdapter(mContext, categTopList);
				holder.gv.setAdapter(topAdapter);
			}else if(categTopList.size() <8 && categTopList.size() >4){
				topAdapter = new MallTopAdapter(mContext,categTopList.subList(0, 4));
				holder.gv.setAdapter(topAdapter);
			}else if(categTopList.size() > 8){				
				topAdapter = new MallTopAdapter(mContext,categTopList.subList(0, 8));
				holder.gv.setAdapter(topAdapter);
			}
            // Columns, spacing and padding are set on every bind because all row kinds share this
            // grid and differ only by these settings.
            holder.gv.setNumColumns(4);
            holder.gv.setVerticalSpacing(24);
            holder.gv.setHorizontalSpacing(45);
            holder.gv.setPadding(0, 15, 0, 24);
            
		}else if(type == CENTER_TYPE){
            MallCenterAdapter centerAdapter;
            List<MallBottomRecommendItem> dataCenter;
            dataCenter = dataCenterList;
            holder.rl_gv.setBackgroundColor(Color.parseColor("#F6F6F6"));
			holder.v_view_line.setVisibility(View.VISIBLE);
			holder.rl_item.setVisibility(View.GONE);			
			// An even count is shown whole; an odd count above 2 drops the last item, so 5 shows
			// 4, and a single item sets no adapter.
			if(dataCenter.size()%2 == 0){
				centerAdapter = new MallCenterAdapter(mContext, dataCenter);
				holder.gv.setAdapter(centerAdapter);
			}else if(dataCenter.size()>2){
				centerAdapter = new MallCenterAdapter(mContext, dataCenter.subList(0, dataCenter.size()-1));
				holder.gv.setAdapter(centerAdapter);
			}
            holder.gv.setNumColumns(2);
            holder.gv.setVerticalSpacing(5);
            holder.gv.setHorizontalSpacing(5);
            holder.gv.setPadding(6, 0, 6, 0);
		}else if(type == BOTTOM_TYPE){
            MallBottomAdapter centerAdapter;
            // Subtracting the header rows gives the floor index, so with count 1 position 1 reads
            // floor 0.
            int bPosition = position -count;
            MallBottomItem dataBottom = dataBottomList.get(bPosition);
            holder.rl_gv.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.rl_item.setVisibility(View.VISIBLE);
			// The divider line shows only above the first floor.
			if(bPosition == 0){
				holder.v_view_line.setVisibility(View.VISIBLE);
			}else{
				holder.v_view_line.setVisibility(View.GONE);
			}
			
			// A multiple of three, for example 6, is shown whole with a label such as "1F " plus
			// the title for floor 0.
			if(dataBottom.list.size()%3 == 0){
				holder.titleTextView.setText((bPosition+1)+"F "+dataBottom.title);
				centerAdapter = new MallBottomAdapter(mContext, dataBottom.list);
				holder.gv.setAdapter(centerAdapter);
			}else if(dataBottom.list.size()>3){
				holder.titleTextView.setText((bPosition+1)+"F "+dataBottom.title);
				// drop the remainder so the grid shows whole rows of three
				int i = dataBottom.list.size() % 3 == 1 ? 1 : 2;
				centerAdapter = new MallBottomAdapter(mContext, dataBottom.list.subList(0, dataBottom.list.size() - i));
				holder.gv.setAdapter(centerAdapter);
			}else{
				// One or two items fill no whole row of three, so title and grid are cleared.
				holder.titleTextView.setText("");
				holder.gv.setAdapter(null);
			}
			
            // Floors use three columns, matching the multiple-of-three trimming above.
            holder.gv.setNumColumns(3);
            holder.gv.setHorizontalSpacing(6);
            holder.gv.setVerticalSpacing(6);
            holder.gv.setPadding(6, 0, 6, 0);
			
		}
		return convertView;
	}
	
	class ViewHodler {
		private RelativeLayout rl_gv;
		private RelativeLayout rl_item;
		private TextView titleTextView;
		private View v_view_line;
		private MyGridView gv;
	}
}
