/*
 * Builds the rows of a task list with three row kinds chosen by position: row 0 is a header
 * showing the goldNum balance, row 1 is a fixed 10dp spacer, and every later row shows one
 * UserTask with its title, progress and a new-task badge. The task list and the balance are set
 * once in the constructor and read on every getView call. Tapping a task row opens
 * GoldTaskDetailActivity with that task and then sends a background GET request carrying the task
 * id. Tapping the header opens GenericActivity with a "SpicyBeansDetail" action.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.UserTask;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.mine.GoldTaskDetailActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class GoldMyAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	private List<UserTask> userTasks;
	/**
	 * Shown in the header row; null, blank or the literal text "null" is shown as "0" instead.
	 */
	private String goldNum;

	/**
	 * getViewTypeCount returns this value, and ListView needs it to cover every type that
	 * getItemViewType can return, which here is 0, 1 and 2.
	 */
	private static final int TYPE_COUNT = 3;
	private static final int DIVIDER_TYPE = 0;
	private static final int MY_DOU_TYPE = 1;
	private static final int ITEM_TYPE = 2;

	public GoldMyAdapter(Context context, List<UserTask> userTasks, String goldNum) {
		this.mContext = context;
		this.userTasks = userTasks;
		this.goldNum = goldNum;
	}

	/**
	 * The two extra rows are the header and the spacer, so 3 tasks give 5 rows, with tasks at
	 * positions 2 to 4; a null task list throws here.
	 */
	@Override
	public int getCount() {
		// 头部与分隔视图
		return userTasks.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no backing item object, so callers must read userTasks directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static int getTypeCount(){
		return TYPE_COUNT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	@Override
	public int getItemViewType(int position) {
		int type;
		// Position 1 is the spacer and position 0 is the header; every position from 2 on is a
		// task row.
		if (position == 1) {
			type = DIVIDER_TYPE;
		} else if (position == 0) {
			type = MY_DOU_TYPE;
		} else {
			type = ITEM_TYPE;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder vh;
		int type = getItemViewType(position);
		// The holder fields are filled only for the row kind being built, so a spacer's holder
		// keeps all fields null; ListView only hands back a recycled view of the same type, so
		// later binds find the fields they need.
		if (convertView == null) {
			vh = new Holder();
			switch (type) {
			case DIVIDER_TYPE:
				// The spacer is a bare View whose 10dp height is converted to pixels with
				// Tools.dip2px.
				convertView = new View(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 10.0F)));
				break;
			case ITEM_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.lmall_gold_my_lv_items, null);
				vh.taskNameTV = (TextView) convertView
						.findViewById(R.id.task_name_tv);
				vh.taskNumBtn = (TextView) convertView
						.findViewById(R.id.task_num_tv);
				vh.ivNewTaskSign = (ImageView) convertView
						.findViewById(R.id.ivNewTaskSign);
				break;
			case MY_DOU_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.lmall_gold_my_item, null);
				vh.taskScoreTV = (TextView) convertView
						.findViewById(R.id.task_score_tv);
				break;
			}
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		if (type == ITEM_TYPE) {// ITEM_TYPE
			View vDivider = convertView.findViewById(R.id.divider);
			// The divider inside the row is hidden only on the last row, where position equals
			// getCount() - 1.
			vDivider.setVisibility( (position == (getCount() - 1)) ? View.GONE : View.VISIBLE );
			// Subtract 2 to skip the header and the spacer, so position 2 maps to the first task.
			final UserTask userTask = userTasks.get(position - 2);
			boolean isEnable = false;
			try {
				// isEnable is true only when both counts parse as integers and done_num is below
				// limit_num; for example "0" and "1" give true, "1" and "1" give false, and
				// unparsable text leaves it false.
				isEnable = Integer.parseInt(userTask.done_num) < Integer
						.parseInt(userTask.limit_num);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Three exact titles get their own wording and button text; any other title gets the
			// reward appended only when addcoin is not blank. Html.fromHtml turns the font tag
			// into a coloured span around the reward number.
			if (userTask.title.equals("每日签到")) {
				String newTitle = "每日签到领<font color='#fc6496'>"
						+ userTask.addcoin + "</font>辣豆";
				Spanned message = Html.fromHtml(newTitle);
				vh.taskNameTV.setText(message);
				vh.taskNumBtn.setText(isEnable ? "去签到" : "已签到");
			} else if (userTask.title.equals("商品首购送辣豆")) {
				String newTitle = "商品首购送<font color='#fc6496'>"
						+ userTask.addcoin + "</font>辣豆";
				Spanned message = Html.fromHtml(newTitle);
				vh.taskNameTV.setText(message);
				vh.taskNumBtn.setText(userTask.done_num + "/"
						+ userTask.limit_num);
			} else if (userTask.title.equals("晒单评价送辣豆")) {
				String newTitle = "晒单评价送<font color='#fc6496'>"
						+ userTask.addcoin + "</font>辣豆";
				Spanned message = Html.fromHtml(newTitle);
				vh.taskNameTV.setText(message);
				vh.taskNumBtn.setText(isEnable ? "去晒单" : "已领取");
			} else {
				String title = userTask.title;
				if (userTask.addcoin != null
						&& !userTask.addcoin.trim().equals("")) {
					StringBuilder newTitle = new StringBuilder(title);
					newTitle.append("<font color='#fc6496'>");
					newTitle.append(userTask.addcoin);
					newTitle.append("</font>辣豆");
					Spanned message = Html.fromHtml(newTitle.toString());
					vh.taskNameTV.setText(message);
				} else {
					vh.taskNameTV.setText(title);
				}
				vh.taskNumBtn.setText(userTask.done_num + "/"
						+ userTask.limit_num);
			}
			// This is a plain string comparison, so "3" and "3" match but "03" and "3" do not.
			if (userTask.done_num.equals(userTask.limit_num)) {
				vh.taskNumBtn.setBackgroundColor(mContext.getResources()
						.getColor(R.color.lmall_white));
				vh.taskNumBtn.setTextColor(mContext.getResources().getColor(
						R.color.lmall_gold_task_num_color));
			}

			if (userTask.new_sign == 1) {
				vh.ivNewTaskSign.setVisibility(View.VISIBLE);
			} else {
				vh.ivNewTaskSign.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, so a recycled row opens the task it currently
			// shows, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GoldTaskDetailActivity.class);
					intent.putExtra("userTask", userTask);
					mContext.startActivity(intent);
					unloadUserTaskInfo(userTask.task_id);
				}
			});
		} else if (type == MY_DOU_TYPE) {// MY_DOU_TYPE
			// Any null, blank or "null" balance is shown as "0".
			vh.taskScoreTV.setText( (goldNum!=null&&!goldNum.trim().equals("")&&!goldNum.equals("null"))?goldNum:"0");
			convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// The header opens the generic screen. The extras carry an Action whose type
                	// is "SpicyBeansDetail" and the title text for that screen.
                	Intent intent = new Intent(mContext, GenericActivity.class);
                	Action action = new Action();
                	action.type = "SpicyBeansDetail";
                	intent.putExtra("android.intent.extra.ACTION", action);
                	intent.putExtra("android.intent.extra.TITLE_NAME", "辣豆明细");
                    mContext.startActivity(intent);
                }
            });
		}
		return convertView;
	}
	/**
	 * Holds the child views of one row. Task rows use the first three fields and the header uses
	 * taskScoreTV.
	 */
	static class Holder {
		TextView taskNameTV;
		TextView taskNumBtn;
		ImageView ivNewTaskSign;
		TextView taskScoreTV;
	}

	/**
	 * Sends a GET to Define.host + "/task/profile/detail" with the task id on a background task
	 * and ignores the response. Any exception goes to onException, which only passes it to the
	 * base class.
	 */
	private void unloadUserTaskInfo(final String id) {
		new AsyncWeakTask<String, Void, Void>() {

			@Override
			protected Void doInBackgroundImpl(String... params)
					throws Exception {
				String id = params[0];
				String url = Define.host + "/task/profile/detail";
				// A LinkedHashMap keeps the parameters in insertion order when they are passed to
				// sendGetRequestWithMd5.
				LinkedHashMap<String, String> reqParamsliMap = new LinkedHashMap<String, String>();
				reqParamsliMap.put("id", id);
				HttpRequest.sendGetRequestWithMd5(null, url, reqParamsliMap);
				return null;
			}

			@Override
			protected void onException(Object[] params, Exception e) {
				super.onException(params, e);
			}
		}.execute(id);
	}
}
