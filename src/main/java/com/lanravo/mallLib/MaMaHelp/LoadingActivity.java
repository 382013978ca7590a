package com.lanravo.mallLib.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.garvotec.ADLoadingActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.domain.ADBean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launcher. Shows the splash for a moment, then a logged-out user goes to Login; a logged-in one
 * to the current ad (ADLoadingActivity, when the server has one) or straight to the main tabs.
 */
public class LoadingActivity extends BaseActivity implements LmbRequestCallBack {

	private static final int GET_AD = 1;
	private static final long SPLASH_TIME = 1500;

	private ADBean ad;
	private final Handler handler = new Handler();

	private final Runnable goOn = new Runnable() {
		@Override
		public void run() {
			Intent intent;
			if (isNoLogin(LoadingActivity.this)) {
				intent = new Intent(LoadingActivity.this, Login.class);
			} else if (ad != null) {
				intent = new Intent(LoadingActivity.this, ADLoadingActivity.class);
				intent.putExtra("ad", ad);
			} else {
				intent = new Intent(LoadingActivity.this, MallMainActivity.class);
			}
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_loading);
		// The ad is asked for only when it can be shown; a reply after the splash time is not waited for.
		if (!isNoLogin(this)) {
			executorService.execute(new LmbRequestRunabel(this, GET_AD, Define.host + "/common/ad", 0,
					new LinkedHashMap<String, String>(), this));
		}
		handler.postDelayed(goOn, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(goOn);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onStart(int type) {
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			if (data != null && !TextUtils.isEmpty(data.optString("picture"))) {
				ADBean bean = new ADBean();
				bean.id = data.optString("id");
				bean.type = data.optString("type");
				bean.picture = data.optString("picture");
				ad = bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
	}
}
