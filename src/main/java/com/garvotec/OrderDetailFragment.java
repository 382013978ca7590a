/*
 * Shows one shop order's details: a list built by OrderDetailAdapter, and a bottom bar holding a
 * delete button plus up to three action buttons derived from the order's status codes.
 * doBackgroundLoad fetches the OrderDetail by order number, and onCreateViewCompletely expects
 * that object as its result. Button taps go through actionRun by status code: a pay broadcast, a
 * cancel or delete confirmation that starts the background action task, or the evaluation screen,
 * started for a result. A receiver registered on the host activity closes it on request, and
 * onDestroyView cancels the task, releases the adapter and unregisters that receiver.
 */
package com.garvotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.MallStatusCode;
import com.lanravo.mallLib.MaMaHelp.domain.OrderDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.OrderDetailAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragment extends BaseLoadFragment  {
	/**
	 * Built from the loaded order in onCreateViewCompletely; onDestroyView calls its onDestory.
	 */
	private OrderDetailAdapter mAdapter = null;
	/**
	 * Set at the start of onCreateViewCompletely; initBottom, actionRun and action all read
	 * order_info from it, so they must run after it is assigned.
	 */
	private OrderDetail orderDetail;
	/**
	 * Registered on the host activity, not the fragment, so onDestroyView has to unregister it and
	 * clear the field.
	 */
	private BroadcastReceiver mReceiver = null;
	/**
	 * Request code for the evaluation screen; onActivityResult compares against it to decide
	 * whether to refresh and check the user level.
	 */
	private final static int EVALUATION_FLAG = 1164;
	/**
	 * Any broadcast with this action finishes the host activity through mReceiver.
	 */
	public final static String ACTION_CLOSE_ORDER_DETAIL = "android.intent.action.CloseOrderDetail";

	@Override
	protected View onCreateViewCompletely(Serializable result,  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // result must be a non-null OrderDetail: any other type throws ClassCastException, and
		 // order_info is used below without a null check.
		 orderDetail = (OrderDetail)result;
		 View view = inflater.inflate(R.layout.lmall_orderdetail, null);
		 
		 // The adapter gets the whole order rather than a flat list, so it reads the row data
		 // itself.
		 mAdapter = new OrderDetailAdapter(getActivity(), orderDetail);
		 ListView listView = (ListView) view.findViewById(R.id.listView);
		 listView.setAdapter(mAdapter);
		 
		 // Runs after the adapter is set; it only touches views inside this freshly inflated
		 // layout.
		 initBottom(view);
		 
		 if(orderDetail.order_info.pay_status.equals("待付款") ||
				 orderDetail.order_info.pay_status.equals("待发货") ||
				 orderDetail.order_info.pay_status.equals("已完成") ||
				 orderDetail.order_info.pay_status.equals("已取消") ||
				 !orderDetail.order_info.pay_status.equals("退款中")){
			
		 }
		
		// Finishes the host activity, so the detail screen can be closed from elsewhere in the
		// app.
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(ACTION_CLOSE_ORDER_DETAIL.equals(action)){
					getActivity().finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CLOSE_ORDER_DETAIL);
		// A new receiver is registered each time this method runs and replaces mReceiver, so
		// onDestroyView must run between calls to keep registrations paired.
		getActivity().registerReceiver(mReceiver, filter);
		
		 return view;
	}
	
	/**
	 * Splits the status codes with checkButton into a delete code and the rest, then fills action
	 * buttons from the right: one code goes to btnActionThree, two go to Two and Three, three go
	 * to One, Two and Three. Unused slots are INVISIBLE, not GONE, so the used buttons keep their
	 * positions. With more than three codes no branch matches and the buttons keep their layout
	 * state.
	 */
	private void initBottom(View view) {
		List<MallStatusCode> statusCodes = orderDetail.order_info.status_code;
		
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		Button btnActionOne = (Button) view.findViewById(R.id.btnActionOne);
		Button btnActionTwo = (Button) view.findViewById(R.id.btnActionTwo);
		Button btnActionThree = (Button) view.findViewById(R.id.btnActionThree);

		if(statusCodes != null && !statusCodes.isEmpty()){
			// objs[0] is the delete code or null, objs[1] the remaining codes in their original
			// order.
			Object[] objs = checkButton(statusCodes);
			MallStatusCode deleteCode = (MallStatusCode) objs[0];
			if(deleteCode != null){
				btnDelete.setVisibility(View.VISIBLE);
				btnDelete.setTag(deleteCode);
			}else{
				btnDelete.setVisibility(View.GONE);
			}
			
			// The listener is attached even when the button is hidden; the code is read from the
			// tag at click time.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MallStatusCode mallStatusCode = (MallStatusCode) v.getTag();
					actionRun(mallStatusCode);
				}
			});
			
			@SuppressWarnings("unchecked")
			List<MallStatusCode> buttonCodes = (List<MallStatusCode>) objs[1];
			// The early return skips attaching the action button listeners below, which is
			// harmless because all three buttons are hidden.
			if(buttonCodes == null || buttonCodes.isEmpty()){
				btnActionOne.setVisibility(View.GONE);
				btnActionTwo.setVisibility(View.GONE);
				btnActionThree.setVisibility(View.GONE);
				return;
			}else{
				int size = buttonCodes.size();
				// Example: codes [100, 300] leave only 100 here, so btnActionThree shows its title
				// and the other two stay invisible.
				if(size == 1){
					MallStatusCode mallStatusCode = buttonCodes.get(0);
					String code = mallStatusCode.code;
					btnActionOne.setVisibility(View.INVISIBLE);
					btnActionTwo.setVisibility(View.INVISIBLE);
					btnActionThree.setVisibility(View.VISIBLE);
					
					// Codes 500, 300, 600, 800 and 1200 get the selector background with pink
					// text, 200 gets the comment background with white text, and every other code
					// gets the login button style with white text.
					if("500".equals(code) || "300".equals(code) || "600".equals(code) || "800".equals(code) || "1200".equals(code)){
						btnActionThree.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
						btnActionThree.setTextColor(getResources().getColor(R.color.lmall_pink));
					}else if("200".equals(code)){
						btnActionThree.setBackgroundResource(R.drawable.lmall_order_detail_goto_comment_bg);
						btnActionThree.setTextColor(getResources().getColor(R.color.lmall_white));
					}else{
						btnActionThree.setBackgroundResource(R.drawable.lmall_btn_login);
						btnActionThree.setTextColor(getResources().getColor(R.color.lmall_white));
					}
					
					btnActionThree.setText(mallStatusCode.title);
					btnActionThree.setTag(mallStatusCode);
				}else if(size == 2){
					// Two codes: the first goes to btnActionTwo and the second to btnActionThree,
					// with btnActionOne invisible.
					btnActionOne.setVisibility(View.INVISIBLE);
					btnActionTwo.setVisibility(View.VISIBLE);
					btnActionThree.setVisibility(View.VISIBLE);
					
					for (int i = 0; i < 2; i++) {
						MallStatusCode mallStatusCode = buttonCodes.get(i);
						String code = mallStatusCode.code;
						if(i == 0){
							if("500".equals(code) || "300".equals(code) || "600".equals(code) || "800".equals(code) || "1200".equals(code)){
								btnActionTwo.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
								btnActionTwo.setTextColor(getResources().getColor(R.color.lmall_pink));
							}else if("200".equals(code)){
								btnActionTwo.setBackgroundResource(R.drawable.lmall_order_detail_goto_comment_bg);
								btnActionTwo.setTextColor(getResources().getColor(R.color.lmall_white));
							}else{
								btnActionTwo.setBackgroundResource(R.drawable.lmall_btn_login);
								btnActionTwo.setTextColor(getResources().getColor(R.color.lmall_white));
							}
							btnActionTwo.setText(mallStatusCode.title);
							btnActionTwo.setTag(mallStatusCode);
						}else if(i == 1){
							if("500".equals(code) || "300".equals(code) || "600".equals(code) || "800".equals(code) || "1200".equals(code)){
								btnActionThree.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
								btnActionThree.setTextColor(getResources().getColor(R.color.lmall_pink));
							}else if("200".equals(code)){
								btnActionThree.setBackgroundResource(R.drawable.lmall_order_detail_goto_comment_bg);
								btnActionThree.setTextColor(getResources().getColor(R.color.lmall_white));
							}else{
								btnActionThree.setBackgroundResource(R.drawable.lmall_btn_login);
								btnActionThree.setTextColor(getResources().getColor(R.color.lmall_white));
							}
							btnActionThree.setText(mallStatusCode.title);
							btnActionThree.setTag(mallStatusCode);
						}
					}
					
					
				}else if(size == 3){
					// Three codes map by index: 0 to btnActionOne, 1 to btnActionTwo, 2 to
					// btnActionThree, each styled with the same code rules.
					btnActionOne.setVisibility(View.VISIBLE);
					btnActionTwo.setVisibility(View.VISIBLE);
					btnActionThree.setVisibility(View.VISIBLE);
					
					for (int i = 0; i < 3; i++) {
						MallStatusCode mallStatusCode = buttonCodes.get(i);
						String code = mallStatusCode.code;
						if(i == 0){
							if("500".equals(code) || "300".equals(code) || "600".equals(code) || "800".equals(code) || "1200".equals(code)){
								btnActionOne.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
								btnActionOne.setTextColor(getResources().getColor(R.color.lmall_pink));
							}else if("200".equals(code)){
								btnActionOne.setBackgroundResource(R.drawable.lmall_order_detail_goto_comment_bg);
								btnActionOne.setTextColor(getResources().getColor(R.color.lmall_white));
							}else{
								btnActionOne.setBackgroundResource(R.drawable.lmall_btn_login);
								btnActionOne.setTextColor(getResources().getColor(R.color.lmall_white));
							}
							btnActionOne.setText(mallStatusCode.title);
							btnActionOne.setTag(mallStatusCode);
						}else if(i == 1){
							if("500".equals(code) || "300".equals(code) || "600".equals(code) || "800".equals(code) || "1200".equals(code)){
								btnActionTwo.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
								btnActionTwo.setTextColor(getResources().getColor(R.color.lmall_pink));
							}else if("200".equals(code)){
								btnActionTwo.setBackgroundResource(R.drawable.lmall_order_detail_goto_comment_bg);
								btnActionTwo.setTextColor(getResources().getColor(R.color.lmall_white));
							}else{
								btnActionTwo.setBackgroundResource(R.drawable.lmall_btn_login);
								btnActionTwo.setTextColor(getResources().getColor(R.color.lmall_white));
							}
							btnActionTwo.setText(mallStatusCode.title);
							btnActionTwo.setTag(mallStatusCode);
						}else if(i == 2){
							if("500".equals(code) || "300".equals(code) || "600".equals(code) || "800".equals(code) || "1200".equals(code)){
								btnActionThree.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
								btnActionThree.setTextColor(getResources().getColor(R.color.lmall_pink));
							}else if("200".equals(code)){
								btnActionThree.setBackgroundResource(R.drawable.lmall_order_detail_goto_comment_bg);
								btnActionThree.setTextColor(getResources().getColor(R.color.lmall_white));
							}else{
								btnActionThree.setBackgroundResource(R.drawable.lmall_btn_login);
								btnActionThree.setTextColor(getResources().getColor(R.color.lmall_white));
							}
							btnActionThree.setText(mallStatusCode.title);
							btnActionThree.setTag(mallStatusCode);
						}
					}
				}
			}
			
			
			
		}else{
			// No status codes at all: the whole bottom bar and its divider are removed.
			View rlBottom = view.findViewById(R.id.order_detail_bottom_rl);
			View line = view.findViewById(R.id.line);
			rlBottom.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		
		// Each action button forwards the MallStatusCode stored in its tag to actionRun.
		btnActionOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallStatusCode mallStatusCode = (MallStatusCode) v.getTag();
				actionRun(mallStatusCode);
			}
		});
		
		btnActionTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallStatusCode mallStatusCode = (MallStatusCode) v.getTag();
				actionRun(mallStatusCode);
				
			}
		});
		
		btnActionThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallStatusCode mallStatusCode = (MallStatusCode) v.getTag();
				actionRun(mallStatusCode);
			}
		});
		
	}
	
	/**
	 * Dispatches on the status code: 100 asks for payment, 200 confirms then runs action type "1",
	 * 300 confirms then runs action type "2", 400 and 500 open the evaluation screen. Any other
	 * code does nothing.
	 */
	public void actionRun(MallStatusCode mallStatusCode){
		if("100".equals(mallStatusCode.code)){//付款
			// The broadcast is limited to this app's package and carries the order number and the
			// nopayment_type list.
			Intent intent = new Intent("android.intent.action.OpenPayWindow");
			intent.putExtra("order_sn", orderDetail.order_info.order_sn);
			intent.putStringArrayListExtra("nopayment_type", orderDetail.order_info.nopayment_type);
			intent.setPackage(getActivity().getPackageName());
			getActivity().sendBroadcast(intent);
			
		}else if("200".equals(mallStatusCode.code)){//取消订单
			// Nothing happens until the positive button is pressed; the negative button only
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("友情提示");
			builder.setMessage("确定取消订单？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action("1");
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			
		}else if("300".equals(mallStatusCode.code)){//删除订单
			// On confirm the dialog is dismissed first, then the delete task starts.
			Tools.showConfirmDialog(getActivity(), getString(R.string.delete), getString(R.string.tip_hide_order), R.string.delete, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					action("2");
					
				}
			});
			
		}else if("400".equals(mallStatusCode.code) || "500".equals(mallStatusCode.code)){//评论
			// Collects goods from every group of the order into one list for the evaluation
			// screen; order_goods itself must not be null.
			Intent intent = new Intent(getActivity(), MallEvaluation.class);
			intent.putExtra("order_sn", orderDetail.order_info.order_sn);

			ArrayList<OrderDetail.OrderGoodsInfo> order_goods = orderDetail.order_goods;
			
			List<MallOrderGoods> tmpGoodses = new ArrayList<MallOrderGoods>();
			// Null groups and groups with a null or empty list are skipped, so the result may be
			// empty.
			for (OrderDetail.OrderGoodsInfo goodsInfo : order_goods) {
				if(goodsInfo != null){
					ArrayList<MallOrderGoods> goodses = goodsInfo.list;
					if(goodses != null && !goodses.isEmpty()){
						tmpGoodses.addAll(goodses);
					}
				}
			}
			
			// The flattened goods are sent as a single array under goods_list.
			intent.putExtra("goods_list", tmpGoodses.toArray());
			// Whatever result the evaluation screen returns, onActivityResult refreshes and checks
			// the user level.
			startActivityForResult(intent, EVALUATION_FLAG);
			
		}else if("700".equals(mallStatusCode.code)){
			
		}
	}
	
	
	/**
	 * Drops null entries, moves the "300" code to the delete slot and keeps the rest in order.
	 * Example: [100, 300, null, 200] gives {300, [100, 200]}. If several entries are "300", the
	 * last one wins.
	 */
	private Object[] checkButton(List<MallStatusCode> mallStatusCodes){
		List<MallStatusCode> data = new ArrayList<MallStatusCode>();
		MallStatusCode deleteCode = null;
		if(mallStatusCodes != null && !mallStatusCodes.isEmpty()){
			for (MallStatusCode mallStatusCode : mallStatusCodes) {
				if(mallStatusCode != null){
					String code = mallStatusCode.code;
					if("300".equals(code)){
						deleteCode = mallStatusCode;
					}else{
						data.add(mallStatusCode);
					}
				}
			}
		}
		return new Object[]{deleteCode, data};
	}

	/**
	 * Holds the latest task so onDestroyView can cancel it; each call to action replaces it.
	 */
	private AsyncWeakTask<String, Object, String[]> actionTask;
	
	private void action(String type) {
		// The activity and type are stored as the callbacks' objs: objs[0] is read as the Context
		// and objs[1] as the type.
		actionTask = new AsyncWeakTask<String, Object, String[]>(getActivity(), type) { // 0:buyAgain 1:cancel 2:delete
					Dialog mDialog = null;
					// Set when the loading dialog is dismissed by any means, including the user
					// backing out; onPostExecute then skips all result handling.
					boolean isCanceled = false;
		
					protected void onPreExecute(Object[] objs) {
						super.onPreExecute(objs);
						Context context = (Context)objs[0];
						String type = (String)objs[1];
						String tip = "";
						if("0".equals(type)){
							tip = context.getString(R.string.goodsdetail_join_shoppingcar_dialog_tip);
						}else if("1".equals(type)){
							tip = "正在取消";
						}else if("2".equals(type)){
							tip = "正在删除";
						}
						// The tip text depends on the type; an unknown type shows the dialog with
						// an empty tip.
						mDialog = LoadingDialog.createLoadingDialog(context, tip);
						mDialog.show();
						mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								isCanceled = true;
							}
						});
					}
		
					// params is {type, order_sn} as passed to execute(). A type other than "0", "1"
					// or "2" yields null.
					protected String[] doInBackgroundImpl(String... params) throws Exception {
						String type = params[0];
						
						return "0".equals(type) ? MallNetManager.loadBuyAgain(getActivity(), params[1]):
							("1".equals(type) ? MallNetManager.cancelOrder(getActivity(), params[1]) :
								("2".equals(type) ? MallNetManager.deleteOrder(getActivity(), params[1]) : null));
					}
		
					protected void onPostExecute(Object[] objs, String[] result) {
						super.onPostExecute(objs, result);
						// If the dialog was already dismissed the result is dropped, even a
						// successful cancel or delete, so the screen is not closed.
						if (!isCanceled) {
							mDialog.dismiss();
							// result[0] equal to "0" means success. Otherwise a two-element result
							// supplies the server message in result[1], and any other length falls
							// back to the type's fixed failure text. Example: {"1", "msg"} shows
							// "msg"; {"1"} for type "1" shows the cancel failure text.
							if(result != null && result.length != 0){
								Context context = (Context)objs[0];
								String ret = result[0];
								String type = (String)objs[1];
								if ("0".equals(ret)) {
									if("0".equals(type)){
										Intent intent = new Intent(context, ShoppingCarActivity.class);
										context.startActivity(intent);
									}else if("1".equals(type)){
										Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
										((Activity)context).setResult(Activity.RESULT_OK);
										context.sendBroadcast(new Intent("refresh_order_list").setPackage(context.getPackageName()));
										((Activity)context).finish();
									}else if("2".equals(type)){
										Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
										context.sendBroadcast(new Intent("refresh_order_list").setPackage(context.getPackageName()));
										((Activity)context).finish();
									}
								} else {
									String tip = "";
									if (result.length == 2) {
										tip = result[1];
									}else{
										if("0".equals(type)){
											tip = context.getString(R.string.lmall_buy_again_failed_tip_text);
										}else if("1".equals(type)){
											tip = "取消失败";
										}else if("2".equals(type)){
											tip = "删除失败";
										}
									}
									Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
		
					// Any exception from the network call lands here: the dialog closes and the
					// type's failure text is shown.
					protected void onException(Object[] objs, Exception e) {
						super.onException(objs, e);
						mDialog.dismiss();
						Context context = (Context)objs[0];
						String type = (String)objs[1];
						String tip = "";
						if("0".equals(type)){
							tip = context.getString(R.string.lmall_buy_again_failed_tip_text);
						}else if("1".equals(type)){
							tip = "取消失败";
						}else if("2".equals(type)){
							tip = "删除失败";
						}
						Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
					}
				};
		// params becomes {type, order_sn} for doInBackgroundImpl.
		actionTask.execute(new String[]{type, orderDetail.order_info.order_sn});
	}
	
	/**
	 * The argument must be the order number as a String; it is fetched with
	 * MallNetManager.loadOrderDetail.
	 */
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		String order_sn = (String)serializable;
		
		OrderDetail  orderDetail = null;
		
		orderDetail = MallNetManager.loadOrderDetail(getActivity(), order_sn);
		
		return orderDetail;
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		
	}
	
	/**
	 * Cancels a running action task, releases the adapter and unregisters the close receiver; the
	 * receiver field is cleared so a second call does not unregister twice.
	 */
	@Override
	public	void onDestroyView() {
		super.onDestroyView();
		if(actionTask != null){
			actionTask.cancel(true);
			actionTask = null;
		}
		
		if(mAdapter != null){
			mAdapter.onDestory();
		}
		
		if(mReceiver != null){
			// Unregisters from the same activity it was registered on, so the fragment must still
			// be attached here.
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code is ignored: returning from evaluation always reloads the order and
		// checks the user level.
		if(requestCode == EVALUATION_FLAG){
			refresh();
			userLevelUpgrade();
		}
		
	}

	private void userLevelUpgrade(){// update the user level
		// The network call runs on executorService, off the main thread; only the upgrade dialog
		// is posted back to the UI thread.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String[] data = MallNetManager.getUserLevel(getActivity());
					if(data != null){
						// data[0] "0" means success, and data[1] and data[2] are the old and new
						// levels as integer strings. Example: "3" and "4" show the upgrade dialog
						// with "4", while equal levels show nothing. A non-numeric level throws
						// NumberFormatException, which is caught and printed.
						if("0".equals(data[0])){
							final String oldLv = data[1];
							final String newLv = data[2];
							
							int oldLevel = Integer.parseInt(oldLv);
							int newLevel = Integer.parseInt(newLv);
							
							if(newLevel > oldLevel){
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										Tools.showGradeUpgrade(getActivity(), newLv);
									}
								});
								
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
}
