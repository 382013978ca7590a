/*
 * Coupon screen with two tabs, usable and expired, each a CouponFragment in a ViewPager that is
 * kept in step with a radio group. A title-bar button opens a dialog for a redeem code, and
 * BindCouponTask posts that code in the background; its "ret" code picks the toast or dialog
 * shown. setCouponCount labels the tabs with the counts passed to it. When the screen was opened
 * with a "ref" extra, leaving it starts MallMainActivity first.
 */
package com.lanravo.mallLib.MaMaHelp.Mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.domain.BaseResult;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 优惠券
 * */
public class MallCouponActivity extends BaseActivity {

	/**
	 * Stays null unless the intent carried "ref"; a non-null value makes back navigation open
	 * MallMainActivity.
	 */
	String ref;
	private RadioButton radio1;
	private RadioButton radio2;
	private ViewPager mPager;
	private ChangNickNameActivity tidf;

	/**
	 * The last positive counts given to setCouponCount; they stay 0 until then.
	 */
	int unused = 0;
	int expired = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_activity_coupon_list);

		if(getIntent().getStringExtra("ref")!=null){
			ref = getIntent().getStringExtra("ref");
		}
		initViews();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void initViews() {

		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no ref the screen only finishes and returns to whatever started it.
				if(ref!=null){
					startActivity(new Intent(MallCouponActivity.this,MallMainActivity.class));
				}
				finish();
			}
		});
		
		((TextView) findViewById(R.id.txt_title_text)).setText("优惠券");

		Button addCoupon = (Button) findViewById(R.id.save_btn);
		addCoupon.setVisibility(View.VISIBLE);
		addCoupon.setText("兑换码");
		if(addCoupon != null){
			addCoupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText code = new EditText(MallCouponActivity.this);
					new AlertDialog.Builder(MallCouponActivity.this).setTitle("兑换码").setView(code).setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The code is trimmed, and an empty code is still sent to the
									// task, which answers ret "-1" without any request.
									new BindCouponTask(MallCouponActivity.this).execute(code.getText().toString().trim());
								}
							}).show();
				}
			});
		}

		InitTextView();
	}

	private void InitTextView() {
		mPager = (ViewPager) findViewById(R.id.vPager);

		List<Fragment> fragments = new ArrayList<Fragment>();
		// "from" goes unchanged to both fragments and may be null.
		String from = getIntent().getStringExtra("from");
		// Page 0 gets 1 and page 1 gets 2, which matches setCouponCount, where is_able 1 labels
		// radio1 and any other value labels radio2.
		fragments.add(new CouponFragment(1, from));
		fragments.add(new CouponFragment(2, from));

		mPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.setCurrentItem(0);
		// The page listener and the radio group each update the other; their currentItem and
		// isChecked checks stop the change from bouncing back and forth.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radio1 selects page 1.
				if (checkedId == R.id.radio1) {
					if (mPager.getCurrentItem() != 0) {
						mPager.setCurrentItem(0);
					}
				} else if (mPager.getCurrentItem() != 1) {
					mPager.setCurrentItem(1);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(ref!=null){
			startActivity(new Intent(MallCouponActivity.this,MallMainActivity.class));
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * A count of 0 or less leaves both the label and the field unchanged. For example (3, 1) sets
	 * radio1 to show 3, and (5, 2) sets radio2 and expired to 5.
	 */
	public void setCouponCount(int count, int is_able) {
		if (is_able == 1) {
			if (count > 0) { 
				unused = count;
				radio1.setText("可使用(" + count+")");
			}
		} else {
			if (count > 0) {
				expired = count;
				radio2.setText("已失效(" + count+")");
			}
		}
	}
	
	/**
	 * getItem returns the fragments built in InitTextView, by position, instead of creating new
	 * ones.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> fragments;
		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	// 页卡切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Position 0 checks radio1 and every other position checks radio2.
			if (position == 0) {
				if (!radio1.isChecked()) {
					radio1.setChecked(true);
				}
			} else {
				if (!radio2.isChecked()) {
					radio2.setChecked(true);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	
   /**
    * 绑定优惠券
*/
class BindCouponTask extends AsyncTask<String, Void, BaseResult> {

	/**
	 * Weakly held so the task does not keep the screen alive; the 3008 dialog reads it on the UI
	 * thread.
	 */
	private WeakReference<Activity> activityRef = null;
	
	public BindCouponTask(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}
	
	@Override
	protected BaseResult doInBackground(String... params) {
		Activity activity = null;
		if(this.activityRef != null){
			activity = this.activityRef.get();
		}
		BaseResult baseResult = new BaseResult();
		// A missing or empty code skips the request and returns ret "-1" with a prompt to enter a
		// code.
		if(params != null && params.length >= 1 && !TextUtils.isEmpty(params[0])){
			// Preset so that a reply Gson cannot parse still returns this failure message.
			baseResult.msg = "绑定优惠券失败";
			LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
			pms.put("code_sn", params[0]);
			// Tools.putToken adds its entries to the same ordered map before the signed POST.
			Tools.putToken(pms, activity);
			String strResult = HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/user-coupon/exchange", pms);
			if(!TextUtils.isEmpty(strResult)){
				Type type = new TypeToken<BaseResult>() {}.getType();
				try {
					baseResult = new Gson().fromJson(strResult, type);
				} catch (JsonSyntaxException e) {
					// keep the preset failure message
				}
				// If Gson yields null, the null is returned below and onPostExecute shows nothing.
				if(baseResult != null){
					return baseResult;
				}
			}
		}else{
			baseResult.ret = "-1";
			baseResult.msg = "请输入优惠码";
		}
		return baseResult;
	}
	@Override
	protected void onPostExecute(final BaseResult result) {
		if(null != result){
			final String ret = result.ret;
			
			// Only ret "0" re-sets the pager's adapter; 3009 reports the number of coupons
			// redeemed and leaves the pages as they are.
			if("0".equals(ret)){
				showLongToast("绑定优惠券成功");
				mPager.setAdapter(mPager.getAdapter());
			}else if("3009".equals(ret)){
				String bind_count = result.getParams("bind_count");
				showLongToast("恭喜你成功兑换"+ bind_count +"张优惠券");
			}else if("3008".equals(ret)){
				// The dialog and the later WebActivity start both use the weakly held activity.
				final Activity activity = this.activityRef.get();
				AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
					      .setMessage("亲,兑换优惠券需先绑定手机号码哦")
					      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					          @Override
					          public void onClick(DialogInterface dialog, int which) {
					              dialog.dismiss();
					              Intent intent = new Intent(activity, WebActivity.class);
					              intent.putExtra("title", "绑定手机号");
					              // The page opened for binding a phone number uses the "url"
					              // value taken from the reply.
					              intent.putExtra("url", result.getParams("url"));
					              activity.startActivity(intent);
					          }
					      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					          @Override
					          public void onClick(DialogInterface dialog, int which) {
					              dialog.dismiss();
					          }
					      }).create();
				dialog.show();
			}else if("3010".equals(ret)){
				showLongToast("同一批次的优惠码只能兑换一次");
			}else if("3011".equals(ret)){
				showLongToast("同一实体卡不能超过限制");
			}else{
				// Every other code, including the "-1" for empty input, shows the message carried
				// in the result.
				showLongToast(result.msg);
				if(null != tidf){
					/*错误信息*/
					String errorMsg = result.msg;
					if(null != errorMsg){
						errorMsg.contains("sign error");
					}
				}
			}
		}
	}
}

}
