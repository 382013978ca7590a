/*
 * Shows the user's mall orders in a pull-to-refresh list, filtered by the order type in the
 * launching intent, and lets the user cancel an order or pay for one with Alipay, WeChat Pay or
 * UnionPay. Network work runs on worker threads and reports back through handler, whose message
 * codes drive the list, the empty or error page and each payment step; isRefreshing keeps two
 * loads from overlapping. A payment runs in a fixed order: payment() stores order_sn and opens the
 * method panel, a click sets payMode and calls loadPaySumbit, paySumbit fills mallPaymentPay from
 * the server, and message 398 passes those values to the chosen SDK. Outcomes arrive through
 * mHandler for Alipay, a broadcast for WeChat and a pay_result extra in onActivityResult; success
 * opens the order detail page and failure shows the unpaid-order dialog. A second broadcast
 * reloads the list from page one.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.alipay.sdk.app.PayTask;
import com.garvotec.MallMainActivity;
import com.garvotec.MallOrderDetailActivity;
import com.garvotec.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrder;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallOrderAdapter;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.view.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderList extends BaseActivity{
	/**
	 * Intent extra key that onCreate reads into currentOrderType; when it is absent the value is
	 * 0, meaning all orders.
	 */
	public static final String KEY_TYPE="orderType";
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	
	private PullToRefreshListView lv;
	private MallOrderAdapter adapter;
	private ArrayList<MallOrder> order_list;
	/**
	 * Cleared at the start of every load and filled by the worker thread, so after a load it holds
	 * only the page just fetched; its size decides whether another page exists.
	 */
	private ArrayList<MallOrder> temp_list;//存放加载更多时候的临时数据
	/**
	 * Starts at 1. Refreshes, cancellations and the refresh broadcast reset it to 1, and the
	 * scroll listener adds 1 before each next-page load.
	 */
	private int page=1;//看到有多少页了
	/**
	 * True when the next successful load should build a new adapter; false for appended pages,
	 * where the existing adapter is notified instead.
	 */
	private boolean isfirstGet = true;
	/**
	 * Set by loadOrderList and cleared only when handler receives the load success or load error
	 * message.
	 */
	private boolean isRefreshing = false;//是否正在下拉刷新或者加载更多
	private ImageView backBtn;
	private ProgressDialog mLoadingDialog = null;//银联加载数据
	private LinearLayout progress_ll;
	private Animation mAnimation;
	private ImageButton circle_btn;
	
	private LinearLayout payment_ll;
	private LinearLayout payment_alipay_ll;//支付宝
	private LinearLayout payment_wx_ll;//微信支付
	private LinearLayout payment_yinlian_ll;//银联在线支付
	private Button cancle_payment_btn;//取消支付
	private RelativeLayout errorPageRL;
	private Button errorBackBtn;
	private Button showBtn;
	private ImageView error_page_iv;
	private TextView error_show_tv;
	private Button address_manager_btn;
	
	/**
	 * Message codes that loadOrderList's worker thread sends to handler.
	 */
	private static final int LOAD_ORDER_SUCCESS=1162;
	private static final int LOAD_ORDER_ERROR=1163;
	
	/**
	 * Set by onClick just before loadPaySumbit; message 398 reads it to choose which SDK to
	 * launch.
	 */
	private String payMode="alipay";//默认为支付宝
	/**
	 * Set by payment() and sent with the pay request; every success path passes it to the order
	 * detail page.
	 */
	private String order_sn = "";//点击的当前的订单号
	/**
	 * Filled by paySumbit from the server's data block, then read on the main thread by message
	 * 398 and by sendPayReq.
	 */
	private MallPaymentPay mallPaymentPay;//返回的lwx的使用的几个参数
	
	/**
	 * what values for mHandler; only SDK_PAY_FLAG is sent from within this class.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private final String tag="MallOrderList";
	
	/* 银联支付宝参数信息 */
	private static final String TN_URL_01 = "http://203.0.113.10:8080/sim/gettn";
	
	private SharedPreferences sp;
	
	private IWXAPI api;//微信支付
	
	private AsyncWeakTask<Object, Object, Boolean> firstBuyTask;//是否新买家
	
	/** 是否是新买家 */
	private boolean isFirstBuy=false;
	/**当前是定义的WXPayClass 页面*/
	private boolean isCurWXPayClass=false;
	
	private int currentOrderType=0;//进入到界面，默认为显示全部订单0：全部订单、1：代付款、2：代评价、3：退款、4：代发货、5：代收货
	private boolean isOnlyShowLmallOrder=true;//只显示L妈妈商城订单
	private BroadcastReceiver wxPayReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_order_list);
		
		if("lamall".equals("lmbang")){
			View titlelayout=findViewById(R.id.title_rl);
			if(titlelayout!=null){
				changeViewSkin(new View[]{titlelayout},new String[]{"/top_bar.png"});
			}
		}
		
		currentOrderType=getIntent().getIntExtra(KEY_TYPE, 0);
		order_list = new ArrayList<MallOrder>();
		temp_list = new ArrayList<MallOrder>();
		
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putBoolean("paySuccess", false).commit();//先置为支付失败
		initViews();

		// Chooses which payment rows start visible, based on the stored paymentInfo preference.
		// Whatever is chosen here is replaced whenever payment() opens the panel, because
		// setNotPayMentType sets every row again.
		try {
			String paymentInfo = sp.getString("paymentInfo", "");
			// The stored text is wrapped as the single string element of a JSON array, element 0
			// is read back, and that value is parsed as the list of methods. A parse failure is
			// printed and the rows keep their layout visibility.
			String paymentInfoArray = "[\"" + paymentInfo + "\"]";
			
			if(!"".equals(paymentInfo)){
				try {
					JSONArray jsonArray1 = new JSONArray(paymentInfoArray);
					JSONArray jsonArray=new JSONArray(jsonArray1.optString(0));
					// Each entry whose code is alipay_sdk, wechat_sdk or upmp_sdk makes its row
					// visible and unknown codes are ignored; an empty list shows all three rows.
					if(jsonArray.length()>0){
						for(int j=0;j<jsonArray.length();j++){
							final JSONObject paymentInfoJSONObject = jsonArray.getJSONObject(j);
							final String code = paymentInfoJSONObject.optString("code");
							if("alipay_sdk".equals(code)){
								payment_alipay_ll.setVisibility(View.VISIBLE);
							}
							if("wechat_sdk".equals(code)){
								payment_wx_ll.setVisibility(View.VISIBLE);
							}
							if("upmp_sdk".equals(code)){
								payment_yinlian_ll.setVisibility(View.VISIBLE);
							}
						}
						
					}else{
						payment_alipay_ll.setVisibility(View.VISIBLE);
						payment_wx_ll.setVisibility(View.VISIBLE);
						payment_yinlian_ll.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}else{
				// With nothing stored, a default list of the three methods is built and then read
				// back through the same loop, so all three rows become visible.
				JSONArray cttJsonObject=new JSONArray();
				JSONObject jSONObject1=new JSONObject();
				JSONObject jSONObject2=new JSONObject();
				JSONObject jSONObject3=new JSONObject();
				try {
					jSONObject1.put("code", "alipay_sdk");
					jSONObject1.put("title", "支付宝钱包");
					jSONObject1.put("desc1", "");
					jSONObject1.put("desc2", "超过500元时，请使用余额支付");
					cttJsonObject.put(jSONObject1);
					
					jSONObject2.put("code", "wechat_sdk");
					jSONObject2.put("title", "微信支付");
					jSONObject2.put("desc1", "");
					jSONObject2.put("desc2", "");
					cttJsonObject.put(jSONObject2);
					
					jSONObject3.put("code", "upmp_sdk");
					jSONObject3.put("title", "银联在线");
					jSONObject3.put("desc1", "无需开通网银即可支付");
					jSONObject3.put("desc2", "无需开通网银即可支付");
					cttJsonObject.put(jSONObject3);
					
					
					Logcat.v("cttJsonObject.toString()"+cttJsonObject.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					JSONArray jsonArray=new JSONArray(cttJsonObject.toString());
					if(jsonArray.length()>0){
						for(int j=0;j<jsonArray.length();j++){
							final JSONObject paymentInfoJSONObject = jsonArray.getJSONObject(j);
							final String code = paymentInfoJSONObject.optString("code");
							if("alipay_sdk".equals(code)){
								payment_alipay_ll.setVisibility(View.VISIBLE);
							}
							if("wechat_sdk".equals(code)){
								payment_wx_ll.setVisibility(View.VISIBLE);
							}
							if("upmp_sdk".equals(code)){
								payment_yinlian_ll.setVisibility(View.VISIBLE);
							}
						}
						
					}else{
						payment_alipay_ll.setVisibility(View.VISIBLE);
						payment_wx_ll.setVisibility(View.VISIBLE);
						payment_yinlian_ll.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Lets other screens ask this list to reload from page one; onDestroy unregisters it.
		IntentFilter mFilter02 = new IntentFilter();
		mFilter02.addAction("refresh_order_list");
		mReceiver02 = new refreshOrderList();
		registerReceiver(mReceiver02, mFilter02);
		
		Intent launchIntent=getIntent();
		if(launchIntent!=null){
			// When the intent carries a non-empty NoPayCarefullyOrder_sn, the unpaid-order dialog
			// is shown at once; isFirstBuy is read only in this case.
			if(launchIntent.hasExtra("NoPayCarefullyOrder_sn")){
				String NoPayCarefullyOrder_sn=launchIntent.getStringExtra("NoPayCarefullyOrder_sn");
				isFirstBuy=launchIntent.getBooleanExtra("isFirstBuy", false);
				if(!TextUtils.isEmpty(NoPayCarefullyOrder_sn)){
					showNoPayCarefully();
				}
			}
			if(launchIntent.hasExtra("isOnlyShowLmallOrder")){
				isOnlyShowLmallOrder=launchIntent.getBooleanExtra("isOnlyShowLmallOrder", true);
			}
		}
		
		// isOnlyShowLmallOrder has to be read before this first load, because getOrderList sends
		// it to the server.
		loadOrderList();
		
		/**
		 * 微信支付回调
		 */
		wxPayReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the WXPayAction action is handled. ok opens the detail page for order_sn
				// and closes this screen; cancel and failed show the unpaid dialog only while
				// isCurWXPayClass is true; any other type is ignored.
				String action=intent.getAction();
				if("android.intent.action.WXPayAction".equals(action)){
					String type=intent.getStringExtra("type");
					if("ok".equals(type)){
						Intent successIntent = new Intent(MallOrderList.this,MallOrderDetailActivity.class);
						successIntent.putExtra("order_sn", order_sn);
						startActivity(successIntent);
						finish();
					}else if("cancel".equals(type)){
						if(isCurWXPayClass){
							showNoPayCarefully();
						}
					}else if("failed".equals(type)){
						if(isCurWXPayClass){
							showNoPayCarefully();
						}
					}
				}
			}
		};
		IntentFilter wxpayIntent=new IntentFilter("android.intent.action.WXPayAction");
		// From API 33 on, a receiver registered at runtime must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxPayReceiver, wxpayIntent, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxPayReceiver, wxpayIntent);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// When any ref extra is present, back opens MallMainActivity and closes this screen
		// instead of running the default back behaviour.
		if (getIntent().getStringExtra("ref") != null) {
			Intent intent = new Intent(MallOrderList.this, MallMainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	
	/**
	 * Binds views and listeners and creates the WeChat API object; onCreate calls it after reading
	 * currentOrderType, which decides the titles below.
	 */
	@Override
	protected void initViews() {
		// The WeChat API object is registered with the app id before any use; its isWXAppInstalled
		// result decides whether the WeChat row is offered.
		api=WXAPIFactory.createWXAPI(this, Constant.getWXPay_App_ID(), true);
		api.registerApp(Constant.getWXPay_App_ID());
		
		mallPaymentPay=new MallPaymentPay();
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh goes through OnReceiveData, which resets paging before
				// loading.
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		// 返回按钮
		backBtn = (ImageView) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		
		// 菊花控件
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch on the loading overlay, so the list and buttons
		// beneath cannot be pressed while it shows.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circle_btn = (ImageButton) findViewById(R.id.circle_btn);
		
		payment_ll=(LinearLayout)findViewById(R.id.payment_ll);
		payment_alipay_ll=(LinearLayout)findViewById(R.id.payment_alipay_ll);
		payment_wx_ll=(LinearLayout)findViewById(R.id.payment_wx_ll);
		payment_yinlian_ll=(LinearLayout)findViewById(R.id.payment_yinlian_ll);
		payment_alipay_ll.setOnClickListener(this);
		payment_wx_ll.setOnClickListener(this);
		payment_yinlian_ll.setOnClickListener(this);
		
		cancle_payment_btn=(Button)findViewById(R.id.cancle_payment_btn);
		cancle_payment_btn.setOnClickListener(this);
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		
		RelativeLayout error_title_rl = (RelativeLayout)findViewById(R.id.error_title_rl);
		error_title_rl.setVisibility(View.VISIBLE);
		error_title_rl.setBackgroundColor(getResources().getColor(R.color.lmall_white));
		
		errorBackBtn= (Button)findViewById(R.id.mall_error_back);
		errorBackBtn.setOnClickListener(this);
		
		showBtn=(Button)findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		
		error_page_iv = (ImageView)findViewById(R.id.error_page_iv);
		error_show_tv = (TextView)findViewById(R.id.error_show_tv);
		
		address_manager_btn=(Button)findViewById(R.id.address_manager_btn);
		address_manager_btn.setOnClickListener(this);
		
		//标题部分
		TextView title_tv= (TextView) findViewById(R.id.txt_title_text);
		TextView title_error_tv = (TextView)findViewById(R.id.title_tv);
		title_error_tv.setTextColor(getResources().getColor(R.color.lmall_midBlack));
		// Any type outside 0 to 5 leaves both titles as the layout set them.
		if(currentOrderType==0){
			title_tv.setText("我的订单");
			title_error_tv.setText("我的订单");
		}else if(currentOrderType==1){
			title_tv.setText("待付款");
			title_error_tv.setText("待付款");
		}else if(currentOrderType==2){
			title_tv.setText("待评价");
			title_error_tv.setText("待评价");
		}else if(currentOrderType==3){
			title_tv.setText("退款");
			title_error_tv.setText("退款");
		}else if(currentOrderType==4){
			title_tv.setText("待发货");
			title_error_tv.setText("待发货");
		}else if(currentOrderType==5){
			title_tv.setText("待收货");
			title_error_tv.setText("待收货");
		}
		
		// Hides the WeChat row when the WeChat app is not installed.
		if(!api.isWXAppInstalled()){
			payment_wx_ll.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 3.将userLevel（用户等级）的增加后数值弹Toast
	 */
	private void userLevelUpgrade(){
		// Fetches the level off the main thread. data[0] equal to "0" means success, data[1] is
		// the old level and data[2] the new one. Example: old 3 and new 4 shows the upgrade toast
		// on the UI thread; equal levels show nothing, and a non-numeric value is caught and
		// printed.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String newLv;
					 String[] data=MallNetManager.getUserLevel(MallOrderList.this);
					 if(data!=null&&"0".equals(data[0])){
						 final String oldLv=data[1];
						 newLv=data[2];
						 if(Integer.parseInt(newLv)>Integer.parseInt(oldLv)){
							 runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Tools.showGradeUpgrade(MallOrderList.this, newLv);
								}
							   });
						 }
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each payment row sets payMode before loadPaySumbit so that message 398 later launches
		// the matching SDK; the panel is hidden at once and then animated out.
		if(v==backBtn){
			finish();
		}else if(v==errorBackBtn){
			finish();
		}else if(v==payment_alipay_ll){
			payment_ll.setVisibility(View.GONE);
			payMode="alipay";
			loadPaySumbit("alipay_sdk");
			hidePaymentLL();
		}else if(v==payment_wx_ll){
			// The WeChat install state is checked again on click; if the app is missing, only a
			// toast is shown and the panel stays open.
			if(api.isWXAppInstalled()){
				payment_ll.setVisibility(View.GONE);
				payMode="wechat";
				loadPaySumbit("wechat_sdk");
				hidePaymentLL();
			}else{
				Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
			}
		}else if(v==payment_yinlian_ll){
			payment_ll.setVisibility(View.GONE);
			payMode="unionpay";
			loadPaySumbit("upmp_sdk");
			hidePaymentLL();
		}else if(v==cancle_payment_btn){
			hidePaymentLL();
		}else if(v==showBtn){
			// The button's label tells which state the error page is in. The empty-list label set
			// on LOAD_ORDER_SUCCESS leads to the mall home with an analytics event; any other
			// label, such as the retry label set on load errors, reloads the list.
			if(showBtn.getText().equals("赶紧去逛逛吧"))
			{
				//7.商城(反馈)点击猜你还喜欢　或者　暂无订单点击去逛逛添加统计　（left_btn_tab）
				HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(this);
				// The analytics map drops its AAB and AAH entries and sets DAA to 7 before the
				// mall-entry event is sent.
				hashMapForUM.remove("AAB");
				hashMapForUM.remove("AAH");
				hashMapForUM.put("DAA", "7");
				MobclickAgent.onEvent(this, AnalyticsEvent.EVENT_ID_MALL_ENTRY, hashMapForUM);
				
				Intent intent = new Intent();
				intent.setClass(this, MallMainActivity.class);
				intent.putExtra("JumpMallRefer", "MallOrderList");
				startActivity(intent);
				finish();
			}else{
				loadOrderList();
			}
		}else if(v==address_manager_btn){
			Intent intent = new Intent();
			intent.setClass(this, MallAddressManager.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * 隐藏支付框通用
	 */
	private void hidePaymentLL(){
		// Slides the panel down by its own height over 500 ms; visibility becomes GONE right after
		// the animation starts.
		AnimationSet animationSet = new AnimationSet(true);  
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);  
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		payment_ll.startAnimation(animationSet);
		payment_ll.setVisibility(View.GONE);
	}
	
	/**
	 * 下拉刷新的模拟结果
	 * 
	 * @param string
	 */
	protected void OnReceiveData(String string) {
		// Pull-to-refresh callback, and its argument is unused. If a load is already running it
		// only ends the refresh indicator; otherwise it clears the list and reloads page 1 as a
		// first load.
		if(isRefreshing){
			lv.onRefreshComplete();
			return;
		}
		order_list.clear();
		page = 1;
		isfirstGet = true;
		loadOrderList();
		lv.onRefreshComplete();
	}
	
	
    /**
     * 加载订单列表
     */
    private void loadOrderList(){
    	// Clearing temp_list here and filling it on the worker thread means handler appends only
    	// the page just fetched.
    	if(temp_list!=null){
    		temp_list.clear();
    	}
    	// Set before the thread starts, so neither the scroll listener nor pull-to-refresh can
    	// start a second load; handler clears it.
    	isRefreshing = true;
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this,circle_btn,mAnimation);
		// getOrderList waits on the network, so it runs on a plain thread and reports back through
		// handler with the success or error code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(getOrderList()){
					Message msg = handler.obtainMessage();
					msg.what=LOAD_ORDER_SUCCESS;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what=LOAD_ORDER_ERROR;
					handler.sendMessage(msg);
				}
			}
			
		}).start();
    }
    
    
    /**
     * 获取网络数据
     * @return
     */
    private boolean getOrderList(){
    	// Runs on the worker thread. It returns true only when the server returned a list, which
    	// is then appended to temp_list.
    	boolean success = false;
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
		} else {
			String status="";
			// Types 1 to 5 are sent as the status filter; type 0 and any other value send an empty
			// status.
			if(currentOrderType==1||currentOrderType==2||currentOrderType==3||currentOrderType==4||currentOrderType==5){
				status=String.valueOf(currentOrderType);
			}
			try {
				Object obj =  MallNetManager.loadOrderList(this,String.valueOf(page),status,isOnlyShowLmallOrder);
				
				// A String result is an error code, not a list. 100001 or 261101 show a
				// not-signed-in toast and open the login screen, 261701 shows a missing-parameter
				// toast, and any other code shows a generic failure toast.
				if((obj instanceof String)){
					String ret=(String)obj;
					if("100001".equals(ret)||"261101".equals(ret)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MallOrderList.this, "没有登录或登录超时",Toast.LENGTH_LONG).show();
							}
							});
						Intent intent = new Intent(this, Login.class);
						startActivity(intent);
						finish();
					}else if(ret.equals("261701")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MallOrderList.this, "缺少参数diary_id",Toast.LENGTH_LONG).show();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MallOrderList.this, "请求失败",Toast.LENGTH_LONG).show();
							}
						});
					}
				}else{
					temp_list.addAll((ArrayList<MallOrder>)obj);
					success=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallOrderList.this, "请求失败",Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		return success;
    }
	
	
    /**
     * 取消订单
     * @param order_sn
     * @param position
     */
    public void cancleOrderByOrderSn(final String order_sn,final int position){
		// Shows the loading overlay on the calling thread, then runs cancleOrder on a new thread
		// with the order number and its row index.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(MallOrderList.this,circle_btn,mAnimation);
    	new Thread(new Runnable() {
			@Override
			public void run() {
				cancleOrder(order_sn,position);
			}
		}).start();
    }

	/**
     * 取消订单
     * @param order_sn
     * @param position
     */
    private boolean cancleOrder(final String order_sn,final int position){
    	// result[0] is the status code. On 200, the row at position is first marked cancelled with
    	// its button cleared, and then the whole list is reloaded from page 1. Any other code
    	// shows result[1] as a toast.
    	boolean success = false;
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MallOrderList.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			try {
				String[] result=MallNetManager.cancelOrder(this, order_sn);
				final String ret=result[0];
				if("200".equals(ret)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							order_list.get(position).status_style="200";
							order_list.get(position).pay_status="已取消";
							order_list.get(position).btn_action="";
							order_list.get(position).btn_title="";
							adapter.notifyDataSetChanged();
							page=1;
							order_list.clear();
							loadOrderList();
						}
					});
					success = true;
					// Success returns before the shared hideProgress below, because the UI
					// runnable above hides the overlay itself.
					return success;
				}else{
					final String msg=result[1];
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallOrderList.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after a non-200 code or an exception, so the overlay is hidden in both
			// cases.
			hideProgress();
		}
    	return success;
    }
    
	/**
	 * 隐藏ProgressBar
	 */
	private void hideProgress(){
		// Posts to the UI thread, so worker threads such as those running cancleOrder and
		// paySumbit may call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}
    
	
	
	/**
	 * Entry point for paying one order. order_sn is stored for the pay request and the result
	 * pages, the rows are filtered by nopayment_type, and the panel slides up from below its own
	 * height over 500 ms.
	 */
	public void payment(String order_sn,List<String> nopayment_type){
		this.order_sn=order_sn;
		payment_ll.setVisibility(View.VISIBLE);
		
		setNotPayMentType(nopayment_type);
		
		AnimationSet animationSet = new AnimationSet(true);  
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);  
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		payment_ll.startAnimation(animationSet);
	}
	
	/**
	 * Every row is first made visible, WeChat only if installed, and then each listed code hides
	 * its row; a null or empty list hides nothing. Example: ["upmp_sdk"] leaves Alipay and, when
	 * installed, WeChat.
	 */
	private void setNotPayMentType(List<String> nopayment_type){
		if(nopayment_type==null||nopayment_type.isEmpty()){
			payment_alipay_ll.setVisibility(View.VISIBLE);
			payment_wx_ll.setVisibility(api.isWXAppInstalled()?View.VISIBLE:View.GONE);
			payment_yinlian_ll.setVisibility(View.VISIBLE);
		}else{
			payment_alipay_ll.setVisibility(View.VISIBLE);
			payment_wx_ll.setVisibility(api.isWXAppInstalled()?View.VISIBLE:View.GONE);
			payment_yinlian_ll.setVisibility(View.VISIBLE);
			for(String type:nopayment_type){
				if(type.equals("alipay_sdk")){
					payment_alipay_ll.setVisibility(View.GONE);
				}
				if(type.equals("upmp_sdk")){
					payment_yinlian_ll.setVisibility(View.GONE);
				}
				if(type.equals("wechat_sdk")){
					payment_wx_ll.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Runs paySumbit on a new thread and sends handler 398 on success or 397 on failure; 397 only
	 * hides the loading overlay.
	 */
	public void loadPaySumbit(final String payment_type){
		new Thread(){
			@Override
			public void run() {
				if(paySumbit(payment_type)){
					Message msg = Message.obtain();
					msg.what =  398;
					handler.sendMessage(msg);
				}else{
					Message msg = Message.obtain();
					msg.what =  397;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * 支付请求
	 */
	public boolean paySumbit(String payment_type){
		// Runs on a worker thread. Method codes map to the server's pay_id: alipay_sdk to 1,
		// wechat_sdk to 5 and upmp_sdk to 6, while any other value is sent as given.
		boolean success=false;
		if(!Tools.isNetworkAvailable(this)){
			showShortToast(R.string.network_no_available);
		}else{
			String uriAPI = Define.mall_host+"/payment-pay/paySubmit";
			try {
				
				if(payment_type.equals("alipay_sdk")){
					payment_type="1";
				}else if(payment_type.equals("wechat_sdk")){
					payment_type="5";//微信支付
				}else if(payment_type.equals("upmp_sdk")){
					payment_type="6";//银联商务
				}
				
				// A LinkedHashMap keeps pay_id ahead of order_sn in insertion order for the signed
				// POST.
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("pay_id", payment_type);
				hashMap.put("order_sn", order_sn);
				
				String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					// A response body that is not JSON shows the busy-network toast and returns
					// false.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					showShortToast(R.string.network_busy_wait);
					hideProgress();
					return success;
				}
				
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// Once ret is 0 the call counts as success, even if reading the data block throws;
				// fields not read keep their previous values in mallPaymentPay, and missing keys
				// become empty strings through optString.
				if ("0".equalsIgnoreCase(ret)) {
					try {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						String pay_id=dataObject.optString("pay_id");
						String pay_parmas=dataObject.optString("pay_parmas");
						mallPaymentPay.payment_html=dataObject.optString("payment_html");
						mallPaymentPay.payment_type=dataObject.optString("payment_type");
						mallPaymentPay.payment_url=dataObject.optString("payment_url");
						mallPaymentPay.payment_upmp=dataObject.optString("payment_upmp");
						mallPaymentPay.payment_wx=dataObject.optString("payment_wx");
						mallPaymentPay.pay_id=pay_id;
						mallPaymentPay.pay_parmas=pay_parmas;
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}catch(Exception e){
						e.printStackTrace();
					}
					success = true;
					return success;
				}else if("100001".equals(ret)){
					showLongToast(R.string.network_not_log_or_log_timeout);
					hideProgress();
					Intent intent = new Intent(this, Login.class);
					startActivity(intent);
					finish();
					return success;
				}else{
					showLongToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showLongToast(R.string.network_request_faild);
			}
			hideProgress();
		}
		return success;
	}
	

	
	/**
	 * Runs on the main thread. hideProgress is called first for every message, so the overlay is
	 * hidden whatever the code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgress();
			switch (msg.what) {
			case LOAD_ORDER_SUCCESS:
				isRefreshing = false;
				// Appends the page just fetched. With isfirstGet, a new adapter is built on
				// order_list; otherwise the existing adapter is refreshed.
				if(temp_list!=null&&temp_list.size()>0){
					order_list.addAll(temp_list);
				}
				if(order_list.size()>0){
					errorPageRL.setVisibility(View.GONE);
					if(isfirstGet){
						adapter = new MallOrderAdapter(order_list, MallOrderList.this, MallOrderList.this);
						lv.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty result shows the empty-order page; onClick uses this button label
					// to send the user to the mall.
					errorPageRL.setVisibility(View.VISIBLE);
					error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
					error_show_tv.setText("还没有订单哦");
					showBtn.setVisibility(View.VISIBLE);
					showBtn.setText("赶紧去逛逛吧");
				}
				break;
			case LOAD_ORDER_ERROR:
				isRefreshing = false;
				hideProgress();
				// The retry label set here makes onClick reload the list.
				errorPageRL.setVisibility(View.VISIBLE);
				error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
				error_show_tv.setText("网络不给力呀!");
				showBtn.setVisibility(View.VISIBLE);
				showBtn.setText("再试试");
				break;
				/*=================银联支付开始=================*/
			case 395:
				hideProgress();
				break;
			// 396 carries the UnionPay tn in msg.obj and follows the unionpay branch of 398, which
			// opened mLoadingDialog. A null or empty tn shows an error dialog; otherwise the
			// UnionPay pay activity starts with that tn.
			case 396:// 根据获取的tn号进行支付
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (msg.obj==null||((String)msg.obj).length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MallOrderList.this);
					builder.setTitle("错误提示");
					builder.setMessage("网络连接失败,请重试!");
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					AlertDialog dailog = builder.create();
					dailog.show();
				} else {
					String tn = "";
						tn =  (String)msg.obj;
					UPPayAssistEx.startPayByJAR(MallOrderList.this, PayActivity.class, null, null, tn, "00");
				}
				break;
			case 397:
				hideProgress();
				break;
			case 398:
				// 398 follows a successful paySumbit and dispatches on payMode. Alipay's
				// PayTask.pay blocks until the user finishes, so it runs on its own thread and
				// posts the raw result to mHandler with SDK_PAY_FLAG.
				try {
					if("alipay".equals(payMode)){
						try {
							final Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(MallOrderList.this);
									String result = alipay.pay(mallPaymentPay.pay_parmas);
									
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();	
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(MallOrderList.this, R.string.remote_call_failed,Toast.LENGTH_SHORT).show();
						}
					}else if("wechat".equals(payMode)){
						// WeChat goes through GetPrepayIdTask, which calls sendPayReq on the main
						// thread once its dialog closes.
						String paymentWeixin = mallPaymentPay.payment_wx;
						new GetPrepayIdTask(paymentWeixin).execute();
					}else if("unionpay".equals(payMode)){
						// UnionPay shows a blocking dialog, and a worker thread then sends 396
						// with payment_upmp from the pay response as the tn; the dialog is
						// dismissed when 396 is handled.
						mLoadingDialog = ProgressDialog.show(MallOrderList.this, "","正在努力的获取数据中,请稍候...",true);
					new Thread() {
						@Override
						public void run() {
							InputStream is = null;
							try {
								String url = TN_URL_01;
								URL myURL = new URL(url);
								URLConnection ucon = myURL.openConnection();
								ucon.setConnectTimeout(120000);
								is = ucon.getInputStream();
								ByteArrayOutputStream baos = new ByteArrayOutputStream();  
								int i = -1;  
								while ((i = is.read()) != -1) {  
									baos.write(i);  
								}    
								baos.toString();
								is.close();  
								baos.close();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							Message msg = Message.obtain();
							msg.what = 396;
							msg.obj =mallPaymentPay.payment_upmp;
							handler.sendMessage(msg);
							}
						}.start();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				hideProgress();
				break;
				/*=================银联支付结束=================*/
			}
		};
	};

    
	/**
	 * Loads the next page when scrolling stops with the last row visible and no load running; it
	 * does nothing until an adapter exists.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter == null)
				return;

			boolean scrollEnd = false;

			if (view.getLastVisiblePosition()== view.getCount() - 1
					& !isRefreshing) {
				scrollEnd = true;
			}

			if (scrollEnd) {
			// A full page is 20 rows: a last page of 20 leads to page + 1, while 13 rows or none
			// mean the end. Example: pages of 20, 20 and then 7 lead to loads of pages 2 and 3,
			// and page 4 is never requested.
			if(temp_list.size() % 20!=0||temp_list.size()<1){
					return;// 上一页不满或无数据时不再加载更多
				}

				// 刷新取得数据
				isRefreshing = true;
				// isfirstGet false makes handler notify the existing adapter, so new rows are
				// appended instead of replacing the adapter.
				isfirstGet = false;
				page = page + 1;
				loadOrderList();
			}
		}
	}
	
	/**
	 * Splits the raw Alipay result on semicolons into key={value} entries and fills resultStatus,
	 * result and memo; a parse error is printed and leaves the unread fields null.
	 */
	class Result {
		String resultStatus;
		String result;//自动扣款中
		String memo;
		public Result(String rawResult) {
			try {
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						resultStatus = gatValue(resultParam, "resultStatus");
						}
						if (resultParam.startsWith("result")) {
							result = gatValue(resultParam, "result");
							}
							if (resultParam.startsWith("memo")) {
								memo = gatValue(resultParam, "memo");
							}
				}
			}catch (Exception e) {
				e.printStackTrace();
				}
		}
		@Override
		public String toString() {
			return "resultStatus={"+resultStatus+"};memo={"+memo+"};result={"+result+"}";
			}
		/**
		 * Returns the text between key={ and the last closing brace. Example: for
		 * resultStatus={9000}, the prefix is 14 characters and the last } is at index 18, so the
		 * value is 9000.
		 */
		private String gatValue(String content, String key) {
			String prefix = key + "={";
			return content.substring(
					content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		}
	}
	
    /**
     * Receives SDK_PAY_FLAG from the Alipay thread. Status 9000 opens the detail page for order_sn
     * and closes this screen, 8000 only shows a pending toast, and any other status shows the
     * result text and then the unpaid dialog.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
	           // 判断resultStatus 为“9000”则代表支付成功
		        if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MallOrderList.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MallOrderList.this,MallOrderDetailActivity.class);
					intent.putExtra("order_sn", order_sn);						
					startActivity(intent);
					finish();
	            } else if (TextUtils.equals(resultStatus, "8000")) {// 判断resultStatus 为“8000”则代表支付结果确认中
	            	Toast.makeText(MallOrderList.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
	            } else {
	                // 其他值就可以判断为支付失败
	            	Toast.makeText(MallOrderList.this, "支付失败:"+resultObj.result,Toast.LENGTH_SHORT).show();
	            	showNoPayCarefully();
	            }
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MallOrderList.this, "检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
				break;
					}
				default:
				break;
			}
		};
	};
	/**
	 * Shows a progress dialog while it runs; on completion it dismisses the dialog and calls
	 * sendPayReq on the main thread. The background step returns an empty string.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;
		public GetPrepayIdTask(String accessToken) {
		}
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MallOrderList.this,getString(R.string.app_tip),getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			sendPayReq();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected String doInBackground(Void... params) {
			return "";
		}
	}

	
	/**
	 * Builds the WeChat PayReq from the JSON in mallPaymentPay.payment_wx (noncestr, partnerid,
	 * prepayid, timestamp, sign, packageValue), with the app id taken from Constant; the request
	 * is sent whether or not that JSON parses.
	 */
	private void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = Constant.getWXPay_App_ID();
		String paymentWeixin=mallPaymentPay.payment_wx;

		try {
			JSONObject jsonObject=new JSONObject(paymentWeixin);
			req.nonceStr=jsonObject.optString("noncestr");
			req.partnerId=jsonObject.optString("partnerid");
			req.prepayId=jsonObject.optString("prepayid");
			req.timeStamp=jsonObject.optString("timestamp");
			req.sign=jsonObject.optString("sign");
			req.packageValue=jsonObject.optString("packageValue");
			// Reached only when the JSON parses; onResume clears it again, and the WeChat receiver
			// checks it before showing the unpaid dialog.
			isCurWXPayClass=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The request bundle carries this class's tag under ClassName.
		Bundle data=new Bundle();
		data.putString("ClassName", tag);
		
		req.toBundle(data);
		api.sendReq(req);
	}
	
	/**
	 * Any result that carries data is read for a pay_result extra. success opens the detail page
	 * and closes this screen; fail or cancel show a message and any other value an empty toast,
	 * after which the panel is hidden and the unpaid dialog is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			String msg = "";
			String payResult=data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				Intent successIntent = new Intent(this,MallOrderDetailActivity.class);
				successIntent.putExtra("order_sn", order_sn);
				startActivity(successIntent);
				finish();
			} else {
				if (payResult.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (payResult.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}
				payment_ll.setVisibility(View.GONE);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				showNoPayCarefully();
			}
		}
	}
	
	/**
	 * 当支付未支付成功的时候提示此会话框
	 */
	private void showNoPayCarefully(){
		// The dialog is anchored to rlParent and is told whether the buyer is a first-time buyer.
		Utilities.showNoPayCarefullyDialog(MallOrderList.this, findViewById(R.id.rlParent), isFirstBuy);
	}
	
	/**
	 * While the payment panel is visible, any key press hides it and is consumed; otherwise the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(payment_ll!=null&&payment_ll.getVisibility()==View.VISIBLE){
			hidePaymentLL();
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// On every resume, records this screen's tag for CrashHandler, clears isCurWXPayClass and
		// logs a page view under user-order_list with the tag.
		CrashHandler.current_classname=tag;
		isCurWXPayClass=false;
		
		if ("lamall".equals("lamall")) {
			// 13.L妈妈商城，进入我的订单页面
			Tools.collectMamaMallPageStringData(this,"user-order_list|"+tag);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	private refreshOrderList mReceiver02;
	/**
	 * Handles refresh_order_list by starting the level check and reloading page 1 as a first load;
	 * other actions are ignored.
	 */
	public class refreshOrderList extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_order_list")) {
				userLevelUpgrade();
				if(order_list!=null){
					order_list.clear();
					page=1;
					isfirstGet = true;
					loadOrderList();
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Sends not_pay_not_judge_refund on every destroy, unregisters both receivers and cancels
		// firstBuyTask if one was started.
		super.onDestroy();
		sendBroadcast(new Intent("not_pay_not_judge_refund"));
		if (mReceiver02 != null) {
			unregisterReceiver(mReceiver02);
		}
		if (firstBuyTask != null) {
			firstBuyTask.cancel(true);
			firstBuyTask = null;
		}
		
		if(wxPayReceiver!=null){
			unregisterReceiver(wxPayReceiver);
			wxPayReceiver=null;
		}
	}
    
	/**
	 * Runs MallNetManager.loadNewBuyer in the background and stores its answer in isFirstBuy; the
	 * task's own result is always false.
	 */
	private void loadNewBuyer(){
		 firstBuyTask = new AsyncWeakTask<Object, Object, Boolean>() {
				@Override
			protected Boolean doInBackgroundImpl(Object... params)throws Exception{

					isFirstBuy = MallNetManager.loadNewBuyer(MallOrderList.this);
					
				return false;
				}
			};
			firstBuyTask.execute("");
	}
}
