/*
 * Builds a grid of special-sale entrances from a list of SpecialSellingEntrance entries.
 * onCreateView wraps each entry in an inline child DataHolder that shows its logo and title, fills
 * a GenericAdapter in list order, and records a display event per entry. A tap on a cell looks up
 * the entry by position, jumps by its type and link, and records a click event with the same
 * 1-based index. All binding happens at creation, so onUpdateView does nothing.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSellingEntrance;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品专场入口
 */
public class SpecialSellingEntranceDataHolder extends DataHolder{
	
	public SpecialSellingEntranceDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context ,int viewType, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_entrance_item, null);
		GridView gv = (GridView) view.findViewById(R.id.gv);
		ArrayList<SpecialSellingEntrance> list = (ArrayList<SpecialSellingEntrance>) data;
		List<DataHolder> holders = new ArrayList<DataHolder>();
		final GenericAdapter adapter = new GenericAdapter(context);
		int index =0;
		// index is incremented before use, so the tracking positions are 1-based and match the
		// position+1 used on click.
		for(SpecialSellingEntrance sell : list){
			index ++;
			holders.add(new DataHolder(sell, getDisplayImageOptions()[0]) {
				@Override
				public View onCreateView(Context context, int viewType,Object data) {
					View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_entrance_child_item, null);
					ImageView iv = (ImageView) view.findViewById(R.id.ivIcon);
					TextView tvName = (TextView) view.findViewById(R.id.tvName);
					ViewHolder holder = new ViewHolder(iv,tvName);
					view.setTag(holder);
					onUpdateView(context, viewType, view, data);
					return view;
				}
				
				@Override
				public void onUpdateView(Context context, int viewType,View view, Object data) {
					SpecialSellingEntrance dataChild = (SpecialSellingEntrance) data;
					ViewHolder holder = (ViewHolder) view.getTag();
					View[] vs = holder.getParams();
					ImageView ivIcon = (ImageView) vs[0];
					TextView tvName = (TextView) vs[1];
					// An empty logo skips the image load, leaving the icon at its previous
					// content.
					if(!TextUtils.isEmpty(dataChild.logo)){
						ImageLoader.getInstance().displayImage(dataChild.logo, ivIcon, getDisplayImageOptions()[0]);
					}
					tvName.setText(dataChild.title);
				}
			});
			if("lamall".equals("lamall")){
				// A display record uses flag 0, while the click record below uses flag 1 for the
				// same entry and link.
				Tools.collectMamaMallAdStringData(context, "button"+"|"+index+"|"+sell.id+"|0|"+sell.jump_link);
			}
		}
		adapter.addDataHolders(holders);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 // Holders were added in list order, so the grid position maps directly back to
				 // the entry that was shown there.
				 SpecialSellingEntrance dataChild = (SpecialSellingEntrance) adapter.queryDataHolder(position).getData();
				 GotoPageUtil.mallGotoPage(context, dataChild.jump_type, dataChild.jump_link, null);
				 if("lamall".equals("lamall")){
						Tools.collectMamaMallAdStringData(context, "button"+"|"+(position+1)+"|"+dataChild.id+"|1|"+dataChild.jump_link);
				 }
			}
		});
		return view;
	}

	@Override
	public void onUpdateView(Context context, int viewType, View view,Object data) {
		
	}
	
	@Override
	public int getType() {
		return 6;
	}
	@Override
	public boolean getNoClear() {
		return true;
	}
}
