/*
 * Shows a pull-to-load list of topics for one goods item. The fragment's serializable is a String
 * array whose element 0 is used as the title and element 1 as the goods id. doBackgroundLoad
 * fetches page "1" and keeps the goods id. onCreateViewCompletely receives that result and either
 * shows an empty placeholder or fills the list and enables loading more. Later pages come from the
 * adapter's LoadCallback, which reuses the stored goods id.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.BaseLoadFragment;
import com.garvotec.R;
import com.handmark.pulltorefresh.library.GenericRefreshAdapter;
import com.handmark.pulltorefresh.library.ListViewRefreshAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailEmptyLaLaDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailTopicDataHolder;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailTopic;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailTopicFragment extends BaseLoadFragment {

	/**
	 * Loads further pages through the LoadCallback; page numbering starts at 1 via setFirstPage.
	 */
	private ListViewRefreshAdapter mAdapter;
	// 用户头像配置
	private DisplayImageOptions mDefaultUserRoundedOptions = Utilities
			.createRoundedDisplayImageOptions(R.drawable.lmall_default_user_head);
	private PullToRefreshListView listView;
	private String goodsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes at least two elements; only element 0 is used here.
		String[] params = (String[]) getSerializable();
		// Looks for a tvName view first and falls back to tvTitle; if the activity has neither,
		// the title is left unchanged.
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvName);
		if (tvTitle == null) {
			tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
		}
		if (tvTitle != null) {
			tvTitle.setText(params[0]);
		}
	}

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		ArrayList<GoodsDetailTopic> topics = (ArrayList<GoodsDetailTopic>) result;
		View view = inflater.inflate(R.layout.lmall_goodsdetail_topic, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mAdapter = new ListViewRefreshAdapter(getActivity(),
				new GenericRefreshAdapter.LoadCallback() {
					@Override
					protected Object[] onLoad(int page, int loadNum)
							throws Exception {
						ArrayList<GoodsDetailTopic> topics = MallNetManager
								.loadGoodsDetailTopic(getActivity(), goodsId,
										String.valueOf(page));
						// Returns null when a page has no topics; otherwise it returns the holders
						// as the single element of the result array.
						if (topics == null || topics.isEmpty()) {
							return null;
						} else {
							List<DataHolder> holders = new ArrayList<DataHolder>();
							for (GoodsDetailTopic topic : topics) {
								holders.add(new GoodsDetailTopicDataHolder(
										topic, mDefaultUserRoundedOptions));
							}
							return new Object[] { holders };
						}
					}

					protected void onNotMore() {
					}

					protected void onLoadSuccessed(int type) {
					}

					protected void onLoadFailure() {
					}

					protected void onHadRefreshed() {
					}
				});
		
		// When the first page is empty, pulling is disabled and one placeholder holder is shown;
		// lazy loading is never bound.
		if (topics == null || topics.isEmpty()) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			mAdapter.addDataHolder(new GoodsDetailEmptyLaLaDataHolder());
			listView.setAdapter(mAdapter);
		} else {
			// 25 is the page size used to judge whether more pages may exist.
			mAdapter.bindLazyLoading(listView, 25);
			mAdapter.setFirstPage(1);
			List<DataHolder> holders = new ArrayList<DataHolder>();
			for (GoodsDetailTopic topic : topics) {
				holders.add(new GoodsDetailTopicDataHolder(topic,
						mDefaultUserRoundedOptions));
			}
			mAdapter.addDataHolders(holders);
			listView.setAdapter(mAdapter);
			// A short first page means no further pages. For example, 18 topics disables pulling,
			// while exactly 25 enables pulling from the end to request page 2.
			if (holders.size() < 25) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}

		}

		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// Stored in a field because the adapter's onLoad callback needs the goods id for later
		// pages.
		goodsId = ((String[]) getSerializable())[1];
		return MallNetManager.loadGoodsDetailTopic(getActivity(), goodsId, "1");
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {

	}

}
