/*
 * Shows a list of order discount options and returns the user's choice to the calling screen as
 * JSON. The option and coupon lists arrive as serializable intent extras and are handed to
 * MallOrderFavourableAdapter. When the confirm button is tapped, the lists are read back from that
 * adapter. Back finishes without a result, while confirm packs the first checked option into a
 * "discount" object and finishes with RESULT_OK.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderFavorableInfo;
import com.lanravo.mallLib.MaMaHelp.domain.OrderCouponList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallOrderFavourableList extends BaseActivity implements
		View.OnClickListener {
	/**
	 * title view
	 */
	private ImageView mBack_iv;
	private TextView mTitle_ok;
	/** 订单优惠方式列表。 */
	private ListView listView;
	private MallOrderFavourableAdapter adapter;

	/**订单优惠方式列表，title。*/
	public List<MallOrderFavorableInfo> favorable;
	/**订单优惠券列表details。*/
	public List<OrderCouponList> coupon_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_order_favourable);
		initViews();
		// Runs after initViews, so the title bar and list already exist; if the intent carries no
		// extras, both lists stay null and are passed to the adapter unchanged.
		getIntentData();
		adapter = new MallOrderFavourableAdapter(this, favorable, coupon_list);
		listView.setAdapter(adapter);
	}

	private void getIntentData() {
		if (getIntent().getExtras() != null) {
			favorable = (List<MallOrderFavorableInfo>) getIntent()
					.getSerializableExtra("favourable");
			coupon_list = (List<OrderCouponList>) getIntent()
					.getSerializableExtra("coupon_list");
		}
	}

	@Override
	public void onClick(View v) {
		/** 返回 */
		if (v == mBack_iv) {
			finish();
		} else if (v == mTitle_ok) {
			// 确定
			List<MallOrderFavorableInfo> array = null;
			boolean isChoice = false;
			// Stays empty when the adapter has no options, so the caller then receives an empty
			// "discount" string rather than JSON.
			String favorableJson = "";

			if (adapter != null && !adapter.getOrderFavorableList().isEmpty()) {
				array = adapter.getOrderFavorableList();
				Map<String, String> map1 = new HashMap<String, String>();
				Map<String, Object> map2 = new HashMap<String, Object>();
				// 只处理第一个选中的优惠方式
				for (MallOrderFavorableInfo item : array) {
					if (!item.isCheck) {
						continue;
					}
					// Option id "4" takes its ids and price from the first checked coupon; if no
					// coupon is checked, isChoice stays false and the all-zero result below is
					// sent.
					if ("4".equals(item.id)) {
						if (!adapter.getOrderCouponList().isEmpty()) {
							List<OrderCouponList> couponLists = adapter
									.getOrderCouponList();
							for (OrderCouponList coupon : couponLists) {
								if (!coupon.isCheck) {
									continue;
								}
								isChoice = true;
								map1.put("id", item.id);
								map1.put("ids", coupon.coupon_id);
								map1.put("price", coupon.coupon_worth);
								map2.put("discount", map1);
								break;
							}
						}
					} else {
						isChoice = true;
						map1.put("id", item.id);
						// Option id "1" reports item.count as ids, and any other id reports
						// item.code; for example a checked option with id "2", code "A1" and price
						// "5" gives {"discount":{"id":"2","ids":"A1","price":"5"}}.
						if ("1".equals(item.id)) {
							map1.put("ids", item.count);
						} else {
							map1.put("ids", item.code);
						}
						map1.put("price", item.price);
						map2.put("discount", map1);
					}
					// Reached after the first checked option of any type, so later checked options
					// are never examined, even when id "4" found no checked coupon.
					break;
				}
				Gson gson = new Gson();
				if (isChoice)
					favorableJson = gson.toJson(map2);
				else {
					// With nothing chosen the caller still gets a well-formed object whose id, ids
					// and price are all "0".
					map1.put("id", "0");
					map1.put("ids", "0");
					map1.put("price", "0");
					map2.put("discount", map1);
					favorableJson = gson.toJson(map2);
				}
			}
			Intent mIntent = new Intent();
			mIntent.putExtra("discount", favorableJson);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	@Override
	protected void initViews() {
		// back_button
		mBack_iv = (ImageView) findViewById(R.id.back_button);
		// mTitle
		TextView mTitle = (TextView) findViewById(R.id.txt_title_text);
		mTitle.setText("选择优惠方式");
		mTitle_ok = (TextView) findViewById(R.id.right_button);
		mTitle_ok.setText("确定");

		// listview
		listView = (ListView) findViewById(R.id.lv_list);

		// setListener
		mBack_iv.setOnClickListener(this);
		mTitle_ok.setOnClickListener(this);

	}

}
