/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): addresses, cart, orders
 * and payment (balance and cash card; outside pay SDKs stay unpaid), coupons, goods favourites and
 * comments, mall goods lists and categories, pay methods and small client calls.
 */
package fakeserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

import static fakeserver.FakeServer.*;

class Mall {

    // ---- regions and addresses ----

    /** Name of a region code, searched through the province / city / district tree. */
    static JsonObject region(FakeServer s, String codeOrName) {
        Deque<JsonObject> q = new ArrayDeque<>(s.all("regions"));
        while (!q.isEmpty()) {
            JsonObject x = q.poll();
            if (s(x, "id").equals(codeOrName) || s(x, "name").equals(codeOrName)) return x;
            if (x.has("list")) for (JsonElement e : x.getAsJsonArray("list")) q.add(e.getAsJsonObject());
        }
        return null;
    }

    /** Codes of a province, city and district given as codes or names, each looked up under the one before. */
    static String[] codes(FakeServer s, String... v) {
        String[] out = new String[3];
        JsonArray level = s.table("regions");
        for (int i = 0; i < 3; i++) {
            JsonObject hit = null;
            if (level != null) for (JsonElement e : level) { JsonObject x = e.getAsJsonObject(); if (s(x, "id").equals(v[i]) || s(x, "name").equals(v[i])) hit = x; }
            out[i] = hit == null ? v[i] : s(hit, "id");
            level = hit == null ? null : hit.getAsJsonArray("list");
        }
        return out;
    }

    static JsonObject addressItem(FakeServer s, JsonObject a) {
        JsonObject x = pick(a, "address_id", "consignee", "province", "city", "district", "address", "mobile", "state", "user_id",
                "email", "id_card", "id_name", "id_photo", "is_photo_contrary", "updated");
        x.addProperty("province_code", s(a, "province"));
        x.addProperty("city_code", s(a, "city"));
        x.addProperty("district_code", s(a, "district"));
        x.addProperty("zipcode", s(a, "city"));
        x.addProperty("is_idcard", s(a, "id_card").isEmpty() ? "0" : "1");
        x.addProperty("region", regionText(s, a, " "));
        return x;
    }

    static String regionText(FakeServer s, JsonObject a, String sep) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"province", "city", "district"}) {
            JsonObject x = region(s, s(a, k));
            if (x != null) b.append(b.length() > 0 ? sep : "").append(s(x, "name"));
        }
        return b.toString();
    }

    /** An address with region names instead of codes. */
    static JsonObject names(FakeServer s, JsonObject a) {
        return o("consignee", s(a, "consignee"), "province", s(region(s, s(a, "province")), "name"), "city", s(region(s, s(a, "city")), "name"),
                "district", s(region(s, s(a, "district")), "name"), "details", s(a, "address"), "mobile", s(a, "mobile"));
    }

    static JsonObject myAddress(FakeServer s, String uid, String aid) throws Err {
        JsonObject a = s.find("addresses", "address_id", aid);
        if (a == null || !s(a, "user_id").equals(uid)) throw new Err(FAIL, "地址不存在");
        return a;
    }

    static void fillAddress(FakeServer s, Req r, JsonObject a) throws Err {
        if (r.need("consignee").length() > 15) throw new Err(FAIL, "收货人姓名过长");
        if (!r.need("mobile").matches("1\\d{10}")) throw new Err(FAIL, "手机号码格式不正确");
        a.addProperty("consignee", r.p("consignee"));
        a.addProperty("mobile", r.p("mobile"));
        a.addProperty("address", r.need("address"));
        String[] c = codes(s, r.p("province"), r.p("city"), r.p("district"));
        a.addProperty("province", c[0]);
        a.addProperty("city", c[1]);
        a.addProperty("district", c[2]);
        a.addProperty("updated", String.valueOf(now()));
        if (r.p("state").equals("1")) for (JsonObject o : s.where("addresses", "user_id", s(a, "user_id"))) o.addProperty("state", "0");
        a.addProperty("state", r.p("state").equals("1") || s.where("addresses", "user_id", s(a, "user_id")).stream().allMatch(x -> x == a) ? "1" : "0");
    }

    static JsonObject defaultAddress(FakeServer s, String uid) {
        List<JsonObject> l = s.where("addresses", "user_id", uid);
        for (JsonObject a : l) if (s(a, "state").equals("1")) return a;
        return l.isEmpty() ? null : l.get(0);
    }

    /** Express fee for a ticket order: within the show city's province or not, free above a total. */
    static double fee(FakeServer s, JsonObject addr, String cityId, double amount) {
        JsonObject f = s.seed.getAsJsonObject("express_fee"), c = s.find("cities", "id", cityId);
        if (amount >= d(f, "free_over")) return 0;
        return d(f, addr != null && s(addr, "province").equals(s(c, "province")) ? "same" : "other");
    }

    // ---- goods, cart ----

    static boolean inCat(FakeServer s, String cat, String want) {
        for (String c = cat; !c.isEmpty() && !c.equals("0"); c = s(s.find("categories", "cat_id", c), "parent_id")) if (c.equals(want)) return true;
        return false;
    }

    static JsonObject cartItem(FakeServer s, JsonObject c) {
        JsonObject[] pk = Shows.sku(s, s(c, "p_id"));
        JsonObject p = pk == null ? new JsonObject() : pk[0], k = pk == null ? new JsonObject() : pk[1];
        boolean ok = pk != null && l(k, "stock") >= l(c, "goods_number") && s(p, "sale_status").equals("1");
        return o("cart_id", s(c, "cart_id"), "p_id", s(c, "p_id"), "goods_id", s(p, "product_id"), "goods_number", s(c, "goods_number"),
                "goods_name", s(p, "product_name"), "goods_thumb", s(p, "pic"), "shop_price", s(k, "price"), "market_price", s(p, "market_price"),
                "limit_number", s(k, "stock"), "country_img", "", "limitid", "", "is_on_sale", s(p, "sale_status"), "buy_status", ok ? "1" : "0",
                "buy_limit_num", s(k, "stock"), "product_attr", pk == null ? "" : Shows.skuName(p, k), "business_type", "1", "goods_select", "1",
                "mod_number", s(k, "stock"), "max_number", s(k, "stock"));
    }

    static List<JsonObject> cart(FakeServer s, String uid) { return s.where("cart", "uid", uid); }

    static int cartNum(FakeServer s, String uid) {
        int n = 0;
        for (JsonObject c : cart(s, uid)) n += l(c, "goods_number");
        return n;
    }

    static JsonObject myCart(FakeServer s, String uid, String id) throws Err {
        JsonObject c = s.find("cart", "cart_id", id);
        if (c == null || !s(c, "uid").equals(uid)) throw new Err(FAIL, "购物车商品不存在");
        return c;
    }

    static void setNumber(FakeServer s, JsonObject c, int n) throws Err {
        JsonObject[] pk = Shows.sku(s, s(c, "p_id"));
        if (n < 1) throw new Err(FAIL, "数量不能小于1");
        if (pk == null || l(pk[1], "stock") < n) throw new Err(FAIL, "库存不足");
        c.addProperty("goods_number", String.valueOf(n));
    }

    /** sku_id:number pairs of an order JSON ({"goods":[{sku_id,goods_number}]}) or of a "p_id:n,p_id:n" list. */
    static List<String[]> lines(String data, String goods) {
        List<String[]> l = new ArrayList<>();
        if (!data.isEmpty()) {
            try {
                for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("goods"))
                    l.add(new String[]{s(e.getAsJsonObject(), "sku_id"), s(e.getAsJsonObject(), "goods_number")});
            } catch (Exception ignored) { }
        }
        for (String x : goods.split(",")) if (x.contains(":")) l.add(x.split(":", 2));
        return l;
    }

    // ---- orders ----

    static JsonObject myOrder(FakeServer s, String uid, String sn) throws Err {
        JsonObject o = s.find("orders", "order_sn", sn);
        if (o == null || !s(o, "uid").equals(uid) || s(o, "deleted").equals("1")) throw new Err(FAIL, "订单不存在");
        return o;
    }

    /** A trace entry's time as the screens show it. */
    static String time(JsonObject x) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l(x, "dateline") * 1000));
    }

    static String status(JsonObject o) {
        return s(o, "order_status").equals("2") ? "已取消" : s(o, "pay_status").equals("2") ? (s(o, "shipping_status").equals("1") ? "已发货" : "已付款") : "待付款";
    }

    static JsonArray statusCodes(JsonObject o) {
        JsonArray a = new JsonArray();
        if (s(o, "order_status").equals("0")) { a.add(o("code", "200", "title", "取消订单", "btnClass", "0")); a.add(o("code", "100", "title", "去支付", "btnClass", "1")); }
        else if (s(o, "order_status").equals("2")) a.add(o("code", "300", "title", "删除订单", "btnClass", "0"));
        else {
            if (s(o, "shipping_status").equals("1")) a.add(o("code", "600", "title", "查看物流", "btnClass", "0"));
            if (s(o, "comment_status").equals("0") && !s(o, "product_id").isEmpty()) a.add(o("code", "400", "title", "评价", "btnClass", "0"));
        }
        if (s(o, "order_status").equals("0") || s(o, "sku_id").isEmpty() || a.size() > 1) return a;
        JsonArray b = arr(o("code", "700", "title", "再次购买", "btnClass", "1"));
        b.addAll(a);
        return b;
    }

    static JsonObject orderGoods(JsonObject o) {
        return o("goods_id", s(o, "goods_id"), "goods_number", s(o, "goods_number"), "goods_name", s(o, "goods_name"), "goods_thumb", s(o, "goods_thumb"),
                "goods_attr", s(o, "goods_attr"), "goods_price", s(o, "goods_price"), "order_sn", s(o, "order_sn"), "order_id", s(o, "order_id"),
                "product_sn", s(o, "order_sn") + "-1", "rec_id", s(o, "order_id"), "status", status(o), "status_code", new JsonArray(), "return_sn", "",
                "country_img", "", "curNum", s(o, "goods_number"));
    }

    static JsonObject orderItem(FakeServer s, JsonObject o) {
        JsonObject x = pick(o, "order_id", "order_sn", "goods_amount", "shipping_fee", "order_amount", "add_time", "shipping_name", "pay_id",
                "shipping_id", "shipping_status", "pay_status", "pay_time", "order_status", "comment_status", "invoice_no");
        // the app's order types: 1 show, 2-5 activity (its type + 1), 6 goods
        JsonObject act = s.find("activities", "star_activity_id", s(o, "activity_id"));
        x.addProperty("order_type", s(o, "product_type").equals("2") ? "1" : act != null ? String.valueOf(l(act, "type") + 1) : "6");
        x.addProperty("object_id", s(o, "goods_id"));
        x.addProperty("product_sn", s(o, "order_sn") + "-1");
        x.addProperty("confirm_time", s(o, "add_time"));
        x.addProperty("shop_name", s.seed.get("shop_name").getAsString());
        x.addProperty("status_style", s(o, "order_status"));
        x.addProperty("is_online_ticket", s(o, "shipping_id").equals("2") ? "1" : "0");
        x.add("status_code", statusCodes(o));
        x.add("nopayment_type", new JsonArray());
        x.add("goods_list", arr(orderGoods(o)));
        x.add("ordertickelist", arr(ticket(s, o)));
        x.addProperty("btn_title", statusCodes(o).size() > 0 ? s(statusCodes(o).get(0).getAsJsonObject(), "title") : "");
        x.addProperty("btn_action", statusCodes(o).size() > 0 ? s(statusCodes(o).get(0).getAsJsonObject(), "code") : "");
        return x;
    }

    static JsonObject ticket(FakeServer s, JsonObject o) {
        JsonObject sc = s.find("schedulars", "id", s(o, "schedular_id"));
        JsonObject it = sc == null ? new JsonObject() : Shows.showItem(s, null, sc);
        return o("product_type", "2", "city_name", s(it, "city_name"), "pic", s(o, "goods_thumb"), "ticket_name", ticketName(o),
                "ticket_price", s(o, "goods_price"), "ticket_num", s(o, "goods_number"), "price_z_total", s(o, "goods_amount"),
                "show_time", s(it, "show_time"), "venue_id", s(it, "venue_id"), "venue_name", s(it, "venue_name"), "schedular_id", s(o, "schedular_id"),
                "schedular_name", s(it, "schedular_name"), "seat", new JsonArray());
    }

    /** The order's name as its list row and detail split it: "name##style", or the name alone when it has no style. */
    static String ticketName(JsonObject o) {
        return s(o, "goods_name") + (s(o, "goods_attr").isEmpty() ? "" : "##" + s(o, "goods_attr"));
    }

    /** The e-ticket page of a paid ticket order (the order detail links to it), or null. */
    static String eticket(FakeServer s, String sn) {
        JsonObject o = s.find("orders", "order_sn", sn);
        if (o == null || !s(o, "product_type").equals("2") || !s(o, "pay_status").equals("2")) return null;
        JsonObject t = ticket(s, o);
        return "<html><body><h3>电子票</h3><p>" + s(o, "goods_name") + "</p><p>" + s(t, "venue_name") + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l(t, "show_time") * 1000)) + "</p><p>"
                + s(o, "goods_attr") + " ×" + s(o, "goods_number") + "</p><p>票号 " + sn + "</p></body></html>";
    }

    static String payParams(FakeServer s, JsonObject o, String payCode) {
        if (payCode.equals("22905") || payCode.equals("5")) {
            String nonce = md5(s(o, "order_sn") + now()).substring(0, 16);
            // The sign is derived from the JSON text of the other fields rather than from WeChat
            // Pay's signature over sorted key=value pairs with a merchant key. The partner id is
            // fixed, and there is no appid. The WeChat SDK needs both a valid appid and a valid
            // sign, so it does not accept these parameters.
            JsonObject w = o("noncestr", nonce, "partnerid", "fake", "prepayid", s(o, "order_sn"), "timestamp", String.valueOf(now()), "package", "Sign=WXPay", "packageValue", "Sign=WXPay");
            w.addProperty("sign", md5(w.toString()).toUpperCase());
            return w.toString();
        }
        // The order string has a fixed partner and carries no sign or sign_type. The Alipay SDK
        // requires a signed order string, so it cannot complete a payment from this text.
        return "partner=\"fake\"&out_trade_no=\"" + s(o, "order_sn") + "\"&subject=\"" + s(o, "goods_name") + "\"&total_fee=\"" + s(o, "order_amount") + "\"";
    }

    /** Balance and cash-card payment: takes the money and marks the order paid. */
    static void payFrom(FakeServer s, JsonObject u, JsonObject o, boolean bal, boolean card) {
        double left = d(o, "order_amount");
        if (card) { double c = Math.min(left, d(u, "payment_card")); u.addProperty("payment_card", money(d(u, "payment_card") - c)); left -= c; o.addProperty("card_paid", money(c)); }
        if (bal) {
            double b = Math.min(left, d(u, "balance"));
            u.addProperty("balance", money(d(u, "balance") - b));
            o.addProperty("balance_paid", money(b));
            if (b > 0) s.add("money_log", null, o("uid", s(u, "user_id"), "user_money", "-" + money(b), "change_desc", "订单" + s(o, "order_sn") + "支付",
                    "change_type", "2", "change_type_name", "支出", "change_reason", "1", "change_reason_name", "购物", "type", "2", "change_time", String.valueOf(now())));
        }
        paid(s, u, o);
    }

    static void paid(FakeServer s, JsonObject u, JsonObject o) {
        for (JsonObject c : s.where("user_coupons", "order_sn", s(o, "order_sn"))) { c.addProperty("status", "2"); c.addProperty("use_time", String.valueOf(now())); }
        o.addProperty("pay_status", "2");
        o.addProperty("order_status", "1");
        o.addProperty("pay_time", String.valueOf(now()));
        JsonObject a = s.find("activities", "star_activity_id", s(o, "activity_id"));
        if (a != null && s(a, "type").equals("1")) {
            long exp = l(a, "card_end") > now() ? l(a, "card_end") : now() + 365 * 86400L;
            s.add("star_cards", "star_card_num_id", o("uid", s(u, "user_id"), "star_id", s(a, "star_id"), "card_num", String.format("%08d", s.rnd.nextInt(100000000)),
                    "card_name", s(a, "club_name") + "会员卡", "expire_time", String.valueOf(exp), "pic", s(a, "club_pic"), "user_member_id", s(o, "user_member_id")));
        }
        u.addProperty("scores", String.valueOf(l(u, "scores") + (long) d(o, "order_amount")));
        s.add("score_log", null, o("uid", s(u, "user_id"), "dateline", String.valueOf(now()), "score", String.valueOf((long) d(o, "order_amount")), "desc", "购物赠送"));
    }

    /** Puts stock back for an order that will not be paid. */
    static void restock(FakeServer s, JsonObject o) {
        for (JsonObject c : s.where("user_coupons", "order_sn", s(o, "order_sn"))) { c.addProperty("status", "0"); c.addProperty("order_sn", ""); }
        if (o.has("lines")) {
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject[] pk = Shows.sku(s, s(e.getAsJsonObject(), "sku_id"));
                if (pk != null) pk[1].addProperty("stock", String.valueOf(l(pk[1], "stock") + l(e.getAsJsonObject(), "goods_number")));
            }
            return;
        }
        JsonObject holder = !s(o, "price_id").isEmpty() ? s.find("prices", "id", s(o, "price_id")) : null;
        if (holder == null && !s(o, "sku_id").isEmpty()) { JsonObject[] pk = Shows.sku(s, s(o, "sku_id")); if (pk != null) holder = pk[1]; }
        if (holder != null) holder.addProperty("stock", String.valueOf(l(holder, "stock") + l(o, "goods_number")));
    }

    static JsonObject makeOrder(FakeServer s, Req r) throws Err {
        JsonObject u = r.me();
        String uid = s(u, "user_id"), type = r.p("product_type", "1"), pid = r.need("product_id");
        int num = Math.max(1, r.i("ticket_num", 1));
        JsonObject o = o("uid", uid, "product_type", type, "goods_number", String.valueOf(num), "shipping_id", r.p("shipping_id"),
                "say_to_star", r.p("say_to_star"), "user_member_id", r.p("user_member_id"), "crowd", r.p("crowd"), "pay_code", r.p("pay_code"));
        JsonObject stockHolder = null, pack = s.find("packages", "star_package_id", pid);
        JsonObject act = pack != null ? s.find("activities", "star_activity_id", s(pack, "activity_id")) : s.find("activities", "star_activity_id", pid);
        JsonObject[] pk = Shows.sku(s, pid);
        JsonArray items = new JsonArray();
        double unit, sum = 0;
        int count = 0;
        if (!type.equals("2") && act == null) for (String[] x : lines(r.p("data"), "")) {
            JsonObject[] k = Shows.sku(s, x[0]);
            int n = Integer.parseInt(x[1].trim());
            if (k == null) throw new Err(FAIL, "商品不存在");
            if (l(k[1], "stock") < n) throw new Err(FAIL, s(k[0], "product_name") + "库存不足");
            items.add(o("sku_id", x[0], "goods_number", String.valueOf(n)));
            sum += d(k[1], "price") * n;
            count += n;
        }
        String cityId = "";
        if (type.equals("2")) {
            JsonObject p = s.get("prices", "id", pid, "票价"), sc = s.get("schedulars", "id", s(p, "schedular_id"), "场次"), sh = Shows.showOf(s, sc);
            if (l(sc, "show_time") < now()) throw new Err(FAIL, "演出已结束");
            unit = d(p, "price");
            stockHolder = p;
            cityId = s(sh, "city_id");
            put(o, "goods_name", s(sh, "title")); put(o, "goods_thumb", s(sh, "pic")); put(o, "goods_attr", s(p, "name"));
            put(o, "goods_id", s(sh, "show_id")); put(o, "price_id", pid); put(o, "schedular_id", s(sc, "id"));
        } else if (!type.equals("3") && act != null) {
            Req q = r;
            if (l(act, "activity_end") < now()) throw new Err(FAIL, "活动已结束");
            if (l(Shows.activityItem(s, q, act), "stock") < num || pack != null && l(Shows.pack(s, pack), "stock") < num) throw new Err(FAIL, "名额不足");
            unit = pack != null ? d(pack, "total") : d(act, "price");
            put(o, "goods_name", s(act, "title")); put(o, "goods_thumb", s(act, "pic")); put(o, "goods_attr", pack != null ? s(pack, "package_name") : "");
            put(o, "goods_id", s(act, "star_activity_id")); put(o, "activity_id", s(act, "star_activity_id")); put(o, "package_id", pack == null ? "" : pid);
        } else if (items.size() > 1) {
            JsonObject[] k = Shows.sku(s, s(items.get(0).getAsJsonObject(), "sku_id"));
            unit = d(k[1], "price");
            put(o, "goods_name", s(k[0], "product_name") + "等" + items.size() + "件商品"); put(o, "goods_thumb", s(k[0], "pic")); put(o, "goods_attr", Shows.skuName(k[0], k[1]));
            put(o, "goods_id", s(k[0], "product_id")); put(o, "product_id", s(k[0], "product_id")); put(o, "sku_id", s(k[1], "product_sku_id"));
            put(o, "goods_number", String.valueOf(count));
            o.add("lines", items);
        } else if (pk != null) {
            unit = d(pk[1], "price");
            stockHolder = pk[1];
            put(o, "goods_name", s(pk[0], "product_name")); put(o, "goods_thumb", s(pk[0], "pic")); put(o, "goods_attr", Shows.skuName(pk[0], pk[1]));
            put(o, "goods_id", s(pk[0], "product_id")); put(o, "product_id", s(pk[0], "product_id")); put(o, "sku_id", pid);
        } else throw new Err(FAIL, "商品不存在");
        if (stockHolder != null && l(stockHolder, "stock") < num) throw new Err(FAIL, "库存不足");
        String aid = r.p("address_id");
        JsonObject addr = aid.isEmpty() || aid.equals("0") ? null : myAddress(s, uid, aid);
        boolean needAddr = type.equals("2") ? r.p("shipping_id").equals("1") : act == null;
        if (needAddr && addr == null) throw new Err(FAIL, "请选择收货地址");
        double goods = o.has("lines") ? sum : unit * num, fee = type.equals("2") && r.p("shipping_id").equals("1") ? fee(s, addr, cityId, goods) : 0;
        JsonObject cp = null;
        if (!r.p("coupon_id").isEmpty()) {
            for (JsonObject c : usable(s, uid, goods)) if (s(c, "code_id").equals(r.p("coupon_id"))) cp = c;
            if (cp == null) throw new Err(FAIL, "优惠券不可用");
        }
        double off = cp == null ? 0 : Math.min(goods, d(s.find("coupons", "coupon_id", s(cp, "coupon_id")), "worth"));
        boolean bal = r.p("pay_type").equals("1"), card = r.p("pay_ment_card").equals("1");
        double avail = (bal ? d(u, "balance") : 0) + (card ? d(u, "payment_card") : 0);
        if ((bal || card) && !s.payChecked.contains(r.token)) throw new Err(FAIL, "请先验证支付密码");
        boolean covered = (bal || card) && avail + 1e-9 >= goods + fee - off;
        if (!covered && r.p("pay_code").isEmpty()) throw new Err(FAIL, bal || card ? "余额不足" : "请选择支付方式");
        if (stockHolder != null) stockHolder.addProperty("stock", String.valueOf(l(stockHolder, "stock") - num));
        for (JsonElement e : o.has("lines") ? o.getAsJsonArray("lines") : new JsonArray()) {
            JsonObject[] k = Shows.sku(s, s(e.getAsJsonObject(), "sku_id"));
            k[1].addProperty("stock", String.valueOf(l(k[1], "stock") - l(e.getAsJsonObject(), "goods_number")));
        }
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.rnd.nextInt(10000));
        put(o, "order_sn", sn); put(o, "goods_price", money(unit)); put(o, "goods_amount", money(goods)); put(o, "shipping_fee", money(fee));
        put(o, "order_amount", money(goods + fee - off)); put(o, "coupon_price", money(off)); put(o, "pay_status", "0"); put(o, "order_status", "0"); put(o, "shipping_status", "0");
        put(o, "comment_status", "0"); put(o, "add_time", String.valueOf(now())); put(o, "pay_time", "");
        JsonObject w = s.find("shipping_ways", "shippingCode", r.p("shipping_id"));
        put(o, "shipping_name", s(w, "shippingName"));
        put(o, "pay_id", r.p("pay_code").equals("22905") ? "5" : r.p("pay_code").equals("3") ? "1" : "0");
        if (addr != null) o.add("address", addressItem(s, addr));
        s.add("orders", "order_id", o);
        if (cp != null) { cp.addProperty("status", "1"); cp.addProperty("order_sn", sn); }
        String cart = "";
        try { cart = s(JsonParser.parseString(r.p("data")).getAsJsonObject(), "cart_id"); } catch (Exception ignored) { }
        for (String id : cart.split(",")) { JsonObject c = s.find("cart", "cart_id", id.trim()); if (c != null && s(c, "uid").equals(uid)) s.remove("cart", c); }
        String params = "";
        if (covered) { payFrom(s, u, o, bal, card); s.payChecked.remove(r.token); }
        else params = payParams(s, o, r.p("pay_code"));
        return o("order_sn", sn, "data", params, "order_amount", s(o, "order_amount"), "pay_status", s(o, "pay_status"));
    }

    // ---- coupons ----

    static JsonObject couponItem(FakeServer s, JsonObject c) {
        JsonObject t = s.find("coupons", "coupon_id", s(c, "coupon_id"));
        String st = s(c, "status").equals("0") && l(c, "end_time") < now() ? "3" : s(c, "status");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String valid = f.format(new Date(l(c, "get_time") * 1000)) + "至" + f.format(new Date(l(c, "end_time") * 1000));
        return o("code_id", s(c, "code_id"), "code_sn", s(c, "code_sn"), "coupon_id", s(c, "coupon_id"), "user_id", s(c, "uid"), "uid", s(c, "uid"),
                "title", s(t, "title"), "sub_title", s(t, "sub_title"), "instr", s(t, "instr"), "worth", s(t, "worth"), "status", st,
                "valid_time", valid, "time_text", valid, "start_time", s(c, "get_time"), "get_time", s(c, "get_time"), "create_time", s(c, "get_time"),
                "end_time", s(c, "end_time"), "use_time", s(c, "use_time"), "order_sn", s(c, "order_sn"), "jump_link", "", "jump_type", "", "bg", "", "small_bg", "");
    }

    static JsonObject grant(FakeServer s, String uid, JsonObject t) throws Err {
        for (JsonObject c : s.where("user_coupons", "uid", uid)) if (s(c, "coupon_id").equals(s(t, "coupon_id"))) throw new Err("3010", "该优惠券已领取过");
        return s.add("user_coupons", "code_id", o("uid", uid, "coupon_id", s(t, "coupon_id"), "code_sn", s.newToken().substring(0, 12).toUpperCase(),
                "status", "0", "get_time", String.valueOf(now()), "end_time", String.valueOf(now() + l(t, "valid_days") * 86400), "order_sn", "", "use_time", ""));
    }

    static List<JsonObject> usable(FakeServer s, String uid, double amount) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.where("user_coupons", "uid", uid))
            if (s(c, "status").equals("0") && l(c, "end_time") >= now() && d(s.find("coupons", "coupon_id", s(c, "coupon_id")), "condition") <= amount) l.add(c);
        return l;
    }

    static double amount(FakeServer s, List<String[]> lines) {
        double a = 0;
        for (String[] x : lines) { JsonObject[] pk = Shows.sku(s, x[0]); if (pk != null) a += d(pk[1], "price") * Integer.parseInt(x[1].trim()); }
        return a;
    }

    static JsonObject fav(FakeServer s, String uid, String goods) {
        for (JsonObject f : s.where("favorites", "uid", uid)) if (s(f, "goods_id").equals(goods)) return f;
        return null;
    }

    static void routes(FakeServer s) {
        // addresses
        s.on("/User/getUserAddressList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : s.where("addresses", "user_id", s(r.me(), "user_id"))) a.add(addressItem(s, x));
            return a;
        });
        s.on("/User/addUserAddress", r -> {
            JsonObject a = o("user_id", s(r.me(), "user_id"), "email", "", "id_card", "", "id_name", "", "id_photo", "", "is_photo_contrary", "");
            fillAddress(s, r, a);
            s.add("addresses", "address_id", a);
            if (s.where("addresses", "user_id", s(a, "user_id")).size() == 1) a.addProperty("state", "1");
            return addressItem(s, a);
        });
        s.on("/User/updateUserAddress", r -> {
            JsonObject a = myAddress(s, s(r.me(), "user_id"), r.need("aid"));
            fillAddress(s, r, a);
            return addressItem(s, a);
        });
        s.on("/User/delUserAddress", r -> {
            String uid = s(r.me(), "user_id");
            JsonObject a = myAddress(s, uid, r.need("aid"));
            s.remove("addresses", a);
            JsonObject d = defaultAddress(s, uid);
            if (d != null) d.addProperty("state", "1");
            return null;
        });
        s.on("/api-user-order/getaddr", r -> {
            JsonObject a = myOrder(s, s(r.me(), "user_id"), r.need("order_sn")).getAsJsonObject("address");
            if (a == null) throw new Err(FAIL, "订单没有收货地址");
            return names(s, a);
        });
        s.on("/api-user-address/addidcard", r -> {
            JsonObject u = r.me(), o = myOrder(s, s(u, "user_id"), r.need("order_sn"));
            if (!r.need("id_card").matches("\\d{17}[\\dXx]")) throw new Err(FAIL, "身份证号码格式不正确");
            JsonObject c = s.find("idcards", "id_name", r.need("id_name"));
            if (c == null || !s(c, "uid").equals(s(u, "user_id"))) c = s.add("idcards", null, o("uid", s(u, "user_id")));
            for (String k : new String[]{"id_card", "id_name", "id_photo", "id_photo_contrary"}) c.addProperty(k, r.p(k));
            if (o.has("address")) for (String k : new String[]{"id_card", "id_name", "id_photo"}) o.getAsJsonObject("address").addProperty(k, r.p(k));
            return null;
        });
        s.on("/api-user-address/getidcard", r -> {
            String uid = s(r.me(), "user_id");
            for (JsonObject c : s.where("idcards", "uid", uid))
                if (s(c, "id_name").equals(r.p("id_name")))
                    return o("is_related", "1", "id_card", s(c, "id_card"), "id_name", s(c, "id_name"), "id_front", s(c, "id_photo"), "id_contrary", s(c, "id_photo_contrary"));
            return o("is_related", "0", "id_card", "", "id_name", r.p("id_name"), "id_front", "", "id_contrary", "");
        });
        // cart
        s.on("/api-user-cart/add", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id"), p = r.p("p_id", r.p("sku_id", r.p("product_id")));
            if (Shows.sku(s, p) == null) throw new Err(FAIL, "商品不存在");
            JsonObject c = null;
            for (JsonObject x : cart(s, uid)) if (s(x, "p_id").equals(p)) c = x;
            int n = Math.max(1, r.i("number", r.i("goods_number", 1)));
            if (c == null) { c = o("uid", uid, "p_id", p, "goods_number", "0", "add_time", String.valueOf(now())); setNumber(s, c, n); s.add("cart", "cart_id", c); }
            else setNumber(s, c, (int) l(c, "goods_number") + n);
            r.msg = "加入购物车成功";
            return o("carNum", String.valueOf(cartNum(s, uid)), "cart_id", s(c, "cart_id"));
        });
        s.on("/api-user-cart/list", NOLOGIN, r -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : cart(s, s(r.me(), "user_id"))) items.add(cartItem(s, c));
            if (items.size() == 0) return new JsonArray();
            String shop = s.seed.get("shop_name").getAsString();
            return arr(o("info", o("title", shop, "type", "1", "jump_type", "", "jump_link", ""), "list", arr(o("title", shop, "list", items))));
        });
        s.on("/api-user-cart/num", NOLOGIN, r -> o("num", String.valueOf(cartNum(s, s(r.me(), "user_id")))));
        Handler update = r -> {
            setNumber(s, myCart(s, s(r.me(), "user_id"), r.need("cart_id")), r.i("number", 0));
            r.msg = "修改成功";
            return null;
        };
        s.on("/api-user-cart/update", NOLOGIN, update);
        s.on("/user-cart/update", NOLOGIN, update);
        Handler del = r -> {
            String uid = s(r.me(), "user_id");
            for (String id : r.need("cart_id").split(",")) if (!id.trim().isEmpty()) s.remove("cart", myCart(s, uid, id.trim()));
            return null;
        };
        s.on("/api-user-cart/del", NOLOGIN, del);
        s.on("/user-cart/del", NOLOGIN, del);
        s.on("/user-cart/list", NOLOGIN, r -> {
            JsonArray g = new JsonArray();
            double total = 0;
            int n = 0;
            for (JsonObject c : cart(s, s(r.me(), "user_id"))) {
                JsonObject i = cartItem(s, c);
                JsonObject[] pk = Shows.sku(s, s(c, "p_id"));
                total += d(i, "shop_price") * l(i, "goods_number");
                n += l(i, "goods_number");
                g.add(o("cart_id", s(i, "cart_id"), "goods_id", s(i, "goods_id"), "product_id", s(i, "goods_id"), "sku_id", s(i, "p_id"), "goods_name", s(i, "goods_name"),
                        "goods_thumb", s(i, "goods_thumb"), "sale_price", s(i, "shop_price"), "market_price", s(i, "market_price"), "attr_value_format", s(i, "product_attr"),
                        "brand_id", s(pk == null ? null : pk[0], "brand_id"), "cat_id", s(pk == null ? null : pk[0], "cat_id"), "attr_img", s(i, "goods_thumb"),
                        "attr_id", s(i, "p_id"), "goods_number", s(i, "goods_number"), "mod_number", s(i, "mod_number"), "attr_value", new JsonArray()));
            }
            return o("cartGoodsNumber", n, "totalAmount", total, "orderPayAmount", total, "activityAmount", 0, "cartGoodsList", arr(o("goodsList", g, "activityInfo", new JsonArray())));
        });
        s.on("/api-user-cart/compose", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id");
            JsonArray kids = new JsonArray();
            double total = 0;
            int n = 0;
            for (String id : r.need("cart_id").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject i = cartItem(s, myCart(s, uid, id.trim()));
                total += d(i, "shop_price") * l(i, "goods_number");
                n += l(i, "goods_number");
                kids.add(pick(i, "cart_id", "p_id", "goods_id", "goods_number", "goods_thumb"));
            }
            return o("count", 1, "list", arr(o("type", "1", "list", arr(o("total_price", money(total), "total_num", n, "discount_price", "0.00",
                    "promote_tag", "", "discount_tag", "", "list", kids)))));
        });
        s.on("/api-user-cart/checkbuy", NOLOGIN, r -> {
            r.me();
            JsonArray g = new JsonArray();
            for (String[] x : lines("", r.need("goods"))) {
                JsonObject[] pk = Shows.sku(s, x[0].trim());
                if (pk == null) throw new Err(FAIL, "商品不存在");
                if (l(pk[1], "stock") < Integer.parseInt(x[1].trim())) throw new Err(FAIL, s(pk[0], "product_name") + "库存不足");
                g.add(o("sku_id", x[0].trim(), "goods_number", x[1].trim()));
            }
            return new JsonPrimitive(o("s", "1", "goods", g, "cart_id", r.p("cart_id"), "address_id", 0, "coupon_id", 0, "invite_id", 0, "iswechat", 0).toString());
        });
        s.on("/api-user-order/confirm", NOLOGIN, r -> {
            JsonObject u = r.me();
            String data = r.p("data");
            List<String[]> lines = lines(data, "");
            if (lines.isEmpty()) throw new Err("3012", "没有要结算的商品");
            JsonArray items = new JsonArray();
            for (String[] x : lines) {
                JsonObject[] pk = Shows.sku(s, x[0]);
                if (pk == null) throw new Err("3013", "商品不存在");
                JsonObject c = o("cart_id", "", "p_id", x[0], "goods_number", x[1]);
                items.add(cartItem(s, c));
            }
            double total = amount(s, lines), coupon = 0;
            JsonArray cl = new JsonArray();
            String want = "";
            try {
                JsonObject d = JsonParser.parseString(r.p("discount")).getAsJsonObject().getAsJsonObject("discount");
                if (s(d, "id").equals("4")) want = s(d, "ids");
            } catch (Exception ignored) { }
            for (JsonObject c : usable(s, s(u, "user_id"), total)) {
                JsonObject t = s.find("coupons", "coupon_id", s(c, "coupon_id"));
                cl.add(o("coupon_id", s(c, "code_id"), "coupon_title", s(t, "title"), "coupon_worth", s(t, "worth")));
                if (s(c, "code_id").equals(want)) coupon = Math.min(total, d(t, "worth"));
            }
            JsonObject addr = r.has("address_id") ? myAddress(s, s(u, "user_id"), r.p("address_id")) : defaultAddress(s, s(u, "user_id"));
            JsonObject ad = addr == null ? new JsonObject() : addressItem(s, addr);
            if (addr != null) { ad.addProperty("name", s(addr, "consignee")); ad.addProperty("phone", s(addr, "mobile")); ad.addProperty("details", s(addr, "address")); }
            String shop = s.seed.get("shop_name").getAsString();
            JsonArray fav = cl.size() == 0 ? new JsonArray() : arr(o("id", "4", "title", "优惠券", "code", coupon > 0 ? want : "", "price", money(coupon), "is_show", coupon > 0 ? "1" : "0"));
            return o("totalPrice", money(total), "totalAmount", money(total), "couponAmount", money(coupon), "orderPayAmount", money(total - coupon),
                    "shippingFee", "0.00", "freight", "0.00", "discount", "0.00", "goodsList", arr(o("title", shop, "total_price", money(total), "list", items)),
                    "address", ad, "coupon_list", cl, "nopayment_type", new JsonArray(),
                    "is_have_promotion", cl.size() > 0 ? "1" : "0", "isNeedCard", "0", "rf", "", "favorable", fav, "history_pay_type", "", "express_text", "");
        });
        // orders and payment
        s.on("/activity/makeOrder", r -> makeOrder(s, r));
        s.on("/activity/getShipingFee", r -> {
            JsonObject u = r.me();
            JsonObject addr = r.has("consignee_id") ? myAddress(s, s(u, "user_id"), r.p("consignee_id")) : null;
            double amount = Double.parseDouble(r.p("order_amount", "0"));
            return o("fee", money(r.p("shipping", "1").equals("1") ? fee(s, addr, r.p("show_city_id"), amount) : 0));
        });
        s.on("/activity/pay", r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn"));
            if (!s(o, "order_status").equals("0")) throw new Err(FAIL, "订单不是待付款状态");
            String code = s(o, "pay_code").isEmpty() ? "3" : s(o, "pay_code");
            return o("data", payParams(s, o, code), "pay_code", code, "order_sn", s(o, "order_sn"));
        });
        s.on("/payment-pay/paySubmit", NOLOGIN, r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn"));
            if (!s(o, "order_status").equals("0")) throw new Err(FAIL, "订单不是待付款状态");
            String pay = r.p("pay_id", r.p("payment_type", "1")), p = payParams(s, o, pay);
            o.addProperty("pay_id", pay);
            return o("pay_id", pay, "payment_type", pay, "pay_parmas", p, "payment_html", "", "payment_url", pay.equals("1") ? p : "",
                    "payment_wx", pay.equals("5") ? p : "", "payment_upmp", pay.equals("6") ? s(o, "order_sn") : "");
        });
        s.on("/user-order/payment", r -> s.table("paytypes"));
        s.on("/api-user-order/success", r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn")), a = o.has("address") ? o.getAsJsonObject("address") : new JsonObject();
            boolean ok = s(o, "pay_status").equals("2");
            return o("status", o("code", ok ? "1" : "0", "title", ok ? "支付成功" : status(o), "sub_title", "订单号" + s(o, "order_sn")), "addr", names(s, a),
                    "express", s(o, "shipping_name"), "score", ok ? String.valueOf((long) d(o, "order_amount")) : "0");
        });
        s.on("/api-user-order/list", NOLOGIN, r -> {
            String st = r.p("status");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.where("orders", "uid", s(r.me(), "user_id"))) {
                if (s(o, "deleted").equals("1")) continue;
                boolean paid = s(o, "pay_status").equals("2");
                if (st.equals("1") && !s(o, "order_status").equals("0") || st.equals("2") && !(paid && s(o, "comment_status").equals("0") && !s(o, "product_id").isEmpty())
                        || st.equals("3") || st.equals("4") && !(paid && s(o, "shipping_status").equals("0")) || st.equals("5") && !(paid && s(o, "shipping_status").equals("1")))
                    continue;
                l.add(o);
            }
            l.sort((x, y) -> Long.compare(l(y, "add_time"), l(x, "add_time")));
            JsonArray a = new JsonArray();
            for (JsonObject o : r.page(l, 20)) a.add(orderItem(s, o));
            return a;
        });
        s.on("/api-user-order/detail", NOLOGIN, r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn")), a = o.has("address") ? o.getAsJsonObject("address") : new JsonObject();
            JsonObject info = orderItem(s, o);
            info.addProperty("status", status(o));
            info.addProperty("create_time", s(o, "add_time"));
            info.addProperty("pay_fee", s(o, "order_amount"));
            info.addProperty("coupon_price", "0.00");
            info.addProperty("discount_price", "0.00");
            info.addProperty("surplus_time", s(o, "order_status").equals("0") ? Math.max(0, l(o, "add_time") + 1800 - now()) : 0);
            JsonObject ua = names(s, a);
            ua.addProperty("order_sn", s(o, "order_sn"));
            info.add("user_address", ua);
            info.addProperty("consignee", s(a, "consignee"));
            info.addProperty("mobile", s(a, "mobile"));
            info.addProperty("address", regionText(s, a, " ") + " " + s(a, "address"));
            JsonObject t = ticket(s, o);
            info.add("goods_list", arr(o("venu_id", s(t, "venue_id"), "city_name", s(t, "city_name"), "show_time", s(t, "show_time"), "schedular_name", s(o, "goods_name"),
                    "pic", s(o, "goods_thumb"), "venue_name", s(t, "venue_name"), "ticket_name", ticketName(o), "ticket_num", s(o, "goods_number"),
                    "ticket_price", s(o, "goods_price"), "content", s(o, "say_to_star"), "is_gift", "0", "sell_status", "1")));
            boolean eticket = s(o, "product_type").equals("2") && s(o, "pay_status").equals("2");
            return o("order_info", info, "order_goods", arr(o("shop_name", s.seed.get("shop_name").getAsString(), "list", arr(orderGoods(o)))),
                    "pay_info", o("pay_id", s(o, "pay_id"), "pay_name", s(s.find("paytypes", "paytype", s(o, "pay_id")), "pay_name"), "serial_number", s(o, "order_sn"),
                            "amount", s(o, "order_amount"), "createtime", s(o, "pay_time")),
                    "say_to_star", o("star_name", "", "content", s(o, "say_to_star"), "say_to_star_repay", ""),
                    "shipping_way", o("ticket_info_url", "", "ticket_address", "", "rece_mobile", s(a, "mobile"), "file_url", eticket ? s.base() + "/eticket/" + s(o, "order_sn") : "", "code_data", s(o, "shipping_id").equals("2") && s(o, "pay_status").equals("2") ? s(o, "order_sn") : ""),
                    "express", new JsonArray());
        });
        s.on("/api-user-order/cancel", NOLOGIN, r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn"));
            if (!s(o, "order_status").equals("0")) throw new Err(FAIL, "只能取消待付款订单");
            o.addProperty("order_status", "2");
            restock(s, o);
            r.msg = "订单已取消";
            return null;
        });
        Handler delOrder = r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn"));
            if (s(o, "order_status").equals("0")) { o.addProperty("order_status", "2"); restock(s, o); }
            o.addProperty("deleted", "1");
            r.msg = "删除成功";
            return null;
        };
        s.on("/api-user-order/del", NOLOGIN, delOrder);
        s.on("/User/updateOrderDelStatus", delOrder);
        s.on("/api-user-order/notpay", NOLOGIN, r -> {
            int n = 0;
            for (JsonObject o : s.where("orders", "uid", s(r.me(), "user_id"))) if (s(o, "order_status").equals("0") && !s(o, "deleted").equals("1")) n++;
            return o("notpay_num", String.valueOf(n));
        });
        s.on("/api-user-order/buyagain", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id");
            JsonObject o = myOrder(s, uid, r.need("order_sn"));
            if (s(o, "sku_id").isEmpty()) throw new Err(FAIL, "该订单不能再次购买");
            for (JsonElement e : o.has("lines") ? o.getAsJsonArray("lines") : arr(o)) {
                JsonObject line = e.getAsJsonObject(), c = null;
                for (JsonObject x : cart(s, uid)) if (s(x, "p_id").equals(s(line, "sku_id"))) c = x;
                if (c == null) { c = o("uid", uid, "p_id", s(line, "sku_id"), "goods_number", "0", "add_time", String.valueOf(now())); setNumber(s, c, (int) l(line, "goods_number")); s.add("cart", "cart_id", c); }
                else setNumber(s, c, (int) (l(c, "goods_number") + l(line, "goods_number")));
            }
            return null;
        });
        // goods comments
        s.on("/goods-comment/add", r -> {
            JsonObject u = r.me(), o = myOrder(s, s(u, "user_id"), r.need("order_sn"));
            if (!s(o, "pay_status").equals("2") || !s(o, "goods_id").equals(r.need("goods_id"))) throw new Err(FAIL, "该订单不能评价此商品");
            if (r.p("content").isEmpty()) throw new Err(FAIL, "评论内容不能为空");
            JsonArray imgs = new JsonArray();
            try { imgs = JsonParser.parseString(r.p("img_list", "[]")).getAsJsonArray(); } catch (Exception ignored) { }
            s.add("goods_comments", "comment_id", o("goods_id", r.p("goods_id"), "uid", s(u, "user_id"), "order_sn", s(o, "order_sn"), "content", r.p("content"),
                    "comment_rank", r.p("comment_rank", "5"), "img_list", imgs, "create_time", String.valueOf(now())));
            o.addProperty("comment_status", "1");
            r.msg = "评论成功";
            return null;
        });
        s.on("/goods-comment/list", r -> {
            List<JsonObject> l = s.where("goods_comments", "goods_id", r.need("goods_id"));
            l.sort((x, y) -> Long.compare(l(y, "create_time"), l(x, "create_time")));
            JsonArray a = new JsonArray();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            for (JsonObject c : r.page(l, 20)) {
                JsonObject u = s.find("users", "user_id", s(c, "uid")), x = pick(c, "comment_id", "goods_id", "uid", "content", "comment_rank", "order_sn", "create_time");
                JsonArray imgs = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("img_list")) imgs.add(o("img_url", e.getAsString(), "thumb_url", e.getAsString()));
                x.add("img_list", imgs);
                x.addProperty("has_img", imgs.size() > 0 ? "1" : "0");
                x.addProperty("nickname", s(u, "nick_name"));
                x.addProperty("face", s(u, "photo"));
                x.addProperty("lv", s(u, "lv"));
                x.addProperty("format_create_time", f.format(new Date(l(c, "create_time") * 1000)));
                a.add(x);
            }
            return o("comment_number", String.valueOf(l.size()), "list", a);
        });
        s.on("/api-comment/getordercomment", r -> {
            String uid = s(r.me(), "user_id");
            JsonObject o = myOrder(s, uid, r.need("order_sn"));
            JsonArray a = new JsonArray();
            for (JsonObject c : s.where("goods_comments", "order_sn", s(o, "order_sn"))) {
                JsonObject x = pick(c, "comment_id", "goods_id", "comment_rank", "content");
                x.addProperty("goods_name", s(o, "goods_name"));
                x.addProperty("goods_thumb", s(o, "goods_thumb"));
                x.add("images", c.getAsJsonArray("img_list").deepCopy());
                a.add(x);
            }
            return a;
        });
        // coupons
        s.on("/user-coupon/list", r -> {
            String uid = s(r.me(), "user_id");
            boolean able = r.p("type", "1").equals("1");
            List<JsonObject> l = new ArrayList<>();
            int unused = 0, used = 0, expired = 0;
            for (JsonObject c : s.where("user_coupons", "uid", uid)) {
                String st = s(couponItem(s, c), "status");
                if (st.equals("0")) unused++; else if (st.equals("3")) expired++; else used++;
                if (st.equals("0") == able) l.add(c);
            }
            l.sort((x, y) -> Long.compare(l(y, "get_time"), l(x, "get_time")));
            JsonArray a = new JsonArray();
            for (JsonObject c : r.page(l, 25)) a.add(couponItem(s, c));
            return o("total", o("unused", unused, "used", used, "expired", expired), "list", a);
        });
        s.on("/user-coupon/exchange", r -> {
            JsonObject u = r.me(), t = s.find("coupons", "exchange_code", r.need("code_sn"));
            if (t == null) throw new Err(FAIL, "兑换码无效");
            grant(s, s(u, "user_id"), t);
            r.msg = "兑换成功";
            return o("bind_count", 1);
        });
        s.on("/api-user-order/coupon", r -> {
            JsonObject u = r.me();
            JsonArray a = new JsonArray();
            for (JsonObject c : usable(s, s(u, "user_id"), amount(s, lines(r.p("data"), "")))) a.add(couponItem(s, c));
            return a;
        });
        s.on("/api-user-order/activecoupon", r -> {
            JsonObject u = r.me(), t = s.find("coupons", "exchange_code", r.need("code_sn"));
            if (t == null) throw new Err(FAIL, "兑换码无效");
            grant(s, s(u, "user_id"), t);
            JsonArray a = new JsonArray();
            for (JsonObject c : usable(s, s(u, "user_id"), amount(s, lines(r.p("data"), ""))))
                a.add(o("coupon_id", s(c, "code_id"), "coupon_title", s(s.find("coupons", "coupon_id", s(c, "coupon_id")), "title"), "coupon_worth", s(s.find("coupons", "coupon_id", s(c, "coupon_id")), "worth")));
            return a;
        });
        s.on("/api-goods/coupon", r -> {
            String uid = r.uid(), g = r.p("goods_id");
            JsonArray a = new JsonArray();
            for (JsonObject t : s.all("coupons")) {
                if (!s(t, "goods_id").isEmpty() && !s(t, "goods_id").equals(g) || s(t, "public").equals("0")) continue;
                boolean got = s.where("user_coupons", "uid", uid).stream().anyMatch(c -> s(c, "coupon_id").equals(s(t, "coupon_id")));
                a.add(o("coupon_id", s(t, "coupon_id"), "is_get", got ? "1" : "0", "title", s(t, "title"), "sub_title", s(t, "sub_title"),
                        "valid_time", s(t, "valid_days") + "天", "instr", s(t, "instr"), "code", s(t, "coupon_id"), "worth", s(t, "worth"), "condition", s(t, "condition")));
            }
            return a;
        });
        Handler claim = r -> {
            JsonObject t = s.get("coupons", "coupon_id", r.p("coupon_id", r.p("code")), "优惠券");
            if (s(t, "public").equals("0")) throw new Err(FAIL, "优惠券不存在");
            grant(s, s(r.me(), "user_id"), t);
            r.msg = "领取成功";
            return null;
        };
        s.on("/api-goods/getcoupon", NOLOGIN, claim);
        s.on("/api-special/getcoupon", NOLOGIN, claim);
        // goods favourites
        s.on("/goods-favorite/add", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id"), g = r.need("goods_id");
            if (s.find("products", "product_id", g) == null) throw new Err("2017", "收藏失败");
            if (fav(s, uid, g) != null) throw new Err("2019", "已经收藏过了");
            s.add("favorites", "favorite_id", o("uid", uid, "goods_id", g, "time", String.valueOf(now())));
            return null;
        });
        s.on("/goods-favorite/del", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id");
            JsonObject f = r.has("goods_id") ? fav(s, uid, r.p("goods_id")) : s.find("favorites", "favorite_id", r.p("favorite_id", r.p("id")));
            if (f == null || !s(f, "uid").equals(uid)) throw new Err("2018", "取消收藏失败");
            s.remove("favorites", f);
            return null;
        });
        s.on("/goods-favorite/list", NOLOGIN, r -> {
            List<JsonObject> l = s.where("favorites", "uid", s(r.me(), "user_id"));
            l.sort((x, y) -> Long.compare(l(y, "time"), l(x, "time")));
            JsonArray a = new JsonArray();
            for (JsonObject f : r.page(l, 20)) {
                JsonObject p = s.find("products", "product_id", s(f, "goods_id"));
                if (p == null) continue;
                JsonObject g = Shows.goods(s, p);
                a.add(o("favorite_id", s(f, "favorite_id"), "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_sub_name", s(p, "keywords"),
                        "goods_thumb", s(g, "goods_thumb"), "shop_price", s(g, "shop_price"), "market_price", s(g, "market_price"), "title", s(g, "goods_name"), "promote", new JsonObject()));
            }
            return a;
        });
        // mall goods lists and categories
        s.on("/api-goods/list", r -> {
            List<JsonObject> l = s.all("products");
            String kw = r.p("keyword");
            l.removeIf(p -> (r.has("cid") && !inCat(s, s(p, "cat_id"), r.p("cid"))) || (!kw.isEmpty() && !(s(p, "product_name") + s(p, "keywords")).contains(kw))
                    || (r.has("brand_id") && !s(p, "brand_id").equals(r.p("brand_id"))));
            List<JsonObject> g = new ArrayList<>();
            for (JsonObject p : l) g.add(Shows.goods(s, p));
            String order = r.p("order", "4");
            Comparator<JsonObject> c = order.equals("2") ? Comparator.comparingDouble(x -> d(x, "sold_number")) : order.equals("1") || order.equals("3")
                    ? Comparator.comparingDouble(x -> d(x, "shop_price")) : Comparator.comparingDouble(x -> d(x, "create_time"));
            g.sort(r.p("orderby", "desc").equals("asc") ? c : c.reversed());
            JsonArray a = new JsonArray();
            for (JsonObject x : r.page(g, 20)) { x.addProperty("cname", s(s.find("categories", "cat_id", s(x, "cat_id")), "cat_name")); x.addProperty("discount_rate", s(x, "discount")); a.add(x); }
            return a;
        });
        s.on("/api-category/list", r -> cats(s, "0", 1));
        s.on("/api-goods/getSearch", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject c : s.where("categories", "parent_id", "0")) l.add(o("id", s(c, "cat_id"), "text", s(c, "cat_name")));
            return arr(o("name", "分类", "key", "cid", "list", l));
        });
        s.on("/api-goods/keyword", r -> {
            JsonArray hot = new JsonArray();
            for (JsonObject p : s.all("products")) for (String k : s(p, "keywords").split(",")) if (!k.trim().isEmpty() && hot.size() < 10) hot.add(o("value", k.trim(), "word", k.trim(), "typeid", "3"));
            return o("box", hot.size() > 0 ? hot.get(0) : o("value", "", "word", "", "typeid", "3"), "hot", hot);
        });
        // client
        s.on("/common/device/new", r -> {
            s.add("devices", null, o("token", r.need("token"), "channel", r.p("channel"), "uid", r.uid(), "time", String.valueOf(now())));
            return null;
        });
        s.on("/log/push/receive", r -> { s.add("push_log", null, o("id", r.p("id"), "type", r.p("type"), "act", r.p("act"), "time", String.valueOf(now()))); return null; });
        s.on("/api-client/last", r -> s.seed.getAsJsonObject("client"));
        s.on("/api-user/feedback", r -> {
            s.add("feedback", null, o("uid", r.uid(), "content", r.need("content"), "time", String.valueOf(now())));
            r.msg = "感谢您的反馈";
            return null;
        });
        s.on("/api-client/config", r -> s.seed.getAsJsonObject("config"));
        // mall home, specials, seckill, goods extras (MallNetManager)
        s.on("/api-mall/top", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.where("categories", "parent_id", "0"))
                a.add(o("cat_id", s(c, "cat_id"), "cat_name", s(c, "cat_name"), "cat_img", s(c, "cat_img"), "jump_type", "3", "jump_link", s(c, "cat_id")));
            return a;
        });
        s.on("/api-mall/bottom", r -> {
            JsonArray cats = new JsonArray(), brands = new JsonArray(), rec = new JsonArray();
            for (JsonObject c : s.all("categories"))
                if (!s(c, "parent_id").equals("0")) cats.add(o("bid", s(c, "cat_id"), "logo", s(c, "cat_img"), "name", s(c, "cat_name"), "jump_type", "3", "jump_link", s(c, "cat_id")));
            for (JsonObject b : s.all("brands")) brands.add(o("bid", s(b, "brand_id"), "logo", s(b, "logo"), "name", s(b, "brand_name"), "jump_type", "15", "jump_link", s(b, "brand_id")));
            for (JsonObject p : s.all("products")) rec.add(o("id", s(p, "product_id"), "logo", s(p, "pic"), "jump_type", "4", "jump_link", s(p, "product_id")));
            return o("normal", arr(o("title", "精选分类", "list", cats), o("title", "品牌", "list", brands)), "recommend", rec);
        });
        s.on("/api-special/list", r -> {
            String tab = r.p("type", "1");
            long t = now();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : s.all("specials")) {
                boolean on = l(x, "start") <= t && l(x, "end") > t;
                if (tab.equals("3") ? l(x, "start") > t : on && (!tab.equals("2") || l(x, "end") - t < 2 * 86400)) l.add(x);
            }
            l.sort(Comparator.comparingLong(x -> tab.equals("1") ? -l(x, "start") : l(x, tab.equals("2") ? "end" : "start")));
            JsonArray items = new JsonArray();
            for (JsonObject x : r.page(l, 20)) items.add(special(s, x));
            JsonObject d = o("sellingItems", items);
            if (r.i("p", 1) == 1) {
                JsonArray ads = new JsonArray();
                for (JsonObject x : s.all("specials"))
                    if (l(x, "start") <= t && l(x, "end") > t) ads.add(o("ad_id", s(x, "spec_id"), "ad_name", s(x, "spec_name"), "ad_img", s(x, "banner"),
                            "ad_new_img", s(x, "banner"), "jump_type", "5", "jump_value", s(x, "spec_id"), "jump_page", "", "ad_link", "", "ad_type", "1", "typeid", ""));
                JsonObject sk = null;
                JsonArray info = new JsonArray();
                for (JsonObject x : s.all("seckills")) {
                    if (l(x, "end") <= t) continue;
                    if (sk == null) sk = x;
                    info.add(o("seckill_id", s(x, "seckill_id"), "seckill_name", s(x, "title"), "start_time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(l(x, "start") * 1000)), "is_now", l(x, "start") <= t ? "1" : "0"));
                }
                d.add("banners", ads);
                for (String k : new String[]{"ads", "bars", "country"}) d.add(k, new JsonArray());
                if (sk != null) {
                    JsonObject top = seckillTop(sk);
                    JsonArray goods = arr(seckillGoods(s, r, sk));
                    for (String k : new String[]{"seckill_id", "start", "end"}) top.addProperty(k.equals("seckill_id") ? k : k + "_time", s(sk, k));
                    top.addProperty("picture", s(sk, "banner"));
                    top.add("goods", goods);
                    top.add("info", info);
                    d.add("seckill", top);
                    d.add("seckillGoods", goods);
                }
            }
            return d;
        });
        s.on("/api-goods/hot", r -> {
            List<JsonObject> g = new ArrayList<>();
            for (JsonObject p : s.all("products")) {
                JsonObject x = Shows.goods(s, p);
                x.addProperty("mod_number", s(Shows.productItem(s, p), "stock"));
                g.add(x);
            }
            g.sort((x, y) -> Long.compare(l(y, "sold_number"), l(x, "sold_number")));
            return arr(r.page(g, 20));
        });
        s.on("/api-goods/condition", r -> {
            JsonArray brands = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject p : s.all("products"))
                if ((!r.has("cid") || inCat(s, s(p, "cat_id"), r.p("cid"))) && (s(p, "product_name") + s(p, "keywords")).contains(r.p("keyword")) && seen.add(s(p, "brand_id")))
                    brands.add(o("id", s(p, "brand_id"), "text", s(s.find("brands", "brand_id", s(p, "brand_id")), "brand_name")));
            return o("cate", cats(s, "0", 1), "attr", arr(o("name", "品牌", "key", "brand_id", "list", brands)));
        });
        s.on("/api-goods/buylist", r -> {
            JsonArray a = new JsonArray();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JsonObject o : s.where("orders", "product_id", r.need("goods_id"))) {
                if (!s(o, "pay_status").equals("2")) continue;
                JsonObject u = s.find("users", "user_id", s(o, "uid"));
                a.add(o("nickname", s(u, "nick_name"), "pay_time", f.format(new Date(l(o, "pay_time") * 1000)), "bbbirthday", s(u, "bbbirthday"),
                        "goods_number", s(o, "goods_number"), "goods_attr", s(o, "goods_attr")));
            }
            return a;
        });
        s.on("/api-goods/topic", r -> {
            JsonObject p = s.get("products", "product_id", r.need("goods_id"), "商品");
            List<JsonObject> l = s.where("posts", "star_id", s(p, "relate_star_id"));
            l.sort((x, y) -> Long.compare(l(y, "add_time"), l(x, "add_time")));
            JsonArray a = new JsonArray();
            for (JsonObject x : r.page(l, 20)) {
                JsonObject u = s.find("users", "user_id", s(x, "uid"));
                JsonArray pics = x.has("pics") ? x.getAsJsonArray("pics") : new JsonArray();
                long n = s.where("comments", "schedular_id", s(x, "posts_id")).stream().filter(c -> s(c, "class_id").equals("7")).count();
                a.add(o("id", s(x, "posts_id"), "uid", s(x, "uid"), "nickname", s(u, "nick_name"), "face", s(u, "photo"), "bbbirthday", s(u, "bbbirthday"),
                        "bbtype", s(u, "bbtype"), "title", s(x, "title"), "content", s(x, "content"), "picture", pics.size() > 0 ? pics.get(0).getAsString() : "",
                        "dateline", l(x, "add_time"), "comments", String.valueOf(n)));
            }
            return a;
        });
        s.on("/api-goods-comment/statistic", r -> {
            for (JsonElement e : JsonParser.parseString(r.need("data")).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject(), st = s.find("comment_stats", "comment_id", s(x, "commentId"));
                if (st == null) st = s.add("comment_stats", null, o("comment_id", s(x, "commentId"), "goods_id", s(x, "goodsId"), "headTime", 0, "picTime", 0, "showTime", 0));
                for (String k : new String[]{"headTime", "picTime", "showTime"}) st.addProperty(k, l(st, k) + l(x, k));
            }
            return null;
        });
        s.on("/api-seckill/event", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : s.all("seckills")) a.add(pick(x, "seckill_id", "title"));
            return a;
        });
        s.on("/api-seckill/goods", r -> {
            JsonObject sk = r.has("seckill_id") ? s.get("seckills", "seckill_id", r.p("seckill_id"), "秒杀场次") : s.all("seckills").get(0);
            return o("seckill", seckillTop(sk), "goods", arr(r.page(seckillGoods(s, r, sk), 20)));
        });
        // SecKillListActivity: a seckill with its goods; notice is its end (running) or start (to come), in seconds
        s.on("/api-seckill/detail", r -> {
            JsonObject k = s.get("seckills", "seckill_id", r.need("id"), "秒杀场次");
            long t = now();
            boolean started = l(k, "start") <= t;
            return o("seckill", o("seckill_name", s(k, "seckill_name"), "banner", s(k, "banner"), "bgcolor", "#E0E1E6", "notice", s(k, started ? "end" : "start")),
                    "is_start", started ? "1" : "0", "is_fin", l(k, "end") <= t ? "1" : "0", "goods", arr(r.page(seckillGoods(s, r, k), r.i("ps", 20))));
        });
        s.on("/api-seckill/remind", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id"), sk = r.need("seckill_id"), g = r.need("goods_id");
            s.get("seckills", "seckill_id", sk, "秒杀场次");
            JsonObject m = remind(s, uid, sk, g);
            if (r.p("state").equals("1")) { if (m != null) s.remove("seckill_reminds", m); r.msg = "已取消提醒"; return o("is_remind", "0"); }
            if (m == null) s.add("seckill_reminds", null, o("uid", uid, "seckill_id", sk, "goods_id", g));
            r.msg = "设置提醒成功，开抢前会通知您";
            return o("is_remind", "1");
        });
        // discover: goods comments, likes
        s.on("/api-found/unread", r -> {
            long seen = l(r.user(), "found_seen");
            return o("num", String.valueOf(s.all("goods_comments").stream().anyMatch(c -> l(c, "create_time") > seen) ? 1 : 0));
        });
        s.on("/api-found/comment", r -> {
            List<JsonObject> l = s.all("goods_comments");
            l.sort((x, y) -> Long.compare(l(y, "create_time"), l(x, "create_time")));
            JsonArray a = new JsonArray();
            for (JsonObject c : r.page(l, 20)) {
                JsonObject p = s.find("products", "product_id", s(c, "goods_id")), cat = s.find("categories", "cat_id", s(p, "cat_id"));
                JsonArray imgs = new JsonArray(), likers = new JsonArray();
                if (c.has("img_list")) for (JsonElement e : c.getAsJsonArray("img_list")) imgs.add(o("img_url", e.getAsString(), "thumb_url", e.getAsString()));
                List<JsonObject> likes = s.where("comment_likes", "comment_id", s(c, "comment_id"));
                for (JsonObject k : likes) likers.add(commentUser(s, s(k, "uid")));
                a.add(o("comment_id", s(c, "comment_id"), "goods_id", s(c, "goods_id"), "user_id", s(c, "uid"), "user_info", commentUser(s, s(c, "uid")),
                        "goods_info", o("goods_id", s(p, "product_id"), "goods_name", s(p, "product_name"), "goods_thumb", s(p, "pic"),
                                "brand_name", s(s.find("brands", "brand_id", s(p, "brand_id")), "brand_name"), "cat_id", s(p, "cat_id"), "cat_name", s(cat, "cat_name")),
                        "comment_rank", s(c, "comment_rank"), "content", s(c, "content"), "comment_gallery", imgs, "add_time", s(c, "create_time"),
                        "is_like", likes.stream().anyMatch(k -> s(k, "uid").equals(r.uid())) ? 1 : 0, "like_user", likers, "config_image", ""));
            }
            if (r.user() != null) r.user().addProperty("found_seen", String.valueOf(now()));
            return a;
        });
        // MallSubjectFragment (发现 → 话题): the topics, newest first, each with its goods; a topic opens its page
        s.on("/api-topic/list", r -> {
            List<JsonObject> l = s.all("topics");
            l.sort((x, y) -> Long.compare(l(y, "dateline"), l(x, "dateline")));
            JsonArray a = new JsonArray();
            for (JsonObject t : r.page(l, 20)) {
                JsonArray goods = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("goods")) {
                    JsonObject g = Shows.goods(s, s.get("products", "product_id", e.getAsString(), "商品"));
                    goods.add(o("goods_id", s(g, "goods_id"), "thumb", s(g, "goods_thumb"), "goods_name", s(g, "goods_name"), "shop_price", s(g, "shop_price"),
                            "is_promote", "0", "promote_type", ""));
                }
                JsonObject x = pick(t, "id", "uid", "title", "content", "picture", "width", "height", "dateline");
                x.addProperty("visible", "1");
                x.addProperty("face", s(s.find("users", "user_id", s(t, "uid")), "photo"));
                x.add("goods_gallery", goods);
                a.add(x);
            }
            return a;
        });
        for (JsonObject t : s.all("topics")) s.on("/topic/id-" + s(t, "id") + ".html", r -> Pages.html(s(t, "title"), "<h3>" + s(t, "title") + "</h3><p>" + s(t, "content") + "</p>"));
        s.on("/api-found/like", r -> {
            JsonObject u = r.me(), c = s.get("goods_comments", "comment_id", r.need("comment_id"), "评论");
            String uid = s(u, "user_id");
            JsonObject k = null;
            for (JsonObject x : s.where("comment_likes", "comment_id", s(c, "comment_id"))) if (s(x, "uid").equals(uid)) k = x;
            if (r.p("status", "1").equals("0")) { if (k != null) s.remove("comment_likes", k); }
            else if (k == null) {
                s.add("comment_likes", null, o("comment_id", s(c, "comment_id"), "uid", uid, "time", String.valueOf(now())));
                if (!s(c, "uid").equals(uid)) s.add("notices", "notify_id", o("touid", s(c, "uid"), "uid", uid, "act_type", "1", "act_text", "赞了你的评论",
                        "act_data", o("cid", s(c, "comment_id"), "gid", s(c, "goods_id"), "content", s(c, "content"), "nickname", s(u, "nick_name"), "face", s(u, "photo")),
                        "dateline", String.valueOf(now()), "is_read", "0"));
            }
            return o("like_num", String.valueOf(s.where("comment_likes", "comment_id", s(c, "comment_id")).size()));
        });
        // notices
        s.on("/api-user-notify/unread", r -> o("num", String.valueOf(s.where("notices", "touid", s(r.me(), "user_id")).stream().filter(n -> s(n, "is_read").equals("0")).count())));
        s.on("/api-user-notify/list", r -> {
            List<JsonObject> l = s.where("notices", "touid", s(r.me(), "user_id"));
            l.sort((x, y) -> Long.compare(l(y, "dateline"), l(x, "dateline")));
            JsonArray a = new JsonArray();
            for (JsonObject n : r.page(l, 25)) {
                JsonObject u = s.find("users", "user_id", s(n, "uid"));
                a.add(o("user", o("id", s(u, "user_id"), "username", s(u, "user_name"), "nick_name", s(u, "nick_name"), "face", s(u, "photo")),
                        "touid", s(n, "touid"), "act_text", s(n, "act_text"), "act_type", s(n, "act_type"), "act_data", n.get("act_data").deepCopy(),
                        "dateline", l(n, "dateline"), "notify_id", l(n, "notify_id")));
                n.addProperty("is_read", "1");
            }
            return o("list", a, "total", l.size());
        });
        s.on("/api-user-notify/del", r -> {
            JsonObject n = s.find("notices", "notify_id", r.need("notify_id"));
            if (n == null || !s(n, "touid").equals(s(r.me(), "user_id"))) throw new Err(FAIL, "通知不存在");
            s.remove("notices", n);
            return null;
        });
        // orders: create from goods lines, new buyer, logistics
        s.on("/api-user-order/create", NOLOGIN, r -> {
            String uid = s(r.me(), "user_id");
            JsonObject addr = myAddress(s, uid, r.need("address_id"));
            JsonArray items = new JsonArray();
            double total = 0;
            int n = 0;
            for (String[] x : lines("", r.need("goods"))) {
                JsonObject[] pk = Shows.sku(s, x[0].trim());
                int k = Integer.parseInt(x[1].trim());
                if (pk == null) throw new Err("3013", "商品不存在");
                if (l(pk[1], "stock") < k) throw new Err(FAIL, s(pk[0], "product_name") + "库存不足");
                items.add(o("sku_id", x[0].trim(), "goods_number", String.valueOf(k)));
                total += d(pk[1], "price") * k;
                n += k;
            }
            if (items.size() == 0) throw new Err("3012", "没有要结算的商品");
            for (JsonElement e : items) {
                JsonObject[] pk = Shows.sku(s, s(e.getAsJsonObject(), "sku_id"));
                pk[1].addProperty("stock", String.valueOf(l(pk[1], "stock") - l(e.getAsJsonObject(), "goods_number")));
            }
            JsonObject[] pk = Shows.sku(s, s(items.get(0).getAsJsonObject(), "sku_id"));
            String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.rnd.nextInt(10000));
            s.add("orders", "order_id", o("uid", uid, "order_sn", sn, "product_type", r.p("type").equals("3") ? "3" : "1", "goods_id", s(pk[0], "product_id"),
                    "product_id", s(pk[0], "product_id"), "sku_id", s(pk[1], "product_sku_id"),
                    "goods_name", s(pk[0], "product_name") + (items.size() > 1 ? "等" + items.size() + "件商品" : ""),
                    "goods_thumb", s(pk[0], "pic"), "goods_attr", Shows.skuName(pk[0], pk[1]), "goods_price", s(pk[1], "price"), "goods_number", String.valueOf(n),
                    "goods_amount", money(total), "shipping_fee", "0.00", "order_amount", money(total), "pay_status", "0", "order_status", "0", "shipping_status", "0",
                    "comment_status", "0", "add_time", String.valueOf(now()), "pay_time", "", "shipping_id", "", "shipping_name", "", "pay_id", "0",
                    "address", addressItem(s, addr), "lines", items));
            for (String id : r.p("cart_id").split(",")) { JsonObject c = s.find("cart", "cart_id", id.trim()); if (c != null && s(c, "uid").equals(uid)) s.remove("cart", c); }
            return new JsonPrimitive(sn);
        });
        s.on("/api-user-order/newbuyer", NOLOGIN, r -> o("is_new", s.where("orders", "uid", s(r.me(), "user_id")).stream().anyMatch(o -> s(o, "pay_status").equals("2")) ? "0" : "1"));
        s.on("/api-user-order/express", r -> {
            String uid = s(r.me(), "user_id");
            JsonObject o = s.find("orders", "invoice_no", r.need("invoice_no"));
            if (o == null || !s(o, "uid").equals(uid)) throw new Err(FAIL, "没有该运单的物流信息");
            JsonArray t = new JsonArray();
            List<JsonObject> l = new ArrayList<>();
            if (o.has("trace")) for (JsonElement e : o.getAsJsonArray("trace")) l.add(e.getAsJsonObject());
            l.sort((x, y) -> Long.compare(l(y, "dateline"), l(x, "dateline")));
            for (JsonObject x : l)
                t.add(o("Status", s(x, "desc"), "desc", s(x, "desc"), "dateline", time(x), "shipping_name", s(o, "express_company"), "invoice_no", s(o, "invoice_no")));
            return o("expressInfo", o("order_sn", s(o, "invoice_no"), "express_company", s(o, "express_company"), "shipping_status", s(o, "shipping_status")), "trace", t);
        });
        // refunds (before shipping) and returns (after)
        s.on("/api-user-return/list", r -> {
            String uid = s(r.me(), "user_id");
            boolean ret = r.p("type", "0").equals("1");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.where("orders", "uid", uid))
                if (s(o, "pay_status").equals("2") && s(o, "shipping_status").equals(ret ? "1" : "0") && !s(o, "deleted").equals("1")
                        && (!r.has("order_sn") || s(o, "order_sn").equals(r.p("order_sn")))) l.add(o);
            l.sort((x, y) -> Long.compare(l(y, "pay_time"), l(x, "pay_time")));
            JsonArray a = new JsonArray();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JsonObject o : r.page(l, 10)) {
                JsonObject x = lastReturn(s, o), g = orderGoods(o);
                if (x != null && s(x, "status").equals("2")) x = null;
                JsonArray codes = arr(x == null ? o("code", ret ? "1200" : "500", "title", ret ? "申请退货" : "申请退款", "btnClass", "1")
                        : o("code", "1300", "title", ret ? "退货详情" : "退款详情", "btnClass", "0"));
                String time = x == null ? s(o, "pay_time") : s(x, "ctime");
                g.add("status_code", codes);
                g.addProperty("return_sn", s(x, "return_sn"));
                g.addProperty("apply_return_msg", "");
                a.add(o("order_sn", s(o, "order_sn"), "refund_fee", x == null ? s(o, "order_amount") : s(x, "amount"), "status_code", codes,
                        "status", x == null ? status(o) : returnStatus(x), "msg", "", "return_sn", s(x, "return_sn"), "ctime", time,
                        "web_time", f.format(new Date(Long.parseLong(time) * 1000)), "order_amount", s(o, "order_amount"), "goods", arr(g)));
            }
            return a;
        });
        s.on("/api-user-return/apply", r -> {
            JsonObject o = myOrder(s, s(r.me(), "user_id"), r.need("order_sn"));
            returnable(s, o, r.p("apply_type", "refund"));
            JsonObject g = orderGoods(o);
            JsonArray reasons = new JsonArray();
            for (JsonObject x : s.all("return_reasons")) reasons.add(pick(x, "id", "title", "sort"));
            return o("order_sn", s(o, "order_sn"), "goodsPrice", s(o, "goods_amount"), "return_money", s(o, "order_amount"), "refundPrice", s(o, "order_amount"),
                    "explain", "", "goods_list", arr(g), "reason", reasons, "process", o("width", "", "image", "", "height", ""));
        });
        s.on("/api-user-return/submit", r -> {
            String uid = s(r.me(), "user_id"), type = r.p("type", "refund");
            JsonObject o = myOrder(s, uid, r.need("order_sn")), reason = s.get("return_reasons", "id", r.need("reason_id"), "退款原因");
            returnable(s, o, type);
            JsonArray pics = new JsonArray();
            for (String p : r.p("pictures").split(",")) if (!p.trim().isEmpty()) pics.add(p.trim());
            String sn = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.rnd.nextInt(10000));
            String[] g = r.p("goods").split(",");
            JsonObject x = s.add("returns", null, o("return_sn", sn, "uid", uid, "order_sn", s(o, "order_sn"), "type", type.equals("return") ? "return" : "refund",
                    "product_sn", s(o, "order_sn") + "-1", "goods_number", g.length > 1 ? g[1] : s(o, "goods_number"), "reason", s(reason, "title"), "explain", r.p("explain"),
                    "pictures", pics, "amount", s(o, "order_amount"), "status", "1", "ctime", String.valueOf(now()), "express_name", "", "express_no", "",
                    "trace", arr(o("desc", "提交申请，等待商家审核", "dateline", String.valueOf(now())))));
            r.msg = "申请已提交";
            return operated(s, x);
        });
        s.on("/api-user-return/cancel", r -> {
            JsonObject x = myReturn(s, s(r.me(), "user_id"), r.need("return_sn"));
            if (!s(x, "status").equals("1")) throw new Err(FAIL, "当前状态不能取消");
            x.addProperty("status", "2");
            x.getAsJsonArray("trace").add(o("desc", "用户取消了申请", "dateline", String.valueOf(now())));
            r.msg = "已取消";
            return operated(s, x);
        });
        s.on("/api-user-return/express", r -> {
            JsonObject x = myReturn(s, s(r.me(), "user_id"), r.need("return_sn"));
            if (!s(x, "status").equals("4")) throw new Err(FAIL, "当前状态不能填写物流");
            x.addProperty("express_name", r.need("express_name"));
            x.addProperty("express_no", r.need("express_no"));
            x.addProperty("status", "3");
            x.getAsJsonArray("trace").add(o("desc", "已寄回商品：" + r.p("express_name") + " " + r.p("express_no"), "dateline", String.valueOf(now())));
            r.msg = "提交成功";
            return operated(s, x);
        });
        s.on("/api-user-return/detail", r -> {
            String uid = s(r.me(), "user_id");
            JsonObject x = r.has("return_sn") ? myReturn(s, uid, r.p("return_sn")) : lastReturn(s, myOrder(s, uid, r.need("order_sn")));
            if (x == null) throw new Err(FAIL, "售后申请不存在");
            JsonArray trace = new JsonArray(), express = new JsonArray();
            for (JsonElement e : x.getAsJsonArray("trace")) {
                JsonObject k = e.getAsJsonObject();
                trace.add(o("Status", s(k, "desc"), "desc", s(k, "desc"), "dateline", time(k)));
            }
            for (JsonObject e : s.all("express_companies")) express.add(pick(e, "id", "name"));
            boolean ret = s(x, "type").equals("return");
            JsonArray codes = new JsonArray();
            if (s(x, "status").equals("1")) codes.add(o("code", ret ? "1400" : "1500", "title", ret ? "取消退货" : "取消退款", "btnClass", "0"));
            if (s(x, "status").equals("4")) codes.add(o("code", "1600", "title", "填写物流单号", "btnClass", "1"));
            codes.add(o("code", "1700", "title", "联系客服", "btnClass", "0"));
            return o("order_sn", s(x, "order_sn"), "return_sn", s(x, "return_sn"), "applyType", s(x, "type"), "reason", s(x, "reason"), "return_amount", s(x, "amount"),
                    "status", returnStatus(x), "status_code", codes, "desc", s(x, "explain"), "picture", x.get("pictures").deepCopy(), "express", express,
                    "address", s.seed.getAsJsonObject("return_address"), "order_goods", arr(orderGoods(s.find("orders", "order_sn", s(x, "order_sn")))), "return_trace", trace,
                    "return_express_name", s(x, "express_name"), "return_express_no", s(x, "express_no"), "is_modify", s(x, "status").equals("3") ? "1" : "0",
                    "web_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l(x, "ctime") * 1000)), "countdown", 0);
        });
        // shares
        s.on("/api-share/web", r -> {
            s.add("shares", null, o("uid", r.uid(), "type", "web", "id", r.need("id"), "time", String.valueOf(now())));
            r.msg = "分享成功";
            return null;
        });
        s.on("/api-share/goods", r -> {
            s.add("shares", null, o("uid", r.uid(), "type", "goods", "id", r.need("goods_id"), "platform", r.p("platform"), "time", String.valueOf(now())));
            Account.taskDone(s, r.user(), "share_goods");
            r.msg = "分享成功";
            return null;
        });
    }

    // ---- specials, seckill, discover, refunds and returns ----

    static JsonObject special(FakeServer s, JsonObject x) {
        long sold = 0;
        for (JsonElement g : x.getAsJsonArray("goods"))
            for (JsonObject o : s.where("orders", "product_id", g.getAsString())) if (s(o, "pay_status").equals("2")) sold += l(o, "goods_number");
        return o("type", 0, "spec_id", s(x, "spec_id"), "spec_name", s(x, "spec_name"), "banner", s(x, "banner"), "discount", s(x, "discount"),
                "notice", s(x, "notice"), "typeid", "", "hits", "0", "is_hits", false, "ad_link", "", "is_start", l(x, "start") <= now(), "is_remind", false,
                "sold_total_nums", String.valueOf(sold), "is_fin", l(x, "end") <= now());
    }

    /** Status "0" not started, "1" running, "2" over; have_time = seconds to the start or the end. */
    static JsonObject seckillTop(JsonObject k) {
        long t = now(), st = l(k, "start"), en = l(k, "end");
        String status = t < st ? "0" : t < en ? "1" : "2";
        return o("seckill_name", s(k, "seckill_name"), "title", s(k, "title"), "status", status, "banner", s(k, "banner"), "notice", s(k, "notice"),
                "have_time", status.equals("0") ? st - t : status.equals("1") ? en - t : 0, "is_fin", status.equals("2") ? "1" : "0");
    }

    static List<JsonObject> seckillGoods(FakeServer s, Req r, JsonObject k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : k.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject[] pk = Shows.sku(s, s(g, "sku_id"));
            if (pk == null) continue;
            long sold = 0;
            for (JsonObject o : s.where("orders", "sku_id", s(g, "sku_id")))
                if (s(o, "pay_status").equals("2") && l(o, "pay_time") >= l(k, "start") && l(o, "pay_time") < l(k, "end")) sold += l(o, "goods_number");
            long left = Math.max(0, Math.min(l(g, "num") - sold, l(pk[1], "stock")));
            l.add(o("goods_id", s(pk[0], "product_id"), "goods_name", s(pk[0], "product_name"), "goods_thumb", s(pk[0], "pic"), "shop_price", s(g, "price"),
                    "market_price", s(pk[0], "market_price"), "discount", String.format(Locale.ROOT, "%.1f", 10 * d(g, "price") / Math.max(0.01, d(pk[0], "market_price"))),
                    "business_type", "1", "is_remind", remind(s, r.uid(), s(k, "seckill_id"), s(pk[0], "product_id")) != null ? "1" : "0", "country_img", "",
                    "goods_num", String.valueOf(left), "is_sale", left > 0 ? 1 : 0, "sold_number", sold));
        }
        return l;
    }

    static JsonObject remind(FakeServer s, String uid, String seckill, String goods) {
        for (JsonObject m : s.where("seckill_reminds", "uid", uid)) if (s(m, "seckill_id").equals(seckill) && s(m, "goods_id").equals(goods)) return m;
        return null;
    }

    static JsonObject commentUser(FakeServer s, String uid) {
        JsonObject u = s.find("users", "user_id", uid);
        return o("uid", uid, "nickname", s(u, "nick_name"), "lv", s(u, "lv"), "lvicon", "", "face200", s(u, "photo"), "bbbirthday", s(u, "bbbirthday"),
                "bbtype", s(u, "bbtype"), "bbage", "", "doyen", new JsonArray());
    }

    static String returnStatus(JsonObject x) {
        String st = s(x, "status");
        return st.equals("2") ? "已取消" : st.equals("3") ? "等待商家收货" : st.equals("4") ? "商家已同意，请寄回商品" : s(x, "type").equals("return") ? "退货审核中" : "退款审核中";
    }

    static JsonObject lastReturn(FakeServer s, JsonObject o) {
        List<JsonObject> l = s.where("returns", "order_sn", s(o, "order_sn"));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static JsonObject myReturn(FakeServer s, String uid, String sn) throws Err {
        JsonObject x = s.find("returns", "return_sn", sn);
        if (x == null || !s(x, "uid").equals(uid)) throw new Err(FAIL, "售后申请不存在");
        return x;
    }

    /** A paid order is refunded before it ships and returned after; one open request at a time. */
    static void returnable(FakeServer s, JsonObject o, String type) throws Err {
        boolean ret = type.equals("return");
        if (!s(o, "pay_status").equals("2")) throw new Err(FAIL, "订单未付款");
        if (!s(o, "shipping_status").equals(ret ? "1" : "0")) throw new Err(FAIL, ret ? "订单未发货，请申请退款" : "订单已发货，请申请退货");
        JsonObject x = lastReturn(s, o);
        if (x != null && !s(x, "status").equals("2")) throw new Err(FAIL, "该订单已有售后申请");
    }

    static JsonObject operated(FakeServer s, JsonObject x) {
        JsonObject g = orderGoods(s.find("orders", "order_sn", s(x, "order_sn")));
        g.addProperty("return_sn", s(x, "return_sn"));
        return o("order_sn", s(x, "order_sn"), "product_sn", s(x, "product_sn"), "return_sn", s(x, "return_sn"), "status", returnStatus(x),
                "goods", arr(g), "status_code", new JsonArray());
    }

    static JsonArray cats(FakeServer s, String parent, int level) {
        JsonArray a = new JsonArray();
        for (JsonObject c : s.where("categories", "parent_id", parent)) {
            JsonObject x = pick(c, "cat_id", "cat_name", "cat_img");
            x.addProperty("level", String.valueOf(level));
            x.addProperty("parentId", parent);
            x.addProperty("isVirtualGoods", false);
            x.add("child", cats(s, s(c, "cat_id"), level + 1));
            a.add(x);
        }
        return a;
    }
}
