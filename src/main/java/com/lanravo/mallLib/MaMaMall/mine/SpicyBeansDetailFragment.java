/*
 * Shows the spicy-bean detail list with pull-to-refresh and lazy paging. doBackgroundLoad fetches
 * page 1. onCreateViewCompletely takes a Serializable list of details, wraps each one in a
 * SpicyBeansDetailDataHolder and gives them to a ListViewRefreshAdapter, whose callback fetches
 * later pages. onResultIsNull fills the given background with an empty-state page.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.BaseLoadFragment;
import com.garvotec.R;
import com.handmark.pulltorefresh.library.GenericRefreshAdapter;
import com.handmark.pulltorefresh.library.ListViewRefreshAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.SpicyBeansDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpicyBeansDetailFragment extends BaseLoadFragment {
	/**RefreshListView*/
	private PullToRefreshListView listView;
	/**Adapter*/
	private ListViewRefreshAdapter mAdapter;

	@Override
	@SuppressWarnings("unchecked")
	protected View onCreateViewCompletely(Serializable serializable, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unchecked cast: the Serializable must be an ArrayList of SpicyBeansDetail, which is the
		// type doBackgroundLoad returns.
		List<SpicyBeansDetail> spicyBeans = (ArrayList<SpicyBeansDetail>)serializable;
		View view = inflater.inflate(R.layout.lmall_layout_spicybeans_detail, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mAdapter = new ListViewRefreshAdapter(getActivity(), new GenericRefreshAdapter.LoadCallback() {
			
			@Override
			protected Object[] onLoad(int currentPageIndex, int numPerPage) throws Exception {
				ArrayList<SpicyBeansDetail> data = MallNetManager.loadSpicyBeansDetail(SpicyBeansDetailFragment.this.getActivity(), String.valueOf(currentPageIndex));
                List<DataHolder> holders = new ArrayList<DataHolder>();
                if(null != data && !data.isEmpty()) {
                	for (SpicyBeansDetail spicyBean : data) {
                		holders.add(new SpicyBeansDetailDataHolder(spicyBean, null));
                    }
                }
                return new Object[] { holders };
			}
			
			@Override
			protected void onNotMore() {
			}
			
			@Override
			protected void onLoadSuccessed(int currentPageIndex) {
			}
			
			@Override
			protected void onLoadFailure() {
			}
			
			@Override
			protected void onHadRefreshed() {
			}
		});
        // Rows for the page that is already loaded are added to the adapter directly before lazy
        // loading is bound.
        List<DataHolder> holders = new ArrayList<DataHolder>();
        for (SpicyBeansDetail spicyBean : spicyBeans) {
        	holders.add(new SpicyBeansDetailDataHolder(spicyBean, null));
        }
        mAdapter.addDataHolders(holders);
        mAdapter.setFirstPage(1);
        mAdapter.bindLazyLoading(listView, 25);
        listView.setAdapter(mAdapter);
        // Fewer than 25 rows, the same size passed to bindLazyLoading, allows only pull from
        // start; e.g. 18 rows gives PULL_FROM_START and 25 gives BOTH.
        if (holders.size() < 25) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		return MallNetManager.loadSpicyBeansDetail(getActivity(), "1");
	}

	@Override
	protected void onResultIsNull(LinearLayout fragmentBg) {
		// The error layout fills the background, with its button hidden and a no-detail message
		// shown.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fragmentBg.addView(emptyView);
		emptyView.setVisibility(View.VISIBLE);
		ImageView ivError =(ImageView) emptyView.findViewById(R.id.error_page_iv);
		ivError.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button btn = (Button) emptyView.findViewById(R.id.show_btn);
		btn.setVisibility(View.GONE);
		TextView show_tv = (TextView) emptyView.findViewById(R.id.error_show_tv);
		show_tv.setText("暂无辣豆明细");
		show_tv.setVisibility(View.VISIBLE);
	}

}
