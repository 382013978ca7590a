/*
 * Builds the cells of a list of liked pictures from Picitem items. Each cell has an image and a
 * selection checkbox. The checkbox follows the same scheme as the collection list: isshow "1"
 * shows it, and isdelete "1" marks it checked. Unchecking writes "0" and calls
 * PicLikeFragement.changecheckBox. Tapping the image opens StarPicItemDetailActivity with a
 * PicItemBean that carries only the picture id.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garvotec.R;
import com.garvotec.StarPicItemDetailActivity;
import com.garvotec.bean.PicItemBean;
import com.garvotec.bean.Picitem;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.mine.PicLikeFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description 写真喜欢适配器
 */
public class PicLikeAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, which is kept by reference.
	 */
	private ArrayList<Picitem> arraylist = new ArrayList<Picitem>();
	private Activity activity;

	public PicLikeAdapter(Activity activity, ArrayList<Picitem>  arraylist) {
		this.activity = activity;
		this.arraylist = arraylist;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.piclikeitem, null);
			viewHoder = new ViewHoder();
			viewHoder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			viewHoder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		final Picitem picitem = arraylist.get(position);
		if(!StringUtils.isEmpty(picitem.isshow) && picitem.isshow.equals("1")){
			viewHoder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHoder.checkBox.setVisibility(View.GONE);
		}
		// The listener is cleared before the state is restored, so binding a recycled cell can't
		// write into the previous item's isdelete.
		viewHoder.checkBox.setOnCheckedChangeListener(null);
		if(!StringUtils.isEmpty(picitem.isdelete) && picitem.isdelete.equals("1")){
			viewHoder.checkBox.setChecked(true);
		}else{
			viewHoder.checkBox.setChecked(false);
		}
		// A final copy of the holder lets the listener read the checkbox. It reads the same view
		// as buttonView, so the result matches the isChecked argument.
		final ViewHoder hoder = viewHoder;
		viewHoder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(hoder.checkBox.isChecked()){
					picitem.isdelete = "1";
				}else{
					picitem.isdelete = "0";
					PicLikeFragement.changecheckBox();
				}
			}
		});
		
		imageLoader.displayImage(picitem.img_url,viewHoder.imageView,options);
		// Only the image is clickable, not the whole cell, so taps on the checkbox don't open the
		// detail screen.
		viewHoder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,StarPicItemDetailActivity.class);
				// The new bean gets only the id. Any other fields keep their defaults.
				PicItemBean picItemBean = new PicItemBean();
				picItemBean.id = picitem.id;
				intent.putExtra("picItemBean",picItemBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHoder {
		private CheckBox checkBox;
		private ImageView imageView;
	}
}
