/*
 * Builds the 我的 tab as a fixed table of entries, each view id mapped to the activity it opens.
 * onResume either resets the header for a logged-out user, or shows the saved nickname and asks
 * /User/getUserInfo in the background. onSuccess then refreshes the nickname, avatar and balance.
 * onClick looks up the tapped id, sends logged-out users to Login except for settings, and passes
 * the cached balance to the money list. The back key needs two presses within three seconds to
 * exit.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.CustomerServiceActivity;
import com.garvotec.MyMembershipCardListActivity;
import com.garvotec.MyMoneyListActivity;
import com.garvotec.OrangeCardListActivity;
import com.garvotec.R;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.WoDe_First_Page;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的: the fifth main tab. Shows the user's avatar and nickname and opens the personal screens;
 * a logged-out user is sent to Login instead (settings excepted).
 */
public class MallMineActivity extends BaseActivity implements LmbRequestCallBack {

	private static final int GET_USER_INFO = 1;

	/**
	 * Parallel to ENTRY_CLASSES: the id at index i opens the class at the same index, so both
	 * arrays must keep the same length and order.
	 */
	private static final int[] ENTRY_IDS = { R.id.mine_head_layout, R.id.mine_order_tv, R.id.mine_refund_tv,
			R.id.mine_coupon_tv, R.id.mine_address_tv, R.id.mine_collect_tv, R.id.mine_like_tv, R.id.mine_topic_tv,
			R.id.mine_active_tv, R.id.mine_balance_tv, R.id.mine_card_tv, R.id.mine_orange_card_tv, R.id.mine_gold_tv,
			R.id.mine_service_tv, R.id.mine_settings_tv, R.id.mine_msg_tv };
	private static final Class<?>[] ENTRY_CLASSES = { WoDe_First_Page.class, MallOrderList.class,
			CustomerServiceActivity.class, MallCouponActivity.class, MallAddressManager.class, MycollectActivity.class,
			MyLikeActivity.class, MyTopicActivity.class, MyActiveActivity.class, MyMoneyListActivity.class,
			MyMembershipCardListActivity.class, OrangeCardListActivity.class, GoldMyActivity.class,
			MallDialActivity.class, GenericActivity.class, NoticeMsgActivity.class };

	private ImageView headImageView;
	private TextView nickTextView;
	/**
	 * The last user_money from getUserInfo. It is null while logged out or before the reply
	 * arrives, and the money list then opens without it.
	 */
	private String balance;
	/**
	 * Time of the previous back press in milliseconds. It is zero at start, so the first press
	 * only shows the toast.
	 */
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_mine);
		initTitle(getString(R.string.mall_main_tab_mine_text));
		initViews();
	}

	@Override
	protected void initViews() {
		headImageView = (ImageView) findViewById(R.id.mine_head_iv);
		nickTextView = (TextView) findViewById(R.id.mine_nick_tv);
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNoLogin(this)) {
			nickTextView.setText(R.string.please_login);
			headImageView.setImageResource(R.drawable.default_user_head);
			// Forgets the old balance, so a later login doesn't pass a stale value to the money
			// list.
			balance = null;
		} else {
			nickTextView.setText(Login.getNickname(this));
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			Tools.putToken(hashmap, this);
			// Runs on the shared executorService; the reply comes back through this activity's
			// onSuccess or onFault.
			executorService.execute(new LmbRequestRunabel(this, GET_USER_INFO, Define.host + "/User/getUserInfo", 0,
					hashmap, this));
		}
	}

	@Override
	public void onClick(View v) {
		int i = 0;
		// Linear search for the tapped id. If the id isn't in ENTRY_IDS, i ends at the length and
		// the click is ignored. For example, tapping mine_coupon_tv stops at i = 3 and opens
		// MallCouponActivity.
		while (i < ENTRY_IDS.length && ENTRY_IDS[i] != v.getId()) {
			i++;
		}
		if (i == ENTRY_IDS.length) {
			return;
		}
		Class<?> target = ENTRY_CLASSES[i];
		// Settings (GenericActivity) is the only entry that opens without login.
		if (target != GenericActivity.class && isNoLogin(this)) {
			startActivity(new Intent(this, Login.class));
			return;
		}
		Intent intent = new Intent(this, target);
		if (target == MyMoneyListActivity.class && balance != null) {
			intent.putExtra("balance", balance);
		} else if (target == GenericActivity.class) {
			Action action = new Action();
			// Settings reuse GenericActivity with an AboutMore action and the settings string as
			// title.
			action.type = "AboutMore";
			intent.putExtra(GenericActivity.EXTRA_ACTION, action);
			intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, getString(R.string.settings));
		}
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Like the other tabs: a second press within three seconds leaves the app.
		long curTime = System.currentTimeMillis();
		// For example, presses at 10000 ms and 12500 ms differ by 2500, which is under 3000, so
		// the second press exits. A gap of 3000 or more just shows the toast again and restarts
		// the window.
		if (curTime - lastBackTime < 3000) {
			exit(this);
		} else {
			showShortToast("再按一次退出");
			lastBackTime = curTime;
		}
	}

	@Override
	public void onStart(int type) {
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		try {
			// Only a data object updates the screen. The nickname is also saved through Login, so
			// the next onResume shows it before the request returns. A parse error is printed and
			// leaves the view as it was.
			JSONObject data = new JSONObject(result).optJSONObject("data");
			if (data != null) {
				Login.setNickname(this, data.optString("nick_name"));
				nickTextView.setText(data.optString("nick_name"));
				balance = data.optString("user_money");
				imageLoader.displayImage(data.optString("photo"), headImageView, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
	}
}
