/*
 * Loads one order's details by its order_sn on a background executor, then fills in type-specific
 * sections, payment status, goods, shipping and totals once the result reaches the main-thread
 * handler. The ClickScreenToReload view shows a loading state until the first handler message; a
 * failed load turns it into a tap-to-retry that calls getData again. For unpaid orders a
 * one-second Timer counts down thirty minutes from confirm_time and shows the countdown only while
 * less than an hour remains. The pay button fetches payment parameters from the server and passes
 * them to AliPay, WXPay or UnionPay according to defaultPayMode. Success reopens this screen and
 * failure opens the order list, while a broadcast can open a PayWindow that onDestroy and
 * onActivityResult also manage.
 */
package com.garvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.StarActive;
import com.garvotec.pay.AliPay;
import com.garvotec.pay.PayWindow;
import com.garvotec.pay.UnionPay;
import com.garvotec.pay.WXPay;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.domain.OrderDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.Utilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 订单详情页面
 * 
 */
public class MallOrderDetailActivity extends BaseActivity {
     /**
      * An empty override; every view lookup and listener is set up in onCreate instead.
      */
     @Override
     protected void initViews(){
     }
     /**
      * Registered in onCreate for the activity's whole life, then unregistered and nulled in
      * onDestroy.
      */
     private BroadcastReceiver mReceiver;
     /**
      * The single live pay window. The receiver calls onDestory on any previous one before
      * replacing it, and onActivityResult forwards results to it.
      */
     private PayWindow payWondow;
     private String url;
     TextView ordersntextView;
     TextView ordertimetextView;
     TextView statustextView;
     TextView sayinfotextView;
     TextView money_paytotal_textView;
     //Timer
     @ViewInject(R.id.hourtextView)
     private TextView hourtextView;
 
     /**
      * These three countdown views, like timelayout, are filled by ViewInjectUtils.inject in
      * onCreate rather than by findViewById. The timer task writes hours, minutes and seconds into
      * them.
      */
     @ViewInject(R.id.minutetextView)
     private TextView minutetextView;
  
     @ViewInject(R.id.secondtextView)
     private TextView secondtextView;
  
     TextView titletextView;
     TextView sizetextView;
     TextView txt_good_price;
     TextView txt_good_num;
     TextView submit_money_tv;
     TextView submit_ship_money_tv;
     TextView txt_dis_price;
     TextView txt_good_price_sum;
     TextView txt_ship_price;
     ImageView typeimageView;
     ImageView productimageView;
     RelativeLayout submit_rl;
     LinearLayout orderdetaillayout;
     LinearLayout giftlativeLayout;
     RelativeLayout giftrl;
     TextView recipients_name_tv;
     TextView recipients_phone_tv;
     TextView recipients_address_tv;
     LinearLayout saycontentlayout;
     RelativeLayout saylayout;
     LinearLayout starlayout;
     /**
      * Stays null until handler case 1 stores the loaded result, so listeners that read it only
      * work after a successful load.
      */
     OrderDetail orderDetail;
     TextView textView3;
  	@ViewInject(R.id.timelayout)
  	private RelativeLayout timelayout;
 	//快递
  	OrderDetail.ShippingWay shipp_way;
  	TextView shipping_way;
  	RelativeLayout recipients_address_rl;
  	RelativeLayout recipients_address_rl_other;
  	RelativeLayout rl_shipping_method;
  	RelativeLayout rl_shipping_method_other;
  	TextView recipients_name_tv_other;
  	TextView recipients_phone_tv_other;
 	
	LinearLayout wuliulayout;
	/**
	 * Also set only in handler case 1; the timer task and paySubmit both dereference it and so
	 * depend on that load.
	 */
	OrderDetail.OrderInfo order_info;
	LinearLayout paylayout;

	ClickScreenToReload clickscreentoreload;
	ScrollView sv;
	Button submit_payment_btn;
	// 要显示的订单号
	private String order_sn;

	/**
	 * Public so that other components can send this action to open the pay window on this screen.
	 */
	public static final String ACTION_ORDERDETAIL_OPEN_PAY_WINDOW = "android.intent.action.OpenPayWindow";
	private static final String TAG = "MallOrderDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this class's tag in a static field of CrashHandler while the screen is created.
		CrashHandler.current_classname = TAG;
		View mallorderdetailview = this.getLayoutInflater().inflate(R.layout.mallorderdetail, null);
		this.setContentView(mallorderdetailview);
		// Injection searches the inflated view, so it must run after inflation and before any
		// @ViewInject field is used.
		ViewInjectUtils.inject(this, mallorderdetailview);

		saycontentlayout=(LinearLayout) findViewById(R.id.saycontentlayout);
		saylayout=(RelativeLayout) findViewById(R.id.saylayout);

		wuliulayout=(LinearLayout) findViewById(R.id.wuliulayout);
    	paylayout=(LinearLayout) findViewById(R.id.paylayout);
		giftrl=(RelativeLayout) findViewById(R.id.giftrl);
		giftlativeLayout=(LinearLayout) findViewById(R.id.giftlativeLayout);
    	recipients_address_rl=(RelativeLayout) findViewById(R.id.recipients_address_rl);
    	recipients_address_rl_other=(RelativeLayout) findViewById(R.id.recipients_address_rl_other);
    	rl_shipping_method=(RelativeLayout) findViewById(R.id.rl_shipping_method);
    	rl_shipping_method_other=(RelativeLayout) findViewById(R.id.rl_shipping_method_other);
    	textView3=(TextView) findViewById(R.id.textView3);
    	shipping_way=(TextView) findViewById(R.id.shipping_way);
    	recipients_name_tv_other=(TextView) findViewById(R.id.recipients_name_tv_other);
    	recipients_phone_tv_other=(TextView) findViewById(R.id.recipients_phone_tv_other);
    	// Reads file_url through the orderDetail field, which only handler case 1 sets. The row is
    	// made visible only for order types 1 and 5 when file_url is non-empty.
    	recipients_phone_tv_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),TwoCodeActivity.class);
				intent.putExtra("url", orderDetail.shippingWay.file_url);
				startActivity(intent);
			}
		});
    	// Default visibility before any data arrives; the handler overrides paylayout and
    	// wuliulayout once it knows the pay status.
    	wuliulayout.setVisibility(View.GONE);
    	paylayout.setVisibility(View.VISIBLE);
    	
		initTitle("订单详情");
		submit_rl = (RelativeLayout) findViewById(R.id.submit_rl);
		orderdetaillayout = (LinearLayout) findViewById(R.id.orderdetail);
		sv = (ScrollView) findViewById(R.id.sv);
		clickscreentoreload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		// Keeps the content and the submit bar hidden behind the loading view until handler case 1
		// swaps them in.
		clickscreentoreload.setLoading();
		sv.setVisibility(View.GONE);
		submit_rl.setVisibility(View.GONE);
		clickscreentoreload.setVisibility(View.VISIBLE);

		submit_payment_btn = (Button) findViewById(R.id.submit_payment_btn);
		submit_payment_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 立即缴费
				paySubmit();
			}
		});
		starlayout=(LinearLayout) findViewById(R.id.starlayout);
		typeimageView = (ImageView) findViewById(R.id.typeimageView);
		ordersntextView = (TextView) findViewById(R.id.odersntextView);
		ordertimetextView = (TextView) findViewById(R.id.ordertimetextView);
		statustextView = (TextView) findViewById(R.id.statustextView);
		sayinfotextView = (TextView) findViewById(R.id.sayinfotextView);
		recipients_name_tv = (TextView) findViewById(R.id.recipients_name_tv);
		recipients_phone_tv = (TextView) findViewById(R.id.recipients_phone_tv);
		recipients_address_tv = (TextView) findViewById(R.id.recipients_address_tv);
		titletextView = (TextView) findViewById(R.id.titletextView);
		sizetextView = (TextView) findViewById(R.id.sizetextView);
		txt_good_price = (TextView) findViewById(R.id.txt_good_price);
		txt_good_num = (TextView) findViewById(R.id.txt_good_num);
		submit_money_tv = (TextView) findViewById(R.id.submit_money_tv);
		submit_ship_money_tv = (TextView) findViewById(R.id.submit_ship_money_tv);
		money_paytotal_textView=(TextView) findViewById(R.id.money_paytotal_textView);
		txt_dis_price = (TextView) findViewById(R.id.txt_dis_price);
		txt_good_price_sum = (TextView) findViewById(R.id.txt_good_price_sum);
		txt_ship_price = (TextView) findViewById(R.id.txt_ship_price);
		productimageView = (ImageView) findViewById(R.id.productimageView);
		boolean showNoPayCarefully = false;
		Intent intent = getIntent();
		if (intent != null) {
			// The load starts only when order_sn is supplied; without it the screen stays in the
			// loading state.
			if (intent.hasExtra("order_sn")) {
				order_sn = intent.getStringExtra("order_sn");
				ordersntextView.setText("订单编号:  " + order_sn);
				getData();
				if (intent.hasExtra("order_state")) {
					String state=intent.getStringExtra("order_state");
					// An incoming order_state of "2" hides the pay button before the data has
					// loaded.
					if(state.equals("2")){
						submit_payment_btn.setVisibility(View.GONE);
					}
				}
				
			}
			// When a "showPay" extra is present, its value overrides "showNoPayCarefully", so the
			// warning dialog follows the later extra.
			showNoPayCarefully = intent.getBooleanExtra("showNoPayCarefully", false);
			if (intent.hasExtra("showPay")) {
				showNoPayCarefully = intent.getBooleanExtra("showPay", false);
			}
		}
		
		// 打开支付窗口的广播
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (ACTION_ORDERDETAIL_OPEN_PAY_WINDOW.equals(action)) {

					String orderSn = intent.getStringExtra("order_sn");
					boolean isFirstBuy = intent.getBooleanExtra("isFirstBuy", false);
					ArrayList<String> nopayment_type = intent.getStringArrayListExtra("nopayment_type");
					// Destroys the previous window first, so a repeated broadcast never leaves two
					// pay windows open.
					if (payWondow != null) {
						payWondow.onDestory();
					}
					payWondow = new PayWindow(MallOrderDetailActivity.this, orderSn, isFirstBuy, nopayment_type);
					payWondow.setCanceledOnTouchOutside(true);
					payWondow.show();
				}
			}
		};
		IntentFilter payIntent = new IntentFilter(ACTION_ORDERDETAIL_OPEN_PAY_WINDOW);
		registerReceiver(mReceiver, payIntent);
		if (showNoPayCarefully) {//未付款交谨慎对话框
			Utilities.showNoPayCarefullyDialog(this, findViewById(R.id.rl), true);
		}
		
		
	}
	/**
	 * Fetches the order off the main thread and reports back through handler: what 1 carries the
	 * OrderDetail, what 0 means the load returned null.
	 */
	private void getData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 获取订单详情
				OrderDetail orderDetail = MallNetManager.loadOrderDetail(MallOrderDetailActivity.this, order_sn);
						Message message = new Message();
						if (orderDetail != null) {
							message.obj = orderDetail;
							message.what = 1;
							handler.sendMessage(message);
						} else {
							message.what = 0;
							handler.sendMessage(message);
						}
			}
		});
	}
	/**
	 * Runs on the main thread, where it applies the fetched data to the views. Case 0 is a failed
	 * load and case 1 a successful one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// On failure the reload view becomes clickable, and each tap repeats getData;
				// there is no limit on retries.
				clickscreentoreload.setloadfail();
				clickscreentoreload.setReloadClick(new ClickScreenToReload.Reload() {

                    @Override
                    public void OnReloadClick(View view) {
                        getData();
                    }
                });
				break;
			case 1:
				// Swaps the loading view for the content and the submit bar, then stores the
				// result in the fields that later listeners read.
				clickscreentoreload.setVisibility(View.GONE);
				sv.setVisibility(View.VISIBLE);
				submit_rl.setVisibility(View.VISIBLE);
				orderDetail = (OrderDetail) msg.obj;
				order_info = orderDetail.order_info;
				shipp_way=orderDetail.shippingWay;
			// 按订单类型跳转到对应的详情页面
				orderdetaillayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if (order_info.order_type.equals("1")) {
							intent.setClass(MallOrderDetailActivity.this, PerformDetailActivity.class);
							PerformBean performBean = new PerformBean();
							performBean.id = order_info.object_id;
							intent.putExtra("performBean", performBean);
						} else if (order_info.order_type.equals("2")) {
							intent.setClass(MallOrderDetailActivity.this, RecruitDetailActivity.class);
							StarActive starActive = new StarActive();
							starActive.star_activity_id = order_info.object_id;
							starActive.type = "1";
							intent.putExtra("starActive", starActive);
						} else if (order_info.order_type.equals("3")) {
							intent.setClass(MallOrderDetailActivity.this, HelpActiveDetailActivity.class);
							StarActive starActive = new StarActive();
							starActive.star_activity_id = order_info.object_id;
							starActive.type = "2";
							intent.putExtra("starActive", starActive);
						} else if (order_info.order_type.equals("4")) {
							intent.setClass(MallOrderDetailActivity.this, ChouDetailActivity.class);
							StarActive starActive = new StarActive();
							starActive.star_activity_id = order_info.object_id;
							starActive.type = "3";
							intent.putExtra("starActive", starActive);
						} else if (order_info.order_type.equals("5")) {
							intent.setClass(MallOrderDetailActivity.this, OtherDetailActivity.class);
							StarActive starActive = new StarActive();
							starActive.star_activity_id = order_info.object_id;
							starActive.type = "4";
							intent.putExtra("starActive", starActive);
						} else if (order_info.order_type.equals("6")) {
							intent.setClass(MallOrderDetailActivity.this, GoodsDetailActivity.class);
							intent.putExtra("goodsId", order_info.object_id);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

				// Chooses the order type icon for codes "1" to "6"; any other code leaves the
				// image unchanged.
				if (order_info.order_type.equals("1")) {
					// 演出
					typeimageView.setImageResource(R.drawable.piao);
				} else if (order_info.order_type.equals("2")) {
					// 纳新
					typeimageView.setImageResource(R.drawable.mu);
				} else if (order_info.order_type.equals("3")) {
					typeimageView.setImageResource(R.drawable.yuan);
				} else if (order_info.order_type.equals("4")) {
					typeimageView.setImageResource(R.drawable.chou);
				} else if (order_info.order_type.equals("5")) {
					typeimageView.setImageResource(R.drawable.ta);
				} else if (order_info.order_type.equals("6")) {
					typeimageView.setImageResource(R.drawable.zhou);
				}
				// Types 1 and 5 replace the address and shipping rows with the "other" variants,
				// which show the mobile number instead of an address.
				if(order_info.order_type.equals("1")){
					//演出
					if(shipp_way.file_url==null || "".equals(shipp_way.file_url)){
						recipients_phone_tv_other.setVisibility(View.GONE);
					}else{
						recipients_phone_tv_other.setVisibility(View.VISIBLE);
					}
					recipients_address_rl.setVisibility(View.GONE);
					recipients_name_tv_other.setText(order_info.mobile);
					recipients_address_rl_other.setVisibility(View.VISIBLE);
					rl_shipping_method.setVisibility(View.GONE);
					rl_shipping_method_other.setVisibility(View.VISIBLE);
			    	
				}else if (order_info.order_type.equals("3") || order_info.order_type.equals("4")) {
					// For types 3 and 4, items whose is_gift is "1" are collected as gifts. The
					// goodsinfo created here is only a starting value that the loop overwrites.
					OrderDetail.OrderGoodsDetailInfo goodsinfo = orderDetail.new OrderGoodsDetailInfo();
					ArrayList<OrderDetail.OrderGoodsDetailInfo> giftlist = new ArrayList<OrderDetail.OrderGoodsDetailInfo>();
					for (int i = 0; i < orderDetail.order_info.goods_list.size(); i++) {
						goodsinfo = orderDetail.order_info.goods_list.get(i);
						if (goodsinfo.is_gift.equals("1")) {
							giftlist.add(goodsinfo);
						}
					}
					if (order_info.order_type.equals("3")) {
						if (orderDetail.say_to_star != null) {
							// A content equal to the literal string "null" is treated like an
							// empty message, and the message section is hidden.
							if("null".equals(orderDetail.say_to_star.content) || "".equals(orderDetail.say_to_star.content)){
								saylayout.setVisibility(View.GONE);
								saycontentlayout.setVisibility(View.GONE);
							}else{
						    	sayinfotextView.setText(orderDetail.say_to_star.content);
						    	saylayout.setVisibility(View.VISIBLE);
						    	saycontentlayout.setVisibility(View.VISIBLE);
							}
					    	
						}
					}
	
					// 礼包
					if (giftlist != null && giftlist.size() > 0) {
						// 有礼包
						giftrl.setVisibility(View.VISIBLE);
						// Adds one giftitem row per gift, showing its ticket_name and "×
						// ticket_num".
						giftlativeLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < giftlist.size(); i++) {
							View view = getLayoutInflater().inflate(R.layout.giftitem, null);
							TextView gifttextView = (TextView) view.findViewById(R.id.gifttextView);
							gifttextView.setText(giftlist.get(i).ticket_name);
							TextView ticketnumtextView = (TextView) view.findViewById(R.id.ticketnumtextView);
							ticketnumtextView.setText("× " + giftlist.get(i).ticket_num);
							giftlativeLayout.addView(view);
						}
					} else {
						giftrl.setVisibility(View.GONE);
						giftlativeLayout.setVisibility(View.GONE);
					}
				}else if(order_info.order_type.equals("5")){
					//其他
					recipients_address_rl.setVisibility(View.GONE);
					recipients_name_tv_other.setText(order_info.mobile);
					if(orderDetail.shippingWay.file_url==null || "".equals(orderDetail.shippingWay.file_url)){
						recipients_phone_tv_other.setVisibility(View.GONE);
					}else{
						recipients_phone_tv_other.setVisibility(View.VISIBLE);
					}
					recipients_address_rl_other.setVisibility(View.VISIBLE);
					rl_shipping_method.setVisibility(View.GONE);
					rl_shipping_method_other.setVisibility(View.VISIBLE);
					starlayout.setVisibility(View.GONE);
				} else {
					   // Every order type other than 1, 3, 4 and 5 hides the star section.
					   starlayout.setVisibility(View.GONE);
				}
				
				
				

				// create_time is formatted for display by StringUtils.phpdateformat13.
				ordertimetextView.setText(StringUtils.phpdateformat13(order_info.create_time));

				// A pay_status of "0" means unpaid; when order_status is "2" as well, the order is
				// shown as cancelled ("已取消") instead.
				if (order_info.pay_status.equals("0")) {
					// 未付款
					if(order_info.order_status.equals("2")){
						statustextView.setText("已取消");
					}else
					    statustextView.setText("未付款");
					
					wuliulayout.setVisibility(View.GONE);
					if(order_info.order_status.equals("2")){
						
					}else if(!order_info.order_type.equals("6") || !order_info.pay_status.equals("0")){
						paylayout.setVisibility(View.VISIBLE);
					    // Runs task right away and then every 1000 ms until onDestroy cancels the
					    // timer.
					    timer=new Timer();
						timer.schedule(task, 0, 1000);
					}
				} else if (order_info.pay_status.equals("2")) {
					// 已经付款
					wuliulayout.setVisibility(View.VISIBLE);
					submit_rl.setVisibility(View.GONE);
					paylayout.setVisibility(View.GONE);
					if (order_info.shipping_status.equals("0")) {//未发货
					    statustextView.setText("未发货");
					    wuliulayout.setVisibility(View.GONE);
					}else if (order_info.shipping_status.equals("1")) {
					    statustextView.setText("已发货");
					}else if (order_info.shipping_status.equals("2")) {
						statustextView.setText("收货确认");
					}else if (order_info.shipping_status.equals("3")) {
					    statustextView.setText("配货中");
					}else if (order_info.shipping_status.equals("5")) {
					    statustextView.setText("发货中");
					}
					// The logistics screen opens only when invoice_no is non-empty, passing the
					// invoice number and the first goods item's picture.
					wuliulayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MallOrderDetailActivity.this, GenericActivity.class);
							intent.putExtra("android.intent.extra.TITLE_NAME", "物流查询");
							Action action = new Action();
							action.type = "CheckLogistics";
							// 物流信息 invoiceNo不为空
							if (!StringUtils.isEmpty(order_info.invoice_no)) {
								action.put("invoiceNo", order_info.invoice_no);
								action.put("imageurl", order_info.goods_list.get(0).pic);
								intent.putExtra("android.intent.extra.ACTION", action);
								startActivity(intent);
							}
						}
					});
				}

				recipients_name_tv.setText(order_info.consignee);
				recipients_phone_tv.setText(order_info.mobile);
				recipients_address_tv.setText(order_info.address);
				// Only the first item whose is_gift is "0" is shown, because the loop breaks after
				// filling the product views.
				if (order_info.goods_list != null && order_info.goods_list.size() > 0) {
					for (int i = 0; i < order_info.goods_list.size(); i++) {
						if (order_info.goods_list.get(i).is_gift.equals("0")) {
							// 不是礼品
							OrderDetail.OrderGoodsDetailInfo orderDetailInfo = order_info.goods_list.get(i);
							imageLoader.displayImage(orderDetailInfo.pic, productimageView, options);
							// A name such as "Tee##XL" splits into title "Tee" and size "XL".
							// Since the name contains "##", index 1 always exists.
							if (orderDetailInfo.ticket_name.contains("##")) {
								String[] titlesize = orderDetailInfo.ticket_name.split("##", -1);
								titletextView.setText(titlesize[0]);
								sizetextView.setText(titlesize[1]);
								sizetextView.setVisibility(View.VISIBLE);
							} else {
								titletextView.setText(orderDetailInfo.ticket_name);
								sizetextView.setVisibility(View.GONE);
							}
							txt_good_price.setText("¥" + orderDetailInfo.ticket_price);

							txt_good_num.setText("×" + orderDetailInfo.ticket_num);
							// 计算总价
							double price = Double.valueOf(orderDetailInfo.ticket_price);
							double num = Double.valueOf(orderDetailInfo.ticket_num);
							txt_good_price_sum.setText("¥" + (price * num));

							break;
						}
					}
				}

				// Maps shipping_id codes "0" and "2" to "5" to fixed labels; any other id is shown
				// as express delivery ("快递") with shipping_fee in the text.
				String shipping_id = order_info.shipping_id;
				switch (shipping_id) {
				case "0":
					textView3.setText("上门取票");
					shipping_way.setText("上门取票");
					break;
				case "2":
					textView3.setText("电子票");
					shipping_way.setText("电子票");
					break;
				case "3":
					textView3.setText("送票上门");
					shipping_way.setText("送票上门");
					break;
				case "4":
					textView3.setText("现场取票");
					shipping_way.setText("现场取票");
					break;
				case "5":
					textView3.setText("指纹");
					shipping_way.setText("指纹");
					break;
				default:
					textView3.setText("快递(运费:¥"+order_info.shipping_fee+")");
					shipping_way.setText("快递(运费:¥"+order_info.shipping_fee+")");
					break;
				}
				// The discount line always shows a fixed zero.
				txt_dis_price.setText("-¥0.00");
				txt_ship_price.setText("¥" + order_info.shipping_fee);
				submit_money_tv.setText("总计" + order_info.order_amount);
				submit_ship_money_tv.setText("(含运费¥" + order_info.shipping_fee + ")");
				money_paytotal_textView.setText("¥"+order_info.order_amount);
				// An order that is unpaid and cancelled hides the total and fee text in the submit
				// bar.
				if(order_info.pay_status.equals("0") && order_info.order_status.equals("2")){
					submit_money_tv.setVisibility(View.GONE);
					submit_ship_money_tv.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		};
	};
	/**
	 * Created only in the unpaid branch of handler case 1; onDestroy cancels it when it is
	 * non-null.
	 */
	Timer timer;
	TimerTask task=new TimerTask() {
		
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// confirm_time is in seconds, so appending "000" gives milliseconds, and 30
					// minutes are added. If 125000 ms remain, the result is day 0, hour 0, minute
					// 2 and second 5.
					long endtime=Long.parseLong(order_info.confirm_time+"000")+1000*60*30;
					long distTime=endtime-System.currentTimeMillis();
					 long day = distTime / 1000 / (60 * 60 * 24);
			            long hour = (distTime / 1000 - day * (60 * 60 * 24) ) / (60 * 60);
			            long minute = (distTime / 1000 - day * (60 * 60 * 24)  - hour * (60 * 60))/60;
			            long second= distTime/1000-day*(60* 60 * 24)-hour*(60*60)-minute*60;
			            hourtextView.setText(hour+"");
			            minutetextView.setText(minute+"");
			            secondtextView.setText(second+"");
			            // Visible only while the remaining time is under one hour. Once the
			            // deadline passes the values turn negative and the countdown is hidden,
			            // but the timer keeps running.
			            if(day==0 && hour==0 && minute>=0 && second>=0){
			            	timelayout.setVisibility(View.VISIBLE);
			            }else{
			            	timelayout.setVisibility(View.GONE);
			            }
					
				}
			});
			
		}
	};

	/**
	 * Handles paySubmit's outcome: 398 carries the MallPaymentPay to launch payment, and 397
	 * (server error or exception) opens the order list with order_sn and closes this screen.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 398) {

				LoadingDialog.cancelDialog();
				MallPaymentPay mallPaymentPay = (MallPaymentPay) msg.obj;
				payMoney(mallPaymentPay);
			} else if (msg.what == 397) {
				LoadingDialog.cancelDialog();
				Intent intent = new Intent();
				intent.setClass(MallOrderDetailActivity.this, MallOrderList.class);
				intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
				startActivity(intent);
				finish();
			}

		}
	};

	/**
	 * 缴费
	 */
	private void paySubmit() {
		// The dialog is cancelled by mHandler in both the 398 and the 397 paths.
		LoadingDialog.showDialog(MallOrderDetailActivity.this, "");
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 向服务器请求支付参数
				String uriAPI=Define.mall_host + "/activity/pay";
				 LinkedHashMap<String, String> hashMap2 = new LinkedHashMap<String, String>();
				 hashMap2.put("order_sn", order_info.order_sn);
				 // Adds the user token to the same map after order_sn, and the map is then posted
				 // to the pay endpoint.
				 Tools.putToken(hashMap2, MallOrderDetailActivity.this);
				String result = HttpRequest.sendPostRequestWithMd5NEW(MallOrderDetailActivity.this,			        		
						uriAPI,hashMap2);
				try {
					JSONObject jsonp = new JSONObject(result);
					// getString throws when "code" or "msg" is missing. That failure, like any
					// other parse error, lands in the catch and sends 397.
					String ret = jsonp.getString("code");
					jsonp.getString("msg");
					Message message = new Message();
					if ("200".equals(ret)) {
						MallPaymentPay mallPaymentPay = new MallPaymentPay();
						// The nested data.data string becomes pay_parmas. A missing "data" object
						// throws inside the try and also ends in 397.
						String data=jsonp.optJSONObject("data").optString("data");
						// A pay_code of "22905" switches the mode to "wechat_sdk". The field keeps
						// that value for later payments on this screen; otherwise it stays at the
						// "alipay_sdk" default.
						if("22905".equals(jsonp.optJSONObject("data").optString("pay_code"))){
							defaultPayMode = "wechat_sdk";
						}
						mallPaymentPay.pay_parmas = data;
						message.what = 398;
						message.obj = mallPaymentPay;

					} else {
						message.what = 397;
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(397);
				}
			}
		});
	}

	// 调起支付宝支付&微信支付&银联支付
	public String defaultPayMode = "alipay_sdk";

	/**
	 * Dispatches on defaultPayMode to one of the three pay wrappers; an unmatched mode does
	 * nothing. Each wrapper's success reopens this screen with the same order_sn so that fresh
	 * data is loaded.
	 */
	private void payMoney(MallPaymentPay mallPaymentPay) {
		// 默认调起支付宝支付
		try {
			if ("alipay_sdk".equals(defaultPayMode)) {
				AliPay aliPay = new AliPay(MallOrderDetailActivity.this);
				aliPay.setPayListener(new AliPay.PayListener() {

					@Override
					public void onSuccess() {
						Intent intent = new Intent(MallOrderDetailActivity.this, MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed() {
						// On failure the order_sn goes back to the order list, which uses it to
						// flag the unpaid order.
						Intent intent = new Intent();
						intent.setClass(MallOrderDetailActivity.this, MallOrderList.class);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn); // 把
																				// order_sn
																				// 传递回去,取消支付的时，显示
						startActivity(intent);
						finish();
					}
				});
				aliPay.pay(mallPaymentPay.pay_parmas);
			} else if ("wechat_sdk".equals(defaultPayMode)) {
				// The WXPay instance is kept in a field rather than a local, and its listener also
				// handles cancellation, which returns to the order list just like a failure does.
				wxPay = new WXPay(MallOrderDetailActivity.this);
				wxPay.setPayListener(new WXPay.PayListener() {

					@Override
					public void onSuccess() {
						Intent intent = new Intent(MallOrderDetailActivity.this, MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed() {
						Intent intent = new Intent();
						intent.setClass(MallOrderDetailActivity.this, MallOrderList.class);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn); // 把
																				// order_sn
																				// 传递回去,取消支付的时，显示
						startActivity(intent);
						finish();
					}

					@Override
					public void onCanceled() {
						Intent intent = new Intent();
						intent.setClass(MallOrderDetailActivity.this, MallOrderList.class);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn); // 把
																				// order_sn
																				// 传递回去,取消支付的时，显示
						startActivity(intent);
						finish();
					}
				});
				wxPay.pay(mallPaymentPay.pay_parmas);

			} else if ("upmp_sdk".equals(defaultPayMode)) {

				// The UnionPay path uses the same listener pattern as WXPay, including a cancel
				// callback that returns to the order list.
				unionPay = new UnionPay(MallOrderDetailActivity.this);
				unionPay.setPayListener(new UnionPay.PayListener() {

					@Override
					public void onSuccess() {
						Intent intent = new Intent(MallOrderDetailActivity.this, MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed() {
						Intent intent = new Intent();
						intent.setClass(MallOrderDetailActivity.this, MallOrderList.class);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn); // 把
																				// order_sn
																				// 传递回去,取消支付的时，显示
						startActivity(intent);
						finish();
					}

					@Override
					public void onCanceled() {
						Intent intent = new Intent();
						intent.setClass(MallOrderDetailActivity.this, MallOrderList.class);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn); // 把
																				// order_sn
																				// 传递回去,取消支付的时，显示
						startActivity(intent);
						finish();
					}
				});
				// This wrapper receives payment_upmp, whereas the other two receive pay_parmas.
				unionPay.pay(mallPaymentPay.payment_upmp);

			}

		} catch (Exception e) {
			// Any exception while starting payment is only printed; the loading dialog has already
			// been dismissed by mHandler.
			e.printStackTrace();

		}

	}

	// 微信支付
	private WXPay wxPay;
	// 银联支付
	private UnionPay unionPay;
	@Override
	protected void onResume() {
		super.onResume();
		// Both statistics SDKs are told when the screen resumes; the CMCC one is stopped in onStop
		// and Umeng is paused in onPause.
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
		// Releases what onCreate and the handler created: the broadcast receiver, any open pay
		// window and the countdown timer. Each is nulled so that it is not released twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (payWondow != null) {
			payWondow.onDestory();
			payWondow = null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the pay window, if one exists, so it can finish its own
		// flow.
		if (payWondow != null) {
			payWondow.onActivityResult(requestCode, resultCode, data);
		}
	}

}
