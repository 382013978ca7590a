/*
 * Lists comment entries from MallNetManager.loadFind in pages of PAGE_RESULT. doBackgroundLoad
 * fetches page 1 before the view exists, and onCreateViewCompletely receives that result, gives it
 * to the adapter and sets the footer state. The adapter fetches later pages through the
 * LoadCallback, whose onSuccess sets the no-more flag and the footer from the count returned.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.MaMaHelp.domain.MallHomePageFind;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.MallCommentAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现评论列表页
 *
 */
public class FoundCommentFragment extends BaseLoadFragment{

	private String mCarNum;
	private MallCommentAdapter adapter;
	 
	
	/**
	 * Page size sent with every load; bindLazyLoading gets a literal 20 instead.
	 */
	private static int PAGE_RESULT = 20;

	public FoundCommentFragment() {
		super();
	}

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lmall_found_comment, null);
		final LMListView lv = (LMListView) v.findViewById(R.id.lv);
		adapter = new MallCommentAdapter(getActivity(), new GenericAutoRefreshAdapter2.LoadCallback() {
			
			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				// Returns the item count together with the list, or null when loadFind returns
				// null.
				ArrayList<MallHomePageFind> findList = MallNetManager.loadFind(activity,String.valueOf(page),String.valueOf(PAGE_RESULT));
				if(findList!=null){
					return new Object[]{findList.size() ,findList};
				}else
					return null;
			}
			
			@Override
			protected void onSuccess(int type, int realSize) {
				// For type 0, fewer than 10 items hides the footer, 10 to 19 shows the no-more
				// footer, and 20 or more keeps loading; other types compare only with PAGE_RESULT,
				// so 15 items ends loading with the no-more footer.
				if(type == 0){
					if(realSize<10){
						adapter.setNoMore(true);
						lv.hideFootViewWhenNoMore();
					}else if(realSize>=10&&realSize<20){
						adapter.setNoMore(true);
						lv.showFootViewWhenNoMore();
					}else{
						adapter.setNoMore(false);
						lv.showFootView();
					}
				}else{
						if(realSize<PAGE_RESULT){
							adapter.setNoMore(true);
							lv.showFootViewWhenNoMore();
						}else{
							adapter.setNoMore(false);
							lv.showFootView();
					}
				}
			}
			
			@Override
			protected void onFailure(int type) {
				if(type == 1){
					lv.showFootViewRetryLoad(adapter);
				}
			}
			
			@Override
			protected void onBeforeLoad(int type) {
				
			}
		});
		ArrayList<MallHomePageFind> findList = (ArrayList<MallHomePageFind>) result;
		if(findList !=null&&!findList.isEmpty()){
			int size = findList.size();
			if(size<10){
				adapter.setNoMore(true);
				lv.hideFootViewWhenNoMore();
			}else if(size>=10&&size<20){
				adapter.setNoMore(true);
				lv.showFootViewWhenNoMore();
			}
			adapter.addDatas(findList);
		}
			
		adapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.PULL_FROM_START);
		// Page 1 is already in the adapter from doBackgroundLoad.
		adapter.setPage(1);
		lv.setAdapter(adapter);
		return v;
	}
	@Override
	protected Serializable doBackgroundLoad(Serializable param) throws Exception {
		return MallNetManager.loadFind(activity,"1",String.valueOf(PAGE_RESULT));
	}

	@Override
	protected void onResultIsNull(LinearLayout llNoData2Reload) {
		
	}
}
