/*
 * Renders a three-tab filter bar whose highlighted tab follows the public type field, which can be
 * "1", "2" or "3". Each tab's click calls the OnTabClickListener given to the constructor with
 * that tab's type and the six views, so the listener can restyle the bar and load matching
 * content. The holder itself never changes type on a click. onCreateView stores the views in a
 * ViewHolder in a fixed order, which onUpdateView reads back by index.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;

public class SpecialSellingTagsDataHolder extends DataHolder {

	/**
	 * Set by the owner before binding. Any value other than "1", "2" or "3", including null,
	 * leaves the underlines and colours as the view already had them.
	 */
	public String type;
	private OnTabClickListener mListener;
	public interface OnTabClickListener{
		void onTabClick(String tabType,View[] views);
	}
	
	public SpecialSellingTagsDataHolder(OnTabClickListener l) {
		// Carries no data; everything this holder shows comes from type.
		super(null);
		this.mListener = l;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_tags, null);
		TextView tvTagNew = (TextView) view.findViewById(R.id.tvTagNew);
		TextView tvTagLast = (TextView) view.findViewById(R.id.tvTagLast);
		TextView tvTagSoon = (TextView) view.findViewById(R.id.tvTagSoon);
		ImageView ivTagLineNew = (ImageView) view.findViewById(R.id.ivTagLineNew);
		ImageView ivTagLineLast = (ImageView) view.findViewById(R.id.ivTagLineLast);
		ImageView ivTagLineSoon = (ImageView) view.findViewById(R.id.ivTagLineSoon);
		ViewHolder viewHolder = new ViewHolder(tvTagNew,tvTagLast,tvTagSoon,ivTagLineNew,ivTagLineLast,ivTagLineSoon);
		view.setTag(viewHolder);
		// A second, keyed tag marks this view as the tag bar, while the plain tag keeps the
		// ViewHolder.
		view.setTag(R.id.llTags, "TagView");		
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final View[] views = viewHolder.getParams();
		final TextView tvTagNew = (TextView) views[0];
		final TextView tvTagLast = (TextView) views[1];
		final TextView tvTagSoon = (TextView) views[2];
		final ImageView ivTagLineNew = (ImageView) views[3];
		final ImageView ivTagLineLast = (ImageView) views[4];
		final ImageView ivTagLineSoon = (ImageView) views[5];
		
		final Resources res = context.getResources();
		// The selected tab gets a visible underline and pink text. The other two get hidden
		// underlines and the normal tag colour.
		if("1".equals(type)){// 最新
			ivTagLineNew.setVisibility(View.VISIBLE);
			ivTagLineLast.setVisibility(View.INVISIBLE);
			ivTagLineSoon.setVisibility(View.INVISIBLE);
			
			tvTagNew.setTextColor(res.getColor(R.color.lmall_pink));
			tvTagLast.setTextColor(res.getColor(R.color.lmall_specialselling_tags_text_color));
			tvTagSoon.setTextColor(res.getColor(R.color.lmall_specialselling_tags_text_color));
		}else if("2".equals(type)){
			ivTagLineNew.setVisibility(View.INVISIBLE);
			ivTagLineLast.setVisibility(View.VISIBLE);
			ivTagLineSoon.setVisibility(View.INVISIBLE);
			
			tvTagNew.setTextColor(res.getColor(R.color.lmall_specialselling_tags_text_color));
			tvTagLast.setTextColor(res.getColor(R.color.lmall_pink));
			tvTagSoon.setTextColor(res.getColor(R.color.lmall_specialselling_tags_text_color));
		}else if("3".equals(type)){// 即将
			ivTagLineNew.setVisibility(View.INVISIBLE);
			ivTagLineLast.setVisibility(View.INVISIBLE);
			ivTagLineSoon.setVisibility(View.VISIBLE);
			
			tvTagNew.setTextColor(res.getColor(R.color.lmall_specialselling_tags_text_color));
			tvTagLast.setTextColor(res.getColor(R.color.lmall_specialselling_tags_text_color));
			tvTagSoon.setTextColor(res.getColor(R.color.lmall_pink));
		}
		tvTagNew.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes the views array (texts at 0 to 2, underlines at 3 to 5), so the listener
				// can apply the same styling directly.
				mListener.onTabClick("1",views);				
			}});
		
		tvTagLast.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mListener.onTabClick("2",views);
			}});
		
		tvTagSoon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mListener.onTabClick("3",views);
			}});
	}
	
	@Override
	public int getType() {
		return 7;
	}

}
