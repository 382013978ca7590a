/*
 * Sends a WeChat pay request built from a JSON order string and reports the outcome, which arrives
 * later as a broadcast, to a listener. The constructor registers the receiver, so every instance
 * must end with a call to unregisterPayReceiver. pay parses the JSON into a PayReq and sends it. A
 * broadcast with the WXPayAction action and a type extra of ok, cancel or failed then calls the
 * matching listener method. isWXPay is true from pay until a broadcast arrives or the receiver is
 * unregistered.
 */
package com.garvotec.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
    private IWXAPI api;

    private PayListener payListener;

    private BroadcastReceiver wxPayReceiver;

    private Context context;

    /**
     * A public flag that callers can read: it is set by pay and cleared by any broadcast that
     * reaches the receiver.
     */
    public boolean isWXPay;

    public WXPay(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, Constant.getWXPay_App_ID(), true);
        api.registerApp(Constant.getWXPay_App_ID());
        wxPayReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is cleared before the action check, so any delivered broadcast ends the
                // pending state, even one whose type matches none of the three values.
                isWXPay = false;
                String action = intent.getAction();
                if ("android.intent.action.WXPayAction".equals(action)) {
                    String type = intent.getStringExtra("type");
                    if ("ok".equals(type)) {
                        if (payListener != null) {
                            payListener.onSuccess();
                        }
                    } else if ("cancel".equals(type)) {
                        if (payListener != null) {
                            payListener.onCanceled();
                        }
                    } else if ("failed".equals(type)) {
                        if (payListener != null) {
                            payListener.onFailed();
                        }
                    }
                }
            }
        };
        IntentFilter wxpayIntent = new IntentFilter("android.intent.action.WXPayAction");
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wxPayReceiver, wxpayIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wxPayReceiver, wxpayIntent);
        }
    }

    public void pay(String orderInfo) {
        isWXPay = true;
        PayReq req = new PayReq();
        req.appId = Constant.getWXPay_App_ID();
        String payment_wx = orderInfo;
        try {
            // optString returns an empty string for a missing key, so an object that lacks fields
            // still produces a request; only text that does not parse as a JSON object reaches the
            // catch.
            JSONObject jsonObject = new JSONObject(payment_wx);
            req.nonceStr = jsonObject.optString("noncestr");
            req.partnerId = jsonObject.optString("partnerid");
            req.prepayId = jsonObject.optString("prepayid");
            req.timeStamp = jsonObject.optString("timestamp");
            req.sign = jsonObject.optString("sign");
            req.packageValue = jsonObject.optString("package");
            // sendReq only hands the request over to WeChat; the result comes back through the
            // receiver, not from this call.
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is reported at once through onFailed, and isWXPay stays true.
            if (payListener != null) {
                payListener.onFailed();
            }
        }
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void unregisterPayReceiver() {
        if (wxPayReceiver != null) {
            // Call this once per instance: the receiver reference is kept, and unregistering a
            // receiver that is no longer registered throws IllegalArgumentException.
            context.unregisterReceiver(wxPayReceiver);
        }
        isWXPay = false;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public interface PayListener {
        void onSuccess();

        void onFailed();

        void onCanceled();
    }
}
