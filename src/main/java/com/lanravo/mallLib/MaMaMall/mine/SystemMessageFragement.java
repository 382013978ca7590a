/*
 * Shows a paged list of system messages and lets the user tick messages and delete them together.
 * onCreateView sets up the list, a select-all checkbox and a delete button, registers a receiver
 * and requests page 1. Replies come back through onSuccess and onFault, matched by request type:
 * GET_INFO replaces or extends arraylist, and a successful DELETE_SELECTED reloads from page 1.
 * Broadcasts switch edit mode on and off by setting each item's isshow flag, while isdelete
 * records what is ticked. page, islast and loading control paging so that only one list request
 * runs at a time.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.garvotec.adapter.SystemMessageAdapter;
import com.garvotec.bean.SystemMessage;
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

public class SystemMessageFragement extends BaseFragment implements LmbRequestCallBack{
	Activity activity;
    View performview;
    PullToRefreshListView listview;
    /**
     * Also the threshold for the last page: a reply with fewer items than this sets islast, and
     * scrolling then stops asking for more.
     */
    private static final int page_size = 20;
    /**
     * GET_INFO and DELETE_SELECTED are the type codes given to LmbRequestRunabel and matched in
     * onSuccess, so the two values must stay different.
     */
    private static final int GET_INFO = 10;
    private final int DELETE_SELECTED = 12;
    LinearLayout deletelayout;
    RelativeLayout deleterelativelayout;
    /**
     * Static so that the static changecheckBox can reach it; it holds the box from the most recent
     * onCreateView of this class.
     */
    static CheckBox checkBox;
    SystemMessageAdapter adapter;
    private StringBuilder stringBuilder = new StringBuilder();
    DeleteBroadCast deleteBroadCast;
    private int page = 1;
    /**
     * The adapter is built on this same instance, so the list is changed in place (cleared,
     * appended, flags set) and then notifyDataSetChanged is called; replacing the reference would
     * leave the adapter showing the old list.
     */
    private ArrayList<SystemMessage> arraylist = new ArrayList<SystemMessage>();
    /**
     * islast is set by a short page and cleared after a delete; loading is true from getData until
     * onSuccess or onFault handles the GET_INFO reply.
     */
    boolean islast = false;
    boolean loading = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		performview = inflater.inflate(R.layout.collectlayout, null);
		listview =((PullToRefreshListView) performview.findViewById(R.id.lMListView1));
		// activity was stored in onAttach, which runs before onCreateView, so it is set here.
		adapter = new SystemMessageAdapter(arraylist,activity);
		listview.setAdapter(adapter);
		deletelayout = ((LinearLayout) performview.findViewById(R.id.deletelayout));
		deleterelativelayout = ((RelativeLayout) performview.findViewById(R.id.deleterelativelayout));
		checkBox = (CheckBox) performview.findViewById(R.id.checkBox1);
		// A real tap clears changebylist so the change that follows counts as a select-all toggle;
		// returning false lets the checkbox still handle the touch.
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
				// selections are kept and only the header box is unticked; otherwise every item's
				// isdelete follows the box.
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
				if(!arraylist.isEmpty())
				{
					// Builds a comma-separated id list from the ticked items, e.g. ticked ids 5
					// and 9 give "5,9"; if it comes out empty, nothing was ticked and only a toast
					// is shown.
					stringBuilder.setLength(0);
					for(int i=0;i<arraylist.size();i++)
					{
						SystemMessage item = arraylist.get(i);
						if(!StringUtils.isEmpty(item.isdelete)&&item.isdelete.equals("1"))
						{
							
							if(stringBuilder.length()<1)
							{
								stringBuilder.append(item.system_message_id);
							}
							else
							{
								stringBuilder.append(","+item.system_message_id);
							}
						}
					}
					if(!StringUtils.isEmpty(stringBuilder.toString()))
					{
						deleteSelected(stringBuilder.toString());
					}
					else
					{
						Toast.makeText(activity, "你未选中，请选中后进行操作", 1000).show();
					}
				}
				else
				{
					Toast.makeText(activity, "你未选中，请选中后进行操作", 1000).show();
				}
				
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if(view.getLastVisiblePosition() == view.getCount() - 1 && !islast && !loading)
				{
					// page moves forward before the request; onFault moves it back if that request
					// fails.
					page++;
					getData();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The receiver is registered before the first load so edit-mode broadcasts are handled
		// from the start.
		regist();
		getData();
		return performview;
	}
	static boolean changebylist = false;
	/**
	 * Unticks the header box without clearing item selections, because changebylist makes the
	 * listener skip its loop; it needs onCreateView to have run, or checkBox is still null.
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
	}
	
	private void unregist()
	{
		if(deleteBroadCast!=null)
		{
			activity.unregisterReceiver(deleteBroadCast);
		}
	}
	
	/**
	 * One receiver is registered under two filters, one for each action; onReceive checks the
	 * action to tell them apart.
	 */
	private void regist()
	{
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETEAROUND");
		activity.registerReceiver(deleteBroadCast, intentFilter);
		
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETEAROUND");
		activity.registerReceiver(deleteBroadCast, cancleintentFilter);
	}
	
	private void deleteSelected(String ids)
    {
		LinkedHashMap<String,String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host+"/User/delMessage";
		hashMap.put("type", "2");
		hashMap.put("ids", ids);
		Tools.putToken(hashMap, activity);
		// The ids string goes out with the token added by Tools.putToken; the reply reaches
		// onSuccess as DELETE_SELECTED.
		executorService.execute(new LmbRequestRunabel(activity, DELETE_SELECTED, url, 1, hashMap, this));
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	private void getData()
    {
    	String uriAPI = "https://club.example/User/getSystemMessageList";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        Tools.putToken(hashmap,activity);
        hashmap.put("page_size", page_size+"");
        hashmap.put("page", page+"");
        // Set before the request is queued, so a scroll event that arrives before the reply cannot
        // start a second page load.
        loading = true;
        executorService.execute(new LmbRequestRunabel(activity, GET_INFO, uriAPI, 0, hashmap, this));
    }
	@Override
	public void onStart(int type) {
		showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		listview.hideFootView();
		dismissLoading(activity);
		if(type==DELETE_SELECTED)
		{
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				// On code "200" the code broadcasts RESET within this package, hides the delete
				// bar and reloads page 1 with islast cleared, so deleted rows disappear; on any
				// other code it shows the server's msg.
				if("200".equals(code))
				{
					showToast(activity, "删除成功");
					Intent intent = new Intent();
					intent.setAction("RESET");
					intent.setPackage(activity.getPackageName());
					activity.sendBroadcast(intent);
					stringBuilder = new StringBuilder();
					deletelayout.setVisibility(View.GONE);
					page = 1;
					islast = false;
					getData();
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
        	loading = false;
        	try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataobject = jsonObject.optJSONObject("data");
				JSONArray collect_list = dataobject.optJSONArray("system_message_list");
				// Page 1 (first load or after a delete) replaces the list; later pages are
				// appended.
				if(page==1)
				{
					arraylist.clear();
				}
				if(collect_list!=null)
				{
					for(int i=0;i<collect_list.length();i++)
					{
						JSONObject messageObject = collect_list.optJSONObject(i);
						SystemMessage systemMessage = new SystemMessage();
						systemMessage.system_message_id = messageObject.optString("system_message_id");
						systemMessage.type = messageObject.optString("type");
						systemMessage.content = messageObject.optString("content");
						systemMessage.send_time = messageObject.optString("send_time");
						systemMessage.url = messageObject.optString("url");
						arraylist.add(systemMessage);
					}
					// For example, 13 returned against 20 asked sets islast; exactly 20 leaves it
					// false, so one more request may come back empty.
					if(collect_list.length()<page_size)
					{
						islast = true;
					}
				}
				// If the box was ticked, unticking it here runs its listener, which resets
				// isdelete on every item, new ones included.
				checkBox.setChecked(false);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "加载失败");
			}
        }
	}

	@Override
	public void onFault(int type, String url, String result) {
		listview.hideFootView();
		dismissLoading(activity);
		if(type == GET_INFO)
		{
			loading = false;
			// Stepping back lets the next scroll retry the page that failed; page 1 never goes
			// below 1.
			if(page > 1)
			{
				page--;
			}
		}
	}
	
	/**
	 * Both branches do nothing on an empty list, so the delete bar never appears with nothing to
	 * delete.
	 */
	class DeleteBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("DELETEAROUND")&&!(arraylist.size()<=0))
			{
				deletelayout.setVisibility(View.VISIBLE);
				for(int i=0;i<arraylist.size();i++)
				{
					arraylist.get(i).isshow = "1";
				}
				adapter.notifyDataSetChanged();
			}
			if(intent.getAction().equals("CANCLEDELETEAROUND")&&!(arraylist.size()<=0))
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
