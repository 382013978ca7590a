/*
 * Builds the rows of a special-sale detail list: a banner with a countdown, an optional brand
 * block, an optional coupon grid, recommended goods, a sort and filter bar, and then the goods,
 * shown one per row or two per row. The fixed rows at the top are counted in staticCount. getCount
 * recomputes staticCount, hasBrand and hasCoupons from dataMap and couponsList, and
 * getItemViewType and getView then use those values to map a list position to a row type and a
 * data index. The filter bar's sort, stock and layout state lives in this adapter and is reported
 * through DoFilterListener. The banner countdown is a single MyCounter, which setBanner replaces
 * and onDestory cancels.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.DetailItem;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.RecommendItem;
import com.lanravo.mallLib.MaMaHelp.domain.SpecialCoupons;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.ExpandableTextView;
import com.lanravo.mallLib.view.MyGridView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * The constructor arguments are stored by reference, so the caller can change these lists and
 * dataMap and then call notifyDataSetChanged to redraw.
 */
public class SpecialDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<DetailItem> mDetailList;
	/**
	 * Public so the owner can read or replace the recommended goods. Its size sets where the
	 * filter bar and the goods rows start.
	 */
	public  List<RecommendItem> mRecommendDatas;
	private LayoutInflater mInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * The goods-placeholder options that every image load shown here uses: fade-in over 300 ms,
	 * disk cache only, RGB_565 bitmaps.
	 */
	private DisplayImageOptions mOptions;
	private static final int TYPE_BANNER = 0;
	private static final int TYPE_BRAND = 1;
	private static final int TYPE_COUPONS = 2;
	private static final int TYPE_RECOMMEND = 3;
	private static final int TYPE_FILTER = 4;
	private static final int TYPE_DETAIL = 5;
	private static final int TYPE_DETAIL_LIST = 6;
	/**
	 * Seven view types, numbered 0 through 6. getViewTypeCount returns this, and the list recycles
	 * views by type index, so it must stay above the largest TYPE_ value.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_DETAIL_LIST + 1;
	private MyCounter counter;
	/**
	 * Number of fixed rows besides recommendations and goods: banner, brand, coupons and filter
	 * bar. Brand and coupons each take one off when absent, so the value ranges from 2 to 4.
	 */
	private int staticCount = 4;
	private Resources mResources;
	private Map<String, Object> dataMap;
	private List<SpecialCoupons> couponsList;
	/**
	 * Set when the banner row is first inflated. setBanner does nothing until this holds a view.
	 */
	private TextView mEndtimeTv;
	private boolean isSaleDown = false;// 销量
	private boolean isPriceDown = false;// 价格
	private boolean isListOrBigImg = false;// 是否是列表或大图
	private boolean isHaveGoods = false;// 是否只看有货
	private DoFilterListener mFilterListener;
	/**
	 * Guards the filter-bar click listeners so they are installed only on the first bind of that
	 * row.
	 */
	private  boolean isFilterInit = false;
	public boolean hasBrand = true;//是否有品牌信息
	public boolean hasCoupons = true;//是否有优惠券信息
	private String isFromSign = "";
	private String id;
	private String mallrefer = "";

	/**
	 * True after the price sort was tapped, false after the sales sort was tapped. The filter row
	 * uses it to decide whether the price label and arrow are highlighted.
	 */
	public boolean priceOnClick = false;


	public void setPriceOnClick(boolean priceOnClick) {
		this.priceOnClick = priceOnClick;
	}

	public boolean isPriceOnClick() {
		return priceOnClick;
	}


	public int getRecommendSize(){
		return mRecommendDatas.size();
	}
	public boolean isHasBrand() {
		return hasBrand;
	}
	public boolean isHasCoupons() {
		return hasCoupons;
	}

	public void setIsListOrBigImg(boolean isListOrBigImg) {
		this.isListOrBigImg = isListOrBigImg;
	}

	public boolean getIsListOrBigImg() {
		return isListOrBigImg;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public boolean isSaleDown() {
		return isSaleDown;
	}

	public boolean isPriceDown() {
		return isPriceDown;
	}

	public void setSaleDown(boolean isSaleDown) {
		this.isSaleDown = isSaleDown;
	}

	public void setPriceDown(boolean isPriceDown) {
		this.isPriceDown = isPriceDown;
	}

	public boolean isHaveGoods() {
		return isHaveGoods;
	}

	public void setHaveGoods(boolean isHaveGoods) {
		this.isHaveGoods = isHaveGoods;
	}

	/**
	 * 切换列表或大图显示
	 */
	public boolean isListOrBigImgSwitch() {
		// Flips the layout between paired goods rows (true) and single goods rows (false) and
		// returns the new value. Callers must then call notifyDataSetChanged, because getCount and
		// the row types both depend on it.
		isListOrBigImg = !isListOrBigImg;
		return isListOrBigImg;
	}

	/**
	 * dataMap must already hold string values under isFromSign, mallrefer and id, which are cached
	 * here for building detail intents. logo and desc are optional, but if present they must be
	 * strings.
	 */
	public SpecialDetailAdapter(Context context,
			List<DetailItem> detailDatas,List<RecommendItem> mRecommendDatas,
			List<SpecialCoupons> couponsList, Map<String, Object> dataMap, DoFilterListener mFilterListener) {
		this.mContext = context;
		this.mDetailList = detailDatas;
		this.mRecommendDatas = mRecommendDatas;
		this.couponsList = couponsList;
		this.dataMap = dataMap;
		this.mFilterListener = mFilterListener;
		
		isFromSign = (String) dataMap.get("isFromSign");
		mallrefer = (String) dataMap.get("mallrefer");
		id = (String) dataMap.get("id");

		this.mInflater = LayoutInflater.from(context);
		mResources = context.getResources();
		loader = ImageLoader.getInstance();
		
		
		// Both options use one placeholder for loading, failure and empty URI, so the image slot
		// is never blank while a URL resolves.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.lmall_goodspicloadinglit)
		.showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
		.showImageOnLoading(R.drawable.lmall_goodspicloadinglit)
		.displayer(new FadeInBitmapDisplayer(300)).cacheOnDisk(true)
		.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.lmall_special_re_bg)
				.showImageForEmptyUri(R.drawable.lmall_special_re_bg)
				.showImageOnLoading(R.drawable.lmall_special_re_bg)
				.displayer(new FadeInBitmapDisplayer(300)).cacheOnDisk(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		//初始化布局
		if((dataMap.containsKey("logo") == false || ((String) dataMap.get("logo")).trim().equals(""))
				&& ( dataMap.containsKey("desc") == false || ((String) dataMap.get("desc")).trim().equals(""))
				){
			// The brand row is dropped only when both logo and desc are missing or blank. A logo
			// alone or a description alone keeps it.
			hasBrand = false;
			staticCount--;
			
		}
		// A null or empty coupon list removes the coupon row. For example, with no brand and no
		// coupons, staticCount falls from 4 to 2.
		if(couponsList == null || couponsList.size() == 0){
			hasCoupons = false;
			staticCount --;
		}
	}

	/**
	 * Redraws the list, restarts the countdown from dataMap and then recounts the fixed rows.
	 * dataMap must hold Boolean values under isStarted and isSoldOut, since unboxing a missing one
	 * throws.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		String notice = (String) dataMap.get("notice");
		boolean isStarted = (Boolean) dataMap.get("isStarted");
		boolean isSoldOut = (Boolean) dataMap.get("isSoldOut");
		
		setBanner(notice, isStarted, isSoldOut);
		
		staticCount = 4;
		//重置数目
		if((dataMap.containsKey("logo") == false || ((String) dataMap.get("logo")).trim().equals(""))
				&& ( dataMap.containsKey("desc") == false || ((String) dataMap.get("desc")).trim().equals(""))
				){
			hasBrand = false;
			staticCount--;
			
		}
		if(couponsList == null || couponsList.size() == 0){
			hasCoupons = false;
			staticCount --;
		}
	}
	/**
	 * Besides returning the row count, this resets staticCount, hasBrand and hasCoupons from the
	 * current data. getItemViewType and getView read those fields, so they reflect whatever
	 * getCount last computed.
	 */
	@Override
	public int getCount() {
		staticCount = 4;
		hasBrand = true;
		hasCoupons = true;
		if((dataMap.containsKey("logo") == false || ((String) dataMap.get("logo")).trim().equals(""))
				&& ( dataMap.containsKey("desc") == false || ((String) dataMap.get("desc")).trim().equals(""))
				){
			hasBrand = false;
			staticCount--;
			
		}
		if(couponsList == null || couponsList.size() == 0){
			hasCoupons = false;
			staticCount --;
		}
		
		// Worked example with 4 fixed rows, 3 recommendations and 5 goods. In paired mode the
		// count is 5/2 + 3 + 4 + 5%2 = 10, since the odd item gets its own half-filled row. In
		// single mode it is 5 + 3 + 4 = 12.
		return isListOrBigImg ? mDetailList.size() / 2
				+ mRecommendDatas.size()
				+ staticCount
                + (mDetailList.size() % 2) : mDetailList.size() +mRecommendDatas.size()+staticCount;
	}

	/**
	 * Returns the position itself instead of a data object. Callers that need the item must index
	 * the lists themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	/**
	 * Rows are laid out in this order: banner at 0, brand at 1 if present, coupons next if
	 * present, then recommendations from staticCount - 1, the filter bar at staticCount - 1 +
	 * recommendations, and goods after that. Example with everything present and 3
	 * recommendations: 0 banner, 1 brand, 2 coupons, 3 to 5 recommended, 6 filter, 7 onward goods.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = -1;
		if(position == 0){
			//BANNER条目
			result = TYPE_BANNER;
		} else if(position == 1 && hasBrand){
			//品牌
			result = TYPE_BRAND;
		} else if((position == 2 && hasBrand && hasCoupons)
				|| (!hasBrand && hasCoupons && position == 1)){	//优惠券
			// Without a brand, coupons move up to position 1. Brand, coupons and filter are still
			// counted in staticCount, which keeps the recommendation offset correct.
			result = TYPE_COUPONS;
		} else if(mRecommendDatas.size() > 0 && position >= staticCount - 1 && position < mRecommendDatas.size() + staticCount - 1){
			//推荐
			result = TYPE_RECOMMEND;
		} else if(position == staticCount - 1 + mRecommendDatas.size()){	//筛选排序布局
			// With no recommendations, the filter bar lands directly at staticCount - 1, right
			// after the last fixed row.
			result = TYPE_FILTER;
		} else {
			if (isListOrBigImg) {// 大图
				result = TYPE_DETAIL;
			}else{
				result = TYPE_DETAIL_LIST;
			}
		}
		return result;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view always has the same type as the requested position, because
		// getViewTypeCount and getItemViewType let the list keep separate pools. That makes the
		// tag cast below valid.
		final int type = getItemViewType(position);
		DetailViewHolder holder = null;
		if (convertView == null) {
			holder = new DetailViewHolder();
			switch (type) {
			case TYPE_BANNER:
				convertView = mInflater.inflate(R.layout.lmall_mallbannerheader, null);
				holder.bannerImageView = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.endtimeTv = (TextView) convertView.findViewById(R.id.endtimeTv);
				// Keeps the countdown text view so setBanner and MyCounter can write into it from
				// outside getView.
				mEndtimeTv = holder.endtimeTv;
				break;
			case TYPE_BRAND:
				convertView = mInflater.inflate(R.layout.lmall_special_item_brand, null);
				holder.brandImage = (ImageView) convertView.findViewById(R.id.brand_icon);
				holder.brandText = (ExpandableTextView) convertView.findViewById(R.id.expandableTextView);
				holder.expand_collapse = (ImageView) convertView.findViewById(R.id.expand_collapse);
				break;
			case TYPE_COUPONS:
				convertView = mInflater.inflate(R.layout.lmall_activity_special_coupons_item, null);
				holder.gv_special = (MyGridView) convertView.findViewById(R.id.gv_special);
				//横向间隔
				holder.gv_special.setHorizontalSpacing(6);
				//内边距
				holder.gv_special.setPadding(6,10,6,10);
				break;
			case TYPE_RECOMMEND:
				convertView = mInflater.inflate(R.layout.lmall_special_recommend_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				holder.contentText = (TextView) convertView.findViewById(R.id.detail_text);
				holder.currentText = (TextView) convertView.findViewById(R.id.current_price);
				holder.oldText = (TextView) convertView.findViewById(R.id.old_price);
				holder.button = (TextView) convertView.findViewById(R.id.right_btn);
				holder.content = (RelativeLayout) convertView.findViewById(R.id.content);
				holder.sale_out = (ImageView) convertView.findViewById(R.id.sale_out);
				break;
			case TYPE_FILTER:
				convertView = mInflater.inflate(R.layout.lmall_special_item_filter, null);
				holder.iv_only_goods = (ImageView) convertView.findViewById(R.id.iv_only_goods);
				holder.rl_only_layout = (RelativeLayout) convertView.findViewById(R.id.rl_only_layout);
				holder.txt_only_goods = (TextView) convertView.findViewById(R.id.txt_only_goods);
				holder.filter_textView = (TextView) convertView.findViewById(R.id.filter_textView);
				
				holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
				holder.filter_price = (RelativeLayout) convertView.findViewById(R.id.filter_price);
				holder.filter_icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				
				holder.filter_text = (TextView) convertView.findViewById(R.id.filter_text);
				holder.filter_icon2 = (ImageView) convertView.findViewById(R.id.icon2);
				holder.filter_filter = (RelativeLayout) convertView.findViewById(R.id.filter_filter);
				
				holder.ivStyle = (ImageView) convertView.findViewById(R.id.iv_style);
				holder.filter_style = (RelativeLayout) convertView.findViewById(R.id.filter_style);
				break;
			case TYPE_DETAIL:
				convertView = mInflater.inflate(R.layout.lmall_activity_special_list_item, null);
				holder.selling = (ImageView) convertView.findViewById(R.id.selling);
				holder.name = (TextView) convertView.findViewById(R.id.nameTv);
				holder.price = (TextView) convertView.findViewById(R.id.priceTv);
				holder.marketPrice = (TextView) convertView.findViewById(R.id.marketPriceTv);
				holder.discountTv = (TextView) convertView.findViewById(R.id.discountTv);
				holder.sold_out_iv = (ImageView) convertView.findViewById(R.id.sold_out_iv);
				
				holder.selling1 = (ImageView) convertView.findViewById(R.id.selling1);
				holder.name1 = (TextView) convertView.findViewById(R.id.nameTv1);
				holder.price1 = (TextView) convertView.findViewById(R.id.priceTv1);
				holder.marketPrice1 = (TextView) convertView.findViewById(R.id.marketPriceTv1);
				holder.discountTv1 = (TextView) convertView.findViewById(R.id.discountTv1);
				holder.sold_out_iv1 = (ImageView) convertView.findViewById(R.id.sold_out_iv1);
				
				holder.second_view = convertView.findViewById(R.id.second_view);
				holder.first_view = convertView.findViewById(R.id.content1);
				break;
			case TYPE_DETAIL_LIST:
				convertView = mInflater.inflate(R.layout.lmall_activity_special_list_item_list, null);
				holder.rl_item_goods = convertView.findViewById(R.id.rl_item_goods);
				holder.iv_products_img = (ImageView) convertView.findViewById(R.id.iv_products_img);
				holder.iv_grab_end = (ImageView) convertView.findViewById(R.id.iv_grab_end);
				holder.txt_product_description = (TextView) convertView.findViewById(R.id.txt_product_description);
				holder.txt_products_good_comment = (TextView) convertView.findViewById(R.id.txt_products_good_comment);
				holder.txt_sale_price = (TextView) convertView.findViewById(R.id.txt_sale_price);
				holder.txt_market_price = (TextView) convertView.findViewById(R.id.txt_market_price);
				holder.iv_special_drop = (ImageView) convertView.findViewById(R.id.iv_special_drop);
				holder.iv_subtract = (ImageView) convertView.findViewById(R.id.iv_special_subtract);
				break;
			default:
				break;
			}
			// A single holder class serves every row type. Only the fields for the inflated type
			// are filled in, and the rest stay null.
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		final DetailViewHolder finalHolder = holder;
		switch (type) {
		case TYPE_BANNER:
			if(dataMap.containsKey("banner")){
				String bannerUrl = (String) dataMap.get("banner");
				// The URL is stored as the view tag, so a recycled banner that already shows this
				// URL is not loaded again.
				if(bannerUrl.equals(holder.bannerImageView.getTag()) == false){
					holder.bannerImageView.setTag(bannerUrl);
					ImageLoader.getInstance().displayImage(bannerUrl, holder.bannerImageView, mOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								final Bitmap bitmap) {
							// Callers must pass an Activity as the context, because it is cast to
							// post the resize onto the UI thread.
							if(bitmap != null){
								((Activity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										//进行图片动态拉伸
										Point point = Tools.getScreenSize(mContext);
										// Scales the height so the banner spans the screen width
										// with its aspect ratio kept. For example, a 750x300
										// bitmap on a 1080-pixel-wide screen gives h =
										// 1080*300/750 = 432.
										int h = (int) ((float) point.x * bitmap.getHeight() / bitmap.getWidth());
										LayoutParams params = finalHolder.bannerImageView.getLayoutParams();
										if(params == null){
											params = new LayoutParams(LayoutParams.MATCH_PARENT, h);
										}else {
											params.width = point.x;
											params.height = h;
										}
										
										finalHolder.bannerImageView.setLayoutParams(params);
										finalHolder.bannerImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
									}
								});
							}

						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}
			}
			// The countdown restarts on every bind of the banner row, and setBanner cancels the
			// previous timer first, so only one counter runs at a time.
			String notice = (String) dataMap.get("notice");
			boolean isStarted = (Boolean) dataMap.get("isStarted");
			boolean isSoldOut = (Boolean) dataMap.get("isSoldOut");
			setBanner(notice, isStarted, isSoldOut);
			break;
		case TYPE_BRAND:
			if(dataMap.containsKey("logo")){
				// The logo URL is compared against the tag to skip reloading on recycled views.
				// The text is wrapped in a fixed font colour before HTML parsing.
				if(dataMap.get("logo").equals(finalHolder.brandImage.getTag()) == false){
					finalHolder.brandImage.setTag(dataMap.get("logo"));
					ImageLoader.getInstance().displayImage((String)dataMap.get("logo"), finalHolder.brandImage, mOptions);
				}
			}
			if(dataMap.containsKey("desc")){
				holder.brandText.setText(Html.fromHtml("<font color='#735660'>" + (String)dataMap.get("desc") + "</font>"));
			}
			break;
		case TYPE_COUPONS:
			// A new coupon adapter is built on every bind. The column count matches the coupon
			// count for one to three coupons, and larger lists keep the grid's layout default.
			SpecialCouponsAdapter couponsAdapter = new SpecialCouponsAdapter(mContext, couponsList);
			if(couponsList.size()==1){
				finalHolder.gv_special.setNumColumns(1);
			}else if(couponsList.size()==2){
				finalHolder.gv_special.setNumColumns(2);
			}else if(couponsList.size()==3){
				finalHolder.gv_special.setNumColumns(3);
			}
			finalHolder.gv_special.setAdapter(couponsAdapter);
			break;
		case TYPE_RECOMMEND:
			// Recommendations start at position staticCount - 1. For example, with staticCount 4,
			// position 3 maps to index 0 and position 5 maps to index 2.
			final int relaytivePosition = position - staticCount + 1;
			final RecommendItem data = mRecommendDatas.get(relaytivePosition);
			if(data.rec_image.equals(finalHolder.imageView.getTag()) == false){
				finalHolder.imageView.setTag(data.rec_image);
				// The sibling view beside the image is resized to the same height, so both columns
				// line up once the image arrives.
				final View right_view = convertView.findViewById(R.id.xxx);
				ImageLoader.getInstance().displayImage(data.rec_image,
						finalHolder.imageView, mOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, final Bitmap bitmap) {
								if(bitmap != null){
									((Activity) mContext).runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Point point = Tools.getScreenSize(mContext);
											// Same width-fill scaling as the banner. Here only the
											// height is changed, since this view's existing layout
											// params are reused.
											int h = (int) ((float) point.x * bitmap.getHeight() / bitmap.getWidth());
											LayoutParams params = finalHolder.imageView
													.getLayoutParams();
											params.height = h;
											finalHolder.imageView
													.setLayoutParams(params);
											
											LayoutParams params_right = right_view.getLayoutParams();
											params_right.height = h;
											right_view.setLayoutParams(params_right);

											finalHolder.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
											finalHolder.imageView.setTag(data.rec_image);
										}
									});
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

			holder.currentText.setText(data.shop_price);
			holder.oldText.setText("¥" + data.market_price);
			// Setting paint flags replaces any flags the view had, leaving only strike-through and
			// anti-aliasing, so the old price is shown crossed out.
			holder.oldText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
			holder.contentText.setText(data.goods_name);
			// The sold-out badge and the buy-button background both follow is_sale, so an
			// unavailable item shows the badge and the muted button together.
			holder.sale_out.setVisibility(data.is_sale ? View.GONE
					: View.VISIBLE);
			holder.button
					.setBackgroundResource(data.is_sale ? R.drawable.lmall_brand_buy2
							: R.drawable.lmall_brand_buy_de);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					
					String refer = "special";
					// The detail page gets mallrefer as its source only when opened from a sign-in
					// flow with a non-empty value. Otherwise the source is "special", and only in
					// that case is this sale's id also passed as refId.
					if("yes".equals(isFromSign) && !TextUtils.isEmpty(mallrefer) && !"".equals(mallrefer)){
						refer = mallrefer;
					}
					
					intent.putExtra("mallrefer", refer);
					if(refer.equals("special")){
						intent.putExtra("refId", id);
					}
					intent.putExtra("goodsId", data.goods_id);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_FILTER:
			// attrChecked must be a Boolean in dataMap. When it is true, the filter button is
			// highlighted to show that attribute filters are active.
			if(!(Boolean)dataMap.get("attrChecked")) {
				finalHolder.filter_icon2.setImageResource(R.drawable.lmall_special_filter_de);
				finalHolder.filter_text.setTextColor(mResources.getColor(R.color.lmall_special));
			} else {
				finalHolder.filter_icon2.setImageResource(R.drawable.lmall_special_filter_hi);
				finalHolder.filter_text.setTextColor(mResources.getColor(R.color.lmall_fense));
			}
			
			finalHolder.iv_only_goods.setImageResource(isHaveGoods ? R.drawable.lmall_special_radio_cheked : R.drawable.lmall_special_radio_de);
			finalHolder.txt_only_goods.setTextColor(mResources.getColor(isHaveGoods ? R.color.lmall_fense : R.color.lmall_special));
			finalHolder.ivStyle.setImageResource(isListOrBigImg ? R.drawable.lmall_special_list_img : R.drawable.lmall_special_big_img);
			
			// The sales sort and the price sort are exclusive. While sales sorting is on, the
			// price label reverts to default. Otherwise the price label is highlighted with an up
			// or down arrow only after a price tap.
			if(isSaleDown) {
				finalHolder.filter_textView.setTextColor(mResources.getColor(R.color.lmall_fense));
				
				finalHolder.price_text.setTextColor(mResources.getColor(R.color.lmall_special));
				finalHolder.filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
			} else {
				finalHolder.filter_textView.setTextColor(mResources.getColor(R.color.lmall_special));
				
				if(priceOnClick){	//点击了价格
					finalHolder.price_text.setTextColor(mResources.getColor(R.color.lmall_fense));
					finalHolder.filter_icon1.setImageResource(isPriceDown ? R.drawable.lmall_special_price_down : R.drawable.lmall_special_price_up);
				} else {
					finalHolder.price_text.setTextColor(mResources.getColor(R.color.lmall_special));
					finalHolder.filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
				}
			}
			
			// The listeners are attached once and capture the holder of the filter row bound at
			// that moment. Each handler updates its own visuals right away, then reports the new
			// state to the listener so the owner can reload.
			if(isFilterInit == false){
				isFilterInit = true;
				holder.rl_only_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isHaveGoods = !isHaveGoods;
						
						finalHolder.iv_only_goods.setImageResource(isHaveGoods ? R.drawable.lmall_special_radio_cheked : R.drawable.lmall_special_radio_de);
						finalHolder.txt_only_goods.setTextColor(mResources.getColor(isHaveGoods ? R.color.lmall_fense : R.color.lmall_special));
						
						mFilterListener.onYouHuoCheckChanged(isHaveGoods);
					}
				});
				finalHolder.filter_textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping sales clears the price sort and its direction before toggling
						// the sales order, so only one sort is ever reported as active.
						priceOnClick = false;
						isPriceDown = false;
						
						isSaleDown = !isSaleDown;
						
						if(isSaleDown) {
							finalHolder.filter_textView.setTextColor(mResources.getColor(R.color.lmall_fense));
							
							finalHolder.price_text.setTextColor(mResources.getColor(R.color.lmall_special));
							finalHolder.filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
						} else {
							finalHolder.filter_textView.setTextColor(mResources.getColor(R.color.lmall_special));
							finalHolder.price_text.setTextColor(mResources.getColor(R.color.lmall_special));
							finalHolder.filter_icon1.setImageResource(R.drawable.lmall_special_price_default);
						}
						
						mFilterListener.onSaleDownChanged(isSaleDown);
					}
				});
				
				finalHolder.filter_price.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping price toggles between descending and ascending. The first tap
						// gives descending, because isPriceDown starts false. It also switches off
						// the sales sort.
						priceOnClick = true;
						
						isPriceDown = !isPriceDown;
						
						isSaleDown = false;
						finalHolder.filter_textView.setTextColor(mResources.getColor(R.color.lmall_special));
						
						finalHolder.price_text.setTextColor(mResources.getColor(R.color.lmall_fense));
						finalHolder.filter_icon1.setImageResource(isPriceDown ? R.drawable.lmall_special_price_down : R.drawable.lmall_special_price_up);
						
						mFilterListener.onPriceDown(isPriceDown);
					}
				});
				finalHolder.filter_filter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mFilterListener.onFilterLayoutClick();
					}
				});
				
				//大图与小图的切换
				finalHolder.filter_style.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			
						// Switching layout changes both the row count and the goods row type, so
						// the whole list is redrawn through notifyDataSetChanged, which also
						// restarts the countdown.
						finalHolder.ivStyle.setImageResource(isListOrBigImgSwitch() ? R.drawable.lmall_special_list_img : R.drawable.lmall_special_big_img);
						// 通知数据源已经改变
						notifyDataSetChanged();
					}
				});
			}
			break;
		case TYPE_DETAIL:
			// In paired mode, each goods row rePosition holds items rePosition*2 and rePosition*2
			// + 1. For example, with staticCount 4 and 3 recommendations, position 9 gives
			// rePosition 2, which is items 4 and 5.
			final int rePosition = position - staticCount -mRecommendDatas.size();
			DetailItem sell = mDetailList.get(rePosition * 2);
			if (holder != null) {
				holder.name.setText(sell.goods_name);
				holder.name.setLines(1);
				
				holder.price.setText("￥"+sell.shop_price);
				holder.marketPrice.setText("￥"+sell.market_price);
				
				holder.marketPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.discountTv.setText(sell.discount+"折");
				
				if(sell.goods_thumb.equals(holder.selling.getTag()) == false){
					holder.selling.setTag(sell.goods_thumb);
					ImageLoader.getInstance().displayImage(sell.goods_thumb, holder.selling, mOptions);
				}
				
				holder.first_view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mInflater.getContext(), GoodsDetailActivity.class);
						
						String refer = "special";
						if("yes".equals(isFromSign) && !TextUtils.isEmpty(mallrefer) && !"".equals(mallrefer)){
							refer = mallrefer;
						}
						
						intent.putExtra("mallrefer", refer);
						if(refer.equals("special")){
							intent.putExtra("refId", id);
						}
						
						intent.putExtra("goodsId", sell.goods_id);
						mInflater.getContext().startActivity(intent);
					}
				});
				
				if(!sell.is_sale){
					holder.sold_out_iv.setVisibility(View.VISIBLE);
				}else{
					holder.sold_out_iv.setVisibility(View.GONE);
				}
			}
			// On the last row of an odd-sized list there is no second item. The right cell is made
			// invisible rather than gone, so the left cell keeps its half width.
			if(mDetailList.size() <= rePosition * 2 + 1){
				holder.second_view.setVisibility(View.INVISIBLE);
			} else{
				holder.second_view.setVisibility(View.VISIBLE);
				DetailItem sell1 = mDetailList.get(rePosition * 2 + 1);
				if (holder != null) {
					holder.name1.setText(sell1.goods_name);
					holder.name1.setLines(1);
					
					holder.price1.setText("￥"+sell1.shop_price);
					holder.marketPrice1.setText("￥"+sell1.market_price);
					
					holder.marketPrice1.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.discountTv1.setText(sell1.discount+"折");
					
					if(sell1.goods_thumb.equals(holder.selling1.getTag()) == false){
						holder.selling1.setTag(sell1.goods_thumb);
						ImageLoader.getInstance().displayImage(sell1.goods_thumb, holder.selling1, mOptions);
					}
					
					holder.second_view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mInflater.getContext(), GoodsDetailActivity.class);
							
							String refer = "special";
							if("yes".equals(isFromSign) && !TextUtils.isEmpty(mallrefer) && !"".equals(mallrefer)){
								refer = mallrefer;
							}
							
							intent.putExtra("mallrefer", refer);
							if(refer.equals("special")){
								intent.putExtra("refId", id);
							}
							
							intent.putExtra("goodsId", sell1.goods_id);
							mInflater.getContext().startActivity(intent);
						}
					});
					
					if(!sell1.is_sale){
						holder.sold_out_iv1.setVisibility(View.VISIBLE);
					}else{
						holder.sold_out_iv1.setVisibility(View.GONE);
					}
				}
			}
			
			break;
		case TYPE_DETAIL_LIST:
			// In single mode, goods map one to one. The first goods position, staticCount +
			// recommendations, is index 0.
			final int listPosition = position
					- staticCount
					- mRecommendDatas.size();
			final DetailItem sellList = mDetailList.get(listPosition);
			// An empty thumbnail clears the tag and loads a null URI, which shows the empty-URI
			// placeholder instead of leaving a recycled image in place.
			if(!TextUtils.isEmpty(sellList.goods_thumb)){
				if(sellList.goods_thumb.equals(holder.iv_products_img.getTag()) == false){
					holder.iv_products_img.setTag(sellList.goods_thumb);
					loader.displayImage(sellList.goods_thumb, holder.iv_products_img, mOptions);
				}
			}else{
				holder.iv_products_img.setTag(null);
				loader.displayImage(null, holder.iv_products_img, mOptions);
			}
			if(!sellList.is_sale){
				holder.iv_grab_end.setVisibility(View.VISIBLE);
			}else{
				holder.iv_grab_end.setVisibility(View.GONE);
			}
			holder.txt_product_description.setText(sellList.goods_name);
			// 特价
			holder.iv_special_drop.setVisibility(sellList.is_down != null && sellList.is_down.equals("1") ? View.VISIBLE : View.GONE);
			// 促销
			holder.iv_subtract.setVisibility(sellList.is_less != null && sellList.is_less.equals("1") ? View.VISIBLE : View.GONE);
			
			holder.txt_products_good_comment.setText("好评"+sellList.praise+"  已售"+sellList.sold_number);
			holder.txt_sale_price.setText("￥"+sellList.shop_price);
			holder.txt_market_price.setText("￥"+sellList.market_price);
			holder.txt_market_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
			holder.rl_item_goods.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mInflater.getContext(), GoodsDetailActivity.class);
					
					String refer = "special";
					if("yes".equals(isFromSign) && !TextUtils.isEmpty(mallrefer) && !"".equals(mallrefer)){
						refer = mallrefer;
					}
					
					intent.putExtra("mallrefer", refer);
					if(refer.equals("special")){
						intent.putExtra("refId", id);
					}
					
					intent.putExtra("goodsId", sellList.goods_id);
					mInflater.getContext().startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * notice holds the target time in seconds since the epoch and is turned into milliseconds. If
	 * it cannot be parsed, endTime stays 0, so the delay goes negative and is clamped to 500 ms,
	 * and the counter finishes almost at once.
	 */
	public void setBanner(String notice, boolean isStarted, boolean isSoldOut) {
		if(mEndtimeTv != null) {
			long endTime = 0;
			try {
				endTime = Integer.parseInt(notice)*(long)1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(counter != null) {
				counter.cancel();
			}
			long delay = endTime - System.currentTimeMillis();
			// Example: a notice 90 seconds ahead gives a delay of about 90000 ms, with a tick
			// every 1000 ms. Any past time runs for 500 ms, which is shorter than one tick, so
			// only onFinish updates the text.
			delay = Math.max(delay, 500);
			counter = new MyCounter(delay, 1000, mEndtimeTv, isStarted, isSoldOut);
			counter.start();
		}
	}
	
	/**
	 * The owner should call this when its screen goes away, so the countdown stops ticking.
	 */
	public void onDestory(){
		if(counter != null) {
			counter.cancel();
		}
	}
	/**
	 * Counts down to the sale boundary and writes the remaining time into the banner text. The
	 * text view is held weakly, so the timer does not keep a discarded row alive, and a cleared
	 * reference just skips the update.
	 */
	class MyCounter extends CountDownTimer {
		private WeakReference<TextView> textViewRef;
		private boolean isStarted = true;
		private boolean isSoldOut = false;

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public MyCounter(long millisInFuture, long countDownInterval,
				TextView tv, boolean isStarted, boolean isSoldOut) {
			super(millisInFuture, countDownInterval);
			textViewRef = new WeakReference<TextView>(tv);
			this.isStarted = isStarted;
			this.isSoldOut = isSoldOut;
		}

		@Override
		public void onFinish() {
			if (textViewRef != null) {
				TextView endtimeTv = textViewRef.get();
				// A sold-out sale keeps its sold-out message at the end instead of showing the
				// ended text.
				if(! isSoldOut && endtimeTv != null) {
					endtimeTv.setText("活动已经结束!");
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			String msg = "";
			if (textViewRef != null) {
				TextView endtimeTv = textViewRef.get();
				if (endtimeTv != null) {
					if (isStarted) {
						msg += "剩余<font>" + Tools.cal(millisUntilFinished)
								+ "</font>";

					} else {
						msg += "<font>" + Tools.cal(millisUntilFinished)
								+ "</font>后开始";
					}

					if (isSoldOut) {
						msg = "所有商品已被抢完,欢迎下次提前抢购!";
					}
					
					Spanned msgSpanned = Html.fromHtml(msg);
					endtimeTv.setText(msgSpanned);
				}
			}

		}
	}
	
	/**
	 * Caches the child views of every row type. getView fills in only the group that matches the
	 * inflated layout.
	 */
	private class DetailViewHolder {
		//bannerView
		ImageView bannerImageView;
		TextView endtimeTv;
		//brandView
		ImageView brandImage;
		ExpandableTextView brandText;
		ImageView expand_collapse;
		//couponsView
		MyGridView gv_special; 
		
		ImageView imageView;
		TextView contentText;
		TextView currentText;

		TextView oldText;

		TextView button;

		RelativeLayout content;

		ImageView sale_out;
		private ImageView selling;
		private TextView name;
		private TextView price;
		private TextView marketPrice;
		private TextView discountTv;
		private ImageView sold_out_iv;
		View rl_item_goods;
		ImageView iv_products_img;
		TextView txt_product_description;
		TextView txt_products_good_comment;
		TextView txt_sale_price;
		TextView txt_market_price;
		RelativeLayout rl_only_layout;
		ImageView iv_only_goods;
		TextView txt_only_goods;
		ImageView iv_grab_end;
		ImageView iv_special_drop;
		ImageView iv_subtract;
		
		TextView filter_textView;
		TextView price_text;
		RelativeLayout filter_price;
		ImageView filter_icon1;
		TextView filter_text;
		ImageView filter_icon2;
		RelativeLayout filter_filter;

		ImageView ivStyle;
		RelativeLayout filter_style;
		
		private ImageView selling1;
		private TextView name1;
		private TextView price1;
		private TextView marketPrice1;
		private TextView discountTv1;
		private ImageView sold_out_iv1;
		/**
		 * In paired mode, first_view and second_view are the two clickable cells. second_view is
		 * hidden on a half-filled final row.
		 */
		private View second_view;
		private View first_view;
	}
	
	/**
	 * 回调接口
	 */
	public interface DoFilterListener {
		/**
		 * Called by the filter-bar taps. Each callback receives the new state after the adapter
		 * has updated its own fields and visuals, except onFilterLayoutClick, which only signals
		 * the tap.
		 */
		public abstract void onFilterLayoutClick();

		/**
		 * Receives the new "only in stock" state after it was toggled.
		 */
		public abstract void onYouHuoCheckChanged(boolean isChecked);

		/**
		 * true means the sales sort is now active. The price sort has already been cleared when
		 * this fires.
		 */
		public abstract void onSaleDownChanged(boolean isDown);

		/**
		 * true means descending price. Sales sorting has already been switched off when this
		 * fires.
		 */
		public abstract void onPriceDown(boolean isDown);
	}
}
