/*
 * Builds the rows of a comment-reply list from ReplyBean items. Each row shows avatar, time, a
 * "name, reply word, name" header and content. It shows a trash icon when the comment's user_id
 * matches the logged-in uid, and a warning icon otherwise. Trash sends NetDealWith.deleteComment
 * with code DELET. Warning stores the row's bean in mReportBean and opens ReporDialog, whose
 * commit sends NetDealWith.reportComment with code REPORT. Both requests carry the same type and
 * callback, so the callback tells them apart by request code.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotec.NetDealWith;
import com.garvotec.R;
import com.garvotec.bean.ReplyBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;

/**
 * 写真评论适配器
 */
public class PicCommentAdapter extends BaseAdapter {

	ArrayList<ReplyBean> arraylist;
	Activity activity;
	/**
	 * Receives the results of both delete and report requests. The adapter never changes arraylist
	 * itself, so dropping a deleted comment is left to this callback's owner.
	 */
	LmbRequestCallBack lmbRequestCallBack;
	/**
	 * Passed unchanged to both the delete and the report request.
	 */
	String type;
	/**
	 * Set when a warning icon is tapped and read by the dialog's commit handler. There is one
	 * field for the whole adapter, so the row tapped last is the one reported.
	 */
	private ReplyBean mReportBean = null;
	
	public PicCommentAdapter(ArrayList<ReplyBean> arraylist, Activity activity,LmbRequestCallBack lmbRequestCallBack,String type){
		this.arraylist = arraylist;
		this.activity = activity;
		this.lmbRequestCallBack = lmbRequestCallBack;
		this.type = type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.piccomentitem, null);
			viewHolder = new ViewHolder();
			viewHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.roundedImageView1);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.trashImageView = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.warnImageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ReplyBean replyBean = arraylist.get(position);
		// Own comments get only the trash icon, others only the warning icon. Both visibilities
		// are set each time so recycled rows don't keep the previous row's icons.
		String userid = Login.getUid(activity);
		if(userid.equals(replyBean.user_id)){
			viewHolder.trashImageView.setVisibility(View.VISIBLE);
			viewHolder.warnImageView.setVisibility(View.GONE);
		}else{
			viewHolder.warnImageView.setVisibility(View.VISIBLE);
			viewHolder.trashImageView.setVisibility(View.GONE);
		}
		imageLoader.displayImage(replyBean.photo, viewHolder.roundImageView, options2);
		viewHolder.timeTextView.setText(StringUtils.phpdateformat(replyBean.createtime));
		// Builds the header from HTML: both nick names in #666666 and the word between them in
		// #999999, e.g. "A 回复 B".
		viewHolder.nameTextView.setText(Html.fromHtml("<font color=\"#666666\">"+replyBean.nick_name+"</font>"+" <font color=\"#999999\">回复</font>"+" <font color=\"#666666\">"+replyBean.reply_nick_name+"</font>"));
		viewHolder.contentTextView.setText(replyBean.content);
		viewHolder .warnImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  // Records which comment the dialog will report before the dialog exists.
				  mReportBean = arraylist.get(position);
				final ReporDialog reporDialog = new ReporDialog(activity,R.style.MyDialog);
				reporDialog.show();
			
			}
		});
		viewHolder .trashImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletes by the id of the bean captured at bind time.
						NetDealWith.deleteComment(executorService, replyBean.id, type, activity, NetDealWith.DELET, lmbRequestCallBack);
					}
				});
		return convertView;
	}
	
	
	class ViewHolder{
		RoundImageView roundImageView;
		TextView nameTextView;
		TextView timeTextView;
		TextView contentTextView;
		ImageView warnImageView;
		ImageView trashImageView;
	}
	/**
	 * @Description 举报
	 */
	public  class ReporDialog extends Dialog{
		/**
		 * This is an inner, non-static class, so its handlers use the adapter's activity, type,
		 * callback, executorService and mReportBean directly.
		 */
		Context context = null;
			
		public ReporDialog(Context context){
			super(context);
			this.context = context;
		}
		
		public ReporDialog(Context context,int theme){
			super(context,theme);
			this.context = context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.report);
			final RadioButton redioButton1 = (RadioButton) findViewById(R.id.radio0);
			final RadioButton redioButton2 = (RadioButton) findViewById(R.id.radio1);
			final RadioButton redioButton3 = (RadioButton) findViewById(R.id.radio2);
			final RadioButton redioButton4 = (RadioButton) findViewById(R.id.radio3);
			final EditText reasonEditText = (EditText) findViewById(R.id.editText1);
			Button commitButton = (Button) findViewById(R.id.button1);
			Button cancelButton = (Button) findViewById(R.id.button2);
			// The fourth option toggles the free-text reason box: checked shows it, unchecked
			// hides it with GONE.
			redioButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						reasonEditText.setVisibility(View.VISIBLE);
					}else {
						reasonEditText.setVisibility(View.GONE);
					}
				}
			});
			commitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The labels of all checked options are appended with no separator.
					StringBuilder stringBuilder = new StringBuilder();
					if(redioButton1.isChecked()){
						stringBuilder.append(redioButton1.getText().toString());
					}
					if(redioButton2.isChecked()){
						stringBuilder.append(redioButton2.getText().toString());
					}
					if(redioButton3.isChecked()){
						stringBuilder.append(redioButton3.getText().toString());
					}
					if(redioButton4.isChecked()){
						stringBuilder.append(redioButton4.getText().toString());
					}
					// Any typed reason is appended after a comma, even if the fourth option is
					// unchecked. For example, option "X" with reason "spam" gives "X,spam".
					String reason = reasonEditText.getText().toString().trim();
					if(!StringUtils.isEmpty(reason)){
						stringBuilder.append(","+reason);
					}else {
						// With the fourth option checked and no reason typed, a toast is shown and
						// the dialog stays open. This requires the adapter's activity to be a
						// BaseActivity, or the cast fails.
						if(redioButton4.isChecked()){
							((BaseActivity)activity).showShortToast("请输入理由");
							return;
						}
					}
					// The report is sent and the dialog closes at once. The result arrives only
					// through lmbRequestCallBack.
					NetDealWith.reportComment(executorService, mReportBean.id, stringBuilder.toString(), type, activity, NetDealWith.REPORT,lmbRequestCallBack);
					dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
