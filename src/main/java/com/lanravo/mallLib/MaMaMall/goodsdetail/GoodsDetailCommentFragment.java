/*
 * Shows a product's comments in a list that loads more when pulled up, one page at a time.
 * onCreateView takes the goods id from the fragment's serialized String array and loads page 1.
 * Each load starts an AsyncWeakTask that fetches the mall host's comment-list endpoint, then hides
 * the progress view and appends one holder per comment. A full page of 10 sets needLoadMore.
 * onLoadMore uses that flag to request the next page or to mark the footer as finished. An empty
 * or null first result shows a single placeholder holder instead.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailCommentDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailEmptyLaLaDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailComment;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCommentsInfo;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsDetailCommentFragment extends BaseFragment implements XListView.IXListViewListener{
	
	private DisplayImageOptions mDefalutImageAppOptions = Utilities.createRoundedDisplayImageOptions(R.drawable.lmall_default_user_head);
	
	private XListView listView;
	
	GenericAdapter adapter = null;
	
	private int pageNo = 1;
	/**
	 * Only the task's completion callback sets this, and it starts false, so a load-more gesture
	 * before the first page arrives shows the "no more" footer.
	 */
	private Boolean needLoadMore = false;
	private AsyncWeakTask<Object, Object, GoodsDetailCommentsInfo> task;
	private String goodsId;

	LinearLayout progress_ll;

	String versionName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_goodsdetailcomment, null);
		
		// The argument must be a String array of at least two elements, with the goods id at index
		// 1.
		String[] params = (String[]) getSerializable();
		goodsId = params[1];
		versionName = Tools.getVersionName();
		
		adapter = new GenericAdapter(getActivity());
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		
		progress_ll = (LinearLayout) view.findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		
		// Only bottom load-more is enabled, so onRefresh is reached only if refresh is turned on
		// elsewhere.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		
		load(goodsId,pageNo);
		
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	
	private void load(String goodsId,int curPage){
		// The progress view, list and adapter given here come back as objs[0], objs[1] and objs[2]
		// in onPostExecute, so both lists must keep this order.
		task = new AsyncWeakTask<Object, Object, GoodsDetailCommentsInfo>(progress_ll,listView,adapter) {
			@Override
			protected GoodsDetailCommentsInfo doInBackgroundImpl(Object... params) throws Exception {
				String goodsId = (String)params[0];
				String curPage = String.valueOf(params[1]);
				return MallNetManager.loadMoreComments(getActivity(),Define.mall_host+"/goods-comment/list",goodsId,curPage);
			}
			@Override
			protected void onPostExecute(Object[] objs, GoodsDetailCommentsInfo result) {
				super.onPostExecute(objs, result);
				LinearLayout progress_ll = (LinearLayout) objs[0];
				XListView listView = (XListView) objs[1];
				progress_ll.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				GenericAdapter adapter = (GenericAdapter)objs[2];
				
				GoodsDetailCommentsInfo commentsInfo = result;
				if(commentsInfo != null && commentsInfo.list != null && !commentsInfo.list.isEmpty()){
					ArrayList<GoodsDetailComment> comments = commentsInfo.list;
					List<DataHolder> commentHolders = new ArrayList<DataHolder>();
					if (comments != null) {
						// A page of exactly 10 means another page may exist. For example, 10 items
						// lead to page 2 and 7 items stop paging. If the total is a multiple of
						// 10, the next request comes back empty and the else branch stops paging.
						if(comments.size() == 10){
							needLoadMore = true;
						}else {
							needLoadMore = false;
						}
						
						for(GoodsDetailComment comment:comments){
							commentHolders.add(new GoodsDetailCommentDataHolder(comment,mDefalutImageAppOptions));
						}
					}
					adapter.addDataHolders(commentHolders);
				}else{//为空显示拉拉图片
					needLoadMore = false;
					// The placeholder is added only while the list is empty, so an empty later
					// page never puts it after real comments.
					if(adapter.getCount() == 0){
						adapter.addDataHolder(new GoodsDetailEmptyLaLaDataHolder());
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
		task.execute(goodsId,curPage);
	}

	@Override
	public void onRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
        listView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onLoadMore() {
		// The footer spinner is stopped first, whether or not another page is then requested.
		onLoad();
		if(needLoadMore){
			// The page number moves forward before the request, and each page's results are
			// appended to the adapter.
			pageNo = pageNo +1;
			load(goodsId,pageNo);
		}else {
			listView.getFooter().setState(XListView.Footer.STATE_NO_MORE);
			listView.getFooter().setVerticalFadingEdgeEnabled(false);
			Toast.makeText(getActivity(), "没有更多评论了", Toast.LENGTH_SHORT).show();
		}
	}
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
        listView.setRefreshTime("正在更新中");
	}
}
