/*
 * Binds a list of SeckillListGoods to rows for one seckill session, and the session's status
 * string sets each row's button: "0" offers a reminder toggle, "1" opens the goods detail, "2"
 * shows an ended state, and a goods_num of "0" marks a row sold out. The constructor builds
 * isChecked, a position-to-reminder map, from each item's is_remind and records defaultposition
 * for the goods_id to scroll to; getView reads that map for the row it binds. A reminder tap calls
 * setGoodsRemind, which sends the request on executorService, then on the UI thread updates the
 * item and the map and refreshes the list. Row taps, and in-progress buttons on items not sold
 * out, start GoodsDetailActivity with the seckill extras.
 */
package com.lanravo.mallLib.MaMaMall.Seckill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SeckillProductsAdapter extends BaseAdapter {
	private Context mContext;
	public List<SeckillListGoods> listProducts;
	/**
	 * Five worker threads run the reminder requests from setGoodsRemind, so the network call stays
	 * off the UI thread.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private DisplayImageOptions defalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadingsamll, true, false);
	/**
	 * Shared across getView calls; each call reassigns it from the inflated or recycled row before
	 * using it.
	 */
	private ViewHolder holder = null ;
	private LayoutInflater inflater = null;
	private String status;
	private String seckillId;
	/**
	 * Keys are list positions. getView unboxes the value for the row's position, so every position
	 * in listProducts needs an entry, which initIsTrue provides.
	 */
	public Map<Integer,Boolean> isChecked = null;
	/**
	 * Index of the item whose goods_id matches the one given to the constructor; it keeps its
	 * previous value when no item matches.
	 */
	public int defaultposition = 0;
	private String goods_id;
	/**
	 * goods_id must be non-null, since initIsTrue calls equals on it for every item.
	 */
	public SeckillProductsAdapter(Context _context,String status,String seckillId,List<SeckillListGoods> _listProducts,String goods_id)
 	{
		mContext 		= _context;
		this.status = status;
		this.seckillId = seckillId;
		listProducts 	= _listProducts;
		this.goods_id = goods_id;
		inflater = LayoutInflater.from(mContext);
		initIsTrue();
	}
	
	/**
	 * Walks the whole list: is_remind "1" maps to true, and any other value, null included, maps
	 * to false. For items with is_remind "1", "0", null the map becomes {0:true, 1:false,
	 * 2:false}. The loop does not stop at a goods_id match, so the last matching index wins.
	 */
	private void initIsTrue(){
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getProductList().size(); i++) {
			if ("1".equals(getProductList().get(i).is_remind)) {
				isChecked.put(i, true);
			}else{
				isChecked.put(i, false);
			}
			//判断是否有需要定位的商品
			if (goods_id.equals(getProductList().get(i).goods_id)) {
				defaultposition = i;
			}
		}
	}
	
	public List<SeckillListGoods>  getProductList(){
		return listProducts;
	}
	
	/**
	 * The new status and seckillId apply to all rows, old ones included, since getView reads these
	 * fields rather than per-item values. The map is rebuilt over the combined list so appended
	 * positions have entries before the refresh.
	 */
	public void addMoreData(String status,String seckillId,List<SeckillListGoods> _listProducts){
		this.status = status;
		this.seckillId = seckillId;
		listProducts.addAll(_listProducts);
		isChecked.clear();
		initIsTrue();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listProducts.size();
	}

	/**
	 * 清空listview
	 */
	public void clearDataList() {
		// isChecked is left as it is; with getCount at zero getView is not called, so the stale
		// entries are not read before addMoreData rebuilds the map.
		listProducts.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in, and its child views are
		// cached in a ViewHolder tag so recycled rows skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lmall_mall_seckill_products_items, null);
			holder.imgGoods 				= (ImageView)convertView.findViewById(R.id.iv_products_img);
			holder.imgGrabEnd 				= (ImageView)convertView.findViewById(R.id.iv_grab_end);
			holder.txtDescription		= (TextView)convertView.findViewById(R.id.txt_product_description);
			holder.txtPrice 				= (TextView)convertView.findViewById(R.id.txt_products_price);
			holder.txtDiscount 				= (TextView)convertView.findViewById(R.id.txt_products_discount);
			holder.btnGoPanicBuying 	= (Button)convertView.findViewById(R.id.btn_go_panic_buying);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SeckillListGoods productObj = this.listProducts.get(position);
		
		holder.txtDescription.setText(productObj.goods_name);
		holder.txtPrice.setText("¥"+productObj.shop_price);
		holder.txtDiscount.setText(productObj.discount+"折");
		
		// The image view's tag holds the URL last requested for it, so a recycled row already
		// showing this URL is not reloaded. An empty URL cancels any pending load from the row's
		// previous item, clears the tag and shows the placeholder drawable.
		if(!StringUtils.isEmpty(productObj.goods_thumb) && !productObj.goods_thumb.equals(holder.imgGoods.getTag())){
			holder.imgGoods.setTag(productObj.goods_thumb);
			ImageLoader.getInstance().displayImage(productObj.goods_thumb, holder.imgGoods, defalutImageOptions);
		}else if(StringUtils.isEmpty(productObj.goods_thumb)){
			ImageLoader.getInstance().cancelDisplayTask(holder.imgGoods);
			holder.imgGoods.setTag(null);
			holder.imgGoods.setImageResource(R.drawable.lmall_goodspicloadingsamll);
		}
		
		// Only the not-started status reads the reminder map for the button. In each of the three
		// handled statuses the sold-out badge is shown exactly when goods_num is "0".
		if ("0".equals(status)) {//未开始
			holder.btnGoPanicBuying.setTextColor(Color.parseColor("#ffffff"));
			if (isChecked.get(position)) {
				holder.btnGoPanicBuying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_top_remind_grey_buttom));//灰色背景
				holder.btnGoPanicBuying.setText("取消提醒");
			}else{
				holder.btnGoPanicBuying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_top_red_background));//红色背景
				holder.btnGoPanicBuying.setText("开抢提醒");
			}
			
			if ("0".equals(productObj.goods_num)) {
				holder.imgGrabEnd.setVisibility(View.VISIBLE);
			}else{
				holder.imgGrabEnd.setVisibility(View.GONE);
			}
		} else if ("1".equals(status)) {//进行中
			holder.btnGoPanicBuying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_top_red_background));//红色背景
			holder.btnGoPanicBuying.setTextColor(Color.parseColor("#ffffff"));
			holder.btnGoPanicBuying.setText("去抢购");
			// A sold-out item replaces the red in-progress look set just above with the grey "已抢光"
			// button.
			if ("0".equals(productObj.goods_num)) {
				holder.imgGrabEnd.setVisibility(View.VISIBLE);
				holder.btnGoPanicBuying.setTextColor(Color.parseColor("#b7babf"));
				holder.btnGoPanicBuying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_buttom_grey));//灰色背景
				holder.btnGoPanicBuying.setText("已抢光");
			}else{
				holder.imgGrabEnd.setVisibility(View.GONE);
			}
		} else if ("2".equals(status)) {//已结束
			holder.btnGoPanicBuying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_buttom_grey));//灰色背景
			holder.btnGoPanicBuying.setTextColor(Color.parseColor("#b7babf"));
			holder.btnGoPanicBuying.setText("已结束");
			if ("0".equals(productObj.goods_num)) {
				holder.imgGrabEnd.setVisibility(View.VISIBLE);
				holder.btnGoPanicBuying.setTextColor(Color.parseColor("#b7babf"));
				holder.btnGoPanicBuying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_buttom_grey));//灰色背景
				holder.btnGoPanicBuying.setText("已抢光");
			}else{
				holder.imgGrabEnd.setVisibility(View.GONE);
			}
		}
		
		// The listener captures the reminder flag and goods_num at bind time. After a toggle,
		// setGoodsRemind refreshes the adapter, so the row is rebound with a listener that holds
		// the new flag.
		holder.btnGoPanicBuying.setOnClickListener(new btnGoBuyingClick(position,productObj.goods_id,status,seckillId,holder.btnGoPanicBuying,isChecked.get(position),productObj.goods_num));
		
		// A new listener is set on every bind, so a recycled row opens the item now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, GoodsDetailActivity.class);
				intent.putExtra("secondKill", true);
				intent.putExtra("goodsId", productObj.goods_id);
				intent.putExtra("mallrefer", "seckill");
				intent.putExtra("refid", seckillId);
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}

	private static class ViewHolder{
		ImageView imgGoods;
		ImageView imgGrabEnd;
		TextView txtDescription;
		TextView txtPrice;
		TextView txtDiscount;
		Button btnGoPanicBuying;
	}
	
	/**
	 * 开抢,开抢提醒的数据请求
	 * @param id
	 * @param state
	 * @param seckillId 秒杀活动id
	 */
	public void setGoodsRemind(final String id, final String state, final String seckillId,final Button brnButton,final int position){
		// mContext must be an IntegralPointSeckill activity, because the result is posted through
		// its runOnUiThread. The response array is read as a code at index 0, a message at 1 and
		// the new reminder state at 2.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Blocking network call on the pool thread; a null result is shown as a "提醒失败"
				// toast.
				final String[] strings = MallNetManager.goodsRemind((Activity)mContext, id, seckillId, state);

				((IntegralPointSeckill)mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (strings != null) {
								// Code "0" is success. A strings[2] of "1" turns the button to
								// cancel-reminder, and any other value turns it back to
								// set-reminder. Both the item's is_remind and isChecked are
								// updated, so a later rebind or addMoreData keeps the state. Code
								// "100001" only shows the message, and other codes do nothing.
								if("0".equals(strings[0])){
									if ("1".equals(strings[2])) {
										brnButton.setText("取消提醒");
										brnButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_top_remind_grey_buttom));//灰色背景
										Toast.makeText(mContext, strings[1], Toast.LENGTH_SHORT).show();
										getProductList().get(position).is_remind = "1";
										isChecked.put(position, true);
									}else{
										brnButton.setText("开抢提醒");
										brnButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_seckill_top_red_background));//红色背景
										Toast.makeText(mContext, strings[1], Toast.LENGTH_SHORT).show();
										getProductList().get(position).is_remind = "0";
										isChecked.put(position, false);
									}
									SeckillProductsAdapter.this.notifyDataSetChanged();
								}else if ("100001".equals(strings[0])) {
									Toast.makeText(mContext, strings[1], Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext, "提醒失败", Toast.LENGTH_LONG).show();
							}

						}
					});
			}
		});
	}
	
	/**
	 * Holds per-row values copied at bind time. For status "0" it sends the current reminder flag
	 * as "1" or "0"; for status "1" it opens the detail screen unless num is "0"; taps in status
	 * "2" do nothing.
	 */
	private class btnGoBuyingClick implements View.OnClickListener{
		private int position;
		private String id;
		private String status;
		private String seckillId;
		private Button brnButton;
		private boolean remind;
		private String num;
		public btnGoBuyingClick(int position,String id,String status,String seckillId,Button brnButton,boolean remind,String num){
			this.position = position;
			this.id = id;
			this.status = status;
			this.seckillId = seckillId;
			this.brnButton = brnButton;
			this.remind = remind;
			this.num = num;
		}
		@Override
		public void onClick(View v) {
			if ("0".equals(status)) {//未开始
				setGoodsRemind(id, remind?"1":"0", seckillId,brnButton,position);
			} else if ("1".equals(status)){//进行中
				if (!"0".equals(num)) {
					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					intent.putExtra("secondKill", true);
					intent.putExtra("goodsId", id);
					intent.putExtra("mallrefer", "seckill");
					intent.putExtra("refid", seckillId);
					mContext.startActivity(intent);
				}
			}
		}
	}
}
