/*
 * Lets the user pick a performance session and a price tier, set a quantity from 1 to 6, and then
 * opens order confirmation with that choice. When started with a "performDetail" extra, it
 * requests every session of the show, then the price tiers of the first session; each session
 * click requests that session's tiers. Both requests run on executorService and report back
 * through onSuccess, where GET_ALLInfo or GET_INFO decides whether schedulararrayList or arrayList
 * is filled; these are the lists the two grid adapters display. Selection lives in each item's
 * status field (1 selected, 2 ignored on click), and timeposition and postion remember the last
 * clicked session and price indices.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garvotec.adapter.SelectSchedularAdapter;
import com.garvotec.adapter.SelectTicketPriceAdapter;
import com.garvotec.bean.CarGoodsList;
import com.garvotec.bean.PerformDetail;
import com.garvotec.bean.Schedular;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  销售场次时间   标题 等
 *
 */
public class SelectTicketActivity extends BaseActivity implements LmbRequestCallBack {

	TextView moneyTextView;// 底部价钱 
	TextView subtextview, addtextview;
	TextView buynumTextView;//中间选中的数字
	TextView titletextView;// 场次 商品 或者 演唱会名称
	TextView addresstextView;// 地点
	private MyGridView gridView1,gridView2;//场次、价格
	private Button submit_payment_btn;
	/**
	 * True only while a price tier is selected (the confirm click also requires a session). Reset
	 * whenever price data reloads or a session selection is cleared.
	 */
	boolean hasselectprice = false;
	private PerformDetail performDetail;//演唱会过来的
	SelectSchedularAdapter schedularAdapter;
	SelectTicketPriceAdapter priceAdapter;
	/**
	 * Index into schedulararrayList of the last clicked session. It stays 0 until a click, which
	 * matches the session whose prices load first.
	 */
	private int timeposition = 0;
	int buycount;//单品的时候选择的数量
	double totalmoney;//单品的时候的总价
	/**
	 * Request codes passed to LmbRequestRunabel and matched in onSuccess to route each response.
	 */
	private final int GET_INFO = 11;
	private final int GET_ALLInfo = 12;
	/**
	 * Index into arrayList of the last price tier clicked while some tier ended up selected.
	 * changePice and the confirm click read it.
	 */
	private int postion = 0;
	/**
	 * Price tiers of the current session. They are cleared and refilled on each GET_INFO response,
	 * and priceAdapter displays this list.
	 */
	private ArrayList<PriceInfo> arrayList = new ArrayList<SelectTicketActivity.PriceInfo>();//正常所需的所有数据源
	private ArrayList<Schedular> schedulararrayList= new ArrayList<Schedular>();//档期数据源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectticket);
		initTitle("选择商品");
		submit_payment_btn = (Button) findViewById(R.id.submit_payment_btn);

		// Scans both adapters for a status-1 item and continues only if both grids have one;
		// otherwise the click does nothing.
		submit_payment_btn.setOnClickListener(new View.OnClickListener() {//点击确定
					public void onClick(View v) {
						boolean gridoneselect = false;
						boolean gridtwoselect = false;
						for (int i = 0; i < schedularAdapter.getCount(); i++) {//判断场次是否选择
							Schedular attr = (Schedular) schedularAdapter.getItem(i);
							if (attr.status == 1) {
								gridoneselect = true;
								break;
							}
						}
						for (int i = 0; i < priceAdapter.getCount(); i++) {//判断价格否选择
							PriceInfo attr = (PriceInfo) priceAdapter.getItem(i);
							if (attr.status == 1) {
								gridtwoselect = true;
								break;
							}
						}

						if (gridoneselect && gridtwoselect) {//这个是条件判断 是否选择
							hasselectprice = true;
						} else {
							hasselectprice = false;
						}
						if (hasselectprice == true) {//选择的
							
							// Reads the tier at postion, the last one clicked into a selected
							// state, not a fresh scan of statuses.
							PriceInfo priceInfo = arrayList.get(postion);//数据源
							int stock = Integer.valueOf(priceInfo.stock);//库存
							if (stock > 0) {
								// Quantity comes from the counter text. For example, stock 3 with
								// quantity 4 shows the stock-shortage toast and goes no further.
								int goods_number = Integer.valueOf(buynumTextView.getText().toString());
								if (goods_number > stock) {
									showShortToast("库存不足!");
								} else {
									
									try {
										// 没有存 ，需要保存在一个集合中
										ArrayList<CarGoodsList.CarGoods> goodsarrayList = new ArrayList<CarGoodsList.CarGoods>();
										CarGoodsList.CarGoods carGoods = new CarGoodsList.CarGoods();
										Schedular schedular = schedulararrayList.get(timeposition);
										carGoods.product_id = priceInfo.id;
										carGoods.goods_number = buynumTextView.getText().toString();
										carGoods.sale_price = priceInfo.price;
										carGoods.goods_name = schedular.schedular_name;
										carGoods.goods_thumb = schedular.pic;
										goodsarrayList.add(carGoods);
										Intent intent = new Intent(SelectTicketActivity.this,MallOrderConfirmActivity.class);
										intent.putExtra("goods_list",goodsarrayList);
										String showDate = StringUtils.phpdateformat5(schedular.show_time);
										// show_time is parsed as a long for the weekday label. A
										// parse failure lands in the catch below and no screen is
										// opened.
										String weekday = "  "+ StringUtils.getWeek(Long.valueOf(schedular.show_time));
										intent.putExtra("time",showDate + weekday);
										if (schedulararrayList != null && schedular.id != null) {
											intent.putExtra("schedule_id",schedular.id);
										}
										//演唱会 需要区分 档期
										intent.putExtra("show_city_id", schedular.city_id);
										//演唱会区分
										intent.putExtra("type",2);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								showShortToast("库存为0");
							}

						}
					}
				});

		moneyTextView = (TextView) findViewById(R.id.submit_title_tv);
		buynumTextView = (TextView) findViewById(R.id.tvBuyNum);
		subtextview = (TextView) findViewById(R.id.subtextview);
		addtextview = (TextView) findViewById(R.id.addtextview);
		// Decrement stops at 1; changePice then recalculates the total for the new count.
		subtextview.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						buycount = Integer.parseInt(buynumTextView.getText()
								.toString().trim());
						if (buycount > 1) {
							buycount--;
						}
						buynumTextView.setText(buycount + "");
						changePice();
					}
				});
		// Increment stops at 6, so tapping at 6 leaves it at 6.
		addtextview.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						buycount = Integer.parseInt(buynumTextView.getText()
								.toString().trim());
						if (buycount < 6) {
							buycount++;
						}
						buynumTextView.setText(buycount + "");
						changePice();
					}
				});
		titletextView = (TextView) findViewById(R.id.titletextView);
		addresstextView = (TextView) findViewById(R.id.addresstextView);

		gridView2 = (MyGridView) findViewById(R.id.gridView2);
		priceAdapter = new SelectTicketPriceAdapter(arrayList, this);
		gridView2.setAdapter(priceAdapter);
		
		
		
		gridView1 = (MyGridView) findViewById(R.id.gridView1);
		schedularAdapter = new SelectSchedularAdapter(schedulararrayList, this);
		gridView1.setAdapter(schedularAdapter);

		// Without this extra no request is made and neither grid gets a click listener.
		if (getIntent().getSerializableExtra("performDetail") != null) {
			performDetail = (PerformDetail) getIntent().getSerializableExtra("performDetail");
			getInfo();
			titletextView.setText(performDetail.schedular_name);
			addresstextView.setText(performDetail.venue_name);
			// Session click. Status 2 is ignored. The loop flips the clicked item and clears any
			// other selected one, so at most one session has status 1. Clicking the selected
			// session clears it.
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Schedular clickedSchedular = (Schedular) schedularAdapter.getItem(position);
					if (clickedSchedular.status == 2) {
						return;
					}
					int firstCount = schedularAdapter.getCount();
					Schedular attr;
					for (int i = 0; i < firstCount; i++) {
						attr = (Schedular) schedularAdapter.getItem(i);
						if (clickedSchedular == attr || attr.status == 1) {
							if (attr.status == 1) {
								attr.status = 0;
								hasselectprice = false;
							} else {
								attr.status = 1;
							}
						}
					}
					schedularAdapter.notifyDataSetChanged();
					// A session whose stock is exactly "0" switches the confirm button to the
					// sold-out text, disabled style and not clickable. Any other session restores
					// it.
					if (schedulararrayList.get(position).stock.equals("0")) {//库存，场次 显示，按钮显示
						submit_payment_btn.setText("已售罄");
						submit_payment_btn.setTextColor(Color.parseColor("#666666"));
						submit_payment_btn.setBackgroundColor(Color.parseColor("#f3f3f3"));
						submit_payment_btn.setClickable(false);
					} else {
						submit_payment_btn.setText("确定");
						submit_payment_btn.setTextColor(Color.WHITE);
						submit_payment_btn.setBackgroundColor(Color.parseColor("#fb3556"));
						submit_payment_btn.setClickable(true);
					}
					// Reloads this session's tiers even when the click cleared the selection. The
					// response resets the total, and position is stored for the confirm click.
					getDtail(schedulararrayList.get(position).id);
					timeposition = position;
				}
			});

			// Price click. Empty stock counts as "0", and zero stock or status 2 ignores the
			// click. The same toggle keeps at most one tier selected, then a rescan decides
			// between recalculating the total and resetting it to zero.
			gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hasselectprice = false;
					PriceInfo clickedPrice = (PriceInfo) priceAdapter.getItem(position);
					if (StringUtils.isEmpty(clickedPrice.stock)) {
						clickedPrice.stock = "0";
					}
					int stock = Integer.valueOf(clickedPrice.stock);
					if (stock == 0) {
						return;
					}
					if (clickedPrice.status == 2) {
						return;
					}
					int firstCount = priceAdapter.getCount();
					PriceInfo attr;
					for (int i = 0; i < firstCount; i++) {
						attr = (PriceInfo) priceAdapter.getItem(i);
						if (clickedPrice == attr || attr.status == 1) {
							if (attr.status == 1) {
								attr.status = 0;
							} else {
								attr.status = 1;
							}
						}
					}
					priceAdapter.notifyDataSetChanged();

					for (int i = 0; i < firstCount; i++) {
						attr = (PriceInfo) priceAdapter.getItem(i);
						if (attr.status == 1) {
							hasselectprice = true;
							break;
						}
					}
					if (hasselectprice == true) {
						postion = position;
						changePice();
					} else {
						moneyTextView.setText("总计:  ¥0");
						hasselectprice = false;
						totalmoney = 0;
					}
				}
			});

		}

	}
//根据场次id获取价格数据
	private void getDtail(String schedular_id) {
		// Sends the session id with the token to /Show/getPriceBySid as a GET_INFO request. The
		// tiers arrive through onSuccess.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("schedular_id", schedular_id);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host + "/Show/getPriceBySid", hashMap, this));
	}

//根据演出id获取所有场次
	private void getInfo() {
		// Sends the show id with the token to /Show/getAllSchedular as a GET_ALLInfo request.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("show_id", performDetail.show_id);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_ALLInfo,Define.host + "/Show/getAllSchedular", hashMap, this));
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Shows the loading dialog for either request; onSuccess and onFault hide it.
	 */
	public void onStart(int type) {
		showLoadingDialog(this);// 显示等待圈
	}

	public void onSuccess(int type, String url, Map<String, String> params,	String result) {
		dismissLoading(SelectTicketActivity.this);// 隐藏等待圈
		// Appends each parsed session to schedulararrayList, which schedularAdapter displays.
		if (type == GET_ALLInfo) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray dataArray = json.optJSONArray("data");
				JSONObject jsonObject2;
				Schedular schedular;
				for (int i = 0; i < dataArray.length(); i++) {
					jsonObject2 = dataArray.optJSONObject(i);
					schedular = new Schedular();
					schedular.id = jsonObject2.optString("id");
					schedular.show_time = jsonObject2.optString("show_time");
					schedular.is_through_ticket = jsonObject2.optString("is_through_ticket");
					schedular.custom_show_time = jsonObject2.optString("custom_show_time");
					schedular.city_id = jsonObject2.optString("city_id");
					schedular.venue_id = jsonObject2.optString("venue_id");
					schedular.show_id = jsonObject2.optString("show_id");
					schedular.schedular_name = jsonObject2.optString("schedular_name");
					schedular.shipping = jsonObject2.optString("shipping");
					schedular.pic = jsonObject2.optString("pic");
					schedular.stock = jsonObject2.optString("stock");
					schedulararrayList.add(schedular);
				}
				// 档期
				getDtail(schedulararrayList.get(0).id);
				schedularAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == GET_INFO) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray dataArray = json.optJSONArray("data");
				
				// Cleared first so one session's tiers never mix with another's. The new PriceInfo
				// objects start at status 0, which is why the total is reset to zero below.
				arrayList.clear();

				JSONObject jsonObject2;
				PriceInfo priceinfo;
				for (int i = 0; i < dataArray.length(); i++) {
					jsonObject2 = dataArray.optJSONObject(i);
					priceinfo = new PriceInfo();
					priceinfo.id = jsonObject2.optString("id");
					priceinfo.price = jsonObject2.optString("price");
					priceinfo.schedular_id = jsonObject2.optString("schedular_id");
					priceinfo.name = jsonObject2.optString("name");
					priceinfo.stock = jsonObject2.optString("stock");
					arrayList.add(priceinfo);
				}//节点数据

				priceAdapter.notifyDataSetChanged();
				moneyTextView.setText("总计:  ¥0");
				hasselectprice = false;
				totalmoney = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Acts only when postion is in range and that tier has status 1. The total is quantity ×
	 * price; for example 3 × 180.0 shows "总计:  ¥540.0". Stock below 1 disables the button, and
	 * nothing here enables it again.
	 */
	private void changePice() {
		if (postion < priceAdapter.getCount() && ((PriceInfo) priceAdapter.getItem(postion)).status == 1) {
			PriceInfo selectedPrice = (PriceInfo) priceAdapter.getItem(postion);
			int count = Integer.parseInt(buynumTextView.getText().toString().trim());
			double price = Double.parseDouble(selectedPrice.price);
			moneyTextView.setText("总计:  ¥" + count * price);
			totalmoney = count * price;
			hasselectprice = true;

			try {
				int stock = Integer.valueOf(selectedPrice.stock);// 库存如果小于1 ，按钮显示不能点击
				if (stock < 1) {
					submit_payment_btn.setTextColor(Color.parseColor("#666666"));
					submit_payment_btn.setBackgroundColor(Color.parseColor("#f3f3f3"));
					submit_payment_btn.setClickable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only hides the loading dialog. Both lists keep their previous contents.
	 */
	public void onFault(int type, String url, String result) {
		dismissLoading(SelectTicketActivity.this);// 隐藏等待圈
	}

	/**
	 * One price tier of a session. status is 0 when unselected and 1 when selected, and the click
	 * handler ignores 2.
	 */
	public class PriceInfo {// 价格节点
		public String id;
		public String schedular_id;// 场次id
		public String price;// 价格
		public String name;// 价格名称
		public String stock;// 库存
		public int status;
	}

}
