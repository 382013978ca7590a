/*
 * Shows a bottom-anchored, full-width sheet of payment choices and reports the tapped choice to a
 * callback instead of paying itself. Rows whose mode key appears in the excluded list are hidden
 * when the dialog is created. Each remaining row passes a mode key and a display label to the
 * listener and then dismisses the sheet. The callback must be registered through OnClickListener
 * before the sheet is shown, because the row handlers call it without a null check.
 */
package com.garvotec.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.garvotec.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;

import java.util.List;

public class ChoicePayWindow extends Dialog {

    /**
     * The three mode keys are compared against entries of the excluded list and handed to the
     * listener; PayWindow uses the same three strings.
     */
    public static final String MODE_WX = "wechat_sdk";

    public static final String MODE_ALIPAY = "alipay_sdk";

    public static final String MODE_UNION = "upmp_sdk";

    private Activity activity;

    private IWXAPI api;

    private List<String> nopayment_type;

    private OnClickListener mListener;

    public ChoicePayWindow(Activity context, List<String> nopayment_type) {
        super(context, R.style.loading_dialog);
        this.activity = context;
        this.nopayment_type = nopayment_type;
        // This WeChat API handle is only used to check, at tap time, whether the WeChat app is
        // installed.
        api = WXAPIFactory.createWXAPI(context, Constant.getWXPay_App_ID(), true);
        api.registerApp(Constant.getWXPay_App_ID());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.lmall_pay_window);

        View llAliPay = findViewById(R.id.llAliPay);
        View llWXPay = findViewById(R.id.llWXPay);
        View llUnionPay = findViewById(R.id.llUnionPay);

        // A null or empty list leaves all three rows visible; unknown entries are ignored, and a
        // duplicate entry just hides the same row again.
        if(nopayment_type != null && nopayment_type.size()!=0) {
            for (String nopay : nopayment_type) {
                if(MODE_ALIPAY.equals(nopay)){
                    llAliPay.setVisibility(View.GONE);
                }
                if(MODE_WX.equals(nopay)){
                    llWXPay.setVisibility(View.GONE);
                }
                if(MODE_UNION.equals(nopay)){
                    llUnionPay.setVisibility(View.GONE);
                }
            }
        }

        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        llAliPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onOk(MODE_ALIPAY,"支付宝");
                ChoicePayWindow.this.dismiss();
            }
        });

        llWXPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without WeChat installed, the row shows a toast and the sheet stays open, so the
                // user can still pick another method.
                if (api.isWXAppInstalled()) {
                    mListener.onOk(MODE_WX,"微信支付");
                    ChoicePayWindow.this.dismiss();
                } else {
                    Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_LONG).show();
                }
            }
        });

        llUnionPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onOk(MODE_UNION, "银联支付");
                ChoicePayWindow.this.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling the listener, so the caller gets no
                // callback when no method is chosen.
                ChoicePayWindow.this.dismiss();
            }
        });
    }

    public interface OnClickListener {
        void onOk(String payType, String payName);
    }

    /**
     * Stores the callback shared by all three payment rows; a later call replaces the earlier one.
     */
    public void OnClickListener(OnClickListener onClickListener) {
        this.mListener = onClickListener;
    }
}
