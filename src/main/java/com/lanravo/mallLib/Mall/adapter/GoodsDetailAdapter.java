/*
 * Builds the goods detail page as one list: the constructor turns a single GoodsDetail into an
 * ordered list of string row keys, getItemViewType maps each key to one of nine view types, and
 * getView calls the matching create method to inflate and fill that row. Every row reads the
 * shared goodsDetail and the stockCount worked out in the constructor, and stockCount decides the
 * sold-out overlay, the price labels and which controls appear. Some rows act on the surrounding
 * screen: the introduction and comment rows switch pages on pullLayout, the favorite button posts
 * to the server through requestFavorite, and recommendation items open another detail activity. Ad
 * strings and analytics events are recorded when rows are built and when items are clicked, and
 * the current field carries the slot label of the recommendation list being shown.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailFullReductionDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsMaybeLikeDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.Brand;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail.GoodsDetailPicture;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail.PromoteItem;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailAttr;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailLike;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailOther;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.LoadingDialog;
import com.lanravo.mallLib.view.MyGallery;
import com.lanravo.mallLib.view.MyListView;
import com.lanravo.mallLib.view.MyTextView;
import com.lanravo.mallLib.view.PullLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailAdapter extends BaseAdapter {

	/**
	 * Used both as a Context and, in the recommendation click handler and the favorite request,
	 * cast to Activity, so the adapter must be built with an Activity.
	 */
	private Context mContext;
	/**
	 * Placeholder options shared by the product gallery, the brand logo and every recommendation
	 * item.
	 */
	private DisplayImageOptions mDefalutImageAppOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodpicloadingbig);
	/**
	 * Placeholder options used only for the reviewer avatar in the notes row.
	 */
	private DisplayImageOptions mDefaultUserOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goods_user_icon);

	/**
	 * Ordered row keys; list position equals row position, and only the constructor fills it, so
	 * the row count is fixed for the adapter's life.
	 */
	private List<Object> data = new ArrayList<Object>();
	private GoodsDetail goodsDetail;
	/**
	 * When true, stock comes from sell_info and the price row uses the countdown layout, whatever
	 * sell_type says.
	 */
	private boolean isSecondKillEntry;
	/**
	 * Holds the only running countdown so that building the price row again can cancel the earlier
	 * timer first.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Page container whose tabs the introduction and comment rows switch with setTabPage followed
	 * by rollBackAnimation(false).
	 */
	private PullLayout pullLayout;
	/**
	 * Zero means sold out for row order, the picture overlay, promotions and the choice row; the
	 * price row also treats negative values as sold out.
	 */
	private int stockCount;

	/**
	 * Ad slot label ("similar1", "similar2" or "similar3") of the recommendation list on show; tab
	 * handlers set it and the item click handler reads it, so click records name the list the item
	 * came from.
	 */
	String current = "";

	/**
	 * stockCount is settled before any row key is added, because two blocks below place the
	 * recommendation row by whether it is zero.
	 */
	public GoodsDetailAdapter(BaseFragment bfragment, Context context,GoodsDetail goodsDetail,  boolean isSecondKillEntry, PullLayout pullLayout) {
		this.mContext = context;
		this.goodsDetail = goodsDetail;
		this.isSecondKillEntry = isSecondKillEntry;
		this.pullLayout = pullLayout;
		String modNum = goodsDetail.mod_number;

		GoodsDetail.SellInfo sellInfo = goodsDetail.getSell_info();
		// With no sell_info, stock for a second-kill entry falls back to 0 and the page is laid
		// out as sold out.
		int sell_number = 0;
		if (sellInfo != null) {
			sell_number = sellInfo.goods_num;
		}
		if (isSecondKillEntry) {
			stockCount = sell_number;
		} else {
			// Integer.valueOf parses mod_number, for example "12" gives 12; a null or non-numeric
			// value throws, the catch only prints it, and stockCount keeps its default of 0, i.e.
			// sold out.
			try {
				stockCount = Integer.valueOf(modNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Example with stockCount 5, a review with content and a non-empty hot_sale: GoodsPic,
		// PriceTimeInfo, BaseInfo, GAP, Introduction, GAP, MomNotes, GAP, Brand, GAP, GoodsLike,
		// GoodsDrag, twelve rows in all.
		data.add("GoodsPic");
		data.add("PriceTimeInfo");
		data.add("BaseInfo");
        // When sold out, the "maybe like" block moves up to sit right after BaseInfo. When in
        // stock, the block near the end adds it after Brand instead. Only one of the two blocks
        // can run for a given stockCount.
        if (stockCount == 0) {
            ArrayList<GoodsDetailLike> similar_others = goodsDetail.similar_others;
            ArrayList<GoodsDetailLike> hot_sale = goodsDetail.hot_sale;
            ArrayList<GoodsDetailOther> goodsDetailOthers = goodsDetail.goodsDetailOthers;
            // GoodsLike is added only when at least one of the three lists has items;
            // createGoodsLikeView relies on this and never sees all three empty.
            if ((similar_others != null && !similar_others.isEmpty()) || (hot_sale != null && !hot_sale.isEmpty()) || (goodsDetailOthers != null && !goodsDetailOthers.isEmpty())) {
                data.add("GAP");
                data.add("GoodsLike");
            }
        }
		data.add("GAP");
		data.add("Introduction");
		// MomNotes is added only when the review exists and has text, which is why createMomNotes
		// reads user_evaluation without a null check.
		GoodsDetail.UserEvaluation userEvaluation = goodsDetail.user_evaluation;
		if (userEvaluation != null && !TextUtils.isEmpty(userEvaluation.content)) {
			data.add("GAP");
			data.add("MomNotes");
		}
		data.add("GAP");
		data.add("Brand");

        if (stockCount != 0) {
            ArrayList<GoodsDetailLike> similar_others = goodsDetail.similar_others;
            ArrayList<GoodsDetailLike> hot_sale = goodsDetail.hot_sale;
            ArrayList<GoodsDetailOther> goodsDetailOthers = goodsDetail.goodsDetailOthers;

            if ((similar_others != null && !similar_others.isEmpty()) || (hot_sale != null && !hot_sale.isEmpty()) || (goodsDetailOthers != null && !goodsDetailOthers.isEmpty())) {
                data.add("GAP");
                data.add("GoodsLike");
            }
        }
		// The drag row is added unconditionally and closes the list.
		data.add("GoodsDrag");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, 0 through 8; ListView
		// keeps a recycle pool per type index.
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// Every entry the constructor adds is one of the nine strings tested below, so each row
		// maps to a type in 0 through 8; the incoming position parameter is reused only as the
		// variable that holds the result.
		Object obj = data.get(position);

		if (obj instanceof String) {
			String type = (String) obj;
			if ("GoodsPic".equals(type)) {
				position = 0;
			} else if ("GoodsLike".equals(type)) {
				position = 1;
			} else if ("GoodsDrag".equals(type)) {
				position = 2;
			} else if ("GAP".equals(type)) {
				position = 3;
			} else if ("Brand".equals(type)) {
				position = 4;
			} else if ("MomNotes".equals(type)) {
				position = 5;
			} else if ("Introduction".equals(type)) {
				position = 6;
			} else if ("BaseInfo".equals(type)) {
				position = 7;
			} else if ("PriceTimeInfo".equals(type)) {
				position = 8;
			}
		}

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A view is built only when convertView is null; a recycled view of the same type is
		// returned without being filled again, so anything a create method does at build time,
		// such as recording ad strings or starting the countdown, runs once per built view, not
		// once per bind.
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {
				convertView = createGoodsPicView();
			}
		} else if (type == 1) {
			if (convertView == null) {
				convertView = createGoodsLikeView();
			}
		} else if (type == 2) {
			if (convertView == null) {
				convertView = createGoodsDragView();
			}
		} else if (type == 3) {
			if (convertView == null) {
				convertView = createGapView();
			}
		} else if (type == 4) {
			if (convertView == null) {
				convertView = createBrandView();
			}
		} else if (type == 5) {
			if (convertView == null) {
				convertView = createMomNotes();
			}
		} else if (type == 6) {
			if (convertView == null) {
				convertView = createIntroduction();
			}
		} else if (type == 7) {
			if (convertView == null) {
				convertView = createBaseInfo();
			}
		} else if (type == 8) {
			if (convertView == null) {
				convertView = createPriceInfo();
			}
		}
		return convertView;
	}

	private View createGapView() {
		Resources res = mContext.getResources();
		View view = new View(mContext);
		// A plain coloured strip separating sections; its height comes from a dimension resource
		// and it has no content or listeners.
		view.setBackgroundColor(res.getColor(R.color.lmall_goodsdetail_gap_bg));
		int h = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_gap_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		return view;
	}

	private View createBrandView() {

		// brand may be null; the row still inflates but stays empty and gets no click listener.
		final Brand brand = goodsDetail.brand;

		//这里调用Tools收集马妈妈商城广告数据
		if ("lamall".equals(Define.bangtype) && brand != null) {
			// Impression record, pipe-separated, with 0 in the fourth field; the click handler
			// below sends the same prefix with 1 and "null" in that field and the next.
			String AdString = "goods_detail|0|" + brand.brand_id + "|0| ";
			Tools.collectMamaMallAdStringData(mContext, AdString);
		}

		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_brand, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		RatingBar rbComment = (RatingBar) view.findViewById(R.id.rbComment);

		if (brand != null) {
			String brand_logo = brand.brand_logo;
			String brand_name = brand.brand_name;
			String rate = brand.rate;

			// Each field is applied only when non-empty, so a missing logo or name leaves whatever
			// the layout shows by default.
			if (!TextUtils.isEmpty(brand_logo)) {
				ImageLoader.getInstance().displayImage(brand_logo, ivIcon, mDefalutImageAppOptions);
			}
			if (!TextUtils.isEmpty(brand_name)) {
				tvName.setText(brand_name);
			}

			if (!TextUtils.isEmpty(rate)) {
				// rate goes through Integer.valueOf, so it must be a whole-number string such as
				// "4"; a value like "4.5" throws NumberFormatException here.
				rbComment.setRating(Integer.valueOf(rate));
			}

			// The listener captures the final brand reference, so later clicks use the brand that
			// was current when the row was built.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Action action = new Action();
					action.type = "GoodsDetailBrand";
					action.put("From", "GoodsDetailBrand");
					action.put("brandId", brand.brand_id);

					// Opens the generic screen with an Action of type "GoodsDetailBrand" carrying
					// the brand id, and the brand name passed as title extra.
					Intent intent = new Intent(mContext, GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", brand.brand_name);
					intent.putExtra("android.intent.extra.ACTION", action);
					mContext.startActivity(intent);
                    if ("lamall".equals(Define.bangtype)) {
                        String AdString = "goods_detail|0|" + brand.brand_id + "|1|null";
                        Tools.collectMamaMallAdStringData(mContext, AdString);
                    }
				}
			});
		}

		return view;
	}

	private View createMomNotes() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_mom_notes, null);
		//获取用户评论
		GoodsDetail.UserEvaluation userEvaluation = goodsDetail.user_evaluation;
		TextView tvLaMaName = (TextView) view.findViewById(R.id.tvName);
		ImageView ivUserIcon = (ImageView) view.findViewById(R.id.ivUserIcon);
		final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		// user_evaluation is non-null here because the constructor adds MomNotes only when it is;
		// its face, nickname and content fill the avatar, name and text.
		ImageLoader.getInstance().displayImage(userEvaluation.face, ivUserIcon, mDefaultUserOptions);
		tvLaMaName.setText(userEvaluation.nickname);
		tvContent.setText(userEvaluation.content);
		final ScrollView svShrink = (ScrollView) view.findViewById(R.id.svShrink);
		final ImageView ivShrink = (ImageView) view.findViewById(R.id.ivShrink);
		// Posting to the ScrollView defers the check until after layout, when
		// tvContent.getLineCount() reflects the real wrapped text; read earlier it would not yet
		// give the wrapped count.
		svShrink.post(new Runnable() {
			@Override
			public void run() {
				/** 如果行数大于等于5，就限制ScroolView的大小，否则，不显示展开按钮 **/
				final int linesCount = 5;
				// Text of five or more lines is clipped to exactly five line heights; for example
				// a line height of 40 px gives a 200 px ScrollView.
				if (tvContent.getLineCount() >= linesCount) {
					// llPar is the params object from before the clip; the expand handler later
					// changes its height and sets it back on the ScrollView.
					final ViewGroup.LayoutParams llPar = svShrink.getLayoutParams();
					final int temHeight = tvContent.getLineHeight() * linesCount;
					svShrink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, temHeight));
					// Returning true consumes every touch, so the clipped text cannot be scrolled
					// by hand and only the expand button reveals the rest.
					svShrink.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}

					});
					ivShrink.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tvContent.requestFocus();
							// Queues one runnable per pixel between the clipped height and the
							// full text height, each setting the height one pixel higher; with
							// temHeight 200 and a text height of 320 that is 120 runnables setting
							// 201 through 320, all with the same 100 ms delay, and the last leaves
							// the full height.
							for (int i = temHeight; i < tvContent.getHeight(); i++) {
								final int height = i + 1;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										llPar.height = height;
										svShrink.setLayoutParams(llPar);
									}
								}, 100);
							}
							// The expand button hides itself at once, so expanding happens only
							// once per built view.
							ivShrink.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					// Short text needs no expand control; it is hidden but kept in layout as
					// INVISIBLE, and the extra top padding from detail_paddingleft keeps spacing
					// under the text.
					ivShrink.setVisibility(View.INVISIBLE);
					int padding = mContext.getResources().getDimensionPixelSize(R.dimen.detail_paddingleft);
					ivShrink.setPadding(0, padding, 0, 0);
				}
			}

		});
		return view;
	}

	private View createIntroduction() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_introduction, null);
		TextView tvGoodsBrief = (TextView) view.findViewById(R.id.tvGoodsBrief);
		String goodsBrief = goodsDetail.goods_brief;
		// An empty brief hides the text view entirely, so its click listener below cannot be
		// reached in that case.
		if (!TextUtils.isEmpty(goodsBrief)) {
			tvGoodsBrief.setText(goodsBrief);
		} else {
			tvGoodsBrief.setVisibility(View.GONE);
		}
		tvGoodsBrief.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the full brief in the titled dialog, where bondedAreaDialog renders it as
				// HTML.
				bondedAreaDialog("推荐理由", goodsDetail.goods_brief);
			}
		});

		View rlIntroduction = view.findViewById(R.id.rlIntroduction);
		rlIntroduction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("lamall".equals(Define.bangtype)) {

				}

				// Analytics map from the login helper with keys "AAB" and "AAH" removed and "DBI"
				// set to "4"; the gallery click sends the same event with "DBI" set to "1".
				HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(mContext);
				hashMapForUM.remove("AAB");
				hashMapForUM.remove("AAH");
				hashMapForUM.put("DBI", "4");
				MobclickAgent.onEvent(mContext, AnalyticsEvent.EVENT_ID_GOOD_DETAIL_CLICK, hashMapForUM);

				// Introduction row switches pullLayout to page 0; the comment row below switches
				// it to page 2.
				pullLayout.setTabPage(0);
				pullLayout.rollBackAnimation(false);
			}
		});

		TextView tvComment = (TextView) view.findViewById(R.id.tvComment);
		// The string resource holds a "{1}" placeholder that is replaced by the praise value, or
		// by "90%" when praise is empty.
		if (!TextUtils.isEmpty(goodsDetail.praise)) {
			tvComment.setText(mContext.getString(R.string.goodsdetail_comment_praise_text).replace("{1}", goodsDetail.praise));
		} else {
			tvComment.setText(mContext.getString(R.string.goodsdetail_comment_praise_text).replace("{1}", "90%"));
		}

		TextView tvSaleNumber = (TextView) view.findViewById(R.id.tvSaleNumber);
		// Same placeholder pattern for the sold count, with "0" when sold_number is empty.
		if (!TextUtils.isEmpty(goodsDetail.sold_number)) {
			tvSaleNumber.setText(mContext.getString(R.string.goodsdetail_sale_number_text).replace("{1}", goodsDetail.sold_number));
		} else {
			tvSaleNumber.setText(mContext.getString(R.string.goodsdetail_sale_number_text).replace("{1}", "0"));
		}

		View rlComment = view.findViewById(R.id.rlComment);
		rlComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("lamall".equals(Define.bangtype)) {

				}
				pullLayout.setTabPage(2);
				pullLayout.rollBackAnimation(false);
			}
		});

		// The warrants row gets a click listener only when warrants exist with a non-empty url;
		// otherwise it stays in the layout without a listener.
		final GoodsDetail.GoodsgWarrants goodsgWarrants = goodsDetail.getGoodsgWarrants();
		if (goodsgWarrants != null) {
			String url = goodsgWarrants.url;
			if (!TextUtils.isEmpty(url)) {
				View llWarrants = view.findViewById(R.id.llWarrants);
				llWarrants.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads goodsgWarrants.url again at click time from the captured final
						// object and opens it through GotoPageUtil with page type "6".
						GotoPageUtil.mallGotoPage(mContext, "6", goodsgWarrants.url, null);
					}
				});
			}
		} 

		return view;
	}

	private View createBaseInfo() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_baseinfo, null);

		TextView tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
		// goods_name is set without an empty check, so a null name simply shows no text.
		tvGoodsName.setText(goodsDetail.goods_name);

		final ImageView btnFav = (ImageView) view.findViewById(R.id.btnFav);
		final String isFav = goodsDetail.isfav;
		// The button's tag holds favorite state as an Integer, 0 for not favorited and 1 for
		// favorited; an empty or "0" isfav counts as not favorited, any other value as favorited.
		if (TextUtils.isEmpty(isFav) || "0".equals(isFav)) {
			btnFav.setImageResource(R.drawable.lmall_goodsdetail_favorite_selector);
			btnFav.setTag(0);
		} else {
			btnFav.setImageResource(R.drawable.lmall_goodsdetail_favorite_pressed);
			btnFav.setTag(1);
		}

		btnFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("lamall".equals(Define.bangtype)) {
					//点击收藏商城广告数据
					Tools.collectMamaMallButtonStringData(mContext, "goods_detail", "null", "wish");
				}

				String url = null;
				// The tag, not isfav, chooses the endpoint: tag 0 posts to /goods-favorite/add
				// with analytics "DBJ" "21", tag 1 posts to /goods-favorite/del with "DBJ" "22".
				int tag = (Integer) btnFav.getTag();
				if (tag == 0) {
					HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(mContext);
					hashMapForUM.remove("AAB");
					hashMapForUM.remove("AAH");
					hashMapForUM.put("DBJ", "21");
					MobclickAgent.onEvent(mContext, AnalyticsEvent.EVENT_ID_GOOD_DETAIL_MORE_CLICK, hashMapForUM);
					url = Define.mall_host + "/goods-favorite/add";
				} else {
					HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(mContext);
					hashMapForUM.remove("AAB");
					hashMapForUM.remove("AAH");
					hashMapForUM.put("DBJ", "22");
					MobclickAgent.onEvent(mContext, AnalyticsEvent.EVENT_ID_GOOD_DETAIL_MORE_CLICK, hashMapForUM);
					url = Define.mall_host + "/goods-favorite/del";
				}

				// requestFavorite flips the icon, the tag and goodsDetail.isfav only when the
				// server answers "0", so a failed request leaves the next click doing the same
				// action again.
				requestFavorite(btnFav, url, goodsDetail.goods_id);
			}
		});

		final MyListView lvPromote = (MyListView) view.findViewById(R.id.lvPromote);
		final View linePromote = view.findViewById(R.id.linePromote);

		GoodsDetail.SellInfo info = goodsDetail.getSell_info();
		int state = 0;
		if (info != null) {
			state = info.state;
		}

		// Promotions are hidden when sold out, on a second-kill entry, or when sell_info.state is
		// 1, the same conditions that hide the choice row below.
		if (stockCount == 0 || isSecondKillEntry || state == 1) {
			lvPromote.setVisibility(View.GONE);
			linePromote.setVisibility(View.GONE);
		} else {

			ArrayList<PromoteItem> promoteItems = goodsDetail.getPromoteItems();
			String[] conpons = goodsDetail.coupons;
			// Both promotion sources must be absent or empty for the list to hide; either one
			// alone is enough to show it.
			if ((promoteItems == null || promoteItems.isEmpty()) && (conpons == null || conpons.length <= 0)) {
				lvPromote.setVisibility(View.GONE);
				linePromote.setVisibility(View.GONE);
			} else {
				List<DataHolder> holders = new ArrayList<DataHolder>();
				final GenericAdapter fullAdapter = new GenericAdapter(mContext);
				if (promoteItems != null && !promoteItems.isEmpty()) {
					for (PromoteItem promoteItem : promoteItems) {
						// One holder per promotion item, then at most one extra holder carrying
						// the whole coupon array; for example 2 promotions and 3 coupons give 3
						// rows.
						holders.add(new GoodsDetailFullReductionDataHolder(goodsDetail.goods_id, promoteItem));
					}
				}
				if (conpons != null && conpons.length > 0) {
					holders.add(new GoodsDetailFullReductionDataHolder(goodsDetail.goods_id, conpons));
				}
				fullAdapter.addDataHolders(holders);
				lvPromote.setAdapter(fullAdapter);
			}
		}

		TextView tvPostInfo = (TextView) view.findViewById(R.id.tvPostInfo);
		String is_shipping = goodsDetail.is_shipping;
		// The shipping text keeps the layout default when is_shipping is empty, but the click that
		// opens the postage page through GotoPageUtil with page type "6" is attached in both
		// cases.
		if (!TextUtils.isEmpty(is_shipping)) {
			tvPostInfo.setText(is_shipping);
		}
		tvPostInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("lamall".equals(Define.bangtype)) {

				}
				GotoPageUtil.mallGotoPage(mContext, "6", "http://mall.example/goods/postage", null);
			}
		});

		GoodsDetail.GoodsExtend goodsExtend = goodsDetail.getGoodsExtend();
		TextView tvService = (TextView) view.findViewById(R.id.tvService);
		// Service tips are hidden when there is no extend object or its tips text is empty.
		if (goodsExtend == null || TextUtils.isEmpty(goodsExtend.tips)) {
			tvService.setVisibility(View.GONE);
		} else {
			tvService.setText(goodsExtend.tips);
		}

		View rlChoice = view.findViewById(R.id.rlChoice);

		String addcart_status = goodsDetail.addcart_status;
		// The choice row also needs addcart_status to be non-empty and not "0"; any other value
		// with stock and no second-kill state shows it.
		if (isSecondKillEntry || state == 1 || stockCount == 0 || TextUtils.isEmpty(addcart_status) || "0".equals(addcart_status)) {
			rlChoice.setVisibility(View.GONE);
		} else {
			TextView tvChoiceContent = (TextView) view.findViewById(R.id.tvChoiceContent);
			ArrayList<GoodsDetailAttr> attrs = goodsDetail.attr;
			// Builds the label from each attribute name followed by the "、" separator and then a
			// closing word; attributes named Color and Size give "Color、Size、" plus that word, and
			// no attributes give the closing word alone.
			StringBuffer sb = new StringBuffer();
			if (attrs != null && !attrs.isEmpty()) {
				for (GoodsDetailAttr attr : attrs) {
					sb.append(attr.attr_name);
					sb.append("、");
				}
			}
			sb.append("数量");
			tvChoiceContent.setText(sb.toString());

			rlChoice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row does not open the dialog itself; it sends a broadcast with this
					// action, and a receiver registered for that action elsewhere handles it.
					Intent intent = new Intent("android.intent.action.OpenChoiceGoodsNumDialog");
					mContext.sendBroadcast(intent);
				}
			});
		}

		return view;
	}

	private View createPriceInfo() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_price, null);
		final LinearLayout llOrdinary = (LinearLayout) view.findViewById(R.id.llOrdinary);
		final LinearLayout llSelling = (LinearLayout) view.findViewById(R.id.llSelling);

		// sell_info may be null; state then defaults to 0, the countdown time to 0 and both
		// special prices are skipped.
		GoodsDetail.SellInfo sellInfo = goodsDetail.getSell_info();
		int state = 0;
		if (sellInfo != null) {
			state = sellInfo.state;
		}
		int sell_type = goodsDetail.sell_type;
		// The countdown layout is used for a second-kill entry, sell state 1 or sell_type 1;
		// otherwise the ordinary layout shows shop and market price only.
		if (isSecondKillEntry || state == 1 || sell_type == 1) {
			llOrdinary.setVisibility(View.GONE);
			llSelling.setVisibility(View.VISIBLE);
			final TextView tvShopPrice = (TextView) view.findViewById(R.id.tvShopPrice);
			MyTextView tvMarketPrice = (MyTextView) view.findViewById(R.id.tvMarketPrice);
			// A null market_price shows as the template with "0" in place of "{1}".
			tvMarketPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.market_price == null ? "0" : goodsDetail.market_price));
			TextView tvModNumber = (TextView) view.findViewById(R.id.tvModNumber);
			// Stock label: zero or less shows the sold-out text, more than 20 hides the label, and
			// 1 through 20 shows the low-stock text; for example 7 shows low stock and 21 shows
			// nothing.
			if (stockCount <= 0) {
				tvModNumber.setVisibility(View.VISIBLE);
				tvModNumber.setText("已售罄");
			} else if (stockCount > 20) {
				tvModNumber.setVisibility(View.GONE);
			} else {
				tvModNumber.setVisibility(View.VISIBLE);
				tvModNumber.setText("库存紧张");
			}

			final TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
			final TextView tvHour = (TextView) view.findViewById(R.id.tvHour);
			final TextView tvMin = (TextView) view.findViewById(R.id.tvMin);
			final TextView tvSec = (TextView) view.findViewById(R.id.tvSec);

			// sell_type 1 prefers promote_price, every other case on this branch prefers
			// seckill_price, and both fall back to shop_price when sell_info is null or the chosen
			// price is empty.
			if (sell_type == 1) {
				if (sellInfo == null || TextUtils.isEmpty(sellInfo.promote_price)) {
					tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.shop_price));
				} else {
					tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", sellInfo.promote_price));
				}
			} else if (sellInfo == null || TextUtils.isEmpty(sellInfo.seckill_price)) {
				tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.shop_price));
			} else {
				tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", sellInfo.seckill_price));
			}

			// have_time is multiplied by 1000 as a long, turning seconds into the milliseconds
			// CountDownTimer needs; have_time 90 gives 90000 ms.
			long time = sellInfo == null ? 0 : sellInfo.have_time * 1000l;
			// With no time left the day field is hidden and the other three show "00", with no
			// timer started.
			if (time <= 0) {
				tvDay.setVisibility(View.GONE);
				tvHour.setText("00");
				tvMin.setText("00");
				tvSec.setText("00");
			} else {

				// The display is filled once before the timer starts because the first onTick
				// arrives only after the timer begins; the first four array entries fill day,
				// hour, minute and second.
				String[] modDate = Utilities.countDownTimer2(time);
				tvDay.setText(modDate[0]);
				tvHour.setText(modDate[1]);
				tvMin.setText(modDate[2]);
				tvSec.setText(modDate[3]);

				// Only one countdown is kept; building this row again cancels the earlier timer so
				// two timers do not both write to views.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// Ticks every 1000 ms for the whole remaining time, and onTick redraws the four
				// fields from millisUntilFinished.
				countDownTimer = new CountDownTimer(time, 1000l) {

					@Override
					public void onTick(long millisUntilFinished) {
						String[] modDate = Utilities.countDownTimer2(millisUntilFinished);
						tvDay.setText(modDate[0]);
						tvHour.setText(modDate[1]);
						tvMin.setText(modDate[2]);
						tvSec.setText(modDate[3]);
					}

					@Override
					public void onFinish() {
						// When the countdown ends the price switches back to shop_price and the
						// timer fields reset to the zero display.
						tvShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.shop_price));
						tvDay.setVisibility(View.GONE);
						tvHour.setText("00");
						tvMin.setText("00");
						tvSec.setText("00");
					}
				};
				countDownTimer.start();
			}
		} else {
			llOrdinary.setVisibility(View.VISIBLE);
			llSelling.setVisibility(View.GONE);
			TextView tvOrdinaryShopPrice = (TextView) view.findViewById(R.id.tvOrdinaryShopPrice);
			TextView tvOrdinaryMarketPrice = (TextView) view.findViewById(R.id.tvOrdinaryMarketPrice);
			// shop_price is used without a null check on this branch, while market_price falls
			// back to "0".
			tvOrdinaryShopPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.shop_price));
			tvOrdinaryMarketPrice.setText(mContext.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goodsDetail.market_price == null ? "0" : goodsDetail.market_price));
		}

		return view;
	}

	private View createGoodsPicView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_pic, null);
		ImageView ivSellOver = (ImageView) view.findViewById(R.id.ivSellOver);
		// The sold-out overlay shows only at exactly zero stock; it is not hidden here in other
		// cases, so its default comes from the layout.
		if (stockCount == 0) {
			ivSellOver.setVisibility(View.VISIBLE);
		}

		final LinearLayout llPoint = (LinearLayout) view.findViewById(R.id.llPoint);
		// The row gets a fixed pixel height from a dimension resource so the gallery keeps a set
		// size inside the list.
		int h = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_lmall_goodsdetail_pic_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		final ArrayList<GoodsDetailPicture> pictures = goodsDetail.pictures;
		// With no pictures the row stays empty: no dots, no adapter and no listeners.
		if (pictures == null || pictures.isEmpty()) {
		} else {
			final List<DataHolder> picHolders = new ArrayList<DataHolder>();
			final int pointPadding = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_pic_padding);
			for (GoodsDetailPicture picture : pictures) {

				// One indicator dot per picture, padded on both sides; four pictures give four
				// dots, matched by index with the selection listener below.
				ImageView iv = new ImageView(mContext);
				iv.setPadding(pointPadding, 0, pointPadding, 0);
				iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				iv.setImageResource(R.drawable.lmall_current_page_unselect);
				llPoint.addView(iv);

				// Each holder creates a full-size ImageView scaled with FIT_CENTER and loads the
				// picture URL; onUpdateView reloads the URL into a reused view, both with the
				// first entry of the holder's display options.
				DataHolder picHolder = new DataHolder(picture, mDefalutImageAppOptions) {

					@Override
					public void onUpdateView(Context context, int position, View convertView, Object data) {
						GoodsDetailPicture picture = (GoodsDetailPicture) data;
						ImageView imageViewGallery = (ImageView) convertView;
						ImageLoader.getInstance().displayImage(picture.picture, imageViewGallery, getDisplayImageOptions()[0]);
					}

					@Override
					public View onCreateView(Context context, int position, Object data) {
						GoodsDetailPicture picture = (GoodsDetailPicture) data;
						ImageView imageViewGallery = new ImageView(context);
						imageViewGallery.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
						imageViewGallery.setScaleType(ScaleType.FIT_CENTER);
						ImageLoader.getInstance().displayImage(picture.picture, imageViewGallery, getDisplayImageOptions()[0]);
						return imageViewGallery;
					}
				};

				picHolders.add(picHolder);
			}

			// A looping adapter lets the gallery scroll past the last picture; selection starts at
			// getMiddleFirstPosition, and getRealPosition is then used to turn any gallery
			// position back into an index into pictures.
			final GenericAdapter screenAdapter = new GenericAdapter(mContext);
			screenAdapter.setLoopView(true);
			MyGallery galleryPicture = (MyGallery) view.findViewById(R.id.galleryPicture);
			screenAdapter.addDataHolders(picHolders);
			galleryPicture.setAdapter(screenAdapter);
			galleryPicture.setSelection(screenAdapter.getMiddleFirstPosition());
			galleryPicture.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(mContext);
					hashMapForUM.remove("AAB");
					hashMapForUM.remove("AAH");
					hashMapForUM.put("DBI", "1");
					MobclickAgent.onEvent(mContext, AnalyticsEvent.EVENT_ID_GOOD_DETAIL_CLICK, hashMapForUM);

					if ("lamall".equals(Define.bangtype)) {

					}

					// Collects all picture URLs in order so the full-screen viewer gets the whole
					// set and opens at realPosition.
					ArrayList<String> pics = new ArrayList<String>();
					for (GoodsDetailPicture picture : pictures) {
						pics.add(picture.picture);
					}
					int realPosition = screenAdapter.getRealPosition(position);
					Intent intent = new Intent(mContext, GoodsDetailPicturesActivity.class);
					intent.putStringArrayListExtra("pics", pics);
					intent.putExtra("position", realPosition);
					mContext.startActivity(intent);
				}
			});

			galleryPicture.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Highlights the dot whose index equals the real picture index and resets all
					// others; with 4 pictures and real index 2 the third dot is selected.
					int curPos = screenAdapter.getRealPosition(position);
					for (int i = 0, length = llPoint.getChildCount(); i < length; i++) {
						ImageView iv = (ImageView) llPoint.getChildAt(i);
						if (curPos == i) {
							iv.setImageResource(R.drawable.lmall_current_pic_select);
						} else {
							iv.setImageResource(R.drawable.lmall_current_pic_unselect);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		return view;
	}

	/** 可能喜欢模块的数据 **/
	private View createGoodsLikeView() {
		final Resources res = mContext.getResources();

		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_like, null);
		HorizontalListView hlvOther = (HorizontalListView) view.findViewById(R.id.hlvOther);

		// size counts how many of the three lists have items, giving 1, 2 or 3; the constructor
		// adds this row only when at least one list is non-empty.
		int size = 0;
		ArrayList<GoodsDetailOther> goodsDetailOthers = goodsDetail.goodsDetailOthers;
		if (goodsDetailOthers != null && !goodsDetailOthers.isEmpty()) {
			size++;
		}
		ArrayList<GoodsDetailLike> hot_sales = goodsDetail.hot_sale;
		if (hot_sales != null && !hot_sales.isEmpty()) {
			size++;
		}
		ArrayList<GoodsDetailLike> similar_others = goodsDetail.similar_others;
		if (similar_others != null && !similar_others.isEmpty()) {
			size++;
		}

		final View llThreeTabs = view.findViewById(R.id.llThreeTabs);
		final View llTwoTabs = view.findViewById(R.id.llTwoTabs);
		final TextView tvOnlyTab = (TextView) view.findViewById(R.id.tvOnlyTab);

		List<DataHolder> holders = new ArrayList<DataHolder>();
		// One adapter serves every tab; tab clicks clear it and add the chosen list's holders
		// instead of creating a new adapter.
		final GenericAdapter adapter = new GenericAdapter(mContext);
		// 商品列表的单品点击事件
		hlvOther.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item is either a GoodsDetailLike (hot sale or similar lists) or a
				// GoodsDetailOther (other models), and both expose goods_id.
				DataHolder holder = adapter.queryDataHolder(position);
				Object tempData = holder.getData();
				String goods_id = "";
				if (tempData instanceof GoodsDetailLike) {
					GoodsDetailLike goodsDetailLike = (GoodsDetailLike) tempData;
					goods_id = goodsDetailLike.goods_id;
				} else {
					GoodsDetailOther goodsDetailOther = (GoodsDetailOther) tempData;
					goods_id = goodsDetailOther.goods_id;
				}
                if ("lamall".equals(Define.bangtype)) {
                    // Click record: slot label from current, the 1-based position, the goods id
                    // and 1 in the fourth field; build-time records below use 0 there.
                    String AdString = current + "|" + (position + 1) + "|" + goods_id + "|1| ";
                    Tools.collectMamaMallAdStringData(mContext, AdString);
                }
                // Opens a new detail activity for the chosen goods with mallrefer
                // "goodsdetailothers", then finishes the current one, which requires mContext to
                // be an Activity.
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("mallrefer", "goodsdetailothers");
                intent.putExtra("goodsId", goods_id);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });

        // A single list needs no tabs: the one label names it and its items are loaded at once.
        if (size == 1) { // 直接隐藏Tab
            llThreeTabs.setVisibility(View.GONE);
            llTwoTabs.setVisibility(View.GONE);
            tvOnlyTab.setVisibility(View.VISIBLE);

            // The checks run in the order other models, hot sale, similar; flag stops later checks
            // once one matches, and with size 1 exactly one matches.
            boolean flag = false;
            if (goodsDetailOthers != null && !goodsDetailOthers.isEmpty()) {
                tvOnlyTab.setText("其它型号");
                tvOnlyTab.setTag(goodsDetailOthers);
                flag = true;
                current = "similar1";
            }
            if (!flag && hot_sales != null && !hot_sales.isEmpty()) {
                tvOnlyTab.setText("品牌热销");
                tvOnlyTab.setTag(hot_sales);
                flag = true;
                current = "similar2";
            }
            if (!flag && similar_others != null && !similar_others.isEmpty()) {
                tvOnlyTab.setText("同类推荐");
                tvOnlyTab.setTag(similar_others);
                current = "similar3";
            }
            // The tag holds the chosen list; the loop builds one holder per item and, for the
            // "lamall" build type, one impression record per item numbered from 1.
            ArrayList<?> tag = (ArrayList<?>) tvOnlyTab.getTag();
            String adRecord = "";
            String id = "";
            int i = 0;
            for (Object object : tag) {
                i++;
                if (object instanceof GoodsDetailOther) {
                    GoodsDetailOther goodsDetailOther = (GoodsDetailOther) object;
                    id = goodsDetailOther.goods_id;
                } else if (object instanceof GoodsDetailLike) {
                    GoodsDetailLike goodsDetailLike = (GoodsDetailLike) object;
                    id = goodsDetailLike.goods_id;
                } else {
                    id = "";
                }
                if ("lamall".equals(Define.bangtype)) {
                    adRecord = current + "|" + i + "|" + id + "|0| ";
                    Tools.collectMamaMallAdStringData(mContext, adRecord);
                }
                holders.add(new GoodsMaybeLikeDataHolder(object, mDefalutImageAppOptions));
            }
            adapter.addDataHolders(holders);
            hlvOther.setAdapter(adapter);
        } else if (size == 2) {
            llThreeTabs.setVisibility(View.GONE);
            llTwoTabs.setVisibility(View.VISIBLE);
            tvOnlyTab.setVisibility(View.GONE);
            final TextView tvTabOne = (TextView) llTwoTabs.findViewById(R.id.tvTabOne);
            final TextView tvTabTwo = (TextView) llTwoTabs.findViewById(R.id.tvTabTwo);

            String AD_ID1 = "", AD_ID2 = "";
            boolean flag = false;
            if (goodsDetailOthers != null && !goodsDetailOthers.isEmpty()) {
                tvTabOne.setText("其它型号");
                tvTabOne.setTag(goodsDetailOthers);
                flag = true;
                AD_ID1 = "similar1";
            }

            if (!flag) {
                tvTabOne.setText("品牌热销");
                tvTabOne.setTag(hot_sales);
                AD_ID1 = "similar2";
            } else {
                if (hot_sales != null && !hot_sales.isEmpty()) {
                    tvTabTwo.setText("品牌热销");
                    tvTabTwo.setTag(hot_sales);
                    AD_ID2 = "similar2";
                }
            }
            if (similar_others != null && !similar_others.isEmpty()) {
                tvTabTwo.setText("同类推荐");
                tvTabTwo.setTag(similar_others);
                AD_ID2 = "similar3";
            }

            // Tab one's list is shown first, so current starts with its slot label and its items
            // are recorded and loaded.
            this.current = AD_ID1;
            String adRecord = "";
            String id = "";
            int i = 0;
            ArrayList<?> tag = (ArrayList<?>) tvTabOne.getTag();
            for (Object object : tag) {
                holders.add(new GoodsMaybeLikeDataHolder(object, mDefalutImageAppOptions));
                i++;
                if (object instanceof GoodsDetailOther) {
                    GoodsDetailOther goodsDetailOther = (GoodsDetailOther) object;
                    id = goodsDetailOther.goods_id;
                } else if (object instanceof GoodsDetailLike) {
                    GoodsDetailLike goodsDetailLike = (GoodsDetailLike) object;
                    id = goodsDetailLike.goods_id;
                } else {
                    id = "";
                }
                if ("lamall".equals(Define.bangtype)) {
                    adRecord = current + "|" + i + "|" + id + "|0| ";
                    Tools.collectMamaMallAdStringData(mContext, adRecord);
                }
            }
            adapter.addDataHolders(holders);
            hlvOther.setAdapter(adapter);

            // Slot labels are copied to final locals so the tab listeners can restore current when
            // their tab is picked.
            final String finalID = AD_ID1;
            tvTabOne.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tab with no background counts as unselected; clicking it gives it the
                    // selected background and white text, clears the other tab, and refills the
                    // shared adapter from its tag, while clicking the selected tab does nothing.
                    if (tvTabOne.getBackground() == null) {
                        current = finalID;
                        tvTabOne.setBackgroundResource(R.drawable.lmall_goods_details_tab_left);
                        tvTabTwo.setBackgroundDrawable(null);
                        tvTabOne.setTextColor(res.getColor(R.color.lmall_white));
                        tvTabTwo.setTextColor(res.getColor(R.color.lmall_midBlack));
                        adapter.clearDataHolders();

                        List<DataHolder> holders = new ArrayList<DataHolder>();
                        int i = 0;
                        String id = "";
                        String adRecord = "";
                        ArrayList<?> tag = (ArrayList<?>) tvTabOne.getTag();
                        for (Object object : tag) {
                            holders.add(new GoodsMaybeLikeDataHolder(object, mDefalutImageAppOptions));
                            i++;
                            if (object instanceof GoodsDetailOther) {
                                GoodsDetailOther goodsDetailOther = (GoodsDetailOther) object;
                                id = goodsDetailOther.goods_id;
                            } else if (object instanceof GoodsDetailLike) {
                                GoodsDetailLike goodsDetailLike = (GoodsDetailLike) object;
                                id = goodsDetailLike.goods_id;
                            } else {
                                id = "";
                            }
                            if ("lamall".equals(Define.bangtype)) {
                                adRecord = current + "|" + i + "|" + id + "|0| ";
                                Tools.collectMamaMallAdStringData(mContext, adRecord);
                            }
                        }
                        adapter.addDataHolders(holders);
                    }
                }
            });

            final String finalID2 = AD_ID2;
            tvTabTwo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Mirror of tab one's handler using the right-hand tab background and tab
                    // two's tagged list.
                    if (tvTabTwo.getBackground() == null) {
                        current = finalID2;

                        tvTabOne.setBackgroundDrawable(null);
                        tvTabTwo.setBackgroundResource(R.drawable.lmall_goods_details_tab_right);
                        tvTabOne.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvTabTwo.setTextColor(res.getColor(R.color.lmall_white));
                        adapter.clearDataHolders();

                        List<DataHolder> holders = new ArrayList<DataHolder>();
                        int i = 0;
                        String id = "";
                        String adRecord = "";
                        ArrayList<?> tag = (ArrayList<?>) tvTabTwo.getTag();
                        for (Object object : tag) {
                            holders.add(new GoodsMaybeLikeDataHolder(object, mDefalutImageAppOptions));
                            i++;
                            if (object instanceof GoodsDetailOther) {
                                GoodsDetailOther goodsDetailOther = (GoodsDetailOther) object;
                                id = goodsDetailOther.goods_id;
                            } else if (object instanceof GoodsDetailLike) {
                                GoodsDetailLike goodsDetailLike = (GoodsDetailLike) object;
                                id = goodsDetailLike.goods_id;
                            } else {
                                id = "";
                            }
                            if ("lamall".equals(Define.bangtype)) {
                                adRecord = current + "|" + i + "|" + id + "|0| ";
                                Tools.collectMamaMallAdStringData(mContext, adRecord);
                            }
                        }
                        adapter.addDataHolders(holders);
                    }
                }
            });
        } else {
            // This branch runs only with size 3, since the constructor guarantees at least one
            // list, so goodsDetailOthers is non-empty and shown first as "similar1".
            llThreeTabs.setVisibility(View.VISIBLE);
            llTwoTabs.setVisibility(View.GONE);
            tvOnlyTab.setVisibility(View.GONE);
            final TextView tvOther = (TextView) view.findViewById(R.id.tvOther);
            final TextView tvBrand = (TextView) view.findViewById(R.id.tvBrand);
            final TextView tvRecommend = (TextView) view.findViewById(R.id.tvRecommend);
            final View lineLeft = view.findViewById(R.id.lineLeft);
            final View lineRight = view.findViewById(R.id.lineRight);
            this.current = "similar1";
            String id = "";
            int i = 0;
            for (GoodsDetailOther goodsDetailOther : goodsDetailOthers) {
                holders.add(new GoodsMaybeLikeDataHolder(goodsDetailOther, mDefalutImageAppOptions));
                i++;
                id = goodsDetailOther.goods_id;
                if ("lamall".equals(Define.bangtype)) {
                    String adRecord = current + "|" + i + "|" + id + "|0| ";
                    Tools.collectMamaMallAdStringData(mContext, adRecord);
                }
            }
            adapter.addDataHolders(holders);
            hlvOther.setAdapter(adapter);

            tvOther.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selecting a tab sets current, gives the chosen tab its background and white
                    // text, resets the other two, and sets the separators: lineLeft is hidden when
                    // Other or Brand is selected, lineRight when Brand or Recommend is selected.
                    if (tvOther.getBackground() == null) {
                        current = "similar1";
                        tvOther.setBackgroundResource(R.drawable.lmall_goods_details_tab_left);
                        tvBrand.setBackgroundDrawable(null);
                        tvRecommend.setBackgroundDrawable(null);
                        tvOther.setTextColor(res.getColor(R.color.lmall_white));
                        tvBrand.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvRecommend.setTextColor(res.getColor(R.color.lmall_midBlack));
                        lineLeft.setVisibility(View.INVISIBLE);
                        lineRight.setVisibility(View.VISIBLE);
                        adapter.clearDataHolders();

                        List<DataHolder> holders = new ArrayList<DataHolder>();
                        int watchcount = 0;
                        for (GoodsDetailOther goodsDetailOther : goodsDetailOthers) {
                            holders.add(new GoodsMaybeLikeDataHolder(goodsDetailOther, mDefalutImageAppOptions));
                            ++watchcount;
                            String id = goodsDetailOther.goods_id;
                            if ("lamall".equals(Define.bangtype)) {
                                String adRecord = current + "|" + watchcount + "|" + id + "|0| ";
                                Tools.collectMamaMallAdStringData(mContext, adRecord);
                            }
                        }
                        adapter.addDataHolders(holders);
                    }
                }
            });

            tvBrand.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tvBrand.getBackground() == null) {
                        current = "similar2";
                        tvOther.setBackgroundDrawable(null);
                        // The middle tab uses a plain background colour instead of a drawable, and
                        // it is still non-null, so the background null check works the same way.
                        tvBrand.setBackgroundColor(res.getColor(R.color.lmall_fense));
                        tvRecommend.setBackgroundDrawable(null);
                        tvOther.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvBrand.setTextColor(res.getColor(R.color.lmall_white));
                        tvRecommend.setTextColor(res.getColor(R.color.lmall_midBlack));
                        lineLeft.setVisibility(View.INVISIBLE);
                        lineRight.setVisibility(View.INVISIBLE);
                        adapter.clearDataHolders();
                        ArrayList<GoodsDetailLike> likes = goodsDetail.hot_sale;
                        // Hot sale and similar lists are read again from goodsDetail at click
                        // time; an empty list leaves the adapter cleared.
                        if (likes == null || likes.isEmpty()) {
                        } else {
                            List<DataHolder> holders = new ArrayList<DataHolder>();
                            int watchcount = 0;
                            for (GoodsDetailLike like : likes) {
                                holders.add(new GoodsMaybeLikeDataHolder(like, mDefalutImageAppOptions));
                                ++watchcount;
                                String id = like.goods_id;
                                if ("lamall".equals(Define.bangtype)) {
                                    String adRecord = current + "|" + watchcount + "|" + id + "|0| ";
                                    Tools.collectMamaMallAdStringData(mContext, adRecord);
                                }
                            }
                            adapter.addDataHolders(holders);
                        }
                    }
                }
            });

            tvRecommend.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The right-hand tab reloads similar_others with records labelled "similar3",
                    // numbering items from 1 with watchcount.
                    if (tvRecommend.getBackground() == null) {
                        current = "similar3";
                        tvOther.setBackgroundDrawable(null);
                        tvBrand.setBackgroundDrawable(null);
                        tvRecommend.setBackgroundResource(R.drawable.lmall_goods_details_tab_right);
                        tvOther.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvBrand.setTextColor(res.getColor(R.color.lmall_midBlack));
                        tvRecommend.setTextColor(res.getColor(R.color.lmall_white));
                        lineLeft.setVisibility(View.VISIBLE);
                        lineRight.setVisibility(View.INVISIBLE);
                        adapter.clearDataHolders();
                        ArrayList<GoodsDetailLike> likes = goodsDetail.similar_others;
                        if (likes == null || likes.isEmpty()) {
                        } else {
                            List<DataHolder> holders = new ArrayList<DataHolder>();
                            int watchcount = 0;
                            for (GoodsDetailLike like : likes) {
                                holders.add(new GoodsMaybeLikeDataHolder(like, mDefalutImageAppOptions));
                                ++watchcount;
                                String id = like.goods_id;
                                if ("lamall".equals(Define.bangtype)) {
                                    String adRecord = current + "|" + watchcount + "|" + id + "|0| ";
                                    Tools.collectMamaMallAdStringData(mContext, adRecord);
                                }
                            }
                            adapter.addDataHolders(holders);
                        }
                    }
                }
            });
        }

        return view;
    }
    

	private View createGoodsDragView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_drag, null);
		// The drag row is an inflated layout given a fixed pixel height from
		// goodsdetail_drag_height.
		int h = mContext.getResources().getDimensionPixelSize(R.dimen.goodsdetail_drag_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		return view;
	}

	/** 带标题的说明弹窗 **/
	private void bondedAreaDialog(String title, String des) {
		// Builds a titled dialog with the given style that closes on an outside tap or the cancel
		// button.
		final Dialog mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_goodsdetail_tax_dialog, null);
		mDialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The dialog is shown before its title and text are filled; the views belong to the
		// content view already set, so later changes still appear.
		mDialog.show();

		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setText(title);
		ImageView btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
		// des is rendered as HTML; an empty value leaves the text view at its layout default.
		if (!TextUtils.isEmpty(des)) {
			tvDes.setText(Html.fromHtml(des));
		}

	}

	private void requestFavorite(final ImageView btnFavorite, final String url, final String goodsId) {

		// The objects passed here come back as objs[0] (context) and objs[1] (button) in every
		// callback, and url and goodsId are passed to execute as params[0] and params[1].
		new AsyncWeakTask<Object, Object, Object>(mContext, btnFavorite) {

			// Loading dialog created in onPreExecute and dismissed in onPostExecute or
			// onException.
			Dialog dialog;
			// Set by the dialog's dismiss listener; once the user dismisses the loading dialog
			// early, the result or error is ignored and the button, tag and isfav stay unchanged,
			// though the request itself still runs.
			boolean isCanceled;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				Context context = (Context) objs[0];
				ImageView btnFavorite = (ImageView) objs[1];
				String tip;
				// The current tag picks the loading text: tag 0 shows the adding text, tag 1 the
				// removing text.
				int tag = (Integer) btnFavorite.getTag();
				if (tag == 0) {
					tip = "正在收藏";
				} else {
					tip = "正在取消";
				}
				dialog = LoadingDialog.createLoadingDialog(context, tip);
				dialog.show();
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected Object doInBackgroundImpl(Object... params) throws Exception {
				String url = (String) params[0];
				String goodsId = (String) params[1];
				// Runs off the main thread; its return value reaches onPostExecute as result and
				// is treated as a String code.
				return MallNetManager.loadGoodsFavorite((Activity) mContext, url, goodsId);
			}

			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				// The dialog is dismissed before any other step here, and its dismiss listener
				// then sets isCanceled, but the check has already passed.
				if (!isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					ImageView btnFavorite = (ImageView) objs[1];

					int tag = (Integer) btnFavorite.getTag();
					String ret = (String) result;
					// Result "100001" shows a login toast and opens the Login screen whichever
					// action was tried; any other code is handled by the tag below.
					if ("100001".equals(ret)) {
						Toast.makeText(context, "没有登录,或者登录超时", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, Login.class);
						mContext.startActivity(intent);
					} else {
						// For an add (tag 0) only "0" counts as success: the icon turns to the
						// pressed image, the tag becomes 1 and goodsDetail.isfav becomes "1";
						// "2019" shows the already-favorited toast and every other code the
						// add-failed toast.
						if (tag == 0) {
							if ("0".equals(ret)) {
								Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
								btnFavorite.setImageResource(R.drawable.lmall_goodsdetail_favorite_pressed);
								btnFavorite.setTag(1);
								goodsDetail.isfav = "1";
							} else if ("2019".equals(ret)) {
								Toast.makeText(context, "已收藏过 ", Toast.LENGTH_SHORT).show();
							} else if ("2017".equals(ret)) {
								Toast.makeText(context, "收藏失败  ", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "收藏失败  ", Toast.LENGTH_SHORT).show();
							}
						} else {
							// For a remove (tag 1) "0" restores the selector icon, tag 0 and isfav
							// "0"; every other code, "2018" included, shows the remove-failed
							// toast.
							if ("0".equals(ret)) {
								Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
								btnFavorite.setImageResource(R.drawable.lmall_goodsdetail_favorite_selector);
								btnFavorite.setTag(0);
								goodsDetail.isfav = "0";
							} else if ("2018".equals(ret)) {
								Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// A thrown exception shows the failure toast for the attempted action and, like a
				// failed code, leaves the favorite state unchanged.
				if (!isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					ImageView btnFavorite = (ImageView) objs[1];

					int tag = (Integer) btnFavorite.getTag();
					if (tag == 0) {
						Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute(url, goodsId);

	}

}
