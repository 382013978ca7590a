/*
 * Shows the user's messages in a pull-to-refresh list, loaded page by page from the server, and
 * lets the user mark messages and delete them in one request. getData sends a page request through
 * the shared executor, and onSuccess parses the result into arraylist, the same list the adapter
 * renders, so each change to arraylist is followed by notifyDataSetChanged. Broadcasts with the
 * actions DELETEPERFORM and CANCLEDELETEPERFORM switch the rows and the bottom delete bar into and
 * out of edit mode. The select-all check box and the static changecheckBox method share the
 * changebylist flag, which tells a user tap apart from an uncheck made in code.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.VedioInfoDetailActivity;
import com.garvotec.WallInfoDetailActivity;
import com.garvotec.adapter.MessageAdapter;
import com.garvotec.bean.FollowerItemBean;
import com.garvotec.bean.MessageBean;
import com.garvotec.bean.TopicInfo;
import com.garvotec.bean.VedioInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both requests report back through LmbRequestCallBack, and the callbacks tell them apart by the
 * type codes GET_INFO and DELETE_SELECTED.
 */
public class MyMessageFragement extends BaseFragment implements LmbRequestCallBack{
	/**
	 * Set in onAttach; onCreateView and every request use it, so they rely on onAttach having run
	 * first.
	 */
	Activity activity;
	
	PullToRefreshListView listview;
	MessageAdapter adapter;
	LinearLayout deletelayout;
	RelativeLayout deleterelativelayout;
	/**
	 * Static so that changecheckBox can reach it without an instance; it holds the check box of
	 * the most recently created view.
	 */
	static CheckBox checkBox;
	View performview;
	/**
	 * Set to true just before an uncheck made in code, so the change listener leaves each row's
	 * mark alone; a touch on the box sets it back to false first.
	 */
	static boolean changebylist = false;
	/**
	 * Set once a page returns fewer than page_size rows, which stops scroll loading until a
	 * successful delete clears it.
	 */
	boolean islast = false;
	/**
	 * True from getData until onSuccess or onFault handles the list request; it keeps the scroll
	 * listener from sending overlapping page requests.
	 */
	boolean isloading = false;
	
	
	private final int DELETE_SELECTED = 12;
	/**
	 * Reused buffer for the comma-joined ids of marked messages; each delete click empties it
	 * first.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	private static final int GET_INFO = 10;
	/**
	 * Page number sent with the list request, starting at 1; page 1 replaces the list and higher
	 * pages append to it.
	 */
	private int page = 1;
	private static final int page_size = 20;
	/**
	 * The adapter shares this list by reference, so it is cleared and filled in place rather than
	 * replaced.
	 */
	private ArrayList<MessageBean> arraylist = new ArrayList<MessageBean>();
	
	DeleteBroadCast deleteBroadCast;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		performview = inflater.inflate(R.layout.collectlayout, null);
		listview = (PullToRefreshListView) performview.findViewById(R.id.lMListView1);
		
		adapter = new MessageAdapter(arraylist,activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions are one ahead of arraylist indexes, so position 1 opens the
				// message at index 0.
				String type = arraylist.get(position-1).object_type;
				Intent intent = new Intent();
				// Types "0" and "2" both open the wall post detail with object_id as posts_id, and
				// type "1" opens the video detail.
				if(type.equals("0")){
					intent.setClass(activity, WallInfoDetailActivity.class);
					FollowerItemBean followerItemBean = new FollowerItemBean();
					followerItemBean.posts_id = arraylist.get(position-1).object_id;
					intent.putExtra("wallinfo", followerItemBean);
				}else if (type.equals("1")){
					intent.setClass(activity, VedioInfoDetailActivity.class);
					VedioInfo vedioInfo = new VedioInfo();
					vedioInfo.star_video_id = arraylist.get(position-1).object_id;
					intent.putExtra("vedioinfo", vedioInfo);
				}else if(type.equals("2")){
					intent.setClass(activity, WallInfoDetailActivity.class);
					FollowerItemBean followerItemBean = new FollowerItemBean();
					followerItemBean.posts_id = arraylist.get(position-1).object_id;
					intent.putExtra("wallinfo", followerItemBean);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				
			}
		});
		deletelayout = (LinearLayout) performview.findViewById(R.id.deletelayout);
		deleterelativelayout = (RelativeLayout) performview.findViewById(R.id.deleterelativelayout);
		checkBox = (CheckBox) performview.findViewById(R.id.checkBox1);
		
		// Returning false lets the check box still handle the touch; the flag is cleared before
		// the resulting check change reaches its listener.
		checkBox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changebylist = false;
				return false;
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only a user toggle rewrites every row's isdelete ("1" marked, "0" not); an
				// uncheck from changecheckBox leaves the row marks as they are and only resets the
				// flag.
				if(!changebylist){
					if(isChecked){
						for (int i = 0; i < arraylist.size(); i++) {
							arraylist.get(i).isdelete = "1";
						}
					}else {
						for (int i = 0; i < arraylist.size(); i++) {
							arraylist.get(i).isdelete = "0";
						}
					}
				}
				changebylist  = false;
				adapter.notifyDataSetChanged();
			}
		});
		
		deleterelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects ids in list order from rows whose isdelete is "1", so marked ids 12, 15
				// and 20 give "12,15,20"; rows with an empty flag are skipped.
				stringBuilder.setLength(0);
				if(!arraylist.isEmpty()){
					for (int i = 0; i < arraylist.size(); i++) {
						MessageBean item = arraylist.get(i);
						if(!StringUtils.isEmpty(item.isdelete)){
							if(item.isdelete.equals("1")){
								if(stringBuilder.length()<1){
									stringBuilder.append(item.user_message_id);
								}else{
									stringBuilder.append(","+item.user_message_id);
								}
							}
						}
					}
					// The delete is sent only if at least one id was collected; otherwise, and
					// also when the list is empty, a toast asks the user to select first.
					if(!StringUtils.isEmpty(stringBuilder.toString())){
						deleteSelected(stringBuilder.toString());
					}else {
						Toast.makeText(activity, "你未选中，请选中后进行操作", 1000).show();
					}
				}else {
					Toast.makeText(activity, "你未选中，请选中后进行操作", 1000).show();
				}
			}
		});
		
		//注册广播
		regist();
		// Asks for the current page as soon as the view is built.
		getData();
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page whenever the scroll state changes with the last row in
				// view and no page is loading, until a short page has set islast.
				if(view.getLastVisiblePosition() == view.getCount() -1 && !islast && !isloading) { 
					// Advanced before the request; onFault steps it back, so the next scroll asks
					// for the failed page again.
					page = page +1;
					getData();
                } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		return performview;
	}
	
	/**
	 * Unchecks select-all without clearing any row's mark; it depends on a view having been
	 * created, because only onCreateView sets checkBox.
	 */
	public static void changecheckBox(){
		changebylist = true;
		checkBox.setChecked(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregist();
		// The static reference is cleared only while it still points at this fragment's box, so
		// the box of a newer instance is kept.
		if(performview != null && checkBox == performview.findViewById(R.id.checkBox1)){
			checkBox = null;
		}
	}
	
	//注销广播
	private void unregist(){
		// deleteBroadCast is set only in regist, so this does nothing when no view was created.
		if(deleteBroadCast !=null){
			activity.unregisterReceiver(deleteBroadCast);
		}
	}

	/**
	 * One receiver is registered for both actions; a single unregisterReceiver call removes all of
	 * its filters.
	 */
	private void regist(){
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELETEPERFORM");
        activity.registerReceiver(deleteBroadCast, intentFilter);
        
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETEPERFORM");
        activity.registerReceiver(deleteBroadCast, cancleintentFilter);
	}
	
	/**
	 * DELETEPERFORM shows the delete bar and sets each row's isshow to "1", and
	 * CANCLEDELETEPERFORM hides the bar and sets it to "0"; with an empty list neither action
	 * changes anything.
	 */
	class DeleteBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("DELETEPERFORM")){
				if(arraylist.size()>0){
					deletelayout.setVisibility(View.VISIBLE);
					for(int i = 0;i<arraylist.size();i++){
						arraylist.get(i).isshow = "1";
					}
					adapter.notifyDataSetChanged();
				}
			}
			if(intent.getAction().equals("CANCLEDELETEPERFORM")){
				if(arraylist.size()>0){
					deletelayout.setVisibility(View.GONE);
					for(int i = 0;i<arraylist.size();i++){
						arraylist.get(i).isshow = "0";
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	
	
	/**
	 * Posts the comma-joined ids, type "1" and the token, and the reply comes back to onSuccess
	 * under DELETE_SELECTED.
	 */
	private void deleteSelected(String id){
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = new StringBuilder(String.valueOf(Define.host)).append("/User/delMessage").toString();
		hashMap.put("type", "1");
		hashMap.put("ids", id);
		Tools.putToken(hashMap,activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETE_SELECTED, url, 1, hashMap,this));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	/**
	 * isloading is raised before the request goes to the executor, so a scroll event that arrives
	 * in between cannot start a second load.
	 */
	private void getData(){
		String uriAPI = "https://club.example/User/getUserMessageList";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap,activity);
		hashmap.put("page_size", String.valueOf(page_size));
		hashmap.put("page",String.valueOf(page));
		isloading = true;
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO,uriAPI, 0, hashmap,MyMessageFragement.this));
		
	}

	@Override
	public void onStart(int type) {
		// Shows the dialog for both request types; onSuccess and onFault both dismiss it.
		showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url,Map<String, String> params, String result) {
		// The footer and dialog are hidden for both request types before any parsing that may
		// throw.
		listview.hideFootView();
		dismissLoading(activity);
		if(type == DELETE_SELECTED){
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				// On code "200" it broadcasts RESET, hides the delete bar and reloads from page 1
				// with islast cleared, so the list matches the server; any other code shows the
				// server's msg.
				if("200".equals(code)){
					showToast(activity, "删除成功");
					Intent intent = new Intent();
					intent.setAction("RESET");
					activity.sendBroadcast(intent);
					deletelayout.setVisibility(View.GONE);
					page = 1;
					islast = false;
					getData();
				}else {
					showToast(activity, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(type == GET_INFO){
			// Cleared before parsing, so a malformed reply still lets paging resume.
			isloading = false;
			try {
				JSONObject json = new JSONObject(result);
				// If the data object is missing, the call on the null result throws, the catch
				// below handles it, and the list stays unchanged.
				JSONArray collect_list = json.optJSONObject("data").optJSONArray("message_list");
				if(page == 1){
					arraylist.clear();
				}
				if(collect_list!=null){
		           for (int i = 0; i < collect_list.length(); i++) {
		                 JSONObject messageObject = collect_list.optJSONObject(i);
		                 MessageBean collect = new MessageBean();
		                 collect.user_message_id = messageObject.optString("user_message_id");
		                 collect.action_user_id = messageObject.optString("action_user_id");
		                 collect.action_type = messageObject.optString("action_type");
		                 collect.object_id = messageObject.optString("object_id");
		                 collect.object_type = messageObject.optString("object_type");
		                 collect.action_time = messageObject.optString("action_time");
		                 collect.user_id = messageObject.optString("user_id");
		                 collect.nick_name = messageObject.optString("nick_name");
		                 collect.photo = messageObject.optString("photo");
		                 collect.comment = messageObject.optString("comment");
		                 TopicInfo topicInfo = new TopicInfo();
		                 // topicInfo is attached only when a posts object is present; otherwise
		                 // collect.topicInfo is left unset.
		                 if(messageObject.has("posts")){
		                	 JSONObject tObject = messageObject.optJSONObject("posts");
		                	 topicInfo.pic_url = tObject.optString("pic_url");
		                	 topicInfo.content = tObject.optString("content");
			                 collect.topicInfo = topicInfo;
		                 }
		                 
		                 arraylist.add(collect);
		              } 
					// A short page marks the end: with page_size 20, a page of 7 rows sets islast
					// and stops further scroll loads.
					if(collect_list.length()<page_size){
						islast = true;
					}
		         }
				
				// When the box was checked, the change listener also resets every row's isdelete
				// to "0", because changebylist is normally false at this point.
				checkBox.setChecked(false);
				adapter.notifyDataSetChanged(); 
						
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		
	}

	@Override
	public void onFault(int type, String url, String result) {
		listview.hideFootView();
		dismissLoading(activity);
		if(type == GET_INFO){
			isloading = false;
			// Only a failed list load rolls back the page, and page 1 stays 1; a failed delete
			// only hides the dialog and footer.
			if(page > 1){
				page = page - 1;
			}
		}
	}
}
