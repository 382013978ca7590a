/*
 * Shows refund-evidence pictures as a row of tiles. Each tile is a fifth of the padded screen
 * width. An entry flagged isAdd renders as an add-picture tile with no cancel button, and every
 * other entry loads a local image file and shows a cancel button. The list is the caller's own
 * ArrayList, which getData hands back. Removing a picture goes through the ApplyRefund object and
 * then refreshes the enclosing ApplyRefundAdapter, not this one.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.ApplyRefund;
import com.lanravo.mallLib.MaMaHelp.domain.ApplyRefundPicture;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.Utilities;

import java.util.ArrayList;

public class ApplyRefundPictureAdapter extends android.widget.BaseAdapter{

	private Context mContext;
	private ArrayList<ApplyRefundPicture> pictures;
    /**
     * One option set is shared by every tile: not rounded, with the loading-picture drawable as
     * placeholder.
     */
    private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
	private ApplyRefund applyRefund;
	private ApplyRefundAdapter applyRefundAdapter;
	private int width = 0;
	
	public ApplyRefundPictureAdapter(Context context, ArrayList<ApplyRefundPicture> list,
			ApplyRefund applyRefund, 
			ApplyRefundAdapter applyRefundAdapter) {
		mContext = context;
		pictures = list;
		this.applyRefund = applyRefund;
		this.applyRefundAdapter = applyRefundAdapter;
		
		int padding = context.getResources().getDimensionPixelSize(R.dimen.lmall_apply_refund_padding_left);
		// Five tiles fit across the width left after padding on both sides. For example, a 1080 px
		// screen with 30 px padding gives (1080 - 60) / 5 = 204 px per tile.
		width = (Tools.getScreenSize(context).x - padding*2)/5;
	}
	
    public ArrayList<ApplyRefundPicture> getData(){
    	return pictures;
    }
	
	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item is inflated without a parent, so its XML root size is not applied, and the
			// tile size is set explicitly before returning.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_apply_refund_picture_item, null);
			
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			ImageView ivCancel = (ImageView) convertView.findViewById(R.id.ivCancel);
			

			ViewHolder holder = new ViewHolder(ivIcon, ivCancel);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		ImageView ivCancel = (ImageView) views[1];
		
		final ApplyRefundPicture pic = (ApplyRefundPicture) getItem(position);
		if(pic.isAdd){
			// INVISIBLE rather than GONE keeps the cancel icon's space, so the add tile has the
			// same layout as a picture tile.
			ivCancel.setVisibility(View.INVISIBLE);
			ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			ivIcon.setImageResource(R.drawable.lmall_add_picture);
		}else{
			ImageLoader.getInstance().displayImage("file://" + pic.icon, ivIcon, mDefalutImageOptions);
			ivCancel.setVisibility(View.VISIBLE);
			ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		ivCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled tile removes the picture
				// it now shows, not an earlier one.
				applyRefund.removePicture(pic);
				applyRefundAdapter.notifyDataSetChanged();
			}
		});

		convertView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		return convertView;
	}

}
