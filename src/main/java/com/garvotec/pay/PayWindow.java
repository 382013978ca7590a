/*
 * Lets the user pick a payment method for one order, fetches that order's payment data from the
 * server, and then drives the matching SDK wrapper. A tapped row closes the sheet and calls
 * getPayInfo, which shows a loading dialog while MallNetManager loads the data in the background.
 * startPayMode then gives the relevant payload field to AliPay, WXPay or UnionPay. Success opens
 * the order detail screen and finishes the host activity, while failure or cancellation shows a
 * fallback dialog. The host activity must forward onActivityResult for UnionPay results and call
 * onDestory to unregister the WXPay receiver.
 */
package com.garvotec.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.MallOrderDetailActivity;
import com.garvotec.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.view.Utilities;

import java.util.ArrayList;

public class PayWindow extends Dialog {
    private Activity context;
    private WXPay wxPay;

    private static final String MODE_ALI = "alipay_sdk";
    private static final String MODE_WX = "wechat_sdk";
    private static final String MODE_UNION = "upmp_sdk";

    /**
     * Holds the latest pay-info request; each tap builds a new task and overwrites this reference.
     */
    private AsyncWeakTask<String, Void, MallPaymentPay> payInfoTask;

    private String order_sn;
    private UnionPay unionPay;
    private ArrayList<String> nopayment_type;
    private IWXAPI api;
    /**
     * Passed unchanged to the fallback dialog shown when a payment fails or is cancelled.
     */
    private boolean isFirstBuy;

    public PayWindow(Activity context, String order_sn, boolean isFirstBuy, ArrayList<String> nopayment_type) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.order_sn = order_sn;
        this.isFirstBuy=isFirstBuy;
        this.nopayment_type = nopayment_type;
        // This handle is separate from the one inside WXPay; here it only decides, in onCreate,
        // whether the WeChat row is shown.
        api = WXAPIFactory.createWXAPI(context, Constant.getWXPay_App_ID(), true);
        api.registerApp(Constant.getWXPay_App_ID());
        // WXPay registers its broadcast receiver as soon as it is constructed, so the receiver
        // stays registered from here until onDestory runs.
        wxPay = new WXPay(context);
        unionPay = new UnionPay(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        dialogWindow.setWindowAnimations(R.style.pop_dialog);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.lmall_pay_window);

        View llAliPay = findViewById(R.id.llAliPay);
        View llWXPay = findViewById(R.id.llWXPay);
        View llUnionPay = findViewById(R.id.llUnionPay);

        // Entries must be non-null, because equals is called on each entry; a null or empty list
        // hides nothing.
        if(nopayment_type != null && nopayment_type.size()!=0) {
            for (String payType : nopayment_type) {
                if(payType.equals(MODE_ALI)){
                    llAliPay.setVisibility(View.GONE);
                }
                if(payType.equals(MODE_WX)){
                    llWXPay.setVisibility(View.GONE);
                }
                if(payType.equals(MODE_UNION)){
                    llUnionPay.setVisibility(View.GONE);
                }
            }
        }
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        llAliPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row closes this sheet first and then starts the fetch, so the loading
                // dialog takes its place on screen.
                PayWindow.this.dismiss();
                getPayInfo(MODE_ALI,order_sn);
            }
        });

        // A missing WeChat app hides the row outright, even if the excluded list does not name it.
        if (!api.isWXAppInstalled()) {
            llWXPay.setVisibility(View.GONE);
        }

        llWXPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayWindow.this.dismiss();
                getPayInfo(MODE_WX, order_sn);
            }
        });

        llUnionPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayWindow.this.dismiss();
                getPayInfo(MODE_UNION, order_sn);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayWindow.this.dismiss();
            }
        });
    }

    /**
     * Loads payment data for the order off the main thread and passes it to startPayMode unless
     * the user has closed the loading dialog. The context and payment_type given to the task
     * constructor come back in each callback as objs[0] and objs[1].
     */
    private void getPayInfo(final String payment_type, final String order_sn) {
        payInfoTask = new AsyncWeakTask<String, Void, MallPaymentPay>(context,payment_type) {
            Dialog mDialog=null;
            boolean isCanceled=false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                mDialog= LoadingDialog.createLoadingDialog((Context) objs[0],"正在获取支付信息");
                mDialog.show();
                // Closing the loading dialog, for example with back, sets isCanceled, so a late
                // result or error is then dropped and no payment starts.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCanceled=true;
                    }
                });
            }

            @Override
            protected MallPaymentPay doInBackgroundImpl(String... args) throws Exception {
                // The arguments follow the execute call below: args[0] is the payment type and
                // args[1] is the order number.
                return MallNetManager.loadPayInfo(PayWindow.this.context, args[0], args[1]);
            }

            @Override
            protected void onPostExecute(Object[] objs, MallPaymentPay result) {
                super.onPostExecute(objs, result);
                // The mDialog.dismiss() below also fires the dismiss listener, but only after this
                // check has passed, so it does not block the payment.
                if(!isCanceled) {
                    mDialog.dismiss();
                    // A null result closes the loading dialog without any message and without
                    // starting a payment.
                    if (result != null) {
                        Context context = (Context) objs[0];
                        String type = (String) objs[1];
                        startPayMode((Activity) context, type, order_sn, result);
                    }
                }
            }

            @Override
            protected void onException(Object[] objs, Exception exception) {
                super.onException(objs, exception);
                if(!isCanceled) {
                    mDialog.dismiss();
                    // Exceptions from loadPayInfo arrive here instead of onPostExecute and produce
                    // only a short toast.
                    Toast.makeText((Context) objs[0], "获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        payInfoTask.execute(payment_type, order_sn);
    }

    /**
     * Chooses the SDK by mode key and reads a different field of the response for each one:
     * payment_url for alipay_sdk, payment_wx (a JSON string that WXPay parses) for wechat_sdk, and
     * payment_upmp for upmp_sdk. An unknown key does nothing.
     */
    private void startPayMode(final Activity context, String payType, final String order_sn, MallPaymentPay mallPaymentPay) {
        if (MODE_ALI.equals(payType)) {
            // A new AliPay object is built for each payment, whereas WXPay and UnionPay are reused
            // from the constructor and have their listener replaced on every call.
            AliPay aliPay = new AliPay(context);
            aliPay.setPayListener(new AliPay.PayListener() {

                @Override
                public void onSuccess() {
                    // On success the order detail screen opens for the same order_sn, and the host
                    // activity is finished so that back does not return to it.
                    Intent intent = new Intent(context, MallOrderDetailActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    context.startActivity(intent);
                    context.finish();
                }

                @Override
                public void onFailed() {
                    Utilities.showNoPayCarefullyDialog(context, findViewById(R.id.rl), isFirstBuy);
                }
            });
            aliPay.pay(mallPaymentPay.payment_url);
        } else if (MODE_WX.equals(payType)) {
            wxPay.setPayListener(new WXPay.PayListener() {

                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, MallOrderDetailActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    context.startActivity(intent);
                    context.finish();
                }

                @Override
                public void onFailed() {
                    Utilities.showNoPayCarefullyDialog(context, findViewById(R.id.rl), isFirstBuy);
                }

                // A payment cancelled in WeChat is handled the same way as a failed one.
                @Override
                public void onCanceled() {
                    Utilities.showNoPayCarefullyDialog(context, findViewById(R.id.rl), isFirstBuy);
                }
            });
            wxPay.pay(mallPaymentPay.payment_wx);
        } else if (MODE_UNION.equals(payType)) {
            unionPay.setPayListener(new UnionPay.PayListener() {

                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, MallOrderDetailActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    context.startActivity(intent);
                    context.finish();
                }

                @Override
                public void onFailed() {
                    // UnionPay outcomes show a toast before the same fallback dialog that the
                    // other modes use.
                    Toast.makeText(context, "支付失败！", Toast.LENGTH_SHORT).show();
                    Utilities.showNoPayCarefullyDialog(context, findViewById(R.id.rl), isFirstBuy);
                }

                @Override
                public void onCanceled() {
                    Toast.makeText(context, "用户取消了支付", Toast.LENGTH_SHORT).show();
                    Utilities.showNoPayCarefullyDialog(context, findViewById(R.id.rl), isFirstBuy);
                }
            });
            unionPay.pay(mallPaymentPay.payment_upmp);
        }
    }

    /**
     * Must be called from the host activity's onActivityResult, because the UnionPay result is
     * delivered to the activity, not to this dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (unionPay != null) {
            unionPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Must be called during the host activity's teardown to unregister the receiver that WXPay
     * registered in the constructor; call it once per instance.
     */
    public void onDestory() {
        if (wxPay != null) {
            wxPay.unregisterPayReceiver();
        }
    }
}
