/*
 * Builds and refreshes one list row for an activity notice. The row shows the other user's avatar,
 * a "nick_name:act_text" line, the date, and a second line whose content depends on the notice's
 * act_type. onCreateView inflates the row, fills it and stores its child views in a ViewHolder
 * tag. onUpdateView reads those views back from the tag by index and fills them again for a
 * recycled row. Both methods load both avatars with the same options, which are built from the
 * default head drawable.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.ActionData;
import com.lanravo.mallLib.MaMaHelp.domain.DynamicNotice;
import com.lanravo.mallLib.view.Utilities;

public class DynamicNoticeDataHolder extends DataHolder {

	/**
	 * Images in this class load with these options, not with the options passed to the
	 * constructor.
	 */
	private DisplayImageOptions mDefalutImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.lmall_default_user_head);

	public DynamicNoticeDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_dynamic_notice_item, null);
		final DynamicNotice notice = (DynamicNotice) data;
		RoundedImageView ivOtherUserIcon = (RoundedImageView) view
				.findViewById(R.id.ivOtherUserIcon);
		TextView tvOtherName = (TextView) view.findViewById(R.id.tvOtherName);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		ImageView ivMySelfIcon = (ImageView) view
				.findViewById(R.id.ivMySelfIcon);
		TextView tvMySelfNameOrConetent = (TextView) view
				.findViewById(R.id.tvMySelfNameOrConetent);
		// notice.user is dereferenced with no null check, so every notice must carry a user.
		ImageLoader.getInstance().displayImage(notice.user.face, ivOtherUserIcon,
				mDefalutImageOptions);
		tvOtherName.setText(notice.user.nick_name + ":" + notice.act_text);
		tvDate.setText(notice.getDateline());
		// The self icon starts hidden and only the act_type "2" branch shows it, so no other type
		// ever displays it.
		ivMySelfIcon.setVisibility(View.GONE);
		// The second line is chosen from act_type. "1" and "6" show the action data's content, "2"
		// shows its nickname plus its face image, "3" its desc and "5" its goods_name. "4" shows
		// the notice's own act_text. Any other value, or null, leaves the line as inflated. Every
		// branch except "4" needs getRealActionData to return a non-null object.
		String act_type = notice.act_type;
		if ("1".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		} else if ("2".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			tvMySelfNameOrConetent.setText(actData.nickname);
			ivMySelfIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					actData.face, ivMySelfIcon, mDefalutImageOptions);
		} else if ("3".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String desc = actData.desc;
			tvMySelfNameOrConetent.setText(desc);
		} else if ("4".equals(act_type)) {
			tvMySelfNameOrConetent.setText(notice.act_text);
		} else if ("5".equals(act_type)) { 
			ActionData actData = notice.getRealActionData();
			String goods_name = actData.goods_name;
			tvMySelfNameOrConetent.setText(goods_name);
		} else if ("6".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		}
		ivOtherUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
		// tvOtherName fills two slots, so the tag holds icon, name, name, date, self icon and
		// second line at indices 0 to 5. onUpdateView relies on that order.
		ViewHolder holder = new ViewHolder(ivOtherUserIcon, tvOtherName, tvOtherName, tvDate, ivMySelfIcon, tvMySelfNameOrConetent);
		view.setTag(holder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		final DynamicNotice notice = (DynamicNotice) data;
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		// Index 2 is skipped because it repeats tvOtherName, so the date sits at index 3.
		RoundedImageView ivOtherUserIcon = (RoundedImageView) views[0];
		TextView tvOtherName = (TextView) views[1];
		TextView tvDate = (TextView) views[3];
		ImageView ivMySelfIcon = (ImageView) views[4];
		TextView tvMySelfNameOrConetent = (TextView) views[5];
		// Cleared first because a recycled row keeps the previous notice's text, and an act_type
		// outside "1" to "6" sets nothing below. Without this, a type "7" row would show the last
		// row's second line.
		tvMySelfNameOrConetent.setText("");
		ImageLoader.getInstance().displayImage(notice.user.face, ivOtherUserIcon,
				mDefalutImageOptions);
		tvOtherName.setText(notice.user.nick_name + ":" + notice.act_text);
		tvDate.setText(notice.getDateline());
		// Reset to hidden so a recycled row that last showed a type "2" notice does not keep its
		// icon visible.
		ivMySelfIcon.setVisibility(View.GONE);
		String act_type = notice.act_type;
		
		if ("1".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		} else if ("2".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			tvMySelfNameOrConetent.setText(actData.nickname);
			ivMySelfIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					actData.face, ivMySelfIcon, mDefalutImageOptions);
		} else if ("3".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String desc = actData.desc;
			tvMySelfNameOrConetent.setText(desc);
		} else if ("4".equals(act_type)) {
			tvMySelfNameOrConetent.setText(notice.act_text);
		} else if ("5".equals(act_type)) { 
			ActionData actData = notice.getRealActionData();
			String goods_name = actData.goods_name;
			tvMySelfNameOrConetent.setText(goods_name);
		} else if ("6".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		}
		ivOtherUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
	}

}
