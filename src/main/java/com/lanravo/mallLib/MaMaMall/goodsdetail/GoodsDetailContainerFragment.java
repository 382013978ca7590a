/*
 * Loads one product's details, style values and per-SKU stock in doBackgroundLoad, then
 * onCreateViewCompletely builds the page from that result: share, collect and back in the header
 * and, when a product came back, three tabs plus the cart and buy bar. showFragement swaps the tab
 * bodies by showing one of three FrameLayouts and attaching a child fragment to it. The cart and
 * buy buttons open the inner DetailDialog, where the user picks first- and second-level style
 * values. The dialog writes its choice into fields of this fragment (combin, buycount, combinId,
 * mOrderNum, selectstyle, p_id), and addCarAction or nowBuyAction then reads them. The cart
 * request runs on a worker thread and hands its result to MallHandler on the thread that owns the
 * handler.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.BaseLoadFragment;
import com.garvotec.MallOrderConfirmActivity;
import com.garvotec.R;
import com.garvotec.bean.CarGoodsList;
import com.garvotec.bean.ProductBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsdetailStyleDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCheckBuy;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData.ProductSkuCombin;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData.Style;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.mallLib.MaMaHelp.domain.RequestMsg;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailContainerFragment extends BaseLoadFragment implements View.OnClickListener{

	/**
	 * Broadcast action that initReceiver listens for; receiving it opens DetailDialog in mode 3,
	 * which, like mode 1, sends its confirm button to addCarAction.
	 */
	public static final String ACTION_OPEN_CHOICE_GOODS_NUM_DIALOG = "android.intent.action.OpenChoiceGoodsNumDialog";
	FrameLayout goodsdetaiContent;
	FrameLayout goodsinfoContent;
	FrameLayout goodscommentContent;
	RelativeLayout rlcollect;
	ImageView ivcollect;
	TextView goods_textView;
	TextView goodsinfo_textView;
	TextView apprise_textView;
	View goods_view;
	View goodsinfo_view;
	View apprise_view;
	ImageView shareimageView;
	private TextView buynow_btn;
	
	/**
	 * Set by checkBuy to the matched SKU's product_sku_id, or to the product id when no
	 * combination matches.
	 */
	String p_id;
	
	/**
	 * Busy flag shared by addCarAction and nowBuyAction: addCarAction sets it before its request
	 * and MallHandler clears it. While it is true, both methods do nothing, so repeated taps send
	 * no second cart request.
	 */
	private boolean isClickJoinCar = false;
	
	
	/**
	 * Quantity as text. DetailDialog resets it to "1" when it opens and modfiyPrice copies the
	 * shown count into it. nowBuyAction trims it in place and refuses empty, blank or "0".
	 */
	private String mOrderNum = "1";
	
	/**
	 * mRefer, mBfrom and mRefId start empty and are replaced only by non-null load arguments at
	 * indexes 4, 5 and 3. The buy branch of MallHandler passes them on as extras.
	 */
	private String mRefer = "";
	private String mBfrom = "";
	private String mRefId = "";
	private boolean isSecondKillTip;
	/**
	 * Quantity shared with DetailDialog's minus and plus buttons and with modfiyPrice;
	 * addCarAction and nowBuyAction send this value.
	 */
	int buycount = 1;
	
	/**
	 * Loading dialog for the cart request. It is dismissed and cleared by MallHandler, by onPause,
	 * or by addCarAction before a new one replaces it.
	 */
	private Dialog mDialog;
	
	private String sku_id;
	private boolean isSecondKillEntry;
	
	private GoodsShareContent goodsShareContent;
	private BroadcastReceiver mReceiver;
	/**
	 * Host activity captured in onAttach, which runs before the view is created. The share,
	 * collect and request code below uses it as context.
	 */
	Activity activity;
	
	/**
	 * Last id string passed to containCombin, which overwrites it on every lookup. check and
	 * check2 save and restore it around their trial lookups, so the user's real selection
	 * survives.
	 */
	String combinId;
	private String carNumStr;
	
	/**
	 * One listener serves as both listeners in the share action; each outcome shows a short toast
	 * that names the platform.
	 */
	public UMShareListener umShareListener =  new UMShareListener() {
		         @Override
		         /**
		         * 分享成功的回调
		         * @param platform 平台类型
		         */
		          public void onResult(SHARE_MEDIA platform) {
		              Toast.makeText(activity,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		          }

		         @Override
		         /**
		         * 分享失败的回调
		         * @param platform 平台类型
		         * @param t 错误原因
		         */
		             public void onError(SHARE_MEDIA platform, Throwable t) {
		              Toast.makeText(activity,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		         }

		         @Override
		         /**
		         * 分享取消的回调
		         * @param platform 平台类型
		         */
		         public void onCancel(SHARE_MEDIA platform) {
		              Toast.makeText(activity,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		          }
		     };
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK so that the share flow opened below can finish and
		// call back umShareListener.
		UMShareAPI.get(activity.getApplicationContext()).onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// result is the GoodsDetailData returned by doBackgroundLoad, cast back from Serializable.
		View view= inflater.inflate(R.layout.lmall_goodsdetail, null);
		goodsDetail = (GoodsDetailData) result;
		initTitle(view, "商品详情");
		shareimageView = (ImageView) view.findViewById(R.id.shareimageView2);
		shareimageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UMImage image = new UMImage(activity, goodsDetail.productbean.pic);//网络图片
				
				// Strips HTML tags and &nbsp; from the product name and introduction before
				// sharing.
				String reg = "\\<[^\\>]*\\>"; 
				
				// Both name and introduction pass through the regex and the &nbsp; removal. For
				// example, a name of "<b>Tea</b>&nbsp;Set" is shared as "TeaSet". The introduction
				// also gets a fixed suffix, and the product picture is the share image.
				new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.withTitle(goodsDetail.productbean.product_name.replaceAll(reg, "").replace("&nbsp;", ""))
				.withText(goodsDetail.productbean.introduce.replaceAll(reg, "").replace("&nbsp;", "")+"@示例商城").withMedia(image)
				.withTargetUrl("http://shop.example/download/index.html")
				.setListenerList(umShareListener, umShareListener)
				.open();
			}
		});
		ivcollect = (ImageView) view.findViewById(R.id.ivcollect);
		// goodsDetail.type of "1" is treated as already collected, so the filled icon is shown.
		// The click handler below flips this value after each successful request.
		if(goodsDetail.type!=null&&goodsDetail.type.equals("1")){
			ivcollect.setImageResource(R.drawable.hascollect);
		}
		ivcollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				showLoadingDialog(activity);
				// The collect request runs on a plain thread. Both the reply and the failure path
				// hop back with runOnUiThread before touching the dialog, toasts or icon.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						LinkedHashMap<String, String> hashMap=new LinkedHashMap<String, String>();
						hashMap.put("type", "2");
						// The requested status is the opposite of the current state: "0" when type
						// is "1" (collected), otherwise "1".
						if(goodsDetail.type.equals("1")){
							hashMap.put("status", "0");
						}else{
							hashMap.put("status", "1");
						}
						Tools.putToken(hashMap, activity);
						hashMap.put("relate_id", goodsDetail.productbean.product_id);
						final String result = HttpRequest.sendGetRequestWithMd5NEW(activity,
								"https://shop.example/Show/collect", hashMap);
							if(!StringUtils.isEmpty(result)){
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dismissLoading(activity);
										try {
											JSONObject jsonObject=new JSONObject(result);
											String code=jsonObject.optString("code");
											// Only code "200" flips goodsDetail.type and the icon.
											// Any other code shows a failure toast and leaves the
											// state as it was. A reply that is not valid JSON is
											// swallowed after the loading dialog has already been
											// dismissed.
											if("200".equals(code)){
												if(goodsDetail.type.equals("1")){
													Toast.makeText(activity, "取消收藏成功", 1000).show();
													goodsDetail.type="0";
													ivcollect.setImageResource(R.drawable.collecticon);
												}else{
													Toast.makeText(activity, "收藏成功", 1000).show();
													goodsDetail.type="1";
													ivcollect.setImageResource(R.drawable.hascollect);
												}
											}else{
												if(goodsDetail.type.equals("1")){
													Toast.makeText(activity, "取消收藏失败", 1000).show();
												}else{
													Toast.makeText(activity, "收藏失败", 1000).show();
												}
											}
										} catch (Exception e) {}
										}
								});
							}else{
								// An empty response counts as a failure, and the toast text
								// depends on the state that was being changed.
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dismissLoading(activity);
										if(goodsDetail.type.equals("1")){
											Toast.makeText(activity, "取消收藏失败", 1000).show();
										}else{
											Toast.makeText(activity, "收藏失败", 1000).show();
										}
									}
								});
							}
						
					}
				}).start();
			}

		});
		
		view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// With no data or no product the activity is finished after a toast and the view is
		// returned without initView.
		if (goodsDetail == null || goodsDetail.productbean == null) {
			Log.e("Test","2010");
			Toast.makeText(
					getActivity(),
					goodsDetail == null || goodsDetail.productbean == null ? "商品已经下架或已售罄"
							: "" + goodsDetail.msg,
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return view;
		} 
		// initView must run before showFragement, because it assigns the tab views and containers
		// that showFragement reads. initReceiver is reached only on this path, which is why
		// onDestroyView checks mReceiver for null.
		initView(view);
		initReceiver();
		showFragement(goods_textView);
		return view;
	}
	
	/**
	 * Registers on the host activity for two actions; onDestroyView unregisters it. The cart-count
	 * action is received, but nothing in this fragment changes when it arrives.
	 */
	private void initReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("android.intent.action.RefreshCarNum".equals(action)) {
					String carNumStr = intent.getStringExtra("carnum");
					boolean isShake = intent.getBooleanExtra("isShake", false);
				}else if(ACTION_OPEN_CHOICE_GOODS_NUM_DIALOG.equals(action)){
					// Opens the selection dialog in mode 3, anchored bottom-left with the pop
					// animation, in the same way as the cart button listener in initView.
					DetailDialog dialog = new DetailDialog(getActivity(), goodsDetail, 3);
					
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
					dialogWindow.setWindowAnimations(R.style.pop_dialog);
					dialog.show();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.RefreshCarNum");
		intentFilter.addAction(ACTION_OPEN_CHOICE_GOODS_NUM_DIALOG);
		getActivity().registerReceiver(mReceiver, intentFilter);
	}
	
	/**
	 * Binds the tab headers, content containers and bottom bar, and decides whether the buy button
	 * can be clicked at all. It relies on goodsDetail.productbean being non-null, which
	 * onCreateViewCompletely checks before calling.
	 */
	private void initView(View view){
		goodsdetaiContent = (FrameLayout) view.findViewById(R.id.goodsdetaiContent);
		goodsinfoContent = (FrameLayout) view.findViewById(R.id.goodsinfoContent);
		goodscommentContent = (FrameLayout) view.findViewById(R.id.goodscommentContent);
		rlcollect = (RelativeLayout) view.findViewById(R.id.rlcollect);// 收藏按钮
		rlcollect.setOnClickListener(this);
		ivcollect = (ImageView) view.findViewById(R.id.ivcollect);
		
		goods_textView = (TextView) view.findViewById(R.id.goods_textView);
		goodsinfo_textView = (TextView) view.findViewById(R.id.goodsinfo_textView);
		apprise_textView = (TextView) view.findViewById(R.id.apprise_textView);
		
		goods_view=view.findViewById(R.id.goods_view);
		goodsinfo_view=view.findViewById(R.id.goodsinfo_view);
		apprise_view=view.findViewById(R.id.apprise_view);
		
		goods_textView.setOnClickListener(this);
		goodsinfo_textView.setOnClickListener(this);
		apprise_textView.setOnClickListener(this);
		
		
		RelativeLayout rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);
		addcar_btn = (TextView) view.findViewById(R.id.addcar_btn);
		addcar_btn.setOnClickListener(this);
		buynow_btn = (TextView) view.findViewById(R.id.buynow_btn);
		// The checks run in order: no bound phone, then members-only for a non-VIP, then sold out.
		// Sold out means at most one first-level style value and product stock "0". Only when all
		// three pass does the button get a click listener. For example, user_range "1" with is_vip
		// "0" shows the members-only text on a grey, unclickable button.
		if(goodsDetail.productbean.user_phone.equals("")){
			buynow_btn.setText("请先绑定手机");
			buynow_btn.setBackgroundColor(Color.parseColor("#cccccc"));
			buynow_btn.setClickable(false);
		}else if(goodsDetail.productbean.user_range.equals("1")&&goodsDetail.productbean.is_vip.equals("0")){
			buynow_btn.setText("仅限会员购买");
			buynow_btn.setBackgroundColor(Color.parseColor("#cccccc"));
			buynow_btn.setClickable(false);
		}else{
			if(goodsDetail.stylelist1.size()<=1&&goodsDetail.productbean.stock.equals("0")){
				buynow_btn.setText("已售罄");
				buynow_btn.setBackgroundColor(Color.parseColor("#cccccc"));
				buynow_btn.setClickable(false);
			}else{
				buynow_btn.setOnClickListener(this);
			}
		}
		
		// Shared by the cart icon and the add2Cart view. A non-empty loginUser_uid in the default
		// shared preferences opens the mode-3 dialog; otherwise Login is started with type
		// "login".
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					String uidString=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("loginUser_uid", "");
					if(!StringUtils.isEmpty(uidString)&&uidString.length()>=1){
						DetailDialog dialog = new DetailDialog(getActivity(), goodsDetail, 3);
						Window dialogWindow = dialog.getWindow();
						dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
						dialogWindow.setWindowAnimations(R.style.pop_dialog);
						dialog.show();
					}else{
						Intent intent = new Intent(getActivity(), Login.class);
						intent.putExtra("type", "login");
						startActivity(intent);
					}
				}
		};
		rlCar.setOnClickListener(listener);
		View add2Cart = view.findViewById(R.id.add2Cart);
		add2Cart.setOnClickListener(listener);

		tvNumber = (TextView) view.findViewById(R.id.tvCarNum);
	}
	public GoodsDetailData goodsDetail;
	
	/**
	 * The argument is an Object[] read as: [0] product id, [1] Boolean second-kill flag, [3] ref
	 * id, [4] refer, [5] bfrom; index 2 is not read. Any exception while parsing is caught, so a
	 * partly filled GoodsDetailData is returned. For example, a reply with no "data" object keeps
	 * ret and msg but has a null productbean, which onCreateViewCompletely treats as sold out or
	 * removed.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		Object[] objs = (Object[]) serializable;
		String productId = (String) objs[0];
		isSecondKillEntry = (Boolean)objs[1];
		if(objs[3]!=null){
			mRefId=(String)objs[3];
		}
		if(objs[4]!=null){
			mRefer=(String)objs[4];
		}
		if(objs[5]!=null){
			mBfrom=(String)objs[5];
		}
		
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>(); 
		String result = null;
		
        String url=Define.host+"/Product/getProductInfoByPid";
		hashMap.put("product_id", productId);
		Tools.putToken(hashMap, getActivity());
		
			// Uses the activity field set in onAttach, with the token fields already in the map.
			result = HttpRequest.sendGetRequestWithMd5(activity,
					url, hashMap);
		GoodsDetailData data = new GoodsDetailData();
		try {
			JSONObject jsonObject = new JSONObject(result);
			data.ret=jsonObject.optString("code");
			data.msg=jsonObject.optString("msg");
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			data.type = dataJsonObject.optString("type");
			// Only the first element of "info" becomes the product bean; further elements are
			// ignored.
			JSONArray infoArray = dataJsonObject.optJSONArray("info");
			if (infoArray != null) {
				JSONObject infoObject = infoArray.optJSONObject(0);
				ProductBean productbean = new ProductBean();
				productbean.product_id = infoObject.optString("product_id");
				productbean.product_name = infoObject.optString("product_name");
				productbean.pic = infoObject.optString("pic");
				productbean.sale_status = infoObject.optString("sale_status");
				productbean.order_channel = infoObject.optString("order_channel");
				productbean.relate_star_id = infoObject.optString("relate_star_id");
				productbean.relate_star_name = infoObject.optString("relate_star_name");
				productbean.member_limit = infoObject.optString("member_limit");
				productbean.low_price = infoObject.optString("low_price");
				productbean.high_price = infoObject.optString("high_price");
				productbean.user_range = infoObject.optString("user_range");
				productbean.user_phone = infoObject.optString("user_phone");
				productbean.status = infoObject.optString("status");
				productbean.introduce = infoObject.optString("introduce");
				productbean.keywords = infoObject.optString("keywords");
				productbean.price = infoObject.optString("price");
				productbean.stock = infoObject.optString("stock");
				productbean.type = infoObject.optString("type");
				productbean.is_vip = infoObject.optString("is_vip");
				data.productbean=productbean;
				
				
			}
			// "style" is an array of arrays, one per level. Group 0 fills stylelist1, group 1
			// fills stylelist2 and group 2 fills stylelist3; further groups are dropped. For
			// example, [[red, blue], [S, M]] gives stylelist1 = red, blue and stylelist2 = S, M.
			JSONArray styleArray = dataJsonObject.optJSONArray("style");
			if(styleArray!=null){
				for(int i=0;i<styleArray.length();i++){
					JSONArray jsonArray = styleArray.optJSONArray(i);
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int j = 0; j < jsonArray.length(); j++) {
							GoodsDetailData.Style style = data.new Style();
							JSONObject styJsonObject = jsonArray.optJSONObject(j);
							style.pid=styJsonObject.optString("pid");
							style.cid=styJsonObject.optString("sku_id");
							style.cname=styJsonObject.optString("sku_name");
							style.sid=styJsonObject.optString("sku_sub_id");
							style.sname=styJsonObject.optString("sub_name");
							if(i==0){
								data.stylelist1.add(style);
							}else if(i==1){
								data.stylelist2.add(style);
							}else if(i==2){
								data.stylelist3.add(style);
							}
						}
					}
				}
			}
			// Each "stock" entry becomes one SKU combination. Its relate_sku_sub_id is a
			// comma-joined list of style sub ids, which containCombin later compares against the
			// user's selection.
			JSONArray skuArray = dataJsonObject.optJSONArray("stock");
			if(skuArray!=null){
				for (int i = 0; i < skuArray.length(); i++) {
					GoodsDetailData.ProductSkuCombin productSku=data.new ProductSkuCombin();
					JSONObject skuJsonObject = skuArray.optJSONObject(i);
					productSku.product_sku_id=skuJsonObject.optString("product_sku_id");
					productSku.product_id=skuJsonObject.optString("product_id");
					productSku.relate_sku_id=skuJsonObject.optString("relate_sku_id");
					productSku.relate_sku_sub_id=skuJsonObject.optString("relate_sku_sub_id");
					productSku.price=skuJsonObject.optString("price");
					productSku.stock=skuJsonObject.optString("stock");
					data.sku_list.add(productSku);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 显示不同的fragement
	 * @param textview
	 */
	private void showFragement(View textview){
		goods_textView.setTextColor(Color.parseColor("#535353"));
		goodsinfo_textView.setTextColor(Color.parseColor("#535353"));
		apprise_textView.setTextColor(Color.parseColor("#535353"));
		goods_view.setVisibility(View.INVISIBLE);
		goodsinfo_view.setVisibility(View.INVISIBLE);
		apprise_view.setVisibility(View.INVISIBLE);
		
		goodsdetaiContent.setVisibility(View.GONE);
		goodsinfoContent.setVisibility(View.GONE);
		goodscommentContent.setVisibility(View.GONE);
		
		if(textview==goods_textView){
			goods_textView.setTextColor(Color.parseColor("#c90000"));
			goods_view.setVisibility(View.VISIBLE);
			goodsdetaiContent.setVisibility(View.VISIBLE);
			
			// This extras map reaches the child only when the fragment is first created. Later
			// calls replace the container with the same instance and do not pass new values.
			HashMap<String, Serializable> intentExtra = new HashMap<String, Serializable>();
			intentExtra.put("goodsDetail", goodsDetail);
			intentExtra.put("goodsShareContent", goodsShareContent);
			intentExtra.put("carNumStr", carNumStr);
			intentExtra.put("isSecondKillEntry", isSecondKillEntry);
			
			if(fragment == null){
				fragment = (GoodsDetailFragment) getChildFragmentManager().findFragmentByTag("GoodsDetailFragment");
			}
			if(fragment == null){
				fragment = new GoodsDetailFragment();
				fragment.setSerializable(intentExtra);
				getChildFragmentManager().beginTransaction().add(R.id.goodsdetaiContent, fragment,"GoodsDetailFragment").commit();
			}else{
				getChildFragmentManager().beginTransaction().replace(R.id.goodsdetaiContent, fragment,"GoodsDetailFragment").commit();
			}
		}else if(textview==goodsinfo_textView){
			goodsinfo_textView.setTextColor(Color.parseColor("#c90000"));
			goodsinfo_view.setVisibility(View.VISIBLE);
			goodsinfoContent.setVisibility(View.VISIBLE);
			
			HashMap<String, Serializable> intentExtra = new HashMap<String, Serializable>();
			intentExtra.put("goodsDetail", goodsDetail);
			intentExtra.put("goodsShareContent", goodsShareContent);
			intentExtra.put("carNumStr", carNumStr);
			intentExtra.put("isSecondKillEntry", isSecondKillEntry);
			
			if(h5fragement == null){
				h5fragement = (GoodsDetailH5Fragement) getChildFragmentManager().findFragmentByTag("GoodsDetailH5Fragement");
			}
			if(h5fragement == null){
				h5fragement = new GoodsDetailH5Fragement();
				h5fragement.setSerializable(intentExtra);
				getChildFragmentManager().beginTransaction().add(R.id.goodsinfoContent, h5fragement,"GoodsDetailH5Fragement").commit();
			}else{
				getChildFragmentManager().beginTransaction().replace(R.id.goodsinfoContent, h5fragement,"GoodsDetailH5Fragement").commit();
			}
		}else if(textview==apprise_textView){
			apprise_textView.setTextColor(Color.parseColor("#c90000"));
			apprise_view.setVisibility(View.VISIBLE);
			goodscommentContent.setVisibility(View.VISIBLE);
			// The comment tab builds a new fragment on each call, passes it the title and product
			// id, and adds it to its container without a tag.
			GoodsDetailCommentFragment fComment=new GoodsDetailCommentFragment();
			fComment.setSerializable(new String[]{"商品评价",goodsDetail.productbean.product_id});
			getChildFragmentManager().beginTransaction().add(R.id.goodscommentContent, fComment).commit();
		}
	}
	
	/**
	 * Cancelled and cleared in onDestroyView when it is non-null.
	 */
	private AsyncWeakTask<Object, Object, Object> arrivalRemindingTask;
	/**
	 * 收藏或取消收藏http请求动作
	 */
	private void requestFavorite(final ImageView btnFavorite, final String url,
			final String goodsId) {
		// The button's tag holds the state, 0 for not favorited and 1 for favorited, and must
		// already be set, because it is unboxed as an Integer in every callback. Dismissing the
		// loading dialog sets isCanceled, so a result that arrives after the user closed the
		// dialog is ignored.
		new AsyncWeakTask<Object, Object, Object>(activity, btnFavorite){
			boolean isCanceled;
			Dialog dialog;
			
			
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				Context context = (Context) objs[0];
				ImageView btnFavorite = (ImageView) objs[1];
				String tip;
				if((Integer)btnFavorite.getTag() == 0){
					tip = "正在收藏";
				}else{
					tip = "正在取消";
				}
				dialog = LoadingDialog.createLoadingDialog(context, tip);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}
			@Override
			protected Object doInBackgroundImpl(Object... params) throws Exception {
				return MallNetManager.loadGoodsFavorite(activity, (String)params[0], (String)params[1]);
			}
			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				if(isCanceled){
					return;
				}
				dialog.dismiss();
				
				Context context = (Context) objs[0];
				ImageView btnFavorite = (ImageView) objs[1];
				int tag = (Integer)btnFavorite.getTag();
				String ret = (String)result;
				// "100001" sends the user to Login whatever the tag. Otherwise the tag chooses the
				// add or remove branch, and only ret "0" changes the icon and flips the tag.
				if("100001".equals(ret)){
					Toast.makeText(context, "没有登录,或者登录超时", Toast.LENGTH_SHORT).show();
					activity.startActivity(new Intent(activity, Login.class));
				}else if(tag == 0){
					if("0".equals(ret)){
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
						btnFavorite.setImageResource(R.drawable.lmall_goodsdetail_favorite_pressed);
						btnFavorite.setTag(1);
					}else if("2019".equals(ret)){
						Toast.makeText(context, "已收藏过 ", Toast.LENGTH_SHORT).show();
					}else if("2017".equals(ret)){
						Toast.makeText(context, "收藏失败  ", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "收藏失败  ", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Mirror of the add branch: a "0" reply restores the normal icon and sets the
					// tag back to 0, and every other code shows the failure toast.
					if("0".equals(ret)){
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
						btnFavorite.setImageResource(R.drawable.lmall_goodsdetail_favorite_selector);
						btnFavorite.setTag(0);
					}else if("2018".equals(ret)){
						Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if(isCanceled){
					return;
				}
				dialog.dismiss();
				Context context = (Context) objs[0];
				ImageView btnFavorite = (ImageView) objs[1];
				int tag = (Integer)btnFavorite.getTag();
				if(tag == 0){
					Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(url, goodsId);		
	}
	
	@Override
	public void onClick(View v) {
		if(v==goods_textView){
			showFragement(goods_textView);
		}else if(v==goodsinfo_textView){
			showFragement(goodsinfo_textView);
		}else if(v==apprise_textView){
			showFragement(apprise_textView);
		}else if(v==rlcollect){
		}
		if(v==addcar_btn){
			String platform = "lamall";
			// The comparison is against the local constant just assigned, so the button-collect
			// call runs on every cart tap.
			if("lamall".equals(platform)){
				Tools.collectMamaMallButtonStringData(getActivity(), "goods_detail", "null", "add_to_cart");
			}
			// The analytics payload is the user info map with keys AAB and AAH removed and DBI set
			// to "8", sent under the detail-click event id.
			HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(getActivity());
			hashMapForUM.remove("AAB");
			hashMapForUM.remove("AAH");
			hashMapForUM.put("DBI", "8");
			MobclickAgent.onEvent(getActivity(), AnalyticsEvent.EVENT_ID_GOOD_DETAIL_CLICK,hashMapForUM);
			DetailDialog dialog = new DetailDialog(getActivity(), goodsDetail, 1);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
			dialogWindow.setWindowAnimations(R.style.pop_dialog);
			dialog.show();
		}else if(v==buynow_btn){
			String uidString=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("loginUser_uid", "");
			DetailDialog dialog = new DetailDialog(getActivity(), goodsDetail, 2);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
			dialogWindow.setWindowAnimations(R.style.pop_dialog);
			dialog.show();
		}
	}
	
	GoodsDetailFragment fragment = null;
	GoodsDetailH5Fragement h5fragement = null;
	GoodsDetailCommentFragment commentFragment = null;
	
	private TextView tvNumber;
	/**
	 * SKU matched by the dialog's selection. When it is null, addCarAction falls back to the first
	 * sku_list entry, or to an empty id when the list is empty.
	 */
	GoodsDetailData.ProductSkuCombin combin = null;
	private TextView addcar_btn;
	
	
	/**
	 * Sends one cart add for the chosen SKU and buycount. For example, combin.product_sku_id "55"
	 * with buycount 2 posts p_id=55 and number=2. The message carries ACTION_REQUEST_JOIN_CAR in
	 * arg2. If the post or the parsing throws, the message still goes out without a RequestMsg, so
	 * the handler shows the failure toast and resets the busy flag.
	 */
	private void addCarAction(){
		if(!isClickJoinCar){
			//已经存在赋值之前销毁掉
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
			isClickJoinCar = true;
			mDialog = LoadingDialog.createLoadingDialog(getActivity(), getString(R.string.goodsdetail_join_shoppingcar_dialog_tip));
			mDialog.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("p_id", combin != null ? combin.product_sku_id : goodsDetail.sku_list.isEmpty() ? "" : goodsDetail.sku_list.get(0).product_sku_id);
					map.put("number", buycount + "");
					Tools.putToken(map, activity);
					Message msg = MallHandler.obtainMessage();
					msg.arg2 = ACTION_REQUEST_JOIN_CAR;
					try {
						JSONObject json = new JSONObject(HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/api-user-cart/add", map));
						RequestMsg requestMsg = new RequestMsg();
						requestMsg.ret = json.optString("ret");
						requestMsg.msg = json.optString("msg");
						msg.getData().putSerializable("requestMsg", requestMsg);
						msg.getData().putString("carNum", json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("carNum"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					MallHandler.sendMessage(msg);
				}}).start();
			
		}
	}
	
	private String selectstyle;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	/**
	 * Builds a one-item order and opens the order confirmation screen directly, without a network
	 * call. The JSON sent is
	 * {"s":"2","goods":[{"sku_id":…,"goods_number":…}],"address_id":0,"coupon_id":0,"invite_id":0,"iswechat":0},
	 * together with the goods list and type 3.
	 */
	private void nowBuyAction(){
		if(!isClickJoinCar){
			// The assignment inside the condition trims mOrderNum in place. For example, "  "
			// becomes "" and is refused with the quantity tip; "0" is refused too.
			if (TextUtils.isEmpty(mOrderNum) || "".equals(mOrderNum = mOrderNum.trim()) || "0".equals(mOrderNum)) {
				Toast.makeText(getActivity(), getString(R.string.goodsdetail_buy_shopping_tip),
						Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<CarGoodsList.CarGoods> goods_list = new ArrayList<CarGoodsList.CarGoods>();
				CarGoodsList.CarGoods carGoods = new CarGoodsList.CarGoods();
				// Without a matched SKU, the first sku_list entry supplies id and price. When that
				// list is empty, both stay unset on the CarGoods.
				if(combin==null){
					if(goodsDetail.sku_list!=null&&goodsDetail.sku_list.size()>0){
						ProductSkuCombin productSkuCombin=goodsDetail.sku_list.get(0);
						carGoods.product_id = productSkuCombin.product_sku_id;
						carGoods.sale_price = productSkuCombin.price;
					}
				}else{
					carGoods.product_id = combin.product_sku_id;
					carGoods.sale_price= combin.price;
				}
				// The quantity comes from buycount; mOrderNum serves only as the guard above. The
				// goods entry also carries the style text that checkBuy stored in selectstyle.
				carGoods.goods_number = buycount+"";
				carGoods.goods_name = goodsDetail.productbean.product_name;
				carGoods.goods_thumb = goodsDetail.productbean.pic;
				carGoods.style=selectstyle;
				goods_list.add(carGoods);
				JSONArray list = new JSONArray();
				StringBuffer cartCheckdIds = new StringBuffer();
				for (CarGoodsList.CarGoods good : goods_list) {
					cartCheckdIds.append(good.cart_id+",");
					JSONObject map = new JSONObject();
					try {
						map.put("sku_id", good.product_id);
						map.put("goods_number", good.goods_number);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.put(map);
				}
				JSONObject json = new JSONObject();
				try {
					json.put("s", "2");
					json.put("goods", list);
					json.put("address_id", 0);
					json.put("coupon_id", 0);
					json.put("invite_id", 0);
					json.put("iswechat", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(activity, MallOrderConfirmActivity.class);
				intent.putExtra("data", json.toString());
				intent.putExtra("goods_list", (Serializable) goods_list);
				intent.putExtra("type", 3);
				
				activity.startActivity(intent);
				
			}
		}
	}
	
	/**
	 * Values placed in Message.arg2 that tell MallHandler which result it is handling.
	 */
	private static final int ACTION_REQUEST_JOIN_CAR = 1;
	private static final int ACTION_REQUEST_BUY = 3;
	
	@SuppressLint("HandlerLeak")
	private Handler MallHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int which = msg.arg2;
			if(ACTION_REQUEST_JOIN_CAR == which){
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
					mDialog = null;
				}
				isClickJoinCar = false;
				Bundle bundle = msg.getData();
				if(bundle != null){
					RequestMsg requestMsg = (RequestMsg) bundle.getSerializable("requestMsg");
					if(requestMsg != null){
						String ret = requestMsg.ret;
						// ret "0" means added. "100001" shows the server message and opens Login.
						// Any other code shows the server message, or a default failure text when
						// the message is empty.
						if("0".equals(ret)){
							bundle.getString("carNum");
							Toast.makeText(getActivity(), "成功加入购物车", Toast.LENGTH_SHORT).show();
						}else if("100001".equals(ret)){
							String tip = requestMsg.msg;
							if(!TextUtils.isEmpty(tip)){
								Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
							}
							startActivity(new Intent(getActivity(), Login.class));
						}else{
							String tip = requestMsg.msg;
							if(!TextUtils.isEmpty(tip)){
								Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getActivity(), "加入购物车失败", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(getActivity(), "加入购物车失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "加入购物车失败", Toast.LENGTH_SHORT).show();
				}
			}else if(ACTION_REQUEST_BUY == which){
				// Expects a GoodsDetailCheckBuy in msg.obj. With ret 0 it opens the order
				// confirmation with the returned p_id and number, the second-kill tip flag and the
				// three referral values. Any other ret shows the server message or a default text.
				isClickJoinCar = false;
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
					mDialog = null;
				}
				if(msg.obj == null){
					Toast.makeText(getActivity(), "购买失败", Toast.LENGTH_SHORT).show();
				}else{
					GoodsDetailCheckBuy curCheckBuy = (GoodsDetailCheckBuy) msg.obj;
					int ret = curCheckBuy.ret;
					if(ret == 0){
						try {
							GoodsDetailCheckBuy.BuyData buyData=curCheckBuy.getData();
							
							if (buyData != null && !TextUtils.isEmpty(buyData.tips)) {
								Toast.makeText(getActivity(), curCheckBuy.getData().tips, Toast.LENGTH_SHORT).show();
							} 
							Intent it = new Intent();
							it.setClass(getActivity(), MallOrderConfirmActivity.class);
							//组装提交订单需要的商品数据
							JSONObject json = new JSONObject();
							
							json.put("p_id", buyData.p_id);
							json.put("number", buyData.number);
							
							it.putExtra("data", json.toString());
							it.putExtra("isSecondKillTip", isSecondKillTip);
							it.putExtra("refer", mRefer);
							it.putExtra("type", 3);
							it.putExtra("refid", mRefId);
							it.putExtra("bfrom", mBfrom);
							startActivity(it);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "购买失败", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						String tmpMsg = curCheckBuy.msg;
						if(!TextUtils.isEmpty(tmpMsg)){
							Toast.makeText(getActivity(), tmpMsg, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), "购买失败哦", Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			}
		}
	};
		@Override
		public void onPause() {
			super.onPause();
			if(mDialog != null){
				mDialog.dismiss();
				mDialog = null;
			}
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (arrivalRemindingTask != null) {
				arrivalRemindingTask.cancel(true);
				arrivalRemindingTask = null;
			}
			
			if (mReceiver != null) {
				getActivity().unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		}
		
		@Override
		protected void onResultIsNull(LinearLayout parent) {
		}
		
		/**
		 * Bottom sheet for choosing style values and quantity. Mode 2 sends the confirm button to
		 * nowBuyAction, and every other mode sends it to addCarAction. As an inner class it reads
		 * and writes the fragment's combin, combinId, buycount, mOrderNum, selectstyle and p_id,
		 * so its state persists between openings.
		 */
		private class DetailDialog extends Dialog{
			private Context mContext;
			GoodsDetailData goodsDetail;
			private LinearLayout secondstylelayout;
			private LinearLayout firststylelayout;
			private TextView tvBuyLimitInfo;
			private Button btnAlert;
			Button btnOK;
			private int type;
			private GridView gvOne;
			private GridView gvTwo;
			private GenericAdapter mFirstAdapter = null;
			private GenericAdapter mSecondAdapter = null;

			private TextView tvShopPrice;
			private TextView tvMarketPrice;
			private TextView buynumTextView;
			private TextView addcar_btn;
			String style1;
			String style2;
			/**
			 * Purchase limit used by modfiyPrice; onCreate and the plus button work with local
			 * variables of the same name.
			 */
			int largecount = 6;
			private TextView buynow_btn;
			
			/**
			 * Assigned from goodsDetail.sku_list in initAttr; containCombin, check and check2
			 * search it.
			 */
			private ArrayList<ProductSkuCombin> combins = null;

			public DetailDialog(Context context,GoodsDetailData goodsDetail,int type) {
				super(context, R.style.loading_dialog);
				this.mContext = context;
				this.goodsDetail = goodsDetail;
				this.type = type;
			}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		        Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
		        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_secondlevel_detailinfo_dialog, null);
				setContentView(view, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
				
				firststylelayout = (LinearLayout) view.findViewById(R.id.firststylelayout);
				secondstylelayout = (LinearLayout) view.findViewById(R.id.secondstylelayout);
				btnOK = (Button) view.findViewById(R.id.btnOk);
				buynow_btn = (TextView) view.findViewById(R.id.buynow_btn);
				addcar_btn = (TextView) view.findViewById(R.id.addcar_btn);
				// A member_limit of "-1" is replaced by 6 and written back, and an empty limit
				// gives 6. Products without styles are further capped by the first SKU's stock.
				// For example, limit "10" with stock "3" shows a limit of 3, and stock "0" gives
				// 0, which turns the confirm button into a disabled sold-out button. Styled
				// products are capped per combination later, in modfiyPrice.
				int largecount = 6;
				if(goodsDetail.stylelist1.isEmpty()&&goodsDetail.stylelist2.isEmpty()&&goodsDetail.stylelist3.isEmpty()){
					if(!StringUtils.isEmpty(goodsDetail.productbean.member_limit)){
						if(goodsDetail.productbean.member_limit.equals("-1")){
							goodsDetail.productbean.member_limit=Integer.toString(largecount);
						}
						largecount=Integer.valueOf(goodsDetail.productbean.member_limit);
					}else{
						largecount=6;
					}
					int stock = goodsDetail.sku_list.isEmpty() ? 0 : Integer.valueOf(goodsDetail.sku_list.get(0).stock);
					if(stock<largecount){
						largecount=stock;
					}
				}else {
					if(!StringUtils.isEmpty(goodsDetail.productbean.member_limit)){
						if(goodsDetail.productbean.member_limit.equals("-1")){
							goodsDetail.productbean.member_limit=Integer.toString(largecount);
						}
						largecount=Integer.valueOf(goodsDetail.productbean.member_limit);
					}else{
						largecount=6;
					}
				}
				tvBuyLimitInfo = (TextView) view.findViewById(R.id.tvBuyLimitInfo);
				tvBuyLimitInfo.setText("限购"+largecount+"件");
				if(largecount==0){
					btnOK.setText("已售罄");
					btnOK.setBackgroundColor(Color.parseColor("#cccccc"));
					btnOK.setClickable(false);
					btnOK.setFocusable(false);
					btnOK.setEnabled(false);
				}else{
					btnOK.setText("确定");
					btnOK.setBackgroundColor(Color.parseColor("#fb3556"));
					btnOK.setClickable(true);
					btnOK.setFocusable(true);
					btnOK.setEnabled(true);
				}
				btnAlert = (Button) view.findViewById(R.id.btnAlert);
					// Each opening starts the quantity text at "1".
					mOrderNum = "1";
				ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				tvShopPrice = (TextView) view.findViewById(R.id.tvShopPrice);
				tvMarketPrice = (TextView) view.findViewById(R.id.tvMarketPrice);
				buynumTextView = (TextView) view.findViewById(R.id.tvBuyNum);
				TextView subtextview = (TextView) view.findViewById(R.id.subtextview);
				TextView addtextview = (TextView) view.findViewById(R.id.addtextview);
				
				// Reads the shown count into buycount and lowers it, but not below 1. The total is
				// count × SKU price; for example, 3 at 12.5 becomes 2 and shows 25.0. For styled
				// products nothing changes until combinId matches a SKU.
				subtextview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						buycount=Integer.parseInt(buynumTextView.getText().toString().trim());
						if(goodsDetail.stylelist1.isEmpty()&&goodsDetail.stylelist2.isEmpty()&&goodsDetail.stylelist3.isEmpty()){
							if(buycount>1){
								buycount--;
							}
							buynumTextView.setText(buycount+"");
							if (combin!=null && combin.price!=null) {
								double shop_price = Double.parseDouble(combin.price);
								tvShopPrice.setText("合计 ￥" + (buycount*shop_price) + "元");
							}else{
								tvShopPrice.setText("合计 ￥" + 0.0 + "元");
							}
						}else{
							combin = containCombin(combins,combinId);
							if(combin!=null){
								if(buycount>1){
									buycount--;
								}
								buynumTextView.setText(buycount+"");
								double shop_price = Double.parseDouble(combin.price);
								tvShopPrice.setText("合计 ￥" + (buycount*shop_price) + "元");
							}
						}
					}
				});
				
				// Raises the count up to the smaller of the member limit (6 when empty or "-1")
				// and the stock of the relevant SKU. For example, limit 6 with stock 4 and 4
				// already shown stays at 4.
				addtextview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int largecount=6;
						int stock;
						if(!StringUtils.isEmpty(goodsDetail.productbean.member_limit)){
							if(goodsDetail.productbean.member_limit.equals("-1")){
								goodsDetail.productbean.member_limit="6";
							}
							largecount=Integer.valueOf(goodsDetail.productbean.member_limit);
						}
						if(goodsDetail.stylelist1.isEmpty()&&goodsDetail.stylelist2.isEmpty()&&goodsDetail.stylelist3.isEmpty()){
							stock = goodsDetail.sku_list.isEmpty() ? 0 : Integer.valueOf(goodsDetail.sku_list.get(0).stock);
							if(stock<largecount){
								largecount=stock;
							}
							buycount = Integer.parseInt(buynumTextView.getText().toString().trim());
							if (buycount < largecount) {
								buycount++;
							}
							buynumTextView.setText(buycount+"");
							if(combin!=null&&combin.price!= null){
								double shop_price = Double.parseDouble(combin.price);
								tvShopPrice.setText("合计 ￥"
										+ (buycount*shop_price) + "元");
							}else{
								tvShopPrice.setText("合计 ￥"
										+ (0.0) + "元");
							}
						}else{
							combin = containCombin(combins,combinId);
							if(combin!=null){
								if(combin.stock!=null){
									stock = Integer.valueOf(combin.stock);
									if(stock<largecount){
										largecount=stock;
									}
								}
								buycount = Integer.parseInt(buynumTextView.getText().toString().trim());
								if (buycount < largecount) {
									buycount++;
								}
								buynumTextView.setText(buycount+"");
								double shop_price = Double.parseDouble(combin.price);
								tvShopPrice.setText("合计 ￥"
										+ (buycount*shop_price) + "元");
							}
						}
					}
				});
				// Only the shown text is reset here; buycount itself returns to 1 when a
				// combination is found below or when modfiyPrice runs.
				buynumTextView.setText("1");
				
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// checkBuy must pass first: it requires a value in each visible grid and
						// stores combin, selectstyle and p_id for the action that follows.
						if(checkBuy()){
							dismiss();
							if (type == 2) nowBuyAction(); else addCarAction();
						}
					}
				});
				
				ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
				ivCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				// initAttr must run before the next line, because it assigns combins, which
				// containCombin reads starting from its first element.
				initAttr(view);
				// Uses the combinId left by an earlier opening, so a combination chosen before can
				// price the sheet at once. A product with no styles and one SKU matches through
				// containCombin's null-id case.
				combin = combins.isEmpty() ? null : containCombin(combins,combinId);
				if(combin!=null){
					buycount = 1; 
					double shop_price = Double.parseDouble(combin.price);
					tvShopPrice.setText("合计 ￥"
							+ (buycount*shop_price) + "元");
				}
			}

			// Style.status: 0 = selectable, 1 = selected, 2 = unavailable
			private void initAttr(View view) {
				// Hides both style rows and shows each one only if its list has values; stylelist3
				// is not displayed. The adapters wrap the same Style objects held in goodsDetail,
				// so status changes made through the grids are what check and check2 read. Each
				// row's label ends up as the cname of the last value in its list.
				ImageView ivAttrLineOne = (ImageView) view.findViewById(R.id.ivAttrLineOne);
				TextView tvAttrOne = (TextView) view.findViewById(R.id.tvAttrOne);
				gvOne = (GridView) view.findViewById(R.id.gvOne);
				TextView tvAttrTwo = (TextView) view.findViewById(R.id.tvAttrTwo);
				LinearLayout secondstylelayout=(LinearLayout) view
						.findViewById(R.id.secondstylelayout);
				LinearLayout firststylelayout=(LinearLayout) view
						.findViewById(R.id.firststylelayout);
				gvTwo = (GridView) view.findViewById(R.id.gvTwo);
				ImageView ivAttrLineTwo = (ImageView) view.findViewById(R.id.ivAttrLineTwo);
				ArrayList<Style> stylelist1 = goodsDetail.stylelist1;
				ArrayList<Style> stylelist2 = goodsDetail.stylelist2;
				ivAttrLineOne.setVisibility(View.GONE);
				tvAttrOne.setVisibility(View.GONE);
				gvOne.setVisibility(View.GONE);
				firststylelayout.setVisibility(View.GONE);
				if (stylelist1 != null && stylelist1.size() > 0) {
					ivAttrLineOne.setVisibility(View.VISIBLE);
					tvAttrOne.setVisibility(View.VISIBLE);
					gvOne.setVisibility(View.VISIBLE);
					firststylelayout.setVisibility(View.VISIBLE);
				}
				tvAttrTwo.setVisibility(View.GONE);
				gvTwo.setVisibility(View.GONE);
				ivAttrLineTwo.setVisibility(View.GONE);
				secondstylelayout.setVisibility(View.GONE);
				if (stylelist2 != null && stylelist2.size() > 0) {
					tvAttrTwo.setVisibility(View.VISIBLE);
					gvTwo.setVisibility(View.VISIBLE);
					ivAttrLineTwo.setVisibility(View.VISIBLE);
					secondstylelayout.setVisibility(View.VISIBLE);
				}
		
				combins = goodsDetail.sku_list;
				mFirstAdapter = new GenericAdapter(mContext);
				mSecondAdapter = new GenericAdapter(mContext);
				List<DataHolder> pholders = new ArrayList<DataHolder>();
				List<DataHolder> holders = new ArrayList<DataHolder>();
				for (int i = 0; i < stylelist1.size(); i++) {
					Style style = stylelist1.get(i);
					if(i==0){
						String cname = style.cname;
					}
					pholders.add(new GoodsdetailStyleDataHolder(style));
					tvAttrOne.setText(style.cname);
				}
				for (int i = 0; i < stylelist2.size(); i++) {
					Style style = stylelist2.get(i);
					if(i==0){
						String cname = style.cname;
					}
					holders.add(new GoodsdetailStyleDataHolder(style));
					tvAttrTwo.setText(style.cname);
				}
				if(pholders!=null){
					mFirstAdapter.addDataHolders(pholders);
					gvOne.setAdapter(mFirstAdapter);
					mFirstAdapter.notifyDataSetChanged();
				}else{
					firststylelayout.setVisibility(View.GONE);
				}
				if(holders!=null){
					mSecondAdapter.addDataHolders(holders);
					gvTwo.setAdapter(mSecondAdapter);
					mSecondAdapter.notifyDataSetChanged();
				}else{
					secondstylelayout.setVisibility(View.GONE);
				}
				// Sets the first-level availability before any click. Every value starts at 2 and
				// becomes 0 if some SKU whose first sub id equals its sid has stock other than
				// "0". For example, with SKUs "11,21" (stock 0) and "11,22" (stock 5), value 11 is
				// selectable, and a value 12 that has no SKU stays unavailable.
				if(combins != null && combins.size() > 0){
					
					for(int i= 0; i < mFirstAdapter.getCount();i++){
						Style firstyle = (Style)mFirstAdapter.queryDataHolder(i).getData();  //获取属性值
						firstyle.status= 2;
						for(int j =0; j < combins.size(); j++){
							String[] cString=combins.get(j).relate_sku_sub_id.split(",");
							String cStock = combins.get(j).stock;
							if(cString[0].equals(firstyle.sid)&&!cStock.equals("0")){
									firstyle.status = 0;
									break;
							}
						}
					}
					mFirstAdapter.notifyDataSetChanged();
				}
				
				    // Unavailable values ignore taps. The tapped value toggles between 0 and 1,
				    // and any other selected value goes back to 0, so at most one first value is
				    // selected. After that, the second row's availability is recomputed, and a
				    // price is looked up when both levels are selected.
				    gvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						Style curFirstAttr = (Style) mFirstAdapter.queryDataHolder(position).getData();
						
						if(curFirstAttr.status == 2){
							return;
						}
						
						//设置所有第一属性的选择状态 点中的变为已选 其余都把当前已选中的取消已选状态
						int firstCount = mFirstAdapter.getCount();
						Style attr = null;
						for( int i=0; i<firstCount; i++){
							attr = (Style) mFirstAdapter.queryDataHolder(i).getData();
							if( curFirstAttr == attr || attr.status == 1){
								if(attr.status == 1){
									attr.status = 0;
								} else{
									attr.status = 1;
								}
							}
						}
						
						//当有第二属性的状态进行处理
						int secondAttrCount = mSecondAdapter.getCount();
						if( secondAttrCount > 0 ){
							// The lists are passed in swapped order, so check2 updates
							// second-level values against the selected first-level value and
							// builds ids as first,second.
							check2(goodsDetail.stylelist2, goodsDetail.stylelist1,combins);
							mSecondAdapter.notifyDataSetChanged();
						
							//如果所取消的已选中的，不做任何处理，否则只需处理已选中的第二属性
							if(curFirstAttr.status == 1){
								StringBuffer combinId = null;
								int secondCount = mSecondAdapter.getCount();
								Style secondAttr = null;
								for (int i=0 ;i < secondCount ;i++){
									secondAttr = (Style)mSecondAdapter.queryDataHolder(i).getData();
									if(secondAttr.status == 1){
										combinId = new StringBuffer(curFirstAttr.sid).append(",").append(""+secondAttr.sid);
										modfiyPrice(combinId.toString());
										break;
									}
								}
							}
						} else { //当只有一个一层属性的时候  则只需要setView就行
							// With a single level, the tapped value's own sid is priced even when
							// the tap deselected it.
							String firstAttrId = curFirstAttr.sid;
							modfiyPrice(firstAttrId);
						}
						mFirstAdapter.notifyDataSetChanged();
					}
				});
				    
				    // Same toggle rule as the first grid. Both rows are then refreshed, the second
				    // through check2 and the first through check, and the pair is priced only when
				    // this tap selected a value and a first value is selected.
				    gvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							Style curSecondAttr = (Style) mSecondAdapter.queryDataHolder(position).getData();
							if(curSecondAttr.status == 2){
								return;
							}
							//设置所有第二属性的选择状态 点中的变为已选 其余都把当前已选中的取消已选状态
							int secondCount = mSecondAdapter.getCount();
							Style attr = null;
							for( int i=0; i<secondCount; i++){
								attr = (Style) mSecondAdapter.queryDataHolder(i).getData();
								if(curSecondAttr == attr || attr.status == 1){
									if(attr.status == 1){
										attr.status = 0;
									} else{
										attr.status = 1;
									}
								}
							}
							check2(goodsDetail.stylelist2, goodsDetail.stylelist1,combins);
							mSecondAdapter.notifyDataSetChanged();
							
							check(goodsDetail.stylelist1, goodsDetail.stylelist2,combins);
							mFirstAdapter.notifyDataSetChanged();
							//如果所取消的已选中的，不做任何处理，否则只需处理已选中的第一属性
							if(curSecondAttr.status == 1){
								StringBuffer combinId = null;
								int firstCount = mFirstAdapter.getCount();
								Style firAttr = null;
								for (int i = 0; i < firstCount; i++) {
									firAttr = (Style) mFirstAdapter.queryDataHolder(i).getData();
									if (firAttr.status == 1) {
										combinId = new StringBuffer(firAttr.sid).append(",").append("" + curSecondAttr.sid);
										modfiyPrice(combinId.toString());
										break;
									}
								}
							}
						}
					});
			}
			
			/**
			 * Builds the quoted names of the selected values and broadcasts them under action
			 * UPDATEUI. For example, red and XL give "red","XL", with a quote around each name. If
			 * only a second value is selected, the text begins with the comma.
			 */
			private void setStyle() {
				style1 = selectedName(mFirstAdapter);
				style2 = selectedName(mSecondAdapter);
				StringBuffer stringBuffer = new StringBuffer();
				if(!StringUtils.isEmpty(style1)){
					stringBuffer.append("\""+style1+"\"");
				}
				if(!StringUtils.isEmpty(style2)){
					stringBuffer.append(",\""+style2+"\"");
				}
				Intent intent = new Intent();
				intent.putExtra("style", stringBuffer.toString());
				intent.setAction("UPDATEUI");
				activity.sendBroadcast(intent);
			}

			/**
			 * Returns the sname of the first value with status 1, or null when nothing is
			 * selected.
			 */
			private String selectedName(GenericAdapter adapter) {
				for (int i = 0; i < adapter.getCount(); i++) {
					Style s = (Style) adapter.queryDataHolder(i).getData();
					if (s.status == 1) {
						return s.sname;
					}
				}
				return null;
			}

			/**
			 * Needs a non-empty list, because it reads the first entry, and gives null when that
			 * entry has no sub id. With null ids, no styles at all and exactly one SKU, it returns
			 * that SKU. Otherwise it stores ids in combinId and matches pairs in either order, so
			 * "21,11" finds a SKU stored as "11,21"; a single id must match exactly. Only the
			 * first two parts of a comma list are compared.
			 */
			public ProductSkuCombin containCombin(ArrayList<ProductSkuCombin> combins, String ids) {
				String reSkuSubId = combins.get(0).relate_sku_sub_id;
				if(reSkuSubId==null){
					return null;
				}else if(ids==null&&goodsDetail.stylelist1.isEmpty()&&goodsDetail.stylelist2.isEmpty()&&goodsDetail.stylelist3.isEmpty()&&combins.size()==1){
					String product_sku_id = combins.get(0).product_sku_id;
					return combins.get(0);
				}
				combinId=ids;
				for(ProductSkuCombin combin : combins){
					String link_ids = combin.relate_sku_sub_id;
					if (!TextUtils.isEmpty(link_ids)) {
						if (ids != null && ids.contains(",")) {
							String[] tmpIds = ids.split(",");
							//考虑到ids的顺序
							//进行判断
							StringBuffer typeOne = new StringBuffer(tmpIds[0]);//为一种排序
							typeOne.append(",");
							typeOne.append(tmpIds[1]);
							
							StringBuffer typeTwo = new StringBuffer(tmpIds[1]);//为另一种排序
							typeTwo.append(",");
							typeTwo.append(tmpIds[0]);
							
							if (link_ids.equals(typeOne.toString()) || link_ids.equals(typeTwo.toString())) {
								return combin;
							}
						} else if (link_ids.equals(ids)) {
							return combin;
						}
						
					}
				}
				// When no entry matches, this returns null.
				return null;
			}

			/**
			 * Recomputes availability for first-level values that are not selected. When a second
			 * value is selected, the pair with it decides: missing or stock "0" gives 2, otherwise
			 * 0. Without a selected second value, each pair updates the status in turn, a missing
			 * pair sets 2, and when every pair is out of stock the counter reaches the list size
			 * and the value stays 2. Without a second level, the value's own SKU decides.
			 */
			private void check(ArrayList<Style> firstAttrs,ArrayList<Style> secondAttrs,ArrayList<ProductSkuCombin> combins) {
				String savedId = combinId;
				for(Style attr : firstAttrs){//遍历的已选属性
					if(attr.status != 1){
						if(secondAttrs != null && !secondAttrs.isEmpty()){
							String fId = attr.sid;
							int time=0;
							for(Style sAttr : secondAttrs){//遍历的已选属性
								if(sAttr.status == 1){
									String sId = sAttr.sid;
									String ids = new StringBuilder(String.valueOf(fId)).append(",").append(sId).toString();
									ProductSkuCombin combin = containCombin(combins,ids);
									if(combin != null){
										if("0".equals(combin.stock)){
											attr.status = 2;
										}else{
											attr.status = 0;
										}
										break;
									}else{
										attr.status = 2;
										break;
									}
								}else{
									String sId = sAttr.sid;
									String ids = new StringBuilder(String.valueOf(fId)).append(",").append(sId).toString();
									ProductSkuCombin combin = containCombin(combins,ids);
									if(combin != null){
										if("0".equals(combin.stock)){
											time++;
											attr.status = 2;
										}
										if(time==secondAttrs.size()){
											attr.status = 2;
										}else{
											if(attr.status != 1){
												attr.status = 0;
											}
										}
									}else{
										attr.status = 2;
									}
								}
								
							}
						}else{
							ProductSkuCombin combin = containCombin(combins,attr.sid);
							if(combin != null && combin.stock != null){
								if("0".equals(combin.stock)){
									attr.status = 2;
								}else{
									attr.status = 0;
								}
							}else{
								attr.status = 2;
							}
						}
					}
				}
				// Restores the selection id, which every containCombin call above overwrote.
				combinId = savedId;
				
			}
			
				/**
				 * Called with the second-level list first, so it updates second-level values
				 * against the first level and builds ids as first,second. Unlike check, a missing
				 * pair does not make a value unavailable: it keeps 2 only if it already was 2, and
				 * otherwise becomes 0. An empty other list leaves every status as it was.
				 */
				private void check2(ArrayList<Style> firstAttrs,ArrayList<Style> secondAttrs,ArrayList<ProductSkuCombin> combins) {
					String savedId = combinId;
					for(Style attr : firstAttrs){//遍历的已选属性
						if(attr.status != 1){
							String fId = attr.sid;
							int time=0;
							for(Style sAttr : secondAttrs){//遍历的已选属性
								if(sAttr.status == 1){
									String sId = sAttr.sid;
									String ids = new StringBuilder(String.valueOf(sId)).append(",").append(fId).toString();
									ProductSkuCombin combin = containCombin(combins,ids);
									if(combin != null){
										if("0".equals(combin.stock)){
											attr.status = 2;
										}else{
											attr.status = 0;
										}
										break;
									} else{
										if(attr.status != 2){
											attr.status = 0;
										}
										break;
									}
								}else{
									String sId = sAttr.sid;
									String ids = new StringBuilder(String.valueOf(sId)).append(",").append(fId).toString();
									ProductSkuCombin combin = containCombin(combins,ids);
									if(combin != null){
										if("0".equals(combin.stock)){
											time++;
											attr.status = 2;
										}
										if(time==secondAttrs.size()){
											attr.status = 2;
										}else{
											if(attr.status != 1){
												attr.status = 0;
											}
										}
									}else{
										if(attr.status != 2){
											attr.status = 0;
										}
									}
								}
							}
						}
					}
					combinId = savedId;
				}


			/**
			 * Prices the chosen combination and resets the count to 1. The limit is 6 when
			 * member_limit is empty or "-1" (and "-1" is written back as "6"), otherwise its
			 * parsed value, and it is then capped by stock. For example, limit "5" with
			 * combination stock "2" and price "19.9" shows a limit of 2 and a total of 19.9. Both
			 * paths finish by copying the shown count into mOrderNum and broadcasting the style
			 * names.
			 */
			private void modfiyPrice(String combinId) {
				largecount=6;
				buycount = 1;
				if(!StringUtils.isEmpty(goodsDetail.productbean.member_limit)){
					if(goodsDetail.productbean.member_limit.equals("-1")){
						goodsDetail.productbean.member_limit=Integer.toString(largecount);
					}else{
						largecount=Integer.valueOf(goodsDetail.productbean.member_limit);
					}
				}else{
					largecount=6;
				}
				
				if(goodsDetail.stylelist1.isEmpty()&&goodsDetail.stylelist2.isEmpty()&&goodsDetail.stylelist3.isEmpty()){
					// A product without styles is priced from productbean.price and limited by the
					// first SKU, so sku_list must have an entry here.
					String stock = goodsDetail.sku_list.get(0).stock;
					int stocknum = Integer.valueOf(stock);
					if(stocknum<largecount){
						largecount=stocknum;
					}
					tvBuyLimitInfo.setText("限购"+largecount+"件");
					int count = Integer.parseInt(buynumTextView.getText().toString());
					if (!TextUtils.isEmpty(goodsDetail.productbean.price)) {
						double shop_price = Double.parseDouble(goodsDetail.productbean.price);
						tvShopPrice.setText("合计 ￥" + (count*shop_price) + "元");
					}
					if(stock.equals("0")){
						btnOK.setText("已售罄");
						btnOK.setBackgroundColor(Color.parseColor("#cccccc"));
						btnOK.setClickable(false);
						btnOK.setFocusable(false);
						btnOK.setEnabled(false);
					}else{
						btnOK.setText("确定");
						btnOK.setBackgroundColor(Color.parseColor("#fb3556"));
						btnOK.setClickable(true);
						btnOK.setFocusable(true);
						btnOK.setEnabled(true);
					}
				}	else{
					//根据属性组合获取到指定的组合信息
					combin = containCombin(combins, combinId);
					if (combin != null) {
						int stock = Integer.valueOf(combin.stock);
						if(stock<largecount){
							largecount=stock;
						}
						tvBuyLimitInfo.setText("限购"+largecount+"件");
						buynumTextView.setText("1");
						int count = Integer.parseInt(buynumTextView.getText().toString());
						if (!TextUtils.isEmpty(combin.price)) {
							double shop_price = Double.parseDouble(combin.price);
							tvShopPrice.setText("合计 ￥" + (count*shop_price) + "元");
						}
						if(combin.stock.equals("0")){
							btnOK.setText("已售罄");
							btnOK.setBackgroundColor(Color.parseColor("#cccccc"));
							btnOK.setClickable(false);
							btnOK.setFocusable(false);
							btnOK.setEnabled(false);
						}else{
							btnOK.setText("确定");
							btnOK.setBackgroundColor(Color.parseColor("#fb3556"));
							btnOK.setClickable(true);
							btnOK.setFocusable(true);
							btnOK.setEnabled(true);
						}
					}else{
						btnOK.setBackgroundColor(Color.parseColor("#cccccc"));
						btnOK.setClickable(false);
						btnOK.setFocusable(false);
						btnOK.setEnabled(false);
					}
				}
				mOrderNum = buynumTextView.getText().toString();
				setStyle();
			}
			
			/**
			 * Returns true at once when the grids were never built. Otherwise the first selected
			 * value of each visible grid is taken. If a grid has none selected, the cname of its
			 * last value is shown in a "请选择" toast and false is returned. For example, 11 and 21
			 * selected give a lookup of "11,21", a style text of both names, and p_id from the
			 * match, or the product id when nothing matches.
			 */
			private boolean checkBuy() {

				if (null == mFirstAdapter) {
					return true;
				}
				
				String firstAttrId = "";
				String secondAttrId = "";
				String firstAttrstyle = "";
				String secondAttrstyle = "";
				
				int firstAttrCount = mFirstAdapter.getCount();
				for (int i = 0; i < firstAttrCount; i++) {
					Style attr = (Style) mFirstAdapter.queryDataHolder(i).getData();
					if (attr.status == 1) {
						firstAttrId = attr.sid;
						firstAttrstyle = attr.sname;
						break;
					} else {
						//提示选择属性
						if (i == firstAttrCount-1 && attr.status != 1) {
							Toast.makeText(mContext, "请选择" + attr.cname, Toast.LENGTH_SHORT)
							.show();
							return false;
						}
					}
				}
				
				int secondAttrCount = mSecondAdapter.getCount();
				if (0 != secondAttrCount) {
					for (int i = 0; i < secondAttrCount; i++) {
						Style attr = (Style) mSecondAdapter.queryDataHolder(i).getData();
						if (attr.status == 1) {
							secondAttrId = attr.sid;
							secondAttrstyle = attr.sname;
							break;
						} else {
							if (i == secondAttrCount-1 && attr.status != 1) {
								//提示选择属性
								Toast.makeText(mContext, "请选择" + attr.cname, Toast.LENGTH_SHORT)
								.show();
								return false;
							}
						}
					}
				}
				if(!TextUtils.isEmpty(secondAttrId)){
					StringBuffer sbIds = new StringBuffer(firstAttrId).append(",").append(secondAttrId);
					selectstyle = new StringBuffer(firstAttrstyle).append(",").append(secondAttrstyle).toString();
					combin = containCombin(combins, sbIds.toString());
				}else{
					selectstyle = new StringBuffer(firstAttrstyle).toString();
					combin = containCombin(combins, firstAttrId);
				}
				if (null != combin) {
					p_id = combin.product_sku_id;
				} else {
					p_id = goodsDetail.productbean.product_id;
				}
				return true;
			}
		}
}
