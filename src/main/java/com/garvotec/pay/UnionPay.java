/*
 * Starts the UnionPay payment plugin with server-issued order data and turns the result the host
 * activity receives into success, failure or cancel callbacks. The host must forward its
 * onActivityResult here, and the listener should be set before pay is called.
 */
package com.garvotec.pay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPay {

    private Activity context;

    private PayListener payListener;

    public UnionPay(Activity context) {
        this.context = context;
    }

    public void pay(String orderInfo) {
        // orderInfo is passed through unchanged as the transaction data; the outcome comes back
        // later to the activity's onActivityResult.
        UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, orderInfo, "00");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so only the pay_result extra decides the
        // outcome; it is compared ignoring case, and any other value, like a missing extra, calls
        // no listener.
        String payResult = data == null ? null : data.getStringExtra("pay_result");
        if (payResult == null) {
            return;
        }
        // 处理银联手机支付控件返回的支付结果
        if (payResult.equalsIgnoreCase("success")) {
            if (payListener != null) {
                payListener.onSuccess();
            }
        } else if (payResult.equalsIgnoreCase("fail")) {
            if (payListener != null) {
                payListener.onFailed();
            }
        } else if (payResult.equalsIgnoreCase("cancel")) {
            if (payListener != null) {
                payListener.onCanceled();
            }
        }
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
