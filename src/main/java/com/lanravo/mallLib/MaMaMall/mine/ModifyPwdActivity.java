/*
 * Lets the signed-in user change their password. onCreate inflates the layout and calls initViews,
 * which wires the back button, the save button and the two show-password checkboxes. onClick
 * checks the old, new and confirmation fields and then hands the old and new values to modifyPWD.
 * modifyPWD shows a loading dialog and posts the request on executorService. Results come back to
 * the UI thread through runOnUiThread, which dismisses the dialog, shows a toast and, on a "200"
 * code, finishes the activity. A mismatch between the new password and its confirmation opens
 * PassErrorDialog instead of sending anything.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.ClearEditText;
import com.lanravo.mallLib.utils.PassWordDealWith;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private static final int DO_MODIFY_PWD = 0x05;
	
	private Context mContext;
	private ClearEditText pwdEdit1;
	private ClearEditText pwdEdit2;
	private Button sureBtn;
	private TextView account_text;
	private CheckBox watch1;
	private CheckBox watch2;
	
	private EditText oldPwdEt;
	private String oldPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_modify_pwd);
		mContext = this;
		// The extra may be absent. onClick overwrites this field with the old-password box's text
		// before modifyPWD is called, so the extra is never sent.
		oldPwd = getIntent().getStringExtra("oldPwd");
		
		initViews();
	}
	@Override
	protected void initViews() {
		ImageView back = (ImageView) findViewById(R.id.back_button);
		TextView title = (TextView) findViewById(R.id.txt_title_text);
		title.setText("修改密码");
		//返回
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//确定
		sureBtn = (Button) findViewById(R.id.save_button);
		sureBtn.setOnClickListener(this);
		
		pwdEdit1 = (ClearEditText) findViewById(R.id.pwd1);
		pwdEdit2 = (ClearEditText) findViewById(R.id.pwd2);
		oldPwdEt = (EditText) findViewById(R.id.oldPwdEt);
		watch1 = (CheckBox) findViewById(R.id.watch1);
		watch2 = (CheckBox) findViewById(R.id.watch2);
		account_text = (TextView) findViewById(R.id.account_text);
		account_text.setText(Login.getAccout(this));
		
		
		// A checked box shows pwdEdit1 as plain text through HideReturnsTransformationMethod, and
		// an unchecked one masks it again. watch2 does the same for pwdEdit2.
		watch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(checked)
				{
					pwdEdit1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else 
				{   
					pwdEdit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} 
			}
		});
		watch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if(checked)
				{
					pwdEdit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else 
				{   
					pwdEdit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} 
				
			}
		});

		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Checks run in a fixed order and the first failure shows a toast and returns without
		// sending anything. The order is: old password empty, new password empty, space, over 20,
		// under 6, not \w+, then a mismatch with the confirmation, which shows a dialog instead of a
		// toast. For example, "ab c" gets the space message, not the too-short one.
		if(v.getId() == R.id.save_button)
		{
			// pwd1 is not trimmed, so its spaces stay and hit the space check below, while pwd2 is
			// trimmed. For example, a new password "abcdef" and a confirmation "abcdef  " still
			// compare equal.
			String pwd1 = pwdEdit1.getText().toString();
			String pwd2 = pwdEdit2.getText().toString().trim();
			oldPwd = oldPwdEt.getText().toString().trim();
			
			if(TextUtils.isEmpty(oldPwd))
			{
				Toast.makeText(mContext, "请填写旧密码",Toast.LENGTH_LONG).show();
				oldPwdEt.setFocusable(true);
				oldPwdEt.requestFocus();
				return;
				
			}
			else if(TextUtils.isEmpty(pwd1))
			{
				Toast.makeText(mContext, "请填写密码",Toast.LENGTH_LONG).show();
				pwdEdit1.setFocusable(true);
				pwdEdit1.requestFocus();
				return;
			}
			else if (pwd1.contains(" "))
			{
				Toast.makeText(mContext, "密码不支持空格", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(pwd1.length() > 20)
			{
				Toast.makeText(mContext, "密码太长", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (pwd1.length() < 6) 
			{
				Toast.makeText(mContext, "密码太短",Toast.LENGTH_LONG).show();
				pwdEdit1.setFocusable(true);
				pwdEdit1.requestFocus();
				return;
			}
			else if (!pwd1.matches("\\w+")) {
				Toast.makeText(this, "密码仅支持数字、字母和下划线!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			else if (!pwd1.equals(pwd2)) {
				new PassErrorDialog(mContext).show();
				return;
			}
			modifyPWD(oldPwd,pwd1);
		}
	}
	/**
	 * 修改密码
	 * @param password
	 * @param new_password
	 */
	private void doChangePwd(String password,String new_password)
	{

		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		hashmap.put("password", MD5.md5(password));
		hashmap.put("new_password", MD5.md5(new_password));
		hashmap.put("rpt_password", MD5.md5(new_password));
	}
	
	/**
	 * 提交修改密码请求
	 * @param oldPwd
	 * @param new_Pwd
	 */
	private void modifyPWD(final String oldPwd,final String new_Pwd)
	{
		// The dialog is shown on the UI thread before any background work. Every outcome in the
		// worker dismisses it: bad JSON, success, a non-200 code, or any exception.
		showLoadingDialog(mContext);
		
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				// The request runs in a second task that the first task submits to the same
				// executorService.
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {

						StringBuffer buffer = new StringBuffer();
						
						buffer.append(Define.mall_host).append("/User/handleUpdatePassword");
						
						//传递参数
						try {
							LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
							// Both passwords go through PassWordDealWith.dealwithString before
							// sending. security_level is computed from the unprocessed new
							// password.
							hashmap.put("old_password", PassWordDealWith.dealwithString(oldPwd));
							hashmap.put("new_password", PassWordDealWith.dealwithString(new_Pwd));
							hashmap.put("security_level", PassWordDealWith.getPasswordSecurityLevel(new_Pwd)+"");
							// Tools.putToken adds its entries to the same map after the three
							// fields, and LinkedHashMap keeps that insertion order for the
							// request.
							Tools.putToken(hashmap, ModifyPwdActivity.this);
							String strResult = HttpRequest.sendPostRequestWithMd5(ModifyPwdActivity.this, buffer.toString(), hashmap);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(strResult);
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "json格式错误", Toast.LENGTH_LONG).show();
										dismissLoading(mContext); 
									}
								});
								// Returning here skips the code/msg handling; the loading dialog
								// is dismissed in the Runnable posted just above.
								return;
							}
							// A missing "code" or "msg" key makes getString throw, which lands in
							// the outer catch and only dismisses the loading dialog, with no
							// toast. The code is compared as a string, so either "200" or a
							// numeric 200 in the reply counts as success.
							String ret = jsonObject.getString("code");
							final String msg = jsonObject.getString("msg");
							if ("200".equalsIgnoreCase(ret)) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										dismissLoading(mContext); 
										Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
										// Success closes the screen. Any other code leaves it open
										// with the server's msg shown as a toast.
										finish();
										
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										Toast.makeText(mContext, msg != null ? msg : "", Toast.LENGTH_LONG).show(); 
										dismissLoading(mContext); 
									}
								});
								
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading(mContext); 
								}
							});
						}
					
						
					}
				});
				
				
				
				
			}
		});
	}
	/**
	 * Reuses a two-button confirm layout as a one-button notice: the cancel text and divider are
	 * hidden and the message is fixed. Because setCancelable(false) is set, the back key does not
	 * close it, so the confirm text is the only way out.
	 */
	private class PassErrorDialog extends Dialog {

		public PassErrorDialog(Context context) {
			super(context, R.style.loading_dialog);
			setCancelable(false);

			setContentView(R.layout.lmall_has_regster_layout);

			TextView confirm_text = (TextView) this.findViewById(R.id.confirm_text);
			
			TextView cancel_text = (TextView) this.findViewById(R.id.cancel_text);
			TextView content_text = (TextView) this.findViewById(R.id.content_text);
			cancel_text.setVisibility(View.GONE);
			this.findViewById(R.id.divider).setVisibility(View.GONE);
			content_text.setText("两次填写不一致");
			
			confirm_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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

		@Override
		public void show() {
			super.show();
			// Each time the dialog appears, the "confirm|homepage" tag is passed to
			// Tools.collectMamaMallPageStringData.
			Tools.collectMamaMallPageStringData(ModifyPwdActivity.this, "confirm|homepage");
		}
	}
	
	
}
