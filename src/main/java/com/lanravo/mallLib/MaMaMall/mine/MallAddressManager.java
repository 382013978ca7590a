/*
 * Shows the signed-in user's delivery addresses from the mall server and lets the user add, edit
 * or delete them. loadAddress runs getAddress on a worker thread; getAddress replaces address_list
 * and returns a flag, and the main-thread handler then either builds a fresh adapter or shows the
 * empty or error page. A DELETEADDRESS broadcast leads to deleteAddress, which asks for
 * confirmation on the default address, runs deleteAddressById on a worker thread and, on success,
 * removes the row and posts DELETE_ADDRESS_SUCCESS. Add and edit open MallInputAddress for a
 * result, and RESULT_OK reloads the list. The handler is also handed to the adapter, and an
 * upDateAddress message to it reloads the list.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.MallInputAddress;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallAddressManagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallAddressManager extends BaseActivity{
	public Button add_address_btn;
	public PullToRefreshListView lv;
	public String tag = "MallAddressManager";
	public MallAddressManagerAdapter adapter;
	/**
	 * Message codes posted to the handler; DELETE_ADDRESS_ERROR has no case of its own, so it only
	 * dismisses the loading dialog through the default path.
	 */
	public static final int DELETE_ADDRESS_ERROR = 0x48D;
	public static final int DELETE_ADDRESS_SUCCESS = 0x48C;
	public static final int LOAD_ADDRESS_ERROR = 0x489;
	public static final int LOAD_ADDRESS_SUCCESS = 0x488;
	public static final String DELETEADDRESS = "DELETEADDRESS";
	/**
	 * One request code serves both add and update, so onActivityResult reloads the same way after
	 * either.
	 */
	public static final int START_ACTIVITY_FOR_RESULT = 0x48E;
	/**
	 * Replaced by a new list object on each successful load and shrunk in place by the delete
	 * threads; positions from the adapter and the broadcast index into it.
	 */
	public ArrayList<MallAddress> address_list;
	public TextView title_tv;
	public RelativeLayout error_page_rl;
	public ImageView error_page_iv;
	public Button error_show_btn;
	public TextView error_show_tv;
	/**
	 * Posting this code to the handler reloads the list from the server.
	 */
	public static final int upDateAddress = 1000;
	/**
	 * Created during field initialisation of the activity, so it binds to the main looper and may
	 * touch views; every message first dismisses the loading dialog.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissLoading(MallAddressManager.this);
			switch (msg.what) {
			case LOAD_ADDRESS_SUCCESS:
				if(address_list != null&&address_list.size() > 0){
					error_page_rl.setVisibility(View.GONE);
					// A new adapter is needed on each load because getAddress assigns a new list
					// object, which an old adapter would not see.
					adapter = new MallAddressManagerAdapter(address_list,MallAddressManager.this,MallAddressManager.this,handler);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					error_page_rl.setVisibility(View.VISIBLE);
					error_show_btn.setVisibility(View.GONE);
					error_show_tv.setText("空空的");
					error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
				}
				break;
			case LOAD_ADDRESS_ERROR:
				// On failure the retry button is shown; onClick reloads when it is tapped.
				error_page_rl.setVisibility(View.VISIBLE);
				error_show_btn.setVisibility(View.VISIBLE);
				error_show_tv.setText("网络不给力呀!");
				error_show_btn.setText("再试试");
				error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
				break;
			case DELETE_ADDRESS_SUCCESS:
				// The delete thread already removed the row from the list this adapter holds, so a
				// notify is enough.
				adapter.notifyDataSetChanged();
				break;
			case upDateAddress:
				loadAddress();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lmall_mall_select_address);
		// Starts with an empty list so the handler and position lookups never see null before the
		// first load finishes.
		address_list = new ArrayList<MallAddress>();		
		initViews();
		loadAddress();
		// 注册广播
		if (deletebroadcast == null) {
			deletebroadcast = new DeleteBroadCast();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DELETEADDRESS);
		// From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// keeps other apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(deletebroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(deletebroadcast, intentFilter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		if (deletebroadcast != null) {
			unregisterReceiver(deletebroadcast);
		}
	}
	@Override
	protected void initViews() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// The back button has no field, so onClick matches it by id.
		findViewById(R.id.back_button).setOnClickListener(this);
		add_address_btn = (Button) findViewById(R.id.add_address_btn);
		add_address_btn.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.txt_title_text);
		title_tv.setText("我的地址");
		error_page_rl = (RelativeLayout) findViewById(R.id.error_page_rl);
		error_page_iv = (ImageView) findViewById(R.id.error_page_iv);
		error_show_btn = (Button) findViewById(R.id.show_btn);
		error_show_tv = (TextView) findViewById(R.id.error_show_tv);
		error_show_btn.setOnClickListener(MallAddressManager.this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_button){
			finish();
		}else if(v == add_address_btn){
			if("lamall".equals("lamall")){
				Tools.collectMamaMallButtonStringData(this, "null", "null", "address");
			}
			Intent intent = new Intent();
			intent.setClass(this, MallInputAddress.class);
			intent.putExtra("flag", "add");
			intent.putExtra("isIdCardMark", "-1");
			// The result is handled in onActivityResult under START_ACTIVITY_FOR_RESULT.
			startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
		}else if(v == error_show_btn){
			// The handler dismisses this dialog when the load result arrives.
			showLoadingDialog(this);
			loadAddress();
		}
	}
	/**
	 * Keeps network work off the main thread; the boolean from getAddress is turned into
	 * LOAD_ADDRESS_SUCCESS or LOAD_ADDRESS_ERROR.
	 */
	public void loadAddress(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(getAddress()){
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADDRESS_SUCCESS;
					handler.sendMessage(msg);					
				}else{
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADDRESS_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Runs on a worker thread, so every toast goes through runOnUiThread. It returns true only
	 * when the response code is "200". For example, a response with code "200" and a data array of
	 * two objects gives a two-item list, while code "200" with data missing or not an array gives
	 * an empty list and the empty page.
	 */
	public boolean getAddress(){
		try {
			if(!Tools.isNetworkAvailable(MallAddressManager.this)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String uriAPI = Define.mall_host+"/User/getUserAddressList";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();			
			// The request parameters carry only the token added here.
			Tools.putToken(hashMap, MallAddressManager.this);
			ArrayList<MallAddress> new_list = new ArrayList<MallAddress>();
			String strResult = HttpRequest.sendGetRequestWithMd5NEW(MallAddressManager.this, uriAPI, hashMap);
			Logcat.v("address_list"+strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("code");
			final String msg = jsonObject.optString("msg");
			// The code is read as a string, so numeric and quoted codes compare alike.
			if ("200".equalsIgnoreCase(ret)) {
				Object data = jsonObject.opt("data");
				if(data instanceof JSONArray){
					try {
						JSONArray dataObject = jsonObject.optJSONArray("data");
						for (int i = 0; i < dataObject.length(); i++) {
							JSONObject temp_jsonObject = dataObject.optJSONObject(i);
							String region = temp_jsonObject.optString("region");
							String address_id = temp_jsonObject.optString("address_id");
							String name = temp_jsonObject.optString("consignee");
							String prov = temp_jsonObject.optString("province");
							String city = temp_jsonObject.optString("city");
							String district = temp_jsonObject.optString("district");
							String province_code = temp_jsonObject.optString("province_code");
							String city_code = temp_jsonObject.optString("city_code");
							String district_code = temp_jsonObject.optString("district_code");
							String details = temp_jsonObject.optString("address");
							String phone = temp_jsonObject.optString("mobile");
							String id_card = temp_jsonObject.optString("id_card");
							String id_photo = temp_jsonObject.optString("id_photo");
							String id_name = temp_jsonObject.optString("id_name");
							String id_photo_contrary = temp_jsonObject.optString("is_photo_contrary");
							String is_default = temp_jsonObject.optString("state");
							String is_idcard = temp_jsonObject.optString("is_idcard");
							// Codes and consignee are not constructor arguments, so they are set
							// on the object after it is built.
							MallAddress address = new MallAddress(region,address_id, prov, city, district, 
									details, phone, name, is_default,id_card,id_name,id_photo,id_photo_contrary,is_idcard);
							address.province_code = province_code;
							address.city_code = city_code;
							address.consignee = name;
							address.district_code = district_code;
							new_list.add(address);
						}
						// The field is replaced only after the whole array has parsed; an
						// exception part-way returns false and keeps the previous list.
						address_list = new_list;
						return true;
					} catch (OutOfMemoryError e) {
						System.gc();
						return false;
					}catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
				// Reached when code is "200" but data is not an array; this still counts as
				// success with no addresses.
				address_list = new_list;
				return true;
			}else if(ret.equals("261101")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(MallAddressManager.this, Login.class));
			}else if(ret.equals("261701")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
					}
				});
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallAddressManager.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} 
		// Every path other than a "200" response ends here.
		return false;
	}
	/**
	 * position indexes address_list, and isdefault "1" adds a non-cancelable confirmation first.
	 * Both branches run the same worker: delete on the server, then remove locally and post the
	 * result.
	 */
	public void deleteAddress(final int position,String isdefault){
		if("1".equals(isdefault)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您当前删除的是默认地址,您确定要删除吗？");
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showLoadingDialog(MallAddressManager.this);
					// The id is read on the main thread before the worker starts, so the request
					// uses the row chosen at tap time.
					final String address_id = address_list.get(position).address_id;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(deleteAddressById(address_id)){
								// Removal happens only after the server confirms; the new first
								// entry is then marked default locally, without a reload.
								address_list.remove(position);
								if(address_list.size() > 0){
									address_list.get(0).default_setting = "1";
								}
								Message msg = handler.obtainMessage();
								msg.what = DELETE_ADDRESS_SUCCESS;
								handler.sendMessage(msg);					
							}else{
								Message msg = handler.obtainMessage();
								msg.what = DELETE_ADDRESS_ERROR;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			});
			builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Not cancelable, so only the two buttons close the dialog.
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			showLoadingDialog(this);
			final String address_id = address_list.get(position).address_id;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(deleteAddressById(address_id)){
						address_list.remove(position);
						if(address_list.size() > 0){
							address_list.get(0).default_setting = "1";
						}
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ADDRESS_SUCCESS;
						handler.sendMessage(msg);					
					}else{
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ADDRESS_ERROR;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	/**
	 * Sends a POST with the address id as "aid" plus the token and returns true only on code
	 * "200"; the other codes are handled as in getAddress, all returning false.
	 */
	public boolean deleteAddressById(String address_id){	
		if(!Tools.isNetworkAvailable(MallAddressManager.this)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MallAddressManager.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}else{
			final String uriAPI = Define.mall_host+"/User/delUserAddress";
			try {
				LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
				hashmap.put("aid", address_id);
				Tools.putToken(hashmap, MallAddressManager.this);	
				String strResult = HttpRequest.sendPostRequestWithMd5(MallAddressManager.this, uriAPI, hashmap);
				Logcat.v("delete_address"+strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallAddressManager.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}
				String ret = jsonObject.optString("code");
				final String msg = jsonObject.optString("msg");
				if (ret.equalsIgnoreCase("200")) {
					return true;
				}else if(ret.equals("261101")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallAddressManager.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
						}
					});
					finish();
					startActivity(new Intent(MallAddressManager.this, Login.class));
				}else if(ret.equals("261701")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallAddressManager.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallAddressManager.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				});
			} 
		}
		return false;
	}
	public void updateAddress(int position) {
		Intent intent = new Intent();
		intent.setClass(this, MallInputAddress.class);
		intent.putExtra("flag", "update");
		intent.putExtra("isIdCardMark", "-1");
		// The selected MallAddress travels as an extra so the edit screen can prefill it.
		intent.putExtra("address", address_list.get(position));
		startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 普通地址返回的界面
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_ACTIVITY_FOR_RESULT:
				try {
					showLoadingDialog(this);
					loadAddress();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen's tag in CrashHandler each time it returns to the foreground.
		CrashHandler.current_classname = tag;
	}
	DeleteBroadCast deletebroadcast;
	/**
	 * Reads "position" and "isdefault" from the broadcast and calls deleteAddress. A missing, zero
	 * or negative position becomes 0; for example, position 3 deletes the fourth row.
	 */
	class DeleteBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int pos = 0;
			String isdefault = null;
			if (intent.getIntExtra("position", 0) > 0) {
				pos = intent.getIntExtra("position", 0);
			}
			if (intent.getStringExtra("isdefault") != null) {
				isdefault = intent.getStringExtra("isdefault");
			}
			deleteAddress(pos,isdefault);
		}
	}
}
