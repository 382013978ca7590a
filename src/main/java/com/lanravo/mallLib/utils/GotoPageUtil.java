/*
 * Maps a numeric type code string plus an id to an Android screen and starts it from the given
 * Context. There are two separate code tables: mallGotoPage for the mall home-page columns and
 * externalGotoPage for entries arriving from outside the mall. Each branch builds an Intent for
 * one target activity and attaches the id under the key that screen reads, such as "goodsId",
 * "id", "special_id" or "url", or wraps it in an Action extra. Branches for per-user pages first
 * check MallNetManager.isLogin; when the user is logged out, they show the please_login toast and
 * open Login instead. A type that matches no branch, including null, starts nothing.
 */
package com.lanravo.mallLib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvotec.GoodsListActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.MallSpecialStore;
import com.garvotec.R;
import com.garvotec.SecKillListActivity;
import com.garvotec.ShoppingCarActivity;
import com.garvotec.SpecialListActivity;
import com.lanravo.mallLib.MaMaHelp.FirstActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

/**
 * 首页栏目跳转
 */
public final class GotoPageUtil {

	/**
	 * Dispatches on type codes "1" to "14", and each branch reads id in its own way: as a special
	 * id, a goods id, a list id or a URL. mallrefer is forwarded only to the goods detail page.
	 * Because every test is "n".equals(type), a null type falls through all branches without an
	 * error.
	 */
	public static void mallGotoPage(Context mContext, String type, String id,
			String mallrefer) {
		Intent intent = null;
		if ("1".equals(type)) {// 商城首页
			intent = new Intent();
			intent.setClass(mContext, MallMainActivity.class);
			// The home page replaces the caller: after it is started, mContext is cast to Activity
			// and finished. A non-Activity Context therefore throws ClassCastException here, after
			// the new screen has already been launched.
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		} else if ("2".equals(type)) {// 品牌专场
			intent = new Intent();
			intent.setClass(mContext, MallSpecialStore.class);
			intent.putExtra("special_id", id);
			mContext.startActivity(intent);
		} else if ("3".equals(type)) {// 专题
			intent = new Intent();
			intent.setClass(mContext, GoodsListActivity.class);
			// GoodsListActivity receives the id inside an Action extra rather than as a plain
			// string extra, and its title is the keyword-prompt string resource.
			Action a = new Action();
			a.put("id", id);
			intent.putExtra("android.intent.extra.TITLE_NAME", mContext.getResources()
					.getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", a);
			mContext.startActivity(intent);
		} else if ("4".equals(type)) {// 商品详情
			intent = new Intent();
			intent.setClass(mContext, GoodsDetailActivity.class);
			// When mallrefer is null or empty the key is left out entirely, so the detail page
			// sees no "mallrefer" extra at all.
			if (!TextUtils.isEmpty(mallrefer)) {
				intent.putExtra("mallrefer", mallrefer);
			}
			intent.putExtra("goodsId", id);
			mContext.startActivity(intent);
		} else if ("5".equals(type)) {// 特卖列表
			intent = new Intent();
			intent.setClass(mContext, SpecialListActivity.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		} else if ("6".equals(type)) {// web页面
			// Inside the mall the web page is gated by login, whereas externalGotoPage type "9"
			// opens the same WebActivity with id as "url" without checking.
			if (MallNetManager.isLogin(mContext)) {
				Intent intentweb = new Intent(mContext, WebActivity.class);
				Bundle data = new Bundle();
				data.putString("url", id);
				intentweb.putExtras(data);
				mContext.startActivity(intentweb);
			} else {
				// Toast here is this package's Toast class, so makeText_3 shows the message in the
				// custom lmall toast layout.
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}

		} else if ("7".equals(type)) {// 试用活动
			try {
				// The target activity is resolved by name at run time, so this file compiles
				// without a reference to it. If the class cannot be found or starting it throws,
				// the exception is printed and no screen opens.
				Class<?> clazz =Class
						.forName("com.lanravo.MaMaHelp.tryout.TryoutIndexActivity");
				Intent intent2 = new Intent(mContext, clazz);
				mContext.startActivity(intent2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("8".equals(type)) {// 订单列表
			if (MallNetManager.isLogin(mContext)) {
				Intent intentlogin = new Intent();
				intentlogin.setClass(mContext, MallOrderList.class);
				mContext.startActivity(intentlogin);
			} else {
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}
		} else if ("9".equals(type)) {// 我的收藏
			if (MallNetManager.isLogin(mContext)) {
				Intent intentlogin = new Intent();
				intentlogin.setClass(mContext, GenericActivity.class);
				intentlogin.putExtra("android.intent.extra.TITLE_NAME", "收藏 ");
				// Favorites open the generic list screen with an Action of type "Favorite" that
				// carries the current uid from Login.getUid. Type "13" reuses the same screen with
				// type "TodayHottestGoods" and no parameters.
				Action a = new Action();
				a.type = "Favorite";
				a.put("uid", Login.getUid(mContext));
				intentlogin.putExtra("android.intent.extra.ACTION", a);
				mContext.startActivity(intentlogin);
			} else {
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}
		} else if ("10".equals(type)) {// 我的优惠券
			if (MallNetManager.isLogin(mContext)) {
				intent = new Intent(mContext, MallCouponActivity.class);
				mContext.startActivity(intent);
			} else {
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}
		} else if ("11".equals(type)) {// 购物车
			if (MallNetManager.isLogin(mContext)) {
				Intent carIntent = new Intent(mContext,
						ShoppingCarActivity.class);
				mContext.startActivity(carIntent);
			} else {
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}

		} else if ("12".equals(type)) {// 秒杀专场列表
			intent = new Intent();
			intent.setClass(mContext, SecKillListActivity.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		}else if ("13".equals(type)) {// 必买尖货
			intent = new Intent();
			intent.setClass(mContext, GenericActivity.class);
			intent.putExtra("android.intent.extra.TITLE_NAME", "必Buy尖货 ");
			Action a = new Action();
			a.type = "TodayHottestGoods";
			intent.putExtra("android.intent.extra.ACTION", a);
			mContext.startActivity(intent);
		}else if ("14".equals(type)) {// TAG专题
			intent = new Intent();
			intent.setClass(mContext, GoodsListActivity.class);
			Action a = new Action();
			a.put("id", id);
			// This is the only difference from type "3": the Action also carries
			// isVirtualGoods=true.
			a.put("isVirtualGoods", true);
			intent.putExtra("android.intent.extra.TITLE_NAME", mContext.getResources()
					.getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", a);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 对外跳转
	 */
	public static void externalGotoPage(Context mContext, String type,
			String id, String mallrefer) {
		// This table is numbered independently of mallGotoPage, so the same code means a different
		// screen here: "1" is goods detail, "4" is the home page and "9" is a URL page.
		Intent intent = null;
		if ("1".equals(type)) {// 商品详情页
			intent = new Intent();
			intent.setClass(mContext, GoodsDetailActivity.class);
			if (!TextUtils.isEmpty(mallrefer)) {
				intent.putExtra("mallrefer", mallrefer);
			}
			intent.putExtra("goodsId", id);
			mContext.startActivity(intent);
		} else if ("2".equals(type)) {// 秒杀列表页
			intent = new Intent();
			intent.setClass(mContext, SecKillListActivity.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		} else if ("3".equals(type)) {// 特卖详情页
			intent = new Intent();
			intent.setClass(mContext, SpecialListActivity.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		} else if ("4".equals(type)) {// 商城首页
			// Unlike the mall home branch, no cast or finish happens here, so any Context works.
			intent = new Intent(mContext, FirstActivity.class);
			mContext.startActivity(intent);
		} else if ("5".equals(type)) {// 购物车
			if (MallNetManager.isLogin(mContext)) {
				Intent carIntent = new Intent(mContext,
						ShoppingCarActivity.class);
				mContext.startActivity(carIntent);
			} else {
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}
		} else if ("6".equals(type)) {// 新闻详情

		} else if ("7".equals(type)) {// 商品列表-关键字
			intent = new Intent();
			intent.setClass(mContext, GoodsListActivity.class);
			Action a = new Action();
			a.put("id", id);
			intent.putExtra("android.intent.extra.TITLE_NAME", mContext.getResources()
					.getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", a);
			mContext.startActivity(intent);
		} else if ("8".equals(type)) {// 优惠券
			if (MallNetManager.isLogin(mContext)) {
				intent = new Intent(mContext, MallCouponActivity.class);
				mContext.startActivity(intent);
			} else {
				Toast.makeText_3(mContext, R.string.please_login,
						Toast.LENGTH_SHORT).show();
				Intent intentlogin = new Intent(mContext, Login.class);
				mContext.startActivity(intentlogin);
			}
		} else if ("9".equals(type)) {// 自定义的URL页面
			Intent intentweb = new Intent(mContext, WebActivity.class);
			Bundle data = new Bundle();
			data.putString("url", id);
			intentweb.putExtras(data);
			mContext.startActivity(intentweb);
		}
	}
}
