/*
 * Builds attribute maps for app analytics events and reports them through the Umeng MobclickAgent.
 * Each public method takes the user-info map from Login.getUserInfoForUM and puts one or two
 * event-specific values into it. It then removes every entry whose key is not on that method's
 * whitelist and passes the map to onEvent with a fixed event ID. Whitelists are integer arrays
 * that the static MAP, filled once in the static block, turns into key strings. Most methods also
 * log each kept key with its index at error level while filtering.
 */
package com.lanravo.mallLib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.Login;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsEvent {

	// 触发点ID

	/* 用户交互 */

	// 登录成功
	public static final String EVENT_ID_LOGIN_SUCCESS = "10001";

	// 在邦看到更多邦贴
	public static final String EVENT_ID_TO_BANG = "10002";

	// 用户点击了发邦
	public static final String EVENT_ID_USER_NEW_TOPIC = "10003";

	// 用户评论其它用户邦贴
	public static final String EVENT_ID_USER_REPLY = "10004";

	// 用户在帖子中点击其它用户头像或ID
	public static final String EVENT_ID_USER_VIEW_TOPIC = "10005";

	// 用户头像/ID点击
	public static final String EVENT_ID_USER_VIEW_PERSONAL_HOMEPAGE = "10006";

	// 该用户点击分享帖子
	public static final String EVENT_ID_USER_SHARE = "10007";

	// 注册
	public static final String EVENT_ID_LOGIN_REGISTER = "10008";

	// 注册之后的用户状态调查
	public static final String EVENT_ID_USER_COMMIT_STATUS = "10009";

	public static final String EVENT_ID_LOGIN_NEW = "10010";

	// 推荐达人点击汇总
	public static final String EVENT_ID_RECOMMEND_DOYEN = "10011";

	/* 功能内容点击 */

	// 底部tab切换
	public static final String EVENT_ID_BOTTOM_TAB_SWITCH = "20001";

	// 发现界面点击
	public static final String EVENT_ID_DISCOVER = "20002";

	// 点击分类百科
	public static final String EVENT_ID_BANG_CATEGORY_SWITCH = "20003";

	// 首页banner点击触发
	public static final String EVENT_ID_HOME_BANNER_CLICK = "20004";

	// 动态推荐“热/精/关注”切换
	public static final String EVENT_ID_DYNAMIC_RECOMMEND_TOP_SWITCH = "20005";

	// 发现列表“更多”点击
	public static final String EVENT_ID_MORE_CLICK = "20006";
	// 发现-更多
	public static final String EVENT_ID_MORE_CLICK_NEW = "20010";

	// 输入搜索关键字 点击搜索键后触发
	public static final String EVENT_ID_SEARCH = "20007";

	/* 事件触发 */
	// 周围热门妈妈活动数据
	public static final String EVENT_ID_VIEW_HOT_MUM_EVENTS = "30001";

	// 回复热门妈妈活动
	public static final String EVENT_ID_REPLY_HOT_MUM_EVENTS = "30002";

	// 发布热门妈妈活动
	public static final String EVENT_ID_NEW_HOT_MUM_EVENTS = "30003";

	// 签到
	public static final String EVENT_ID_SIGN_IN = "30004";

	/* 妈妈说商城 */

	// 商城入口
	public static final String EVENT_ID_MALL_ENTRY = "50001";

	// 顶部搜索框
	public static final String EVENT_ID_MALL_TOP_SEARCH = "50002";

	// 主页点击汇总
	public static final String EVENT_ID_MALL_HOME_CLICK = "50003";

	// 商品点击汇总
	public static final String EVENT_ID_GOOD_DETAIL_CLICK = "50004";

	// 商品详情更多选项点击汇总
	public static final String EVENT_ID_GOOD_DETAIL_MORE_CLICK = "50005";

	// 分享点击汇总
	public static final String EVENT_ID_GOOD_SHARE = "50006";

	// 我的界面点击汇总
	public static final String EVENT_ID_MALL_MINE_ENTRY = "50007";

	// 底部tab切换
	public static final String EVENT_ID_MALL_BOTTOM_TAB_CLICK = "50008";

	/* 下单 */
	// cart立即购买点击汇总
	public static final String EVENT_ID_BUY_NOW = "60001";

	// 确认订单里结算按钮点击汇总
	public static final String EVENT_ID_ORDER_CONFIRM_CLICK = "60002";

	// 确认订单里确认付款按钮点击汇总
	public static final String EVENT_ID_ORDER_CONFIRM_PAY = "60003";

	// 加入购物车触发
	public static final String EVENT_ID_ADD_TO_CART = "60004";

	// 商品评论
	public static final String EVENT_ID_NEW_COMMENT = "60005";

	// 商品详情来源点击汇总
	public static final String EVENT_ID_GOOD_DETAIL_SOURCE = "60006";

	// 商品列表排序方式点击
	public static final String EVENT_ID_GOOD_LIST_SORT = "60007";

	/* variable */

	public static final String AAA = "AAA";
	public static final String AAB = "AAB";
	public static final String AAC = "AAC";
	public static final String AAD = "AAD";
	public static final String AAE = "AAE";
	public static final String AAF = "AAF";
	public static final String AAG = "AAG";
	public static final String AAH = "AAH";
	public static final String AAI = "AAI";
	public static final String AAJ = "AAJ";// banner名称
	public static final String AAK = "AAK";// banner链接
	public static final String AAL = "AAL";// 达人名称
	public static final String AAM = "AAM";// 达人主页链接
	public static final String AAN = "AAN";// 帖子名称
	public static final String AAO = "AAO";// 帖子链接
	public static final String AAP = "AAP";// 商品商城进入来源

	public static final String AAQ = "AAQ";// 更多-更多BANNER图标点击汇总
	public static final String AAR = "AAR";// 更多-达人推荐点击汇总
	public static final String AAT = "AAT";// srcID
	public static final String AAS = "AAS";// 注册入口时间汇总
	public static final String AAU = "AAU";// 注册来源

	/**
	 * Each of these strings is both an attribute key in the map sent to Umeng and a value in MAP.
	 * The whitelists in the methods below never name these keys directly; they refer to them by
	 * their MAP index, so the B keys are reached as 17–29 and the D keys as 31–52.
	 */
	public static final String BAA = "BAA";
	public static final String BAB = "BAB";
	public static final String BAC = "BAC";
	public static final String BAD = "BAD";
	public static final String BAE = "BAE";
	public static final String BAF = "BAF";
	public static final String BAH = "BAH";
	public static final String BAI = "BAI";
	public static final String BAJ = "BAJ";
	public static final String BAK = "BAK";
	public static final String BAL = "BAL";
	public static final String BAM = "BAM";
	public static final String BAN = "BAN";// 底部分享点击汇总

	public static final String DAA = "DAA";
	public static final String DAB = "DAB";
	public static final String DAC = "DAC";
	public static final String DBA = "DBA";
	public static final String DBB = "DBB";
	public static final String DBC = "DBC";
	public static final String DBD = "DBD";
	public static final String DBE = "DBE";
	public static final String DBF = "DBF";
	public static final String DBG = "DBG";
	public static final String DBH = "DBH";
	public static final String DBI = "DBI";
	public static final String DBJ = "DBJ";
	public static final String DBK = "DBK";
	public static final String DBL = "DBL";
	public static final String DBM = "DBM";
	public static final String DBN = "DBN";
	public static final String DBO = "DBO";
	public static final String DBP = "DBP";
	public static final String DBQ = "DBQ";
	public static final String DBR = "DBR";
	public static final String DBS = "DBS";
	/**
	 * Being a compile-time true, every logging branch below runs. Setting it to false silences the
	 * Log.e calls, but the scan over MAP that finds each key's index still runs.
	 */
	private static final boolean LOG_ON = true;
	private static final String LOG_TAG = "AnalyticsEvent";
	/**
	 * Maps a whitelist index to its key string, for example 47 to DBN. Indices 53 and 54 have no
	 * entry, so MAP.get returns null for them; key.equals(null) is false, so such an index in a
	 * whitelist would keep nothing.
	 */
	private static final SparseArray<String> MAP = new SparseArray<String>();

	static {
		// The numbers, not the constant names, are what the whitelists use, so renumbering an
		// entry here changes which fields every method that lists that index keeps.
		MAP.put(1, AAA);
		MAP.put(2, AAB);
		MAP.put(3, AAC);
		MAP.put(4, AAD);
		MAP.put(5, AAE);
		MAP.put(6, AAF);
		MAP.put(7, AAG);
		MAP.put(8, AAH);
		MAP.put(9, AAI);
		MAP.put(10, AAJ);
		MAP.put(11, AAK);
		MAP.put(12, AAL);
		MAP.put(13, AAM);
		MAP.put(14, AAN);
		MAP.put(15, AAO);
		MAP.put(16, AAP);

		MAP.put(17, BAA);
		MAP.put(18, BAB);
		MAP.put(19, BAC);
		MAP.put(20, BAD);
		MAP.put(21, BAE);
		MAP.put(22, BAF);
		MAP.put(23, BAH);
		MAP.put(24, BAI);
		MAP.put(25, BAJ);
		MAP.put(26, BAK);
		MAP.put(27, BAL);
		MAP.put(28, BAM);
		MAP.put(29, BAN);

		// AAQ is declared with the A keys but is numbered after the B block, so index order does
		// not follow declaration order.
		MAP.put(30, AAQ);

		MAP.put(31, DAA);
		MAP.put(32, DAB);
		MAP.put(33, DAC);
		MAP.put(34, DBA);
		MAP.put(35, DBB);
		MAP.put(36, DBC);
		MAP.put(37, DBD);
		MAP.put(38, DBE);
		MAP.put(39, DBF);
		MAP.put(40, DBG);
		MAP.put(41, DBH);
		MAP.put(42, DBI);
		MAP.put(43, DBJ);
		MAP.put(44, DBK);
		MAP.put(45, DBL);
		MAP.put(46, DBM);
		MAP.put(47, DBN);
		MAP.put(48, DBO);
		MAP.put(49, DBP);
		MAP.put(50, DBQ);
		MAP.put(51, DBR);
		MAP.put(52, DBS);
		
		// Numbering skips 53 and 54 and resumes at 55; AAS gets 55 and AAR gets 56, the reverse of
		// their declaration order.
		MAP.put(55, AAS);
		MAP.put(56, AAR);
		MAP.put(57, AAT);
		
		MAP.put(58, AAU);
	}

	/**
	 * 妈妈说底部tab切换
	 * @param context
	 * @param tab 1首页2分类3活动4购物车5妈妈圈6专辑
	 */
	public static void mallTabChange(Context context, int tab) {
		// Keeps the user fields at indices 1, 3, 4, 5, 6, 7, 9 and 19 (AAA, AAC, AAD, AAE, AAF,
		// AAG, AAI and BAC), plus DBN, which carries the tab number.
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 47, };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);
		// The event value is added before filtering, so its key must also appear in event or the
		// loop below would strip it; tab 3 is sent as "3".
		analytics.put(DBN, tab + "");
		// Keys are collected first and removed afterwards, because removing from a HashMap while
		// iterating its keySet with for-each throws ConcurrentModificationException.
		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} 
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_MALL_BOTTOM_TAB_CLICK, analytics);
	}
	
	private static void onEvent(Context context, String eventID, String label, HashMap<String, String> analytics) {
		MobclickAgent.onEvent(context, eventID, analytics);
	}

	/**
	 * Every public method ends in this overload or in the one above. Each hands the filtered map
	 * to MobclickAgent as the event's attributes under the given event ID.
	 */
	private static void onEvent(Context context, String eventID, HashMap<String, String> analytics) {
		MobclickAgent.onEvent(context, eventID, analytics);
	}
	
	/**
	 * 加入购物车触发 (金额)
	 * 
	 * @param context
	 * @param price
	 */
	public static void addToCart(Context context, String price) {
		// The outer try covers the whole method, including the user-info lookup and filtering. If
		// any of them throws, the trace is printed and no event is sent.
		try {
			int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 45 };
			HashMap<String, String> analytics = Login.getUserInfoForUM(context);
			// The default bucket "10" is sent for a null or empty price, for text that does not
			// parse and for any price below 10, including zero and negatives.
			String aPrice = "10";
			float fPrice = 0f;
			if (!TextUtils.isEmpty(price)) {
				try {
					// If parsing fails, fPrice stays 0, so none of the branches below match and
					// the price is reported as "10".
					fPrice = Float.parseFloat(price);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The fraction is rounded up before bucketing. 200.5 becomes 201, which gives "300".
				int iPrice = (int) Math.ceil(fPrice);
				// 金额向上取整到所在数量级
				if (fPrice >= 10000) {
					// All prices from 10000 up fall into a single top bucket, so 25000 and 10000
					// both send "10000".
					aPrice = "10000";
				} else if (fPrice >= 1000) {
					// Rounds up to the next thousand: 1234.5 becomes 1235, then 1 + 1 gives
					// "2000". An exact 3000 has no remainder and stays "3000".
					aPrice = ((iPrice / 1000) + (iPrice % 1000 > 0 ? 1 : 0)) + "000";
				} else if (fPrice >= 100) {
					aPrice = ((iPrice / 100) + (iPrice % 100 > 0 ? 1 : 0)) + "00";
				} else if (fPrice >= 10) {
					// Because iPrice is already rounded up, 99.5 becomes 100 here, giving 10 + 0
					// and "100" even though fPrice is below 100.
					aPrice = ((iPrice / 10) + (iPrice % 10 > 0 ? 1 : 0)) + "0";
				}
			}

			// DBL is index 45, which is on this method's whitelist, so the price bucket survives
			// the filter.
			analytics.put(DBL, aPrice);
			ArrayList<String> delKeys = new ArrayList<String>();
			for (String key : analytics.keySet()) {
				boolean need = false;
				for (int e : event) {
					if (key.equals(MAP.get(e))) {
						need = true;
						break;
					}
				}
				if (!need) {
					delKeys.add(key);
				}
			}
			for (String key : delKeys) {
				analytics.remove(key);
			}
			onEvent(context, EVENT_ID_ADD_TO_CART, analytics);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 妈妈说商品详情页-分享汇总
	 * @param context
	 * @param witch 1：分享给微信好友 2.分享给朋友圈 3.分享给微博 4.分享给QQ好友 5.复制链接
	 */
	public static void mallGoodsShare(Context context, int witch) {
		// Index 29 is BAN, the share-target code added below.
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 29 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		analytics.put(BAN, witch + "");

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				// Scans every MAP entry to find the kept key's index. The MAP values are all
				// distinct, so each kept key produces exactly one log line, such as "29:BAN=2" for
				// a share to the timeline.
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_GOOD_SHARE, analytics);
	}

	/**
	 * 妈妈说 我的 点击汇总
	 * @param context
	 * @param witch
	 *            1：全部订单 2：待收发货 3：已完成 4：地址管理 5:关注的品牌 6:商品收藏 7.我晒单的
	 *            8.点击头像 9.领取优惠券
	 */
	public static void mallMineClick(Context context, int witch) {
		// 47 is DBN, which holds the click index written below.
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 47, };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		analytics.put(DBN, witch + "");

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_MALL_MINE_ENTRY, analytics);
	}

	/**
	 * 妈妈说商品详情页-商品来源汇总
	 * @param context
	 * @param witch 1：首页推荐2：分类菜单3：首页专题4：活动
	 */
	@Deprecated
	public static void mallGoodsDetailFrom(Context context, int witch) {
		// Sends the same event and whitelist as the String overload below; this one only turns the
		// int code into text first.
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 51 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		analytics.put(DBR, witch + "");

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, analytics);
	}

	/**
	 * 妈妈说商品详情页-商品来源汇总
	 * @param context
	 * @param witch 1：首页推荐2：分类菜单3：首页专题4：活动5：搜索
	 */
	public static void mallGoodsDetailFrom(Context context, String witch) {
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 51 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		// The String form stores the code exactly as given, with no conversion or check.
		analytics.put(DBR, witch);

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, analytics);
	}

	/**
	 * 妈妈说 商品发表评论汇总
	 * @param context
	 * @param wordNum
	 *            文字个数
	 * @param picNum
	 *            图片下标
	 */
	public static void mallGoodsEvaluation(Context context, int wordNum, int picNum) {
		// Indices 48 and 49 are DBO and DBP, the word-count bucket and the picture value set
		// below.
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 48, 49 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		// Buckets the word count with thresholds that double: up to 5 gives 1 and up to 10 gives
		// 2, continuing to 160 for 6, and anything longer gives 7. For example, 30 words give 4,
		// and zero or a negative count gives 1.
		analytics.put(DBO, "" + (wordNum <= 5 ? 1 : wordNum <= 10 ? 2 : wordNum <= 20 ? 3 : wordNum <= 40 ? 4 : wordNum <= 80 ? 5 : wordNum <= 160 ? 6 : 7));

		// Shifts the zero-based picture index to one-based, so index 0 is sent as "1".
		analytics.put(DBP, "" + (picNum + 1));

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_NEW_COMMENT, analytics);
	}

	/**
	 * 妈妈说分类点击汇总
	 * 
	 * @param context
	 * @param witch
	 */
	public static void mallCategoryTopFilter(Context context, int witch) {
		// This wrapper and the one below build identical payloads through mallTopFilter. They
		// differ only in the label string they pass.
		mallTopFilter(context, witch, "category");
	}

	/**
	 * 妈妈说分类点击汇总
	 * 
	 * @param context
	 * @param witch
	 */
	public static void mallSpecialSellingTopFilter(Context context, int witch) {
		mallTopFilter(context, witch, "specialSelling");
	}

	/**
	 * 妈妈说顶部筛选点击汇总
	 * @param context
	 * @param witch 1：众测 2：商品描述 3：物流速度 4：服务态度
	 * @param label
	 */
	public static void mallTopFilter(Context context, int witch, String label) {
		// Index 52 is DBS, the filter choice added below.
		int[] event = { 1, 3, 4, 5, 6, 7, 9, 19, 52 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		analytics.put(DBS, witch + "");

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, label, analytics);
	}

	/**
	 * 注册入口时间汇总
	 * @param context
	 * @param witch 1登陆页面2发现 3 更新昵称 4分类 5活动详情 6更多 7购物车 8个人中心
	 */
	public static void loginRegister(Context context, int witch) {
		// The whitelist holds only index 55, so every user-info field is dropped. The sent map
		// contains just AAS with the entry-point code.
		int[] event = { 55 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		analytics.put(AAS, witch + "");

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_LOGIN_REGISTER, analytics);
	}

	/**
	 * 更多-达人推荐点击汇总
	 * @param context
	 * @param witch 1：游戏达人2：美食达人3：运动达人4：摄影达人5：美妆达人6：美容达人7：咖啡达人8：达人推荐
	 */
	public static void talentPage(Context context, int witch) {
		// Unlike the mall methods, this keeps the full user block at indices 1–9, including 2 and
		// 8, plus AAR at 56 for the talent category.
		int[] event = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 56 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		analytics.put(AAR, witch + "");

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_RECOMMEND_DOYEN, analytics);
	}
	
	/**
	 * 妈妈说 注册后的用户状态调查
	 * @param context
	 */
	public static void userStateAfterRegister(Context context) {
		// No event-specific value is added, so only the user-info fields at indices 1–9 present in
		// the map are sent. If none of them is present, an empty map is still reported.
		int[] event = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		HashMap<String, String> analytics = Login.getUserInfoForUM(context);

		ArrayList<String> delKeys = new ArrayList<String>();
		for (String key : analytics.keySet()) {
			boolean need = false;
			for (int e : event) {
				if (key.equals(MAP.get(e))) {
					need = true;
					break;
				}
			}
			if (!need) {
				delKeys.add(key);
			} else {
				for (int i = 0, length = MAP.size(); i < length; i++) {
					int k = MAP.keyAt(i);
					if (MAP.get(k).equals(key)) {
						if (LOG_ON)
							Log.e(LOG_TAG, k + ":" + key + "=" + analytics.get(key));
					}
				}
			}
		}
		for (String key : delKeys) {
			analytics.remove(key);
		}
		onEvent(context, EVENT_ID_USER_COMMIT_STATUS, analytics);
	}
}
