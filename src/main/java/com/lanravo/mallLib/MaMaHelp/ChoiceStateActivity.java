/*
 * Lets the user pick a status code (bbtype "1" to "4") with radio buttons, then routes onward from
 * that choice. Intent extras prefill from, birth, gender and bbtype. The next button takes one of
 * three paths: it opens FastSetActivity for codes "3" and "2"; it returns the code to a caller
 * that opened the screen from "WoDe_First_Page"; otherwise it posts the choice to the
 * member-update endpoint on a worker thread. A successful post copies the returned profile into
 * Login's stored fields and opens MallMainActivity. A FastSetActivity result is passed back to
 * this screen's caller.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.utils.Toast;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ChoiceStateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Written to CrashHandler.current_classname so crash reports name this screen.
	 */
	private String tag = ChoiceStateActivity.class.getSimpleName();
	private Context context;
	private TextView nicknameTV, preProductionTV;
	private RadioButton haveBabyRB, pregnantRB, pregnancyRB, notBetrothedRB;
	private ImageView backIV;
	private Button nextBtn;
	private String from;
	private LinearLayout progress_ll;
	/**
	 * Default "3" sends onClick down the FastSetActivity branch if neither an extra nor a radio
	 * selection replaces it.
	 */
	private String bbtype = "3";
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private closeActivity mReceiver01;
	/**
	 * Request code that onActivityResult matches to recognise the FastSetActivity result.
	 */
	private final int fastSet = 1;
	/**
	 * 0 means no birth extra was given; it is passed to FastSetActivity unchanged.
	 */
	private long birth = 0;
	/**
	 * -1 means no gender is known; update_user_info drops the gender parameter when it receives
	 * "-1".
	 */
	private int gender = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set again in onResume, so the name is restored after returning from another screen.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.lmall_choice_state);
		context = this;
		// Must run before the extras block, because it assigns backIV and the radio buttons used
		// there and installs the group listener.
		initViews();
		
		Intent intent = getIntent();
		// Any exception while reading extras is only printed, and the screen keeps its field
		// defaults.
		try {
			if (intent.hasExtra("from")) {
				from = intent.getStringExtra("from");
				if ("WoDe_First_Page".equals(from)) {
					// The back icon is made visible only for this caller; for other callers it
					// keeps its layout visibility.
					backIV.setVisibility(View.VISIBLE);
				}
			}
			if (intent.hasExtra("birth")) {
				birth = intent.getLongExtra("birth", 0);
			}
			if (intent.hasExtra("gender")) {
				gender = intent.getIntExtra("gender", -1);
			}
			if (intent.hasExtra("bbtype")) {
				// Checking a button here also fires the group listener from initViews, which then
				// replaces bbtype with that button's text. A value matching none of the four codes
				// checks nothing and stays as given.
				bbtype = intent.getStringExtra("bbtype");
				if ("3".equals(bbtype)) {
					haveBabyRB.setChecked(true);
				} else if ("2".equals(bbtype)) {
					pregnantRB.setChecked(true);
				} else if ("1".equals(bbtype)) {
					pregnancyRB.setChecked(true);
				} else if ("4".equals(bbtype)) {
					notBetrothedRB.setChecked(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		IntentFilter mFilter01;
		mFilter01 = new IntentFilter("close_choice_state_activity_action");
		mReceiver01 = new closeActivity();
		// Lets another screen close this one by sending the same action.
		registerReceiver(mReceiver01, mFilter01);
	}
	
	@Override
	protected void initViews() {
		progress_ll= (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch on the progress overlay, so views beneath it cannot
		// be tapped while it is shown.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		nextBtn = (Button)findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		nicknameTV = (TextView) findViewById(R.id.nickname_tv);
		nicknameTV.setOnClickListener(this);
		preProductionTV = (TextView) findViewById(R.id.pre_production_tv);
		preProductionTV.setOnClickListener(this);
		
		// The stored nickname and the alternative prompt are shown only when the nickname is
		// non-null and non-empty; otherwise the layout texts remain.
		if (Login.getNickname(context) != null && !"".equals(Login.getNickname(context))) {
			nicknameTV.setText(Login.getNickname(context));
			nicknameTV.setTextColor(context.getResources().getColor(R.color.lmall_fense));
			preProductionTV.setText("请选择您的状态");
		}
		
		haveBabyRB = (RadioButton) findViewById(R.id.have_baby_rb);
		// Radio button clicks fall through to the last branch of onClick and are handled by
		// BaseActivity's onClick.
		haveBabyRB.setOnClickListener(this);
		pregnantRB = (RadioButton) findViewById(R.id.pregnant_rb);
		pregnantRB.setOnClickListener(this);
		pregnancyRB = (RadioButton) findViewById(R.id.preparation_pregnancy_rb);
		pregnancyRB.setOnClickListener(this);
		notBetrothedRB = (RadioButton) findViewById(R.id.not_betrothed_rb);
		notBetrothedRB.setOnClickListener(this);
		
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// bbtype takes the displayed text of the checked button, and onClick compares that
				// value against the codes.
				bbtype = (String) rb.getText();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == backIV) {
			finish();
		} else if (v == nextBtn) {
			getIntent();
			// Branches are tested in order. Code "3" or "2" goes to FastSetActivity whatever from
			// is. For example, bbtype "1" with from "WoDe_First_Page" returns {"bbtype":"1"} and
			// finishes, while "1" from anywhere else posts to the server.
			if ("".equals(bbtype)) {
				Toast.makeText_2(this, "请选择您的状态!", Toast.LENGTH_SHORT).show();
			} else if ("3".equals(bbtype)) {
				Intent intent2 = new Intent(this,FastSetActivity.class);
				intent2.putExtra("from", from);
				intent2.putExtra("birth", birth);
				intent2.putExtra("gender", gender);
				intent2.putExtra("bbtype", bbtype);
				intent2.putExtra("justRegister", true);//刚注册提示 其他地方from
				
				// The outcome returns through onActivityResult with request code fastSet.
				startActivityForResult(intent2, fastSet);
			} else if ("2".equals(bbtype)) {
				//孕期
				Intent intent2 = new Intent(this,FastSetActivity.class);
				intent2.putExtra("from", from);
				intent2.putExtra("birth", birth);
				intent2.putExtra("gender", gender);
				intent2.putExtra("bbtype", bbtype);
				intent2.putExtra("justRegister", true);
				
				startActivityForResult(intent2, fastSet);
			} else if ("WoDe_First_Page".equals(from)) {
				Intent intent2 = new Intent();
				intent2.putExtra("bbtype", bbtype);
				// Hands the chosen code back to the caller without contacting the server.
				setResult(RESULT_OK, intent2);
				finish();
			} else {
				// Network work runs off the UI thread; update_user_info posts its UI changes back
				// with runOnUiThread. Birth is passed as "", so neither birth nor edo is sent from
				// here.
				new Thread(new Runnable() {
					public void run() {
						update_user_info(LamaLogic.bbtype2Type(bbtype), "", gender+"");
					}
				}).start();
			}
		} else {
			// All other registered views, including the nickname and prompt texts, are handled by
			// BaseActivity.
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消订阅
		unregisterReceiver(mReceiver01);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers only the time this
		// screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
		MobclickAgent.onResume(this);
		// Started in onResume but stopped in onStop, so the two CmccDataStatistics calls are not
		// symmetric lifecycle pairs.
		CmccDataStatistics.onStart(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	
	public class closeActivity extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close action finishes the activity; any other action is ignored.
			if (intent.getAction().equals("close_choice_state_activity_action")) {
			    finish();
		    }
		}
	}
	
	/**
	 * Runs on the worker thread started in onClick. It returns false on every path, and its caller
	 * ignores the result.
	 */
	private boolean update_user_info(String type, String birth, String gender) {
		// Without a network it only shows a toast and sends no request.
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
		} else {
			String uriAPI = Define.host + "/user/member/update";
			try {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// Type is sent only when non-empty. Gender is dropped when null, "" or "-1". Birth
				// goes under "birth" for type "0" and under "edo" for type "1", and is dropped for
				// any other type. Example: type "1", birth "", gender "2" gives {type=1,
				// gender=2}.
				if (!TextUtils.isEmpty(type))
					params.put("type", type);
				if (gender != null && !"".equals(gender) && !"-1".equals(gender))
					params.put("gender", gender);	
				if (birth != null && !"".equals(birth) ) {
					if ("0".equals(type)) {
						params.put("birth", birth);
					} else if ("1".equals(type)) {
						params.put("edo", birth);
					}
				}

				// Blocking POST whose reply must be a JSON object; a missing "ret" or "msg" throws
				// a JSONException and lands in the catch block.
				String strResult = HttpRequest.sendPostRequestWithMd5(activity, uriAPI, params);

				JSONObject jsonObject = new JSONObject(strResult);
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				// Only ret "0" counts as success.
				if (ret.equalsIgnoreCase("0")) {
					// Fields read with getInt, getString or getLong are required, and a missing
					// one throws and skips all later saves. Fields guarded by has() are cleared to
					// "" when absent, except isremind, nearshow and bbbirthday-as-edo, which are
					// simply left unchanged.
					Login.setGender(getApplicationContext(), jsonObject
							.getJSONObject("data").getInt("bbgender"));
					Login.setIsPhoto(getApplicationContext(), jsonObject
							.getJSONObject("data").getInt("isphoto"));
					Login.setNickname(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("nickname"));
					Login.setUid(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("uid"));
					Login.setFace200(getApplicationContext(),
							jsonObject.getJSONObject("data").getString("face200"));
					Login.setFace(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("face"));
					Login.setSrcFace(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("srcface"));
					Login.setSig(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("signature"));
					Login.setProvince(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("province"));
					Login.setCity(getApplicationContext(), jsonObject
							.getJSONObject("data").getString("city"));
					Login.setBirth(getApplicationContext(), jsonObject
							.getJSONObject("data").getLong("bbbirthday"));
					Login.setIS_hdhead(getApplicationContext(), jsonObject
							.getJSONObject("data").getInt("is_hdhead"));
					// This local shadows the bbtype field and is saved only when non-empty, so an
					// empty server value keeps the previously stored type.
					String bbtype = jsonObject.getJSONObject("data").getString("bbtype");
					if (jsonObject.getJSONObject("data").has("taouid")) {
						Login.setTaoBao_nickname(getApplicationContext(),
								jsonObject.getJSONObject("data")
										.getString("taouid"));
					} else {
						Login.setTaoBao_nickname(getApplicationContext(), "");
					}
					if (jsonObject.getJSONObject("data").has("gid")) {
						Login.setTaoBao_gid(getApplicationContext(), jsonObject
								.getJSONObject("data").getString("gid"));
					} else {
						Login.setTaoBao_gid(getApplicationContext(), "");
					}
					if (!TextUtils.isEmpty(bbtype)) {
						Login.setType(getApplicationContext(),
								bbtype);
					}
					Login.setNickname(this,jsonObject.getJSONObject("data").getString("nickname"));
					if (jsonObject.getJSONObject("data").has("bbbirthday")) {
						// The same bbbirthday value is also stored as edo, read as a string with
						// optString.
						Login.setEdo(this,jsonObject.getJSONObject("data").optString("bbbirthday"));
					}
					Login.setFace200(this,jsonObject.getJSONObject("data").getString("face200"));
					Login.setFace(this,jsonObject.getJSONObject("data").getString("face"));
					Login.setSrcFace(this,jsonObject.getJSONObject("data").getString("srcface"));
					if (jsonObject.getJSONObject("data").has("isremind")) {
						Login.setIsRemind(this,jsonObject.getJSONObject("data").getString("isremind"));
					}
					if (jsonObject.getJSONObject("data").has("nearshow")) {
						Login.setIsNearShow(this,jsonObject.getJSONObject("data").getString("nearshow"));
					}
					Login.setIS_hdhead(this,jsonObject.getJSONObject("data").getInt("is_hdhead"));
					if (jsonObject.getJSONObject("data").has("taouid")) {
						Login.setTaoBao_nickname(this,jsonObject.getJSONObject("data").getString("taouid"));
					} else {
						Login.setTaoBao_nickname(this,"");
					}
					if (jsonObject.getJSONObject("data").has("gid")) {
						Login.setTaoBao_gid(this,jsonObject.getJSONObject("data").getString("gid"));
					} else {
						Login.setTaoBao_gid(this,"");
					}
					if (jsonObject.getJSONObject("data").has("scores")) {
						Login.setScores(this,jsonObject.getJSONObject("data").getString("scores"));
					} else {
						Login.setScores(this,"");
					}
					if (jsonObject.getJSONObject("data").has("username")) {
						Login.setUsername(this,jsonObject.getJSONObject("data").getString("username"));
					} else {
						Login.setUsername(this,"");
					}
					if (jsonObject.getJSONObject("data").has("ischeckin")) {
						Login.setIscheckin(this,jsonObject.getJSONObject("data").getString("ischeckin"));
					} else {
						Login.setIscheckin(this,"");
					}
					if (jsonObject.getJSONObject("data").has("doyen")) {
						// doyen and point are stored as serialized JSON text, not as parsed
						// values.
						Login.setDoyen(this,jsonObject.getJSONObject("data").getJSONArray("doyen").toString());
					} else {
						Login.setDoyen(this,"");
					}
					if (jsonObject.getJSONObject("data").has("point")) {
						Login.setPoint(this,jsonObject.getJSONObject("data").getJSONObject("point").toString());
					} else {
						Login.setPoint(this,"");
					}
					if (jsonObject.getJSONObject("data").has("constellation")) {
						Login.setConstellation(this,jsonObject.getJSONObject("data").getString("constellation").toString());
					} else {
						Login.setConstellation(this,"");
					}
					if (jsonObject.getJSONObject("data").has("lv")) {
						Login.setLv(this,jsonObject.getJSONObject("data").getString("lv"));
					} else {
						Login.setLv(this,"");
					}
					if(jsonObject.getJSONObject("data").has("lvicon")){
						Login.setLvicon(this,jsonObject.getJSONObject("data").getString("lvicon"));
					}else{
						Login.setLvicon(this,"");
					}
					if(jsonObject.getJSONObject("data").has("tuid")){
						Login.setTuid(this,jsonObject.getJSONObject("data").getString("tuid"));
					}else{
						Login.setTuid(this,"");
					}
					if(jsonObject.getJSONObject("data").has("quid")){
						Login.setQuid(this,jsonObject.getJSONObject("data").getString("quid"));
					}else{
						Login.setQuid(this,"");
					}
					if(jsonObject.getJSONObject("data").has("suid")){
						Login.setSuid(this,jsonObject.getJSONObject("data").getString("suid"));
					}else{
						Login.setSuid(this,"");
					}
					// Toast, overlay and navigation must run on the UI thread, since this method
					// runs on the worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Intent itt = getIntent();
							if (itt != null) {
								AnalyticsEvent.userStateAfterRegister(ChoiceStateActivity.this);
							}
							
							Toast.makeText_2(ChoiceStateActivity.this
									, "更新资料成功", Toast.LENGTH_SHORT).show();
							hideProgress();
							
							// Opens the main screen with needTuiJian false, and finish removes
							// this screen from the back stack.
							Intent intent = new Intent(ChoiceStateActivity.this,MallMainActivity.class);
				    		intent.putExtra("needTuiJian", false);
				    		startActivity(intent);
				    		
				    		finish();
						}
					});
				} else if (ret.equals("100001")) {
					showLongToast(R.string.network_connect_timeout);
					Intent intent = new Intent(this, Login.class);
					startActivity(intent);
					finish();
				} else {
					// Any other ret shows the server's msg text and hides the overlay.
					showLongToast(msg);
					hideProgress();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if(e.getMessage()!=null && e.getMessage().toString()!=null){
							Toast.makeText_2(ChoiceStateActivity.this
									, e.getMessage().toString()
									, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText_2(ChoiceStateActivity.this, "保存失败", Toast.LENGTH_LONG).show();
						}
						
						hideProgress();
					}
				});
				
			}
		}
		return false;
	}

	/**
	 * Posts through runOnUiThread, so it is callable from the worker thread as well as the UI
	 * thread.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result, such as a cancelled FastSetActivity, leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case fastSet:
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent();
					intent.putExtra("bbtype", bbtype);
					// Forwards this screen's bbtype with the child's gender and birth, defaulting
					// to -1 and 0. Example: the child returns gender 1 with no birth extra, so the
					// caller receives bbtype, gender 1 and birth 0.
					intent.putExtra("gender", data.getIntExtra("gender", -1));
					intent.putExtra("birth", data.getLongExtra("birth", 0));
					
					setResult(RESULT_OK, intent);
					
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
