/*
 * Hosts a WebView that opens the URL from the "urlStr" extra. For the app's own hosts,
 * addCookie2Url first appends the session key, market and device id query parameters and copies
 * stored cookies into the WebView cookie manager. Link clicks go through shouldOverrideUrlLoading:
 * .apk links are handed to an external viewer, recognised custom-scheme links are swallowed, and
 * the rest are rewritten by addCookie2Url and loaded. After each page finishes, its body HTML is
 * sent to the "Methods" JavaScript bridge. If the HTML holds a six-digit code after a fixed label,
 * the activity returns that code as the "verifier" extra with RESULT_CODE and finishes. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy shows the message
 * carried by share-result broadcasts.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.szy.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.domain.BaseResult;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.ShareUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Name of the intent extra holding the URL to open; onCreate loads nothing when it is absent.
     */
    public static final String KEY_URL_STR = "urlStr";
    // 同步到WebView的Cookie
    private static List<Cookie> mCookies = null;
    private WebView webView = null;
    /**
     * 内部链接
     */
    public static final int TYPE_ID_INNER_LINK = 1000;
    public static final int TYPE_ID_USER_DETAIL = 1002;
    public static final int TYPE_ID_LINK = 1003;// 网页
    public static final int TYPE_ID_MALL = 1004;// 商城链接
    public static final int TYPE_ID_SHARE = 1005;// 分享
    public static final int TYPE_ID_BANG = 1006; // 帮
    public static final int TYPE_ID_TOPIC_DETAIL = 1001;// 帖子
    private static final int TYPE_ID_YOUHUI = 1008; // 优惠活动
    public static final int TYPE_ID_TRYOUT = 1009; // 试用活动
    private static final int TYPE_ID_SHOPPINGCAR = 7; // 购物车列表
    private static final int LOTUS_GOTO_ORDER_CONFIRM = 4000;//去下单
    /**
     * Result code set together with the "verifier" extra when a code is found in the page.
     */
    public static final int RESULT_CODE = 1;
    private TextView title_name;
    private TextView close_tv;
    private ImageView back_iv;
    private ImageView opermore_iv;
    private ImageView share_btn;
    private RelativeLayout title_rl;
    private String share_id;
    private WxShareReceiver mReceiver;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmall_webview);
        // Registered here and unregistered in onDestroy, so the receiver only lives as long as
        // this activity.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.lmall.shareToWeiXinSuccess");
        mReceiver = new WxShareReceiver();
        registerReceiver(mReceiver, mFilter);
        title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        close_tv = (TextView) findViewById(R.id.close_tv);
        close_tv.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        opermore_iv = (ImageView) findViewById(R.id.opermore_iv);
        opermore_iv.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        CookieStore mCookieStore = null;
        if (false) {
            mCookies = mCookieStore.getCookies();
        }
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            String title = intent.getStringExtra("title");
            // A title longer than 8 characters is cut to its first 8 plus "...", so a 10-character
            // title shows as 8 characters and an ellipsis.
            if(!TextUtils.isEmpty(title) && title.length() > 8){
                title = title.substring(0, 8)+"...";
            }
            title_name.setText(title);
        }
        if (!intent.equals(null)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(KEY_URL_STR)) {
                String url = bundle.getString(KEY_URL_STR);
                final WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webView.requestFocus();
                url = addCookie2Url(this, url);
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                }
                // A URL rejected by Tools.urlCheck is never loaded, and the page stays blank.
                if (Tools.urlCheck(url)) {
                    webView.loadUrl(url);
                }
            }
        }

        // 页面通过JavaScript回调Java代码
        webView.addJavascriptInterface(new JavaScriptInterface(), "Methods");

        WebViewClient wc = new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never navigates by itself. Accepted URLs
                // are loaded by the explicit view.loadUrl below, and URLs rejected by
                // Tools.urlCheck are dropped.
                boolean b = true;
                boolean isExceptionFree = Tools.urlCheck(url);
                if (isExceptionFree) {
                    // Links ending in "apk" are given to the system as an ACTION_VIEW intent
                    // instead of being loaded in the page.
                    if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (processCustomUrl(WebViewActivity.this, url,
                            null, false)) {
                        return true;
                    } else {
                        url = addCookie2Url(WebViewActivity.this, url);
                    }
                    view.loadUrl(url);
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "WebView onPageFinished...");
                // Wraps the body's innerHTML in a string literal between "<head>" and "</head>"
                // and passes it to the bridge, which scans it for the verifier code.
                view.loadUrl("javascript:window.Methods.getHTML('"
                        + "<head>"
                        + "'+document.getElementsByTagName('body')[0].innerHTML+'"
                        + "</head>"
                        + "');");
                super.onPageFinished(view, url);
            }

        };
        webView.setWebViewClient(wc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 微信分享结果的接收器
     */
    private class WxShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lmall.shareToWeiXinSuccess")) {
                BaseResult result = (BaseResult) intent.getSerializableExtra("result");
                // A broadcast without a result or without a message shows nothing.
                if (result != null && result.msg != null) {
                    ShareUtil.InfoDialog dialog = new ShareUtil.InfoDialog(WebViewActivity.this, result.msg);
                    dialog.show();
                }
            }
        }

    }

    /**
     * 给webview添加cookie
     *
     * @param context
     * @param url
     */
    private static void synCookies(Context context, String url) {
        // Does nothing until addCookie2Url has filled mCookies. Each cookie is written as
        // "name=value; ", so cookies a=1 and b=2 give "a=1; b=2; ". Session cookies are removed
        // before that string is set for the URL.
        if (null != mCookies) {
            StringBuffer sb = new StringBuffer();
            for (Cookie cookie : mCookies) {
                String name = cookie.getName();
                String value = cookie.getValue();
                cookie.getDomain();

                sb.append(name + '=' + value + ';' + ' ');
            }
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, sb.toString());
            CookieSyncManager.getInstance().sync();
        }
    }

    /** Also sends the page to the server setting (Define.toServer), as every request of the app. */
    public static String addCookie2Url(Activity activity, String urlInfo) {
        // Null URLs and URLs off the own hosts get no parameters and no cookie sync; they only
        // pass through Define.toServer.
        if (urlInfo == null || !isOwnHost(urlInfo))
            return Define.toServer(urlInfo);
        String cookis = "";
        // Cookies are read from Tools.getCookie once and kept in the static mCookies for all later
        // calls and activity instances.
        if (mCookies == null) {
            CookieStore mCookieStore = Tools.getCookie(activity);
            if (null != mCookieStore) {
                mCookies = mCookieStore.getCookies();
            }
        }
        if (mCookies != null) {
            for (Cookie cookie : mCookies) {
                String name = cookie.getName();
                // If several cookies are named t_skey, the last one wins; with none, cookis stays
                // empty.
                if ("t_skey".equals(name)) {
                    cookis = "t_skey=" + cookie.getValue();
                }
            }
        }
        if (!urlInfo.contains("t_skey")) {
            if (!urlInfo.contains("?")) {
                urlInfo += "?" + cookis;
            }
            if (urlInfo.contains("?") && urlInfo.contains("=")
                    && !urlInfo.contains("t_skey")) {
                urlInfo += "&" + cookis;
            }
        }

        // Checked against the exact "market=value" pair, so a URL that carries a different market
        // value still gets this one appended.
        String marketStr = "market=" + Define.getMarket();
        if (!urlInfo.contains(marketStr)) {
            if (!urlInfo.contains("?")) {
                urlInfo += "?" + marketStr;
            }
            if (urlInfo.contains("?") && urlInfo.contains("=")) {
                urlInfo += "&" + marketStr;
            }
        }
        // Same appending rule as the market pair, using the device id returned by Tools.getIMEI.
        String deviceIdStr = "device_id=" + Tools.getIMEI(activity);
        if (!urlInfo.contains(deviceIdStr)) {
            if (!urlInfo.contains("?")) {
                urlInfo += "?" + deviceIdStr;
            }
            if (urlInfo.contains("?") && urlInfo.contains("=")) {
                urlInfo += "&" + deviceIdStr;
            }
        }

        // Cookies are synced for the URL with its appended parameters, before Define.toServer
        // rewrites it.
        synCookies(activity, urlInfo);
        return Define.toServer(urlInfo);
    }

    private static boolean isOwnHost(String url) {
        // A scheme is added to scheme-less input so Uri.parse can find a host; for example,
        // "m.lmbang.com/x" yields the host "m.lmbang.com".
        String s = url.trim();
        if (!s.contains("://")) {
            s = "http://" + s;
        }
        String host = Uri.parse(s).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String[] domains = {"lmbang.com", "lamall.com", "lamabang.com", "lamaqun.com"};
        for (String domain : domains) {
            // The leading dot means "m.lmbang.com" matches lmbang.com, while "xlmbang.com" does
            // not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean processCustomUrl(final Activity activity,
                                           final String url, String refer, boolean isFromSign) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("jufanclub://") &&
                    url.contains("goToOCPage")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFullScreen(String url) {
        // A missing parameter yields "", so only a value that is exactly "1" after trimming counts
        // as full screen.
        String ret = getParameter(url, "isfullscreen").trim();
        return "1".equals(ret);// "0":false; "1":true
    }

    private static int getParameterAsInt(String url, String name) {
        // Returns -1 when the parameter is missing, empty or not an integer; for example, "abc"
        // prints a stack trace and gives -1.
        int retint = -1;
        String ret = getParameter(url, name);
        if (!TextUtils.isEmpty(ret)) {
            try {
                retint = Integer.parseInt(ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retint;
    }

    private long getParameterAsLong(String url, String name) {
        // Same rule as getParameterAsInt, but parses a long.
        long retint = -1;
        String ret = getParameter(url, name);
        if (!TextUtils.isEmpty(ret)) {
            try {
                retint = Long.parseLong(ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retint;
    }

    public static String getParameter(String url, String name) {
        String retstr = "";
        try {
            // Parses the query with UTF-8 decoding. A malformed URL is caught and yields "". The
            // first non-empty value wins, so "?a=&a=5" gives "5" for "a".
            List<NameValuePair> params = URLEncodedUtils.parse(
                    new URI(url), "utf-8");
            if (name != null && params != null) {
                // 取第一个同名且值非空的参数
                for (NameValuePair param : params) {
                    String value = param.getValue();
                    String paramName = param.getName();
                    if (name.equals(paramName) && !TextUtils.isEmpty(value)) {
                        retstr = value;
                        break;
                    }
                }
            }
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retstr;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are paired per lifecycle step: MobclickAgent with onResume/onPause,
        // and CmccDataStatistics with onResume/onStop.
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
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
    protected void initViews() {
    }

    private static void showShare(Activity context, String id) {//帮活动的分享
        // The activity becomes ShareTask's objs[0] and the id its objs[1]; the id passed to
        // execute is the request id.
        new ShareTask(context, id).execute(id);
    }

    @Override
    public void onClick(View v) {
        // Back walks the WebView history first and only finishes the activity on the first page;
        // the more button reloads the page.
        if (v == back_iv) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v == close_tv) {
            finish();
        } else if (v == opermore_iv) {
            webView.reload();
        } else {
            super.onClick(v);
        }

    }

    public class JavaScriptInterface {
        private static final String TAG = "MainActivity";

        public JavaScriptInterface() {
        }

        @JavascriptInterface
        public void getHTML(String html) {
            String verifier = getVerifier(html);
            if (!TextUtil.isEmpty(verifier)) {
                Log.i("MainActivity", "verifier received");
                Intent intent = new Intent();
                intent.putExtra("verifier", verifier);
                WebViewActivity.this.setResult(RESULT_CODE, intent);
                WebViewActivity.this.finish();
            }
        }

        public String getVerifier(String str) {
            String ret = "";
            // Matches a four-character label followed by exactly six digits. substring(4) drops
            // the label, so label+"123456" returns "123456". Only the first match is used, and no
            // match returns "".
            String regEx = "授权码：[0-9]{6}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            boolean result = m.find();
            if (result) {
                ret = m.group(0).substring(4);
            }
            return ret;
        }
    }

}
