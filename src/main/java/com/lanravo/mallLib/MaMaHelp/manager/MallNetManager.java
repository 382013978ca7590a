/*
 * Wraps the mall server's HTTP API as static, blocking calls. Each public method sends its request
 * through call, which turns key, value pairs into parameters and posts or gets them through
 * HttpRequest's ...WithMd5 senders. The reply body then goes to one helper: data, must, list,
 * whole, result, fields, str, count or operate. Most replies are JSON with ret ("0" on success),
 * msg and data. The helpers differ in what a failure becomes: null, an exception, or a code handed
 * back to the caller. One shared Gson instance parses the typed payloads.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.garvotec.bean.CarGoodsList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.domain.*;
import com.lanravo.mallLib.MaMaHelp.manager.entity.UpgradeInfo;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaMall.Seckill.SeckillProductObj;
import com.lanravo.mallLib.MaMaMall.Seckill.SeckillScreenings;
import com.lanravo.mallLib.utils.PassWordDealWith;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The mall API calls. They block, so callers run them off the main thread.
 */
public class MallNetManager {

	/**
	 * A Gson instance is thread-safe, so this single static one can serve calls running at the
	 * same time on different background threads.
	 */
	private static final Gson gson = new Gson();

	/** True when a user is logged in. */
	public static boolean isLogin(Context context) {
		// TextUtils.isEmpty treats null as empty, so a missing uid counts as not logged in.
		return !TextUtils.isEmpty(Login.getUid(context));
	}

	/** The region tree (JSON text of data), or "" when the server says no. */
	public static String getRegion(Context context) throws Exception {
		// Unlike the other methods, this sends null params straight to HttpRequest rather than
		// going through call. A body that is not JSON throws out of the JSONObject constructor.
		JSONObject json = new JSONObject(HttpRequest.sendGetRequestWithMd5(context, Define.mall_host + "/main/region", null));
		// optString turns a numeric 0 into "0", so ret matches whether the server sends it as a
		// number or as a string.
		return "0".equals(json.optString("ret")) ? json.optString("data") : "";
	}

	// ---- unread counts, client ----

	public static int getUnreadNotice(Context context) {
		// count returns 0 for each failure here: no reply, ret other than "0", a missing num, or a
		// num that is not an integer.
		return count(call(context, false, "/api-user-notify/unread"), "num");
	}

	public static int getUnreadMessage(Context context) {
		return count(call(context, false, "/api-user-message/unread"), "num");
	}

	public static int getOrderNotPayNum(Context context) {
		return count(call(context, false, "/api-user-order/notpay"), "notpay_num");
	}

	/** 1 when the discover list has comments the user has not seen yet. */
	public static int getFoundUnreadCount(Context context) {
		return count(call(context, false, "/api-found/unread"), "num");
	}

	public static UpgradeInfo getLastClientInfo(Context context) throws Exception {
		// need turns a missing reply into an IOException. A reply whose ret is not "0" still comes
		// back as null from data, not as an error.
		return data(need(call(context, false, "/api-client/last")), UpgradeInfo.class);
	}

	/** {ret, old level, new level}. */
	public static String[] getUserLevel(Context context) {
		// fields reads ret from the top level, and old_lv and new_lv from data when they are
		// absent at the top. For example, {"ret":0,"data":{"old_lv":2,"new_lv":3}} gives
		// {"0","2","3"}.
		return fields(call(context, false, "/api-user/level"), "ret", "old_lv", "new_lv");
	}

	/** Sends the view times collected for goods comments (a JSON list). */
	public static void uploadGoodsCommentStatistic(Context context, String json) {
		// The reply is not read, so a failed upload goes unnoticed.
		call(context, true, "/api-goods-comment/statistic", "data", json);
	}

	public static MallConfig loadConfig(Context context, String lastModify) {
		// A null lastModify drops that parameter, because call skips pairs whose value is null.
		return data(call(context, false, "/api-client/config", "last_modify", lastModify), MallConfig.class);
	}

	/** {code, msg}; "200" = received. */
	public static String[] loadFeedBack(Context context, String content) throws Exception {
		// Here the result is read from code, not ret. For example, {"code":200,"msg":"ok"} gives
		// {"200","ok"}.
		return fields(need(call(context, true, "/api-user/feedback", "content", content)), "code", "msg");
	}

	public static BaseResult shareWebSucces(Context context, String id) {
		// whole parses the entire reply into BaseResult, not only its data.
		return whole(call(context, true, "/api-share/web", "id", id), BaseResult.class);
	}

	public static void shareGoodsSucces(Context context, String goodsId, String platform) {
		// The reply is not read; the call only reports the share.
		call(context, true, "/api-share/goods", "goods_id", goodsId, "platform", platform);
	}

	// ---- account ----

	public static GeneralResult<MessageInfo> geVerCode(Context context, String mobile, String type) {
		// result keeps ret and msg even when ret is not "0", so the caller decides whether the
		// code was sent.
		return result(call(context, true, "/user-member/sendcode", "mobile", mobile, "type", type), MessageInfo.class);
	}

	/** {ret, msg}. */
	public static String[] registerMobile(Context context, String mobile, String password, String code) {
		// The password is sent only after PassWordDealWith.dealwithString has processed it. The
		// same holds in the two reset calls below.
		return fields(call(context, true, "/user-member/register", "mobile", mobile, "password",
				PassWordDealWith.dealwithString(password), "code", code), "ret", "msg");
	}

	/** Asks for a mail that confirms the new password. */
	public static GeneralResult<String> emailGetPassword(Context context, String email, String password) {
		return result(call(context, true, "/user-member/emailpwd", "email", email, "password",
				PassWordDealWith.dealwithString(password)), String.class);
	}

	public static GeneralResult<String> phoneGetPassword(Context context, String mobile, String code, String password) {
		return result(call(context, true, "/user-member/resetpwd", "mobile", mobile, "code", code, "password",
				PassWordDealWith.dealwithString(password)), String.class);
	}

	public static ArrayList<SpicyBeansDetail> loadSpicyBeansDetail(Context context, String page) throws Exception {
		// list throws with the server's msg on failure, and returns null for an empty page.
		return list(call(context, false, "/api-user/scorelog", "p", page), new TypeToken<ArrayList<SpicyBeansDetail>>() {}.getType());
	}

	// ---- mall home, goods ----

	public static GeneralResult<List<MallTopCategory>> LoadLaMallTopData(Context context) {
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds MallTopCategory objects rather than maps.
		return result(call(context, false, "/api-mall/top"), new TypeToken<List<MallTopCategory>>() {}.getType());
	}

	public static GeneralResult<MallBottomCategory> LoadLaMallBottomData(Context context) {
		return result(call(context, false, "/api-mall/bottom"), MallBottomCategory.class);
	}

	/** mType: "1" latest, "2" ending soon, "3" coming soon. */
	public static SpecialSelling loadSpecialSellingList(Context context, String page, String refer, int type, String mType)
			throws Exception {
		// must throws with the server's msg when ret is not "0". Only the page and mType are sent.
		return must(call(context, false, "/api-special/list", "p", page, "type", mType), SpecialSelling.class);
	}

	public static ArrayList<SpecialSelling.TodayHotGoods> loadTodayHottestGoodses(Context context, String page) throws Exception {
		return list(call(context, false, "/api-goods/hot", "p", page),
				new TypeToken<ArrayList<SpecialSelling.TodayHotGoods>>() {}.getType());
	}

	/** Each attribute choice goes as key=childId. */
	public static ArrayList<GoodsListInfo> loadGoodsList(Context context, String cid, String page, String order, String orderby,
			String onlyGoods, ArrayList<GoodsListAttrChoice> attrs, String keyword, boolean isVirtualGoods, String from,
			String brandId) throws Exception {
		// The fixed pairs go first, so each one keeps its place. A null value drops its pair later
		// in call; for example, a null keyword sends no keyword parameter at all.
		ArrayList<String> kv = new ArrayList<String>(Arrays.asList("cid", cid, "p", page, "order", order, "orderby", orderby,
				"keyword", keyword, "brand_id", brandId));
		// Two choices with the same key both go into kv, but call's LinkedHashMap keeps only the
		// later value, at the first one's position. For example, color=1 then color=2 sends
		// color=2.
		if (attrs != null) for (GoodsListAttrChoice a : attrs) kv.addAll(Arrays.asList(a.key, a.childId));
		return list(call(context, false, "/api-goods/list", kv.toArray(new String[0])),
				new TypeToken<ArrayList<GoodsListInfo>>() {}.getType());
	}

	public static GoodsListCondition loadGoodsListCondition(Context context, String cid, String keyword, boolean isVirtualGoods) {
		// data returns null both on failure and when the reply cannot be parsed.
		return data(call(context, false, "/api-goods/condition", "cid", cid, "keyword", keyword), GoodsListCondition.class);
	}

	public static ArrayList<GoodsCategory> loadMallCategoty(Context context, String uid) throws Exception {
		return list(call(context, false, "/api-category/list"), new TypeToken<ArrayList<GoodsCategory>>() {}.getType());
	}

	public static GeneralResult<KeywordSearch> searchKeyWord(Context context) {
		return result(call(context, false, "/api-goods/keyword"), KeywordSearch.class);
	}

	public static List<SeckillScreenings> getSeckillScreeningEvent(Context context) {
		// data parses the list through a TypeToken, so each element becomes a SeckillScreenings.
		return data(call(context, false, "/api-seckill/event"), new TypeToken<List<SeckillScreenings>>() {}.getType());
	}

	public static SeckillProductObj getSeckillScreeningList(Context context, String page, String seckillId) {
		return data(call(context, false, "/api-seckill/goods", "p", page, "seckill_id", seckillId), SeckillProductObj.class);
	}

	/** state "1" cancels the reminder, else sets it; {ret, msg, is_remind}. */
	public static String[] goodsRemind(Context context, String goodsId, String seckillId, String state) {
		// The three values come from fields. For example,
		// {"ret":0,"msg":"ok","data":{"is_remind":1}} gives {"0","ok","1"}.
		return fields(call(context, true, "/api-seckill/remind", "goods_id", goodsId, "seckill_id", seckillId, "state", state),
				"ret", "msg", "is_remind");
	}

	public static GeneralResult<List<GoodsDetailsBuyList>> goodsBuyList(Context context, String goodsId) {
		return result(call(context, false, "/api-goods/buylist", "goods_id", goodsId),
				new TypeToken<List<GoodsDetailsBuyList>>() {}.getType());
	}

	public static ArrayList<GoodsDetailTopic> loadGoodsDetailTopic(Context context, String goodsId, String page) throws Exception {
		return list(call(context, false, "/api-goods/topic", "goods_id", goodsId, "p", page),
				new TypeToken<ArrayList<GoodsDetailTopic>>() {}.getType());
	}

	public static GoodsDetailCommentsInfo loadMoreComments(Context context, String url, String goodsId, String page) {
		// url may be a mall path or a full http address, since call takes either. The page size is
		// fixed at 10.
		return data(call(context, false, url, "goods_id", goodsId, "p", page, "ps", "10"), GoodsDetailCommentsInfo.class);
	}

	/** The reply's ret (url = add or del of goods favourites). */
	public static String loadGoodsFavorite(Context context, String url, String goodsId) {
		// json gives null for a missing or non-JSON body, so null is returned then. Otherwise the
		// result is ret as text.
		JSONObject o = json(call(context, true, url, "goods_id", goodsId));
		return o == null ? null : o.optString("ret");
	}

	// ---- discover, notices, favourites ----

	public static ArrayList<MallHomePageFind> loadFind(Context context, String page, String pageSize) throws Exception {
		return list(call(context, false, "/api-found/comment", "p", page, "ps", pageSize),
				new TypeToken<ArrayList<MallHomePageFind>>() {}.getType());
	}

	/** Likes a discover comment, or takes the like back when it was liked. */
	public static boolean doMall_like(Context context, String commentId, boolean wasLiked) {
		// The sent status is the opposite of the current state: wasLiked true sends "0", and false
		// sends "1". ok yields false on no reply as well as on a refused one.
		return ok(json(call(context, true, "/api-found/like", "comment_id", commentId, "status", wasLiked ? "0" : "1")));
	}

	/** A page of notices, or null when there are none (the fragment then shows its empty page). */
	public static DynamicNoticeData loadDynamicNotice(int page, Context context) throws Exception {
		// The page number goes as text, with a fixed page size of 25.
		DynamicNoticeData d = must(call(context, false, "/api-user-notify/list", "p", String.valueOf(page), "ps", "25"), DynamicNoticeData.class);
		return d == null || d.list == null || d.list.isEmpty() ? null : d;
	}

	/** {ret, msg}. */
	public static String[] deleteDynamicNotice(Context context, String url, String notifyId) throws Exception {
		// url is chosen by the caller, so one method serves more than one notice endpoint.
		return fields(need(call(context, true, url, "notify_id", notifyId)), "ret", "msg");
	}

	public static ArrayList<MallProductFavorite> loadFavorites(Context context, String uid, String page) throws Exception {
		// Favourites come 20 per page; list throws on failure and returns null for an empty page.
		return list(call(context, false, "/goods-favorite/list", "p", page, "ps", "20"),
				new TypeToken<ArrayList<MallProductFavorite>>() {}.getType());
	}

	/** {ret, msg}. */
	public static String[] cancelFavorite(Context context, String goodsId) throws Exception {
		return fields(need(call(context, true, "/goods-favorite/del", "goods_id", goodsId)), "ret", "msg");
	}

	// ---- cart ----

	/** The cart as rows: each group, then each of its shops followed by the shop's items. */
	public static Serializable getShoppingCar(Context context) throws Exception {
		// must throws with the server's msg on failure. A reply whose data is empty or null yields
		// an empty row list, not null.
		ArrayList<ShoppingGroup> groups = must(call(context, false, "/api-user-cart/list"),
				new TypeToken<ArrayList<ShoppingGroup>>() {}.getType());
		ArrayList<Object> rows = new ArrayList<Object>();
		// Flattens the nested cart into one list in display order. For example, one group with one
		// shop of two items gives [group, shop, item, item]. Each group also points at the whole
		// group list, each shop at its group, and each item at its group and shop, so code holding
		// one row can reach its parents.
		if (groups != null) for (ShoppingGroup g : groups) {
			rows.add(g);
			g.groups = groups;
			if (g.list != null) for (ShoppingBusiness b : g.list) {
				b.shoppingGroup = g;
				rows.add(b);
				if (b.list != null) for (ShoppingCarList item : b.list) {
					item.group = g;
					item.shoppingBusiness = b;
					rows.add(item);
				}
			}
		}
		return rows;
	}

	/** The number of goods in the cart, or null. */
	public static String getCarNum(Context context) {
		// str returns null on failure, and "" when data has no num.
		return str(call(context, false, "/api-user-cart/num"), "num");
	}

	public static Boolean delGoods(Context context, String cartIds) {
		// ok returns a primitive that is boxed here, so the result is never null; it is false on
		// no reply.
		return ok(json(call(context, true, "/api-user-cart/del", "cart_id", cartIds)));
	}

	public static Compose composeSubmit(Context context, String cartIds) {
		// The whole reply, including ret and msg, becomes the Compose object.
		return whole(call(context, true, "/api-user-cart/compose", "cart_id", cartIds), Compose.class);
	}

	/** goods = "p_id:number,..."; data = the order JSON for the confirm page. */
	public static GeneralResult<String> checkBuy(Context context, String goods, String cartIds) {
		// With String.class, result keeps data as raw text, so an object in data comes back as its
		// JSON string.
		return result(call(context, true, "/api-user-cart/checkbuy", "goods", goods, "cart_id", cartIds), String.class);
	}

	// ---- orders, payment ----

	public static GeneralResult<OrderConfirmInfo> getOrderConfirm(Context context, String data, String refer, String refid,
			String bfrom, String discount) {
		String body = call(context, true, "/api-user-order/confirm", "data", data, "refer", refer, "refid", refid,
				"bfrom", bfrom, "discount", discount);
		// r is non-null only when body parsed as JSON, so the json(body) on the next line cannot
		// be null. A reply with no code sets ret to "".
		GeneralResult<OrderConfirmInfo> r = result(body, OrderConfirmInfo.class);
		// the confirm screen takes "200" for success here: the reply's code (failures carry their number there too)
		if (r != null) r.ret = json(body).optString("code");
		return r;
	}

	/** data = the new order's order_sn. */
	public static GeneralResult<String> createOrder(Context context, ArrayList<CarGoodsList.CarGoods> goods, String addressId,
			int type) {
		// Builds goods as "sku:count" pairs joined by commas, and the cart ids as a comma list.
		// For example, sku 11 ×2 with cart id "7" and sku 12 ×1 with no cart id give goods
		// "11:2,12:1" and cart_id "7".
		StringBuilder g = new StringBuilder(), cart = new StringBuilder();
		for (CarGoodsList.CarGoods x : goods) {
			g.append(g.length() > 0 ? "," : "").append(x.sku_id).append(':').append(x.goods_number);
			// Goods with an empty cart_id add nothing to cart. An empty cart string is still sent,
			// because call drops only null values.
			if (!TextUtils.isEmpty(x.cart_id)) cart.append(cart.length() > 0 ? "," : "").append(x.cart_id);
		}
		return result(call(context, true, "/api-user-order/create", "goods", g.toString(), "cart_id", cart.toString(),
				"address_id", addressId, "type", String.valueOf(type)), String.class);
	}

	/** paymentType: "1" Alipay, "5" WeChat, "6" UnionPay. */
	public static MallPaymentPay loadPayInfo(Context context, String paymentType, String orderSn) throws Exception {
		return must(call(context, true, "/payment-pay/paySubmit", "pay_id", paymentType, "order_sn", orderSn), MallPaymentPay.class);
	}

	/** True when the user has no paid order yet. */
	public static boolean loadNewBuyer(Context context) {
		// A failed call gives false as well, the same as a user who has bought before.
		return "1".equals(str(call(context, false, "/api-user-order/newbuyer"), "is_new"));
	}

	/** The page of orders, or the ret code when the server says no. */
	public static Object loadOrderList(Context context, String page, String status, boolean onlyThisMall) throws Exception {
		// The result's type depends on the reply: an ArrayList of MallOrder when ret is "0", the
		// ret string otherwise, and null when there is no JSON. Callers must check which one they
		// got.
		String body = call(context, false, "/api-user-order/list", "status", status, "p", page, "ps", "20");
		JSONObject o = json(body);
		// must parses the body again. Unlike list, it can return an empty list here rather than
		// null.
		if (ok(o)) return must(body, new TypeToken<ArrayList<MallOrder>>() {}.getType());
		return o == null ? null : o.optString("ret");
	}

	public static OrderDetail loadOrderDetail(Context context, String orderSn) {
		JSONObject o = json(call(context, false, "/api-user-order/detail", "order_sn", orderSn));
		// A missing, non-JSON or refused reply gives null.
		if (!ok(o)) return null;
		try {
			// getJSONObject throws when data is missing or is not an object; the catch below turns
			// that into null.
			JSONObject d = o.getJSONObject("data");
			OrderDetail detail = gson.fromJson(d.toString(), OrderDetail.class);
			// These three nested parts are parsed again on their own. A missing key gives opt
			// null, which String.valueOf turns into "null", and Gson turns that into a null field
			// rather than an error.
			detail.pay_Info = gson.fromJson(String.valueOf(d.opt("pay_info")), OrderDetail.Pay_Info.class);
			detail.shippingWay = gson.fromJson(String.valueOf(d.opt("shipping_way")), OrderDetail.ShippingWay.class);
			detail.mallOrderExpresss = gson.fromJson(String.valueOf(d.opt("express")), new TypeToken<List<MallOrderExpress>>() {}.getType());
			return detail;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** {code, msg}; "200" = cancelled. */
	public static String[] cancelOrder(Context context, String orderSn) throws Exception {
		// The result is read from code, with "200" meaning success, not from ret.
		return fields(need(call(context, true, "/api-user-order/cancel", "order_sn", orderSn)), "code", "msg");
	}

	/** {ret, msg}. */
	public static String[] deleteOrder(Context context, String orderSn) throws Exception {
		return fields(need(call(context, true, "/api-user-order/del", "order_sn", orderSn)), "ret", "msg");
	}

	/** Puts the order's goods back in the cart; {ret, msg}. */
	public static String[] loadBuyAgain(Context context, String orderSn) throws Exception {
		return fields(need(call(context, true, "/api-user-order/buyagain", "order_sn", orderSn)), "ret", "msg");
	}

	public static LogisticsInfo loadCheckLogistics(Context context, String invoiceNo) throws Exception {
		// must throws with the server's msg when the tracking lookup is refused.
		return must(call(context, false, "/api-user-order/express", "invoice_no", invoiceNo), LogisticsInfo.class);
	}

	// ---- refunds and returns ----

	/** type "0" refunds, "1" returns. */
	public static ArrayList<CustomerServiceRefund> loadCustomerService(Context context, String type, String page, String orderSn,
			String returnSn, String productSn) throws Exception {
		// Null arguments are left out of the request. For example, a null returnSn sends no
		// return_sn parameter at all.
		return list(call(context, false, "/api-user-return/list", "type", type, "p", page, "order_sn", orderSn, "return_sn", returnSn,
				"product_sn", productSn), new TypeToken<ArrayList<CustomerServiceRefund>>() {}.getType());
	}

	public static ApplyRefund loadApplyRefund(Context context, String applyType, String orderSn, String productSn) throws Exception {
		return must(call(context, false, "/api-user-return/apply", "apply_type", applyType, "order_sn", orderSn,
				"product_sn", productSn), ApplyRefund.class);
	}

	/** goods = "product_sn,number" pairs, pictures = "url," list. */
	public static OperateRefundReturnResult submitApplyRefund(Context context, String type, String orderSn, String goods,
			String reasonId, String explain, String pictures) throws Exception {
		// operate returns the parsed data with the top-level ret and msg. It throws only when
		// there is no reply or the body is not JSON.
		return operate(call(context, true, "/api-user-return/submit", "type", type, "order_sn", orderSn, "goods", goods,
				"reason_id", reasonId, "explain", explain, "pictures", pictures));
	}

	/** type "1" refund, "2" return. */
	public static OperateRefundReturnResult cancelRefundReturn(Context context, String type, String returnSn) throws Exception {
		return operate(call(context, true, "/api-user-return/cancel", "type", type, "return_sn", returnSn));
	}

	public static OperateRefundReturnResult submitRefundExpress(Context context, String returnSn, String expressName,
			String expressNo) throws Exception {
		return operate(call(context, true, "/api-user-return/express", "return_sn", returnSn, "express_name", expressName,
				"express_no", expressNo));
	}

	public static RefundReturnDetail loadRefundReturnDetail(Context context, String applyType, String orderSn, String returnSn,
			String productSn) throws Exception {
		return must(call(context, false, "/api-user-return/detail", "apply_type", applyType, "order_sn", orderSn,
				"return_sn", returnSn, "product_sn", productSn), RefundReturnDetail.class);
	}

	/** Uploads the picture file (with the stored session) and returns its url. */
	public static String uploadPicture(String path) throws Exception {
		// Uses the shared client and the host from Define.host rather than the mall host. The
		// request goes out as plain multipart, not through HttpRequest.
		DefaultHttpClient client = CustomerHttpClient.getHttpClient();
		HttpPost post = new HttpPost(Define.host + "/upload/file");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("file", new FileBody(new File(path)));
		post.setEntity(entity);
		// The stored login cookies go on the shared client, so the upload runs in the user's
		// session. When none are stored, the client keeps the cookies it already has.
		if (Login.cookiestore != null) client.setCookieStore(Login.cookiestore);
		JSONObject o = new JSONObject(EntityUtils.toString(client.execute(post).getEntity(), "UTF-8"));
		// A refused upload throws with the server's msg. A missing data or file_url throws a
		// JSONException from the line below.
		if (!ok(o)) throw new Exception(o.optString("msg"));
		return o.getJSONObject("data").getString("file_url");
	}

	// ---- coupons ----

	public static GeneralResult<List<OrderCouponList>> activationCoupn(Context context, String codeSn) {
		// result keeps ret and msg even when ret is not "0"; data is parsed as a list of coupons.
		return result(call(context, true, "/api-user-order/activecoupon", "code_sn", codeSn),
				new TypeToken<List<OrderCouponList>>() {}.getType());
	}

	public static GeneralResult<String> specialDoGetCoupon(Context context, String code) {
		return result(call(context, true, "/api-special/getcoupon", "code", code), String.class);
	}

	public static ArrayList<GoodsDetailCoupon> loadGoodsDetailCoupon(Context context, String goodsId) throws Exception {
		// list returns null when the goods has no coupons.
		return list(call(context, false, "/api-goods/coupon", "goods_id", goodsId),
				new TypeToken<ArrayList<GoodsDetailCoupon>>() {}.getType());
	}

	/** {ret, msg}. */
	public static String[] loadGetGoodsDetailCoupon(Context context, String couponId) throws Exception {
		// need throws on no reply. Otherwise the top-level ret and msg are read, or taken from
		// data when they are absent at the top.
		return fields(need(call(context, true, "/api-goods/getcoupon", "coupon_id", couponId)), "ret", "msg");
	}

	// ---- request and reply ----

	/** GET or POST of a mall path (or a full url) with key, value pairs, null values left out; the body, or null. */
	private static String call(Context context, boolean post, String path, String... kv) {
		// A LinkedHashMap keeps the parameters in the order given, and a repeated key keeps only
		// its last value.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Reads kv two at a time. A trailing key with no value is ignored, and a null value drops
		// its pair. For example, {"p","2","keyword",null} sends only p=2.
		for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) params.put(kv[i], kv[i + 1]);
		// Any path starting with "http", including https, is used as given; otherwise it is joined
		// to the mall host.
		String url = path.startsWith("http") ? path : Define.mall_host + path;
		return post ? HttpRequest.sendPostRequestWithMd5(context, url, params) : HttpRequest.sendGetRequestWithMd5(context, url, params);
	}

	private static String need(String body) throws IOException {
		// Turns a missing body into an IOException, so callers that declare exceptions see the
		// failure here rather than a NullPointerException later.
		if (body == null) throw new IOException("no reply");
		return body;
	}

	private static JSONObject json(String body) {
		// Catching Exception covers both a null body and malformed text, so json never throws.
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean ok(JSONObject o) {
		// A missing ret becomes "" and fails. A numeric 0 becomes "0" and passes.
		return o != null && "0".equals(o.optString("ret"));
	}

	/** data of an ok reply as type t, else null. */
	private static <T> T data(String body, Type t) {
		JSONObject o = json(body);
		try {
			// Returns null on no reply, on a ret other than "0", or on a Gson error, and never
			// throws. Missing data becomes the text "null", which Gson parses to null.
			return ok(o) ? gson.<T>fromJson(String.valueOf(o.opt("data")), t) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** data as type t; the server's msg as an exception when the reply is not ok. */
	private static <T> T must(String body, Type t) throws Exception {
		// A non-JSON body throws a JSONException, no reply throws an IOException, and a refused
		// reply throws with its msg.
		JSONObject o = new JSONObject(need(body));
		if (!ok(o)) throw new Exception(o.optString("msg"));
		// A missing data gives opt null. String.valueOf turns that into "null", which Gson parses
		// to null instead of failing.
		return gson.fromJson(String.valueOf(o.opt("data")), t);
	}

	/** A list from must, or null when it is empty. */
	private static <T extends List<?>> T list(String body, Type t) throws Exception {
		T l = must(body, t);
		// Both an empty and a missing list come back as null, so callers cannot tell them apart.
		return l == null || l.isEmpty() ? null : l;
	}

	/** The whole reply as type t, or null. */
	private static <T> T whole(String body, Class<T> t) {
		try {
			// Gson leaves out keys with no matching field. Any parse error is printed and turned
			// into null.
			return gson.fromJson(body, t);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** ret, msg and data (as type t; String data as text), or null when there is no reply. */
	@SuppressWarnings("unchecked")
	private static <T> GeneralResult<T> result(String body, Type t) {
		JSONObject o = json(body);
		// Only a missing or non-JSON body gives null. A refused reply still returns an object
		// carrying its ret and msg.
		if (o == null) return null;
		GeneralResult<T> r = new GeneralResult<T>();
		r.ret = o.optString("ret");
		r.msg = o.optString("msg");
		try {
			// For String, optString returns data as text, so an object in data comes back as its
			// JSON string instead of making Gson fail. A data parse error leaves data null but
			// keeps ret and msg.
			if (o.has("data")) r.data = t == String.class ? (T) o.optString("data") : gson.<T>fromJson(o.get("data").toString(), t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/** The given keys, each from the top level or else from data; null when there is no reply. */
	private static String[] fields(String body, String... keys) {
		JSONObject o = json(body);
		if (o == null) return null;
		// optJSONObject gives null when data is missing or is not an object; then each key is read
		// from the top level only.
		JSONObject d = o.optJSONObject("data");
		String[] r = new String[keys.length];
		// The top level wins when a key is in both places. A key found in neither gives "".
		for (int i = 0; i < keys.length; i++) r[i] = o.has(keys[i]) || d == null ? o.optString(keys[i]) : d.optString(keys[i]);
		return r;
	}

	/** data.key of an ok reply, or null. */
	private static String str(String body, String key) {
		JSONObject o = json(body);
		// A refused reply, or data that is not an object, gives null; a missing key gives "".
		JSONObject d = ok(o) ? o.optJSONObject("data") : null;
		return d == null ? null : d.optString(key);
	}

	private static int count(String body, String key) {
		try {
			// Integer.parseInt throws on null or "", and the catch turns every such case into 0.
			return Integer.parseInt(str(body, key));
		} catch (Exception e) {
			return 0;
		}
	}

	/** data's fields with ret and msg. */
	private static OperateRefundReturnResult operate(String body) throws Exception {
		JSONObject o = new JSONObject(need(body));
		JSONObject d = o.optJSONObject("data");
		// With no data object, the result starts empty. Otherwise Gson fills it from data first.
		OperateRefundReturnResult r = d == null ? new OperateRefundReturnResult() : gson.fromJson(d.toString(), OperateRefundReturnResult.class);
		// ret and msg always come from the top level, and they replace any same-named values Gson
		// took from data.
		r.ret = o.optString("ret");
		r.msg = o.optString("msg");
		return r;
	}
}
