/*
 * Shows a one-field screen where the signed-in user edits their nickname, then sends it as a
 * signed multipart POST to the member update endpoint, together with other profile values read
 * from Login storage. onCreate loads type, gender and birth into fields. initViews fills the edit
 * box with the stored nickname. The save button leads to modifyNickName, which runs updateUserInfo
 * on a worker thread. updateUserInfo builds the form parts and a parallel table used only for the
 * MD5 sign, sends the request with the stored cookies, and on success copies the returned profile
 * back into Login; only then does the activity finish with RESULT_OK.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.File;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener{

	private EditText nickname_et;
	/**
	 * Province and city start empty, and updateUserInfo skips empty strings, so these fields add
	 * no parts unless something sets them.
	 */
	private String province = "";
	private String city = "";
	/**
	 * Local type code from Login; "0" and "1" decide whether onCreate loads birth and whether
	 * updateUserInfo sends it as birth or edo.
	 */
	private String bbtype = "";
	/**
	 * -1 here and 0 in the longs below are the not-set values: modifyNickName turns them into "-1"
	 * and "0", which updateUserInfo leaves out of the request.
	 */
	private int gender = -1;
	private long birth = 0;
	/**
	 * Nothing in this class changes mybirth, so it stays 0 and no constellation part is sent from
	 * this screen.
	 */
	private long mybirth = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_activity_modify_nick);
		bbtype = Login.getType(this);
		gender = Login.getGender(this);
		
		// Only types "0" and "1" carry a date; for any other type birth stays 0, so neither birth
		// nor edo is sent.
		if ("0".equals(bbtype)) {
			birth = Login.getBirth(this);
		} else if ("1".equals(bbtype)) {
			try {
				birth = Login.getBirth(this);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		initViews();
	}
	
	private void modifyNickName() {
		
		final String nickName = nickname_et.getText().toString();
		// TextUtils.isEmpty rejects only null and the empty string, so a nickname made of spaces
		// is still submitted.
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_LONG).show();
			return;
		}
		Tools.hideInputBoard(this);
		showLoadingDialog(this);
		// The request runs off the main thread because Android forbids network I/O there; the
		// loading dialog shown above is dismissed on the UI thread whatever the outcome.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// Numbers become strings here: for example, birth 0 becomes "0" and gender -1
				// becomes "-1", and updateUserInfo treats both as absent.
				final Boolean isSuccess = updateUserInfo(null, nickName, Login.getSig(ModifyNickNameActivity.this), province, city, bbtype, birth+"", gender+"", mybirth+"");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismissLoading(ModifyNickNameActivity.this);
						// RESULT_OK tells the starting activity that the nickname changed; on
						// failure the screen stays open, and the toasts raised in updateUserInfo
						// say why.
						if (isSuccess) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The base class handling runs first, then the view id picks the action.
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			Tools.hideInputBoard(this);
			finish();
		} else if (v.getId() == R.id.save_btn) {
			modifyNickName();
		} else if (v.getId() == R.id.content_layout) {
			// Tapping the empty content area only closes the keyboard.
			Tools.hideInputBoard(this);
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.txt_title_text)).setText("昵称");
		nickname_et = (EditText)findViewById(R.id.edit);
		nickname_et.setText(Login.getNickname(this));
		findViewById(R.id.content_layout).setOnClickListener(this);
		findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.save_btn).setOnClickListener(this);
		// Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard on the pre-filled box as soon as
		// the screen appears.
		nickname_et.setFocusable(true);
		nickname_et.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * Called on a worker thread; returns true only when the server answers ret "0" and every
	 * required data field parses. All other paths show a toast on the UI thread and return false.
	 */
	private Boolean updateUserInfo(String imageFileUri, String nickname, String sig, String province, String city, String type, String birth, String gender, String mybirth)
	{
		
		try{
			if(!Tools.checkInternetConnection(this))
			{
				this.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(ModifyNickNameActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		}
		catch (SocketException e)
		{
			// If the connectivity check itself throws, the request is still attempted.
			e.printStackTrace();
		}
		String uriAPI = Define.host+"/user/member/update";
		
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest =new HttpPost(uriAPI);

		// Both timeouts are 60000 ms, that is 60 seconds; a failed connect surfaces as the
		// ConnectTimeoutException handled below.
		httpclient.getParams().setIntParameter("http.socket.timeout",60000);
		httpclient.getParams().setIntParameter("http.connection.timeout",60000);
		try{
			MultipartEntity entity=new MultipartEntity();	
			// postData mirrors the text parts so the sign can be computed from them, while the
			// entity carries what is actually sent.
			Hashtable<String,String> postData = new Hashtable<String,String>();
			
			
			try
			{    	
				// If the stored point text is not valid JSON, the JSONException jumps to this
				// block's catch, so none of the profile parts below are added; the request still
				// goes out with the common fields.
				String member =Login.getPoint(this);
				JSONObject jobj =null;
				if(member == null || "".equals(member))
				{
					jobj = new JSONObject("{}");//需要获取一个初始的
				}else{
					jobj =new JSONObject(member);
				}
				
		
				if(imageFileUri !=null && !"".equals(imageFileUri))
				{	
					entity.addPart("picture",new FileBody(new File(imageFileUri)));
					entity.addPart("is_hdhead", new StringBody("1"));
					postData.put("is_hdhead", "1");
				}
				entity.addPart("type",new StringBody(type+""));
				postData.put("type", type+"");
				
				if(nickname != null && !"".equals(nickname))
				{
					// Text that may hold non-ASCII characters is encoded as UTF-8; parts built
					// without a charset use StringBody's default.
					entity.addPart("nickname",new StringBody(nickname,Charset.forName("UTF-8")));
					postData.put("nickname", nickname+"");
				}
				if (sig != null && !"".equals(sig)) {
					entity.addPart("signature", new StringBody(sig, Charset.forName("UTF-8")));
					postData.put("signature", sig);
				} else {
					// An empty signature is sent, and signed, as the literal text "null".
					entity.addPart("signature", new StringBody("null",Charset.forName("UTF-8")));
					postData.put("signature", "null");
				}
				if(mybirth != null && !"0".equals(mybirth))
				{
					entity.addPart("constellation",new StringBody(mybirth,Charset.forName("UTF-8")));
					postData.put("constellation", mybirth);
				}
				if(gender != null && !"-1".equals(gender))
				{
					entity.addPart("gender",new StringBody(gender));
					postData.put("gender", gender);
				}
				if(birth != null && !"0".equals(birth))
				{
					if ("0".equals(type)) {
						entity.addPart("birth",new StringBody(birth));
						postData.put("birth", birth);
					} else if ("1".equals(type)){
						entity.addPart("edo",new StringBody(birth));
						postData.put("edo", birth);
					}
				}
				if(province != null && !"".equals(province))
				{
					entity.addPart("province",new StringBody(province,Charset.forName("UTF-8")));
					postData.put("province", province);
				}
				if(city != null && !"".equals(city))
				{
					entity.addPart("city",new StringBody(city,Charset.forName("UTF-8")));
					postData.put("city", city);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			// These common parts sit outside the inner try, so they are sent even when a profile
			// field fails.
			entity.addPart("postype",new StringBody("2"));
			postData.put("postype", "2");
			String appversion  = Tools.getAppVersionName(this);
			// Milliseconds since the epoch; it is both sent and included in the sign.
			String timestamp = System.currentTimeMillis()+"";
			entity.addPart("os",new StringBody("android"));
			entity.addPart("timestamp",new StringBody(timestamp));
			entity.addPart("client_flag",new StringBody("lamall"));
			if(appversion != null )
			{
				entity.addPart("client_ver",new StringBody(appversion));
			}
		
			postData.put("os", "android");
			postData.put("timestamp", timestamp);
			postData.put("client_flag", "lamall");
			postData.put("client_ver", appversion);
			// The sign covers every field in postData, sorted by key, as "k=v&" pairs followed by
			// "key=" and HttpRequest.myKey, then MD5. The picture file part is not in postData, so
			// it is not signed. For example, with only type=0 the string starts
			// "client_flag=lamall&client_ver=...&os=android&postype=2&signature=null&timestamp=...&type=0&key=".
			// Any field added to the entity that the server checks must also go into postData.
			Map.Entry<String, String>[] arrayData = Tools.getSortedHashtableByKey(postData);

			String sign = "";
			String signtemp = "";
			// Each pair ends with "&", so the key pair appended next needs no extra separator.
			for (int j=0; j < arrayData.length; j++) {
				signtemp += arrayData[j].getKey().toString() + "=" + arrayData[j].getValue().toString() + "&";
			}
			signtemp += "key="+HttpRequest.myKey;
			sign = MD5.md5(signtemp);
			entity.addPart("sign",new StringBody(sign));

			httpRequest.setEntity(entity);
			// Stored cookies go out with the request. The client's cookie store is saved right
			// after the response, before the body is parsed, so cookie updates are kept even when
			// parsing fails.
			httpclient.setCookieStore(Login.getCookie(this));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
		
			String strResult	= EntityUtils.toString(httpResponse.getEntity()); // 获得返回的字符串
			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(this, httpclient.getCookieStore());
			
			final JSONObject jsonObject = new JSONObject(strResult);
			// getString throws if ret or msg is missing, and the generic catch below reports that
			// as a save failure.
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if(ret.equalsIgnoreCase("0"))
			{
			
				// Each required data key is read with a throwing getter; if one is missing, the
				// setters before it have already stored their values, and the outer catch still
				// returns false with a failure toast.
				Login.setGender(this, jsonObject.getJSONObject("data").getInt("bbgender"));
				Login.setIsPhoto(this, jsonObject.getJSONObject("data").getInt("isphoto"));
				Login.setNickname(this, jsonObject.getJSONObject("data").getString("nickname"));
				Login.setUid(this, jsonObject.getJSONObject("data").getString("uid"));
				Login.setFace200(this, jsonObject.getJSONObject("data").getString("face200"));
				Login.setFace(this, jsonObject.getJSONObject("data").getString("face"));
				Login.setSrcFace(this, jsonObject.getJSONObject("data").getString("srcface"));
				Login.setSig(this, jsonObject.getJSONObject("data").getString("signature"));
				Login.setProvince(this, jsonObject.getJSONObject("data").getString("province"));
				Login.setCity(this, jsonObject.getJSONObject("data").getString("city"));
				Login.setBirth(this, jsonObject.getJSONObject("data").getLong("bbbirthday"));
				Login.setIS_hdhead(this, jsonObject.getJSONObject("data").getInt("is_hdhead"));
				String bbtype ;
				bbtype = jsonObject.getJSONObject("data").getString("bbtype");
				if(jsonObject.getJSONObject("data").has("taouid")){
					Login.setTaoBao_nickname(this, jsonObject.getJSONObject("data").getString("taouid"));
				}else{
					Login.setTaoBao_nickname(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("gid")){
					Login.setTaoBao_gid(this, jsonObject.getJSONObject("data").getString("gid"));
				}else{
					Login.setTaoBao_gid(this, "");//默认情况下
				}
				// 服务端返回的类型映射为本地类型
				if(bbtype.equals("1"))
				{
					Login.setType(this, "2");
				}else if(bbtype.equals("3"))
				{
					Login.setType(this, "0");
				}else if(bbtype.equals("2"))
				{
					Login.setType(this, "1");
				}else if(bbtype.equals("4"))
				{
					Login.setType(this, "3");
				}else if(bbtype.equals("0"))
				{
					Login.setType(this, "9");
				}
				
				if(jsonObject.getJSONObject("data").has("bbbirthday")){
					// bbbirthday is stored twice: as a long birth above and as text here.
					Login.setEdo(this, jsonObject.getJSONObject("data").optString("bbbirthday"));
				}
				if(jsonObject.getJSONObject("data").has("scores")){
					Login.setScores(this, jsonObject.getJSONObject("data").getString("scores"));
				}else
				{
					Login.setScores(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("username")){
					
					Login.setUsername(this, jsonObject.getJSONObject("data").getString("username"));
				}else
				{
					Login.setUsername(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("ischeckin")){
					
					Login.setIscheckin(this, jsonObject.getJSONObject("data").getString("ischeckin"));//当天是否已经签到
				}else
				{
					Login.setIscheckin(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("doyen")){
					Login.setDoyen(this, jsonObject.getJSONObject("data").getJSONArray("doyen").toString());//存相关专家信息
				}else
				{
					Login.setDoyen(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("point")){
					Login.setPoint(this, jsonObject.getJSONObject("data").getJSONObject("point").toString());//存积分信息
				}else
				{
					Login.setPoint(this, "");//默认情况下
				}
				
				if(jsonObject.getJSONObject("data").has("constellation")){
					Login.setConstellation(this, jsonObject.getJSONObject("data").getString("constellation").toString());//存星座信息
				}else
				{
					Login.setConstellation(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("lv")){			
					Login.setLv(this, jsonObject.getJSONObject("data").getString("lv"));//存等级
				}else
				{
					Login.setLv(this, "");//默认情况下
				}
				if(jsonObject.getJSONObject("data").has("lvicon")){
					Login.setLvicon(this, jsonObject.getJSONObject("data").getString("lvicon"));//存等级icon
				}else
				{
					Login.setLvicon(this, "");//默认情况下
				}
				return true;
			}else if(ret.equals("100001")){//没有登陆
				// On ret 100001 the activity finishes and opens Login, then falls through to
				// return false, so RESULT_OK is never set.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(ModifyNickNameActivity.this,R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				
				Intent intent =new Intent(ModifyNickNameActivity.this,Login.class);
				startActivity(intent);
			}else{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(ModifyNickNameActivity.this,msg, Toast.LENGTH_LONG).show();
					}
				});
			}
	
		}catch(ConnectTimeoutException e)//请求超时异常
		{
			// Java requires this catch to come before the one for Exception, its supertype, so
			// timeouts get their own message.
			e.printStackTrace();
			ModifyNickNameActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					Toast.makeText(ModifyNickNameActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		}catch (Exception e)
		{
			e.printStackTrace();
			ModifyNickNameActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					Toast.makeText(ModifyNickNameActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				}
			});
		}

		// Every path except the ret "0" success ends here.
		return false;   
	}
}
