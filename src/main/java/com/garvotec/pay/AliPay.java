/*
 * Wraps an Alipay PayTask. pay() runs the blocking call on a new thread, pulls resultStatus out of
 * the raw result string, and posts the outcome through handler, where the listener is told if one
 * is set. setPayListener may be called before or after pay(), because the listener is read only
 * when the result is posted.
 */
package com.garvotec.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AliPay {

    private Activity context;

    private PayListener payListener;

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread pay runs
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AliPay(Activity context) {
        this.context = context;
    }

    /** Runs the pay task off the main thread; "9000" in resultStatus means paid, anything else failed. */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String resultStatus = getValue(new PayTask(context).pay(orderInfo), "resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener == null) {
                            return;
                        }
                        if (TextUtils.equals(resultStatus, "9000")) {
                            payListener.onSuccess();
                        } else {
                            payListener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Splits the raw result on ";" and returns what lies between "key={" and the last "}" of the
     * matching part, so resultStatus={9000};memo={} gives 9000. Null input or no match returns
     * null, which pay treats as a failure.
     */
    private static String getValue(String rawResult, String key) {
        String prefix = key + "={";
        if (rawResult != null) {
            for (String param : rawResult.split(";")) {
                if (param.startsWith(prefix)) {
                    return param.substring(prefix.length(), param.lastIndexOf("}"));
                }
            }
        }
        return null;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public interface PayListener {
        void onSuccess();

        void onFailed();
    }
}
