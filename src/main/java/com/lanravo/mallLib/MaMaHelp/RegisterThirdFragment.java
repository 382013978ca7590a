/*
 * Runs the last step of a three-step phone registration. It reads a password, checks its length,
 * and submits it with the phone number and code received in onEnter. The request runs on a
 * background pool, and its outcome comes back through mHandler on the handler's looper. onEnter
 * must run before the register button is tapped, and onCreateView must run before any reply
 * arrives, because initViews sets the context that the handler uses for preferences and toasts.
 * When the server returns code "0", the handler saves auto-login preferences and broadcasts a
 * package-scoped registration intent.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * Description:三步注册，第三步，设置密码
 */
public class RegisterThirdFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * These are values for Message.what. REGISTER_SUCCESS only means the network call returned a
     * non-null array; whether registration worked is decided by the status code in result[0].
     */
    private static final int REGISTER_SUCCESS = 1;// 注册成功
    private static final int REGISTER_FAILURE = 2;// 注册失败

    /**
     * Set to the host activity in initViews; the handler uses it for preferences and toasts.
     */
    private Context context;
    private View mContentView;
    private EditText input_password;
    /**
     * Holds the last submitted password with spaces removed; it is later put into the broadcast
     * extras.
     */
    private String mobilePhonePwd;
    /**
     * Both are filled only by onEnter; if it has not run, registerMobile receives nulls.
     */
    private String mPhone, mCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null root, so the XML root's layout params are not
        // resolved against the container.
        mContentView = inflater.inflate(R.layout.lmall_register_third, null);
        initViews();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tools.collectMamaMallPageStringData(getActivity(),
                "password|RegisterThirdFragment");

    }

    @Override
    public void onDestroy() {
        // shutdown rejects new tasks but does not interrupt one already running, so a pending
        // registration can still post to mHandler.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onEnter(Object data) {
        // Expects a String[] of at least {phone, code}; any other shape throws a
        // ClassCastException or an ArrayIndexOutOfBoundsException.
        String[] dataArr = (String[]) data;
        mPhone = dataArr[0];
        mCode = dataArr[1];
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login_register) {
            // Every space is stripped before validation, so "ab c 123" becomes "abc123", which at
            // 6 characters passes the minimum.
            String password = input_password.getText().toString()
                    .replace(" ", "");
            mobilePhonePwd = password;
            Tools.hideInputBoard(getActivity());

            // The accepted length range is 6 to 32 inclusive: 5 characters gets the too-short
            // toast and 33 the too-long one.
            if (StringUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
                return;
            } else if (password.length() < 6) {
                Toast.makeText(getActivity(), "密码太短了", Toast.LENGTH_LONG).show();
                return;
            } else if (password.length() > 32) {
                Toast.makeText(getActivity(), "密码太长了", Toast.LENGTH_LONG).show();
                return;
            } else {
                // The loading dialog opened here is cancelled at the start of handleMessage,
                // whatever the outcome.
                LoadingDialog.showDialog(getActivity(), "注册中");
                registerMobile(mPhone, password, mCode);
            }
        } else if (v.getId() == R.id.back_iv) {
            new BackDialog(getActivity()).show();
        }
    }

    /**
     * One pool of five threads serves every registerMobile call made by this fragment instance.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);// 定义一个容量为5的线程池

    private void registerMobile(final String mobile, final String password,
            final String code) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread; a null result is routed as
                // REGISTER_FAILURE.
                String[] result = MallNetManager.registerMobile(
                        getActivity(), mobile, password, code);
                Message message = new Message();
                if (result != null) {
                    message.obj = result;
                    message.what = REGISTER_SUCCESS;
                } else {
                    message.what = REGISTER_FAILURE;
                }
                mHandler.sendMessage(message);

            }
        });

    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage does its UI work there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.cancelDialog();
            if (msg.what == REGISTER_SUCCESS) {
                String[] result = (String[]) msg.obj;
                if (result != null) {
                    // result[0] holds the status code and result[1] the message that is shown to
                    // the user.
                    String ret = result[0];
                    String mesg = result[1];
                    if ("0".equals(ret)) {
                        // On code "0", auto-login is enabled with loginType 1 and the phone as
                        // userName, and any saved "password" entry is removed; commit writes
                        // synchronously.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isNeedAutoLogin", true);
                        editor.putInt("loginType", 1);
                        editor.putString("userName", mPhone);
                        editor.remove("password");
                        editor.commit();
                        Toast.makeText(context, mesg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // setPackage limits delivery to receivers in this app's package; the
                        // password travels in the intent extras.
                        intent.setAction("com.lanravo.MaMaMall.registered");
                        intent.setPackage(getActivity().getPackageName());
                        intent.putExtra("userName", mPhone);
                        intent.putExtra("password", mobilePhonePwd);
                        getActivity().sendBroadcast(intent);
                    } else if ("-2".equals(ret)) {
                        Toast.makeText(context, mesg, Toast.LENGTH_LONG)
                                .show();
                    } else if ("-1".equals(ret)) {
                        Toast.makeText(context, mesg, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else if (msg.what == REGISTER_FAILURE) {
                Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 
     * title:initViews. description:初始化控件
     */
    private void initViews() {
        // This must be set here, before any registration reply can reach mHandler.
        context = getActivity();
        mContentView.findViewById(R.id.back_iv).setOnClickListener(this);
        input_password = (EditText) mContentView
                .findViewById(R.id.input_password);
        input_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Places the cursor after any existing text.
        input_password.setSelection(input_password.getText().toString()
                .length());
        mContentView.findViewById(R.id.btn_login_register).setOnClickListener(
                this);

    }

    /**
     * A non-cancelable confirmation dialog. Confirm clears the password and calls doReturnBack,
     * which requires the host activity to be a StepFragmentActivity; cancel only dismisses.
     */
    private class BackDialog extends Dialog {

        public BackDialog(Context context) {
            super(context, R.style.loading_dialog);
            setCancelable(false);
            setContentView(R.layout.lmall_has_regster_layout);
            TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
            TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
            TextView content_text = (TextView) findViewById(R.id.content_text);
            content_text.setText("只差这一步，确定放弃?");
            confirm_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 返回,清空密码
                    input_password.setText("");
                    ((StepFragmentActivity) getActivity()).doReturnBack();
                    dismiss();
                }
            });

            cancel_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
}
