/*
 * Shows one refund or return application and lets the user act on it through a single button.
 * `doBackgroundLoad` reads the order, return, product and apply-type keys from the `Action` and
 * fetches the detail. `onCreateViewCompletely` then builds the list and sets up the button from
 * the first status code. The button's code decides what happens: 1700 opens a message screen, 1600
 * opens the logistics form for a result, and other codes ask for confirmation and then cancel the
 * application through `load`. `applyType`, `detail`, `adapter` and `btn` are shared fields, so the
 * background load must run before the view is built and the cancel task is started.
 */
package com.garvotec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallStatusCode;
import com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult;
import com.lanravo.mallLib.MaMaHelp.domain.RefundReturnDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.Mall.adapter.RefundReturnDetailAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退款退货详情
 */
public class RefundReturnDetailFragment extends BaseLoadFragment {

	/**
	 * Held so that `onDestroyView` can cancel a cancel request that is still running.
	 */
	private AsyncWeakTask<String, Void, OperateRefundReturnResult> task;
	private Button btn;
	/**
	 * Set by `doBackgroundLoad`, copied into `detail` when the view is built, and passed to the
	 * cancel task as its second parameter.
	 */
	private String applyType = null;
	private RefundReturnDetailAdapter adapter;
	private View line;
	private RefundReturnDetail detail;
	/**
	 * Used as the request code for the logistics form, and also matched against the result code in
	 * `onActivityResult`.
	 */
	public static final int GET_EXPRESS_NO_CODE = 100;
	
	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `result` is the object returned by `doBackgroundLoad`.
		detail = (RefundReturnDetail)result;
		detail.applyType = applyType;
		View view = inflater.inflate(R.layout.lmall_refund_return_detail, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		adapter = new RefundReturnDetailAdapter(getActivity(),
				detail,this);
		lv.setAdapter(adapter);
		btn = (Button) view.findViewById(R.id.btn);
		line = view.findViewById(R.id.line);
		ArrayList<MallStatusCode> status_code = detail.status_code;
		
		// With no status codes there is no action to offer, so the button and its divider are
		// hidden.
		if(status_code==null||status_code.isEmpty())
		{
			btn.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else
		{
			// Only the first status code is used; its code is stored as the button tag and read
			// back in the click handler.
			MallStatusCode mallCode = status_code.get(0);
			btn.setText(mallCode.title);
			btn.setTag(mallCode.code);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String code = (String)v.getTag();
				
				// Code 1700 opens the message screen with a fixed uid and nickname.
				if("1700".equals(code)){
					if(!"lamall".equals("lmbang")){
						Intent intent = new Intent(getActivity(), SendSecretSmsNew.class);
						intent.putExtra("uid", "13724805");
						intent.putExtra("nickname", "客服");
						startActivity(intent);
					}else{
						try{
							Class<?> clazz = Class.forName("com.lanravo.MaMaHelp.SendSecretSmsNew");
							Intent intent = new Intent(getActivity(), clazz);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("uid", "13724805");
							intent.putExtra("nickname", "客服");
							startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}else if("1600".equals(code)){
					// Code 1600 opens the logistics form and prefills it with the number entered
					// earlier in this fragment if there is one, otherwise with the number from the
					// server.
					Intent intent = new Intent(getActivity(),FillNumberOfLogisticsActivity.class);
					intent.putExtra("express", detail.express);
					intent.putExtra("return_sn", detail.return_sn);
					String return_express_no;
					if(!TextUtils.isEmpty(detail.fillExpress_no)){
						return_express_no = detail.fillExpress_no;
					}else{
						return_express_no = detail.return_express_no;
					}
					intent.putExtra("cur_express_no", return_express_no);
					intent.putExtra("express_name", detail.return_express_name);
					startActivityForResult(intent,GET_EXPRESS_NO_CODE);
				}else{
					// 1400 prompts to cancel the return and 1500 to cancel the refund; any other
					// code shows an empty message but still calls `load` when confirmed.
					String msg = "";
					if ("1400".equals(code)) {
						msg = "取消退货？";
					} else if ("1500".equals(code)) {
						msg = "取消退款？";
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("友情提示");
					builder.setMessage(msg);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							load(code);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}
			}
		});
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable action) throws Exception {
		// Each key is optional, and a missing key leaves its value null; `applyType` keeps its
		// earlier value when the key is absent.
		Action action2 = (Action) action;
		String order_sn = null;
		String return_sn = null;
		Object oOrder_sn = action2.get("order_sn");
		if(oOrder_sn!=null){
			order_sn = (String)oOrder_sn;
		}
		Object oReturn_sn = action2.get("return_sn");
		if(oReturn_sn!=null){
			return_sn = (String)oReturn_sn;
		}
		Object oApplyType = action2.get("apply_type");
		if(oApplyType!=null){
			applyType = (String)oApplyType;
		}
		String productSN = null;
		Object oProduct_sn = action2.get("product_sn");
		if(oProduct_sn!=null){
			productSN = (String)oProduct_sn;
		}
		return MallNetManager.loadRefundReturnDetail(getActivity(),applyType, order_sn,return_sn,productSN);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Fills the parent with the error page and hides its button and text, so only the image
		// shows.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) empryView.findViewById(R.id.error_page_iv);
		imageView.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		// The lookup is on `parent`, which now contains the error page added above.
		TextView showTV = (TextView) parent.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not `requestCode`; `data` must then carry the number
		// and the courier name.
		if(resultCode==GET_EXPRESS_NO_CODE){
			String no = data.getStringExtra("no");
			String express_name = data.getStringExtra("express_name");
			// Stored in `fillExpress_no` so that reopening the form prefills the new number; the
			// button is hidden because the number has been submitted.
			detail.fillExpress_no = no;
			detail.return_express_name = express_name;
			adapter.notifyDataSetChanged();
			btn.setVisibility(View.GONE);
			if(line!=null){
				line.setVisibility(View.GONE);
			}
		}
	}

	private void load(final String code) {
		// The constructor arguments arrive in callbacks as `objs`: [0] context, [1] `applyType`,
		// [2] this fragment, [3] `detail`, each read by index.
		task = new AsyncWeakTask<String, Void, OperateRefundReturnResult>(getActivity(), applyType, this,detail) {

			Dialog mDialog = null;
			boolean isCanceled = false;
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				mDialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在提交");
				//可以按后退键取消请求
				mDialog.show();
				// Back-press dismissal sets `isCanceled`, so `onPostExecute` and `onException`
				// skip the UI work.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected OperateRefundReturnResult doInBackgroundImpl(String... params) throws Exception {
				String return_sn = params[0];
				String applyType = params[1];
				String type;
				// The server type is "1" for "refund" and "2" for any other value; for example,
				// "return" gives "2".
				if("refund".equals(applyType)){
					type = "1";
				}else{
					type = "2";
				}
				return MallNetManager.cancelRefundReturn(null,type,return_sn);
			}

			@Override
			protected void onPostExecute(Object[] objs, OperateRefundReturnResult result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					mDialog.dismiss();
					Context context = (Context) objs[0];

					// 订单详情页刷新
					// 订单列表页刷新
					// 商品详情页，按钮状态刷新
					if("0".equals(result.ret)){
						String applyType = (String)objs[1];
						Intent receiveIntent = new Intent();
						if("refund".equals(applyType)){
							receiveIntent.setAction("android.intent.action.RefreshGoodsStatusForRefund");
						}else{
							receiveIntent.setAction("android.intent.action.CancelGoodsStatusForReturn");
						}
						// When the server leaves `order_sn` empty, it is taken from the shown
						// detail so that receivers of the broadcast still get it.
						if(TextUtils.isEmpty(result.order_sn)){
							RefundReturnDetail detail = (RefundReturnDetail)objs[3];
							result.order_sn = detail.order_sn;
						}
						receiveIntent.putExtra("result", result);
						context.sendBroadcast(new Intent("refresh_order_list"));// 刷新订单列表
						context.sendBroadcast(new Intent("android.intent.action.CloseOrderDetail"));// 关闭订单详情页
						context.sendBroadcast(receiveIntent);// 刷新商品详情页
						BaseFragment f = (BaseFragment)objs[2];
						f.refresh();
					}else{
						String tip;
						// A non-empty ret is shown as the message, otherwise a generic
						// cancel-failed text.
						if(!TextUtils.isEmpty(result.ret)){
							tip = result.ret;
						}else{
							tip = "取消失败";
						}
						Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCanceled) {
					mDialog.dismiss();
					Context context = (Context) objs[0];
					// A failure toast appears only for codes 1400 and 1500.
					if ("1400".equals(code)) {
						Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
					} else if ("1500".equals(code)) {
						Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// The argument order must match doInBackgroundImpl, which reads params[0] as return_sn and
		// params[1] as applyType.
		task.execute(detail.return_sn,applyType);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops a pending request from working on a view that no longer exists; the
		// adapter is also told to release its resources.
		if(task!=null){
			task.cancel(true);
			task = null;
		}
		if(adapter!=null){
			adapter.onDestory();
		}
	}
}
