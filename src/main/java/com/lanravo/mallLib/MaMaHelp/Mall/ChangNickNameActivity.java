/*
 * Screen for editing the user's nickname. The field is filled from the "nickName` intent extra.
 * Tapping save trims the input and posts it, with the token, on the base class executor. The
 * request reports back through the `LmbRequestCallBack` methods. On a "200" reply the nickname is
 * stored locally, and with any parsed reply the screen returns result code 11 and closes.
 */
package com.lanravo.mallLib.MaMaHelp.Mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangNickNameActivity extends BaseActivity implements View.OnClickListener, LmbRequestCallBack {
    private static final String KEY_TITLE = "title";
    private static final String KEY_TIP = "tip";
    private TextView errorTip;
    private EditText inputEt;
    Button save_btn;
    /**
     * Request id handed to `LmbRequestRunabel` and matched in `onSuccess` to route the reply.
     */
    private final static int DO_GET_USER_MODIFY = 5;
    /**
     * Set by the save button's click handler before `modifyInfo` runs, and read again in
     * `onSuccess` to store the new value.
     */
    String nickname;

    /**
     * Builds the form for the update call, with the insertion order kept by `LinkedHashMap`, and
     * queues it; the reply arrives in `onStart`, `onSuccess` or `onFault`.
     */
    private void modifyInfo() {
        String uriAPI = "https://mall.example/User/updateUserSpecifiedInfo";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        if (!StringUtils.isEmpty(this.nickname)) {
            hashmap.put("nick_name", this.nickname);
        }
        // Adds the login token to the same map, so it is sent along with the nickname.
        Tools.putToken(hashmap,this);

        // Passes `this` as the callback, so the loading dialog and the reply handling below are
        // driven by this request.
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_MODIFY, uriAPI, 1, hashmap, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.lmall_fragment_input_text, null);
        setContentView(view);
        TextView txt_title_text = (TextView) view.findViewById(R.id.txt_title_text);
        txt_title_text.setText("修改昵称");
        inputEt = (EditText) view.findViewById(R.id.inputEt);

        // The extra is read twice; the field is filled only when it is present, otherwise it stays
        // empty.
        if (getIntent().getStringExtra("nickName") != null) {
            String pre = getIntent().getStringExtra("nickName");
            inputEt.setText(pre);
        }

        save_btn = (Button) findViewById(R.id.save_btn);
        save_btn.setVisibility(View.VISIBLE);
        save_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed before the check, so input made of spaces only counts as empty and shows
                // the prompt instead of sending.
                nickname = inputEt.getText().toString().trim();
                if (!StringUtils.isEmpty(nickname)) {
                    modifyInfo();
                } else {
                    showShortToast("请输入昵称!");
                }
            }

        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dims the save button to 0.6 alpha while the field is empty; the button can still be
        // tapped and relies on the empty check in its listener.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    save_btn.setAlpha(1.0f);
                } else {
                    save_btn.setAlpha(0.6f);
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        if (v == save_btn) {
            String editStr = inputEt.getText().toString();
            if (TextUtils.isEmpty(editStr)) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called with the request id when the request begins; the dialog it shows is closed in both
     * `onSuccess` and `onFault`.
     */
    @Override
    public void onStart(int what) {
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int requestType, String requestUrl,
                          Map<String, String> requestParams, String response) {
        // Closed first, so the dialog goes away even when parsing fails below.
        dismissLoading(this);
        try {
            switch (requestType) {
                case DO_GET_USER_MODIFY:
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String ret = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");

                        // The code is compared as a string, ignoring case; any other code shows
                        // the server's `msg` text, with "" + msg giving "" when `msg` is empty.
                        if ("200".equalsIgnoreCase(ret)) {
                            Login.setNickname(this,nickname);
                            Toast.makeText(this, "更新信息成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                        // Result code 11 is set whether or not the update succeeded, so the caller
                        // cannot tell the outcomes apart by code alone.
                        setResult(11);

                        finish();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int requestType, String requestUrl, String exception) {
        // On a failed request only the dialog is closed; the screen stays open so the user can try
        // saving again.
        dismissLoading(ChangNickNameActivity.this);
    }
}
