/*
 * Shows a paged list of the user's liked videos, fetched from the getUserLikeList endpoint with
 * type "2", and lets the user select entries and delete them. onCreateView wires up the list, a
 * select-all checkbox and a delete button, then loads page one and registers a broadcast receiver.
 * Server replies come back through onSuccess or onFault, keyed by GET_INFO or DELETE_SELECTED. The
 * "DELETEVEDIO" and "CANCLEDELETEVEDIO" broadcasts switch edit mode through each item's isshow
 * flag, while isdelete marks the selection. The static checkBox and changebylist let outside code
 * uncheck the box through changecheckBox without clearing every selection.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.adapter.VedioLikeAdapter;
import com.garvotec.bean.LikeCount;
import com.garvotec.bean.VedioInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VedioLikeFragement extends BaseFragment implements LmbRequestCallBack{
	/**
	 * Request type codes passed to LmbRequestRunabel and echoed back, so onSuccess and onFault can
	 * tell a page load (10) from a delete (12).
	 */
	private static final int GET_INFO = 10;
	private ArrayList<VedioInfo> vediolist = new ArrayList<VedioInfo>();
	Activity activity;
	private static final int page_size = 20;
	/**
	 * Set once a page returns fewer than page_size rows, which stops the scroll listener from
	 * asking for more.
	 */
	private boolean isLastPage = false;
	private final int DELETE_SELECTED = 12;
	PullToRefreshListView listview;//下拉刷新listview;
	VedioLikeAdapter vedioAdapter;
	RelativeLayout deleterelativelayout;
	View view;
	LinearLayout deletelayout;
	DeleteBroadCast deleteBroadCast;
	private StringBuilder stringBuilder =new StringBuilder();
	/**
	 * True while the checkbox is being changed from code rather than by a touch, so the listener
	 * leaves the selection alone.
	 */
	static boolean changebylist = false;
	static CheckBox checkBox;
	/**
	 * One-based page number sent with each list request.
	 */
	private int page = 1;
	ClickScreenToReload clickScreenToReload;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view   = inflater.inflate(R.layout.collectlayout,null);

		listview = (PullToRefreshListView) view.findViewById(R.id.lMListView1);
		
		clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload1);
		
		// The adapter gets this same list instance, so edits to vediolist appear after
		// notifyDataSetChanged.
		vedioAdapter = new VedioLikeAdapter(vediolist,activity);
				
		listview.setAdapter(vedioAdapter);

		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with the last row visible and the last
				// page has not been reached. The page is advanced before the request goes out.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount()-1) && !isLastPage) {
					listview.showFootView();
					// The page is advanced before the request; onFault steps it back if the load
					// fails.
					page++;
					getstarGaller();
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		deletelayout = (LinearLayout) view.findViewById(R.id.deletelayout);
		deleterelativelayout = (RelativeLayout) view.findViewById(R.id.deleterelativelayout);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		checkBox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch marks the next check change as made by the user, which lets select-all
				// or select-none run.
				changebylist = false;
				return false;
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A user tap applies the new state to every item, for example checking sets
				// isdelete to "1" on all rows; a change made from code only refreshes the adapter.
				if(!changebylist){
					if(isChecked){
						for(int i=0;i<vediolist.size();i++){
							vediolist.get(i).isdelete = "1";
						}
					}else{
						for(int i=0;i<vediolist.size();i++){
							vediolist.get(i).isdelete = "0";
						}
						
					}
				}
				changebylist = false ;	
				vedioAdapter.notifyDataSetChanged();
			}
		});
		deleterelativelayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// collect the ids of the current selection only
				stringBuilder.setLength(0);
				// Builds a comma-joined id list such as "5,9", with no separator before the first
				// id.
				for(int i=0;i<vediolist.size();i++){
					VedioInfo item = vediolist.get(i);
					if(!StringUtils.isEmpty(item.isdelete)&&item.isdelete.equals("1")){
						if(stringBuilder.length() < 1){
							stringBuilder.append(item.star_video_id);
						}else{
							stringBuilder.append( "," + item.star_video_id );
						}
					}
				}
				if(!StringUtils.isEmpty(stringBuilder.toString())){
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage("确定删除视频吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {								
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads the builder when the user confirms, which still holds the ids
							// collected on the click.
							deleteSelected(stringBuilder.toString());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.create();
					alertDialog.show();
				}else{
					showToast(activity, "您未选中，请选中后进行操作");
				}
			}
		});
		getstarGaller();
		regist();
		return view;	
	}
	
	/**
	 * Setting the flag first makes the listener skip the loop, so unchecking here keeps each
	 * item's isdelete. If the box is already unchecked, no change event fires and the flag stays
	 * true until the next touch clears it.
	 */
	public static void changecheckBox(){
		changebylist = true;
		checkBox.setChecked(false);
	}
	private void deleteSelected(String ids){
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/User/delUserLikeContent";
		hashMap.put("type", "2");
		hashMap.put("ids",ids);
		Tools.putToken(hashMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETE_SELECTED, url, 1, hashMap, this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregist();
		// Clears the static reference only when it still points to this view's checkbox, so a box
		// belonging to a newer instance is kept.
		if(view!=null&&checkBox==view.findViewById(R.id.checkBox1)){
			checkBox=null;
		}
	}

	private void unregist(){
		if(deleteBroadCast!=null){
			activity.unregisterReceiver(deleteBroadCast);
		}
	}
	
	private void regist(){
		// Drops any earlier receiver first so the same actions are not registered twice.
		unregist();
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETEVEDIO");
		activity.registerReceiver(deleteBroadCast, intentFilter);
		
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETEVEDIO");
		// The same receiver is registered again with a second filter; unregisterReceiver later
		// removes both registrations.
		activity.registerReceiver(deleteBroadCast,cancleintentFilter);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This activity is kept for requests, dialogs and broadcasts, and it is set before
		// onCreateView runs.
		this.activity = activity;
	}
	
	private void getstarGaller(){
		String uriAPI = Define.host + "/User/getUserLikeList";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap, activity);
		hashmap.put("page_size",page_size + "");
		hashmap.put("page",page + "");
		hashmap.put("type", "2");
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO, uriAPI, 0, hashmap, this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(activity);
		// Delete reply: on code "200" it notifies others with "RESET", reloads page one and hides
		// the delete bar; any other code shows the server's msg.
		if(type == DELETE_SELECTED){
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				if("200".equals(code)){
					showToast(activity, "删除成功");
					Intent intent = new Intent();
					intent.setAction("RESET");
					activity.sendBroadcast(intent);
					stringBuilder =new StringBuilder();
					// reload from the first page so the list is rebuilt
					page = 1;
					isLastPage = false;
					getstarGaller();
					// Hides the delete bar without sending "CANCLEDELETEVEDIO", so items keep
					// their isshow flags.
					deletelayout.setVisibility(View.GONE);
				}else{
					showToast(activity, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (type == GET_INFO) {
			try {
				listview.hideFootView();
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataJsonObject = jsonObject.optJSONObject("data");
				JSONArray picJsonObjects = dataJsonObject.optJSONArray("like_list");

				// Page one replaces the list, and later pages append to it.
				if (page==1) {
					vediolist.clear();
				}
				if (picJsonObjects != null){
					listview.setVisibility(View.VISIBLE);

					for(int i = 0 ; i < picJsonObjects.length() ;i ++){
						JSONObject picjObject = picJsonObjects.optJSONObject(i);
						VedioInfo vedioinfo = new VedioInfo();
						vedioinfo.star_video_id = picjObject.optString("star_video_id");
						vedioinfo.title = picjObject.optString("title");
						vedioinfo.video_thumb = picjObject.optString("video_thumb");
						vedioinfo.video_url = picjObject.optString("video_url");
						vedioinfo.publish_time = picjObject.optString("add_time");
						vedioinfo.status=picjObject.optString("status");
						// Only entries with status "1" or "2" are kept.
						if(vedioinfo.status.equals("1")||vedioinfo.status.equals("2")){
							vediolist.add(vedioinfo);
						}
					}
					// The check uses the raw array length, not the kept count. A page of 20 rows
					// with 3 filtered out still counts as full.
					if (picJsonObjects.length() < page_size) {
						isLastPage = true;
					}
				}
				// The like counts for each category are sent out with "SETDATA" on every
				// successful page load.
				JSONObject likeJsonObject = dataJsonObject.optJSONObject("like_count");
				LikeCount likeCount = new LikeCount();
				likeCount.pic_count = likeJsonObject.optString("pic_count");
				likeCount.video_count = likeJsonObject.optString("video_count");
				likeCount.posts_count = likeJsonObject.optString("posts_count");
				likeCount.news_count = likeJsonObject.optString("news_count");
				Intent intent = new Intent();
				intent.setAction("SETDATA");
				intent.putExtra("likedata", likeCount);
				activity.sendBroadcast(intent);
				// Unchecks the box with changebylist false, so a box that was checked also resets
				// every item's isdelete to "0".
				checkBox.setChecked(false);
				vedioAdapter.notifyDataSetChanged();
				// When nothing is left to show, the reload view replaces the list, and tapping it
				// re-requests the current page.
				if (vediolist == null || vediolist.isEmpty()) {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					listview.setVisibility(View.GONE);
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						
						@Override
						public void OnReloadClick(View view) {
							getstarGaller();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(activity);
		// Only a failed load beyond the first page rolls back, which undoes the increment made by
		// the scroll listener.
		if (type == GET_INFO && page > 1) {
			page--;
			listview.hideFootView();
		}
	}
	
	/**
	 * Turns edit mode on or off for every row when the matching broadcast arrives.
	 */
	class DeleteBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("DELETEVEDIO")){
				// With an empty list the broadcast is ignored, so the delete bar stays hidden.
				if(vediolist.size()>0){
					deletelayout.setVisibility(View.VISIBLE);
					for(int i=0;i<vediolist.size();i++){
						vediolist.get(i).isshow="1";
					}
					vedioAdapter.notifyDataSetChanged();
				}
			}
			if(intent.getAction().equals("CANCLEDELETEVEDIO")){
				if(vediolist.size()>0){
					deletelayout.setVisibility(View.GONE);
					for(int i=0;i<vediolist.size();i++){
						vediolist.get(i).isshow="0";
					}
					vedioAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}

}
