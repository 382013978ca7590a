/*
 * Lists saved addresses and lets each row be made the default, edited, deleted or picked. Checking
 * a row's box posts the whole address with a state flag to /User/updateUserAddress on a background
 * thread. A "200" reply sends upDateAddress to the handler given by the activity. Delete goes out
 * as a "SELECTDELETEADDRESS" broadcast, and edit opens MallInputAddress for a result. Tapping the
 * row body passes the position to MallSelectAddress.finishActivity. Rows are recycled through a
 * ViewHolder tag, so every listener and checkbox state is set again on each bind.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.MallInputAddress;
import com.garvotec.MallSelectAddress;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MallSelectAddressAdapter extends BaseAdapter   {   
    private ArrayList<MallAddress> address_list;
    private LayoutInflater mInflater;   
    private Activity context; 
    private String old_address_id; 
    /**
     * Shared by all rows. It holds the latest checked state from any row's checkbox; the
     * background request reads its own row's state instead.
     */
    boolean ischeck;
    private MallSelectAddress mActivity;
    /**
     * Supplied by the activity; the background thread posts its success message here, and it runs
     * on the thread the handler was created on.
     */
    private Handler handler;
     
    public MallSelectAddressAdapter(ArrayList<MallAddress> address_list,Activity context,String old_address_id,MallSelectAddress mActivity,Handler handler) {   
         this.address_list = address_list;    
         this.context = context; 
         this.old_address_id = old_address_id;
         this.mActivity = mActivity;
         mInflater = LayoutInflater.from(context);
         this.handler = handler;
    }   
    
    public int getCount() {    
        // A null list counts as empty instead of throwing.
        return address_list!=null ? address_list.size():0;    
   }      
  
   public Object getItem(int position) {    
        return address_list.get(position);    
   }      
  
   public long getItemId(int position) {    
        return position;
   }    
    class ViewHolder{
    TextView account_name_tv;
	/**联系电话**/
	TextView phone_number_tv;
	/**地址**/
	TextView address_tv;
	/**被选中的按钮**/
	ImageView address_select_iv;
	/**右箭头**/
	ImageView right_arrow_iv;
	CheckBox checkBox1;
	RelativeLayout address_rl;
	LinearLayout deletelayout,editlayout;
    }
 
   @Override
   //每一个item的ui      
   public View getView(final int position, View convertView, ViewGroup parent) {    
	    final ViewHolder holder;
        if (convertView == null) {  
         holder = new ViewHolder();    
         convertView = mInflater.inflate(R.layout.lmall_mall_address_list_item, null); 
    	 holder.account_name_tv= (TextView)convertView.findViewById(R.id.name_tv);//用户名
		 holder.phone_number_tv= (TextView)convertView.findViewById(R.id.phone_number_tv);//电话
		 holder.address_tv= (TextView)convertView.findViewById(R.id.address_tv);//地址
		 holder.address_select_iv= (ImageView)convertView.findViewById(R.id.address_select_iv); //被选中
		 holder.checkBox1 = (CheckBox)convertView.findViewById(R.id.checkBox1);
		 holder.right_arrow_iv= (ImageView)convertView.findViewById(R.id.right_arrow_iv);//右箭头
		 holder.address_rl = (RelativeLayout)convertView.findViewById(R.id.address_rl);
		 holder.deletelayout = (LinearLayout)convertView.findViewById(R.id.deletelayout);
		 holder.editlayout = (LinearLayout)convertView.findViewById(R.id.editlayout);
         convertView.setTag(holder);   
        }   
        else {   
         holder = (ViewHolder)convertView.getTag();   
        }  
        // Captured as final so the background request can read this row's address after getView
        // has returned.
        final MallAddress mallAddress = address_list.get(position);
        String prov = address_list.get(position).prov;
        String region = address_list.get(position).region;
        String city = address_list.get(position).city;
        String district = address_list.get(position).district;
        String details = address_list.get(position).details;
		holder.account_name_tv.setText(address_list.get(position).name);
		// The address line shows only the region field.
		holder.address_tv.setText(region);
		holder.phone_number_tv.setText(address_list.get(position).phone);
		final String is_default = address_list.get(position).default_setting;
		// Removing the listener first keeps the setChecked calls below, which also run on recycled
		// rows, from firing the previous row's listener and sending a request.
		holder.checkBox1.setOnCheckedChangeListener(null);
		if ("1".equals(is_default)) {
			// The default row stays checked and cannot be clicked, so it cannot be unset here.
			// Every other row starts unchecked and can be tapped to become the default.
			holder.checkBox1.setChecked(true);
			holder.checkBox1.setClickable(false);
			holder.checkBox1.setText("默认地址");
		}
		else {
			holder.checkBox1.setChecked(false);
			holder.checkBox1.setClickable(true);
			holder.checkBox1.setText("设为默认");
		}
		holder.checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				ischeck = isChecked;
				// The request runs off the UI thread. Results come back through the handler on
				// success and through runOnUiThread on failure.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String uriAPI = Define.mall_host+"/User/updateUserAddress";
						try {
							// A LinkedHashMap keeps the parameters in the order they are put, with
							// the token added after every address field and the state.
							LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
							hashMap.put("aid", mallAddress.address_id);
							hashMap.put("province", mallAddress.prov);
							hashMap.put("city", mallAddress.city);
							hashMap.put("district", mallAddress.district);
							hashMap.put("consignee", mallAddress.consignee);
							hashMap.put("address", mallAddress.details);
							hashMap.put("mobile", mallAddress.phone);
							// The state is the one this box changed to.
							if (isChecked) {
								hashMap.put("state", "1");
							}
							else {
								hashMap.put("state", "0");
							}
							Tools.putToken(hashMap, mActivity);
							String strResult = HttpRequest.sendPostRequestWithMd5(
									mActivity, uriAPI, hashMap);
							JSONObject jsonObject = new JSONObject(strResult);
							// Only a "200" code sends message 1000 to the handler. Other codes
							// end here; any exception (including a reply that is not JSON) is
							// printed and the rows are redrawn from data.
							String code = jsonObject.optString("code");
							if ("200".equals(code)) {
								Message message = new Message();
								message.what = MallSelectAddress.upDateAddress;
								handler.sendMessage(message);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MallSelectAddressAdapter.this.notifyDataSetChanged();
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
				Intent intent = new Intent();
				// position and is_default are fixed when the row is bound and reach the broadcast
				// receiver under "position" and "isdefault".
				intent.putExtra("position", position);
				intent.putExtra("isdefault", is_default);
				intent.setAction("SELECTDELETEADDRESS");
				mActivity.sendBroadcast(intent);
			}
		});
		
		holder.editlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MallInputAddress.class);
				intent.putExtra("flag", "update");
				intent.putExtra("isIdCardMark", "-1");
				// The MallAddress object itself goes into the intent, so it must be Serializable
				// or Parcelable. The request code is the same one MallSelectAddress uses for
				// adding an address.
				intent.putExtra("address", address_list.get(position));
				context.startActivityForResult(intent, MallSelectAddress.ADD_ADDRESS_ACTIVITY_RESULT);
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				final PopupWindow popupWindow = new PopupWindow(context);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
		            public boolean onTouch(View v, MotionEvent event) {  
		                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {  
		                    popupWindow.dismiss();  
		                    return true;  
		                }                 
		                return false;
		            }  
		        });  
				// Returning true consumes the long press, so no ordinary click is delivered for
				// it.
				return true;
			}
		});
		
		// Only the row body triggers this; the checkbox, edit and delete areas have their own
		// listeners.
		holder.address_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finishActivity(position);
			}
		});
   		return convertView;    
    }     
}
