/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): shows, sessions, ticket
 * prices, venues, cities, star activities and packages, member cards, star products, collections.
 */
package fakeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static fakeserver.FakeServer.*;

class Shows {

    // ---- shows ----

    static List<JsonObject> prices(FakeServer s, String sid) { return s.where("prices", "schedular_id", sid); }

    /** One session as the show lists read it (id = session id). */
    static JsonObject showItem(FakeServer s, Req r, JsonObject sc) {
        JsonObject sh = s.find("shows", "show_id", s(sc, "show_id")), v = s.find("venues", "id", s(sh, "venue_id"));
        double lo = Double.MAX_VALUE, hi = 0;
        long stock = 0;
        for (JsonObject p : prices(s, s(sc, "id"))) { lo = Math.min(lo, d(p, "price")); hi = Math.max(hi, d(p, "price")); stock += l(p, "stock"); }
        return o("id", s(sc, "id"), "show_id", s(sh, "show_id"), "schedular_name", s(sh, "title"), "pic", s(sh, "pic"),
                "show_time", s(sc, "show_time"), "custom_show_time", s(sc, "custom_show_time"), "city_id", s(sh, "city_id"),
                "city_name", s(s.find("cities", "id", s(sh, "city_id")), "name"), "venue_id", s(sh, "venue_id"), "venue_name", s(v, "name"),
                "coordinate", s(v, "coordinate"), "e_ticket", s(sh, "e_ticket"), "low_price", money(hi == 0 ? 0 : lo), "high_price", money(hi),
                "sell_status", stock > 0 ? s(sc, "sell_status") : "0", "stock", String.valueOf(stock), "is_through_ticket", s(sc, "is_through_ticket"),
                "shipping", s(sh, "shipping"), "relate_star_id", s(sh, "relate_star_id"), "tips", s(sh, "tips"), "schedular_desc", s(sh, "desc"),
                "type", r != null && collected(s, r.uid(), "1", s(sc, "id")) ? "1" : "0");
    }

    static List<JsonObject> sessions(FakeServer s) {
        List<JsonObject> l = s.all("schedulars");
        l.removeIf(x -> l(x, "show_time") < now());
        l.sort(Comparator.comparingLong(x -> l(x, "show_time")));
        return l;
    }

    static JsonObject showOf(FakeServer s, JsonObject sc) { return s.find("shows", "show_id", s(sc, "show_id")); }

    static JsonArray items(FakeServer s, Req r, List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(showItem(s, r, x));
        return a;
    }

    // ---- activities ----

    static List<JsonObject> activities(FakeServer s, String star, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : s.all("activities"))
            if ((star.isEmpty() || s(a, "star_id").equals(star)) && (type.isEmpty() || s(a, "type").equals(type))) l.add(a);
        l.sort((x, y) -> Long.compare(l(y, "publish_time"), l(x, "publish_time")));
        return l;
    }

    /** Paid orders of an activity. */
    static List<JsonObject> joins(FakeServer s, String aid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : s.where("orders", "activity_id", aid)) if (s(o, "pay_status").equals("2")) l.add(o);
        return l;
    }

    static JsonObject activityItem(FakeServer s, Req r, JsonObject a) {
        JsonObject x = pick(a, "star_activity_id", "star_id", "title", "pic", "type", "activity_start", "activity_end", "publish_time",
                "star_club_id", "club_name", "club_pic", "price", "low_money", "use_range", "city_id", "city_name", "activity_num", "detail",
                "is_goods_give", "trip_num", "binding_phone", "is_vip", "venue_name", "package_num", "background", "card_start", "card_end");
        long n = 0, end = l(a, "activity_end"), start = l(a, "activity_start");
        double money = 0;
        boolean me = false;
        for (JsonObject o : joins(s, s(a, "star_activity_id"))) { n += l(o, "goods_number"); money += d(o, "order_amount"); me |= s(o, "uid").equals(r.uid()); }
        x.addProperty("join_num", String.valueOf(n));
        x.addProperty("already_money", String.valueOf(Math.round(money)));
        x.addProperty("stock", String.valueOf(Math.max(0, l(a, "stock") - n)));
        x.addProperty("activity_status", now() < start ? "1" : now() <= end ? "2" : "3");
        x.addProperty("end_day", String.valueOf(Math.max(0, (end - now()) / 86400)));
        x.addProperty("to_end", s(x, "end_day"));
        x.addProperty("join", me ? "1" : "0");
        x.addProperty("star_club_name", s(a, "club_name"));
        return x;
    }

    static JsonObject pack(FakeServer s, JsonObject p) {
        JsonObject x = pick(p, "star_package_id", "package_name", "detail", "support_min", "support_max", "total", "pic_list", "present_list");
        long n = 0;
        for (JsonObject o : s.where("orders", "package_id", s(p, "star_package_id"))) if (s(o, "pay_status").equals("2")) n += l(o, "goods_number");
        x.addProperty("join_num", String.valueOf(n));
        x.addProperty("stock", String.valueOf(Math.max(0, l(p, "stock") - n)));
        return x;
    }

    static JsonArray packs(FakeServer s, String aid) {
        JsonArray a = new JsonArray();
        for (JsonObject p : s.where("packages", "activity_id", aid)) a.add(pack(s, p));
        return a;
    }

    static JsonArray joiners(FakeServer s, String aid) {
        JsonArray a = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject o : joins(s, aid)) {
            JsonObject u = s.find("users", "user_id", s(o, "uid"));
            if (u != null && seen.add(s(u, "user_id"))) a.add(o("id", s(u, "user_id"), "nick_name", s(u, "nick_name"), "photo", s(u, "photo")));
        }
        return a;
    }

    // ---- products ----

    static JsonObject productItem(FakeServer s, JsonObject p) {
        JsonObject x = pick(p, "product_id", "product_name", "pic", "sale_status", "order_channel", "relate_star_id", "member_limit",
                "user_range", "user_phone", "status", "introduce", "keywords", "type", "is_member");
        double lo = Double.MAX_VALUE, hi = 0;
        long stock = 0;
        for (JsonElement e : p.getAsJsonArray("stock")) {
            JsonObject k = e.getAsJsonObject();
            lo = Math.min(lo, d(k, "price")); hi = Math.max(hi, d(k, "price")); stock += l(k, "stock");
        }
        x.addProperty("relate_star_name", s(s.find("stars", "id", s(p, "relate_star_id")), "cn_name"));
        x.addProperty("low_price", money(hi == 0 ? 0 : lo));
        x.addProperty("high_price", money(hi));
        x.addProperty("price", money(hi == 0 ? 0 : lo));
        x.addProperty("stock", String.valueOf(stock));
        return x;
    }

    /** The product and SKU of a product_sku_id, or null. */
    static JsonObject[] sku(FakeServer s, String skuId) {
        for (JsonObject p : s.all("products"))
            for (JsonElement e : p.getAsJsonArray("stock"))
                if (s(e.getAsJsonObject(), "product_sku_id").equals(skuId)) return new JsonObject[]{p, e.getAsJsonObject()};
        return null;
    }

    static String skuName(JsonObject p, JsonObject k) {
        StringBuilder b = new StringBuilder();
        List<String> ids = Arrays.asList(s(k, "relate_sku_sub_id").split(","));
        for (JsonElement lv : p.getAsJsonArray("style"))
            for (JsonElement e : lv.getAsJsonArray())
                if (ids.contains(s(e.getAsJsonObject(), "sku_sub_id"))) b.append(b.length() > 0 ? " " : "").append(s(e.getAsJsonObject(), "sub_name"));
        return b.toString();
    }

    /** Mall-list view of a product (GoodsDetail / GoodsListInfo fields). */
    static JsonObject goods(FakeServer s, JsonObject p) {
        JsonObject i = productItem(s, p);
        long sold = 0;
        for (JsonObject o : s.where("orders", "product_id", s(p, "product_id"))) if (s(o, "pay_status").equals("2")) sold += l(o, "goods_number");
        return o("goods_id", s(p, "product_id"), "goods_name", s(p, "product_name"), "goods_thumb", s(p, "pic"), "goods_img", s(p, "pic"),
                "cat_id", s(p, "cat_id"), "brand_id", s(p, "brand_id"), "goods_sn", "G" + s(p, "product_id"), "goods_brief", s(p, "keywords"),
                "goods_desc", s(p, "introduce"), "shop_price", s(i, "low_price"), "market_price", s(p, "market_price"),
                "discount", s(p, "market_price").isEmpty() ? "10" : String.format(Locale.ROOT, "%.1f", 10 * d(i, "low_price") / Math.max(0.01, d(p, "market_price"))),
                "is_on_sale", s(p, "sale_status"), "is_sale", "1", "is_delete", "0", "sold_number", String.valueOf(sold),
                "comment_number", String.valueOf(s.where("goods_comments", "goods_id", s(p, "product_id")).size()),
                "favorite_number", String.valueOf(s.where("favorites", "goods_id", s(p, "product_id")).size()),
                "create_time", s(p, "add_time"), "update_time", s(p, "add_time"), "country_img", "", "is_less", "0", "is_down", "0", "praise", "0");
    }

    // ---- collections ----

    static JsonObject collectOf(FakeServer s, String uid, String type, String id) {
        for (JsonObject c : s.where("collects", "uid", uid)) if (s(c, "type").equals(type) && s(c, "relate_id").equals(id)) return c;
        return null;
    }

    static boolean collected(FakeServer s, String uid, String type, String id) { return collectOf(s, uid, type, id) != null; }

    static void routes(FakeServer s) {
        s.on("/Show/getBannerList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : s.all("show_banners")) if (a.size() < r.i("num", 5)) a.add(pick(b, "url", "image_url", "title", "is_juooo"));
            return a;
        });
        s.on("/Show/getAllShowList", r -> {
            List<JsonObject> l = sessions(s);
            if (r.has("city_id")) l.removeIf(x -> !s(showOf(s, x), "city_id").equals(r.p("city_id")));
            return items(s, r, r.page(l, 1000));
        });
        s.on("/Show/getSearchShowList", r -> {
            List<JsonObject> l = sessions(s);
            String key = r.p("key_like");
            l.removeIf(x -> {
                JsonObject sh = showOf(s, x);
                return (r.has("city_id") && !s(sh, "city_id").equals(r.p("city_id"))) || (r.has("venue_id") && !s(sh, "venue_id").equals(r.p("venue_id")))
                        || (!key.isEmpty() && !(s(sh, "title") + s(s.find("venues", "id", s(sh, "venue_id")), "name")).contains(key))
                        || (r.has("time_start") && l(x, "show_time") < r.i("time_start", 0))
                        || (r.has("time_end") && l(x, "show_time") > r.i("time_end", Integer.MAX_VALUE));
            });
            return items(s, r, r.page(l, 1000));
        });
        s.on("/Show/getShowInfoBySid", r -> {
            JsonObject sc = s.get("schedulars", "id", r.need("schedular_id"), "演出");
            JsonObject x = showItem(s, r, sc);
            JsonArray stars = new JsonArray();
            for (String id : s(showOf(s, sc), "relate_star_id").split(",")) {
                JsonObject st = s.find("stars", "id", id.trim());
                if (st != null) stars.add(o("id", id.trim(), "cn_name", s(st, "cn_name"), "en_name", s(st, "en_name"), "trip_num", String.valueOf(s.where("trips", "star_id", id.trim()).size())));
            }
            x.add("star_info", stars);
            return arr(x);
        });
        s.on("/Show/getCityList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.all("cities")) a.add(pick(c, "id", "name", "is_city"));
            return a;
        });
        s.on("/Show/getLocationCity", r -> {
            double la = Double.parseDouble(r.p("latitude", "0")), lo = Double.parseDouble(r.p("longitude", "0")), best = Double.MAX_VALUE;
            JsonObject c = null;
            for (JsonObject x : s.all("cities")) {
                double dd = Math.pow(d(x, "lat") - la, 2) + Math.pow(d(x, "lng") - lo, 2);
                if (dd < best) { best = dd; c = x; }
            }
            return c == null ? new JsonArray() : arr(pick(c, "name", "id"));
        });
        s.on("/Show/getKeyList", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject sh : s.all("shows")) if (!s(sh, "hot_word").isEmpty()) b.append(b.length() > 0 ? "," : "").append(s(sh, "hot_word"));
            return arr(o("hot_word", b.toString()));
        });
        s.on("/Show/getPriceBySid", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : prices(s, s(s.get("schedulars", "id", r.need("schedular_id"), "场次"), "id"))) a.add(pick(p, "id", "price", "schedular_id", "name", "stock"));
            return a;
        });
        s.on("/Show/getAllSchedular", r -> {
            String sid = r.need("show_id");
            List<JsonObject> l = s.where("schedulars", "show_id", sid);
            l.sort(Comparator.comparingLong(x -> l(x, "show_time")));
            JsonArray a = new JsonArray();
            for (JsonObject sc : l) {
                JsonObject x = showItem(s, r, sc);
                x.addProperty("status", l(sc, "show_time") > now() && l(x, "stock") > 0 ? 1 : 0);
                a.add(x);
            }
            return a;
        });
        s.on("/Show/getVenueInfo", r -> arr(pick(s.get("venues", "id", r.need("venue_id"), "场馆"), "id", "name", "pic", "type_new", "address", "tel", "bus", "detail", "coordinate")));
        s.on("/Show/getShippingBySid", r -> {
            JsonObject sh = showOf(s, s.get("schedulars", "id", r.need("schedular_id"), "场次"));
            JsonArray a = new JsonArray();
            for (String c : s(sh, "shipping").split(",")) {
                JsonObject w = s.find("shipping_ways", "shippingCode", c.trim());
                if (w != null) a.add(pick(w, "shippingId", "shippingName", "shippingCode"));
            }
            return a;
        });
        s.on("/Show/collect", r -> {
            String uid = s(r.me(), "user_id"), type = r.p("type", "1"), id = r.need("relate_id");
            if (type.equals("1")) s.get("schedulars", "id", id, "演出"); else s.get("products", "product_id", id, "商品");
            JsonObject c = collectOf(s, uid, type, id);
            if (r.p("status").equals("1")) { if (c == null) s.add("collects", null, o("uid", uid, "type", type, "relate_id", id, "time", String.valueOf(now()))); }
            else if (c != null) s.remove("collects", c);
            return o("type", r.p("status").equals("1") ? "1" : "0");
        });
        s.on("/User/getUserCollectList", r -> {
            String uid = s(r.me(), "user_id"), type = r.p("type", "2");
            List<JsonObject> l = new ArrayList<>();
            int shows = 0, round = 0;
            for (JsonObject c : s.where("collects", "uid", uid)) {
                if (s(c, "type").equals("1")) shows++; else round++;
                if (s(c, "type").equals(type)) l.add(c);
            }
            l.sort((x, y) -> Long.compare(l(y, "time"), l(x, "time")));
            JsonArray a = new JsonArray();
            for (JsonObject c : r.page(l, 20)) {
                if (type.equals("1")) { JsonObject sc = s.find("schedulars", "id", s(c, "relate_id")); if (sc != null) a.add(showItem(s, r, sc)); }
                else { JsonObject p = s.find("products", "product_id", s(c, "relate_id")); if (p != null) a.add(productItem(s, p)); }
            }
            return o("collect_list", a, "count", o("show", String.valueOf(shows), "round", String.valueOf(round)));
        });
        s.on("/User/delUserCollectContent", r -> {
            String uid = s(r.me(), "user_id");
            for (String id : r.need("ids").split(",")) { JsonObject c = collectOf(s, uid, r.p("type", "2"), id.trim()); if (c != null) s.remove("collects", c); }
            return null;
        });
        // activities
        s.on("/activity/getActivitiesList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : r.page(activities(s, r.p("star_id"), r.p("type")), 1000)) a.add(activityItem(s, r, x));
            return a;
        });
        s.on("/activity/getActivityInfoById", r -> {
            JsonObject a = s.get("activities", "star_activity_id", r.need("id"), "活动");
            JsonObject x = activityItem(s, r, a);
            x.add("present", packs(s, s(a, "star_activity_id")));
            return o("activity_info", x, "user_list", joiners(s, s(a, "star_activity_id")));
        });
        s.on("/activity/crowdfundingTicket", r -> packs(s, s(s.get("activities", "star_activity_id", r.need("id"), "活动"), "star_activity_id")));
        s.on("/activity/getReportDetail", r -> arr(o("detail", s(s.get("activities", "star_activity_id", r.need("star_activity_id"), "活动"), "report"))));
        s.on("/activity/getUserInfoByActivityId", r -> joiners(s, s(s.get("activities", "star_activity_id", r.need("star_activity_id"), "活动"), "star_activity_id")));
        s.on("/activity/getPackageByNum", r -> {
            int n = r.i("num", 1);
            JsonObject best = null;
            for (JsonObject p : s.where("packages", "activity_id", r.need("id")))
                if (l(p, "support_min") <= n && (best == null || l(p, "support_min") > l(best, "support_min"))) best = p;
            if (best == null) return new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement e : best.getAsJsonArray("present_list")) list.add(pick(e.getAsJsonObject(), "product_name", "product_num"));
            return arr(o("package_name", s(best, "package_name"), "star_package_id", s(best, "star_package_id"), "list", list));
        });
        s.on("/activity/becomeMember", r -> {
            for (JsonObject a : activities(s, r.need("star_id"), "1")) if (l(a, "activity_end") > now()) return arr(activityItem(s, r, a));
            throw new Err(FAIL, "招募已结束");
        });
        s.on("/activity/exclusiveActivity", r -> {
            String star = r.need("star_id");
            JsonArray a = new JsonArray();
            for (JsonObject x : activities(s, star, "")) if (s(x, "is_vip").equals("1")) a.add(activityItem(s, r, x));
            return o("activity_list", a, "fan_wall_info", arr(Stars.wallInfo(s, r, star)));
        });
        s.on("/activity/addMember", r -> {
            String uid = s(r.me(), "user_id");
            JsonObject m = r.has("user_member_id") ? s.get("members", "user_member_id", r.p("user_member_id"), "会员信息") : s.add("members", "user_member_id", o("uid", uid));
            if (!s(m, "uid").equals(uid)) throw new Err(FAIL, "会员信息不存在");
            for (String k : new String[]{"nick_name", "gender", "birthday", "mobile", "email"}) m.addProperty(k, r.p(k));
            r.msg = "保存成功";
            return o("user_member_id", s(m, "user_member_id"));
        });
        s.on("/activity/activitySignUp", r -> {
            String uid = s(r.me(), "user_id");
            JsonObject a = s.get("activities", "star_activity_id", r.need("id"), "活动");
            if (l(a, "activity_end") < now()) throw new Err(FAIL, "活动已结束");
            JsonObject d = o("activity_info", arr(pick(a, "title", "price", "package_num", "star_id", "pic")));
            JsonObject p = r.has("star_package_id") ? s.find("packages", "star_package_id", r.p("star_package_id")) : null;
            if (p == null && !s.where("packages", "activity_id", s(a, "star_activity_id")).isEmpty()) p = s.where("packages", "activity_id", s(a, "star_activity_id")).get(0);
            if (p != null) d.add("present", pack(s, p));
            if (p != null && r.has("star_package_id")) d.getAsJsonArray("activity_info").get(0).getAsJsonObject().addProperty("price", s(p, "total"));
            JsonArray us = new JsonArray();
            for (JsonObject m : s.where("members", "uid", uid)) us.add(pick(m, "nick_name", "user_member_id", "email", "gender", "mobile", "birthday"));
            d.add("user_info", us);
            return d;
        });
        s.on("/User/getStarCardList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.where("star_cards", "uid", s(r.me(), "user_id"))) {
                JsonObject x = pick(c, "star_card_num_id", "star_id", "card_num", "card_name", "expire_time", "pic");
                x.addProperty("expire_status", l(c, "expire_time") < now() ? "1" : "0");
                a.add(x);
            }
            return o("card_list", a);
        });
        s.on("/User/getStarCardInfo", r -> {
            JsonObject u = r.me(), c = s.get("star_cards", "star_card_num_id", r.need("star_card_num_id"), "会员卡");
            if (!s(c, "uid").equals(s(u, "user_id"))) throw new Err(FAIL, "会员卡不存在");
            JsonObject m = s.find("members", "user_member_id", s(c, "user_member_id"));
            if (m == null) m = o("nick_name", s(u, "nick_name"), "gender", s(u, "gender"), "birthday", s(u, "birthday"), "mobile", s(u, "mobile"), "email", s(u, "email"));
            return o("card_info", o("card_num", s(c, "card_num"), "card_name", s(c, "card_name"), "expire_time", s(c, "expire_time"), "star_id", s(c, "star_id"),
                    "nick_name", s(m, "nick_name"), "gender", s(m, "gender"), "birthday", s(m, "birthday"), "mobile", s(m, "mobile"), "email", s(m, "email")));
        });
        s.on("/User/getUserRechargeList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.where("recharge_cards", "uid", s(r.me(), "user_id"))) a.add(pick(c, "id", "card_id", "amount", "money", "sale_time", "range", "cat", "city", "expires"));
            return o("list", a);
        });
        s.on("/User/getUserMoneyList", r -> {
            JsonObject u = r.me();
            List<JsonObject> l = s.where("money_log", "uid", s(u, "user_id"));
            l.sort((x, y) -> Long.compare(l(y, "change_time"), l(x, "change_time")));
            JsonArray a = new JsonArray();
            for (JsonObject m : r.page(l, 20)) a.add(pick(m, "user_money", "change_desc", "change_type", "change_reason", "change_time", "type", "change_type_name", "change_reason_name"));
            return o("user_money", s(u, "balance"), "list", a);
        });
        s.on("/User/getUserActivityList", r -> {
            String uid = s(r.me(), "user_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.where("orders", "uid", uid)) if (!s(o, "activity_id").isEmpty() && s(o, "pay_status").equals("2")) l.add(o);
            l.sort((x, y) -> Long.compare(l(y, "pay_time"), l(x, "pay_time")));
            JsonArray a = new JsonArray();
            for (JsonObject o : r.page(l, 20)) {
                JsonObject act = s.find("activities", "star_activity_id", s(o, "activity_id"));
                if (act == null) continue;
                JsonObject x = activityItem(s, r, act);
                x.addProperty("join_time", s(o, "pay_time"));
                a.add(x);
            }
            return o("activity_list", a);
        });
        // star products
        s.on("/Product/getProductList", r -> {
            JsonArray a = new JsonArray();
            List<JsonObject> l = s.all("products");
            l.removeIf(p -> (r.has("star_id") && !s(p, "relate_star_id").equals(r.p("star_id"))) || (r.p("is_member").equals("1") && !s(p, "is_member").equals("1")));
            for (JsonObject p : r.page(l, 1000)) a.add(productItem(s, p));
            return a;
        });
        s.on("/Product/getProductInfoByPid", r -> {
            JsonObject p = s.get("products", "product_id", r.need("product_id"), "商品");
            JsonArray style = new JsonArray(), stock = new JsonArray();
            for (JsonElement lv : p.getAsJsonArray("style")) {
                JsonArray x = new JsonArray();
                for (JsonElement e : lv.getAsJsonArray()) { JsonObject y = pick(e.getAsJsonObject(), "sku_id", "sku_name", "sku_sub_id", "sub_name"); y.addProperty("pid", s(p, "product_id")); x.add(y); }
                style.add(x);
            }
            for (JsonElement e : p.getAsJsonArray("stock")) {
                JsonObject y = pick(e.getAsJsonObject(), "product_sku_id", "relate_sku_id", "relate_sku_sub_id", "price", "stock");
                y.addProperty("product_id", s(p, "product_id"));
                stock.add(y);
            }
            JsonObject it = productItem(s, p);
            it.addProperty("user_phone", s(r.user(), "mobile"));
            it.addProperty("is_vip", Stars.member(s, r.uid(), s(p, "relate_star_id")) ? "1" : "0");
            return o("type", collected(s, r.uid(), "2", s(p, "product_id")) ? "1" : "0", "info", arr(it), "style", style, "stock", stock);
        });
        Handler search = r -> {
            List<JsonObject> l = s.all("products");
            l.removeIf(p -> (r.has("name") && !(s(p, "product_name") + s(p, "keywords")).contains(r.p("name"))) || (r.has("cat_id") && !Mall.inCat(s, s(p, "cat_id"), r.p("cat_id"))));
            JsonArray a = new JsonArray();
            for (JsonObject p : r.page(l, 20)) a.add(goods(s, p));
            return a.size() == 0 && r.i("p", 1) == 1 ? com.google.gson.JsonNull.INSTANCE : a;
        };
        s.on("/goods-main/search", search);
        s.on("/category-main/goodsList", search);
    }
}
