/*
 * Lists a user's mall orders as rows in an Android adapter view and sends each row's action
 * buttons to order operations. getView fills a recycled row from one MallOrder and sets up to two
 * buttons whose tags hold the MallStatusCode that action later dispatches on. Row taps, and the
 * detail, evaluation and logistics actions, start other screens through the hosting MallOrderList,
 * which also handles cancellation. Buy-again and delete run off the main thread. When the server
 * reports success, the delete task removes the matching order from the shared order_list and
 * refreshes the view.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.MallEvaluation;
import com.garvotec.MallOrderDetailActivity;
import com.garvotec.R;
import com.garvotec.ShoppingCarActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrder;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.MallStatusCode;
import com.lanravo.mallLib.MaMaHelp.domain.OrderDeleteResult;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MallOrderAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the caller's list and this adapter see the same orders;
	 * OrderDeleteTask removes entries from it directly.
	 */
	private ArrayList<MallOrder> order_list;
	private Context context;
	private LayoutInflater mInflater;
	private MallOrderList mActivity;
	/**
	 * The context must be an Activity for buy-again to work, since the background call casts it to
	 * Activity.
	 */
	public MallOrderAdapter(ArrayList<MallOrder> order_list,Context context,MallOrderList activity){
		this.order_list = order_list;
		this.context = context;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return order_list == null ? 0 :order_list.size();
	}

	@Override
	public Object getItem(int position) {
		return order_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier order is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The nine child views are inflated and looked up only for a new row; recycled rows reuse
		// the holder stored in the view's tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.lmall_mall_order_list_item, null);
			TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			TextView btnState = (TextView)convertView.findViewById(R.id.btnState);
			// Saves the layout's original text colours on the state label so each bind can restore
			// them; otherwise a recycled row that once showed the red unpaid colour would keep it.
			btnState.setTag(btnState.getTextColors());
			TextView tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			ImageView typeimageView = (ImageView)convertView.findViewById(R.id.typeimageView);
			Button btnActionOne = (Button)convertView.findViewById(R.id.btnActionOne);
			Button btnActionTwo = (Button)convertView.findViewById(R.id.btnActionTwo);
			TextView ivGoodsNum = (TextView)convertView.findViewById(R.id.ivGoodsNum);
			TextView ordertimetextView = (TextView)convertView.findViewById(R.id.ordertimetextView);
			ImageView productimageView = (ImageView)convertView.findViewById(R.id.productimageView);
			holder = new ViewHolder(tvTitle,btnState,tvPrice,typeimageView,btnActionOne,btnActionTwo,ivGoodsNum,ordertimetextView,productimageView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The casts below assume getParams returns the views in the order they were passed to the
		// ViewHolder constructor.
		View[] views = holder.getParams();
		TextView tvTitle = (TextView)views[0];
		TextView btnState = (TextView)views[1];
		TextView tvPrice = (TextView)views[2];
		ImageView typeimageView = (ImageView)views[3];
		Button btnActionOne = (Button)views[4];
		Button btnActionTwo = (Button)views[5];
		TextView ivGoodsNum = (TextView)views[6];
		TextView ordertimetextView = (TextView)views[7];
		ImageView productimageView = (ImageView)views[8];
		
		final MallOrder order = order_list.get(position);
		// Visibility is reset first because a recycled row may have been hidden by a type "1"
		// order; types "2" to "6" each pick a badge drawable, and any other type keeps whatever
		// image the row already had.
		typeimageView.setVisibility(View.VISIBLE);
		if(order.order_type.equals("1")){
			typeimageView.setVisibility(View.GONE);
		}else if(order.order_type.equals("2")){
			typeimageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mu));
		}else if(order.order_type.equals("3")){
			typeimageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.yuan));
		}else if(order.order_type.equals("4")){
			typeimageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.chou));
		}else if(order.order_type.equals("5")){
			typeimageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ta));
		}else if(order.order_type.equals("6")){
			typeimageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.zhou));
		}
		ordertimetextView.setText(StringUtils.phpdateformat13(order.add_time));
		// Only the first ticket entry drives the image, title and quantity; with no entries the
		// image is given a null URI and both texts are blanked.
		if(order.ordertickelist != null && order.ordertickelist.size()>0){
			ImageLoader.getInstance().displayImage(order.ordertickelist.get(0).pic, productimageView, options);
			if(!TextUtils.isEmpty(order.ordertickelist.get(0).ticket_name)){
				String name = order.ordertickelist.get(0).ticket_name;
				if(name.contains("##")){
					// The limit of -1 keeps trailing empty parts, so index 1 exists whenever the
					// name contains "##": "Shirt##Red" with ticket_num 2 gives title "Shirt" and
					// "Red   ×2", while "Shirt##" gives an empty second part and "   ×2".
					String[] dealdataStrings = name.split("##", -1);
					tvTitle.setText(dealdataStrings[0]);
					ivGoodsNum.setText(dealdataStrings[1]+"   ×"+order.ordertickelist.get(0).ticket_num);
				}else{
					tvTitle.setText(order.ordertickelist.get(0).ticket_name);
					ivGoodsNum.setText("×"+order.ordertickelist.get(0).ticket_num);
				}
				
			}else{
				ivGoodsNum.setText("×"+order.ordertickelist.get(0).ticket_num);
				tvTitle.setText("");
			}
		}else{
			ImageLoader.getInstance().displayImage(null, productimageView, options);
			tvTitle.setText("");
			ivGoodsNum.setText("");
		}
		ArrayList<MallOrderGoods> goods_list = order.goods_list;
		// A null or empty amount is shown as "0".
		if(!TextUtils.isEmpty(order.order_amount)){
			tvPrice.setText(order.order_amount);
		}else{
			tvPrice.setText("0");
		}
		final String order_sn = order.order_sn;
		String status = order.pay_status;
		String status_style = order.shipping_status;
		// Restores the default colours saved at inflation before a label is chosen; only the
		// unpaid branch recolours the text.
		btnState.setTextColor((ColorStateList)btnState.getTag());
		// For unpaid orders the label depends on order_status, with "2" taking the first text and
		// anything else the red one. For paid orders it comes from shipping_status, and values
		// other than "0", "1", "2", "3" and "5" leave the previous text in place.
		if(status.equals("0")){
			if(order.order_status.equals("2")){
				btnState.setText("已取消");
			}else{
				btnState.setText("未付款");
				btnState.setTextColor(Color.parseColor("#fb3556"));
			}
		}else{
			if(status_style.equals("0")){
				btnState.setText("已付款");
			}else if(status_style.equals("1")){
				btnState.setText("已发货");
			}else if(status_style.equals("2")){
				btnState.setText("收货确认");
			}else if(status_style.equals("3")){
				btnState.setText("配货中");
			}else if(status_style.equals("5")){
				btnState.setText("发货中");
			}
		}
		List<MallStatusCode> mallStatusCodes = order.status_code;
		// The server-sent status codes decide the buttons: one code uses only the right-hand
		// button, two codes fill both in list order, and none hides both. A code of "100" gets the
		// highlighted pay background and light text, and the others get the default selector.
		if(mallStatusCodes != null && !mallStatusCodes.isEmpty()){
			int size = mallStatusCodes.size();
			if(size == 1){
				btnActionOne.setVisibility(View.INVISIBLE);
				MallStatusCode mallStatusCode = mallStatusCodes.get(0);
				btnActionTwo.setVisibility(View.VISIBLE);
				btnActionTwo.setText(mallStatusCode.title);
				// The tag carries the code to the click listener, which reads it back at click
				// time instead of capturing it.
				btnActionTwo.setTag(mallStatusCode);
				btnActionTwo.setTextColor(context.getResources().getColor(R.color.lmall_specialselling_market_price_text_color));
				if("100".equals(mallStatusCode.code)){
					btnActionTwo.setBackgroundResource(R.drawable.pay_bg_shape);
					btnActionTwo.setTextColor(context.getResources().getColor(R.color.lmall_generic_text_light));
				}else{
					btnActionTwo.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
				}
			}else if(size == 2){
				MallStatusCode mallStatusCodeOne = mallStatusCodes.get(0);
				btnActionOne.setText(mallStatusCodeOne.title);
				btnActionOne.setTag(mallStatusCodeOne);
				btnActionOne.setVisibility(View.VISIBLE);
				
				MallStatusCode mallStatusCodeTwo = mallStatusCodes.get(1);
				btnActionTwo.setVisibility(View.VISIBLE);
				btnActionTwo.setText(mallStatusCodeTwo.title);
				btnActionTwo.setTag(mallStatusCodeTwo);
				btnActionOne.setTextColor(context.getResources().getColor(R.color.lmall_specialselling_market_price_text_color));
				btnActionTwo.setTextColor(context.getResources().getColor(R.color.lmall_specialselling_market_price_text_color));
				if("100".equals(mallStatusCodeOne.code)){
					btnActionOne.setBackgroundResource(R.drawable.pay_bg_shape);
					btnActionOne.setTextColor(context.getResources().getColor(R.color.lmall_generic_text_light));
				}else{
					btnActionOne.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
				}
				if("100".equals(mallStatusCodeTwo.code)){
					btnActionTwo.setBackgroundResource(R.drawable.pay_bg_shape);
					btnActionTwo.setTextColor(context.getResources().getColor(R.color.lmall_generic_text_light));
				}else{
					btnActionTwo.setBackgroundResource(R.drawable.lmall_goods_input_cance_selector);
				}
			}
		}else{
			btnActionOne.setVisibility(View.INVISIBLE);
			btnActionTwo.setVisibility(View.INVISIBLE);
		}
		// Listeners are set again on every bind so that the captured order, order_sn and position
		// match the order the row now shows.
		btnActionTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallStatusCode mallStatusCode = (MallStatusCode)v.getTag();
				action(mallStatusCode.code,order_sn,order,position);
			}
		});
		btnActionOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallStatusCode mallStatusCode = (MallStatusCode)v.getTag();
				action(mallStatusCode.code,order_sn,order,position);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent it = new Intent(context, MallOrderDetailActivity.class);
					it.putExtra("order_sn", order_sn);
					it.putExtra("order_state", order.order_status);
					// Request code 404 lets the hosting screen recognise the detail page's result;
					// unlike the "100" action, this path also passes the order status.
					mActivity.startActivityForResult(it, 404);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * The action is chosen by the status code: "100" opens the detail page, "200" cancels, "300"
	 * deletes after confirmation, "400" and "500" open evaluation, "600" shows logistics and "700"
	 * puts the goods back into the cart. Any other code does nothing.
	 */
	private void action(String btn_action, final String order_sn, MallOrder order, int position){
		if("100".equals(btn_action)){
			try {
				Intent it = new Intent(context, MallOrderDetailActivity.class);
				it.putExtra("order_sn", order_sn);
				mActivity.startActivityForResult(it, 404);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("200".equals(btn_action)){
			// Cancellation is handed to the host screen together with the row position.
			mActivity.cancleOrderByOrderSn(order_sn, position);
		}else if("300".equals(btn_action)){
			// Deletion starts only from the dialog's confirm button, and the task holds the host
			// screen only weakly.
			Tools.showConfirmDialog(mActivity, mActivity.getString(R.string.delete),"是否需要删除订单?",R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   new OrderDeleteTask(mActivity).execute(order_sn);
                   dialog.dismiss();
               }
           });
		}else if("400".equals(btn_action) || "500".equals(btn_action)){
			//评价
			Intent intent = new Intent();
            intent.setClass(mActivity, MallEvaluation.class);
            intent.putExtra("order_sn", order.order_sn);
            // The goods are passed as an Object array built from goods_list.
            intent.putExtra("goods_list", order.goods_list.toArray());
            mActivity.startActivity(intent);
			Tools.collectMamaMallButtonStringData(mActivity, "order_confirm", " ", "feedback");
		}else if("700".equals(btn_action)){
			loadBuyAgain(order_sn);
		}else if("600".equals(btn_action)){
			//查看物流
            if(order.shipping_status.equals("1")){
                Intent in = new Intent(mActivity,GenericActivity.class);
                in.putExtra("android.intent.extra.TITLE_NAME", "物流查询");
                Action a = new Action();
                a.type = "CheckLogistics";
                if(!StringUtils.isEmpty(order.invoice_no)){
                	a.put("invoiceNo", order.invoice_no);
                	if(order.ordertickelist != null && order.ordertickelist.size()>0){
                		a.put("imageurl", order.ordertickelist.get(0).pic);
                	}
                	in.putExtra("android.intent.extra.ACTION",a);
                	mActivity.startActivity(in);
                }
            }
		}
	}
	
	
	/**
	 * 重新购买
	 * @param order_sn 订单号
	 */
	private void loadBuyAgain(final String order_sn) {

		// The task is built with the adapter's context, and its callbacks read a Context back from
		// objs[0].
		AsyncWeakTask<String, Object, String[]> mLoadBuyAgainTask = new AsyncWeakTask<String, Object, String[]>(
				context) {
			Dialog mDialog = null;
			// Set whenever the loading dialog is dismissed by any means, so a result arriving
			// after the user closes the dialog is dropped.
			boolean isCanceled = false;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				Context context = (Context) objs[0];
				mDialog = LoadingDialog.createLoadingDialog(context,
						context.getString(R.string.goodsdetail_join_shoppingcar_dialog_tip));
				mDialog.show();
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								isCanceled = true;
							}
				}) ;
			}

			@Override
			protected String[] doInBackgroundImpl(String... params) throws Exception {
				// Casts the adapter's context to Activity, so this adapter must be built with an
				// Activity context.
				return MallNetManager.loadBuyAgain((Activity)MallOrderAdapter.this.context,params[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result) {
					super.onPostExecute(objs, result);
					if (!isCanceled) {
						mDialog.dismiss();
						// A null or empty result ends silently once the dialog is closed.
						if(result == null || result.length == 0) {
							return;
						}

						Context context = (Context) objs[0];
						String ret = result[0];
						// result[0] of "0" opens the cart. Otherwise a two-element result supplies
						// the message, so {"1","msg"} shows "msg", while {"1"} falls back to the
						// default failure text.
						if ("0".equals(ret)) {
							Intent intent = new Intent(context, ShoppingCarActivity.class);
							context.startActivity(intent);
						} else {
							String tip = null;
							if (result.length == 2) {
								tip = result[1];
							} else {
								tip = context.getResources().getString(R.string.lmall_buy_again_failed_tip_text);
							}
							Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
						}
					}
				}

			@Override
			protected void onException(Object[] objs, Exception e) {
					super.onException(objs, e);
					// Failures close the dialog and show the default failure text whether or not
					// isCanceled is set.
					mDialog.dismiss();
					Context context = (Context) objs[0];
					String tip = context.getResources().getString(R.string.lmall_buy_again_failed_tip_text);
					Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
				}
		};

		mLoadBuyAgainTask.execute(order_sn);
	}

	
	/**
	 * Shows one thumbnail per goods entry, reusing the outer adapter's inflater and context.
	 */
	private class GoodsAdapter extends BaseAdapter {
		private List<MallOrderGoods> goodses;

		public GoodsAdapter(List<MallOrderGoods> goodses) {
			this.goodses = goodses;
		}

		@Override
		public int getCount() {
			// A null or empty list both yield zero rows.
			return goodses != null && !goodses.isEmpty() ? goodses.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return goodses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = MallOrderAdapter.this.mInflater.inflate(R.layout.lmall_mall_order_list_pic_item, null);
				ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
				holder = new ViewHolder(ivIcon);
				convertView.setTag(holder);
				// Each row gets a fixed height of 46dp converted to pixels, with the width
				// wrapping its content.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dip2px(MallOrderAdapter.this.context,46.0F)));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			View[] views = holder.getParams();
			ImageView ivIcon = (ImageView) views[0];
			MallOrderGoods goods = (MallOrderGoods) getItem(position);
			ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
			return convertView;
		}
	}

	/**
	 * Posts the delete request off the main thread and, on success, drops the order from the
	 * adapter's list.
	 */
	class OrderDeleteTask extends AsyncTask<String/*order_sn*/, Void, OrderDeleteResult>{
		private static final String TAG = "OrderDeleteTask";
		/**
		 * Weak so a running request does not keep a closed screen alive; a cleared reference means
		 * the result is not shown.
		 */
		private WeakReference<Activity> activityRef = null ;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible to onPostExecute.
		 */
		private String order_sn;

		public OrderDeleteTask(Activity activity){
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		protected OrderDeleteResult doInBackground(String... params) {
			// A missing order number returns null, which onPostExecute ignores.
			if(params == null || params.length < 1){
				return null;
			}
			order_sn = params[0];
			Activity activity = null ;
			if(activityRef != null){
				activity = activityRef.get() ;
			}
			String url = Define.mall_host+"/User/updateOrderDelStatus";
			LinkedHashMap<String,String> pars = new LinkedHashMap<String, String>();
			pars.put("order_sn", order_sn);
			// The token is added to the same parameters; activity may already be null here if the
			// screen is gone.
			Tools.putToken(pars, activity);
			int reTryCount = 3 ;
			String response = null ;
			// up to three attempts while the response stays empty
			do {
				response = HttpRequest.sendPostRequestWithMd5(activity, url, pars);
				// With a starting count of 3, after the third post the count reaches 0 and the
				// loop stops even if the response is still empty.
				reTryCount -- ;
			} while (reTryCount > 0 && TextUtils.isEmpty(response));
			// An empty response left after the retries reaches Gson, which returns null for empty
			// input, so the task returns null.
			if(response != null){
				Gson gson = new Gson();
				Type type = new TypeToken<OrderDeleteResult>(){}.getType();
				OrderDeleteResult delResult = gson.fromJson(response, type);
				if(delResult !=null){
					return delResult ;
				}
			}
			return null ;
		}

		@Override
		protected void onPostExecute(OrderDeleteResult delResult) {
			Activity activity = null ;
			if(activityRef != null){
				activity = activityRef.get() ;
			}
			// Nothing is shown if the screen is gone or no result was parsed.
			if(activity != null && delResult != null){
				String tip = null ;
				// Server code "200" means success: only the first order with this order_sn is
				// removed and the list redrawn. Any other code shows the server's msg.
				if("200".equals(delResult.code)) {
					tip = "订单删除成功" ;
					MallOrder del = null ;
					if(order_sn != null){
						for(MallOrder mo : order_list){
							if(order_sn.equals(mo.order_sn)){
								del = mo ;
								break;
							}
						}
						if(del != null){
							order_list.remove(del) ;
							notifyDataSetChanged();
						}
					}
				} else {
					tip = delResult.msg ;
				}
				Toast.makeText(activity , tip, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
