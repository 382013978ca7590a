/*
 * Binds each MallAddress in address_list to a row of the address manager list and wires up that
 * row's actions. Ticking the checkbox posts the whole address with a state flag to
 * /User/updateUserAddress on a new thread, and a success reply is passed to the handler. Delete
 * sends a broadcast, edit opens MallInputAddress for a result, a tap on the row calls back into
 * MallAddressManager, and a long press shows a popup with update and delete buttons. Every
 * listener captures the row position as an index into address_list, so the list must not change
 * without notifyDataSetChanged.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.MallInputAddress;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MallAddressManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MallAddressManagerAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater mInflater;
	private ArrayList<MallAddress> address_list;
	boolean ischeck;
	/**
	 * Holds one false per address, filled in the constructor. It does not grow or shrink when
	 * address_list later changes size.
	 */
	private List<Boolean> checkPositionor;
	private MallAddressManager mActivity;
	private Handler handler;
	private ArrayList<Integer> checkPosition;

	public MallAddressManagerAdapter(
			ArrayList<MallAddress> address_list, Activity context,
			MallAddressManager activity, Handler handler) {
		this.address_list = address_list;
		checkPosition = new ArrayList<Integer>();
		checkPositionor = new ArrayList<Boolean>();
		for (int i = 0; i < address_list.size(); i++) {
			checkPositionor.add(false);
		}
		this.context = context;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return address_list.size();
	}

	@Override
	public Object getItem(int position) {
		return address_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list, not a copy, so callers see and can change the live flags.
	 */
	public List<Boolean> getCheckBoxesStatus() {
		return checkPositionor;
	}

	/**
	 * Reuses the row's ViewHolder when a recycled view is passed in. It then rebinds the text, the
	 * checkbox state and every listener for this position, because a recycled view still carries
	 * the previous row's values and listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Boolean b = checkPositionor.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lmall_mall_address_list_item, null);
			holder.account_name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.address_rl = (RelativeLayout) convertView
					.findViewById(R.id.address_rl);
			holder.phone_number_tv = (TextView) convertView
					.findViewById(R.id.phone_number_tv);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.address_select_iv = (ImageView) convertView
					.findViewById(R.id.address_select_iv);
			holder.right_arrow_iv = (ImageView) convertView
					.findViewById(R.id.right_arrow_iv);
			holder.checkBox1 = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.deletelayout = (LinearLayout) convertView
					.findViewById(R.id.deletelayout);
			holder.editlayout = (LinearLayout) convertView
					.findViewById(R.id.editlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final local copy so the long-press listener can anchor the popup to this row's phone
		// number view.
		final TextView phone_number_tv = holder.phone_number_tv;
		final MallAddress mallAddress = address_list.get(position);
		String prov = address_list.get(position).prov;
		String region = address_list.get(position).region;
		String city = address_list.get(position).city;
		String district = address_list.get(position).district;
		String details = address_list.get(position).details;
		holder.account_name_tv.setText(address_list.get(position).name);
		// "1" marks the default address. This value is also passed on to both delete paths.
		final String is_default=address_list.get(position).default_setting;
		// The old listener is removed before setChecked. Otherwise setting the state of a recycled
		// row would fire the previous listener and send an update request that nobody asked for.
		holder.checkBox1.setOnCheckedChangeListener(null);
		if ("1".equals(is_default)) {
			holder.checkBox1.setChecked(true);
			// A default address cannot be unticked by a tap; only a non-default row can be ticked
			// to become the default.
			holder.checkBox1.setClickable(false);
			holder.checkBox1.setText("默认地址");
		} else {
			holder.checkBox1.setChecked(false);
			holder.checkBox1.setClickable(true);
			holder.checkBox1.setText("设为默认");
		}
		holder.checkBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// Also kept in a field; the worker thread reads the parameter. It becomes
						// state "1" when checked and "0" otherwise.
						ischeck = isChecked;
						Log.i("test", "onCheckedChanged");
						// The request runs off the main thread. Only a reply with code "200" sends
						// message what=1000 to handler; any other code is ignored, and an exception
						// such as a non-JSON reply is printed and the rows are redrawn from data.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String uriAPI = Define.mall_host
										+ "/User/updateUserAddress";
								try {
									// LinkedHashMap keeps the parameters in the order they are put
									// here when the map is handed to the request.
									LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
									hashMap.put("aid", mallAddress.address_id);
									hashMap.put("province", mallAddress.prov);
									hashMap.put("city", mallAddress.city);
									hashMap.put("district",
											mallAddress.district);
									hashMap.put("consignee",
											mallAddress.consignee);
									hashMap.put("address", mallAddress.details);
									hashMap.put("mobile", mallAddress.phone);
									if (isChecked) {
										hashMap.put("state", "1");
									} else {
										hashMap.put("state", "0");
									}
									Tools.putToken(hashMap, mActivity);
									String strResult = HttpRequest
											.sendPostRequestWithMd5(mActivity,
													uriAPI, hashMap);
									JSONObject jsonObject = new JSONObject(
											strResult);
									String code = jsonObject.optString("code");
									if ("200".equals(code)) {
										Message message = new Message();
										// This message is the only way a successful change reaches
										// the screen. The adapter does not change default_setting
										// itself.
										message.what = MallAddressManager.upDateAddress;
										handler.sendMessage(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// notifyDataSetChanged must run on the UI thread, and this
									// catch block runs on the worker thread.
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MallAddressManagerAdapter.this.notifyDataSetChanged();
										}
									});
								}
							}
						}).start();
					}
				});

		holder.deletelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete is not handled here: it broadcasts action "DELETEADDRESS" with the row
				// position and its is_default value for a registered receiver.
				Intent intent=new Intent();
				intent.putExtra("position", position);
				intent.putExtra("isdefault", is_default);
				intent.setAction("DELETEADDRESS");
				mActivity.sendBroadcast(intent);
				
			}
		});

		holder.editlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// context is an Activity, which allows startActivityForResult. The full
				// MallAddress is sent with flag "update" so the editor opens filled in, and the
				// result comes back under START_ACTIVITY_FOR_RESULT.
				intent.setClass(context, MallInputAddress.class);
				intent.putExtra("flag", "update");
				intent.putExtra("isIdCardMark", "-1");
				intent.putExtra("address", address_list.get(position));
				context.startActivityForResult(intent, MallAddressManager.START_ACTIVITY_FOR_RESULT);
			}
		});
		// 拼接收货地址
		if (Tools.isEmpty(region)) {
			// Parts that Tools.isEmpty reports as empty become "" so they add nothing to the
			// joined text. With region "A" and details missing, the row shows just "A".
			region = "";
		}
		if (Tools.isEmpty(details)) {
			details = "";
		}
		holder.address_tv.setText(region + details);
		holder.phone_number_tv.setText(address_list.get(position).phone);
		// In this list the selection tick is always hidden and the arrow is always shown.
		holder.address_select_iv.setVisibility(View.GONE);
		holder.right_arrow_iv.setVisibility(View.VISIBLE);
		final String is_idcard = address_list.get(position).is_idcard;
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final PopupWindow popupWindow = new PopupWindow(context);
				popupWindow
						.setTouchInterceptor(new View.OnTouchListener() {
					// Only ACTION_OUTSIDE dismisses the popup and is consumed. Every other event
					// returns false so the popup's buttons still get their clicks.
					public boolean onTouch(View v, MotionEvent event) {
						boolean dismissed = false;
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							dismissed = true;
						}
						return dismissed;
					}
				});
				/* 设置弹出窗口特征 */
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				int phoneScreenWidth = wm.getDefaultDisplay().getWidth();
				int phoneScreenHeight = wm.getDefaultDisplay().getHeight();
				int[] location = new int[2];
				// The anchor rectangle is the phone number view's on-screen bounds, so the popup
				// is placed relative to that line of the row.
				phone_number_tv.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1],
						location[0] + phone_number_tv.getWidth(), location[1]
								+ phone_number_tv.getHeight());
				
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View qaBarRoot_1 = inflater.inflate(
						R.layout.lmall_mall_address_pup1, null);
				View qaBarRoot_2 = inflater.inflate(
						R.layout.lmall_mall_address_pup2, null);
				int rootWidth = Tools.dip2px(context, 131);
				int rootHeight = Tools.dip2px(context, 55);
				// Halving the leftover width centers a box rootWidth wide. On a 1080 px screen
				// with rootWidth at 393 px, popupX = 687 >> 1 = 343.
				int popupX = (phoneScreenWidth - rootWidth) >> 1;
				int ofs = 0;
				int popupY = anchorRect.bottom;
				boolean layoutToTop = false;
				// ofs is 0 here, so this checks whether the popup fits below the anchor. With the
				// anchor bottom at 1800, rootHeight at 165 and a 1920 screen, 1965 > 1920, so
				// popupY moves to anchor top minus 165 and the second layout is used.
				if (ofs + anchorRect.bottom + rootHeight > phoneScreenHeight) {
					layoutToTop = false;
					popupY = anchorRect.top - rootHeight;
					ofs = -ofs;
				} else {
					layoutToTop = true;

				}
				// Giving the PopupWindow a background drawable lets outside touches and the back
				// key dismiss it together with setOutsideTouchable and setFocusable.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(Tools.dip2px(context, 262));
				popupWindow.setHeight(Tools.dip2px(context, 55));
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				View qaBarRoot = null;
				if (layoutToTop) {
					// Layout pup1 is used when the popup sits below the phone number, and pup2
					// when it is moved above.
					qaBarRoot = qaBarRoot_1;
					popupWindow.setContentView(qaBarRoot);
				} else {
					qaBarRoot = qaBarRoot_2;
					popupWindow.setContentView(qaBarRoot);
				}
				Button delete_btn = (Button) qaBarRoot
						.findViewById(R.id.delete_btn);
				Button update_btn = (Button) qaBarRoot
						.findViewById(R.id.update_btn);
				update_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// The popup is dismissed first, then the position is handed to
						// MallAddressManager, the same call a tap on the row makes.
						mActivity.updateAddress(position);
					}
				});
				delete_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// is_default goes along with the position so the manager knows whether the
						// default address is the one being removed.
						mActivity.deleteAddress(position,is_default);
					}
				});
				popupWindow.showAtLocation(phone_number_tv, Gravity.NO_GRAVITY,
						popupX, popupY + ofs);
				// Returning true consumes the long press so a normal click does not follow it.
				return true;
			}
		});
		holder.address_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.updateAddress(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView account_name_tv;
		RelativeLayout address_rl;
		TextView phone_number_tv;
		TextView address_tv;
		ImageView address_select_iv;
		ImageView right_arrow_iv;
		CheckBox checkBox1;
		LinearLayout deletelayout,editlayout;
	}

}
