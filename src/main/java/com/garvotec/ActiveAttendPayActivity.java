/*
 * Runs an order-confirmation and payment screen for joining an activity. It reads the activity,
 * the goods list and an order type from the launching Intent, then shows or hides sections by
 * type. Background requests fetch the user's addresses, account balances, activity details and
 * reward packages, and their JSON comes back through onSuccess, keyed by the request constants.
 * The plus and minus buttons change the ticket count and recompute the total. Submitting checks
 * the address, member and payment-method choices, may first verify a payment password through
 * PayDialog and checkPw, then posts the order in paySubmit; mHandler turns each result into an SDK
 * payment or a jump to the order detail screen. Shared fields such as defaultPayMode, order_sn,
 * checkpw, accountInfo and mallAddress connect these steps, so later steps rely on earlier
 * responses having filled them.
 */
package com.garvotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.adapter.PayPresentAdapter;
import com.garvotec.bean.AccountInfo;
import com.garvotec.bean.CarGoodsList;
import com.garvotec.bean.Present;
import com.garvotec.bean.PresentInfo;
import com.garvotec.bean.StarActive;
import com.garvotec.pay.AliPay;
import com.garvotec.pay.UnionPay;
import com.garvotec.pay.WXPay;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.SetPayPasswordActivity;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderFavorableInfo;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaytype;
import com.lanravo.mallLib.MaMaHelp.domain.OrderConfirmInfo;
import com.lanravo.mallLib.MaMaHelp.domain.OrderCouponList;
import com.lanravo.mallLib.MaMaHelp.domain.OrderGoodsList;
import com.lanravo.mallLib.MaMaHelp.domain.User;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.CustomExpandableListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the LmbRequestCallBack for every
 * LmbRequestRunabel it starts, so all request results arrive in onSuccess and are told apart by
 * the integer type passed at creation.
 */
public class ActiveAttendPayActivity extends BaseActivity implements View.OnClickListener,LmbRequestCallBack{

	/**
	 * Request code for the discount-list screen; passed to startActivityForResult and matched
	 * again in onActivityResult.
	 */
	public static final int FAVOURABLE = 1009;
	/**
	 * Request type constants for LmbRequestRunabel. onSuccess compares dotype against them, so
	 * they must stay distinct from one another and from CHECKPW.
	 */
	private static final int GETACCOUNT = 4;
	private static final int GETATTENDINFO = 3;
	private static final int GETORDERADDRESS = 1;
	private static final int GETPAYINFO = 2;
	private static final int GETREBACKINFO = 5;
	private static  final  String TAG =ActiveAttendPayActivity.class.getSimpleName();

	ArrayList<CarGoodsList.CarGoods> goods_list;
	private ClickScreenToReload clickScreenToReload;
	private ScrollView sv;
    private ImageView mBack_iv;
    private RelativeLayout mDelivery_rl;
    private TextView mTxt_favourable_sum_price,mDelivery_tv,mSubmit_payment_money_tv;
    TextView txt_ck,txt_ye;
    private TextView mTxt_freight_price;
    private TextView mTxt_favourable_name_sum;
    /**
     * Formats the confirmed payable amount with exactly two decimals, so 12.5 is shown as "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private TextView mRecipients_name_tv, mRecipients_phone_tv, mRecipients_address_tv,mTxt_favourable_mode;
    private RelativeLayout mRecipients_address_rl,mRl_favourable_info,submit_rl,mRl_pay_info;
    private Button mSubmit_payment_btn;
    private View mLay_address_null;
    /**
     * Raw "data" extra from the Intent. It is forwarded unchanged to
     * MallNetManager.getOrderConfirm and stays empty when the extra is absent.
     */
    private String orderData="";
    /**
     * Refer, refid and bfrom Intent extras, kept so that each reload in onActivityResult sends the
     * same values to loadOrderConfirm.
     */
    private String mRefer = "";
    private String mRefid = "";
    private String mBfrom = "";
    /**
     * Last amount parsed from orderPayAmount. If parsing fails, the previous value stays and is
     * displayed again.
     */
    private float paymentMoney = 0;
    private CustomExpandableListView mList_goods;
    /**
     * Id of the chosen delivery address. An empty value means no address, and the submit checks
     * reject that for every order type except "4".
     */
    private String address_id = "";
    private String address_isNeed_Card = "";
    private boolean isFirstBuy = false;
    public List<OrderCouponList> coupon_list;// 优惠券集合
    public List<MallOrderFavorableInfo> favorable;// 优惠活动
    /**
     * Used only by getPresentOnAttendReady. The task cancels it once the reward is requested or
     * the try limit runs out.
     */
    private Timer timer = new Timer();

    /**
     * Discount value returned by the discount-list screen. Every later loadOrderConfirm call sends
     * it.
     */
    public String discount = "";

    /**
     * Public flag that this activity never reads or writes.
     */
    public boolean isResult = false;

    TextView gifttextView;
    StarActive starActive;

    LinearLayout membercontainlayout;
    private LinearLayout producttitle;
    
    TextView titletextView1;
    LinearLayout saylayout,helppaylayout,memberlayout,presentlayout,addmemberlayout,binelayout;
    ImageView memberseximageView,productimageView;
    private ImageView mIv_id_card;
    TextView membernametextView,mobiletextView,birthtextView,sizetextView,txt_good_num,txt_good_price,bindmobiletextView;

    CarGoodsList.CarGoods carGoods;
    String star_package_id;
    EditText saytostarEditText;
    private EditText mEdit_mark_info;
    User user;
    TextView buynumTextView;
    CheckBox wxCheckBox,zfbCheckBox,ckBox,yeBox;
    
    RelativeLayout sendgoodslayout,rl_address_layout;

    /**
     * Holds "wechat_sdk", "alipay_sdk", "upmp_sdk" or an empty string. paySubmit maps it to the
     * pay_code parameter, payMoney uses it to pick the payment SDK, and the 394 handler uses it to
     * pick the payment type for paySumbit.
     */
    public String defaultPayMode = "wechat_sdk";

	private SharedPreferences spConfig;
	/**
	 * The three discount fields are cleared on every successful confirm response and then refilled
	 * by setCouponDefault from the entries marked to show.
	 */
	private String favorable_code = "";//优惠条码
	private String coin = "";//积分数量
	private String coupon = "";//优惠券码
	private String isNeedCard;// 是否需要身份证验证
	private boolean isOnlyShowLmallOrder = true;// 是否只显示商城订单
	private MallAddress mallAddress;
	/**
	 * Set to "1" when the user pays from the balance without the stored-value card. After a
	 * password check succeeds, onSuccess reads it to submit the order at once.
	 */
	String pay_type;
	/**
	 * Ticket count times unit price, recomputed by modifyprice.
	 */
	double totalmoney;
	PayPresentAdapter payPresentAdapter;
	/**
	 * Payment types parsed from a GETPAYINFO response; the list is cleared before each refill.
	 */
	private ArrayList<MallPaytype> paylist=new ArrayList<MallPaytype>();
	private ArrayList<PresentInfo> presentInfos=new ArrayList<PresentInfo>();
    /**
     * Handles results that background runnables post with sendMessage and runs them on the thread
     * that created the activity. 392 and 391 come from loadOrderConfirm, 394 and 393 from
     * createOrder, and 398 and 397 from paySubmit and paySumbit; paySubmit also posts 393 when the
     * response cannot be parsed.
     */
    public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Order-confirm response. A null result is ignored after the loading view is
			// dismissed.
			if (msg.what == 392) {
				dismissLoading();
                GeneralResult<OrderConfirmInfo> result = (GeneralResult<OrderConfirmInfo>) msg.obj;
                if (result != null) {
                    // 成功接收数据
                    if ("0".equals(result.ret)) {
                    	// Clears the discount codes before setCouponDefault reassigns them, so a
                    	// discount the server no longer marks as shown is not kept.
                    	coin = "";
                    	coupon = "";
                    	favorable_code = "";
                        // 配送方式
                        setExpress(result.data.express_text);
                        // 地址
                        if(!isFirstLoad){
                        	setAddress(result.data.address);
                        }else {
                        	if (result.data.address != null) {
								address_isNeed_Card = result.data.address.is_idcard;
							}
                        }

                        // 商品列表
                        setGoodsList(result.data.goodsList);
                        // 优惠方式
                        setCouponDefault(result.data.favorable);
                        // 设置不可用支付方式
                        nopayment_type = result.data.nopayment_type;
                        // The pay mode from history is applied only on the first load, so reloads
                        // after picking an address or a discount keep the user's current choice.
                        // nopayment_type is assigned just above because setDefaultPayType reads
                        // it.
                        if(!isFirstLoad){
                        	 // 默认支付方式
                            setDefaultPayType(result.data.history_pay_type);
                        }
                        // 是否有优惠券活动
                        isCouponVisibility(result.data.is_have_promotion);
                        // 优惠数据
                        favorable = result.data.favorable;
                        coupon_list = result.data.coupon_list;
                        // 优惠金额
                        mTxt_favourable_sum_price.setText("-￥"+result.data.couponAmount);
                        // 运费
                        mTxt_freight_price.setText("+￥"+result.data.shippingFee);
                        // 结算金额
                        try {
                        	paymentMoney = Float.parseFloat(result.data.orderPayAmount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
                        mSubmit_payment_money_tv.setText("￥"+decimalFormat.format(paymentMoney));

						// Stores rf and the ID-card requirement. isNeedCard is forwarded to the
						// address picker as "isIdCardMark".
						rf = result.data.rf;
						// 是否需要填写身份证信息
						isNeedCard = result.data.isNeedCard;
                    }else if ("100001".equals(result.ret)) {
                        Toast.makeText(ActiveAttendPayActivity.this, getString(R.string.network_not_log_or_log_timeout),
                                Toast.LENGTH_LONG).show();
                        startActivity(new Intent(ActiveAttendPayActivity.this, Login.class));
                        finish();
                    } else if ("3012".equals(result.ret) || "3013".equals(result.ret)) {
                        Toast.makeText(ActiveAttendPayActivity.this, result.msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActiveAttendPayActivity.this, result.msg, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
			}else if (msg.what == 391) {
				dismissLoading();
				Toast.makeText(ActiveAttendPayActivity.this, "获取订单确认失败", Toast.LENGTH_LONG).show();
            } else if (msg.what == 394) {
				LoadingDialog.cancelDialog();
				GeneralResult<String> createOrderResult = (GeneralResult<String>) msg.obj;
				if ("0".equals(createOrderResult.ret)) {
					order_sn = createOrderResult.data;
					if(defaultPayMode.equals("alipay_sdk")) {
						paySumbit("1", order_sn);
					}else if(defaultPayMode.equals("wechat_sdk")){
						paySumbit("5", order_sn);
					}else if (defaultPayMode.equals("upmp_sdk")) {
						paySumbit("6", order_sn);
					}
				}else{
					Toast.makeText(ActiveAttendPayActivity.this, createOrderResult.msg, Toast.LENGTH_LONG).show();
				}
			}else if (msg.what == 393) {
				LoadingDialog.cancelDialog();
				Toast.makeText(ActiveAttendPayActivity.this, "创建订单失败", Toast.LENGTH_LONG).show();
            } else if (msg.what == 398) {
            	LoadingDialog.cancelDialog();
                MallPaymentPay mallPaymentPay = (MallPaymentPay) msg.obj;
                if (!StringUtils.isEmpty(mallPaymentPay.pay_parmas)) {// 调起现金支付
                		payMoney(mallPaymentPay);
                }else {// 纯积分支付，不需要调用支付
                	// A success toast appears only when no cash method was selected. Then
                	// defaultPayMode is empty and the order was settled from balance or card.
                	if (StringUtils.isEmpty(defaultPayMode)) {
                		showShortToast("支付成功");
                	}
                	Intent intent = new Intent();
    				intent.setClass(ActiveAttendPayActivity.this, MallOrderDetailActivity.class);
    				intent.putExtra("order_sn", order_sn);
    				startActivity(intent);
                    finish();
				}

            } else if (msg.what == 397) {
            	LoadingDialog.cancelDialog();
            	Intent intent = new Intent();
				intent.setClass(ActiveAttendPayActivity.this, MallOrderDetailActivity.class);
				intent.putExtra("isFirstBuy", isFirstBuy);
				intent.putExtra("order_sn", order_sn);
				intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
				startActivity(intent);
                finish();
            }
		};
	};

	/**
	 * Countdown for the polling task in getPresentOnAttendReady. Because of the post-decrement,
	 * values 10 down to 0 pass the test, so the task cancels on its twelfth tick, about 5.5
	 * seconds after the first tick at 500 ms intervals.
	 */
	private int maxTryTimes=10;
	/**
	 * Set to true as soon as any GETATTENDINFO response arrives, even one that later fails to
	 * parse. The timer thread polls it to know when the reward can be requested.
	 */
	private boolean isAttendReady;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's name for CrashHandler. onResume sets it again when the screen
		// returns to the front.
		CrashHandler.current_classname = TAG;
		setContentView(R.layout.activepay);
		getIntentData();
		initViews();
		getOrderAddress();
		if ("3".equals(active_order_type)) {
			getPresentOnAttendReady();
		}

	}

	/**
	 * 获取账户
	 */
	private void getAccount() {
		// Requests the account (balance, card amount, password flags) with the user token. The
		// GETACCOUNT branch of onSuccess parses it. onResume calls this each time, and the submit
		// path calls it when the balance is chosen before any account has loaded.
		LinkedHashMap<String, String>  map =new LinkedHashMap<String, String>();
		String url=Define.host+"/star/account";//获取账户
		Tools.putToken(map,this);
		executorService.execute(new LmbRequestRunabel(this, GETACCOUNT, url, map, this));
	}

	/**
	 * 获取回报
	 * @param buynum
	 */
	private void getReback(String buynum){
		LinkedHashMap<String, String>  map =new LinkedHashMap<String, String>();
		String getpresent= Define.host+"/activity/getPackageByNum";
		Tools.putToken(map,this);
		map.put("id",starActive.star_activity_id);
		map.put("num",buynum);
		executorService.execute(new LmbRequestRunabel(this, GETREBACKINFO, getpresent, map, this));
	}

	/**
	 * 获取订单地址
	 */
	private void  getOrderAddress(){
		LinkedHashMap<String, String>  map =new LinkedHashMap<String, String>();
		String addressurl=Define.mall_host+"/User/getUserAddressList";//地址
		Tools.putToken(map,this);
		executorService.execute(new LmbRequestRunabel(this, GETORDERADDRESS, addressurl, map, this));
	}

	/**
	 * 获取参加活动的信息
	 */
	private void getAttendInfo(){
		LinkedHashMap<String, String>  map =new LinkedHashMap<String, String>();
		String attendurl=Define.mall_host+"/activity/activitySignUp";
		Tools.putToken(map,this);
		map.put("id",starActive.star_activity_id);
		map.put("type",starActive.type);
		// The null check comes first because type is compared as a string, and equals cannot be
		// called on null.
		if (starActive.type!=null&&starActive.type.equals("3")){
			map.put("star_package_id",carGoods.sku_id);
		}
		executorService.execute(new LmbRequestRunabel(this, GETATTENDINFO, attendurl, map, this));
	}
	/**
	 * 获取支付方式
	 */
	private void  getPayInfo(){
		LinkedHashMap<String, String>  map =new LinkedHashMap<String, String>();
		String addressurl=Define.host+"/user-order/payment";//支付方式
		executorService.execute(new LmbRequestRunabel(this, GETPAYINFO, addressurl, map, this));
	}

	@Override
	public void onStart(int type) {

	}
	/**
	 * 检测支付密码
	 * @param password
	 */
	private void checkPw(String password) {
		String uriAPI = "https://club.example/star/verifyPassword";
    	LinkedHashMap<String, String>  hashmap = new LinkedHashMap<String, String>();
		hashmap.put("password",password);
		Tools.putToken(hashmap,this);
    	LmbRequestRunabel reg = new LmbRequestRunabel(this, CHECKPW, uriAPI, 0,hashmap, this);
    	executorService.execute(reg);
	}

	/**
	 * Request type for the password check. It must differ from the other request constants used in
	 * onSuccess.
	 */
	private final int CHECKPW=11;
	@Override
	public void onSuccess(int dotype, String url, Map<String, String> params, String result) {
		if (dotype == CHECKPW) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");

                // Code "200" means the password was accepted. checkpw then lets later card
                // payments go through, and when the balance-only path set pay_type to "1", the
                // order is submitted at once with pay_type "1" and card flag "0".
                if ("200".equals(code)){
                	checkpw = true;
                	if ("1".equals(pay_type)) {
                		paySubmit("1", "1", "0", defaultPayMode);
    				}
                }else {
                	// A rejected password unchecks the card box, so the user has to re-check it to
                	// open the dialog again.
                	ckBox.setChecked(false);
                	checkpw = false;
                	showShortToast("密码错误，请重新输入");
                }
            	// The password dialog closes after either outcome.
            	if (payDialog != null) {
    				payDialog.dismiss();
    			}
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		// Builds a fresh AccountInfo from the "data" object. The checkbox listeners, PayDialog and
		// the submit path read its balance, card amount, phone and password flags.
		if (dotype==GETACCOUNT){
			try {
				JSONObject jsonObject=new JSONObject(result);
				JSONObject dataJsonObject=jsonObject.optJSONObject("data");
				accountInfo=new AccountInfo();
				accountInfo.balance=dataJsonObject.optString("balance");
				accountInfo.phone=dataJsonObject.optString("phone");
				accountInfo.ba_ps=dataJsonObject.optString("ba_ps");
				accountInfo.payment_card=dataJsonObject.optString("payment_card");
				accountInfo.pa_ps=dataJsonObject.optString("pa_ps");
				accountInfo.user_id=dataJsonObject.optString("user_id");
				// For virtual activities (type "4"), the bound phone is shown and the binding row
				// opens PhoneBindActivity.
				if (starActive.type.equals("4")){
					bindmobiletextView.setText(accountInfo.phone);
					binelayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(ActiveAttendPayActivity.this,PhoneBindActivity.class);
							startActivity(intent);

						}
					});
				}
				txt_ck.setText("¥"+accountInfo.payment_card);
				txt_ye.setText("¥"+accountInfo.balance);

				// Both amounts are parsed as doubles. A non-numeric value throws, and the catch
				// skips the rest of the checkbox setup.
				double payment = Double.parseDouble(accountInfo.payment_card);
				double ye = Double.parseDouble(accountInfo.balance);
				// With no positive card amount the card box is made unclickable. Otherwise a new
				// listener replaces the one set in initViews; since onResume refetches the
				// account, this happens on every resume.
				if (payment<=0) {
					ckBox.setClickable(false);
				}else {
					ckBox.setClickable(true);
					ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								// A ba_ps of "0" leads to the set-password prompt, which opens
								// SetPayPasswordActivity with the account phone. Any other value
								// opens the full-width PayDialog to verify the password.
								if (accountInfo.ba_ps.equals("0")) {
									AlertDialog alertDialog = new AlertDialog.Builder(ActiveAttendPayActivity.this).setMessage("您还未设置支付密码，现在去设置？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(ActiveAttendPayActivity.this, SetPayPasswordActivity.class);
											intent.putExtra("phone", accountInfo.phone);
											startActivity(intent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).create();
									alertDialog.show();
								}else {
									payDialog = new PayDialog(ActiveAttendPayActivity.this, R.style.PayDialog);
									Window window = payDialog.getWindow();
									WindowManager.LayoutParams params = window.getAttributes();
									params.width = WindowManager.LayoutParams.MATCH_PARENT;
									window.setAttributes(params);
									payDialog.show();
								}

							}
						}
					});
				}

				// The balance box follows the same positive-amount rule but keeps its listener
				// from initViews.
				if (ye <= 0) {
					yeBox.setClickable(false);
				}else {
					yeBox.setClickable(true);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
        // Only the first element of the "data" array is used. The reward rows are removed and one
        // row is added per list item, and the title row is hidden when the list is empty. An
        // exception stops the rebuild where it happened, with no further handling.
        if (dotype==GETREBACKINFO){
            try {
                JSONObject jsonObject=new JSONObject(result);
				JSONArray dataArray=jsonObject.optJSONArray("data");
				JSONObject presentJsonObject=null;
				if (dataArray!=null&&dataArray.length()>0) {
					presentJsonObject = dataArray.optJSONObject(0);
					presentlayout.removeAllViews();
					if (presentJsonObject != null) {
						Present present = new Present();
						if (presentJsonObject != null) {
							if (presentJsonObject.has("package_name")) {
								present.package_name = presentJsonObject.optString("package_name");
								present.star_package_id = presentJsonObject.optString("star_package_id");
							}
						}
						present.present_list.clear();
						if (presentJsonObject.has("list")) {
							JSONArray present_list = presentJsonObject.optJSONArray("list");
							for (int i = 0; i < present_list.length(); i++) {
								JSONObject jsonObject2 = present_list.optJSONObject(i);
								PresentInfo presentInfo = new PresentInfo();
								presentInfo.product_name = jsonObject2.optString("product_name");
								presentInfo.product_num = jsonObject2.optString("product_num");
								present.present_list.add(presentInfo);
							}
							if (present.present_list != null && present.present_list.size() > 0) {
								producttitle.setVisibility(View.VISIBLE);
								for (int i = 0; i < present.present_list.size(); i++) {
									View view = getLayoutInflater().inflate(R.layout.paypresentitem, null);
									TextView titleTextView = (TextView) view.findViewById(R.id.textView1);
									TextView numTextView = (TextView) view.findViewById(R.id.textView2);
									PresentInfo presentInfo = present.present_list.get(i);
									titleTextView.setText(presentInfo.product_name);
									numTextView.setText("×" + presentInfo.product_num);
									presentlayout.addView(view);
								}
							} else {
								producttitle.setVisibility(View.GONE);
							}
						}
					}
				}
            }catch (Exception e){
            }
        }
        // isAttendReady is set before parsing, so the polling task in getPresentOnAttendReady can
        // proceed even if this response turns out to be malformed.
        if(dotype==GETATTENDINFO){
			try {
				isAttendReady=true;
				JSONObject jsonObject=new JSONObject(result);
				JSONObject dataJsonObject=jsonObject.optJSONObject("data");
				// A response without a "data" object is treated as a refusal: the server message
				// is shown and the screen closes.
				if(dataJsonObject==null){
					String msg=jsonObject.getString("msg");
					Toast.makeText(ActiveAttendPayActivity.this, msg, 1000).show();
					ActiveAttendPayActivity.this.finish();
				}else {
					// Rebuilds the reward rows from "present" and stores the parsed Present in
					// starActive. The add button then reads present.stock from it as the ticket
					// limit.
					if (dataJsonObject.has("present")) {
						presentlayout.removeAllViews();
						JSONObject presentJsonObject = dataJsonObject.optJSONObject("present");
						if (presentJsonObject != null) {
							Present present = new Present();
							if (presentJsonObject != null) {
								if (presentJsonObject.has("total")) {
									present.total = presentJsonObject.optString("total");
									present.detail = presentJsonObject.optString("detail");
									present.stock = presentJsonObject.optString("stock");
									present.join_num = presentJsonObject.optString("join_num");
									present.package_name = presentJsonObject.optString("package_name");
									present.support_min = presentJsonObject.optString("support_min");
								}
							}
							if (presentJsonObject.has("present_list")) {
								JSONArray present_list = presentJsonObject.optJSONArray("present_list");
								for (int i = 0; i < present_list.length(); i++) {
									JSONObject jsonObject2 = present_list.optJSONObject(i);
									PresentInfo presentInfo = new PresentInfo();
									presentInfo.product_id = jsonObject2.optString("product_id");
									presentInfo.star_package_product_id = jsonObject2.optString("star_package_product_id");
									presentInfo.product_num = jsonObject2.optString("product_num");
									presentInfo.product_price = jsonObject2.optString("product_price");
									presentInfo.product_name = jsonObject2.optString("product_name");
									presentInfo.is_gift = jsonObject2.optString("is_gift");
									presentInfo.product_type = jsonObject2.optString("product_type");
									present.present_list.add(presentInfo);
								}
								if (present.present_list != null && present.present_list.size() > 0) {
									producttitle.setVisibility(View.VISIBLE);
									for (int i = 0; i < present.present_list.size(); i++) {
										View view = getLayoutInflater().inflate(R.layout.paypresentitem, null);
										TextView titleTextView = (TextView) view.findViewById(R.id.textView1);
										TextView numTextView = (TextView) view.findViewById(R.id.textView2);
										PresentInfo presentInfo = present.present_list.get(i);
										titleTextView.setText(presentInfo.product_name);
										numTextView.setText("×" + presentInfo.product_num);
										presentlayout.addView(view);
									}
								} else {
									producttitle.setVisibility(View.GONE);
								}
							}
							starActive.present = present;
						}
					}
					// Updates the activity title, price, package count, star id and picture from
					// the first element, resets the quantity label to "×1", and recomputes the
					// total from the current buycount and the new price.
					if (dataJsonObject.has("activity_info")) {
						JSONArray activeArray = dataJsonObject.optJSONArray("activity_info");
						if (activeArray != null && activeArray.length() > 0) {
							JSONObject activeJsonObject = activeArray.optJSONObject(0);

							starActive.title = activeJsonObject.optString("title");
							starActive.price = activeJsonObject.optString("price");
							starActive.package_num = activeJsonObject.optString("package_num");
							starActive.star_id = activeJsonObject.optString("star_id");
							starActive.pic = activeJsonObject.optString("pic");

							imageLoader.displayImage(starActive.pic, productimageView, newOptions);
							titletextView1.setText(starActive.title);
							txt_good_price.setText("¥" + starActive.price);
							txt_good_num.setText("×1");
							modifyprice();
						}
					}

					// A non-empty user_info shows the member row, and tapping it edits that user.
					// An empty array shows the add-member row instead. A missing key hides the
					// member row. A type "1" order cannot be submitted until user is set here.
					if (dataJsonObject.has("user_info")) {
						JSONArray userArray = dataJsonObject.optJSONArray("user_info");
						if (userArray != null && userArray.length() > 0) {

							JSONObject userJsonObject = userArray.optJSONObject(0);
							user = new User();
							user.nick_name = userJsonObject.optString("nick_name");
							user.id = userJsonObject.optString("user_member_id");
							user.email = userJsonObject.optString("email");
							user.gender = userJsonObject.optString("gender");
							user.mobile = userJsonObject.optString("mobile");
							user.birthday = userJsonObject.optString("birthday");

							addmemberlayout.setVisibility(View.GONE);
							memberlayout.setVisibility(View.VISIBLE);

							membernametextView.setText(user.nick_name);
							mobiletextView.setText(user.mobile);
							birthtextView.setText(StringUtils.phpdateformat(user.birthday));
							// Gender "1" picks the male icon; any other value picks the female
							// one.
							if (user.gender.equals("1")) {
								memberseximageView.setImageDrawable(getResources().getDrawable(R.drawable.male));
							} else {
								memberseximageView.setImageDrawable(getResources().getDrawable(R.drawable.female));
							}
							memberlayout.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ActiveAttendPayActivity.this, MemberInfoEditActivity.class);
									intent.putExtra("user", user);
									startActivity(intent);
								}
							});
						}else {
							memberlayout.setVisibility(View.GONE);
							addmemberlayout.setVisibility(View.VISIBLE);
							addmemberlayout.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ActiveAttendPayActivity.this, MemberInfoEditActivity.class);
									startActivity(intent);
								}
							});
						}
					}else {
						memberlayout.setVisibility(View.GONE);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		else if (dotype == GETORDERADDRESS) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.optJSONArray("data");
                if (array!=null&&array.length()>0){
					for (int i = 0; i < array.length(); i++) {
						JSONObject dataJsonObject = array.getJSONObject(i);
						MallAddress mallAddress = new MallAddress();
						mallAddress.uid = dataJsonObject.optString("user_id");
						mallAddress.province_code = dataJsonObject.optString("province_code");
						mallAddress.email = dataJsonObject.optString("email");
						mallAddress.is_default = dataJsonObject.optString("state");
						mallAddress.city = dataJsonObject.optString("city");
						mallAddress.district_code = dataJsonObject.optString("district");
						mallAddress.details = dataJsonObject.optString("address");
						mallAddress.address_id = dataJsonObject.optString("address_id");
						mallAddress.name = dataJsonObject.optString("consignee");
						mallAddress.create_time = dataJsonObject.optString("updated");
						mallAddress.prov = dataJsonObject.optString("province");
						mallAddress.city_code = dataJsonObject.optString("zipcode");
						mallAddress.district = dataJsonObject.optString("district");
						mallAddress.phone = dataJsonObject.optString("mobile");
						mallAddress.region = dataJsonObject.optString("region");
						if (mallAddress.is_default.equals("1")) {
							setAddress(mallAddress);
						}
						addresseslist.add(mallAddress);
					}

					boolean hasdefault=false;
					for (int i = 0; i < addresseslist.size(); i++) {
						MallAddress mallAddress = addresseslist.get(i);
						if (mallAddress.is_default.equals("1")) {
							hasdefault=true;
							break;
						}
					}
					if(addresseslist!=null&&addresseslist.size()>0&&!hasdefault){
						setAddress(addresseslist.get(0));
						return;
					}
				}else {
					// No addresses: address_id is cleared and the empty-address prompt replaces
					// the address row.
					address_id="";
					mLay_address_null.setVisibility(View.VISIBLE);
					mRecipients_address_rl.setVisibility(View.GONE);


				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(dotype==GETPAYINFO){
			try {
				JSONObject jsonObject=new JSONObject(result);
				JSONArray array=jsonObject.optJSONArray("data");
				paylist.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.getJSONObject(i);
					MallPaytype paytype=new MallPaytype();
					paytype.pay_id=object.optString("paytype");
					paytype.pay_name=object.optString("pay_name");
					paytype.pay_icon=object.optString("pay_icon");
					paylist.add(paytype);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {

	}
	/**
	 * Int "type" extra, passed on to MallNetManager.createOrder. It stays 0 when the extra is
	 * absent.
	 */
	int type;
	/**
	 * Order type string from the Intent. "1" requires member info, "2" and "3" show the help-pay
	 * section, "3" also allows a message and reward lookups by count, and "4" skips the address.
	 */
	String active_order_type;
	AccountInfo accountInfo;
	/**
	 * Current ticket count. It starts at 1, the minus button keeps it at 1 or more, and
	 * modifyprice multiplies it by the unit price.
	 */
	int buycount=1;
	private ArrayList<MallAddress> addresseslist=new  ArrayList<MallAddress>();
	/**
	 * Opens this screen for a single product. It wraps the product into a one-item goods list with
	 * quantity "1", because initViews orders goods_list.get(0) and reads its sku id, and it passes
	 * the activity and the order type as extras.
	 */
	public static void startActiveAttendActivity(Activity activity,String product_id, String sku_id,
												 String sale_price, String goods_name, String goods_thumb, StarActive starActive, String active_order_type) {
		ArrayList<CarGoodsList.CarGoods> goods_list = new ArrayList<>();
		CarGoodsList.CarGoods goods = new CarGoodsList.CarGoods();
		goods.product_id = product_id;
		goods.sku_id = sku_id;
		goods.goods_number = "1";
		goods.sale_price = sale_price;
		goods.goods_name = goods_name;
		goods.goods_thumb = goods_thumb;
		goods_list.add(goods);
		Intent intent = new Intent(activity,ActiveAttendPayActivity.class);
		intent.putExtra("goods_list", goods_list);
		intent.putExtra("starActive", starActive);
		intent.putExtra("active_order_type", active_order_type);
		activity.startActivity(intent);
	}

	/**
	 * Becomes true after a successful password check and stays true while this screen lives. The
	 * card branch of the submit check proceeds only when it is set.
	 */
	private boolean checkpw=false;
	/**
	 * 获取传递过来的参数
	 */
	private void getIntentData() {
		try {
			if (getIntent().getSerializableExtra("starActive") != null) {
				starActive= (StarActive) getIntent().getSerializableExtra("starActive");
			}
			if(getIntent().getStringExtra("active_order_type")!=null){
				active_order_type=getIntent().getStringExtra("active_order_type");
			}
			if (getIntent().getExtras() != null) {
				if (getIntent().hasExtra("type")) {
					type = getIntent().getIntExtra("type", 1);
				}
				if (getIntent().getSerializableExtra("goods_list") != null) {
					goods_list = (ArrayList<CarGoodsList.CarGoods>) getIntent().getSerializableExtra("goods_list");
				}
				if (getIntent().hasExtra("data")) {
					orderData = getIntent().getStringExtra("data");
				}
				if(getIntent().hasExtra("isSecondKillTip")) {
					isSecondKillTip = getIntent().getBooleanExtra("isSecondKillTip", false);
				}
				if (getIntent().hasExtra("refer")) {
					mRefer = getIntent().getStringExtra("refer");
					if ("lotus".equals(mRefer)) {
						isOnlyShowLmallOrder = false;
					}
				}
				if (getIntent().hasExtra("refid")) {
					mRefid = getIntent().getStringExtra("refid");
				}
				if (getIntent().hasExtra("bfrom")) {
					mBfrom = getIntent().getStringExtra("bfrom");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Total equals buycount times the parsed unit price; for example, 3 tickets at "19.9" give
	 * 59.7, shown as "应付款: ¥59.70". It throws if starActive.price is not numeric.
	 */
	private void modifyprice() {
		double price=Double.parseDouble(starActive.price);
		totalmoney=buycount*price;
		mSubmit_payment_money_tv.setText("应付款: ¥"+String.format("%.2f",totalmoney));
	}

	/**
	 * Shows or hides both cash payment boxes together.
	 */
	private void hidePayMethod(boolean hide) {
		if(hide){
			zfbCheckBox.setVisibility(View.GONE);
			wxCheckBox.setVisibility(View.GONE);
		}else {
			zfbCheckBox.setVisibility(View.VISIBLE);
			wxCheckBox.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		sendgoodslayout= (RelativeLayout) findViewById(R.id.sendgoodslayout);
		rl_address_layout= (RelativeLayout) findViewById(R.id.rl_address_layout);
		binelayout= (LinearLayout) findViewById(R.id.binelayout);
		bindmobiletextView= (TextView) findViewById(R.id.bindmobiletextView);
		if(starActive.type.equals("2")){//实物
			sendgoodslayout.setVisibility(View.VISIBLE);
			rl_address_layout.setVisibility(View.VISIBLE);
			binelayout.setVisibility(View.GONE);

		}else if (starActive.type.equals("4")){//虚拟
			sendgoodslayout.setVisibility(View.GONE);
			rl_address_layout.setVisibility(View.GONE);
			binelayout.setVisibility(View.VISIBLE);
		}

		wxCheckBox = (CheckBox) findViewById(R.id.wxcheckBox);
		zfbCheckBox = (CheckBox) findViewById(R.id.zfbcheckBox);
		// The WeChat and Alipay listeners make the two boxes exclusive and record the matching
		// mode. Unchecking a box does not clear defaultPayMode, which is why onClick recomputes
		// the mode from both boxes at submit.
		wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					defaultPayMode = "wechat_sdk";
					zfbCheckBox.setChecked(false);
				}
			}
		});

		zfbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					defaultPayMode = "alipay_sdk";
					wxCheckBox.setChecked(false);
				}
			}
		});

		producttitle= (LinearLayout) findViewById(R.id.producttitle);
		gifttextView= (TextView) findViewById(R.id.gifttextView);
		saylayout= (LinearLayout) findViewById(R.id.saylayout);
		helppaylayout= (LinearLayout) findViewById(R.id.helppaylayout);
		membercontainlayout= (LinearLayout) findViewById(R.id.membercontainlayout);
		presentlayout= (LinearLayout) findViewById(R.id.presentlayout);

		// Order types "2" and "3" show the help-pay section. Type "2" relabels the gift title and
		// hides the message box; type "3" shows the message box.
		if(active_order_type.equals("3")||"2".equals(active_order_type)){

			helppaylayout.setVisibility(View.VISIBLE);
			if("2".equals(active_order_type)){
				gifttextView.setText("回报");
				saylayout.setVisibility(View.GONE);
			}else {
				saylayout.setVisibility(View.VISIBLE);
			}
		}else {
			helppaylayout.setVisibility(View.GONE);
		}
		// The member section appears only for order type "1".
		if(active_order_type.equals("1")){//会员
			membercontainlayout.setVisibility(View.VISIBLE);

		}else {
			membercontainlayout.setVisibility(View.GONE);
		}
		saytostarEditText= (EditText) findViewById(R.id.editText1);
		buynumTextView= (TextView) findViewById(R.id.tvBuyNum);
		TextView subtextview= (TextView) findViewById(R.id.subtextview);
		TextView addtextview= (TextView) findViewById(R.id.addtextview);
		// Reads the count back from the label and lowers it by one, never below 1; for example, 1
		// stays 1. For order type "3", the reward is refetched for the resulting count even when
		// it did not change.
		subtextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				buycount = Integer.parseInt(buynumTextView.getText().toString().trim());
				if(buycount>1){
					buycount--;
				}
				if (active_order_type.equals("3") && buycount >= 1) {
					getReback(buycount + "");
				}
				buynumTextView.setText(buycount + "");
				modifyprice();

			}
		});

		// Raises the count by one. While a Present with a stock other than "-1" is loaded, the
		// count stops at that stock; for example, with stock "5", 5 stays 5. Before attend info
		// arrives, present is null and the count rises without limit.
		addtextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buycount=Integer.parseInt(buynumTextView.getText().toString().trim());
				if (starActive.present != null && !starActive.present.stock.equals("-1")){
					int large=Integer.valueOf(starActive.present.stock);
					if (buycount<large) {
						buycount++;
					}
				}else {
					buycount++;
				}

				if (active_order_type.equals("3") && buycount >= 1) {
					getReback(buycount + "");
				}

				buynumTextView.setText(buycount + "");
				modifyprice();
			}
		});

		// The label starts at "1", matching buycount's initial value, since both buttons parse the
		// label.
		buynumTextView.setText("1");

		spConfig = PreferenceManager.getDefaultSharedPreferences(this);
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        sv = (ScrollView) findViewById(R.id.sv);
		// The first goods item is the one being ordered. Its sku id is kept as star_package_id.
		this.carGoods=goods_list.get(0);
		this.star_package_id=carGoods.sku_id;
		membernametextView= (TextView) findViewById(R.id.membernametextView);
		mobiletextView= (TextView) findViewById(R.id.mobiletextView);
		birthtextView= (TextView) findViewById(R.id.birthtextView);
		memberseximageView= (ImageView) findViewById(R.id.memberseximageView);
		addmemberlayout= (LinearLayout) findViewById(R.id.addmemberlayout);
		memberlayout= (LinearLayout) findViewById(R.id.memberlayout);


		productimageView=(ImageView) findViewById(R.id.productimageView);
		titletextView1= (TextView) findViewById(R.id.titletextView1);
		sizetextView= (TextView) findViewById(R.id.sizetextView);
		txt_good_price=(TextView)findViewById(R.id.txt_good_price);
		txt_good_num=(TextView)findViewById(R.id.txt_good_num);
		sizetextView.setText(carGoods.style);
		submit_rl=(RelativeLayout)findViewById(R.id.submit_rl);
		mBack_iv = (ImageView) findViewById(R.id.back_button);
		((TextView)findViewById(R.id.txt_title_text)).setText("订单确认");
		mRecipients_name_tv = (TextView) findViewById(R.id.recipients_name_tv);
		mRecipients_phone_tv = (TextView) findViewById(R.id.recipients_phone_tv);
		mRecipients_address_tv = (TextView) findViewById(R.id.recipients_address_tv);
		mRecipients_address_rl = (RelativeLayout) findViewById(R.id.recipients_address_rl);
		mLay_address_null = findViewById(R.id.lay_address_null);
		mDelivery_rl = (RelativeLayout) findViewById(R.id.delivery_rl);
		mDelivery_tv = (TextView) findViewById(R.id.delivery_tv);
		mList_goods = (CustomExpandableListView) findViewById(R.id.list_goods);
		mRl_pay_info = (RelativeLayout) findViewById(R.id.rl_pay_info);
		mEdit_mark_info = (EditText) findViewById(R.id.edit_mark_info);
		mRl_favourable_info = (RelativeLayout) findViewById(R.id.rl_favourable_info);
		mTxt_favourable_mode = (TextView) findViewById(R.id.txt_favourable_mode);
		mTxt_freight_price = (TextView) findViewById(R.id.txt_freight_price);
		mTxt_favourable_sum_price = (TextView) findViewById(R.id.txt_favourable_sum_price);
        mSubmit_payment_money_tv = (TextView) findViewById(R.id.submit_title_tv);
		txt_ck=(TextView)findViewById(R.id.txt_ck);
		txt_ye=(TextView)findViewById(R.id.txt_ye);
		ckBox=(CheckBox)findViewById(R.id.checkBox1);
		yeBox=(CheckBox)findViewById(R.id.checkBox2);
		// When checked after the account has loaded, the balance box appends "可用" to the balance
		// text.
		yeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && accountInfo != null) {
					txt_ye.setText("¥"+accountInfo.balance+"可用");
				}
			}
		});

		// Initial card-box listener. The GETACCOUNT branch replaces it when the card amount is
		// positive.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && accountInfo != null) {
					txt_ck.setText("¥"+accountInfo.payment_card+"可用");
				}

			}
		});
        mSubmit_payment_btn = (Button) findViewById(R.id.submit_payment_btn);
        mTxt_favourable_name_sum = (TextView) findViewById(R.id.txt_favourable_name_sum);
		mBack_iv.setOnClickListener(this);
		mRecipients_address_rl.setOnClickListener(this);
		mLay_address_null.setOnClickListener(this);
		mRl_pay_info.setOnClickListener(this);
		mRl_favourable_info.setOnClickListener(this);
		mSubmit_payment_btn.setOnClickListener(this);

		// A stock of "0" greys out the submit button and makes it unclickable.
		if (starActive!=null&&starActive.stock.equals("0")){
			mSubmit_payment_btn.setBackgroundColor(Color.GRAY);
			mSubmit_payment_btn.setTextColor(Color.parseColor("#666666"));
			mSubmit_payment_btn.setClickable(false);
		}



	}

	/**
	 * 加载页面
	 */
    private void showLoading() {
        clickScreenToReload.setLoading();
        clickScreenToReload.setVisibility(View.VISIBLE);
        sv.setVisibility(View.GONE);
        submit_rl.setVisibility(View.GONE);
    }

	/**
	 *  取消加载页面
	 */
    private void dismissLoading() {
        clickScreenToReload.setloadEnd();
        clickScreenToReload.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
        submit_rl.setVisibility(View.VISIBLE);
    }

	/**
	 * A known history value becomes the mode, and an unknown non-empty value keeps the current
	 * mode. If the resulting mode is listed in nopayment_type, it falls back to Alipay; for
	 * example, history "upmp_sdk" with nopayment_type ["upmp_sdk"] gives "alipay_sdk". An empty
	 * history gives Alipay.
	 */
	private void setDefaultPayType(String paytype) {
		if (!StringUtils.isEmpty(paytype)) {
			if (paytype.equals("alipay_sdk")) {
				defaultPayMode = "alipay_sdk";
			}else if (paytype.equals("wechat_sdk")) {
				defaultPayMode = "wechat_sdk";
			}else if (paytype.equals("upmp_sdk")) {
				defaultPayMode = "upmp_sdk";
			}

			for (int i = 0; i < nopayment_type.size(); i++) {
				if(defaultPayMode.equals(nopayment_type.get(i))) {
					defaultPayMode ="alipay_sdk";
					return;
				}
			}
		}else {
			defaultPayMode ="alipay_sdk";
		}
	}

	/**
	 * Polls every 500 ms from the first tick on the timer thread. Once attend info has arrived, it
	 * requests the reward for one ticket and stops; it also stops after the try limit. getReback
	 * only hands the request to the executor, so no views are touched from the timer thread.
	 */
	private void getPresentOnAttendReady(){
		TimerTask timerTask=new TimerTask() {
			@Override
			public void run() {
				// The post-decrement compares the old value: with the initial 10, ticks one
				// through eleven pass and the twelfth cancels the timer.
				if (maxTryTimes--<0){
					timer.cancel();
				}
				if(isAttendReady){
					getReback("1");
					timer.cancel();
				}
			}
		};
		timer.schedule(timerTask, 0, 500);
	}

	/**
	 * "0" hides the discount rows and, for flash sales, shows the 30-minute payment warning. "1"
	 * shows the rows. An empty or other value leaves them unchanged.
	 */
	private void isCouponVisibility(String is_have_promotion) {
		if (!StringUtils.isEmpty(is_have_promotion)) {
			if ("0".equals(is_have_promotion)) {
				if (isSecondKillTip) {
					Toast.makeText(this, "秒杀请在30分钟内完成付款，超时未付款订单会取消哦", Toast.LENGTH_LONG).show();
				}
				mRl_favourable_info.setVisibility(View.GONE);
				mTxt_favourable_name_sum.setVisibility(View.GONE);
				mTxt_favourable_sum_price.setVisibility(View.GONE);
			} else if ("1".equals(is_have_promotion)) {
				mRl_favourable_info.setVisibility(View.VISIBLE);
				mTxt_favourable_name_sum.setVisibility(View.VISIBLE);
				mTxt_favourable_sum_price.setVisibility(View.VISIBLE);
			}
		}
	}

	private UnionPay unionPay;
    private WXPay wxPay;
    private boolean isSecondKillTip;// 是否提示秒杀时间

    /**
     * Payment-password dialog. It shows the account balance from the outer accountInfo, so it must
     * only be opened after accountInfo is loaded. Confirm strips spaces from the password and
     * calls checkPw; the CHECKPW branch of onSuccess dismisses the dialog.
     */
    class PayDialog extends Dialog {
		public PayDialog(Context context) {
			super(context);
		}

		public PayDialog(Context context, int theme) {
			super (context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(R.layout.paydialog, null);
			setContentView(view);
			ImageView close_button = (ImageView) findViewById(R.id.close_button);
			TextView ckView = (TextView) findViewById(R.id.ckmoneyTextview);
			final EditText passwordEditText = (EditText) findViewById(R.id.passwordedittext);
			Button confirmbutton = (Button) findViewById(R.id.confirmbutton);

			ckView.setText("¥ "+accountInfo.balance);

			confirmbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String password = passwordEditText.getText().toString().trim();
					// An empty password triggers a prompt only; no request is sent.
					if (StringUtils.isEmpty(password)) {
						showShortToast("请输入密码");
					}else {
						checkPw(password.replace(" ",""));
					}
				}
			});

			close_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PayDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * Kept as a field so the CHECKPW branch of onSuccess can dismiss whichever dialog was opened
	 * last.
	 */
	PayDialog payDialog;
	/**
	 * Starts the SDK that matches defaultPayMode. Alipay and WeChat take pay_parmas, while
	 * UnionPay takes payment_upmp. Every outcome opens the order detail screen and finishes;
	 * failure and cancel also pass the unpaid-order flags. The WeChat and UnionPay objects are
	 * kept in fields because onResume, onDestroy and onActivityResult use them later.
	 */
	private void payMoney (MallPaymentPay mallPayment) {
		try {
			if ("alipay_sdk".equals(defaultPayMode)) {
				AliPay aliPay = new AliPay(this);
				aliPay.setPayListener(new AliPay.PayListener() {
					@Override
					public void onSuccess() {
						Toast.makeText(ActiveAttendPayActivity.this, "支付成功", 1000).show();
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();
					}

					@Override
					public void onFailed() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						intent.putExtra("isFirstBuy", isFirstBuy);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
						intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();

					}
				});
				aliPay.pay(mallPayment.pay_parmas);
			}else if ("wechat_sdk".equals(defaultPayMode)) {
				wxPay = new WXPay(this);
				wxPay.setPayListener(new WXPay.PayListener() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();
					}

					@Override
					public void onFailed() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						intent.putExtra("isFirstBuy", isFirstBuy);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
						intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();

					}

					@Override
					public void onCanceled() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						intent.putExtra("isFirstBuy", isFirstBuy);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
						intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();
					}
				});
				wxPay.pay(mallPayment.pay_parmas);
			}else if ("upmp_sdk".equals(defaultPayMode)) {
				unionPay = new UnionPay(this);
				unionPay.setPayListener(new UnionPay.PayListener(){
					@Override
					public void onSuccess() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();
					}

					@Override
					public void onFailed() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						intent.putExtra("isFirstBuy", isFirstBuy);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
						intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();
					}

					@Override
					public void onCanceled() {
						Intent intent = new Intent(ActiveAttendPayActivity.this,MallOrderDetailActivity.class);
						intent.putExtra("order_sn", order_sn);
						intent.putExtra("isFirstBuy", isFirstBuy);
						intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
						intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
						startActivity(intent);
						ActiveAttendPayActivity.this.finish();
					}
				});
				unionPay.pay(mallPayment.payment_upmp);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * An empty or null list leaves the current adapter in place. A single group is expanded so its
	 * goods show without a tap.
	 */
	private void setGoodsList(List<OrderGoodsList> goodsLists) {
        if (goodsLists == null || goodsLists.isEmpty()) {
			return;
		}
        MallOrderConfirmGoodsListAdapter adapter = new MallOrderConfirmGoodsListAdapter(this, goodsLists);
        mList_goods.setAdapter(adapter);
        if (goodsLists.size() == 1) {
            for (int i = 0; i < goodsLists.size(); i++) {
                mList_goods.expandGroup(i);
            }
        }


	}

    /**
     * 设置收货地址数据
     * @param mallAddress
     */
	private void setAddress(MallAddress mallAddress) {
        if (mallAddress != null) {
			this.mallAddress=mallAddress;
            mRecipients_address_rl.setVisibility(View.VISIBLE);
            mDelivery_rl.setVisibility(View.VISIBLE);
            mDelivery_tv.setVisibility(View.VISIBLE);
            mLay_address_null.setVisibility(View.GONE);
            address_id = mallAddress.address_id;
			address_isNeed_Card = mallAddress.is_idcard;
            mRecipients_name_tv.setText(mallAddress.name);
			mRecipients_address_tv.setText(mallAddress.region+" "+mallAddress.details);
			mRecipients_phone_tv.setText(mallAddress.phone);
		}else {
			mLay_address_null.setVisibility(View.VISIBLE);
			mRecipients_address_rl.setVisibility(View.GONE);
			mDelivery_rl.setVisibility(View.GONE);
		}
	}

    /**
     * 设置配送方式
     * @param express
     */
    private void setExpress(String express) {
        if (!StringUtils.isJsonEmpty(express)) {
			mDelivery_tv.setText(express);
		}
		else {
			mDelivery_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 优惠方式设置默认值
	 * @param favorableInfos
	 */
	private void setCouponDefault(List<MallOrderFavorableInfo> favorableInfos){
		mTxt_favourable_mode.setText("");
		if(favorableInfos != null){
			for(MallOrderFavorableInfo favorableInfo : favorableInfos){
				if("1".equals(favorableInfo.is_show)){
					String fav = favorableInfo.title + " <font color='#FC6496'>¥"+favorableInfo.price+"</font>";
					mTxt_favourable_mode.setText(Html.fromHtml(fav));
					if("1".equals(favorableInfo.id)){// 积分
						coin = favorableInfo.count;
					}else if("4".equals(favorableInfo.id)){// 优惠券
						coupon=favorableInfo.code;
					}else{// 其他，传id
                        favorable_code = favorableInfo.id;
					}
				}
			}
		}
	}
    /**
     * Order number. The 394 handler sets it on the main thread, and paySubmit's background task
     * also sets it; payment callbacks and order-screen intents read it.
     */
    public String order_sn;
	/**
	 * Payment modes the server marks as unavailable. It is assigned from each confirm response
	 * before setDefaultPayType reads it.
	 */
	private List<String> nopayment_type;
	private String rf;


    /** 向服务器请求订单确认数据 */
    public void loadOrderConfirm(final String refer, final String refid, final String bfrom,final String discount) {
        showLoading();
		final String s;
		if(!TextUtils.isEmpty(refer)){
			s = refer;
		}else {
			s = spConfig.getString("mallrefer","others");
		}
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                GeneralResult<OrderConfirmInfo> result = MallNetManager.getOrderConfirm(ActiveAttendPayActivity.this, orderData, s, refid, bfrom,discount);
                Message msg = new Message();
                if (result != null) {
                    msg.obj = result;
                    msg.what = 392;
                }else {
                    msg.what = 391;
                }
                mHandler.sendMessage(msg);
            }
        });
    }



	
	/** 生成订单 */
	public void createOrder() {
		LoadingDialog.showDialog(this, "");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				GeneralResult<String> result = null;
				try {
					result = MallNetManager.createOrder(ActiveAttendPayActivity.this,goods_list, mallAddress.address_id,type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				if (result != null) {
					msg.obj = result;
					msg.what = 394;
				}else {
					msg.what = 393;
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBack_iv) {
			finish();
		}

		// The address row opens the picker in update mode with the current id, and the empty
		// prompt opens it in add mode. Both use request code 403, which onActivityResult handles.
		if (v == mRecipients_address_rl) {
			if ("lamall".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(this, "order_confirm", "null", "select_address");
			}
			Intent intent = new Intent();
			intent.setClass(this, MallSelectAddress.class);
			intent.putExtra("flag", "update");
			intent.putExtra("addressId", address_id);
			intent.putExtra("isIdCardMark", isNeedCard);
			intent.putExtra("order_flag", false);
			startActivityForResult(intent, 403);
		} else if (v == mLay_address_null) {
			if ("lamall".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(this, "order_confirm", "null", "select_address");
			}
			Intent intent = new Intent();
			intent.setClass(this, MallSelectAddress.class);
			intent.putExtra("flag", "add");
			intent.putExtra("isIdCardMark", isNeedCard);
			intent.putExtra("order_flag", false);
			startActivityForResult(intent, 403);
		} else if (v == mRl_favourable_info) {
			if ("lamall".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(this, "order_confirm", "null", "select_concessions");
			}
			Intent intent = new Intent();
			intent.putExtra("favourable", (Serializable) favorable);
			intent.putExtra("coupon_list", (Serializable) coupon_list);
			intent.setClass(this, MallOrderFavourableList.class);
			startActivityForResult(intent, FAVOURABLE);
		}else if (v == mSubmit_payment_btn) {
            // An address is required unless the order type is "4", and member info is required for
            // type "1".
            if (!active_order_type.equals("4")&&(StringUtils.isEmpty(address_id) || mallAddress == null || mallAddress.address_id == null)) {
				Toast.makeText(this, "请填写收货地址", Toast.LENGTH_LONG).show();
			}else if(active_order_type.equals("1")&&user==null){
				Toast.makeText(this, "请添加会员信息", Toast.LENGTH_LONG).show();
			}else {
				// Recomputes the mode from the boxes at submit. Alipay is checked second, so it
				// would win if both were checked, and no cash box gives an empty mode.
				if (wxCheckBox.isChecked()) {
					defaultPayMode = "wechat_sdk";
				}if (zfbCheckBox.isChecked()) {
					defaultPayMode = "alipay_sdk";
				}
				if (!zfbCheckBox.isChecked() && !wxCheckBox.isChecked() ) {
					defaultPayMode = "";
				}
				// For every order type except "2", a message to the star longer than 40 characters
				// blocks submission.
				if(!active_order_type.equals("2")){
					String content = saytostarEditText.getText().toString().trim();
					if (!StringUtils.isEmpty(content)) {
						if (content.length() > 40) {
							showShortToast("对偶像说的话要限制在40字以内");
							return;
						}
					}
				}
				// At least one of the four payment boxes has to be checked.
				if (!wxCheckBox.isChecked() && !zfbCheckBox.isChecked() && !yeBox.isChecked() && !ckBox.isChecked()) {
					showShortToast("请选择支付方式");
				}else {
					// The card branch submits only after checkpw is true; until then a tap does
					// nothing here, and the password dialog comes from the card box's own
					// listener. With the balance also checked, pay_type is "1" and the card flag
					// "1"; otherwise "0" and "1".
					if (ckBox.isChecked()) {
						if(checkpw){
							if (!active_order_type.equals("4")&&StringUtils.isEmpty(address_id)) {
								Toast.makeText(this, "请填写收货地址", Toast.LENGTH_LONG).show();
							}else {
								if (yeBox.isChecked()) {
									paySubmit("1", "1", "1", defaultPayMode);
								}else {//只有uc
									paySubmit("1", "0", "1", defaultPayMode);
								}
							}
						}
					}else
					{// uc no check
						// Balance without card: pay_type "1" is recorded so a passed password
						// check submits at once. With no account loaded yet, it is fetched and the
						// user has to tap again. With no password set, the set-password prompt
						// appears; otherwise the password dialog opens.
						if  (yeBox.isChecked()) {//ye check
							pay_type="1";
							if (accountInfo == null) {
								getAccount();
							} else if (accountInfo.ba_ps.equals("0")) {//没设置余额密码
								AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("您还未设置支付密码，现在去设置？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(ActiveAttendPayActivity.this, SetPayPasswordActivity.class);
										intent.putExtra("phone", accountInfo.phone);
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
								alertDialog.show();

							}else {
								payDialog = new PayDialog(this, R.style.PayDialog);
								Window window = payDialog.getWindow();
								WindowManager.LayoutParams params = window.getAttributes();
								params.width = WindowManager.LayoutParams.MATCH_PARENT;
								window.setAttributes(params);
								payDialog.show();
							}

						}else
						{
							// Cash only: no password is needed, so the order is submitted with
							// pay_type "0" and card flag "0".
							paySubmit("1","0", "0", defaultPayMode);
						}
					}
				}
			}
		}
	}

	/**
	 * Posts the order on the executor. product_id is the sku id for activity type "3" and the
	 * product id otherwise. pay_code is sent only for the Alipay and WeChat modes, and ticket_num
	 * is taken from the count label. Member id, crowd flag, message and address are added
	 * according to the order type. Code "200" posts 398 with the nested "data" string as pay
	 * params and sets order_sn; another code posts 397; an unparsable response posts 393.
	 */
	private void paySubmit(final String type, final String pay_type, final String pay_payment_card, final String paycode){
		LoadingDialog.showDialog(this, "");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String uriAPI = Define.mall_host+"/activity/makeOrder";
				LinkedHashMap<String, String>  map =new LinkedHashMap<String, String>();
				if (starActive.type.equals("3")){
					map.put("product_id", carGoods.sku_id);
				}else {
					map.put("product_id", carGoods.product_id);
				}
				map.put("product_type",type);
				map.put("pay_type", pay_type);
				map.put("pay_ment_card", pay_payment_card);
				if (paycode.equals("alipay_sdk")) {
					map.put("pay_code","3");
				}else if (paycode.equals("wechat_sdk")) {
					map.put("pay_code","22905");
				}

				map.put("ticket_num", buynumTextView.getText().toString().trim());
				if ("1".equals(active_order_type)) {//会员
					map.put("user_member_id", user.id);
				}
				if ("2".equals(active_order_type)) {
					map.put("crowd","1");
				}
				if("3".equals(active_order_type)){
					String say_to_star=saytostarEditText.getText().toString().trim();
					if(!StringUtils.isEmpty(say_to_star)){
						map.put("say_to_star", say_to_star);
					}
				}
				// Type "4" needs no delivery, so "0" is sent as the address id; other types read
				// mallAddress, which must be set.
				if ("4".equals(active_order_type)){
					map.put("address_id", "0");
				}else {
					map.put("address_id", mallAddress.address_id);
				}
				Tools.putToken(map,ActiveAttendPayActivity.this);
				String result = HttpRequest.sendPostRequestWithMd5NEW(ActiveAttendPayActivity.this, uriAPI, map);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					Message message = new Message();
					if ("200".equals(code)) {//创建订单成功
						MallPaymentPay mallPayment = new MallPaymentPay();
						String payData = jsonObject.optJSONObject("data").optString("data");
						order_sn = jsonObject.optJSONObject("data").optString("order_sn");
						mallPayment.pay_parmas= payData;
						message.what = 398;
						message.obj = mallPayment;
					}else {
						message.what = 397;
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(393);
				}

			}
		});
	}

	/**
	 * Loads payment parameters for an existing order number and payment type. A result posts 398;
	 * an exception posts 397, which still opens the order detail screen.
	 */
	public void paySumbit(String payment_type, String number) {
		LoadingDialog.showDialog(this, "");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					MallPaymentPay result = MallNetManager.loadPayInfo(ActiveAttendPayActivity.this, payment_type, number);
					msg.what = 398;
					msg.obj = result;
				} catch (Exception e) {
					msg.what = 397;
				}

				mHandler.sendMessage(msg);
			}
		});
	}

	/** 显示Alert Dialog */
	private void showAlertDialogIdCard(String isNeedCard) {
		String title = "温馨提示";
		String isNeed1 = "免税店或海外直邮商品需要办理入境申报，请您配合完成身份认证！";
		String btnOk1 = "立即认证";
		String isNeed2 = "您的订单中含有需要身份证照片的海外直邮商品，为了商品能正常通关，请您配合提供！";
		String btnOk2 = "立即上传";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage("1".equals(isNeedCard) ? isNeed1 : isNeed2);
		builder.setPositiveButton("1".equals(isNeedCard) ? btnOk1 : btnOk2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    Intent intent = new Intent();
			    intent.setClass(ActiveAttendPayActivity.this, MallInputAddress.class);
			    intent.putExtra("flag", "update");
				intent.putExtra("isIdCardMark", isNeedCard);
				intent.putExtra("address", mallAddress);
			    startActivityForResult(intent, 1170);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Refetches account and attend info on every resume, so balances and member data reflect edits
	 * made on other screens. When WeChat payment flagged a return, the flag is reset, the order
	 * list opens and this screen finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = TAG;
		CmccDataStatistics.onStart(this);
		getAccount();
		if("lamall".equals("lamall")){
			Tools.collectMamaMallPageStringData(this, "order_confirm"+"|"+"null");
		}
		if (wxPay!=null&&wxPay.isWXPay) {// 支付返回
			wxPay.isWXPay = false;
			Intent intent = new Intent();
			intent.setClass(this, MallOrderList.class);
			intent.putExtra("isFirstBuy", isFirstBuy);
			intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
			intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
			startActivity(intent);
			finish();
		}
		getAttendInfo();
	}

	/**
	 * Unregisters the WeChat pay receiver only when a WeChat payment was started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxPay != null) {
			wxPay.unregisterPayReceiver();
		}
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

	/** 处理页面返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (unionPay != null) {
            unionPay.onActivityResult(requestCode, resultCode, data);
        }
		if (requestCode == 403) {// 选择地址返回
			if (data != null) {
					try {
						// The picker returns the chosen address as the "address" extra. A missing
						// or wrong extra throws into the catch after setAddress has already shown
						// the empty state.
						MallAddress address = (MallAddress) data.getSerializableExtra("address");
						setAddress(address);

						if (!address_id.equals(address.address_id)) {
							isFirstLoad=true;
							loadOrderConfirm(mRefer, mRefid, mBfrom,discount);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
			}
		} else if (requestCode == FAVOURABLE) {
			// On OK, the returned discount is stored and isFirstLoad is set, so the reload keeps
			// the user's address and pay mode while the server recalculates the amounts.
			if (resultCode == RESULT_OK) {
				isFirstLoad=true;
				discount=data.getStringExtra("discount");

				loadOrderConfirm(mRefer, mRefid, mBfrom,discount);
			}
		}else if (requestCode == 1170) {
			// Returning OK from address editing reloads the confirm data with the same refer
			// values and discount.
			if (resultCode == RESULT_OK) {
				isFirstLoad=true;
				loadOrderConfirm(mRefer, mRefid, mBfrom,discount);
			}
		}
	}

	/**
	 * False only until the first reload triggered from onActivityResult; after that it stays true
	 * and changes how the 392 handler applies address and pay mode.
	 */
	private boolean isFirstLoad=false;

	/**
	 * Passes every key, including back, to the base activity unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
