/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): the mall goods detail page
 * (GoodsDetailFragment), a special sale's goods, coupons and filter conditions (SpecialListActivity).
 */
package fakeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static fakeserver.FakeServer.*;

class Goods {
    /** Other goods sharing p's value of key, as detail-page cells (by sales when asked). */
    static JsonArray cells(FakeServer s, JsonObject p, String key, boolean bySales) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : s.all("products"))
            if (!s(x, "product_id").equals(s(p, "product_id")) && s(x, key).equals(s(p, key)) && s(x, "sale_status").equals("1")) l.add(Shows.goods(s, x));
        if (bySales) l.sort((a, b) -> Long.compare(l(b, "sold_number"), l(a, "sold_number")));
        JsonArray a = new JsonArray();
        for (JsonObject g : l) a.add(pick(g, "goods_id", "goods_name", "goods_thumb", "shop_price"));
        return a;
    }

    /** Average star rating of the comments on the given goods, rounded; "" without comments. */
    static String rate(FakeServer s, Collection<String> goods) {
        long n = 0, sum = 0;
        for (JsonObject c : s.all("goods_comments")) if (goods.contains(s(c, "goods_id"))) { n++; sum += l(c, "comment_rank"); }
        return n == 0 ? "" : String.valueOf(Math.round((double) sum / n));
    }

    static void routes(FakeServer s) {
        s.on("/api-goods/detail", r -> {
            JsonObject p = s.find("products", "product_id", r.need("goods_id"));
            if (p == null || !s(p, "sale_status").equals("1")) throw new Err("2003", "商品不存在或已下架");
            String id = s(p, "product_id");
            JsonObject g = Shows.goods(s, p), item = Shows.productItem(s, p);
            long t = now();
            List<JsonObject> cs = s.where("goods_comments", "goods_id", id);
            cs.sort((x, y) -> Long.compare(l(y, "create_time"), l(x, "create_time")));
            JsonElement eval = JsonNull.INSTANCE;
            if (!cs.isEmpty()) {
                JsonObject u = s.find("users", "user_id", s(cs.get(0), "uid"));
                eval = o("face", s(u, "photo"), "nickname", s(u, "nick_name"), "content", s(cs.get(0), "content"));
            }
            JsonElement brand = JsonNull.INSTANCE;
            JsonObject b = s.find("brands", "brand_id", s(p, "brand_id"));
            if (b != null) {
                Set<String> ids = new HashSet<>();
                for (JsonObject x : s.where("products", "brand_id", s(b, "brand_id"))) ids.add(s(x, "product_id"));
                brand = o("brand_id", s(b, "brand_id"), "brand_name", s(b, "brand_name"), "brand_logo", s(b, "logo"), "rate", rate(s, ids), "cat_id", s(p, "cat_id"));
            }
            JsonArray attr = new JsonArray();
            for (JsonElement lv : p.getAsJsonArray("style")) {
                JsonArray vals = new JsonArray();
                String aid = "", name = "";
                for (JsonElement e : lv.getAsJsonArray()) {
                    JsonObject x = e.getAsJsonObject();
                    aid = s(x, "sku_id");
                    name = s(x, "sku_name");
                    vals.add(o("attr_value_id", s(x, "sku_sub_id"), "attr_value", s(x, "sub_name"), "status", 1));
                }
                if (vals.size() > 0) attr.add(o("attr_id", aid, "attr_name", name, "is_main", attr.size() == 0 ? "1" : "0", "default_attr_id", "", "attr_value_list", vals));
            }
            JsonArray coupons = new JsonArray(), promote = new JsonArray();
            for (JsonObject c : s.all("coupons"))
                if (s(c, "public").equals("1") && (s(c, "goods_id").isEmpty() || s(c, "goods_id").equals(id))) coupons.add(s(c, "title"));
            for (JsonObject x : s.all("specials"))
                if (l(x, "start") <= t && l(x, "end") > t && x.getAsJsonArray("goods").toString().contains("\"" + id + "\""))
                    promote.add(o("title", s(x, "spec_name") + "：" + s(x, "notice"), "jump_type", "5", "jump_link", s(x, "spec_id")));
            if (p.has("promote")) promote.addAll(p.getAsJsonArray("promote"));
            JsonObject sell = o("state", 0, "goods_num", l(item, "stock"), "have_time", 0, "seckill_price", "", "promote_price", "");
            for (JsonObject k : s.all("seckills"))
                if (l(k, "start") <= t && l(k, "end") > t)
                    for (JsonObject x : Mall.seckillGoods(s, r, k))
                        if (s(x, "goods_id").equals(id)) sell = o("state", 1, "goods_num", l(x, "goods_num"), "have_time", l(k, "end") - t, "seckill_price", s(x, "shop_price"), "promote_price", "");
            JsonArray params = new JsonArray();
            String[][] kv = {{"品牌", b == null ? "" : s(b, "brand_name")}, {"分类", s(s.find("categories", "cat_id", s(p, "cat_id")), "cat_name")},
                    {"明星", s(item, "relate_star_name")}, {"编号", s(g, "goods_sn")}, {"关键词", s(p, "keywords")}};
            for (String[] x : kv) if (!x[1].isEmpty()) params.add(o("attr_name", x[0], "attr_value", x[1]));
            long good = cs.stream().filter(c -> l(c, "comment_rank") >= 4).count();
            return o("goods_id", id, "goods_name", s(p, "product_name"), "goods_brief", s(p, "introduce").replaceAll("<[^>]*>", ""), "shop_price", s(g, "shop_price"),
                    "market_price", s(p, "market_price"), "mod_number", s(item, "stock"), "sold_number", s(g, "sold_number"),
                    "praise", cs.isEmpty() ? "" : good * 100 / cs.size() + "%", "isfav", Mall.fav(s, r.uid(), id) != null ? "1" : "0",
                    "is_shipping", "满" + s(s.seed.getAsJsonObject("express_fee"), "free_over") + "元包邮", "addcart_status", l(item, "stock") > 0 ? "1" : "0",
                    "sell_type", 0, "content_url", "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(s(p, "introduce").getBytes(StandardCharsets.UTF_8)),
                    "coupons", coupons, "brand", brand, "user_evaluation", eval, "pictures", arr(o("picture", s(p, "pic"))), "attr", attr, "parameters", params,
                    "similar_others", cells(s, p, "cat_id", false), "hot_sale", cells(s, p, "brand_id", true), "goodsDetailOthers", cells(s, p, "relate_star_id", false),
                    "sell_info", sell, "promote", promote);
        });
        s.on("/api-special/nowDetail", r -> {
            JsonObject x = s.get("specials", "spec_id", r.need("id"), "特卖");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : x.getAsJsonArray("goods")) {
                JsonObject p = s.find("products", "product_id", e.getAsString());
                if (p != null && (!r.has("brand_id") || s(p, "brand_id").equals(r.p("brand_id"))) && (!r.has("cid") || Mall.inCat(s, s(p, "cat_id"), r.p("cid")))) l.add(Shows.goods(s, p));
            }
            if (r.has("order")) {
                Comparator<JsonObject> c = Comparator.comparingDouble(g -> d(g, r.p("order").equals("2") ? "sold_number" : "shop_price"));
                l.sort(r.p("orderby", "desc").equals("asc") ? c : c.reversed());
            }
            JsonArray goods = new JsonArray();
            for (JsonObject g : r.page(l, 20)) goods.add(g);
            JsonObject b = l.isEmpty() ? null : s.find("brands", "brand_id", s(l.get(0), "brand_id"));
            // public coupons for all goods or for one of the special's goods, taken or not by this user
            JsonArray coupons = new JsonArray();
            for (JsonObject c : s.all("coupons"))
                if (s(c, "public").equals("1") && (s(c, "goods_id").isEmpty() || x.getAsJsonArray("goods").toString().contains("\"" + s(c, "goods_id") + "\""))) {
                    boolean got = s.where("user_coupons", "uid", r.uid()).stream().anyMatch(u -> s(u, "coupon_id").equals(s(c, "coupon_id")));
                    coupons.add(o("code", s(c, "coupon_id"), "worth", s(c, "worth"), "condition", s(c, "condition"), "is_get", got ? "1" : "0"));
                }
            return o("brand", o("logo", s(b, "logo"), "desc", s(b, "brand_name")), "special", o("spec_name", s(x, "spec_name"), "banner", s(x, "banner"), "notice", String.valueOf(l(x, "end"))),
                    "coupons", coupons, "goods", goods);
        });
        // MallSpecialStore: a special as a brand store, its goods a page at a time (p, ps)
        s.on("/api-activity/detail", r -> {
            JsonObject x = s.get("specials", "spec_id", r.need("id"), "特卖");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : x.getAsJsonArray("goods")) {
                JsonObject p = s.find("products", "product_id", e.getAsString());
                if (p != null) l.add(Shows.goods(s, p));
            }
            JsonArray goods = new JsonArray();
            for (JsonObject g : r.page(l, r.i("ps", 20))) goods.add(g);
            return o("activity", o("act_img", s(x, "banner"), "act_name", s(x, "spec_name"), "bgcolor", "#ffffff"), "goods", goods);
        });
        s.on("/api-special/getCondition", r -> {
            JsonObject x = s.get("specials", "spec_id", r.need("id"), "特卖");
            JsonArray brands = new JsonArray(), cats = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : x.getAsJsonArray("goods")) {
                JsonObject p = s.find("products", "product_id", e.getAsString());
                if (p == null) continue;
                if (seen.add("b" + s(p, "brand_id")))
                    brands.add(o("id", s(p, "brand_id"), "text", s(s.find("brands", "brand_id", s(p, "brand_id")), "brand_name")));
                if (seen.add("c" + s(p, "cat_id")))
                    cats.add(o("id", s(p, "cat_id"), "text", s(s.find("categories", "cat_id", s(p, "cat_id")), "cat_name")));
            }
            return o("attr", arr(o("name", "品牌", "key", "brand_id", "list", brands), o("name", "分类", "key", "cid", "list", cats)));
        });
    }
}
