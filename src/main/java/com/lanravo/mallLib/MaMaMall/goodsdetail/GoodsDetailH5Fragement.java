/*
 * Shows the goods' HTML introduction, taken from the container's GoodsDetailData, in a WebView
 * built in code without a layout file.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvotec.BaseFragment;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 商品详情的“详情”页：商品介绍（HTML）。serializable 是容器的 HashMap，goodsDetail 为 GoodsDetailData。
 */
public class GoodsDetailH5Fragement extends BaseFragment {

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GoodsDetailData goodsDetail = (GoodsDetailData) ((HashMap<String, Serializable>) getSerializable()).get("goodsDetail");
		WebView webView = new WebView(getActivity());
		// The HTML string is loaded directly with a null base URL, so no address is fetched for
		// the page itself.
		webView.loadDataWithBaseURL(null, goodsDetail.productbean.introduce, "text/html", "utf-8", null);
		return webView;
	}
}
