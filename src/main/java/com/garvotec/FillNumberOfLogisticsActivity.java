/*
 * Lets the user pick a logistics company and enter a tracking number for a refund return, then
 * submits both. The intent supplies the company list, return_sn, and the current number and name.
 * The company list is turned into Reason entries and shown in RefundReasonActivity under request
 * code 101, and the chosen entry replaces the company. On confirm, load runs an AsyncWeakTask that
 * calls MallNetManager.submitRefundExpress. When ret is "0", it broadcasts refresh actions,
 * returns the values with result code 100 and finishes.
 */
package com.garvotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult;
import com.lanravo.mallLib.MaMaHelp.domain.Reason;
import com.lanravo.mallLib.MaMaHelp.domain.RefundReturnDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;

import java.util.ArrayList;

public class FillNumberOfLogisticsActivity extends BaseActivity {

	private TextView tvName;
	/**
	 * Company picked in the picker; when set, its title takes precedence over the express_name
	 * from the intent.
	 */
	private Reason choiceReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_fill_number_of_logistics);// 填写物流单号

		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// The list is read only when the company row is tapped.
		final ArrayList<RefundReturnDetail.Express> expresses = (ArrayList<RefundReturnDetail.Express>) intent
				.getSerializableExtra("express");
		final String return_sn = intent.getStringExtra("return_sn");
		String cur_express_no = intent.getStringExtra("cur_express_no");
		final String express_name = intent.getStringExtra("express_name");

		View rlChoice = findViewById(R.id.rlChoice);
		tvName = (TextView) findViewById(R.id.tvName);
		if (!TextUtils.isEmpty(express_name)) {
			tvName.setText(express_name);
		}

		rlChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FillNumberOfLogisticsActivity.this,
						RefundReasonActivity.class);
				ArrayList<Reason> reasons = new ArrayList<Reason>();
				for (RefundReturnDetail.Express express : expresses) {
					Reason reason = new Reason();
					reason.id = express.id;
					reason.title = express.name;
					// Pre-checks the entry whose name equals the company passed in, so the picker
					// opens on the current choice.
					if (!TextUtils.isEmpty(express_name)) {
						if (express_name.equals(express.name)) {
							reason.isCheck = true;
						}
					}
					reasons.add(reason);
				}
				intent.putExtra("reasons", reasons);
				startActivityForResult(intent, 101);
			}
		});

		final EditText et = (EditText) findViewById(R.id.et);
		if (!TextUtils.isEmpty(cur_express_no)) {
			et.setText(cur_express_no);
			// 将光标定位到字符串末尾
			et.setSelection(cur_express_no.length());
		}

		TextView tvOk = (TextView) findViewById(R.id.tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String temp_express_name = express_name;
				// Checks the company first, then the number. A company counts as given if one was
				// picked or one was passed in.
				if (choiceReason == null && TextUtils.isEmpty(temp_express_name)) {
					Toast.makeText(getApplicationContext(), "请填写物流公司", Toast.LENGTH_SHORT).show();
				} else {
					String express_no = et.getText().toString();

					// 物流公司
					if (choiceReason != null) {
						temp_express_name = choiceReason.title;
					}

					if (TextUtils.isEmpty(express_no)) {
						Toast.makeText(getApplicationContext(), "请填写物流单号", Toast.LENGTH_SHORT).show();
					} else {
						load(return_sn, temp_express_name, express_no);
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 101 with a "reason" extra changes the choice; a result without data keeps
		// the previous company.
		if (requestCode == 101 && data != null) {
			if (data.hasExtra("reason")) {
				choiceReason = (Reason) data.getSerializableExtra("reason");
				tvName.setText(choiceReason.title);
			}
		}
	}

	/**
	 * Kept so onDestroy can cancel a submission still in progress.
	 */
	private AsyncWeakTask<String, Void, OperateRefundReturnResult> task;

	private void load(String return_sn, String express_name, String express_no) {
		// The constructor arguments this, express_name and express_no come back in the callbacks
		// as objs[0], objs[1] and objs[2]; return_sn travels only through execute.
		task = new AsyncWeakTask<String, Void, OperateRefundReturnResult>(this,
				express_name, express_no) {

			Dialog mDialog = null;
			// Set whenever the loading dialog is dismissed, including by the user, after which
			// results and errors are ignored.
			boolean isCanceled = false;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);

				mDialog = LoadingDialog.createLoadingDialog(
						(Context) objs[0], "正在提交");
				mDialog.show();

				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected OperateRefundReturnResult doInBackgroundImpl(
					String... params) throws Exception {

				// The order matches the execute call: return_sn, then name, then number.
				String return_sn = params[0];
				String express_name = params[1];
				String express_no = params[2];

				return MallNetManager.submitRefundExpress(null, return_sn,
						express_name, express_no);
			}

			@Override
			protected void onPostExecute(Object[] objs,
					OperateRefundReturnResult result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					mDialog.dismiss();

					Context context = (Context) objs[0];
					String express_name = (String) objs[1];
					String express_no = (String) objs[2];

					// ret "0" is handled as success; any other value shows the server's msg.
					if ("0".equals(result.ret)) {

						// Broadcasts are sent only when the response carries order_sn or
						// return_sn: a list refresh, an order detail close, and a return-status
						// change carrying the result.
						if (!TextUtils.isEmpty(result.order_sn)
								|| !TextUtils.isEmpty(result.return_sn)) {
							Intent receiveIntent = new Intent();
							receiveIntent
									.setAction("android.intent.action.CancelGoodsStatusForReturn");
							receiveIntent.putExtra("result", result);
							context.sendBroadcast(new Intent("refresh_order_list"));
							context.sendBroadcast(new Intent(
									"android.intent.action.CloseOrderDetail"));
							context.sendBroadcast(receiveIntent);
						}

						Intent data = new Intent();
						data.putExtra("no", express_no);
						data.putExtra("express_name", express_name);
						// The caller gets result code 100 with "no" and "express_name" so it can
						// show the submitted values.
						setResult(100, data);
						((Activity) context).finish();
					} else {
						Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// A failure toast appears only if the dialog was not already dismissed.
				if (!isCanceled) {
					mDialog.dismiss();
					Toast.makeText((Context) objs[0], "提交失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		task.execute(return_sn, express_name, express_no);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// Cancels a pending submission so its callbacks do not reach a destroyed activity.
			task.cancel(true);
			task = null;
		}
	}
}
