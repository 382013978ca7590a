/*
 * Shows the tabbed lower part of a goods detail screen, with four tabs: introduction, parameters,
 * comments and buy records. Each tab owns a FrameLayout container, an underline image and a label.
 * onCreateView reads the GoodsDetail, wires the tab clicks, shows page 0, and registers a receiver
 * on the host activity so other code can switch tabs by broadcasting the tab-page action with a
 * "TabPage" extra. showPage restyles the tabs, adds the chosen tab's child fragment only the first
 * time it is shown, and records a statistic. The receiver is removed again in onDestroyView.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class GoodsDetailSecondFragment extends BaseFragment {

	/**
	 * Broadcasts with this action carry an int extra "TabPage" from 0 to 3 that selects the tab;
	 * if the extra is missing, it defaults to 0.
	 */
	public static final String ACTION_GoodsDetailSecondFragment_TABPAGE = "android.intent.action.GoodsDetailSecondFragmentTabPage";
	/**
	 * Registered on the activity in onCreateView and unregistered in onDestroyView, which also
	 * sets it to null.
	 */
	private BroadcastReceiver mReceiver;
	private FrameLayout contentIntroduction; // introduction
	private FrameLayout contentComment; // comment
	private FrameLayout contentParams; // params
	private FrameLayout contentBuyList; // buy list
	private TextView tvIntroduction;
	private TextView tvParams;
	private TextView tvComment;
	private TextView tvBuyList;
	private ImageView ivIntroductionLine;
	private ImageView ivCommentLine;
	private ImageView ivParamsLine;
	private ImageView ivBuyListLine;
	/**
	 * Filled in onCreateView; showPage dereferences it when it creates a child fragment, so it
	 * must be set before the first showPage call.
	 */
	private GoodsDetail goodsDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must run before showPage(0) below, because the introduction tab reads
		// goodsDetail.content_url.
		goodsDetail = (GoodsDetail) getSerializable();

		View view = inflater.inflate(R.layout.lmall_goodsdetail_second_main,
				null);
		// The container, label and underline fields are assigned here, and showPage needs them, so
		// this must come before any showPage call.
		initTabs(view);

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_GoodsDetailSecondFragment_TABPAGE.equals(action)) {
					// A value outside 0-3 matches no branch in showPage, so the broadcast changes
					// nothing.
					int tabPage = intent.getIntExtra("TabPage", 0);
					showPage(tabPage);
				}
			}
		};

		// Opens on the introduction tab each time the view is created, which also records an
		// "introduction" statistic.
		showPage(0);

		IntentFilter filter = new IntentFilter(
				ACTION_GoodsDetailSecondFragment_TABPAGE);
		// Registered on the activity rather than the fragment, so the matching unregisterReceiver
		// call in onDestroyView is required.
		getActivity().registerReceiver(mReceiver,
				filter);
		return view;
	}

	/**
	 * index(0-3)
	 * 
	 * @param page
	 */
	private void showPage(int page) {

		// The child fragment manager scopes the tab fragments to this fragment, so
		// findFragmentById on a container id tells whether that tab's fragment was already added.
		// For example, tapping the parameters tab twice adds GoodsDetailParamsFragment only on the
		// first tap; after that, only visibility changes.
		FragmentManager fm = getChildFragmentManager();
		// Every branch shows exactly one container and hides the other three with GONE. It shows
		// one underline and sets the others to INVISIBLE, so they keep their space in the tab bar.
		// It colors one label pink and the rest midBlack.
		if (page == 0) {

			contentIntroduction.setVisibility(View.VISIBLE);
			contentComment.setVisibility(View.GONE);
			contentParams.setVisibility(View.GONE);
			contentBuyList.setVisibility(View.GONE);

			ivIntroductionLine.setVisibility(View.VISIBLE);
			ivCommentLine.setVisibility(View.INVISIBLE);
			ivParamsLine.setVisibility(View.INVISIBLE);
			ivBuyListLine.setVisibility(View.INVISIBLE);
			tvIntroduction.setTextColor(getResources().getColor(
					R.color.lmall_pink));
			tvParams.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvComment.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvBuyList.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));

			Fragment f = fm.findFragmentById(R.id.contentIntroduction);
			if (f == null) {
				// GoodsDetail,简介
				GoodsDetailHtmlFragment fIntroduction = new GoodsDetailHtmlFragment();
				// The child expects a two-element array: a title, then the content URL.
				fIntroduction.setSerializable(new String[] { "配送说明", goodsDetail.content_url });
				fm.beginTransaction()
						.add(R.id.contentIntroduction, fIntroduction).commit();
			}
			// The tab is recorded each time it is shown, whether by a click, a broadcast or the
			// initial call.
			Tools.collectMamaMallButtonStringData(getActivity(),
					"goods_detail", "null",
					"introduction");
		} else if (page == 1) {

			// Page 1 is the parameters tab and page 2 is the comment tab, which is also the
			// meaning of TabPage values sent by broadcast.
			contentIntroduction.setVisibility(View.GONE);
			contentComment.setVisibility(View.GONE);
			contentParams.setVisibility(View.VISIBLE);
			contentBuyList.setVisibility(View.GONE);

			ivIntroductionLine.setVisibility(View.INVISIBLE);
			ivCommentLine.setVisibility(View.INVISIBLE);
			ivParamsLine.setVisibility(View.VISIBLE);
			ivBuyListLine.setVisibility(View.INVISIBLE);

			tvIntroduction.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvParams.setTextColor(getResources().getColor(
					R.color.lmall_pink));
			tvComment.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvBuyList.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			Fragment f = fm.findFragmentById(R.id.contentParams);
			if (f == null) {
				// GoodsDetail,规格参数
				GoodsDetailParamsFragment fParam = new GoodsDetailParamsFragment();
				// The parameters object is handed over unchanged as the child's serializable.
				fParam.setSerializable(goodsDetail.parameters);
				fm.beginTransaction().add(R.id.contentParams, fParam).commit();
			}

			Tools.collectMamaMallButtonStringData(getActivity(),
					"goods_detail", "null", "specs");

		} else if (page == 2) {

			contentIntroduction.setVisibility(View.GONE);
			contentComment.setVisibility(View.VISIBLE);
			contentParams.setVisibility(View.GONE);
			contentBuyList.setVisibility(View.GONE);

			ivIntroductionLine.setVisibility(View.INVISIBLE);
			ivCommentLine.setVisibility(View.VISIBLE);
			ivParamsLine.setVisibility(View.INVISIBLE);
			ivBuyListLine.setVisibility(View.INVISIBLE);

			tvIntroduction.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvParams.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvComment.setTextColor(getResources().getColor(
					R.color.lmall_pink));
			tvBuyList.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));

			Fragment f = fm.findFragmentById(R.id.contentComment);
			if (f == null) {
				// GoodsDetail,评论
				GoodsDetailCommentFragment fComment = new GoodsDetailCommentFragment();
				// The comment fragment receives a title and the goods id.
				fComment.setSerializable(new String[] { "商品评价", goodsDetail.goods_id });
				fm.beginTransaction().add(R.id.contentComment, fComment)
						.commit();
			}
			Tools.collectMamaMallButtonStringData(getActivity(),
					"goods_detail", "null", "evaluate");

		} else if (page == 3) {

			contentIntroduction.setVisibility(View.GONE);
			contentComment.setVisibility(View.GONE);
			contentParams.setVisibility(View.GONE);
			contentBuyList.setVisibility(View.VISIBLE);

			ivIntroductionLine.setVisibility(View.INVISIBLE);
			ivCommentLine.setVisibility(View.INVISIBLE);
			ivParamsLine.setVisibility(View.INVISIBLE);
			ivBuyListLine.setVisibility(View.VISIBLE);

			tvIntroduction.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvParams.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvComment.setTextColor(getResources().getColor(
					R.color.lmall_midBlack));
			tvBuyList.setTextColor(getResources().getColor(
					R.color.lmall_pink));

			Fragment f = fm.findFragmentById(R.id.contentBuyList);
			if (f == null) {
				// now buylist
				GoodsDetailBuyListFragment fBuylist = new GoodsDetailBuyListFragment();
				// The buy-list fragment receives a one-element array holding only the goods id.
				fBuylist.setSerializable(new String[] { goodsDetail.goods_id });
				fm.beginTransaction().add(R.id.contentBuyList, fBuylist)
						.commit();
			}
			Tools.collectMamaMallButtonStringData(getActivity(),
					"goods_detail", "null", "records");
		}
	}

	/**
	 * Binds the four containers and tab views from the inflated layout; each label's click calls
	 * showPage with its tab index.
	 */
	private void initTabs(View view) {

		contentIntroduction = (FrameLayout) view
				.findViewById(R.id.contentIntroduction);
		contentComment = (FrameLayout) view.findViewById(R.id.contentComment);
		contentParams = (FrameLayout) view.findViewById(R.id.contentParams);
		contentBuyList = (FrameLayout) view.findViewById(R.id.contentBuyList);
		// 简介
		tvIntroduction = (TextView) view.findViewById(R.id.tvIntroduction);
		ivIntroductionLine = (ImageView) view
				.findViewById(R.id.ivIntroductionLine);
		tvIntroduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(0);

			}
		});

		// 规格参数
		tvParams = (TextView) view.findViewById(R.id.tvParams);
		ivParamsLine = (ImageView) view.findViewById(R.id.ivParamsLine);
		tvParams.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});

		// 评论
		tvComment = (TextView) view.findViewById(R.id.tvComment);
		ivCommentLine = (ImageView) view.findViewById(R.id.ivCommentLine);
		tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(2);

			}
		});
		// 购买记录
		tvBuyList = (TextView) view.findViewById(R.id.tvBuyList);
		ivBuyListLine = (ImageView) view.findViewById(R.id.ivBuyListLine);
		tvBuyList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(3);

			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and the reset below make a second onDestroyView skip unregistering.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(
					mReceiver);
			mReceiver = null;
		}
	}
}
