/*
 * Shows the signed-in user's shipping addresses from the mall server, lets the user pick one,
 * delete one, or open MallInputAddress to add or edit, and hands the chosen MallAddress back
 * through setResult. Each onResume calls loadAddress, whose worker thread runs getAddress (network
 * GET plus JSON parsing); setAddressList swaps address_list on the UI thread, and the handler then
 * builds a fresh adapter. Deletes start from the adapter or from a local broadcast, go through
 * deleteAddress to deleteAddressById on a worker thread, and end in the handler removing the row.
 * address_list is shared with the worker threads but is only reassigned and mutated on the UI
 * thread.
 */
package com.garvotec;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallSelectAddressAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mall地址列表
 * 
 */
public class MallSelectAddress extends BaseActivity {
	/**
	 * Broadcast action that DeleteBroadCast listens for; senders put "position" and "isdefault"
	 * extras on it.
	 */
	public static final String DELETEADDRESS="SELECTDELETEADDRESS";
	/**
	 * Replaced wholesale by setAddressList after each load rather than edited in place, so the
	 * adapter built afterwards must be given the new reference.
	 */
	private ArrayList<MallAddress> address_list;
	private MallSelectAddressAdapter adapter;
	private ImageView backBtn;
	private Button add_address_btn;

	private PullToRefreshListView lv;
	private static final int LOAD_ADDRESS_SUCCESS = 1158;
	private static final int LOAD_ADDRESS_ERROR = 1159;
	private static final int DELETE_ADDRESS_SUCCESS = 1168;
	private static final int DELETE_ADDRESS_ERROR = 1169;

	/**
	 * 重新加载地址列表
	 */
	public static final int upDateAddress = 1000;

	/**
	 * Request code used both for adding and for editing an address in MallInputAddress.
	 */
	public static final int ADD_ADDRESS_ACTIVITY_RESULT = 1170;

	DeleteBroadCast deletebroadcast;

	/**
	 * Built while the activity is being constructed on the main thread, so every case runs on the
	 * UI thread even though the messages come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_ADDRESS_SUCCESS:
				hideProgress();
				// arg1 is the position captured when the delete started; if the list was reloaded
				// in between, this index refers to the new list.
				address_list.remove(msg.arg1);
				// After a removal the first remaining entry is marked default locally, so the list
				// shows a default without another request; an empty list skips this.
				if (address_list.size() > 0) {
					address_list.get(0).default_setting = "1";
				}
				adapter.notifyDataSetChanged();
				break;
			case DELETE_ADDRESS_ERROR:
				hideProgress();
				
				break;
			// Lets outside code, such as the adapter that receives this handler, ask for a full
			// reload.
			case upDateAddress:
				loadAddress();
				break;
			case LOAD_ADDRESS_SUCCESS:
				hideProgress();
				try {
					// setAddressList queued its assignment on the UI thread before this message
					// was sent from the same worker thread, so address_list already holds the new
					// data here.
					adapter = new MallSelectAddressAdapter(address_list,MallSelectAddress.this,
							addressId, MallSelectAddress.this,handler);
					lv.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_ADDRESS_ERROR:
				hideProgress();
				break;
			}
		}
	};

	private LinearLayout progress_ll;
	private ImageButton circle_btn;
	private Animation mAnimation;
	private String addressId = "";
	private String tag = "MallSelectAddress";
	private String isIdCardMark = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_select_address);
		try {
			// getStringExtra returns null when the caller did not supply the extra, so both fields
			// can end up null instead of their initial values.
			addressId = getIntent().getStringExtra("addressId");
			isIdCardMark = getIntent().getStringExtra("isIdCardMark");
		} catch (Exception e) {
			e.printStackTrace();
		}
		address_list = new ArrayList<MallAddress>();
		initViews();
		
		// On API 33 and above the receiver is registered as not exported, so only broadcasts sent
		// from within the app can trigger deletes; it is unregistered in onDestroy.
		if(deletebroadcast==null){
			deletebroadcast=new DeleteBroadCast();
		}
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(DELETEADDRESS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(deletebroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(deletebroadcast, intentFilter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(deletebroadcast != null)
		{
			unregisterReceiver(deletebroadcast);
		}
	}

	@Override
	protected void initViews() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		backBtn = (ImageView) findViewById(R.id.back_button);
		TextView textView = (TextView) findViewById(R.id.txt_title_text);
		textView.setText("选择地址");
		add_address_btn = (Button) findViewById(R.id.add_address_btn);

		backBtn.setOnClickListener(this);
		add_address_btn.setOnClickListener(this);
		
		progress_ll = (LinearLayout) findViewById(R.id.init_progress_ll);
		// 加载中拦截触摸事件
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch while the loading overlay is visible,
				// blocking the list underneath.
				return true;
			}
		});
		circle_btn = (ImageButton) findViewById(R.id.circle_btn);
		// The overlay starts visible because onResume always starts a load; hideProgress removes
		// it when that load finishes.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circle_btn, mAnimation);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			// Returns the address whose id matches the one passed in, taking the last match; with
			// no match position stays 0, so the first entry is returned. If the list is empty or
			// addressId is null, the exception is caught and the screen closes without setting a
			// result.
			int position = 0;
			try {
				for (int i = 0; i < address_list.size(); i++) {
					if(addressId.equals(address_list.get(i).address_id)){
						position = i;
					}
				}
				 Intent intent = new Intent();
				 intent.putExtra("address", address_list.get(position));
				 setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else if (v == add_address_btn) {
			if ("lamall".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(MallSelectAddress.this,
						"null", "null", "address");
			}
			Intent intent = new Intent();
			intent.setClass(MallSelectAddress.this, MallInputAddress.class);
			intent.putExtra("flag", "add");
			intent.putExtra("isIdCardMark", isIdCardMark);
			// onActivityResult does nothing specific, but onResume reloads the list when this
			// screen comes back, so new or edited addresses appear.
			startActivityForResult(intent, ADD_ADDRESS_ACTIVITY_RESULT);
		}
		super.onClick(v);
	}

	/**
	 * 访问网络加载地址列表
	 */
	private void loadAddress() {
		// Runs getAddress off the UI thread and reports the outcome to handler as
		// LOAD_ADDRESS_SUCCESS or LOAD_ADDRESS_ERROR.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = getAddress();
				if (result) {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADDRESS_SUCCESS;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADDRESS_ERROR;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * 地址列表
	 * 
	 * @return
	 */
	public boolean getAddress() {
		JSONObject jsonObject = null;
	 	try {
		     if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this,
								R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
			    return false;
		     }
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String uriAPI = Define.mall_host+"/User/getUserAddressList";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			// The request carries only the token fields that Tools.putToken adds.
			Tools.putToken(hashMap, MallSelectAddress.this);
			final ArrayList<MallAddress> list = new ArrayList<MallAddress>();
			String strResult = HttpRequest.sendGetRequestWithMd5NEW(this,uriAPI, hashMap);
			Logcat.v("address_list" + strResult);
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this,
								"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("code");
			final String	msg = jsonObject.optString("msg");
			// Code "200" with a non-array "data" (missing or an object, for example) still
			// succeeds, with an empty list.
			if ("200".equalsIgnoreCase(ret)) {
					Object data = jsonObject.opt("data");
				  if(data instanceof JSONArray){
					   try{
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
										// The server's "state" field becomes the address's default
										// flag, which deleteAddress compares against "1".
										String is_default = temp_jsonObject.optString("state");
										String is_idcard = temp_jsonObject.optString("is_idcard");
										MallAddress address = new MallAddress(
												region, address_id, prov, city,
												district, details, phone, name,
												is_default, id_card ,id_name,id_photo,id_photo_contrary,is_idcard);
										// These four fields are not constructor arguments, so they
										// are set after construction.
										address.province_code = province_code;
										address.city_code = city_code;
										address.consignee = name;
										address.district_code = district_code;
										list.add(address);
									}
									setAddressList(list);
									return true;
					    }catch (OutOfMemoryError e) {
							System.gc();
						} catch (Exception e) {
							e.printStackTrace();
					    }
				 }
					setAddressList(list);
					return true;

			} else if(ret.equals("261101")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}else if(ret.equals("261701")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallSelectAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		// Reached for every non-"200" outcome and for any exception thrown while requesting.
		return false;
	}

	/**
	 * 删除地址
	 */
	public void deleteAddress(final int position, final String isDefault) {
		if ("1".equals(isDefault)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您当前删除的是默认地址,您确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(MallSelectAddress.this, circle_btn, mAnimation);
					// The id is read when the user confirms rather than when the dialog opens, so
					// it reflects the list as it is at that moment.
					final String address_id = address_list.get(position).address_id;
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean result = deleteAddressById(address_id);
							if (result) {
								Message msg = handler.obtainMessage();
								msg.what = DELETE_ADDRESS_SUCCESS;
								msg.arg1 = position;
								handler.sendMessage(msg);
							} else {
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
			builder.setCancelable(false);
			builder.create().show();
		} else {
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(MallSelectAddress.this, circle_btn, mAnimation);
			final String address_id = address_list.get(position).address_id;
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean result = deleteAddressById(address_id);
					if (result) {
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ADDRESS_SUCCESS;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ADDRESS_ERROR;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * 删除地址
	 * 
	 * @param address_id
	 * @return
	 */
	private boolean deleteAddressById(final String address_id) {
		JSONObject jsonObject = null;
		try {
		     if (!Tools.isNetworkAvailable(this)) {
			    showShortToast(R.string.network_no_available);
			    return false;
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String uriAPI = Define.mall_host+"/User/delUserAddress";
		try {

			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			// The id is inserted before the token fields, so the LinkedHashMap keeps "aid" first
			// in the request parameters.
			hashmap.put("aid", address_id);
			Tools.putToken(hashmap, MallSelectAddress.this);
			String strResult = HttpRequest.sendPostRequestWithMd5(this,uriAPI, hashmap);
			Logcat.v("delete_address" + strResult);
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this,
								"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("code");
			final String		msg = jsonObject.optString("msg");
			if (ret.equalsIgnoreCase("200")) {
				return true;
			} else if(ret.equals("261101")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				// As in getAddress, this code closes the screen and opens the login screen, then
				// the method returns false.
				finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}else if(ret.equals("261701")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSelectAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallSelectAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}

	/**
	 * Keeps the list assignment on the UI thread, so the adapter and the handler never see
	 * address_list change from a worker thread.
	 */
	private void setAddressList(final ArrayList<MallAddress> list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				address_list = list;
			}
		});
	}

	/**
	 * 关闭进度条
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * 获取点击的地址返回给前一页面
	 */
	@Override
	public void finishActivity(int position) {
		Intent intent = new Intent();
		intent.putExtra("address", address_list.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 修改地址
	 * 
	 * @param position
	 */
	public void updateAddress(int position) {
		Intent intent = new Intent();
		intent.setClass(MallSelectAddress.this, MallInputAddress.class);
		intent.putExtra("flag", "update");
		intent.putExtra("isIdCardMark", isIdCardMark);
		intent.putExtra("address", address_list.get(position));
		startActivityForResult(intent, ADD_ADDRESS_ACTIVITY_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen's tag for CrashHandler, then reloads so the list is current each
		// time the screen becomes visible.
		CrashHandler.current_classname = tag;
		loadAddress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same selection logic as the back button: the last entry matching addressId, or the first
		// entry when none matches, is set as the result before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int position = 0;
			try {
				for (int i = 0; i < address_list.size(); i++) {
					if(addressId.equals(address_list.get(i).address_id)){
						position = i;
					}
				}
				 Intent intent = new Intent();
				 intent.putExtra("address", address_list.get(position));
				 setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Lets other components request a delete by broadcast. A missing, zero or negative "position"
	 * extra deletes position 0, and a missing "isdefault" is treated as non-default, which skips
	 * the confirmation dialog.
	 */
	class DeleteBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int pos=0;
			String isdefault = null;
			if(intent.getIntExtra("position", 0)>0){
				pos=intent.getIntExtra("position", 0);
			}
			if(intent.getStringExtra("isdefault")!=null){
				isdefault=intent.getStringExtra("isdefault");
			}
			deleteAddress(pos,isdefault);
		}
	}
}
