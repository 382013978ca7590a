/*
 * Lets a member enter or edit a nickname, gender, birthday, mobile and email, checks the input,
 * and posts it to the mall server's addMember endpoint. onCreate reads an optional serialized User
 * from the intent, and initViews pre-fills the fields from it. Gender is picked from a list
 * dialog, and the birthday from a date picker whose callback formats a yyyy-MM-dd string. Saving
 * builds the parameter map, converts the birthday to seconds and runs the request on
 * executorService; onStart, onSuccess and onFault show and hide the loading dialog. Both back
 * paths ask for confirmation whenever any field holds text.
 */
package com.garvotec;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.User;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员信息编辑
 */
public class MemberInfoEditActivity extends BaseActivity implements
		LmbRequestCallBack {

	private String nickname;
	private String sexString;
	private String birth;
	private String mobile;
	private String email;
	private EditText nicknameeditText;
	private TextView sexeditText;
	private TextView birtheditText;
	private EditText mobileeditText;
	private EditText emaileditText;
	private TextView saveTextView;
	/**
	 * Gender code sent as "gender": 1 for 男 and 2 for 女, set by the gender dialog or from the
	 * pre-filled user.
	 */
	private int sex;
	LinearLayout sexlayout;
	LinearLayout birthlayout;
	AlertDialog alertDialog;
	/**
	 * Date parts start at 0; after onDateSet, mMonth holds the 1-based calendar month.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Seconds since the epoch, recomputed in updateDisplay each time a date is picked.
	 */
	private long mybirth = 0;

	/**
	 * Request type passed to LmbRequestRunabel and compared in onSuccess to pick the handling
	 * branch.
	 */
	private static final int SET_INFO = 11;

	User user;

	String date;

	/**
	 * True only when the intent carried a User; it makes setMemberInfo add user_member_id.
	 */
	private boolean ischange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberinfoedit);
		if (getIntent().getSerializableExtra("user") != null) {
			user = (User) getIntent().getSerializableExtra("user");
			ischange = true;
		}
		initTitle("信息编辑");
		initViews();
		// The title bar back button applies the same leave check as onBackPressed.
		findViewById(R.id.back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						nickname = nicknameeditText.getText().toString().trim();
						sexString = sexeditText.getText().toString().trim();
						birth = birtheditText.getText().toString().trim();
						mobile = mobileeditText.getText().toString().trim();
						email = emaileditText.getText().toString().trim();
						// Leaves at once only when all five trimmed fields are empty. If any one
						// has text, a confirm dialog is shown, and pre-filled fields count as
						// text.
						if (StringUtils.isEmpty(nickname)
								&& StringUtils.isEmpty(sexString)
								&& StringUtils.isEmpty(birth)
								&& StringUtils.isEmpty(mobile)
								&& StringUtils.isEmpty(email)) {
							finish();
						} else {
							// Stored in the field before show() so both button listeners can
							// dismiss this same dialog.
							alertDialog = new AlertDialog.Builder(
									MemberInfoEditActivity.this)
									.setMessage("是否要放弃当前编辑内容离开？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													alertDialog.dismiss();
													finish();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													alertDialog.dismiss();
												}
											}).create();
							alertDialog.show();
						}
					}
				});
	};

	@Override
	public void onBackPressed() {
		nickname = nicknameeditText.getText().toString().trim();
		sexString = sexeditText.getText().toString().trim();
		birth = birtheditText.getText().toString().trim();
		mobile = mobileeditText.getText().toString().trim();
		email = emaileditText.getText().toString().trim();
		if (StringUtils.isEmpty(nickname) && StringUtils.isEmpty(sexString)
				&& StringUtils.isEmpty(birth) && StringUtils.isEmpty(mobile)
				&& StringUtils.isEmpty(email)) {
			super.onBackPressed();
		} else {
			alertDialog = new AlertDialog.Builder(MemberInfoEditActivity.this)
					.setMessage("是否要放弃当前编辑内容离开？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							}).create();
			alertDialog.show();
		}

	}

	@Override
	protected void initViews() {
		nicknameeditText = (EditText) findViewById(R.id.nicknameeditText);
		sexeditText = (TextView) findViewById(R.id.sexeditText);
		birthlayout = (LinearLayout) findViewById(R.id.birthlayout);
		sexlayout = (LinearLayout) findViewById(R.id.sexlayout);
		sexlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.hideInputBoard(MemberInfoEditActivity.this);
				// Labels are only displayed; the handler sets the field text by index, so the tab
				// in the second label never reaches sexeditText.
				final String info[] = { "男", "女\t" };
				AlertDialog alertDialog = new AlertDialog.Builder(
						MemberInfoEditActivity.this)
						.setTitle("请选择性别")
						.setItems(info, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogs,
									int which) {
								// Index 0 means 男 with code 1; any other index means 女 with code
								// 2.
								if (which == 0) {
									sexeditText.setText("男");
									sex = 1;
								} else {
									sex = 2;
									sexeditText.setText("女");
								}
							}
						}).create();
				alertDialog.show();
			}
		});
		birtheditText = (TextView) findViewById(R.id.birtheditText);
		mobileeditText = (EditText) findViewById(R.id.mobileeditText);
		emaileditText = (EditText) findViewById(R.id.emaileditText);
		saveTextView = (TextView) findViewById(R.id.saveTextView);
		birtheditText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Tools.hideInputBoard(MemberInfoEditActivity.this);
				DatePickerDialog dialog = new DatePickerDialog(
						MemberInfoEditActivity.this, mDateSetListener, mYear,
						mMonth, mDay);
				// DatePicker months are 0-based, so this call overrides mYear/mMonth/mDay and
				// opens the picker on 1 February 1990.
				dialog.updateDate(1990, 1, 1);
				dialog.show();
			}
		});

		saveTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				nickname = nicknameeditText.getText().toString().trim();
				sexString = sexeditText.getText().toString().trim();
				birth = birtheditText.getText().toString().trim();
				mobile = mobileeditText.getText().toString().trim();
				email = emaileditText.getText().toString().trim();
				// Checks run in order and only the first failure is toasted. Email is optional and
				// is checked only when it is non-empty.
				if (StringUtils.isEmpty(nickname)) {
					showShortToast("昵称不能为空");
				} else if (nickname.length() < 4 || nickname.length() > 20) {
					showShortToast("昵称在4~20个字符之间");
				} else if (StringUtils.isEmpty(sexString)) {
					showShortToast("请选择性别");
				} else if (StringUtils.isEmpty(birth)) {
					showShortToast("请选择生日");
				} else if (StringUtils.isEmpty(mobile)) {
					showShortToast("手机号码不能为空");
				} else if (!Tools.isPhoneNO(mobile)) {
					showShortToast("请输入正确手机号");
				} else if (!StringUtils.isEmpty(email)
						&& !StringUtils.isEmail(email)) {
					showShortToast("请输入正确的邮箱地址");
				} else {
					setMemberInfo();
				}

			}
		});
		// Pre-fill from the passed user. Gender "1" maps to 男 and any other value to 女, and the
		// birthday goes through StringUtils.phpdateformat5 for display.
		if (user != null) {
			nicknameeditText.setText(user.nick_name);
			birtheditText.setText(StringUtils.phpdateformat5(user.birthday));
			if (user.gender.equals("1")) {
				sexeditText.setText("男");
				sex = 1;
			} else {
				sexeditText.setText("女");
				sex = 2;
			}
			mobileeditText.setText(user.mobile);
			emaileditText.setText(user.email);
		}
	}

	/**
	 * 生日选择回调
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// monthOfYear is 0-based. March arrives as 2 and is stored as 3 for display.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * 更新日期控件显示
	 */
	private void updateDisplay() {
		try {

			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, mYear);
			c.set(Calendar.MONTH, mMonth);
			c.set(Calendar.DAY_OF_MONTH, mDay);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			// Milliseconds divided by 1000 gives whole seconds.
			mybirth = c.getTime().getTime() / 1000;
			StringBuffer strngBuffer = new StringBuffer();
			strngBuffer.append(mYear);
			// Month and day are zero-padded to two digits. For example, 1990, 3 and 7 become
			// "1990-03-07".
			if (mMonth < 10) {
				strngBuffer.append("-" + "0" + mMonth);
			} else {
				strngBuffer.append("-" + mMonth);
			}

			if (mDay < 10) {
				strngBuffer.append("-" + "0" + mDay);
			} else {
				strngBuffer.append("-" + mDay);
			}
			date = strngBuffer.toString();
			birtheditText.setText(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses date_str with the given pattern in the default time zone and returns whole seconds as
	 * a decimal string. Any parse failure is printed and "" is returned.
	 */
	public static String date2TimeStamp(String date_str, String format) {
		String timeStamp = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			timeStamp = sdf.parse(date_str).getTime() / 1000 + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	/**
	 * 
	 * 
	 * @Title: setMemberInfo
	 * @Description: 编辑用户信息
	 * 
	 */
	private void setMemberInfo() {
		try {
			// Insertion order is kept, so the token entries come before the form fields.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String url = Define.mall_host + "/activity/addMember";
			Tools.putToken(params, this);
			params.put("nick_name", nickname);
			params.put("gender", sex + "");
			// The displayed text is read again here because it may come from a pre-fill or the
			// picker, not from the birth field captured earlier.
			String birth = birtheditText.getText().toString().trim();
			// The fixed time is appended so the yyyy-MM-dd text matches the pattern. For example,
			// "1990-03-07 01:01:01" becomes seconds at 01:01:01 local time on that day.
			String birthday = date2TimeStamp(birth + " 01:01:01",
					"yyyy-MM-dd HH:mm:ss");
			params.put("birthday", birthday);
			params.put("mobile", mobile);
			params.put("email", email);
			// Sending the existing member id is what distinguishes an edit from a new member; it
			// is done only when a User was passed in.
			if (ischange)
				params.put("user_member_id", user.id);
			// Runs in the background; this activity receives the onStart, onSuccess and onFault
			// callbacks for type SET_INFO.
			executorService.execute(new LmbRequestRunabel(this, SET_INFO, url,
					1, params, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(int type) {
		// Loading stays visible until onSuccess or onFault dismisses it.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		// Dismissed before parsing so the loading dialog closes even when the result cannot be
		// parsed.
		dismissLoading(this);
		if (type == SET_INFO) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String code = jsonObj.optString("code");
				// Only the string code "200" counts as saved and closes the screen. Other codes
				// show a failure toast, and a body that is not JSON is only printed.
				if ("200".equals(code)) {
					showShortToast("保存成功");
					finish();
				} else {
					showShortToast("保存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// On a request fault only the loading dialog is hidden, so the form stays open for another
		// try.
		dismissLoading(this);
	}
}
