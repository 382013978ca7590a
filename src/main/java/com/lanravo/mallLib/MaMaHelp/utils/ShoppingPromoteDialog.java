/*
 * Lists promotion options in a fixed-size dialog and lets the user pick one of them. A tap marks
 * only that entry as selected, redraws the list and passes the whole list to a listener. The
 * adapter keeps the same list reference the constructor received, so the isSelect flags written on
 * a tap land in the caller's objects. A listener must be registered through the OnClickListener
 * method before a row is tapped. The close icon dismisses the dialog without notifying the
 * listener.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingPromote;

import java.util.List;

public class ShoppingPromoteDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext;
	private OnClickListener mListener;
	private List<ShoppingPromote> data;
	private PromoteAdapter adapter;

	public ShoppingPromoteDialog(Context context, List<ShoppingPromote> data ) {
		super(context, R.style.loading_dialog);
		this.mContext = context;
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.lmall_shoppingcar_promote_dialog, null);
		setContentView(contentView, new ViewGroup.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.shoppingcar_dialog_width),
				mContext.getResources().getDimensionPixelSize(R.dimen.shoppingcar_dialog_height)));
		ListView lv = (ListView) findViewById(R.id.lv_promote_data);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		adapter = new PromoteAdapter(mContext, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		iv_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single choice: every row's flag is rewritten, true only at the tapped position, which
		// clears any earlier pick. Tapping position 2 in a four-item list leaves the flags false,
		// false, true, false.
		for(int i=0;i<adapter.getShoppingPromote().size();i++){
			if(i==position){
				adapter.getShoppingPromote().get(i).isSelect = true;
			}else{
				adapter.getShoppingPromote().get(i).isSelect = false;
			}
		}
		// Redraw first, so the check icons show the new flags before the listener runs.
		adapter.notifyDataSetChanged();
		// The listener gets the full list rather than the chosen item and finds the choice by its
		// isSelect flag.
		mListener.onOk(adapter.getShoppingPromote());
	}

	public interface OnClickListener {
		void onOk(List<ShoppingPromote> data);
	}

	/**
	 * This method, named like the interface, is the only place mListener is set.
	 */
	public void OnClickListener(OnClickListener listener) {
		this.mListener = listener;
	}


	private class PromoteAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater inflater = null;
		private ViewHolder holder=null;
		private List<ShoppingPromote> dataList;

		public PromoteAdapter(Context context,List<ShoppingPromote> data) {
			this.mContext = context;
			this.dataList = data;
			inflater = LayoutInflater.from(mContext);
		}

		public List<ShoppingPromote> getShoppingPromote(){
			return dataList;
		}

		@Override
		public int getCount() {
			// A null or empty list yields zero rows, so the ListView stays blank.
			return (dataList!=null&&!dataList.isEmpty()) ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return dataList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Rows are recycled: a row is inflated only when the ListView has none to reuse. Its
			// child views are looked up once and cached in a ViewHolder stored as the row's tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.lmall_shoppingcar_promote_dialog_item,null);
				holder.txtPromotionchoice = (TextView) view.findViewById(R.id.tv_promote_choice);
				holder.cb_checked = (ImageView) view.findViewById(R.id.cb_checked);
				holder.txtTips = (TextView) view.findViewById(R.id.tv_promote_tips);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ShoppingPromote model = dataList.get(position);

			holder.txtPromotionchoice.setText(model.tag);
			holder.txtTips.setText(model.title);

			// Type "0" gets the grey badge; every other value, null included, gets the red one.
			// The text is white in both cases.
			if(!"0".equals(model.type)){
				holder.txtPromotionchoice.setTextColor( Color.WHITE );
				holder.txtPromotionchoice.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.lmall_seckill_top_red_background ) );
			}else{
				holder.txtPromotionchoice.setTextColor( Color.WHITE );
				holder.txtPromotionchoice.setBackgroundDrawable( mContext.getResources().getDrawable( R.drawable.lmall_cart_grey_background ) );
			}

			// The check icon follows the isSelect flag set in onItemClick.
			if (model.isSelect) {
				holder.cb_checked.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_shoppingcar_checkbox_choice));
			} else {
				holder.cb_checked.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_shoppingcar_checkbox_unchoice));
			}

			return view;
		}
	}


	/**
	 * Caches the three child views of one row, so getView avoids repeated lookups.
	 */
	private static class ViewHolder {
		TextView txtTips;
		TextView txtPromotionchoice;
		ImageView cb_checked;
	}





}
