/*
 * Shows the shopping cart as a list where the user either settles the checked items or, in edit
 * mode, deletes the marked ones. doBackgroundLoad fetches the cart count and cart data from
 * MallNetManager, and onCreateViewCompletely builds the list from its Serializable result or shows
 * an empty-cart page. Each button action joins cart ids into a comma-separated string, runs the
 * network call on executorService and posts the result to CarHandler or mHandler, which update the
 * UI. Settlement runs composeSubmit, then either checkBuy and the order screen, or a confirm
 * dialog; cart counts go out in ACTION_REFRESHCARNUM broadcasts.
 */
package com.garvotec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.bean.CarGoodsList;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Compose;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingBusiness;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingGroup;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the click listener for the pay, edit and select-all controls, and passes
 * itself to the cart adapter as its select-all and total-money callback.
 */
public class ShoppingCarFragment extends ShoppingCarLoadFragment implements View.OnClickListener,
		ShoppingCartFragmentAdapter.IsCheckAllTotalMoney {
	private ListView lvCartList;
	private TextView  tvEdit;
	private Button  	btnPay;
	private CheckBox 	cbAllChoice;
	private TextView 	tvTotalMoney;
	/**
	 * Cart count from doBackgroundLoad; it stays null if that request throws, and is then
	 * broadcast as "0".
	 */
	private String carNum;
	public static final String ACTION_CLOSE_DIALOG = "android.intent.action.close.dialog";
	public static final String ACTION_REFRESHCARNUM = "android.intent.action.RefreshCarNum";
	private ShoppingCartFragmentAdapter 	cartFragmentAdapter;
	public static final String ACTION_GOTO_SHOPPING_TO_CLOSE_ACTIVITY = "android.intent.action.GotoShoppingToCloseActivity";
	public static String carNumAll = "";
	public static final String ACTION_REFRESH_SHOPPINGCARFRAGMENT = "android.intent.action.RefreshShoppingCarFragment";
	public static final String ACTION_TOGGLE_SHOPPINGCARFRAGMENT = "android.intent.action.ToggleShoppingCarFragment";

	/**
	 * The what-codes for handler messages: SETTLEMENT_MARK carries a Compose in CarHandler but a
	 * GeneralResult in mHandler, so each handler casts msg.obj to a different type.
	 */
	private static final int SETTLEMENT_MARK = 1;
	private static final int DELETE_MARK = 2;

	/**
	 * Built at field initialisation with the no-argument Handler constructor, so it delivers
	 * messages on the looper of the thread that constructs the fragment.
	 */
	private CarHandler mCarHandler = new CarHandler();
	/**
	 * Kept in a field so that CloseDialogiReceiver can dismiss the dialog when an
	 * ACTION_CLOSE_DIALOG broadcast arrives.
	 */
	private ShopingCarConfirmDialog sConfirmDialog;
	/**
	 * True while the cart is in delete mode; onClick copies it into the adapter so rows show
	 * delete marks instead of purchase checks.
	 */
	public boolean isEdit = false;
	
	
	private View view;
	
	/**
	 * Null until receiverDialogClose registers it; onDestroy unregisters it only when it is
	 * non-null.
	 */
	private CloseDialogiReceiver mReceiverClose;
	private boolean isShoppingCarTab = false;
	
	@SuppressWarnings("unchecked")
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater infalter, ViewGroup container, Bundle bundle) {
		// Registers the close-dialog receiver before anything else; the null guard inside makes
		// repeat view creation register it only once.
		receiverDialogClose();
		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESHCARNUM);
		// Receivers get "0" for an empty count or the literal text "null", and the fetched count
		// otherwise.
		if (StringUtils.isEmpty(carNum) || carNum.equals("null")) {
			intent.putExtra("carnum", "0");
		} else {
			intent.putExtra("carnum", carNum);
		}
		
		// An optional Boolean argument is forwarded as the isShake extra; an argument of any other
		// type is left out.
		if (getSerializable() instanceof Boolean) {
			boolean isShake = (Boolean) getSerializable();
			intent.putExtra("isShake", isShake);
		}
		
		getActivity().sendBroadcast(intent);
		view = infalter.inflate(R.layout.lmall_shoppingcar, null);
		
		if (getActivity() instanceof ShoppingCarActivity) {
			ImageView back_button = (ImageView)view.findViewById(R.id.back_button);
			back_button.setVisibility(View.VISIBLE);
			back_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (getActivity().getIntent().getStringExtra("ref") != null
							&& getActivity() != null) {
						startActivity(new Intent(getActivity(),
								MallMainActivity.class));
					}
					getActivity().finish();
				}
			});
		}
		if ("lamall".equals("lamall")) {
			isShoppingCarTab = true;
		}
		initView(view);
		// An empty or null list switches to the empty-cart layout and skips initView-dependent
		// setup such as the adapter and totals.
		ArrayList<Object> data = ((ArrayList<Object>) result);
		if (data != null && !data.isEmpty()) {
			cartFragmentAdapter=new ShoppingCartFragmentAdapter(getActivity(), data);
			cartFragmentAdapter.setIsCheckAll(this);
			cartFragmentAdapter.setTotalMoney(this);
			lvCartList.setAdapter(cartFragmentAdapter);
			// The total is worked out once at start-up from the adapter's checked items, so the
			// bottom bar matches the initial selection.
			getTotalMoney(cartFragmentAdapter.getShoppingCarList());
			btnPay.setText("结算");
			tvEdit.setText("编辑");
			return view;
		} else {
			return carNull(infalter);
		}
	}
	
	/**
	 * Registers the receiver on the host activity, so onDestroy must unregister it through the
	 * same activity.
	 */
	private void receiverDialogClose() {
		if (mReceiverClose != null) {
			return;
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_CLOSE_DIALOG);
		mReceiverClose = new CloseDialogiReceiver();
		getActivity().registerReceiver(mReceiverClose, mFilter);
	}
	
	/**
	 * Builds the empty-cart page; on ShoppingCarActivity its back button just finishes the
	 * activity, and the page is set to fill its parent.
	 */
	private View carNull(LayoutInflater inflater){
		View view=inflater.inflate(R.layout.lmall_shoppingcar_error_page, null);
		if (getActivity() instanceof ShoppingCarActivity) {
			ImageView back_button = (ImageView)view.findViewById(R.id.back_button);
			back_button.setVisibility(View.VISIBLE);
			back_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getActivity().finish();
				}
			});}
		Button show_btn=(Button)view.findViewById(R.id.show_btn);
		show_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("lamall".equals("lmbang")) {
					Tools.collectNumberData(getActivity(),"10005", "64");
				}
				
			}
		});
		view.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
		
	}
	

	public void onClick(View v) {
		// Select-all applies the checkbox's new state to every row and group under the current
		// mode, then recomputes the total.
		if (v.getId() == R.id.cbAllChoice) {
			allChoice(cbAllChoice.isChecked(),isEdit);
			getTotalMoney(cartFragmentAdapter.getShoppingCarList());
		} else if (v.getId() == R.id.btnPay) {
			if (isEdit) {
				// Edit mode collects delete-marked ids: marked ids 12 and 15 give "12,15,", and
				// the confirm action trims the trailing comma to pass "12,15" to delGoods.
				final StringBuffer cartDel = new StringBuffer();
				if (cartFragmentAdapter!=null) {
					List<ShoppingCarList> list = cartFragmentAdapter.getShoppingCarList();
					for (ShoppingCarList shopitem : list) {
						if (shopitem.isCheckedDel) {
							cartDel.append(shopitem.cart_id + ",");
						}
					}
				}
				
				// An empty buffer means nothing is marked, so a toast is shown and no dialog
				// opens.
				if (StringUtils.isEmpty(cartDel.toString())) {
					Toast.makeText(getActivity(), "请选择删除商品！", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确定删除？");
					builder.setTitle("删除");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							if ("lamall".equals("lamall")) {
								Tools.collectStringData(getActivity(), "30016", Login
										.getUid(activity)
										+ "|" + 3);
							}
							delGoods(cartDel.substring(0, cartDel.length() - 1));
						}

					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					Dialog noticeDialog = builder.create();
					noticeDialog.show();
				}
				Tools.collectMamaMallButtonStringData(getActivity(), "cart_list", "null", "delete");
			} else {
				// Settlement mode collects ids of purchase-checked items in the same comma form;
				// when none are checked a toast replaces the request.
				final StringBuffer cartCheckdIds = new StringBuffer();
				if (cartFragmentAdapter!=null) {
					List<ShoppingCarList> list = cartFragmentAdapter.getShoppingCarList();
					for (ShoppingCarList shopitem : list) {
						if (shopitem.isChecked) {
							cartCheckdIds.append(shopitem.cart_id+",");
						}
					}
				}
				if (StringUtils.isEmpty(cartCheckdIds.toString())) {
					Toast.makeText(getActivity(), "暂无商品可结算！", Toast.LENGTH_SHORT).show();;
				} else {
					settlementSubmit(cartCheckdIds.substring(0, cartCheckdIds.length()- 1));
				}
			}
		} else if (v.getId() == R.id.tvEdit) {
			// Entering edit mode clears every delete mark and the select-all box; leaving it
			// re-checks every row that is on sale and buyable, so the total again covers the full
			// cart.
			isEdit = !isEdit;
			cartFragmentAdapter.isEdit = isEdit;
			if (isEdit) {
				tvEdit.setText("完成");
				btnPay.setText("删除");
				allChoice(false,isEdit);
				cbAllChoice.setChecked(false);
				Tools.collectMamaMallButtonStringData(getActivity(), "cart_list", "null", "edit");
			} else {
				tvEdit.setText("编辑");
				btnPay.setText("结算");
				allChoice(true,isEdit);
				cbAllChoice.setChecked(true);
				Tools.collectMamaMallButtonStringData(getActivity(), "cart_list", "null", "finish");
			}
			getTotalMoney(cartFragmentAdapter.getShoppingCarList());
		}
	}

	/**
	 * Shows a loading dialog, deletes on executorService, and fetches the new cart count only when
	 * the delete succeeded; CarHandler closes the dialog and updates the list.
	 */
	private void delGoods(final String cartIds) {
		LoadingDialog.showDialog(getActivity(),"正在删除");
		executorService.execute(new Runnable() {
			public void run() {
				Boolean isDelSucces = MallNetManager.delGoods(getActivity(), cartIds);
				Message msg = mCarHandler.obtainMessage();
				if (isDelSucces) {
					String carNum = MallNetManager.getCarNum(getActivity());
					Bundle bundle = new Bundle();
					bundle.putString("carNum", carNum);
					msg.setData(bundle);
				}
				msg.what = DELETE_MARK;
				// The Boolean result travels as msg.obj; the count Bundle is attached only on
				// success.
				msg.obj = isDelSucces;
				mCarHandler.sendMessage(msg);
				
			}
		});

	}

	/**
	 * Handles settlement and delete results on its looper; each message first cancels the loading
	 * dialog opened by settlementSubmit or delGoods.
	 */
	private class CarHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.cancelDialog();
			if (msg.what == SETTLEMENT_MARK) {
				Compose data = (Compose) msg.obj;
				if ("0".equals(data.ret)) {
					if (data.getData() != null) {
						// A count of at most one goes straight to checkBuy; larger counts open the
						// confirm dialog so the user can review the grouped items first.
						if (data.getData().count <= 1) {
							StringBuffer bufferCarID = new StringBuffer();
							StringBuffer bufferGoods = new StringBuffer();
							// Walks the three-level Compose tree and joins every child's cart_id,
							// and every p_id with its goods_number, into comma lists, then trims
							// each trailing comma before calling checkBuy.
							for (int i = 0; i < data.getData().list.size(); i++) {
								Compose.ComposeItem item = data.getData().list.get(i);
								for (int j = 0; j < item.list.size(); j++) {
									Compose.ComposeItemList itemList = item.list
											.get(j);
									for (int k = 0; k < itemList.list.size(); k++) {
										Compose.ComposeItemChildList childList = itemList.list
												.get(k);
										bufferCarID.append(childList.cart_id + ",");
										bufferGoods.append(childList.p_id + ":"+ Tools.subZeroAndDot(childList.goods_number)+ ",");
									}
								}
							}
							String carID = bufferCarID.substring(0,bufferCarID.length() - 1);
							String goods = bufferGoods.substring(0,bufferGoods.length() - 1);
							checkBuy(goods, carID);
						} else {
							sConfirmDialog = new ShopingCarConfirmDialog(getActivity(),data);
							Window dialogWindow = sConfirmDialog.getWindow();
							dialogWindow.setGravity(Gravity.BOTTOM);
							dialogWindow.setWindowAnimations(R.style.pop_dialog); // 添加动画
							sConfirmDialog.show();
						}
					} else {
						Toast.makeText(getActivity(), "数据异常",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), data.msg,Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == DELETE_MARK) {
				// On success each delete-marked item is removed from the adapter and from its
				// business; a business left empty is removed from its group, and a group left
				// empty is removed from the groups list, so no empty headers stay behind.
				if ((Boolean)(msg.obj)) {
					Iterator<ShoppingCarList> itcar = cartFragmentAdapter.getShoppingCarList().iterator();
					while (itcar.hasNext()) {
						ShoppingCarList carList = itcar.next();
						
						if (carList.isCheckedDel) {
							
							ShoppingBusiness shoppingBusiness =  carList.shoppingBusiness;
							
							cartFragmentAdapter.removeItem(carList);
							shoppingBusiness.list.remove(carList);
							
							if (shoppingBusiness.list.size() <= 0) {
								
								ShoppingGroup shoppingGroup = shoppingBusiness.shoppingGroup;
								
								cartFragmentAdapter.removeItem(shoppingBusiness);
								shoppingGroup.list.remove(shoppingBusiness);
								
								if (shoppingGroup.list.size() <= 0) {
									List<ShoppingGroup> groups = shoppingGroup.groups;
									
									cartFragmentAdapter.removeItem(shoppingGroup);
									groups.remove(shoppingGroup);
								}
							}
						}
					}	
					Toast.makeText(getActivity(), "删除成功",Toast.LENGTH_SHORT).show();
					// Redraws the list and recomputes the total; if every item is gone,
					// getTotalMoney shows zero and calls refresh.
					cartFragmentAdapter.notifyDataSetChanged();
					getTotalMoney(cartFragmentAdapter.getShoppingCarList());
					
					// The count Bundle is present only after a successful delete, and an empty
					// count skips the broadcast.
					Bundle bundle = msg.getData();
					if (bundle != null) {
						String carNum = bundle.getString("carNum");
						if (!TextUtils.isEmpty(carNum)) {
							Intent intent = new Intent();
							intent.setAction(ACTION_REFRESHCARNUM);
							if (StringUtils.isEmpty(carNum) || carNum .equals("null")) {
								intent.putExtra("carnum", "0");
							} else {
								intent.putExtra("carnum", carNum);
							}
							getActivity().sendBroadcast(intent);
						}
					}
				} else {
					Toast.makeText(getActivity(), "删除失败",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 结算请求
	 */
	private void settlementSubmit(final String cartId) {
		LoadingDialog.showDialog(getActivity(), "加载中");
		executorService.execute(new Runnable() {
			
			public void run() {
				// The message is obtained before the network call, so on a null result it is
				// simply left unused.
				Message msg = mCarHandler.obtainMessage();
				Compose compose = MallNetManager.composeSubmit(getActivity(),cartId);
				// Only a non-null Compose is posted to the handler as a message; a null result
				// just closes the loading dialog.
				if (compose != null) {
					msg.obj = compose;
					msg.what = SETTLEMENT_MARK;
					mCarHandler.sendMessage(msg);
				} else {
					mCarHandler.post(new Runnable() {
						public void run() {
							LoadingDialog.cancelDialog();
						}
					});
				}

			}
		});
	}

	/**
	 * In edit mode every row and group gets the same delete mark; in purchase mode rows with
	 * is_on_sale or buy_status of "0" always stay unchecked, while groups follow isChecked as
	 * given.
	 */
	private void allChoice(boolean isChecked,boolean isEdit) {
		List<ShoppingGroup> list = cartFragmentAdapter.getShoppingGroupList();
		List<ShoppingCarList> carLists = cartFragmentAdapter.getShoppingCarList();
		if (isEdit) {
			for (ShoppingCarList sc : carLists) {
				sc.isCheckedDel = isChecked;
			}
			for (ShoppingGroup group : list) {
				group.isChecked = isChecked;
			}
			List<ShoppingGroup> groups = cartFragmentAdapter.getShoppingGroupList();
			for (ShoppingGroup tmpGroup : groups) {
				tmpGroup.isCheckedDel = isChecked;
			}
		} else {
			for (ShoppingCarList sc : carLists) {
				if ("0".equals(sc.is_on_sale) || "0".equals(sc.buy_status) ) {
					sc.isChecked = false;
				} else {
					sc.isChecked = isChecked;
				}
			}
			for (ShoppingGroup group : list) {
				group.isChecked = isChecked;
			}
			
			List<ShoppingGroup> groups = cartFragmentAdapter.getShoppingGroupList();
			for (ShoppingGroup tmpGroup : groups) {
				tmpGroup.isChecked = isChecked;
			}
		}
		
		cartFragmentAdapter.notifyDataSetChanged();
		getTotalMoney(carLists);
	}

	/**
	 * Dismisses the settlement confirm dialog when an ACTION_CLOSE_DIALOG broadcast arrives; it
	 * does nothing if no dialog has been created yet.
	 */
	private class CloseDialogiReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_CLOSE_DIALOG)) {
				if (sConfirmDialog != null)
					sConfirmDialog.dismiss();
			}
		}
	}

	/**
	 * Checks the purchase in the background with strings such as "p1:2,p2:1" and "12,15", and
	 * sends the GeneralResult to mHandler under SETTLEMENT_MARK.
	 */
	private void checkBuy(final String goodsNum, final String cartIds) {
		executorService.execute(new Runnable() {
			public void run() {
				GeneralResult<String> result = MallNetManager.checkBuy(getActivity(), goodsNum, cartIds);
				Message message = new Message();
				message.what = SETTLEMENT_MARK;
				message.obj = result;
				mHandler.sendMessage(message);

			}
		});
	}

	/**
	 * 验证申购
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SETTLEMENT_MARK) {
				GeneralResult<String> result = (GeneralResult<String>) msg.obj;
				// On a "0" result it opens the order confirmation screen with the server data and
				// a goods_list rebuilt from the rows still checked in the adapter; any other
				// result shows the server's message.
				if ("0".equals(result.ret)) {
					Intent it = new Intent();
					it.setClass(getActivity(), MallOrderConfirmActivity.class);
					it.putExtra("data", result.data);
					ArrayList<CarGoodsList.CarGoods> goods_list = new ArrayList<CarGoodsList.CarGoods>();
					for (ShoppingCarList sc : cartFragmentAdapter.getShoppingCarList()) {
						if (!sc.isChecked) continue;
						CarGoodsList.CarGoods g = new CarGoodsList.CarGoods();
						g.cart_id = sc.cart_id;
						g.goods_id = sc.goods_id;
						// The cart's p_id fills both product_id and sku_id of the order item.
						g.product_id = g.sku_id = sc.p_id;
						g.goods_name = sc.goods_name;
						g.goods_thumb = sc.goods_thumb;
						g.sale_price = sc.shop_price;
						g.goods_number = sc.goods_number;
						g.style = sc.product_attr;
						goods_list.add(g);
					}
					it.putExtra("goods_list", goods_list);
					it.putExtra("type", 1);
					getActivity().startActivity(it);
					
					// The second broadcast reaches CloseDialogiReceiver, which dismisses the confirm
					// dialog if one is showing.
					Intent intent = new Intent();
					intent.setAction(ACTION_TOGGLE_SHOPPINGCARFRAGMENT);
					getActivity().sendBroadcast(intent);
					Intent intent2 = new Intent();
					intent2.setAction(ACTION_CLOSE_DIALOG);
					getActivity().sendBroadcast(intent2);
					
				} else {
					Toast.makeText(getActivity(), result.msg,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	/**
	 * Bottom-sheet dialog listing each Compose group followed by its item lists; it closes from
	 * its own close icon or from the close broadcast.
	 */
	private class ShopingCarConfirmDialog extends Dialog implements View.OnClickListener {
		private Context mContext;
		private Compose compose;
		private ListView lvData;
		private ShoppingCartConfirmAdapter cartConfirmAdapter;
		private ImageView ivClose;

		public ShopingCarConfirmDialog(Context context,Compose compose) {
			super(context, R.style.loading_dialog);
			this.mContext = context;
			this.compose = compose;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if("lamall".equals("lamall")) {
				Tools.collectMamaMallPageStringData(mContext,"cart_pop-ups|ShopingCarConfirmDialog");
			}
			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay();
			
			View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_shoppingcar_order_confirm,null);
			// The adapter list interleaves each ComposeItem with its ComposeItemList entries, and
			// hh counts only the item lists to choose the dialog height.
			if (compose.getData().list != null) {
				int hh = 0;
				List<Object> data = new ArrayList<Object>();
				for (int i = 0; i < compose.getData().list.size(); i++) {
					Compose.ComposeItem item = compose.getData().list.get(i);
					data.add(item);
					for (int j = 0; j < item.list.size(); j++) {
						Compose.ComposeItemList itemList = item.list.get(j);
						hh++;
						data.add(itemList);
					}
				}
				// Four or more item lists fix the height at half the screen plus 300 pixels, for
				// example 1920 / 2 + 300 = 1260; fewer lists let the dialog wrap its content.
				if (hh >= 4) {
					hh = (d.getHeight()/2) + 300;
				} else {
					hh = WindowManager.LayoutParams.WRAP_CONTENT;
				}
				setContentView(view, new ViewGroup.LayoutParams(d.getWidth(),
						hh));
				ivClose = (ImageView) view.findViewById(R.id.iv_close);
				lvData = (ListView) view.findViewById(R.id.lv_goods_data);
				ivClose.setOnClickListener(this);
				cartConfirmAdapter = new ShoppingCartConfirmAdapter(getActivity(), data);
				lvData.setAdapter(cartConfirmAdapter);
			}
		}

		public void onClick(View v) {
			if (v.getId() == R.id.iv_close) {
				dismiss();
			}
			
		}
	}


	/**
	 * 初始化控件
	 */
	public void initView(View view) {
		// Binds the bottom bar and list controls; it must run before any click or total update,
		// because those use these fields.
		btnPay		 = (Button)view.findViewById(R.id.btnPay);
		cbAllChoice  = (CheckBox)view.findViewById(R.id.cbAllChoice);
		tvTotalMoney = (TextView)view.findViewById(R.id.tvTotalMoney);
		lvCartList   = (ListView)view.findViewById(R.id.elv_list);
		tvEdit		 = (TextView)view.findViewById(R.id.tvEdit);	
		
		btnPay.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		cbAllChoice.setOnClickListener(this);
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// A failing count request is swallowed so that the cart list still loads; a failure in
		// getShoppingCar is passed on to the caller.
		try {
			carNum = MallNetManager.getCarNum(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MallNetManager.getShoppingCar(getActivity());
	}

	@Override
	protected void onResultIsNull(LinearLayout linearLayout) {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the activity that registered the receiver in receiverDialogClose.
		if (mReceiverClose != null) {
			getActivity().unregisterReceiver(mReceiverClose);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Always prints two decimals, padding with zeros, so 39.8 is shown as 39.80.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.

	@Override
	public void isChekAll(boolean ischeck) {
		// Called by the adapter so the select-all box matches the rows' check states.
		cbAllChoice.setChecked(ischeck);
	}

	@Override
	public void getTotalMoney(List<ShoppingCarList> carLists) {
		// Sums price times quantity for purchase-checked rows with BigDecimal: price "19.90" times
		// quantity "2" gives 39.8, added to a running 0 gives ¥39.80; rows missing a price or
		// quantity are skipped.
		if(carLists != null && carLists.size() != 0) {
			double totalPrice = 0;
			for (ShoppingCarList car : carLists) {
				if (car.isChecked) {
					if (car.shop_price != null && car.goods_number != null) {
						BigDecimal bPrice = new BigDecimal(car.shop_price);
						BigDecimal bNum = new BigDecimal(car.goods_number);
						BigDecimal bCurPrice = new BigDecimal(String.valueOf(bPrice.multiply(bNum).doubleValue()));
						
						BigDecimal bTotalP = new BigDecimal(String.valueOf(totalPrice));
						totalPrice = bTotalP.add(bCurPrice).doubleValue();
					}
				}
			}
			tvTotalMoney.setText("¥"+decimalFormat.format(totalPrice));
		} else {
			// An empty or null list shows a zero total and calls refresh.
			tvTotalMoney.setText("￥0.00");
			refresh();
		}
	}
}
