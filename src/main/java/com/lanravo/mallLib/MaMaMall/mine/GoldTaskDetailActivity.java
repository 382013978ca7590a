/*
 * Shows one gold task passed in the intent and lets its button start the screen the task points
 * to. onCreate reads the UserTask before initViews, which fills the texts and decides whether the
 * button is visible and enabled. onClick then builds an Intent from but_goto and but_param.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvotec.GoodsListActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.WoDe_First_Page;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.UserTask;

/**
 * One task of the "辣豆" list (extra "userTask"): reward, description, progress, and a button that
 * goes where but_goto says (1 personal info, 2 sale home, 3 goods of category but_param, 4 web page
 * but_param) while the task is not yet done.
 */
public class GoldTaskDetailActivity extends BaseActivity {
	private UserTask userTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_gold_task_detail);
		initTitle("任务详情");
		// initViews reads this object's fields, so the extra has to be in place before it runs.
		userTask = (UserTask) getIntent().getSerializableExtra("userTask");
		initViews();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.task_title_tv)).setText(userTask.title);
		((TextView) findViewById(R.id.task_coin_tv)).setText("+" + userTask.addcoin + "辣豆");
		((TextView) findViewById(R.id.task_desc_tv)).setText(userTask.desc);
		((TextView) findViewById(R.id.task_num_tv)).setText(userTask.done_num + "/" + userTask.limit_num);
		Button button = (Button) findViewById(R.id.task_btn);
		// The button starts out disabled, and counts that don't parse as integers keep it disabled
		// and labelled 已完成. With done_num "2" and limit_num "3", 2 < 3 enables it with but_text;
		// with "3" and "3" it stays disabled.
		boolean isEnable = false;
		try {
			isEnable = Integer.parseInt(userTask.done_num) < Integer.parseInt(userTask.limit_num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		button.setText(isEnable ? userTask.but_text : "已完成");
		button.setEnabled(isEnable);
		// but_goto "0" hides the button whatever the counts say.
		button.setVisibility("0".equals(userTask.but_goto) ? View.GONE : View.VISIBLE);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.task_btn) {
			return;
		}
		Intent intent = new Intent();
		if ("1".equals(userTask.but_goto)) {
			intent.setClass(this, WoDe_First_Page.class);
		} else if ("2".equals(userTask.but_goto)) {
			intent.setClass(this, MallMainActivity.class);
		} else if ("3".equals(userTask.but_goto)) {
			intent.setClass(this, GoodsListActivity.class);
			Action action = new Action();
			action.put("id", userTask.but_param);
			// The category id travels inside an Action under "id", with the keyword hint string as
			// the list title.
			intent.putExtra(GoodsListActivity.EXTRA_TITLE_NAME, getString(R.string.goodslist_please_input_keyword));
			intent.putExtra(GoodsListActivity.EXTRA_ACTION, action);
		} else if ("4".equals(userTask.but_goto)) {
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", userTask.but_param);
			intent.putExtra("title", userTask.title);
		} else {
			// Any other but_goto value starts nothing.
			return;
		}
		startActivity(intent);
	}
}
