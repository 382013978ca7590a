/*
 * Renders one row of a special-sale list and handles its taps. onCreateView inflates the row,
 * caches its six child views in a ViewHolder tag, and delegates to onUpdateView, which binds a
 * SellingItem: title suffix, discount text, banner image, and either a sold-count line or a
 * reminder button. Once a sale has started, tapping the row routes through specialJump by the
 * item's numeric typeid. Before it starts, the row opens a list page, and the reminder button runs
 * loadRemind to toggle the server-side reminder. The context field is written by onUpdateView and
 * read later by the image listener.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.GoodsListActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.MallSpecialStore;
import com.garvotec.R;
import com.garvotec.SecKillListActivity;
import com.garvotec.SepListAcitivity;
import com.garvotec.SpecialListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SellingItem;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.utils.Toast;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SpecialSellingDataHolder extends DataHolder{
    private static final String STRING_CANCEL_TIP = "取消提醒";
	private static final String STRING_SECKILL_TIP = "开抢提醒";
	private static final String STRING_TIP = "开卖提醒";
	/**
	 * Row position given by the list owner, used only in the click-tracking string.
	 */
	private int index;
	/**
	 * Read on every bind, so the owner must set it before the row is bound or rebound for the
	 * change to show.
	 */
	public boolean isHideTopLine;

	public SpecialSellingDataHolder(Object data, DisplayImageOptions options,int index) {
		super(data, options);
		this.index = index;
	}

	@Override
	public View onCreateView(Context context, int viewType, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_item, null);
		ImageView selling = (ImageView) view.findViewById(R.id.selling);
		TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
        TextView sellTimeTv = (TextView) view.findViewById(R.id.sellTimeTv);
		TextView name = (TextView) view.findViewById(R.id.nameTv);
        TextView price = (TextView) view.findViewById(R.id.priceTv);
		View ivTopLine = view.findViewById(R.id.ivTopLine);
        ViewHolder holder = new ViewHolder(selling,timeTv,sellTimeTv,name,price,ivTopLine);
		view.setTag(holder);
		onUpdateView(context, viewType, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int viewType, View view, Object data) {
	    // Stored for mListener, which needs a context to measure the screen. It must be set before
	    // displayImage below, because the load callback can fire at any time after that call.
	    this.context = context;
	    final SellingItem sell = (SellingItem) data;
	    final ViewHolder holder = (ViewHolder) view.getTag();
		View[] vs = holder.getParams();
		ImageView selling = (ImageView) vs[0];
        final TextView timeTv = (TextView) vs[1];
		TextView sellTimeTv = (TextView) vs[2];
		TextView name = (TextView) vs[3];
        TextView price = (TextView) vs[4];
		View ivTopLine = vs[5];

		  if (isHideTopLine) {
			  ivTopLine.setVisibility(View.GONE);
		  } else {
			  ivTopLine.setVisibility(View.VISIBLE);
		  }

		String title = sell.spec_name;
		// For second-kill items the title gets a status suffix with three cases: started and not
		// finished gives the "in progress" text, not finished gives the item's notice, and
		// finished gives the sold-out text.
		if(sell.isSecond()){
		    if(sell.is_start && !sell.is_fin){//是否正式开始，是否已经抢完
		        title += "　"+"火热进行中";
            }else if(!sell.is_fin){
                title += "　"+sell.notice;
            }else{
                title += "　"+"已抢完";
            }
        }

		name.setText(title);

		//折扣
		String discount = "0折起";
		if(!TextUtils.isEmpty(sell.discount)) {
            discount =  sell.discount + "折起" ;
        }
		SpannableStringBuilder ss = new SpannableStringBuilder(discount);
        // The smaller size span covers only the last two characters, which are the fixed suffix.
        // For discount "3.5" the text "3.5折起" has length 5, so the span runs from 3 to 5 and the
        // number keeps the view's size.
        ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.snormalSize)),discount.length()-2,discount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		price.setText(ss);

		// With no banner URL the ImageView keeps whatever it showed before, which may be a
		// recycled row's image.
		if (sell.banner != null) {
			ImageLoader.getInstance().displayImage(sell.banner, selling, getDisplayImageOptions()[0], mListener);
		}

		// Started sales show the sold total and notice in timeTv and make the whole row jump by
		// typeid. Unstarted ones turn timeTv into a reminder button and make the row open a list
		// page. Both branches replace the row's click listener, so a recycled view never keeps the
		// old one.
		if (sell.is_start) {//火热进行
            sellTimeTv.setVisibility(View.GONE);
			timeTv.setVisibility(View.VISIBLE);
			timeTv.setText("已售"+sell.sold_total_nums +"   "+sell.notice);
			timeTv.setTextColor(context.getResources().getColor(R.color.lmall_apply_return_text_color_1));
			timeTv.setBackgroundColor(context.getResources().getColor(R.color.lmall_white));
			timeTv.setPadding(2, 3, 3, 3);
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty or non-numeric typeid leaves typeId at 0, which specialJump treats
					// as the default list-page jump.
					int typeId =0;
					final String jumpLink = sell.ad_link;
					if(!TextUtils.isEmpty(sell.typeid)){
						try {
							typeId = Integer.parseInt(sell.typeid);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					if("lamall".equals("lamall")){
						// The tracking record is pipe-separated: event, row index, special id,
						// flag 1 for a click, and the ad link.
						Tools.collectMamaMallAdStringData(context, "deal"+"|"+index+"|"+sell.spec_id+"|1|"+sell.ad_link);
					}
					specialJump(sell, context, typeId, jumpLink);
				}
			};
			view.setOnClickListener(l);
		} else {
			// The reminder state decides whether timeTv shows the cancel text on a black
			// background or the start text on a pink one.
			Drawable drawable = context.getResources().getDrawable(R.drawable.lmall_time_no_tip);
			// Second-kill items hide the separate sale-time line, and the later sold-out check can
			// show it again.
			sellTimeTv.setVisibility(sell.isSecond()?View.GONE:View.VISIBLE);
			sellTimeTv.setText(sell.notice);
			timeTv.setVisibility(View.VISIBLE);
			timeTv.setPadding(8, 8, 8, 8);
			if (sell.is_remind) {//设置开售提醒
				timeTv.setText(STRING_CANCEL_TIP);
				timeTv.setTextColor(Color.WHITE);
				timeTv.setBackgroundResource(R.drawable.lmall_black_roundcorner_bg);
				Drawable leftd = context.getResources().getDrawable(R.drawable.lmall_time_tip);
				timeTv.setCompoundDrawablePadding(5);
				timeTv.setCompoundDrawablesWithIntrinsicBounds(leftd, null, null, null);
				drawable = context.getResources().getDrawable(R.drawable.lmall_time_tiped);
			} else {//提醒
				timeTv.setText(sell.isSecond()?STRING_SECKILL_TIP:STRING_TIP);
				timeTv.setTextColor(Color.WHITE);
				timeTv.setBackgroundResource(R.drawable.lmall_pink_roundcorner_bg);
				Drawable leftd = context.getResources().getDrawable(R.drawable.lmall_time_tip);
				timeTv.setCompoundDrawablePadding(5);
				timeTv.setCompoundDrawablesWithIntrinsicBounds(leftd, null, null, null);
				drawable = context.getResources().getDrawable(R.drawable.lmall_time_no_tip);
			}
			timeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button only acts before the sale starts. A logged-in user toggles the
					// reminder; anyone else gets a toast and is sent to the login screen without
					// changing anything.
					if (!sell.is_start) {//未开卖提醒
						if (MallNetManager.isLogin(context)) {//已经登录
					        loadRemind(context,timeTv,sell);
						} else {//未登录，跳转登录
							Toast.makeText_3(context, R.string.please_login, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(context, Login.class);
							context.startActivity(intent);
						}
					}
				}
			});
			//尚未开卖，跳转单品列表页
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Second-kill items open their own list with id, title, start and sold-out
				    // flags. Other items go through SepListAcitivity with only the special id.
				    if(sell.isSecond()){
				        Intent data = new Intent(context,SecKillListActivity.class);
				        data.putExtra("id",sell.spec_id);
	                    data.putExtra("title",sell.spec_name);
	                    data.putExtra("start",sell.is_start);
	                    data.putExtra("soldOut",sell.is_fin);
	                    data.putExtra("mallrefer", "special");
				        context.startActivity(data);
				    }else{
                        SepListAcitivity.goSepListActivity(context,sell.spec_id);
				    }
				}
			};
			view.setOnClickListener(l);
		}
		// This runs after both branches and overrides the visibility they set. A finished
		// second-kill item always shows the sold-out line and hides timeTv, even after it has
		// started.
		if(sell.isSecond() && sell.is_fin){//开抢已经抢完
		    sellTimeTv.setVisibility(View.VISIBLE);
		    timeTv.setVisibility(View.GONE);
		    sellTimeTv.setText("已抢完");
		}
	}

	@Override
	public int getType() {
		return 1;
	}
	

    /**
     * 点击单品 跳转
     * @param sell 单品
     * @param context 上下文
     * @param typeId 跳转类型
     * @param jumpLink 跳转链接地址
     */
    private void specialJump(SellingItem sell, Context context, int typeId,final String jumpLink) throws Resources.NotFoundException {
        // The switch chooses the destination by typeId; any value outside 0 to 6 does nothing.
        // Case 0 uses the item's own id and title, while cases 2 to 6 pass jumpLink as the target
        // id, keyword action or URL.
        switch (typeId) {
        case 0:
            if(sell.isSecond()){
                Intent data = new Intent(context,SecKillListActivity.class);
                data.putExtra("id",sell.spec_id);
                data.putExtra("title",sell.spec_name);
                data.putExtra("start",sell.is_start);
                data.putExtra("soldOut",sell.is_fin);
                data.putExtra("mallrefer", "special");
                context.startActivity(data);
            }else{
                Intent data = new Intent(context, SpecialListActivity.class);
                data.putExtra("id", sell.spec_id);
                data.putExtra("title", sell.spec_name);
                data.putExtra("start", sell.is_start);
                data.putExtra("mallrefer", "special");
                context.startActivity(data);
            }
            break;
        case 1://主页跳转
            Intent goMallTabActivity = new Intent();
            goMallTabActivity.setClass(context, MallMainActivity.class);
            context.startActivity(goMallTabActivity);
            ((Activity) context).finish();
            break;
        case 2://商城专场
            Intent goMallSpecialStoreActivity = new Intent();
            goMallSpecialStoreActivity.setClass(context, MallSpecialStore.class);
            goMallSpecialStoreActivity.putExtra("special_id", jumpLink);
            context.startActivity(goMallSpecialStoreActivity);
            break;

        case 3://搜索商品
            Intent goGoodsListActivity = new Intent();
            goGoodsListActivity.setClass(context, GoodsListActivity.class);
            // The link travels inside an Action under the key "id", not as a plain string extra.
            Action action = new Action();
            action.put("id", jumpLink);
            goGoodsListActivity.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
            goGoodsListActivity.putExtra("android.intent.extra.ACTION", action);
            context.startActivity(goGoodsListActivity);
            break;

        case 4://单品详情
            Intent goGoodsDetailActivity = new Intent();
            goGoodsDetailActivity.setClass(context, GoodsDetailActivity.class);
            goGoodsDetailActivity.putExtra("mallrefer", "ad");
            goGoodsDetailActivity.putExtra("goodsId", jumpLink);
            context.startActivity(goGoodsDetailActivity);
            break;

        case 5://单品专场
            Intent goSpecialListActivity = new Intent();
            goSpecialListActivity.setClass(context, SpecialListActivity.class);
            goSpecialListActivity.putExtra("id", jumpLink);
            context.startActivity(goSpecialListActivity);
            break;

        case 6:
            Intent goWebView = new Intent(context, WebViewActivity.class);
            Bundle data = new Bundle();
            data.putString("urlStr", jumpLink);
            goWebView.putExtras(data);
            context.startActivity(goWebView);
            break;
        default:
            break;
        }
    }

	/**
     * 开卖/开抢提醒
     * @param context
     * @param tv
     * @param sell
     */
    private void loadRemind(Context context,final  TextView tv,SellingItem sell) {
        // The context, button and item passed here come back as params 0, 1 and 2 in the callbacks
        // below, which is how they reach the UI thread.
        AsyncWeakTask<SellingItem, String, String> loadDataTask = new AsyncWeakTask<SellingItem, String, String>(context, tv, sell) {
            @Override
            protected String doInBackgroundImpl(SellingItem... params) throws Exception {
                String json = null;
                SellingItem sell = params[0];
                String state = "0";
                // state "1" asks the server to turn the reminder on and "0" to turn it off, chosen
                // from the current, not yet flipped, flag.
                if (sell.is_remind) {
                    state = "0";
                } else {
                    state = "1";
                }
                LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
                maps.put("id", "" + sell.spec_id);
                maps.put("state", state);
                // Second-kill and ordinary specials use different remind endpoints on the same
                // mall host.
                String urlHost = Define.mall_host + (sell.isSecond()?"/api-seckill/remind":"/api-special/remind");
                String strResult = HttpRequest.sendGetRequestWithMd5(null, urlHost, maps);
                JSONObject js = new JSONObject(strResult);
                if(js!=null){
                    String ret = js.optString("ret");
                    // Any ret other than "0" is turned into an exception carrying the server
                    // message, so onException shows that message instead of onPostExecute flipping
                    // the state.
                    if(!"0".equals(ret)){
                        String msg = js.optString("msg");
                        throw new NullPointerException(msg);
                    }else{
                        JSONObject dataobj = js.optJSONObject("data");
                        // The returned remind_num becomes the task result and is stored into the
                        // item's hits after success.
                        json = dataobj.optString("remind_num");
                    }
                }
                return json;
            }

            @Override
            protected void onPostExecute(Object[] params, String result) {
                super.onPostExecute(params, result);
                Context context = (Context) params[0];
                SellingItem sell = (SellingItem) params[2];
                // The local flag is flipped only after a successful response, so the item and the
                // button stay in step with the server.
                sell.is_remind = !sell.is_remind;
                sell.hits = result;
                TextView tv = (TextView) params[1];
                if (sell.is_remind) {//取消提醒
                    tv.setText(STRING_CANCEL_TIP);
                    tv.setBackgroundResource(R.drawable.lmall_black_roundcorner_bg);
                    Drawable leftd = context.getResources().getDrawable(R.drawable.lmall_time_tip);
                    tv.setCompoundDrawablePadding(5);
                    tv.setCompoundDrawablesWithIntrinsicBounds(leftd, null, null, null);
                } else {//提醒
                    tv.setText(sell.isSecond()?STRING_SECKILL_TIP:STRING_TIP);
                    tv.setBackgroundResource(R.drawable.lmall_pink_roundcorner_bg);
                    Drawable leftd = context.getResources().getDrawable(R.drawable.lmall_time_tip);
                    tv.setCompoundDrawablePadding(5);
                    tv.setCompoundDrawablesWithIntrinsicBounds(leftd, null, null, null);
                }
            }

            @Override
            protected void onException(Object[] params, Exception exception) {
                // An exception with a message, such as the server msg thrown above, is toasted as
                // is. Without one, the fallback text depends on whether a cancel or an enable was
                // attempted, since is_remind has not been flipped.
                super.onException(params, exception);
                Context context = (Context) params[0];
                String msg = exception.getMessage();
                if(!TextUtils.isEmpty(msg)){
                    Toast.makeText_2(context, msg, Toast.LENGTH_SHORT).show();
                }else {
                    SellingItem sell = (SellingItem) params[2];
                    if (sell.is_remind) {
                        Toast.makeText_2(context, "取消提醒失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText_2(context, "提醒失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
        loadDataTask.execute(sell);
    }
    /**
     * Shared by every bind of this holder, so the listener always uses the last context passed to
     * onUpdateView.
     */
    private Context context;
	 /**
       * 图片监听
       */
      ImageLoadingListener mListener = new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}

				// Resizes the banner to full screen width while keeping the bitmap's aspect ratio,
				// using integer division. For example, a 1080-pixel screen and a 750×300 image
				// give a height of 1080*300/750 = 432. The width check guards against division by
				// zero.
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if(view!=null && loadedImage!=null && loadedImage.getWidth() > 0){
						Point p = Tools.getScreenSize(context);
						int w = p.x;
						ImageView iv = (ImageView) view;
						ViewGroup.LayoutParams para = view.getLayoutParams();
						// Existing layout params are edited in place. Only a view without any gets
						// new RelativeLayout params.
						if(para!=null){
							para.width = w;
							para.height = w*loadedImage.getHeight()/loadedImage.getWidth();
						}else{
							RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(w,w*loadedImage.getHeight()/loadedImage.getWidth());
							iv.setLayoutParams(pa);
						}
						iv.requestLayout();
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
      };
}
