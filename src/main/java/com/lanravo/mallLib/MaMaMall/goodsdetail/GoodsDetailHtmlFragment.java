/*
 * Shows one web page tab of the goods' picture-and-text detail in a WebView created in code.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvotec.BaseFragment;
import com.lanravo.mallLib.MaMaHelp.Define;

/**
 * 图文详情里的网页页签。serializable 是 String[]{标题, 网址}。
 */
public class GoodsDetailHtmlFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] params = (String[]) getSerializable();
		WebView webView = new WebView(getActivity());
		// Only the address at index 1 is used. An empty one leaves the WebView blank; any other is
		// passed through Define.toServer before loading.
		if (!TextUtils.isEmpty(params[1])) {
			webView.loadUrl(Define.toServer(params[1]));
		}
		return webView;
	}
}
