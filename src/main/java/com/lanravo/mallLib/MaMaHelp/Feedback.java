/*
 * Screen for typing and sending feedback text. The submit button in the title bar stays dimmed and
 * unclickable until the trimmed input is non-empty. A click runs sendFeedBack, which starts an
 * AsyncWeakTask: it shows a loading dialog, calls MallNetManager.loadFeedBack off the main thread,
 * then either closes the screen on status "200" or shows the server's message. Dismissing the
 * dialog marks the task as cancelled so late results are ignored, and onDestroy cancels any task
 * still held.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.LoadingDialog;

public class Feedback extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Feedback";

	private ImageView back;
	private TextView txtTitle, txtSend;

	private EditText input_et;
	/**
	 * Holds the latest submit task so onDestroy can cancel it; each submit replaces it.
	 */
	private AsyncWeakTask<String, Void, String[]> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The static crash-tracking name is set again in onResume so it matches this screen after
        // returning from another screen that also sets it.
        CrashHandler.current_classname = TAG;
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_feedback);
		back = (ImageView) findViewById(R.id.back_button);
		txtTitle = (TextView) findViewById(R.id.txt_title_text);
		txtSend = (TextView) findViewById(R.id.right_button);
		txtSend.setText("提交");
		txtTitle.setText("意见反馈");
		back.setOnClickListener(this);
		txtSend.setOnClickListener(this);
		input_et = (EditText) findViewById(R.id.input_et);
		// Starts disabled because the input is empty when the screen opens.
		txtSend.setTextColor(Color.parseColor("#99ffffff"));
		txtSend.setClickable(false);
		input_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so whitespace-only input such as "   " becomes "" and keeps the button
				// disabled.
				String inputString = input_et.getText().toString().trim();
				if (StringUtils.isEmpty(inputString)) {
					txtSend.setTextColor(Color.parseColor("#99ffffff"));
					txtSend.setClickable(false);
				} else {
					txtSend.setTextColor(Color.parseColor("#ffffff"));
					txtSend.setClickable(true);
				}
			}

		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == txtSend) {
			// Sent as typed, without trimming; this empty check is a second guard beside the
			// clickable flag.
			String content = input_et.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				sendFeedBack(content);
			}
		}
	}

	private void sendFeedBack(String content) {
		task = new AsyncWeakTask<String, Void, String[]>(this) {
			// Per-task state: isCanceled becomes true whenever the loading dialog is dismissed,
			// including by the user before the request returns.
			Dialog mDailog;
			boolean isCanceled;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				// The code treats objs[0] as the Context, both here and in the result callbacks.
				mDailog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在提交");
				mDailog.show();
				mDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected String[] doInBackgroundImpl(String... params)
					throws Exception {
				// params[0] is the content passed to execute in sendFeedBack.
				return MallNetManager.loadFeedBack(Feedback.this, params[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result) {
				super.onPostExecute(objs, result);
				// Skips all UI work if the dialog was already dismissed, so a late reply neither
				// toasts nor finishes the screen.
				if (isCanceled) {
					return;
				}
				mDailog.dismiss();
				Context context = (Context) objs[0];
				// result[0] is the status code; on anything other than "200", result[1] carries
				// the message shown to the user.
				String ret = result[0];
				if ("200".equals(ret)) {
					Toast.makeText(context, "您的意见我们已收到，将会尽快处理!", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				} else {
					String msg = result[1];
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// Same dismissed-dialog guard as onPostExecute.
				if (isCanceled) {
					return;
				}
				mDailog.dismiss();
				Toast.makeText((Context) objs[0], "反馈失败，请稍候再试", Toast.LENGTH_LONG).show();
			}
		};
		task.execute(content);
	}

	@Override
	protected void onResume() {
		super.onResume();
        CrashHandler.current_classname = TAG;
		MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
        CmccDataStatistics.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending task on destroy and drops the reference.
		if (null != task) {
			task.cancel(true);
			task = null;
		}
	}
}
