/*
 * Drives a one-item order confirmation screen: it shows the item, picks a delivery address and a
 * shipping method, works out the amount due with shipping, and submits the order for payment by an
 * SDK, account balance or card balance. Requests built on LmbRequestRunabel report back through
 * onSuccess, keyed by an integer request type. Plain executor Runnables instead post Messages to
 * mHandler, whose what code picks the branch that runs on the main thread. Fields such as
 * address_id, mallAddress, currentEmsType, defaultPayMode, accountInfo and order_sn carry state
 * between those callbacks, the click handler and the dialogs. The intent must be read before the
 * views are built, and the shipping fee is only requested once both the address list and the
 * shipping types have arrived, which a one-second timer checks.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garvotec.bean.AccountInfo;
import com.garvotec.bean.CarGoodsList;
import com.garvotec.pay.AliPay;
import com.garvotec.pay.UnionPay;
import com.garvotec.pay.WXPay;
import com.szy.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.SetPayPasswordActivity;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderFavorableInfo;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaytype;
import com.lanravo.mallLib.MaMaHelp.domain.OrderConfirmEMSType;
import com.lanravo.mallLib.MaMaHelp.domain.OrderConfirmInfo;
import com.lanravo.mallLib.MaMaHelp.domain.OrderCouponList;
import com.lanravo.mallLib.MaMaHelp.domain.OrderGoodsList;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.CustomExpandableListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, address, favourable and submit views, and
 * its own LmbRequestCallBack, so every callback-based request it starts comes back into
 * onStart(int), onSuccess or onFault with the integer type it was started with.
 */
public class MallOrderConfirmActivity extends BaseActivity implements View.OnClickListener, LmbRequestCallBack {


    private static final String TAG = MallOrderConfirmActivity.class.getSimpleName();
    /**
     * The "0.00" pattern always prints two decimals (88.5 becomes "88.50", 3 becomes "3.00"); it
     * is only used for the server's payable amount, while the locally computed totals use
     * String.format("%.2f").
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    private RelativeLayout submit_rl;
    private boolean isSecondKillTip;
    private ImageView mBack_iv;
    private RelativeLayout mRecipients_address_rl;
    private View mLay_address_null;
    private RelativeLayout mDelivery_rl;
    private TextView mRecipients_name_tv;
    private TextView mRecipients_phone_tv;

    private TextView mRecipients_address_tv;
    private TextView mDelivery_tv;
    private CustomExpandableListView mList_goods;
    private RelativeLayout mRl_pay_info;
    private EditText mEdit_mark_info;
    private RelativeLayout mRl_favourable_info;
    private TextView mTxt_favourable_name_sum;
    private TextView mTxt_favourable_sum_price;
    private TextView mTxt_favourable_mode;
    private TextView mTxt_freight_price;
    private TextView tv_time;

    private TextView mSubmit_payment_money_tv;
    private TextView mSubmit_payment_money_sf_tv;
    private Button mSubmit_payment_btn;
    /**
     * Set from the "type" extra; without that extra it stays 0. paySubmit sends it as
     * product_type, and the value "2" also adds a shipping_id parameter.
     */
    int type; //商品类型
    /**
     * When non-empty, the item row shows this text in tv_time and hides the style line.
     */
    private String time;//页面数据携带商品时间
    /**
     * 订单项
     */
    private String orderData = "";
    /**
     * 商品集合
     */
    ArrayList<CarGoodsList.CarGoods> goods_list;
    /**
     * The refer, refid and bfrom values from the intent are passed unchanged to every
     * loadOrderConfirm call, both on the first load and on each reload.
     */
    private String mRefer = "";
    private String mRefid = "";
    private String mBfrom = "";
    /**
     * Parsed from the server's orderPayAmount in the 392 branch; if parsing fails it keeps its
     * previous value, 0 on the first load.
     */
    private float paymentMoney = 0;
    /**
     * The empty string means no address is selected, which blocks submission in onClick; it is
     * also sent as consignee_id for the fee and compared in onActivityResult to decide whether to
     * reload.
     */
    private String address_id = "";
    private String address_isNeed_Card = "";
    /**
     * Only read when the intent carries a goods_list, and sent as show_city_id with the shipping
     * fee request.
     */
    private String showCityId;
    TextView titletextView1;
    TextView sizetextView;
    TextView txt_good_price;
    TextView txt_good_num;
    TextView txt_ck;
    TextView txt_ye;
    /**
     * Starts at 0 and gets one price × quantity added in initViews; the shipping fee is added only
     * to the displayed text, never to this field.
     */
    double totalmoney;
    /**
     * 是否是首次购物
     */
    private boolean isFirstBuy = false;
    /**
     * Replaced by the "discount" extra that the favourable picker returns, then passed to
     * loadOrderConfirm on reloads.
     */
    public String discount = "";
    public List<MallOrderFavorableInfo> favorable;
    public List<OrderCouponList> coupon_list;

    /**
     * 商品图
     */
    ImageView productimageView;
    CheckBox wxCheckBox;
    CheckBox zfbCheckBox;
    CheckBox ckBox;
    CheckBox yeBox;
    AccountInfo accountInfo;
    /**
     * Stays null until the shipping types response picks the first entry; after that the EMSDialog
     * rows replace it.
     */
    OrderConfirmEMSType currentEmsType;
    public boolean isResult = false;

    /**
     * 默认支付方式
     */
    public String defaultPayMode = "wechat_sdk";

    /**
     * 折扣码
     */
    private String favorable_code = "";
    /**
     * coin and coupon, like favorable_code, are cleared on every successful load and refilled by
     * setCouponDefault; of the three, only coupon is sent, as coupon_id in paySubmit.
     */
    private String coin = "";
    private String coupon = "";

    /**
     * 是否只需要显示wmall的订单
     */
    private boolean isOnlyShowLmallOrder = true;

    private WXPay wxPay;
    private UnionPay unionPay;

    // 点击屏幕重新加载
    private ClickScreenToReload clickScreenToReload;
    private ScrollView sv;
    private SharedPreferences spConfig;

    /**
     * 是否是首次加载数据 （当修改了收货地址或优惠折扣时，需要重新加载订单详情）
     */
    private boolean isFirstLoad = false;

    //收货地址
    private MallAddress mallAddress;

    TextView emsdetail_textView3;
    RelativeLayout ems_layout;

    /**
     * The no-argument Handler binds to the thread that builds the activity, which is the main
     * thread, so the background Runnables below can touch views only by posting messages here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A loadOrderConfirm result. The loading screen is lifted before checking ret, so a
            // null result just shows the page with whatever was already on it.
            if (msg.what == 392) {
                dismissLoading();
                GeneralResult<OrderConfirmInfo> data = (GeneralResult<OrderConfirmInfo>) msg.obj;
                if (data != null) {
                    if ("200".equals(data.ret)) {
                        // The three discount fields are cleared before setCouponDefault refills
                        // them, so an offer missing from the new response does not keep its old
                        // code.
                        coin = "";
                        coupon = "";
                        favorable_code = "";

                        setExpress(data.data.express_text);

                        // On reloads the server's address is ignored and the user's pick stays,
                        // but is_idcard is still refreshed from the response.
                        if (!isFirstLoad) setAddress(data.data.address);
                        else {
                            if (data.data.address != null) {
                                address_isNeed_Card = data.data.address.is_idcard;
                            }
                        }

                        setGoodsList(data.data.goodsList);
                        setCouponDefault(data.data.favorable);

                        // nopayment_type must be assigned before setDefaultPayType, which checks
                        // the remembered pay mode against it.
                        nopayment_type = data.data.nopayment_type;
                        if (!isFirstLoad) {
                            setDefaultPayType(data.data.history_pay_type);
                        }

                        isCouponVisibility(data.data.is_have_promotion);

                        favorable = data.data.favorable;
                        coupon_list = data.data.coupon_list;

                        mTxt_favourable_sum_price.setText("-￥" + data.data.couponAmount); // 优惠金额
                        mTxt_freight_price.setText("+￥" + data.data.shippingFee); // 邮费

                        // 应付金额
                        try {
                            // Example: orderPayAmount "88.5" parses to 88.5 and is shown as
                            // "￥88.50"; a value that is not a number leaves the previous amount.
                            paymentMoney = Float.parseFloat(data.data.orderPayAmount);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                        mSubmit_payment_money_tv.setText("￥" + decimalFormat.format(paymentMoney));

                        rf = data.data.rf;
                        isNeedCard = data.data.isNeedCard;
                    } else if ("100001".equals(data.ret)) {// 用户未登录
                        Toast.makeText(MallOrderConfirmActivity.this, getString(R.string.network_not_log_or_log_timeout), Toast.LENGTH_LONG)
                                .show();
                        startActivity(new Intent(MallOrderConfirmActivity.this, Login.class));
                        finish();
                    } else if ("3012".equals(data.ret) || "3013".equals(data.ret)) {
                        Toast.makeText(MallOrderConfirmActivity.this, data.msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MallOrderConfirmActivity.this, data.msg, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } else if (msg.what == 391) {
                dismissLoading();
                Toast.makeText(MallOrderConfirmActivity.this, "获取订单确认失败", Toast.LENGTH_LONG).show();
            } else if (msg.what == 394) {
                LoadingDialog.cancelDialog();
                GeneralResult<String> order = (GeneralResult<String>) msg.obj;
                if ("0".equals(order.ret)) {
                    order_sn = order.data;
                    if (defaultPayMode.equals("alipay_sdk")) {
                        paySumbit("1", order_sn);
                    } else if (defaultPayMode.equals("wechat_sdk")) {
                        paySumbit("5", order_sn);
                    } else if (defaultPayMode.equals("upmp_sdk")) {
                        paySumbit("6", order_sn);
                    }
                } else {
                    Toast.makeText(MallOrderConfirmActivity.this, order.msg, Toast.LENGTH_LONG).show();
                }

            } else if (msg.what == 393) {
                LoadingDialog.cancelDialog();
                Toast.makeText(MallOrderConfirmActivity.this, "创建订单失败", Toast.LENGTH_LONG).show();
            } else if (msg.what == 398) {
                LoadingDialog.cancelDialog();
                MallPaymentPay pay = (MallPaymentPay) msg.obj;
                if (!StringUtils.isEmpty(pay.pay_parmas)) {
                    payMoney(pay);
                } else {
                    //支付成功
                    if (StringUtils.isEmpty(defaultPayMode)) {
                        showShortToast("支付成功");
                    }
                    Intent intent = new Intent();
                    intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                    startActivity(intent);
                    finish();
                }
            } else if (msg.what == 397) {
                // The failure message goes into a toast; the user still lands on the order list
                // with the pending order number, so the order can be found there.
                String message = (String) msg.obj;
                showShortToast(message);
                LoadingDialog.cancelDialog();
                Intent intent = new Intent();
                intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                intent.putExtra("isFirstBuy", isFirstBuy);
                intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
                startActivity(intent);
                finish();
            }
        }
    };
    /**
     * These three are filled by each successful 392 load. nopayment_type feeds setDefaultPayType,
     * and isNeedCard is passed to the address screens as isIdCardMark.
     */
    private List<String> nopayment_type;
    private String rf;
    private String isNeedCard;


    /**
     * Request code for the favourable picker, checked in onActivityResult next to 403 (address)
     * and 1170 (identity upload).
     */
    public static final int FAVOURABLE = 1009; // 优惠券与活动
    /**
     * Request type for password checks. It is kept apart from the data request types 1 to 5 so
     * that onSuccess can tell the responses apart.
     */
    private final int CHECKPW = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = TAG;
        setContentView(R.layout.lmall_mall_order_confirm);
        getIntentData();
        initViews();
        getOrderAddress();
        getEMSTypes();
        getShippingFeeOnReady();
        // The confirmation details are only loaded when the intent carries "data"; without it the
        // page keeps the local summary built by initViews.
        if (!TextUtils.isEmpty(orderData)) loadOrderConfirm(mRefer, mRefid, mBfrom, discount);

    }

    /**
     * Result arrives as type 3. onResume calls this, so account balances and the password flag are
     * read again on every return to the screen, including after SetPayPasswordActivity.
     */
    private void getAccount() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        String uriAPI = Define.host + "/star/account";

        Tools.putToken(paramMap, this);
        executorService.execute(new LmbRequestRunabel(this, 3, uriAPI, paramMap, this));
    }

    /**
     * Skipped when no schedule_id was passed; then isShippingTypesReady never becomes true and the
     * fee poll runs out without requesting a fee.
     */
    private void getEMSTypes() {
        if (!Tools.isEmpty(schedule_id)) {
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
            String uriAPI = Define.host + "/Show/getShippingBySid";

            paramMap.put("schedular_id", schedule_id);

            Tools.putToken(paramMap, this);
            executorService.execute(new LmbRequestRunabel(this, 4, uriAPI, paramMap, this));
        }
    }

    /**
     * Result arrives as type 1, and its entries are appended to addresseslist; onCreate is the
     * only caller.
     */
    private void getOrderAddress() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        String uriAPI = Define.mall_host + "/User/getUserAddressList";

        Tools.putToken(paramMap, this);
        executorService.execute(new LmbRequestRunabel(this, 1, uriAPI, paramMap, this));
    }

    /**
     * Sends no token, unlike the other requests; the type 2 response replaces the contents of
     * paylist.
     */
    private void getPayInfo() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        String uriAPI = Define.host + "/user-order/payment";

        executorService.execute(new LmbRequestRunabel(this, 2, uriAPI, paramMap, this));
    }

    /**
     * 获取运费
     */
    @SuppressLint("UseValueOf")
    private void getShippingFee() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // The amount is truncated, not rounded: a total of 25.90 is sent as "25".
        paramMap.put("order_amount", new Double(totalmoney).intValue() + "");// 支付金额(不包括运费和优惠)
        paramMap.put("consignee_id", address_id);
        paramMap.put("show_city_id", showCityId);// 演出城市id
        initShippingFeeParam(paramMap, "shipping");//配送方式
        // Only a shipping label starting with "快递" maps to "1"; any other method shows the total
        // with a zero fee and returns without cancelling the timer, so the poll keeps calling this
        // until its tries run out.
        if (!("1".equals(paramMap.get("shipping")))) {
            // 运费为0元
            mSubmit_payment_money_tv.setText("应付款: ¥" + String.format("%.2f", totalmoney));
            mSubmit_payment_money_sf_tv.setText("(含运费¥0)");
            return;
        }
        String uriAPI = Define.mall_host + "/activity/getShipingFee";

        Tools.putToken(paramMap, this);
        executorService.execute(new LmbRequestRunabel(this, 5, uriAPI, paramMap, this));
        // Once one fee request is sent, polling stops; Timer.cancel may be called again without
        // effect, as happens when changeSelectItem calls this later.
        timer.cancel();
    }

    @Override
    public void onStart(int type) {
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int dotype, String url, Map<String, String> params, String result) {
        dismissLoading(this);
        // The password-check branch is a separate if, not part of the else-if chain below; type 11
        // matches none of the later tests.
        if (dotype == CHECKPW) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                if ("200".equals(code)) {
                    checkpw = true;
                    // pay_type "1" is set only by the balance path in onClick, so a successful
                    // check started from that path submits at once with balance on and card off. A
                    // check started by ticking ckBox only sets checkpw.
                    if ("1".equals(pay_type)) {
                        paySubmit(String.valueOf(type), "1", "0", defaultPayMode);
                    }
                } else {
                    // A wrong password unticks the card box. The listener sees false and does
                    // nothing, so the user must tick it again to retry.
                    ckBox.setChecked(false);
                    checkpw = false;
                    showShortToast("密码错误，请重新输入");
                }

                if (payDialog != null) {
                    payDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dotype == 3) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                accountInfo = new AccountInfo();

                accountInfo.balance = dataJsonObject.optString("balance");
                accountInfo.phone = dataJsonObject.optString("phone");
                accountInfo.ba_ps = dataJsonObject.optString("ba_ps");
                accountInfo.payment_card = dataJsonObject.optString("payment_card");
                accountInfo.pa_ps = dataJsonObject.optString("pa_ps");
                accountInfo.user_id = dataJsonObject.optString("user_id");
                txt_ck.setText("¥" + accountInfo.payment_card);
                txt_ye.setText("¥" + accountInfo.balance);

                // Both values must be numeric strings; a parse error jumps to the catch, so the
                // clickable states below are not updated.
                double payment = Double.parseDouble(accountInfo.payment_card);
                double ye = Double.parseDouble(accountInfo.balance);
                if (payment <= 0) {
                    ckBox.setClickable(false);
                } else {
                    ckBox.setClickable(true);
                    // This replaces the ckBox listener set in initViews. When the card balance is
                    // positive, ticking the box no longer shows the "可用" text and instead starts
                    // the password flow.
                    ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // ba_ps "0" is treated as no pay password set: the dialog offers
                                // SetPayPasswordActivity, and getAccount in onResume picks up the
                                // new state when the user returns.
                                if (accountInfo.ba_ps.equals("0")) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(MallOrderConfirmActivity.this).setMessage("您还未设置支付密码，现在去设置？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(MallOrderConfirmActivity.this, SetPayPasswordActivity.class);
                                            intent.putExtra("phone", accountInfo.phone);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                                    alertDialog.show();
                                } else {
                                    payDialog = new PayDialog(MallOrderConfirmActivity.this, R.style.PayDialog);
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
                // A zero or negative balance makes yeBox non-clickable; the box's checked state is
                // left as it was.
                if (ye <= 0) {
                    yeBox.setClickable(false);

                } else {
                    yeBox.setClickable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Every entry whose state is "1" is passed to setAddress, so if several are marked
        // default, the last one stays selected.
        if (dotype == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dataJsonObject = array.getJSONObject(i);
                        MallAddress mallAddress = new MallAddress();

                        mallAddress.uid = dataJsonObject.optString("user_id");
                        mallAddress.province_code = dataJsonObject.optString("province_code");
                        mallAddress.email = dataJsonObject.optString("email");
                        mallAddress.is_default = dataJsonObject.optString("state");
                        mallAddress.city = dataJsonObject.optString("city");
                        mallAddress.district_code = dataJsonObject.optString("district");
                        mallAddress.region = dataJsonObject.optString("region");
                        mallAddress.details = dataJsonObject.optString("address");
                        mallAddress.address_id = dataJsonObject.optString("address_id");
                        mallAddress.name = dataJsonObject.optString("consignee");
                        mallAddress.create_time = dataJsonObject.optString("updated");
                        mallAddress.prov = dataJsonObject.optString("province");
                        mallAddress.city_code = dataJsonObject.optString("zipcode");
                        mallAddress.district = dataJsonObject.optString("district");
                        mallAddress.phone = dataJsonObject.optString("mobile");
                        if (mallAddress.is_default.equals("1")) {
                            setAddress(mallAddress);
                        }
                        addresseslist.add(mallAddress);
                    }

                    // 如没有默认地址，取第一个地址
                    boolean hasdefault = false;
                    MallAddress mallAddress;
                    // Second pass: the first address is used only when none is marked default.
                    // Example: three addresses all with state "0" select the first one.
                    for (int i = 0; i < addresseslist.size(); i++) {
                        mallAddress = addresseslist.get(i);
                        if (mallAddress.is_default.equals("1")) {
                            hasdefault = true;
                            break;
                        }
                    }
                    if (addresseslist != null && addresseslist.size() > 0 && !hasdefault) {
                        setAddress(addresseslist.get(0));
                    }
                    // Only a non-empty list marks the addresses as ready. With no addresses, the
                    // placeholder is shown and the fee poll never fires.
                    isAddressReady = true;
                } else {

                    address_id = "";
                    mLay_address_null.setVisibility(View.VISIBLE);
                    mRecipients_address_rl.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dotype == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.optJSONArray("data");
                paylist.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    MallPaytype paytype = new MallPaytype();
                    paytype.pay_id = object.optString("paytype");
                    paytype.pay_name = object.optString("pay_name");
                    paytype.pay_icon = object.optString("pay_icon");
                    paylist.add(paytype);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dotype == 4) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.optJSONArray("data");
                emsTypelist.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    OrderConfirmEMSType emsType = new OrderConfirmEMSType();
                    emsType.shippingid = object.optString("shippingId");
                    emsType.shippingname = object.optString("shippingName");
                    emsType.shippingcode = object.optString("shippingCode");
                    emsTypelist.add(emsType);
                    // The first listed type becomes the default method, and its name becomes the
                    // label that initShippingFeeParam later reads to pick a code.
                    if (i == 0) {
                        currentEmsType = emsType;
                        emsdetail_textView3.setText(currentEmsType.shippingname);
                    }
                }
                // Set even for an empty list, since the loop simply does not run; a missing "data"
                // array throws and leaves the flag false.
                isShippingTypesReady = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dotype == 5) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                if (jsonObject1 == null) {
                    throw new RuntimeException("返回结果错误");
                }
                // Example: a total of 25 and fee "8" give "应付款: ¥33.00" and "(含运费¥8.0)", since the
                // Double is printed with one decimal. An express label gains the fee suffix but
                // still starts with "快递", so it still maps to code "1".
                if (!Tools.isEmpty((jsonObject1.optString("fee")))) { // 存在运费
                    double fee = new Double(jsonObject1.optString("fee")).doubleValue();
                    mSubmit_payment_money_tv.setText("应付款: ¥" + String.format("%.2f", totalmoney + fee));
                    mSubmit_payment_money_sf_tv.setText("(含运费¥" + fee + ")");
                    String shippingId = emsdetail_textView3.getText().toString().trim();
                    if ("快递".equals(shippingId) || shippingId.startsWith("快递")) {
                        emsdetail_textView3.setText(shippingId + "(运费:¥" + fee + ")");
                    } else {
                        emsdetail_textView3.setText(shippingId);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * No failure is handled here: no flag or view changes. For example, a failed address request
     * leaves isAddressReady false until the poll runs out.
     */
    @Override
    public void onFault(int type, String url, String result) {
    }

    /**
     * 获取从其他activity过来的intent数据
     */

    private void getIntentData() {
        // Each extra is read only if present, so absent keys keep the field defaults; any
        // exception, such as a wrong extra type, stops reading the remaining extras.
        try {
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("type")) {
                    type = getIntent().getIntExtra("type", 1);

                }
                // show_city_id is only taken when goods_list is also present.
                if (getIntent().getSerializableExtra("goods_list") != null) {
                    showCityId = getIntent().getStringExtra("show_city_id");
                }

                if (getIntent().getSerializableExtra("goods_list") != null) {
                    goods_list = (ArrayList<CarGoodsList.CarGoods>) getIntent().getSerializableExtra("goods_list");
                }
                if (getIntent().hasExtra("data")) {
                    orderData = getIntent().getStringExtra("data");
                }
                if (getIntent().hasExtra("isSecondKillTip")) {
                    isSecondKillTip = getIntent().getBooleanExtra("isSecondKillTip", false);
                }

                // 购买来源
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
                if (getIntent().hasExtra("time")) {
                    time = getIntent().getStringExtra("time");
                }
                if (getIntent().hasExtra("schedule_id")) {
                    schedule_id = getIntent().getStringExtra("schedule_id");

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A bottom sheet listing the shipping types from emsTypelist. It reads and writes the
     * activity's currentEmsType and label directly instead of returning a result.
     */
    private class EMSDialog extends Dialog {

        Button btnOK;
        private Button btnAlert;
        private TextView buynow_btn, addcar_btn;
        private TextView tvMarketPrice, tvShopPrice, tvBuyLimitInfo, buynumTextView;
        private LinearLayout firststylelayout, secondstylelayout;
        private ArrayList<GoodsDetailData.ProductSkuCombin> combins = null;
        private GoodsDetailData goodsDetail;
        private int type;

        private Context mContext;

        public EMSDialog(Context context) {
            super(context, R.style.loading_dialog);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager m = MallOrderConfirmActivity.this.getWindowManager();
            Display d = m.getDefaultDisplay();
            View view = LayoutInflater.from(mContext).inflate(R.layout.orderconfirm_ems_select_dialog, null);
            firststylelayout = (LinearLayout) view.findViewById(R.id.firststylelayout);
            ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // With an empty list the layout keeps its inflated content. currentEmsType is only
            // read inside the loop, so a null value is not touched here.
            if (emsTypelist.size() > 0) {
                firststylelayout.removeAllViews();
                for (int i = 0; i < emsTypelist.size(); i++) {

                    final OrderConfirmEMSType joitem = emsTypelist.get(i);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    View payitemview = LayoutInflater.from(MallOrderConfirmActivity.this).inflate(R.layout.orderconfirm_emsselect_item, null);
                    payitemview.setLayoutParams(lp);
                    TextView name = (TextView) payitemview.findViewById(R.id.textView1);
                    ImageView image = (ImageView) payitemview.findViewById(R.id.imageView4);
                    name.setText(joitem.shippingname);
                    // Only the row whose shippingid equals the current one shows the check image.
                    if (joitem.shippingid.equals(currentEmsType.shippingid)) {
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.GONE);
                    }
                    // The dialog is dismissed before changeSelectItem runs, so that method
                    // rebuilds rows in a dialog that is already closing.
                    payitemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            changeSelectItem(joitem);
                        }
                    });
                    firststylelayout.addView(payitemview);
                }
            }
            setContentView(view, new android.view.ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * When the pick differs from the current type, this updates the selection and the label,
         * then recalculates the fee, so a fee suffix from an earlier response is replaced by the
         * plain name until a new fee arrives. The rows are then rebuilt, and their listeners skip
         * the dismiss step.
         */
        void changeSelectItem(OrderConfirmEMSType joitem) {
            if (currentEmsType.shippingid != joitem.shippingid) {
                currentEmsType = joitem;
                emsdetail_textView3.setText(currentEmsType.shippingname);
                getShippingFee();

                firststylelayout.removeAllViews();

                for (int i = 0; i < emsTypelist.size(); i++) {
                    final OrderConfirmEMSType typeitem = emsTypelist.get(i);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    View payitemview = LayoutInflater.from(MallOrderConfirmActivity.this).inflate(R.layout.orderconfirm_emsselect_item, null);
                    payitemview.setLayoutParams(lp);
                    TextView name = (TextView) payitemview.findViewById(R.id.textView1);
                    ImageView image = (ImageView) payitemview.findViewById(R.id.imageView4);
                    name.setText(typeitem.shippingname);
                    if (typeitem.shippingid.equals(currentEmsType.shippingid)) {
                        image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.GONE);
                    }
                    payitemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeSelectItem(typeitem);
                        }
                    });

                    firststylelayout.addView(payitemview);

                }
            }
        }
    }


    private ArrayList<MallAddress> addresseslist = new ArrayList<MallAddress>();
    private boolean checkpw = false;

    private ArrayList<MallPaytype> paylist = new ArrayList<MallPaytype>();
    private ArrayList<OrderConfirmEMSType> emsTypelist = new ArrayList<OrderConfirmEMSType>();

    CarGoodsList.CarGoods carGoods;
    PayDialog payDialog;
    String pay_type;
    String wx_zfb_pay_type;

    /**
     * Needs getIntentData to have run first: goods_list must hold at least one item, and that
     * first item alone supplies the summary row and the local total.
     */
    @Override
    protected void initViews() {
        spConfig = PreferenceManager.getDefaultSharedPreferences(this);
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        sv = (ScrollView) findViewById(R.id.sv);
        carGoods = goods_list.get(0);
        emsdetail_textView3 = (TextView) findViewById(R.id.textView3);
        ems_layout = (RelativeLayout) findViewById(R.id.ems_layout);
        // A new EMSDialog is built on each tap, so it always shows the current emsTypelist and
        // selection.
        ems_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMSDialog dialog = new EMSDialog(MallOrderConfirmActivity.this);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                dialogWindow.setWindowAnimations(R.style.pop_dialog);
                dialog.show();

            }
        });

        wxCheckBox = (CheckBox) findViewById(R.id.wxcheckBox);
        zfbCheckBox = (CheckBox) findViewById(R.id.zfbcheckBox);
        // Ticking one SDK box unticks the other, so at most one of the two can be ticked;
        // unticking either leaves defaultPayMode unchanged until submit sets it again.
        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    defaultPayMode = "wechat_sdk";
                    zfbCheckBox.setChecked(false);
                }
            }
        });
        zfbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    defaultPayMode = "alipay_sdk";
                    wxCheckBox.setChecked(false);
                }
            }
        });

        //购票时间
        tv_time = (TextView) findViewById(R.id.tv_time);

        productimageView = (ImageView) findViewById(R.id.productimageView);
        titletextView1 = (TextView) findViewById(R.id.titletextView1);
        sizetextView = (TextView) findViewById(R.id.sizetextView);
        txt_good_price = (TextView) findViewById(R.id.txt_good_price);
        txt_good_num = (TextView) findViewById(R.id.txt_good_num);

        imageLoader.displayImage(carGoods.goods_thumb, productimageView, options);
        titletextView1.setText(carGoods.goods_name);
        if (TextUtil.isEmpty(time)) {
            sizetextView.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.GONE);
            //商品款式
            String[] goodStyle = carGoods.style.split(",");
            String style = "";

            if (goodStyle.length >= 2) {
                style = "\"" + goodStyle[0] + "\"，\"" + goodStyle[1] + "\"";
            } else {
                if (!"".equals(goodStyle[0])) {
                    style = "\"" + goodStyle[0] + "\"";
                }
            }
            sizetextView.setText(style);
        } else {
            sizetextView.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(time);
        }


        txt_good_price.setText("¥" + carGoods.sale_price);
        txt_good_num.setText("×" + carGoods.goods_number);
        submit_rl = (RelativeLayout) findViewById(R.id.submit_rl);
        mBack_iv = (ImageView) findViewById(R.id.back_button);
        TextView mTxt_title_text = (TextView) findViewById(R.id.txt_title_text);
        mTxt_title_text.setText("订单确认");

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
        mSubmit_payment_money_sf_tv = (TextView) findViewById(R.id.submit_payment_money_tv);

        ckBox = (CheckBox) findViewById(R.id.checkBox1);
        yeBox = (CheckBox) findViewById(R.id.checkBox2);
        // These listeners run only on later clicks, by which time txt_ye and txt_ck, assigned just
        // below, have been set; they also need accountInfo from the type 3 response.
        yeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txt_ye.setText("¥" + accountInfo.balance + "可用");
                }
            }
        });
        ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txt_ck.setText("¥" + accountInfo.payment_card + "可用");
                }
            }
        });

        txt_ck = (TextView) findViewById(R.id.txt_ck);
        txt_ye = (TextView) findViewById(R.id.txt_ye);

        // Both strings must parse as numbers. Example: sale_price "12.50" and goods_number "2"
        // give a total of 25.0, shown as "应付款: ¥25.00".
        double price = Double.parseDouble(carGoods.sale_price);
        double number = Double.parseDouble(carGoods.goods_number);

        totalmoney += price * number;
        mSubmit_payment_money_tv.setText("应付款: ¥" + String.format("%.2f", totalmoney));

        mSubmit_payment_btn = (Button) findViewById(R.id.submit_payment_btn);
        mTxt_favourable_name_sum = (TextView) findViewById(R.id.txt_favourable_name_sum);

        mBack_iv.setOnClickListener(this);
        mRecipients_address_rl.setOnClickListener(this);
        mLay_address_null.setOnClickListener(this);
        mRl_pay_info.setOnClickListener(this);
        mRl_favourable_info.setOnClickListener(this);
        mSubmit_payment_btn.setOnClickListener(this);

    }

    /**
     * Shows the reload placeholder in its loading state and hides both the scroll content and the
     * submit bar; dismissLoading reverses all four changes.
     */
    private void showLoading() {
        clickScreenToReload.setLoading();
        clickScreenToReload.setVisibility(View.VISIBLE);
        sv.setVisibility(View.GONE);
        submit_rl.setVisibility(View.GONE);
    }

    private void dismissLoading() {
        clickScreenToReload.setloadEnd();
        clickScreenToReload.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
        submit_rl.setVisibility(View.VISIBLE);
    }

    /**
     * The result comes back as type CHECKPW in onSuccess, which also closes payDialog whether or
     * not the password matched.
     */
    private void checkPw(String password) {
        String uriAPI = "https://club.example/star/verifyPassword";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("password", password);
        Tools.putToken(hashmap, this);
        LmbRequestRunabel reg = new LmbRequestRunabel(this, CHECKPW, uriAPI, 0, hashmap, this);
        executorService.execute(reg);
    }

    /**
     * 设置默认支付方式
     *
     * @param payType
     */
    private void setDefaultPayType(String payType) {

        if (!StringUtils.isEmpty(payType)) {
            if (payType.equals("alipay_sdk")) {
                defaultPayMode = "alipay_sdk";
            } else if (payType.equals("wechat_sdk")) {
                defaultPayMode = "wechat_sdk";
            } else if (payType.equals("upmp_sdk")) {
                defaultPayMode = "upmp_sdk";
            }
            // 判断哪种支付不可以用
            for (int i = 0; i < nopayment_type.size(); i++) {
                // If the chosen mode appears in nopayment_type, it falls back to "alipay_sdk"; the
                // fallback itself is not checked against the list. Example: history "wechat_sdk"
                // with nopayment_type ["wechat_sdk"] gives "alipay_sdk". An unknown non-empty
                // history keeps the previous mode, which is then checked.
                if (defaultPayMode.equals(nopayment_type.get(i))) {
                    defaultPayMode = "alipay_sdk";
                    return;
                }
            }
        } else {
            defaultPayMode = "alipay_sdk";
        }
    }


    /**
     * 设置订单可用优惠列表
     */
    private void setCouponDefault(List<MallOrderFavorableInfo> favorableInfos) {
        // Each shown offer overwrites the label, so the last entry with is_show "1" is the one
        // displayed. Example: title T and price 10 render as "T ¥10", with the amount in pink.
        mTxt_favourable_mode.setText("");
        if (favorableInfos != null) {

            for (MallOrderFavorableInfo favorableInfo : favorableInfos) {
                if ("1".equals(favorableInfo.is_show)) {
                    String fav = favorableInfo.title + " <font color='#FC6496'>¥"
                            + favorableInfo.price + "</font>";
                    mTxt_favourable_mode.setText(Html.fromHtml(fav));
                    // The id decides which field gets the offer: "1" stores its count in coin, "4"
                    // stores its code in coupon, and any other id is itself stored in
                    // favorable_code.
                    if ("1".equals(favorableInfo.id)) {
                        coin = favorableInfo.count;
                    } else if ("4".equals(favorableInfo.id)) {
                        coupon = favorableInfo.code;
                    } else {
                        favorable_code = favorableInfo.id;
                    }
                }
            }
        }
    }

    /**
     * 根据是否有促销 是否显示优惠券
     *
     * @param is_have_promotion
     */
    private void isCouponVisibility(String is_have_promotion) {
        // Only "0" and "1" change visibility; an empty or other value leaves the discount rows as
        // they were. The flash-sale payment reminder is shown only on the "0" path.
        if (!StringUtils.isEmpty(is_have_promotion)) {
            // 是否含有优惠券 0 不显示 1 显示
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

    /**
     * 付款方式
     *
     * @param paymentPay
     */
    private void payMoney(MallPaymentPay paymentPay) {
        // Each SDK gets listeners that send success to the order detail and failure or cancel to
        // the order list with the pending order number. wxPay and unionPay are kept in fields
        // because onResume, onDestroy and onActivityResult use them later.
        try {
            if ("alipay_sdk".equals(defaultPayMode)) {
                AliPay aliPay = new AliPay(MallOrderConfirmActivity.this);
                aliPay.setPayListener(new AliPay.PayListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(MallOrderConfirmActivity.this, MallOrderDetailActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        Intent intent = new Intent();
                        intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                        intent.putExtra("isFirstBuy", isFirstBuy);
                        intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
                        intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
                        startActivity(intent);
                        finish();
                    }
                });
                aliPay.pay(paymentPay.pay_parmas);
            } else if ("wechat_sdk".equals(defaultPayMode)) {
                wxPay = new WXPay(MallOrderConfirmActivity.this);
                wxPay.setPayListener(new WXPay.PayListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(MallOrderConfirmActivity.this, MallOrderDetailActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        Intent intent = new Intent();
                        intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                        intent.putExtra("isFirstBuy", isFirstBuy);
                        intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
                        intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCanceled() {
                        Intent intent = new Intent();
                        intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                        intent.putExtra("isFirstBuy", isFirstBuy);
                        intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
                        intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
                        startActivity(intent);
                        finish();
                    }
                });
                wxPay.pay(paymentPay.pay_parmas);
            } else if ("upmp_sdk".equals(defaultPayMode)) {
                unionPay = new UnionPay(MallOrderConfirmActivity.this);
                unionPay.setPayListener(new UnionPay.PayListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(MallOrderConfirmActivity.this, MallOrderDetailActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        Intent intent = new Intent();
                        intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                        intent.putExtra("isFirstBuy", isFirstBuy);
                        intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
                        intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCanceled() {

                        Intent intent = new Intent();
                        intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
                        intent.putExtra("isFirstBuy", isFirstBuy);
                        intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
                        intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
                        startActivity(intent);
                        finish();

                    }

                });
                unionPay.pay(paymentPay.pay_parmas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置商品
     *
     * @param goodsLists
     */
    private void setGoodsList(List<OrderGoodsList> goodsLists) {
        // With one group it is expanded; with two or more, all stay collapsed, since the loop's
        // size check fails for every index.
        if (goodsLists == null || goodsLists.isEmpty()) return;
        MallOrderConfirmGoodsListAdapter adapter = new MallOrderConfirmGoodsListAdapter(this, goodsLists);
        mList_goods.setAdapter(adapter);

        for (int i = 0; i < goodsLists.size(); i++) {
            if (goodsLists.size() == 1) {
                mList_goods.expandGroup(i);
            }
        }
    }

    private String schedule_id;

    /**
     * 设置收货地址
     */
    private void setAddress(MallAddress mallAddress) {
        // Besides filling the views, a non-null address becomes mallAddress, which paySubmit and
        // the submit check read. A null one shows the placeholder but leaves address_id as it was.
        if (mallAddress != null) {
            this.mallAddress = mallAddress;
            mRecipients_address_rl.setVisibility(View.VISIBLE);
            mDelivery_rl.setVisibility(View.VISIBLE);
            mDelivery_tv.setVisibility(View.VISIBLE);

            mLay_address_null.setVisibility(View.GONE);

            address_id = mallAddress.address_id;
            address_isNeed_Card = mallAddress.is_idcard;
            // 取得用户名
            mRecipients_name_tv.setText(mallAddress.name);
            // 取得地址
            mRecipients_address_tv.setText(mallAddress.region + " " + mallAddress.details);
            // 取得用户电话
            mRecipients_phone_tv.setText(mallAddress.phone);

        } else {
            mLay_address_null.setVisibility(View.VISIBLE);
            mRecipients_address_rl.setVisibility(View.GONE);
            mDelivery_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置配送方式
     *
     * @param express
     */
    private void setExpress(String express) {
        // When StringUtils.isJsonEmpty reports the text as empty, the whole delivery row is hidden
        // instead of showing blank text.
        if (!StringUtils.isJsonEmpty(express)) {
            mDelivery_tv.setText(express);
        } else {
            mDelivery_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 查询是否是首次购物
     */
    private void isFirstBuy() {
        // Runs off the main thread and only sets isFirstBuy, which is later sent to MallOrderList
        // in the intents opened after payment.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    isFirstBuy = MallNetManager.loadNewBuyer(MallOrderConfirmActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set by the type 1 and type 4 responses; the poll fetches the fee only once both are true.
     */
    private boolean isAddressReady = false;
    private boolean isShippingTypesReady = false;
    final Timer timer = new Timer();
    /**
     * The counter is decremented before it is checked, so the task runs up to 11 times, one second
     * apart, and cancels the timer on the run that takes it below zero; that run still fetches the
     * fee if both flags are ready.
     */
    private int taskMaxTryTimes = 10; //任务最多执行10秒

    private void getShippingFeeOnReady() {
        TimerTask task = new TimerTask() {
            public void run() {
                if (--taskMaxTryTimes < 0) timer.cancel();
                // The fee can only be computed once both the address list (dotype 1) and the
                // shipping types (dotype 4) have arrived. Either response may come first, so this
                // polls both flags instead of chaining the requests. The fee is shown on the UI
                // thread.
                if (isAddressReady && isShippingTypesReady) runOnUiThread(new Runnable() {
                    public void run() {
                        getShippingFee();
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /*
	 * 初始化运费参数
	 */
    private void initShippingFeeParam(HashMap<String, String> hashMap, String key) {
        // Maps the displayed shipping label to a numeric code; the express case uses startsWith so
        // a label carrying the fee suffix still matches. Example: "电子票" gives "2", and an unknown
        // label gives "".
        String shippingId = emsdetail_textView3.getText().toString().trim();
        String value = "";
        if ("上门取票".equals(shippingId)) {
            value = "0";
        } else if ("快递".equals(shippingId) || shippingId.startsWith("快递")) {
            value = "1";
        } else if ("电子票".equals(shippingId)) {
            value = "2";
        } else if ("现场取票".equals(shippingId)) {
            value = "4";
        } else if ("指纹".equals(shippingId)) {
            value = "5";
        }

        hashMap.put(key, value);
    }

    /**
     * Same mapping under the key shipping_id, which makeOrder expects instead of shipping.
     */
    private void initShippingFeeParam(HashMap<String, String> hashMap) {
        initShippingFeeParam(hashMap, "shipping_id");
    }


    /**
     * 补充埋点
     */
    @Override
    public void onClick(View v) {
        // The branches are checked in turn and the first matching view wins; back only finishes
        // the activity and runs through no other branch.
        if (v == mBack_iv) {
            finish();
        }
        // Opens the picker with the current address id and isNeedCard; the result returns under
        // request code 403.
        if (v == mRecipients_address_rl) { // 修改地址
            if ("lamall".equals("lamall")) {
                Tools.collectMamaMallButtonStringData(this, "order_confirm", "null", "select_address");
            }
            Intent intent = new Intent();
            intent.setClass(MallOrderConfirmActivity.this, MallSelectAddress.class);
            intent.putExtra("flag", "update");
            intent.putExtra("addressId", address_id);
            intent.putExtra("isIdCardMark", isNeedCard);
            intent.putExtra("order_flag", false);
            startActivityForResult(intent, 403);

        } else if (v == mLay_address_null) { // 没有地址
            // Same picker in add mode, used when no address exists yet, and also returning under
            // 403.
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
            // Passes the current offers and coupon lists; a RESULT_OK reply carries the chosen
            // discount back under FAVOURABLE.
            Intent intent = new Intent();
            intent.putExtra("favourable", ((Serializable) favorable));
            intent.putExtra("coupon_list", (Serializable) coupon_list);
            intent.setClass(this, MallOrderFavourableList.class);
            startActivityForResult(intent, FAVOURABLE);

        } else if (v == mSubmit_payment_btn) {
            // Both address_id and mallAddress must be set, because paySubmit reads
            // mallAddress.address_id.
            if (StringUtils.isEmpty(address_id) || (mallAddress == null || mallAddress.address_id == null)) {
                Toast.makeText(this, "请填写收货地址", Toast.LENGTH_LONG).show();
                return;
            }
            // The SDK mode is taken from the checkboxes at this point, overriding whatever
            // setDefaultPayType picked.
            if (wxCheckBox.isChecked()) {
                defaultPayMode = "wechat_sdk";
            }
            if (zfbCheckBox.isChecked()) {
                defaultPayMode = "alipay_sdk";
            }
            if (!zfbCheckBox.isChecked() && !wxCheckBox.isChecked()) {
                defaultPayMode = "";
            }
            // 没有选择任何支付方式
            if (!wxCheckBox.isChecked() && !zfbCheckBox.isChecked() && !yeBox.isChecked() && !ckBox.isChecked()) {
                showShortToast("请选择支付方式");
                return;
            }

            // 选择返款时支付
            if (ckBox.isChecked()) {
                // The card path submits only after a password check has succeeded; until then this
                // tap does nothing and the check starts by ticking ckBox. Balance is added as
                // pay_type "1" if yeBox is also ticked.
                if (checkpw) {
                    if (StringUtils.isEmpty(address_id)) {
                        Toast.makeText(this, "请填写收货地址", Toast.LENGTH_LONG).show();
                    } else {
                        if (yeBox.isChecked()) {
                            paySubmit(String.valueOf(type), "1", "1", defaultPayMode);
                        } else {
                            paySubmit(String.valueOf(type), "0", "1", defaultPayMode);
                        }
                    }
                }

            } else {// 选择支付宝 微信时支付
                if (!ckBox.isChecked()) {
                    if (yeBox.isChecked()) {
                        // Setting pay_type "1" before the dialog lets the CHECKPW response submit
                        // the order as soon as the password is verified.
                        pay_type = "1";
                        if (accountInfo.ba_ps.equals("0")) {
                            AlertDialog alertDialog = new AlertDialog.Builder(MallOrderConfirmActivity.this).setMessage("您还未设置支付密码，现在去设置？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(MallOrderConfirmActivity.this, SetPayPasswordActivity.class);
                                    intent.putExtra("phone", accountInfo.phone);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                            alertDialog.show();
                        } else {
                            payDialog = new PayDialog(MallOrderConfirmActivity.this, R.style.PayDialog);
                            Window window = payDialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(params);
                            payDialog.show();
                        }
                    } else {
                        // SDK-only payment needs no password: balance and card flags are both "0".
                        paySubmit(String.valueOf(type), "0", "0", defaultPayMode);
                    }
                }
            }
        }
    }

    /**
     * Runs the makeOrder call on the executor and posts 398 with the SDK parameters or 397 with
     * the server message. A parse failure posts 393, whose branch closes the progress dialog
     * opened here.
     */
    private void paySubmit(final String type, final String pay_type, final String pay_ment_card, final String pay_code) {
        LoadingDialog.showDialog(this, "");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String uriAPI = Define.mall_host + "/activity/makeOrder";
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

                // pid 创建订单价格id
                hashMap.put("product_id", carGoods.product_id);
                // 商品类型
                hashMap.put("product_type", type);

                hashMap.put("pay_type", pay_type);

                hashMap.put("pay_ment_card", pay_ment_card);
                // Only product type "2" adds shipping_id, taken from the current shipping label.
                if (!StringUtils.isEmpty(type)) {
                    if ("2".equals(type)) {
                        // 添加配送方式参数shipping_id
                        initShippingFeeParam(hashMap);
                    }
                }
                // Only the two SDK modes add pay_code; an empty mode, used for balance- or
                // card-only payment, sends none.
                if (pay_code.equals("alipay_sdk")) {
                    hashMap.put("pay_code", "3");
                } else if (pay_code.equals("wechat_sdk")) {
                    hashMap.put("pay_code", "22905");
                }
                // 收货地址id
                hashMap.put("address_id", mallAddress.address_id);

                // 数量
                hashMap.put("ticket_num", carGoods.goods_number);
                hashMap.put("coupon_id", coupon);
                // orderData defaults to "", so it is always sent, even when the intent had no
                // "data" extra.
                if (orderData != null) hashMap.put("data", orderData);

                Tools.putToken(hashMap, MallOrderConfirmActivity.this);
                String result = HttpRequest.sendPostRequestWithMd5NEW(MallOrderConfirmActivity.this, uriAPI, hashMap);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ret = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    Message message = new Message();

                    if ("200".equals(ret)) {
                        MallPaymentPay data = new MallPaymentPay();
                        String pay_params = jsonObject.optJSONObject("data").optString("data");

                        // order_sn is written on the worker thread before the message is posted,
                        // so the 398 and 397 branches and the SDK listeners read the new number.
                        order_sn = jsonObject.optJSONObject("data").optString("order_sn");

                        data.pay_parmas = pay_params;
                        message.what = 398;
                        message.obj = data;
                    } else {
                        message.obj = msg;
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
     * Holds the number of the last order created; it goes to the detail and list screens after
     * payment.
     */
    public String order_sn;

    /**
     * 提交订单
     */
    public void createOrder() {
        // Any exception leaves the result null and posts 393; otherwise 394 receives the result
        // whatever its ret.
        LoadingDialog.showDialog(this, "");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                GeneralResult<String> generalResult = null;
                try {
                    generalResult = MallNetManager.createOrder(MallOrderConfirmActivity.this,
                            goods_list, mallAddress.address_id, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();

                if (generalResult != null) {
                    msg.obj = generalResult;
                    msg.what = 394;
                } else {
                    msg.what = 393;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 根据订单号获取支付信息
     */
    public void paySumbit(final String payment_type, final String orderNum) {
        // Fetches payment parameters for an existing order number. Success posts 398 for payMoney;
        // an exception posts 397 with no message object.
        LoadingDialog.showDialog(this, "");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    MallPaymentPay mallPaymentPay = MallNetManager.loadPayInfo(MallOrderConfirmActivity.this,
                            payment_type, orderNum);
                    message.what = 398;
                    message.obj = mallPaymentPay;
                } catch (Exception e) {
                    message.what = 397;
                }
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 加载订单详情
     *
     * @param refer
     * @param refid
     */
    public void loadOrderConfirm(String refer, final String refid, final String bfrom, final String discount) {
        // Shows the loading placeholder, then fetches on the executor; a null result posts 391 and
        // a non-null one posts 392.
        showLoading();
        String cRefer = refer;
        // An empty refer falls back to the stored "mallrefer" preference, or to "others" if that
        // is missing as well.
        if (!TextUtils.isEmpty(refer)) {
            cRefer = refer;
        } else {
            cRefer = spConfig.getString("mallrefer", "others");
        }
        final String referCopy = cRefer;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                GeneralResult<OrderConfirmInfo> generalResult = MallNetManager.getOrderConfirm(MallOrderConfirmActivity.this,
                        orderData, referCopy, refid, bfrom, discount);
                Message msg = new Message();
                if (generalResult != null) {
                    msg.obj = generalResult;
                    msg.what = 392;
                } else {
                    msg.what = 391;
                }
                mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 提示用户进行身份认证
     */
    private void showAlertDialogIdCard(final String isNeedCard) {
        // isNeedCard "1" picks the verification wording; any other value picks the upload wording.
        // Either button opens MallInputAddress with the current address, and a RESULT_OK under
        // 1170 reloads the order.
        String isNeed2 = "您的订单中含有需要身份证照片的海外直邮商品，为了商品能正常通关，请您配合提供！";
        String btnOk2 = "立即上传";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("1".equals(isNeedCard) ? "免税店或海外直邮商品需要办理入境申报，请您配合完成身份认证！" : isNeed2);
        builder.setPositiveButton("1".equals(isNeedCard) ? "立即认证" : btnOk2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(MallOrderConfirmActivity.this, MallInputAddress.class);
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

    @Override
    protected void onResume() {
        // Each resume refreshes the account through getAccount.
        super.onResume();
        CrashHandler.current_classname = TAG;

        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
        getAccount();
        if ("lamall".equals("lamall")) {
            Tools.collectMamaMallPageStringData(this, "order_confirm|null");
        }
        // isWXPay on a resumed screen means a WXPay payment was started; the flag is cleared first
        // so this redirect happens once, then the user goes to the order list.
        if (wxPay != null && wxPay.isWXPay) {
            wxPay.isWXPay = false;
            Intent intent = new Intent();
            intent.setClass(MallOrderConfirmActivity.this, MallOrderList.class);
            intent.putExtra("isFirstBuy", isFirstBuy);
            intent.putExtra("NoPayCarefullyOrder_sn", order_sn);
            intent.putExtra("isOnlyShowLmallOrder", isOnlyShowLmallOrder);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver WXPay uses, but only if a WXPay payment was created on this
        // screen.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UnionPay gets every result before the request code is checked, so its SDK callbacks
        // reach the listener set in payMoney.
        if (unionPay != null) {
            unionPay.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 403) {// 修改地址返回
            if (data != null) {
                try {
                    MallAddress mallAddress = (MallAddress) data.getSerializableExtra("address");
                    // The old id is saved before setAddress overwrites address_id. A missing
                    // "address" extra throws inside setAddress's caller and is caught, which skips
                    // the reload.
                    String oldAddressId = address_id;
                    setAddress(mallAddress);

                    // 判断地址是否发生更新
                    if (!mallAddress.address_id.equals(oldAddressId)) {
                        // Reloads only when the id changed: going from "12" to "15" reloads, while
                        // picking "12" again only refreshes the address views.
                        isFirstLoad = true;
                        loadOrderConfirm(mRefer, mRefid, mBfrom, discount);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == FAVOURABLE) {// 优惠券返回
            // The picker returns the discount it chose, and the order is reloaded with it as a
            // reload, so the address and pay mode stay unchanged.
            if (resultCode == RESULT_OK) { // resultCode = -1
                isFirstLoad = true;
                discount = data.getStringExtra("discount");
                loadOrderConfirm(mRefer, mRefid, mBfrom, discount);
            }
        } else if (requestCode == 1170) {
            // After an identity upload returns OK, the order is reloaded so is_idcard and the
            // totals reflect the change.
            if (resultCode == RESULT_OK) { // resultCode = -1
                isFirstLoad = true;
                loadOrderConfirm(mRefer, mRefid, mBfrom, discount);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 添加返回键值监听事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends an analytics event built from the user info map with two keys removed and one
            // added. It then returns the superclass result, so the back key still behaves as
            // normal.
            HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(this);
            hashMapForUM.remove("AAB");
            hashMapForUM.remove("AAH");
            hashMapForUM.put("DBB", "1"); // 1 返回
            MobclickAgent.onEvent(this, AnalyticsEvent.EVENT_ID_ORDER_CONFIRM_CLICK, hashMapForUM);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Password prompt for balance or card payment. It reads accountInfo, so it must only be shown
     * after the type 3 account response has arrived.
     */
    class PayDialog extends Dialog {

        public PayDialog(Context context) {
            super(context);
        }

        public PayDialog(Context context, int theme) {

            super(context, theme);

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
            // The amount shown here is the account balance, taken from accountInfo.balance.
            ckView.setText("¥ " + accountInfo.balance);
            confirmbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String password = passwordEditText.getText().toString().trim();

                    // An empty entry shows a toast and keeps the dialog open; the dialog closes
                    // when the CHECKPW response arrives.
                    if (StringUtils.isEmpty(password)) {
                        showShortToast("请输入密码");
                    } else {
                        // Inner spaces are removed after trimming, so "12 34" is sent as "1234".
                        password = password.replace(" ", "");
                        checkPw(password);

                    }
                }

            });
            close_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }
}
