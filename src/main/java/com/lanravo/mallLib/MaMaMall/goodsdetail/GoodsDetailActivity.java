/*
 * Hosts the goods detail screen. onCreate turns the intent extras into an argument array for a
 * single GoodsDetailContainerFragment and writes the resulting referrer to the default
 * SharedPreferences. Activity results are forwarded to that fragment, and back presses are routed
 * through its nested fragments before the activity closes.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;

public class GoodsDetailActivity extends BaseActivity {

	private SharedPreferences sp;
	GoodsDetailContainerFragment main;
	private String mallrefer = "others";
	private String goodsId; //商品id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_goodsdetailframe);
		Intent intent = getIntent();
		// Without extras no fragment is created, and mallrefer keeps "others" for the preference
		// write below.
		if(intent != null && intent.getExtras() != null) {
			mallrefer = intent.getStringExtra("mallrefer");
			String refer = intent.getStringExtra("refer");
			
			// refer falls back to mallrefer, and mallrefer is later overwritten with refer, so
			// both of their slots in the argument array end up equal.
			if (TextUtils.isEmpty(refer)) {
				refer = mallrefer;
			}
			
			String from = intent.getStringExtra("lmbang_from_activity_name");
			if(!TextUtils.isEmpty(from)) {
				AnalyticsEvent.mallGoodsDetailFrom(this, from);
			}
			
			boolean isSecondKillEntry = intent.getBooleanExtra("secondKill",
					false);
			goodsId = intent.getStringExtra("goodsId");
			//从推送点击进来的商品
			if (getIntent().getStringExtra("ref") != null) {
				goodsId = getIntent().getStringExtra("pushid");
				cleanPushNotify();
			}
			String refId = intent.getStringExtra("refid");
			// A non-empty "refId" extra takes precedence over "refid"; the seckill list sends the
			// lowercase key.
			if (!TextUtils.isEmpty(intent.getStringExtra("refId"))) {
				refId = intent.getStringExtra("refId");
			}
			String bfrom = intent.getStringExtra("bfrom");

			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			// Looking the fragment up by tag reuses the one restored after recreation instead of
			// adding a second copy; its arguments are set again either way.
			main = (GoodsDetailContainerFragment) getSupportFragmentManager().findFragmentByTag("GoodsDetailContainerFragment");
			if (main == null) {
				main = new GoodsDetailContainerFragment();
				trans.add(R.id.content, main, "GoodsDetailContainerFragment");
			}
			mallrefer = refer;
			// Array order: goodsId, seckill flag, mallrefer, refId, refer, bfrom.
			main.setSerializable(new Object[] { goodsId, isSecondKillEntry,
					mallrefer, refId, refer, bfrom });
			trans.commit();
		}

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit().putString("mallrefer", mallrefer).commit();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// main is assigned only when the intent had extras.
		main.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if("lamall".equals("lamall")){
			Tools.collectMamaMallPageStringData(this, "goods_detail|GoodsDetailActivity");
		}
	}


	@Override
	public void onBackPressed() {
	    // Back is handled in this order. Push entries open MallMainActivity and finish, and
	    // without a detail fragment the default applies. Otherwise isSecondDetailShow(true) may
	    // consume the press; if not, the child back stack is popped, then the activity's, and only
	    // when neither pops does the activity close.
	    GoodsDetailContainerFragment goodsDetailContainerFragment = (GoodsDetailContainerFragment)getSupportFragmentManager().findFragmentByTag("GoodsDetailContainerFragment");
	    if(goodsDetailContainerFragment != null) {
		    GoodsDetailFragment goodsDetailFragment = (GoodsDetailFragment)goodsDetailContainerFragment.getChildFragmentManager().findFragmentByTag("GoodsDetailFragment");
		    if (getIntent().getStringExtra("ref") != null) {
				startActivity(new Intent(this,MallMainActivity.class));
				finish();
			}else if(goodsDetailFragment == null) {
	        	super.onBackPressed();
	        } else {
				boolean isSecondDetailShow = goodsDetailFragment.isSecondDetailShow(true);
				if(!isSecondDetailShow) {
					boolean popBackStackImmediateChild = goodsDetailContainerFragment.getChildFragmentManager().popBackStackImmediate();
					if(!popBackStackImmediateChild) {
						boolean popBackStackImmediate = getSupportFragmentManager().popBackStackImmediate();
						if(!popBackStackImmediate) {
							super.onBackPressed();
						}
					}
				}
	        }
		} else {
			super.onBackPressed();
		}
	}
}
