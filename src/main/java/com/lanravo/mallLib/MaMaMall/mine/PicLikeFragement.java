/*
 * Shows the user's liked pictures in a pull-to-refresh grid, loads them page by page from the
 * server, and lets the user mark and delete them in bulk. onCreateView wires the views and
 * listeners, registers a broadcast receiver and requests page 1. Scrolling to rest on the last
 * item requests the next page, until a short or empty page sets isLastPage. DELETEPHOTO and
 * CANCLEDELETEPHOTO broadcasts switch edit mode by setting each item's isshow. The select-all
 * checkbox and changecheckBox share the static changebylist flag, and both request codes come back
 * through onSuccess, where a successful delete reloads from page 1.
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
import com.garvotec.adapter.PicLikeAdapter;
import com.garvotec.bean.LikeCount;
import com.garvotec.bean.Picitem;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**我的收藏*/
public class PicLikeFragement extends BaseFragment implements LmbRequestCallBack{
	/**请求码*/
	private static final int GET_PICList = 10;
	/**分页*/
	private static final int page_size=30;
	private PullToRefreshGridView pulltorefreshgridview;
	private PicLikeAdapter adapter;
	View view;
	LinearLayout deletelayout;
	RelativeLayout  deleterelativelayout;
	/**
	 * Static so that changecheckBox can reach it without an instance; it holds the view from the
	 * latest onCreateView.
	 */
	static CheckBox checkBox;
	/**
	 * Set when a page returns fewer than page_size items or none, which stops scroll loading; a
	 * successful delete clears it.
	 */
	private boolean isLastPage=false;
	/**
	 * True only while changecheckBox is unchecking the box; the checkbox listener then leaves each
	 * item's isdelete alone and sets this back to false.
	 */
	static boolean changebylist=false;
	ClickScreenToReload clickScreenToReload;
	private final int DELETEPHOTO=12;//请求码
	/**
	 * Comma-separated ids of the marked items, rebuilt on each delete tap and read again when the
	 * dialog is confirmed.
	 */
	private StringBuilder stringBuilder  =  new StringBuilder();
	Activity activity;
	/**
	 * Page to request, starting at 1; page 1 replaces the list and later pages append to it.
	 */
	private int page=1;
	private ArrayList<Picitem> arraylist=new ArrayList<Picitem>();
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view=inflater.inflate(R.layout.piclike, null);
		 pulltorefreshgridview =(PullToRefreshGridView)view.findViewById(R.id.pull_refresh_grid);
		 deletelayout=(LinearLayout)view.findViewById(R.id.deletelayout);
		 deleterelativelayout=(RelativeLayout)view.findViewById(R.id.deleterelativelayout);
		 checkBox =(CheckBox)view.findViewById(R.id.checkBox1);
		 clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload1);
		 adapter = new PicLikeAdapter(activity,arraylist);
		 pulltorefreshgridview.setAdapter(adapter);
		 checkBox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch means the user is changing the box, so any pending list-driven change is
				// dropped; returning false lets the checkbox still handle the touch.
				changebylist=false;
				return false;
			}
		});
		 pulltorefreshgridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 // Loads more only when scrolling stops with the last item visible and more pages
				 // may exist; e.g. with 30 items and last visible position 29 = 30 - 1, page goes
				 // from 1 to 2.
				 if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition() == view.getCount() - 1&&isLastPage==false){
					 page++;
					 getstarGaller();
				 }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		 checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A user change sets every item's isdelete to "1" or "0". A change made through
				// changecheckBox leaves the items as they are and only refreshes the grid.
				if(changebylist==false){
					if(isChecked){
						for(int i=0;i<arraylist.size();i++){
							arraylist.get(i).isdelete="1";
						}
					
					}else{
						for(int i=0;i<arraylist.size();i++){
							arraylist.get(i).isdelete="0";
						}
					}
				}

				changebylist=false;
				adapter.notifyDataSetChanged();
			}
		});
		 deleterelativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared first so ids from an earlier tap do not carry over.
				stringBuilder.setLength(0);
				for(int i=0;i<arraylist.size();i++){
					Picitem isdeletevalue=arraylist.get(i);
					if(!StringUtils.isEmpty(isdeletevalue.isdelete)&&isdeletevalue.isdelete.equals("1")){
					
						// A comma goes only between ids, so marked ids 5, 8 and 9 give "5,8,9".
						if(stringBuilder.length()<1){
							stringBuilder.append(isdeletevalue.id);
						}else{
							stringBuilder.append(","+isdeletevalue.id);
						}
				
					}
				}
				// An empty id string means nothing is marked, so a toast is shown and no request
				// is sent.
				if(!StringUtils.isEmpty(stringBuilder.toString())){
					AlertDialog alertDialog  =  new  AlertDialog.Builder(getActivity())
					.setMessage("确定删除图片吗？") 
			        .setPositiveButton("确定",  new  DialogInterface.OnClickListener() {
			           public   void  onClick(DialogInterface dialog,  int  which) {
			        	   deletePic(stringBuilder.toString());
			           } 
			        }).setNegativeButton("取消",  new  DialogInterface.OnClickListener() {
			           public   void  onClick(DialogInterface dialog,  int  which) { 
			           } 
			        }).create();
					alertDialog.show();
				}else{
					showToast(activity, "您未选中，请选中后进行操作");
				}

			}
		});
		 // The receiver is registered before the first load because edit-mode broadcasts change
		 // flags on items that are already loaded.
		 regist();
		 getstarGaller();
		return view; 
	} 
	/**
	 * Unchecks the select-all box without unmarking the items, because changebylist makes the
	 * listener skip its loops; onCreateView must already have set checkBox.
	 */
	public static void changecheckBox(){
		changebylist=true;
		checkBox.setChecked(false);
	}
	 
	 
	 @Override
	public void onDestroy() {
		super.onDestroy();
		unregist();
		// Clears the static reference only if it is still this instance's checkbox, so a newer
		// instance's checkbox is kept.
		if(view!=null&&checkBox==view.findViewById(R.id.checkBox1)){
			checkBox=null;
		}
	}
    DeleteBroadCast deleteBroadCast;
    
	private void unregist(){
		if(deleteBroadCast!=null){
			activity.unregisterReceiver(deleteBroadCast);
		}
	}
	
	
	/**
	 * Any earlier receiver is unregistered first, then one receiver is registered for both
	 * edit-mode actions.
	 */
	private void regist(){
		unregist();
		deleteBroadCast=new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETEPHOTO");
		activity.registerReceiver(deleteBroadCast, intentFilter);
		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("CANCLEDELETEPHOTO");
		activity.registerReceiver(deleteBroadCast, cancleintentFilter);

	}
	
	//删除图片
	private void deletePic(String ids){
		// Sends the marked ids with type 1 and the token, and passes an extra 1 to
		// LmbRequestRunabel that the list request does not pass; the reply returns under
		// DELETEPHOTO.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = Define.host+"/User/delUserLikeContent";
		params.put("type", "1");
		params.put("ids",ids);
		Tools.putToken(params, activity);
		executorService.execute(new LmbRequestRunabel(activity, DELETEPHOTO, url, 1, params, this));
	}

	 @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreateView and the requests, so onAttach has to run before them.
		this.activity=activity;
	}
	 
	 /**
	  * Both actions do nothing while the list is empty; otherwise they show or hide the delete bar
	  * and set every item's isshow.
	  */
	 class  DeleteBroadCast  extends  BroadcastReceiver 
	 { 
		   @Override 
		   public   void  onReceive(Context  context, Intent intent) {
			   if(intent.getAction().equals("DELETEPHOTO")&&arraylist.size()>0){
				   deletelayout.setVisibility(View.VISIBLE);
				   for(int i=0;i<arraylist.size();i++){
					   arraylist.get(i).isshow="1";
				   }
				   adapter.notifyDataSetChanged();
			   }
			   
			   if(intent.getAction().equals("CANCLEDELETEPHOTO")&&arraylist.size()>0){
				   deletelayout.setVisibility(View.GONE);
				   for(int i=0;i<arraylist.size();i++){
					   arraylist.get(i).isshow="0";
				   }
				   adapter.notifyDataSetChanged();
			   }
		   } 
	}
	/**
	 * Requests the current page of type 1 with 30 items per page; the reply returns under
	 * GET_PICList.
	 */
	private void getstarGaller(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = Define.host+"/User/getUserLikeList";
		params.put("type", "1");
		params.put("page_size", page_size+"");
		params.put("page", page+"");
		Tools.putToken(params, activity);
		executorService.execute(new LmbRequestRunabel(activity, GET_PICList, url, params, this));
	}

	@Override
	public void onStart(int requestCode) {
		// The list load shows no dialog; other requests, such as the delete, do.
		if(requestCode!=GET_PICList){
			showLoadingDialog(activity);
		}
	}

	@Override
	public void onSuccess(int requestCode, String url,Map<String, String> params, String returnMsg) {
		dismissLoading(activity);
		if(requestCode==GET_PICList){
			try {
				JSONObject object = new JSONObject(returnMsg);
				JSONObject dataObj = object.optJSONObject("data");
				JSONArray galleryJary = dataObj.optJSONArray("like_list");
				if(page==1){
					arraylist.clear();
				}
				if (galleryJary != null && galleryJary.length() > 0) {
						for (int i = 0; i < galleryJary.length(); i++) {
							JSONObject gallery = galleryJary.optJSONObject(i);
							Picitem item = new Picitem();
							item.id = gallery.optString("id");
							item.star_id = gallery.optString("star_id");
							item.thumb_url = gallery.optString("thumb_url");
							item.img_url = gallery.optString("img_url");
							item.original_url = gallery.optString("original_url");
							item.desc = gallery.optString("desc");
							item.down = gallery.optString("down");
							item.up = gallery.optString("up");
							item.created = gallery.optString("created");
							arraylist.add(item);
					}
					
					// A page shorter than page_size is the last one; e.g. 12 items out of 30 sets
					// isLastPage.
					if (galleryJary.length() < page_size ) {
						isLastPage = true;
					}
				} else {
					isLastPage = true;
				}
				// The four counts are sent out in a SETDATA broadcast with the extra likedata.
				JSONObject like_count=dataObj.optJSONObject("like_count");
				LikeCount likecount=new LikeCount();
				likecount.pic_count=like_count.optString("pic_count");
				likecount.video_count=like_count.optString("video_count");
				likecount.posts_count=like_count.optString("posts_count");
				likecount.news_count=like_count.optString("news_count");
				Intent intent = new Intent();
			    intent.setAction("SETDATA");
			    intent.putExtra("likedata", likecount);
			    activity.sendBroadcast(intent);
			    // If the box was checked, its listener now runs with changebylist false and sets
			    // every item's isdelete to "0".
			    checkBox.setChecked(false);
				adapter.notifyDataSetChanged();
				// An empty list shows the reload view, and tapping it requests the current page
				// again.
				if (arraylist == null || arraylist.isEmpty()) {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					pulltorefreshgridview.setVisibility(View.GONE);
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						@Override
						public void OnReloadClick(View view) {
							getstarGaller();
						}
					});
	        
				} else {
					clickScreenToReload.setVisibility(View.GONE);
					pulltorefreshgridview.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		
		if(requestCode==DELETEPHOTO){
		      try
		         {
		            JSONObject jsonObj= new JSONObject(returnMsg);
		            String code=jsonObj.optString("code");
		            String msg=jsonObj.optString("msg");
		        	// Code "200" sends a RESET broadcast, resets paging and reloads from page 1;
		        	// any other code shows the server's msg.
		        	if("200".equals(code)){
		        	     showToast(activity, "删除成功");
		                 Intent intent = new Intent();
		                 intent.setAction("RESET");
		                 activity.sendBroadcast(intent);
		        		 stringBuilder  =  new StringBuilder();
		        		 page=1;
		        		 isLastPage=false;
		        		 getstarGaller();
		        		 deletelayout.setVisibility(View.GONE);
		        	}else{
		        		showToast(activity, msg);
		        	}
		        	
		         }catch(Exception e)
		         {
		        	 e.printStackTrace();
		         }
		}
	
	}

	@Override
	public void onFault(int requestCode, String url, String returnMsg) {
		// A failed request closes the loading dialog and steps a failed next page back, and no
		// message is shown.
		dismissLoading(activity);
		if(requestCode==GET_PICList&&page>1){
			page--;
		}
	}

}
