/*
 * Shows the user's liked posts as a paged list with tick-and-delete, and reports like counts to
 * the rest of the app. onCreateView requests page 1, then wires scroll paging, a select-all
 * checkbox and a delete button that asks for confirmation. onSuccess and onFault handle both
 * request types: list replies fill arraylist (keeping only some statuses), broadcast a LikeCount
 * as SETDATA and show a reload view when the list is empty, while delete replies reload from page
 * 1. Broadcasts switch edit mode on and off through each item's isshow flag. page, isLastPage and
 * isLoading keep a single list request in flight.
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
import com.garvotec.adapter.MyTopicAdapter;
import com.garvotec.bean.LikeCount;
import com.garvotec.bean.TopicInfo;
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

public class TopicLikeFragement extends BaseFragment implements LmbRequestCallBack{
	Activity activity;
    View view;
    PullToRefreshListView listview;
    private static final int page_size = 20;
    private static final int GET_INFO = 10;
    private final int DELETE_SELECTED = 12;
    LinearLayout deletelayout;
    RelativeLayout deleterelativelayout;
    /**
     * Static so the static changecheckBox can reach it; onDestroy clears it only when it still
     * belongs to this fragment's view.
     */
    static CheckBox checkBox;
    MyTopicAdapter adapter;
    private StringBuilder stringBuilder = new StringBuilder();
    DeleteBroadCast deleteBroadCast;
    ClickScreenToReload clickScreenToReload;
    private int page = 1;
    private ArrayList<TopicInfo> arraylist = new ArrayList<TopicInfo>();
	private boolean isLastPage;
	private boolean isLoading;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.collectlayout, null);
		listview =((PullToRefreshListView) view.findViewById(R.id.lMListView1));
		adapter = new MyTopicAdapter(arraylist,activity);
		clickScreenToReload = ((ClickScreenToReload)view.findViewById(R.id.clickScreenToReload1));
		listview.setAdapter(adapter);
		// The request is sent before the scroll and checkbox listeners are set; its reply is
		// handled on a later callback, after deletelayout and checkBox have been assigned.
		getMyActive();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if(view.getLastVisiblePosition() == view.getCount() - 1 && !isLastPage && !isLoading)
				{
					// The footer shows while the next page loads; both onSuccess and onFault hide
					// it for GET_INFO replies.
					listview.showFootView();
					page++;
					getMyActive();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		deletelayout = ((LinearLayout) view.findViewById(R.id.deletelayout));
		deleterelativelayout = ((RelativeLayout) view.findViewById(R.id.deleterelativelayout));
		checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		checkBox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changebylist = false;
				return false;
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When changebylist is true the change came from changecheckBox, so item
				// selections stay and only the header box is cleared; a real tap makes every
				// item's isdelete follow the box.
				if(!changebylist)
				{
					if(isChecked)
					{
						for(int i=0;i<arraylist.size();i++)
						{
							
							arraylist.get(i).isdelete = "1";
						}
					}
					else
					{
						for(int i=0;i<arraylist.size();i++)
						{
							arraylist.get(i).isdelete = "0";
						}
					}
				}
				changebylist = false;
				adapter.notifyDataSetChanged();
			}
		});
		deleterelativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects ticked posts_id values into a comma-separated string such as "3,8"; the
				// dialog's confirm button reads this field when it is pressed, so deletion uses
				// the ids built on this click.
				stringBuilder = new StringBuilder();
				for(int i=0;i<arraylist.size();i++)
				{
					TopicInfo item = arraylist.get(i);
					if(!StringUtils.isEmpty(item.isdelete)&&item.isdelete.equals("1"))
					{
						
						if(stringBuilder.length()<1)
						{
							stringBuilder.append(item.posts_id);
						}
						else
						{
							stringBuilder.append(","+item.posts_id);
						}
					}
				}
				if(!StringUtils.isEmpty(stringBuilder.toString()))
				{
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage("确定删除帖子吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSelected(stringBuilder.toString());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
					alertDialog.show();
				}
				else
				{
					showToast(activity, "您未选中，请选中后进行操作");
				}
			}
		});
		regist();
		return view;
	}
	private void deleteSelected(String ids)
    {
		LinkedHashMap<String,String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host+"/User/delUserLikeContent";
		// Sends the ids with the token from Tools.putToken; the reply reaches onSuccess as
		// DELETE_SELECTED.
		hashMap.put("type", "3");
		hashMap.put("ids", ids);
		Tools.putToken(hashMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETE_SELECTED, url, 1, hashMap, this));
    }
	static boolean changebylist = false;
	/**
	 * Unticks the header box without touching item selections, because changebylist makes the
	 * listener skip its loop; checkBox must be set, which needs onCreateView to have run.
	 */
	public static void changecheckBox()
	{
		changebylist = true;
		checkBox.setChecked(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregist();
		// The comparison keeps a box assigned by another instance of this fragment, so only this
		// view's box is released.
		if(view != null && checkBox == view.findViewById(R.id.checkBox1))
		{
			checkBox = null;
		}
	}
	
	private void unregist()
	{
		if(deleteBroadCast!=null)
		{
			activity.unregisterReceiver(deleteBroadCast);
		}
	}
	
	private void regist()
	{
		// Unregistering first means a repeated regist leaves only the new receiver registered; on
		// the first call deleteBroadCast is null and nothing is unregistered.
		unregist();
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETETOPIC");
		activity.registerReceiver(deleteBroadCast, intentFilter);
		
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETETOPIC");
		activity.registerReceiver(deleteBroadCast, cancleintentFilter);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	private void getMyActive()
    {
    	String uriAPI = "https://club.example/User/getUserLikeList";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        Tools.putToken(hashmap,activity);
        hashmap.put("page_size", page_size+"");
        hashmap.put("page", page+"");
        hashmap.put("type", "3");
        // Set before queueing so a scroll before the reply cannot start another page load.
        isLoading = true;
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
		if(type==DELETE_SELECTED)
		{
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				// On code "200" the code broadcasts RESET within this package, reloads page 1 with
				// isLastPage cleared and hides the delete bar; any other code shows the server's
				// msg.
				if("200".equals(code))
				{
					showToast(activity, "删除成功");
					Intent intent = new Intent();
					intent.setAction("RESET");
					intent.setPackage(activity.getPackageName());
					activity.sendBroadcast(intent);
					stringBuilder = new StringBuilder();
					page = 1;
					isLastPage = false;
					getMyActive();
					deletelayout.setVisibility(View.GONE);
				}
				else
				{
					showToast(activity, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
        if(type == GET_INFO)
        {
        	isLoading = false;
        	try {
        		listview.hideFootView();
				JSONObject jsonObject = new JSONObject(result);
				JSONObject datajsonObject = jsonObject.optJSONObject("data");
				JSONArray collect_list = datajsonObject.optJSONArray("like_list");
				// Page 1 replaces the list; later pages are appended.
				if(page==1)
				{
					arraylist.clear();
				}
				if(collect_list!=null)
				{
					listview.setVisibility(View.VISIBLE);
					for(int i=0;i<collect_list.length();i++)
					{
						JSONObject topicObject = collect_list.optJSONObject(i);
						TopicInfo topicInfo = new TopicInfo();
						topicInfo.posts_id = topicObject.optString("posts_id");
						topicInfo.star_name = topicObject.optString("star_name");
						topicInfo.nick_name = topicObject.optString("nick_name");
						topicInfo.title = topicObject.optString("title");
						topicInfo.content = topicObject.optString("content");
						topicInfo.add_time = topicObject.optString("add_time");
						topicInfo.pic_url = topicObject.optString("pic_url");
						topicInfo.status = topicObject.optString("status");
						if(topicObject.has("likes"))
						{
							topicInfo.likes = topicObject.optString("likes");
						}
						if(topicObject.has("comments"))
						{
							topicInfo.comments = topicObject.optString("comments");
						}
						// Only posts with status "1" or "2" are kept, but the last-page check
						// below uses the raw reply size: 20 returned with 3 dropped adds 17 and
						// leaves isLastPage false, so filtering does not end paging early.
						if(topicInfo.status.equals("1")||topicInfo.status.equals("2"))
						{
							arraylist.add(topicInfo);
						}
					}
					if(collect_list.length()<page_size)
					{
						isLastPage = true;
					}
				}
				// The four counts are copied into a LikeCount and broadcast as SETDATA with extra
				// "likedata", limited to this app's package, on every list reply.
				JSONObject likeJsonObject = datajsonObject.optJSONObject("like_count");
				LikeCount likeCount = new LikeCount();
				likeCount.pic_count = likeJsonObject.optString("pic_count");
				
				likeCount.video_count = likeJsonObject.optString("video_count");
				likeCount.posts_count = likeJsonObject.optString("posts_count");
				likeCount.news_count = likeJsonObject.optString("news_count");
				Intent intent = new Intent();
				intent.setAction("SETDATA");
				intent.putExtra("likedata", likeCount);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
				// If the box was ticked, unticking it runs its listener, which resets isdelete on
				// every item, including the newly loaded ones.
				checkBox.setChecked(false);
				adapter.notifyDataSetChanged();
				// With nothing left to show, the list is hidden and the reload view calls
				// getMyActive with the current page; a later reply that has a list makes the list
				// visible again.
				if(arraylist.isEmpty())
				{
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					listview.setVisibility(View.GONE);
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						
						@Override
						public void OnReloadClick(View v) {
							getMyActive();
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
		if(type == GET_INFO)
		{
			isLoading = false;
			listview.hideFootView();
			// Stepping back lets the next scroll retry the failed page; page 1 stays at 1.
			if(page > 1)
			{
				page--;
			}
		}
	}
	
	/**
	 * Each branch does nothing on an empty list, so edit mode and the delete bar never appear with
	 * no posts.
	 */
	class DeleteBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("DELETETOPIC")&&!(arraylist.size()<=0))
			{
				deletelayout.setVisibility(View.VISIBLE);
				for(int i=0;i<arraylist.size();i++)
				{
					arraylist.get(i).isshow = "1";
				}
				adapter.notifyDataSetChanged();
			}
			if(intent.getAction().equals("CANCLEDELETETOPIC")&&!(arraylist.size()<=0))
			{
				deletelayout.setVisibility(View.GONE);
				for(int i=0;i<arraylist.size();i++)
				{
					arraylist.get(i).isshow = "0";
				}
				adapter.notifyDataSetChanged();
			}
		}
		
	}

}
