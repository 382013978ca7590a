/*
 * Help and customer-service screen: a button, a phone-number text and four rows each start a
 * different screen. onClick matches the clicked view: the service button and chat row open
 * SendSecretSmsNew addressed to a fixed account, the number text and dial row open the phone
 * dialer with that number, and the help and feedback rows open ViewWeb and Feedback. Long presses
 * on the image are counted, and past five they open NetSwitchFragment.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Feedback;
import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;
import com.lanravo.mallLib.MaMaHelp.ViewWeb;
import com.lanravo.mallLib.MaMaHelp.utils.NetSwitchFragment;

public class MallDialActivity extends BaseActivity{
	private TextView tvName;
	private Button mall_dial_btn;
	private TextView mall_dial_tv;
	/**
	 * Counts long presses on the image and is never reset, so presses one to five do nothing and
	 * the sixth and each later one show NetSwitchFragment.
	 */
	private int timeCounter = 0;
	private RelativeLayout helpLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout serviceChatLayout;
	private RelativeLayout dialLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_dial);
		initViews();
		findViewById(R.id.mall_dial_iv).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MallDialActivity.this.timeCounter ++;
				if(MallDialActivity.this.timeCounter>5){
					NetSwitchFragment nsf = new NetSwitchFragment();
					nsf.show(MallDialActivity.this.getSupportFragmentManager(), "test");	
				}
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
	}	
	@Override
	protected void initViews() {
		mall_dial_btn = (Button) findViewById(R.id.mall_dial_btn);
		mall_dial_tv = (TextView) findViewById(R.id.mall_dial_tv);
		mall_dial_btn.setOnClickListener(this);
		mall_dial_tv.setOnClickListener(this);
		// The back layout has no field, so onClick matches it by id instead of by reference.
		findViewById(R.id.back_layout).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.txt_title_text);
		tvName.setText("帮助与客服");
		helpLayout = (RelativeLayout) findViewById(R.id.layout1);
		feedbackLayout = (RelativeLayout) findViewById(R.id.layout2);
		serviceChatLayout = (RelativeLayout) findViewById(R.id.layout3);
		dialLayout = (RelativeLayout) findViewById(R.id.layout4);
		helpLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		serviceChatLayout.setOnClickListener(this);
		dialLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mall_dial_btn) {
			if(!"lamall".equals("lmbang")){
				// Opens the in-app message screen with the service account's uid and the nickname
				// 客服.
				Intent intent = new Intent(MallDialActivity.this, SendSecretSmsNew.class);
				intent.putExtra("uid", "13724805");
				intent.putExtra("nickname", "客服");
				startActivity(intent);
			}else{
				Class<?> cls;
				try {
					cls = Class.forName("com.lanravo.MaMaHelp.SendSecretSmsNew");
					Intent intent = new Intent(MallDialActivity.this, cls);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("uid", "13724805");
					intent.putExtra("nickname", "客服");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v == mall_dial_tv) {
			// The number shown in the text view is used as is; the DIAL action only opens the
			// dialer prefilled, so the user still confirms the call.
			String number = mall_dial_tv.getText().toString();
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + number));
			startActivity(intent);
		} else if(v.getId() == R.id.back_layout){
			finish();
		}else if(v == helpLayout){
			// Opens the in-app web view titled 使用帮助 on a fixed FAQ page.
			Intent intent = new Intent(MallDialActivity.this, ViewWeb.class);
			intent.putExtra("title", "使用帮助");
			intent.putExtra("url", "http://help.example/other/mall_faq.html");
			startActivity(intent);
		}
		else if(v == feedbackLayout){
			Intent intent = new Intent(MallDialActivity.this, Feedback.class);
			startActivity(intent);
		}
		else if(v == serviceChatLayout){
			if(!"lamall".equals("lmbang")){
				Intent intent = new Intent(MallDialActivity.this, SendSecretSmsNew.class);
				intent.putExtra("uid", "13724805");
				intent.putExtra("nickname", "客服");
				startActivity(intent);
			}else{
				Class<?> cls;
				try {
					cls = Class.forName("com.lanravo.MaMaHelp.SendSecretSmsNew");
					Intent intent = new Intent(MallDialActivity.this, cls);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("uid", "13724805");
					intent.putExtra("nickname", "客服");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(v == dialLayout){
			// Same dialer launch as tapping the number text, reading the number from that text
			// view.
			String number = mall_dial_tv.getText().toString();
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + number));
			startActivity(intent);
		}
	}	
}
