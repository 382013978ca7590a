/*
 * Loads one mall goods detail in the background and builds its first page from the result.
 * doBackgroundLoad takes the goods id from the container's GoodsDetailData, calls
 * /api-goods/detail and turns the response's data object into a GoodsDetail, the type that
 * onCreateViewCompletely casts its param to. That view puts a GoodsDetailAdapter list inside a
 * PullLayout and adds GoodsDetailSecondFragment to contentSecond as a child fragment. The
 * pullLayout field is shared with isSecondDetailShow, which reads its scroll position to tell
 * whether the second page is showing. shareRetrunValue holds the goods id from view creation until
 * onDestroy.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvotec.BaseLoadFragment;
import com.garvotec.R;
import com.google.gson.Gson;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.GoodsDetailAdapter;
import com.lanravo.mallLib.utils.CodeException;
import com.lanravo.mallLib.view.PullLayout;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 商品详情的“商品”页：按容器给的商品加载商城商品详情，第一页是 GoodsDetailAdapter 的列表，
 * 点底部的拖动条（或简介、评价行）翻到第二页的图文详情 GoodsDetailSecondFragment。
 * serializable 是容器的 HashMap：goodsDetail (GoodsDetailData)、isSecondKillEntry (Boolean) 等。
 */
public class GoodsDetailFragment extends BaseLoadFragment {

	/** 正在看的商品 id：微信分享成功后由 WXEntryActivity 报给后台 */
	public static String shareRetrunValue;
	/** 微信分享成功时报给后台的平台名 */
	public static String shareToWeixin = "weixin";

	private PullLayout pullLayout;

	@SuppressWarnings("unchecked")
	@Override
	protected Serializable doBackgroundLoad(Serializable parms) throws Exception {
		GoodsDetailData data = (GoodsDetailData) ((HashMap<String, Serializable>) parms).get("goodsDetail");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The request carries goods_id from the passed productbean plus the user token that
		// Tools.putToken adds. The LinkedHashMap keeps the parameters in the order they are put.
		params.put("goods_id", data.productbean.product_id);
		Tools.putToken(params, getActivity());
		String result = HttpRequest.sendGetRequestWithMd5(getActivity(), Define.mall_host + "/api-goods/detail", params);
		JSONObject json = new JSONObject(result);
		String ret = json.optString("ret");
		// 2003：商品不存在或已下架，BaseLoadFragment 显示“#”后的提示
		if ("2003".equals(ret)) {
			throw new Exception("GoodsDetail2003#" + json.optString("msg"));
		} else if (!"0".equals(ret)) {
			// Any other ret goes out as a CodeException carrying the code, so only ret "0" reaches
			// parsing.
			throw new CodeException(ret);
		}
		// Only the data object is parsed. A missing data key makes getJSONObject throw, so the
		// load fails rather than returning null.
		return new Gson().fromJson(json.getJSONObject("data").toString(), GoodsDetail.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected View onCreateViewCompletely(Serializable param, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GoodsDetail goodsDetail = (GoodsDetail) param;
		// The second-kill flag comes from the container's map. A missing key counts as false in
		// the adapter call below.
		Boolean isSecondKillEntry = (Boolean) ((HashMap<String, Serializable>) getSerializable()).get("isSecondKillEntry");
		// Published through the static field until onDestroy clears it.
		shareRetrunValue = goodsDetail.goods_id;

		View view = inflater.inflate(R.layout.lmall_goodsdetail_goods, null);
		pullLayout = (PullLayout) view.findViewById(R.id.pullLayout);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		final GoodsDetailAdapter adapter = new GoodsDetailAdapter(this, getActivity(), goodsDetail,
				isSecondKillEntry != null && isSecondKillEntry, pullLayout);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the row whose adapter item is the string "GoodsDrag" reacts; tapping any
				// other row does nothing here.
				if ("GoodsDrag".equals(adapter.getItem(position))) {
					pullLayout.rollBackAnimation(false);
				}
			}
		});

		// 第二页只加一次；界面重建时子 fragment 由 FragmentManager 恢复
		if (getChildFragmentManager().findFragmentById(R.id.contentSecond) == null) {
			GoodsDetailSecondFragment second = new GoodsDetailSecondFragment();
			second.setSerializable(goodsDetail);
			getChildFragmentManager().beginTransaction().add(R.id.contentSecond, second).commit();
		}
		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout wrap) {
	}

	/**
	 * 第二页（图文详情）是否正显示着；back 为 true 时同时滚回商品页，这次返回键就算处理了。
	 */
	public boolean isSecondDetailShow(boolean back) {
		// Any upward scroll of pullLayout means the second page is at least partly in view. Before
		// the view exists pullLayout is null, and the answer is false.
		boolean shown = pullLayout != null && pullLayout.getScrollY() > 0;
		if (shown && back) {
			// The page scrolls back only when the caller is handling a back press, so a plain
			// query never moves it.
			pullLayout.rollBackAnimation2();
		}
		return shown;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared goods id when this page goes away.
		shareRetrunValue = null;
	}
}
