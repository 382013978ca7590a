package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;
import com.lanravo.mallLib.utils.AnalyticsEvent;

import java.util.HashMap;

/**
 * 专门打开签到页面的
 */
public class SignInWebActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_FROM_ACTIVITY = "from_activity";
    private WebView webView;
    private ProgressBar mProgressBar;
    private String jump_url, brand_name, type;
    private TextView titleNameTV;
    private ImageView backIV, webpage_back_iv, webpage_forward_iv, webpage_refresh_iv;
    private TextView close_tv;
    private ImageView opermore_iv;
    private TextView cancel_web_tv;
    private RelativeLayout bottom_cancel;
    private RelativeLayout bottom_rl;
    private boolean isFromMore = false;

    public static void goSignInWebActivity(Activity context) {
        if (context != null) {
            Intent i = new Intent(context, SignInWebActivity.class);
            i.putExtra(EXTRA_FROM_ACTIVITY, context.getClass().getSimpleName());
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_web_view);

        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra(EXTRA_FROM_ACTIVITY);
            isFromMore = MallMineActivity.class.getSimpleName().equals(from);
        }

        getViewId();
    }

    protected void onResume() {
        super.onResume();
        if ("lamall".equals("lamall")) {
            Tools.collectMamaMallPageStringData(this, "sigh_page|SignInWebActivity");
            Tools.collectMamaMallAdStringData(this, "banner|0|null|0|null");
        }
    }

    public void getViewId() {
        webView = (WebView) findViewById(R.id.details_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        webView.setWebChromeClient(new ChromeClient());
        webView.clearCache(true);
        mProgressBar = (ProgressBar) findViewById(R.id.details_progressbar);

        try {
            Logcat.v("Login.getCookie(getApplicationContext())" + Login.getCookie(getApplicationContext()));
            String t_skey = "";
            for (int i = 0; i < Login.getCookie(getApplicationContext()).getCookies().size(); i++) {
                String cookie_name = Login.getCookie(getApplicationContext()).getCookies().get(i).getName();
                if ("t_skey".equals(cookie_name)) {
                    t_skey = Login.getCookie(getApplicationContext()).getCookies().get(i).getValue();
                }
            }
            long timestamp = System.currentTimeMillis();
            String timestampStr = timestamp + "";
            String uuid = Tools.getIMEI(SignInWebActivity.this);
            String url = Define.checkin_key + t_skey + "&client_flag=" + "lamall" + "&os=android" + "&client_ver=" + Tools
                    .getAppVersionName(SignInWebActivity.this) + "&device_id=" + uuid + "&b=" + "1";
            url = WebViewActivity.addCookie2Url(this, url);
            Tools.urlCheck(url);
            webView.loadUrl(url);
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (Tools.urlCheck(url)) {
                        if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            if (WebViewActivity.processCustomUrl(SignInWebActivity.this, url, "adcheckin", true)) {
                                if ("lamall".equals("lamall")) {
                                    Tools.collectMamaMallAdStringData(SignInWebActivity.this, "banner|0|null|0|" + url);
                                }
                                return true;
                            }
                            url = WebViewActivity.addCookie2Url(SignInWebActivity.this, url);
                            view.loadUrl(url);
                            if ("lamall".equals("lamall")) {
                                Tools.collectMamaMallButtonStringData(SignInWebActivity.this, "sigh_page", "null", "winner");
                            }
                        }
                        return true;
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    String htmlTitle = view.getTitle();
                    if (!TextUtils.isEmpty(htmlTitle)) {
                        if (!TextUtils.isEmpty(htmlTitle) && htmlTitle.length() > 8) {
                            htmlTitle = htmlTitle.substring(0, 8) + "...";
                        }
                        titleNameTV.setText(htmlTitle);
                    }
                    super.onPageFinished(view, url);
                }
            };
            webView.setWebViewClient(webViewClient);

        } catch (Exception e) {
            e.printStackTrace();
        }

        backIV = (ImageView) findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);
        webpage_back_iv = (ImageView) findViewById(R.id.webpage_back_iv);
        webpage_back_iv.setOnClickListener(this);
        webpage_forward_iv = (ImageView) findViewById(R.id.webpage_forward_iv);
        webpage_forward_iv.setOnClickListener(this);
        webpage_refresh_iv = (ImageView) findViewById(R.id.webpage_refresh_iv);
        webpage_refresh_iv.setOnClickListener(this);

        titleNameTV = (TextView) findViewById(R.id.title_name);
        titleNameTV.setTextColor(getResources().getColor(R.color.lmall_midBlack));
        close_tv = (TextView) findViewById(R.id.close_tv);
        close_tv.setOnClickListener(this);
        opermore_iv = (ImageView) findViewById(R.id.opermore_iv);
        opermore_iv.setOnClickListener(this);
        cancel_web_tv = (TextView) findViewById(R.id.cancel_web_tv);
        cancel_web_tv.setOnClickListener(this);
        bottom_cancel = (RelativeLayout) findViewById(R.id.bottom_cancel);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);

    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            Log.e("tag", "on Show Custom View >>>>>webView");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            if (newProgress == mProgressBar.getMax()) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public class JavaScriptinterface {

        private Activity mContext;

        public JavaScriptinterface(Activity context) {
            mContext = context;
        }

        // 可被JS调用的方法
        public void jump(String url) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("微信".equals(type)) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    return false;
                }
            }
            return true;
        } else {// 取其他值。
            HashMap<String, String> params = Login.getUserInfoForUM(this);
            params.remove("BAC");
            params.put("BAD", "3");
            MobclickAgent.onEvent(this, AnalyticsEvent.EVENT_ID_SIGN_IN, params);
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIV) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else
                finish();
        } else if (v == webpage_back_iv) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else
                finish();
        } else if (v == webpage_forward_iv) {
            if (webView.canGoForward()) {
                webView.goForward();
            } else {
                Toast.makeText(this, "最后一页了！", Toast.LENGTH_SHORT).show();
            }
        } else if (v == webpage_refresh_iv) {
            webView.reload();
        } else if (v == close_tv) {
            finish();
        } else if (v == opermore_iv) {
            webView.reload();
        } else if (v == cancel_web_tv) {
            bottom_rl.setVisibility(View.GONE);
            bottom_cancel.setVisibility(View.GONE);
        } else
            super.onClick(v);
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        unbindDrawables(findViewById(R.id.rl));
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
        }
    }

}
