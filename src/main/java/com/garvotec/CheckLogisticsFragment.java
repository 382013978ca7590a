/*
 * Loads the logistics record for one invoice and shows it as a list with a header summary.
 * doBackgroundLoad reads invoiceNo and imageurl from the incoming Action and returns the result of
 * MallNetManager.loadCheckLogistics. onCreateViewCompletely then receives that result, fills the
 * header from it and hands it to CheckLogisticsAdapter. imageurl is only assigned in
 * doBackgroundLoad, so the header image depends on that method having run first.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.LogisticsInfo;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.Mall.adapter.CheckLogisticsAdapter;

import java.io.Serializable;

public class CheckLogisticsFragment extends BaseLoadFragment  {
	
	String invoiceNo;
	String imageurl;
	
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView lv = (ListView) inflater.inflate(R.layout.lmall_check_logistics, null);
		
		View view = inflater.inflate(R.layout.expresshead, null);
		ImageView headImageView = (ImageView) view.findViewById(R.id.productimageView);
		TextView titletextView  = (TextView) view.findViewById(R.id.titletextView);
		TextView expressnameTextView = (TextView) view.findViewById(R.id.sizetextView);
		TextView expresssnTextView = (TextView) view.findViewById(R.id.txt_good_price);
		imageLoader.displayImage(imageurl, headImageView, options);
		
		LogisticsInfo logisticsInfo = (LogisticsInfo) result;
		// Header texts are filled only when there is at least one trace entry, and the title shows
		// the status of the first entry. With a null or empty result the header keeps its layout
		// defaults, while the adapter still gets logisticsInfo as it is.
		if(logisticsInfo != null && logisticsInfo.trace.size() > 0)
		{
			titletextView.setText(logisticsInfo.trace.get(0).Status);
			expressnameTextView.setText("物流公司: " + logisticsInfo.expressInfo.express_company);
			expresssnTextView.setText("物流单号: " + logisticsInfo.expressInfo.order_sn);
		}
		// The header is added before setAdapter, an order that ListView on older Android versions
		// requires.
		lv.addHeaderView(view);
		CheckLogisticsAdapter adapter = new CheckLogisticsAdapter(getActivity(),logisticsInfo);
		lv.setAdapter(adapter);
		return lv;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		// The Action must hold String values under "invoiceNo" and "imageurl"; any other type
		// makes these casts throw.
		Action action = (Action) serializable;
		invoiceNo = (String) action.get("invoiceNo");
		imageurl = (String) action.get("imageurl");
		return MallNetManager.loadCheckLogistics(getActivity(),invoiceNo);
	}
	
	/**
	 * @param parent 父控件 用于缺省页布局的添加
	 */
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// The empty state fills the parent and hides both the button and the message text.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView empty_iv = (ImageView) empryView.findViewById(R.id.error_page_iv);
		empty_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) parent.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}
}
