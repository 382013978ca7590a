/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): stars, follows, flowers
 * and weekly rankings, trips, news, gallery, videos, fan wall, likes, comments and messages.
 */
package fakeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.*;

import static fakeserver.FakeServer.*;

class Stars {
    /** like class_id (1 picture, 2 video, 3 post, 4 news) to comment class_id (5, 6, 7, 2) */
    static final Map<String, String> LIKE2COMMENT = Map.of("1", "5", "2", "6", "3", "7", "4", "2");

    static long likes(FakeServer s, String cls, String id) {
        return s.all("likes").stream().filter(x -> s(x, "class_id").equals(cls) && s(x, "object_id").equals(id)).count();
    }

    static JsonObject liked(FakeServer s, String uid, String cls, String id) {
        for (JsonObject x : s.all("likes"))
            if (s(x, "uid").equals(uid) && s(x, "class_id").equals(cls) && s(x, "object_id").equals(id)) return x;
        return null;
    }

    static long comments(FakeServer s, String cls, String id) {
        return s.all("comments").stream().filter(x -> s(x, "class_id").equals(cls) && s(x, "schedular_id").equals(id)).count();
    }

    /** likes and comments counts, and the like flag under the given key (as a string or an int). */
    static JsonObject social(FakeServer s, Req r, JsonObject o, String likeCls, String id, String flagKey, boolean intFlag) {
        o.addProperty("likes", String.valueOf(likes(s, likeCls, id)));
        o.addProperty("comments", String.valueOf(comments(s, LIKE2COMMENT.get(likeCls), id)));
        boolean me = liked(s, r.uid(), likeCls, id) != null;
        if (flagKey != null) put(o, flagKey, intFlag ? (Object) (me ? 1 : 0) : me ? "1" : "0");
        return o;
    }

    static boolean follows(FakeServer s, String uid, String star) {
        for (JsonObject f : s.where("follows", "uid", uid)) if (s(f, "star_id").equals(star)) return true;
        return false;
    }

    static List<JsonObject> followed(FakeServer s, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : s.where("follows", "uid", uid)) { JsonObject st = s.find("stars", "id", s(f, "star_id")); if (st != null) l.add(st); }
        return l;
    }

    static void follow(FakeServer s, String uid, String star, boolean on) throws Err {
        s.get("stars", "id", star, "明星");
        for (JsonObject f : s.where("follows", "uid", uid)) if (s(f, "star_id").equals(star)) { if (on) return; s.remove("follows", f); }
        if (on) s.add("follows", null, o("uid", uid, "star_id", star, "add_time", now()));
    }

    /** action 1 like, 2 comment, 3 reply; object 0 my post, 1 a video, 2 my comment on a post (as MessageAdapter reads them) */
    static void message(FakeServer s, String to, JsonObject from, String action, String objType, String objId, String text) {
        if (to.isEmpty() || to.equals(s(from, "user_id"))) return;
        s.add("user_messages", "user_message_id", o("user_id", to, "action_user_id", s(from, "user_id"), "action_type", action,
                "object_type", objType, "object_id", objId, "action_time", now(), "comment", text, "is_read", "0"));
    }

    static int[] week(long secs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(secs * 1000);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.WEEK_OF_YEAR)};
    }

    /** flowers per star in one week, highest first, for the stars of an area (all when area is empty). */
    static List<Object[]> rank(FakeServer s, int year, int wk, String area) {
        Map<String, Long> n = new HashMap<>();
        for (JsonObject f : s.all("flowers")) {
            int[] w = week(l(f, "time"));
            if (w[0] == year && w[1] == wk) n.merge(s(f, "star_id"), 1L, Long::sum);
        }
        List<Object[]> l = new ArrayList<>();
        for (JsonObject st : s.all("stars"))
            if (area.isEmpty() || s(st, "area_id").equals(area)) l.add(new Object[]{st, n.getOrDefault(s(st, "id"), 0L)});
        l.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        return l;
    }

    static String dec2(String x) {
        try { return URLDecoder.decode(x, "UTF-8"); } catch (Exception e) { return x; }
    }

    static JsonObject post(FakeServer s, Req r, JsonObject p) {
        JsonObject st = s.find("stars", "id", s(p, "star_id")), u = s.find("users", "user_id", s(p, "uid"));
        JsonObject o = pick(p, "posts_id", "star_id", "fan_wall_id", "title", "content", "add_time");
        o.addProperty("star_name", s(st, "cn_name"));
        o.addProperty("star_pic", s(st, "pic"));
        o.addProperty("user_name", s(u, "nick_name"));
        o.addProperty("nick_name", s(u, "nick_name"));
        o.addProperty("user_pic", s(u, "photo"));
        JsonArray pics = new JsonArray();
        int i = 0;
        if (p.has("pics")) for (var e : p.getAsJsonArray("pics")) pics.add(o("pic_url", e.getAsString(), "posts_pic_id", s(p, "posts_id") + "_" + i++));
        o.add("pic_list", pics);
        o.addProperty("pic_url", pics.size() > 0 ? pics.get(0).getAsJsonObject().get("pic_url").getAsString() : "");
        return social(s, r, o, "3", s(p, "posts_id"), null, false);
    }

    /** Whether the user holds an unexpired membership card of the star. */
    static boolean member(FakeServer s, String uid, String star) {
        for (JsonObject c : s.where("star_cards", "uid", uid)) if (s(c, "star_id").equals(star) && l(c, "expire_time") > now()) return true;
        return false;
    }

    static JsonObject wallInfo(FakeServer s, Req r, String star) {
        JsonObject st = s.find("stars", "id", star), w = s.find("walls", "star_id", star);
        boolean member = member(s, r.uid(), star);
        return o("fan_wall_id", s(w, "fan_wall_id"), "star_id", star, "star_name", s(st, "cn_name"), "star_pic", s(st, "pic"),
                "area_id", s(st, "area_id"), "gender", s(st, "gender"), "background", s(w, "background"), "status", "1", "startus", "1",
                "type", member ? "1" : "0");
    }

    static void routes(FakeServer s) {
        s.on("/common/ad", r -> {
            for (JsonObject a : s.all("ads"))
                if (l(a, "start") <= now() && now() < l(a, "end")) return pick(a, "id", "type", "picture");
            return new JsonObject();
        });
        s.on("/star/getstarlist", r -> {
            JsonArray a = new JsonArray();
            List<JsonObject> all = s.all("stars");
            for (JsonObject st : r.page(all, 1000)) {
                JsonObject x = pick(st, "id", "en_name", "cn_name", "pic", "add_time", "total_flowers");
                x.addProperty("attention", follows(s, r.uid(), s(st, "id")) ? "1" : "0");
                a.add(x);
            }
            return o("data", a, "count", String.valueOf(all.size()));
        });
        s.on("/star/attentionStarList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject st : followed(s, s(r.me(), "user_id"))) a.add(pick(st, "id", "cn_name", "en_name", "add_time", "total_flowers", "pic"));
            return a;
        });
        s.on("/star/attentionStar", r -> {
            follow(s, s(r.me(), "user_id"), r.need("star_id"), r.p("attention").equals("1"));
            return null;
        });
        s.on("/haoyou/new/multiple", r -> {
            String uid = s(r.me(), "user_id");
            for (String id : r.need("uid").split(",")) if (!id.trim().isEmpty()) follow(s, uid, id.trim(), true);
            return null;
        });
        s.on("/star/starIndex", r -> {
            String star = r.need("star_id"), uid = r.uid();
            JsonObject st = s.get("stars", "id", star, "明星");
            JsonArray list = new JsonArray(), trips = new JsonArray(), acts = new JsonArray(), banners = new JsonArray(), vids = new JsonArray(), gal = new JsonArray();
            for (JsonObject x : uid.isEmpty() ? s.all("stars") : followed(s, uid)) list.add(pick(x, "id", "cn_name", "en_name", "add_time", "pic"));
            List<JsonObject> tl = s.where("trips", "star_id", star);
            tl.removeIf(t -> l(t, "activity_end") < now());
            tl.sort(Comparator.comparingLong(t -> l(t, "activity_start")));
            for (JsonObject t : tl) trips.add(pick(t, "city_name", "activity_start", "title", "star_trip_id", "place", "temps"));
            for (JsonObject a : Shows.activities(s, star, "")) acts.add(Shows.activityItem(s, r, a));
            for (JsonObject b : s.where("star_banners", "star_id", star)) banners.add(pick(b, "desc", "sort", "pic", "url"));
            for (JsonObject v : s.where("videos", "star_id", star)) vids.add(o("id", s(v, "star_video_id"), "video_thumb", s(v, "thumb_url"), "title", s(v, "title"), "publish_time", s(v, "publish_time"), "type", "2"));
            for (JsonObject g : s.where("gallery_groups", "star_id", star)) gal.add(group(s, g));
            long newStars = s.all("stars").stream().filter(x -> l(x, "add_time") > now() - 7 * 86400 && !follows(s, uid, s(x, "id"))).count();
            long unread = s.where("user_messages", "user_id", uid).stream().filter(m -> s(m, "is_read").equals("0")).count();
            boolean newAct = s.where("activities", "star_id", star).stream().anyMatch(a -> l(a, "publish_time") > now() - 7 * 86400);
            boolean newGoods = s.where("products", "relate_star_id", star).stream().anyMatch(a -> l(a, "add_time") > now() - 7 * 86400);
            return o("star_list", list, "star_trip", trips, "activity", acts, "flower", s(st, "total_flowers"), "banner", banners,
                    "news_videos", vids, "star_gallery", o("data", gal), "star", String.valueOf(newStars), "my", String.valueOf(unread),
                    "red_dot", arr(o("type", "1", "is_update", newAct ? "1" : "0"), o("type", "2", "is_update", newGoods ? "1" : "0")));
        });
        s.on("/star/sendFlower", r -> {
            JsonObject u = r.me(), st = s.get("stars", "id", r.need("star_id"), "明星");
            st.addProperty("total_flowers", String.valueOf(l(st, "total_flowers") + 1));
            s.add("flowers", null, o("uid", s(u, "user_id"), "star_id", s(st, "id"), "time", String.valueOf(now())));
            r.msg = "送花成功";
            return o("total_flowers", s(st, "total_flowers"));
        });
        s.on("/star/getRankByWeek", r -> {
            int year = r.i("cur_year", week(now())[0]), wk = r.i("week_of_year", week(now())[1]);
            JsonArray a = new JsonArray();
            int i = 0;
            for (Object[] x : rank(s, year, wk, r.p("area_id"))) {
                JsonObject st = (JsonObject) x[0];
                boolean sent = s.where("flowers", "uid", r.uid()).stream().anyMatch(f -> s(f, "star_id").equals(s(st, "id")) && Arrays.equals(week(l(f, "time")), new int[]{year, wk}));
                a.add(o("star_rank_id", String.valueOf(++i), "cur_year", String.valueOf(year), "week_of_year", String.valueOf(wk), "star_id", s(st, "id"),
                        "star_name", s(st, "cn_name"), "star_pic", s(st, "pic"), "total_flowers", String.valueOf(x[1]), "issendflower", sent ? "1" : "0"));
            }
            return a;
        });
        s.on("/star/oldRankList", r -> {
            TreeSet<Long> weeks = new TreeSet<>(Comparator.reverseOrder());
            int[] cur = week(now());
            for (JsonObject f : s.all("flowers")) {
                int[] w = week(l(f, "time"));
                if (w[0] * 100L + w[1] < cur[0] * 100L + cur[1]) weeks.add(w[0] * 100L + w[1]);
            }
            JsonArray a = new JsonArray();
            for (long yw : weeks) {
                int y = (int) (yw / 100), w = (int) (yw % 100);
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(Calendar.YEAR, y);
                c.set(Calendar.WEEK_OF_YEAR, w);
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                long start = c.getTimeInMillis() / 1000;
                JsonObject o = o("star_rank_history_id", String.valueOf(yw), "cur_year", String.valueOf(y), "week_of_year", String.valueOf(w),
                        "start_time", String.valueOf(start), "end_time", String.valueOf(start + 7 * 86400 - 1), "area_id", r.p("area_id"));
                List<Object[]> rk = rank(s, y, w, r.p("area_id"));
                for (int i = 0; i < 4 && i < rk.size(); i++) {
                    JsonObject st = (JsonObject) rk.get(i)[0];
                    o.addProperty("top" + (i + 1), s(st, "cn_name"));
                    o.addProperty("star_id_" + (i + 1), s(st, "id"));
                    o.addProperty("star_pic_" + (i + 1), s(st, "pic"));
                }
                a.add(o);
            }
            return a;
        });
        s.on("/star/getTravelList", r -> {
            String star = r.need("star_id"), date = r.p("date");
            JsonObject st = s.get("stars", "id", star, "明星");
            JsonArray a = new JsonArray();
            List<JsonObject> tl = s.where("trips", "star_id", star);
            tl.sort(Comparator.comparingLong(t -> l(t, "activity_start")));
            for (JsonObject t : tl) {
                if (date.length() == 6) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(l(t, "activity_start") * 1000);
                    if (c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1 != Integer.parseInt(date)) continue;
                }
                a.add(pick(t, "star_trip_id", "title", "star_trip_type_id", "type_name", "activity_start", "activity_end", "city_name", "place", "redirect_type", "url"));
            }
            return o("count", String.valueOf(a.size()), "data", a,
                    "star_info", arr(o("star_id", star, "star_pic", s(st, "pic"), "cn_name", s(st, "cn_name"), "en_name", s(st, "en_name"))));
        });
        // news
        s.on("/news/getNewsList", r -> {
            JsonArray a = new JsonArray();
            List<JsonObject> l = s.where("news", "star_id", r.need("star_id"));
            l.sort((x, y) -> Long.compare(l(y, "publish_time"), l(x, "publish_time")));
            for (JsonObject n : r.page(l, 1000)) a.add(pick(n, "id", "title", "smalltitle", "publish_time", "modifytime", "image", "status"));
            return o("data", a);
        });
        s.on("/news/getNewInfoById", r -> {
            JsonObject n = s.get("news", "id", r.need("id"), "资讯");
            JsonObject x = pick(n, "title", "keywords", "createtime", "modifytime", "publish_time", "copyfrom", "content", "image", "status");
            social(s, r, x, "4", s(n, "id"), null, false);
            return o("data", arr(x), "type", liked(s, r.uid(), "4", s(n, "id")) != null ? "1" : "0");
        });
        s.on("/news/sendLike", r -> {
            JsonObject u = r.me();
            String cls = r.need("class_id"), id = r.need("schedular_id");
            String[] t = {"", "pics", "videos", "posts", "news"}, k = {"", "id", "star_video_id", "posts_id", "id"};
            int c = Integer.parseInt(cls);
            if (c < 1 || c > 4) throw new Err(FAIL, "class_id错误");
            JsonObject obj = s.get(t[c], k[c], id, "内容");
            JsonObject old = liked(s, s(u, "user_id"), cls, id);
            if (r.p("status").equals("1")) {
                if (old == null) s.add("likes", null, o("uid", s(u, "user_id"), "class_id", cls, "object_id", id, "time", String.valueOf(now())));
                if (c == 3) message(s, s(obj, "uid"), u, "1", "0", id, "");
            } else if (old != null) s.remove("likes", old);
            return o("likes", String.valueOf(likes(s, cls, id)));
        });
        // comments
        s.on("/comment/getComments", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.where("comments", "schedular_id", r.need("schedular_id"))) if (s(c, "class_id").equals(r.p("class_id"))) l.add(c);
            l.sort((x, y) -> Long.compare(l(y, "createtime"), l(x, "createtime")));
            JsonArray a = new JsonArray();
            for (JsonObject c : r.page(l, 100)) {
                JsonObject u = s.find("users", "user_id", s(c, "user_id"));
                JsonObject x = pick(c, "id", "father_id", "class_id", "user_id", "reply_user_id", "reply_nick_name", "content", "createtime");
                x.addProperty("nick_name", s(u, "nick_name"));
                x.addProperty("photo", s(u, "photo"));
                a.add(x);
            }
            return o("count", String.valueOf(l.size()), "data", a);
        });
        s.on("/comment/userComment", r -> {
            JsonObject u = r.me();
            String cls = r.need("class_id"), id = r.need("schedular_id"), text = dec2(dec2(r.p("content")));
            if (text.trim().isEmpty()) throw new Err(FAIL, "评论内容不能为空");
            JsonObject c = s.add("comments", "id", o("class_id", cls, "schedular_id", id, "father_id", r.p("father_id", "0"),
                    "user_id", s(u, "user_id"), "reply_user_id", r.p("reply_user_id"), "reply_nick_name", dec2(dec2(r.p("reply_nick_name"))),
                    "content", text, "createtime", String.valueOf(now())));
            if (!r.p("reply_user_id").isEmpty() && (cls.equals("7") || cls.equals("6")))
                message(s, r.p("reply_user_id"), u, "3", cls.equals("7") ? "2" : "1", id, text);
            else if (cls.equals("7")) message(s, s(s.find("posts", "posts_id", id), "uid"), u, "2", "0", id, text);
            r.msg = "评论成功";
            return o("id", s(c, "id"));
        });
        s.on("/comment/reportAtom", r -> {
            JsonObject u = r.me();
            String id = r.need("id"), type = r.p("type", "2");
            JsonObject x = type.equals("1") ? s.get("posts", "posts_id", id, "帖子") : s.get("comments", "id", id, "评论");
            if (r.p("status").equals("2")) {
                if (!s(x, type.equals("1") ? "uid" : "user_id").equals(s(u, "user_id"))) throw new Err(FAIL, "只能删除自己的内容");
                s.remove(type.equals("1") ? "posts" : "comments", x);
                r.msg = "删除成功";
            } else {
                s.add("reports", null, o("uid", s(u, "user_id"), "type", type, "id", id, "reason", r.p("report_reason"), "time", String.valueOf(now())));
                r.msg = "举报成功";
            }
            return null;
        });
        // gallery and videos
        s.on("/star/starGalleryGroup", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : s.where("gallery_groups", "star_id", r.need("star_id"))) a.add(group(s, g));
            return o("data", a);
        });
        s.on("/star/starGalleryInfo", r -> {
            JsonArray a = new JsonArray();
            if (r.has("id")) {
                JsonObject p = s.get("pics", "id", r.p("id"), "图片");
                a.add(social(s, r, pick(p, "id", "desc", "thumb_url", "img_url", "original_url"), "1", s(p, "id"), "status", false));
                return o("data", a, "status", liked(s, r.uid(), "1", s(p, "id")) != null ? 1 : 0);
            }
            for (JsonObject p : r.page(s.where("pics", "star_gallery_group_id", r.need("star_gallery_group_id")), 20))
                a.add(social(s, r, pick(p, "id", "desc", "thumb_url", "img_url"), "1", s(p, "id"), "status", false));
            return o("data", a);
        });
        s.on("/star/getVideosList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject v : r.page(s.where("videos", "star_id", r.need("star_id")), 1000)) a.add(video(s, r, v));
            return o("data", a);
        });
        s.on("/star/getVideoInfoById", r -> o("data", arr(video(s, r, s.get("videos", "star_video_id", r.need("star_video_id"), "视频")))));
        // fan wall
        s.on("/star/getFanWallInfo", r -> {
            String star = r.need("star_id");
            s.get("stars", "id", star, "明星");
            List<JsonObject> l = s.where("posts", "star_id", star);
            l.sort((x, y) -> Long.compare(l(y, "add_time"), l(x, "add_time")));
            JsonArray a = new JsonArray();
            for (JsonObject p : r.page(l, 20)) {
                JsonObject x = post(s, r, p);
                x.addProperty("status", liked(s, r.uid(), "3", s(p, "posts_id")) != null ? 1 : 0);
                a.add(x);
            }
            return o("data", a, "wall_info", arr(wallInfo(s, r, star)));
        });
        s.on("/star/getPostInfoById", r -> {
            JsonObject p = s.get("posts", "posts_id", r.need("posts_id"), "帖子");
            JsonObject x = post(s, r, p);
            x.addProperty("type", liked(s, r.uid(), "3", s(p, "posts_id")) != null ? 1 : 0);
            x.addProperty("belong", s(p, "uid").equals(r.uid()) ? "1" : "2");
            return arr(x);
        });
        // stands behind the missing PublishTopicActivity: star_id, title, content, picture urls (pic_urls) or file parts
        s.on("/star/publishPost", r -> {
            JsonObject u = r.me(), w = s.get("walls", "star_id", r.need("star_id"), "粉丝墙");
            if (r.p("content").isEmpty() && r.p("title").isEmpty()) throw new Err(FAIL, "内容不能为空");
            JsonArray pics = new JsonArray();
            for (String x : r.p("pic_urls").split(",")) if (!x.isEmpty()) pics.add(x);
            for (String f : new ArrayList<>(r.files.keySet())) pics.add(Account.fileUrl(s, r, f));
            JsonObject p = s.add("posts", "posts_id", o("fan_wall_id", s(w, "fan_wall_id"), "star_id", s(w, "star_id"), "uid", s(u, "user_id"),
                    "title", r.p("title"), "content", r.p("content"), "add_time", String.valueOf(now()), "pics", pics));
            return o("posts_id", s(p, "posts_id"));
        });
        // my likes, messages, posts
        s.on("/User/getUserLikeList", r -> {
            String uid = s(r.me(), "user_id"), type = r.p("type", "1");
            List<JsonObject> mine = s.where("likes", "uid", uid);
            mine.sort((x, y) -> Long.compare(l(y, "time"), l(x, "time")));
            List<JsonObject> l = new ArrayList<>();
            long[] n = new long[5];
            for (JsonObject k : mine) {
                int c = (int) l(k, "class_id");
                if (c < 1 || c > 4) continue;
                n[c]++;
                if (s(k, "class_id").equals(type)) l.add(k);
            }
            JsonArray a = new JsonArray();
            for (JsonObject k : r.page(l, 20)) {
                String id = s(k, "object_id");
                JsonObject x;
                if (type.equals("1")) { JsonObject p = s.find("pics", "id", id); if (p == null) continue;
                    x = pick(p, "id", "star_id", "thumb_url", "img_url", "original_url", "desc", "created"); x.addProperty("up", String.valueOf(likes(s, "1", id))); x.addProperty("down", "0"); }
                else if (type.equals("2")) { JsonObject v = s.find("videos", "star_video_id", id); if (v == null) continue;
                    x = o("star_video_id", id, "title", s(v, "title"), "video_thumb", s(v, "thumb_url"), "video_url", s(v, "video_url"), "add_time", s(k, "time"), "status", "1"); }
                else if (type.equals("3")) { JsonObject p = s.find("posts", "posts_id", id); if (p == null) continue;
                    x = post(s, r, p); x.addProperty("status", "1"); }
                else { JsonObject p = s.find("news", "id", id); if (p == null) continue;
                    x = pick(p, "id", "title", "smalltitle", "publish_time", "modifytime", "image"); x.addProperty("status", "1"); }
                a.add(x);
            }
            return o("like_list", a, "like_count", o("pic_count", String.valueOf(n[1]), "video_count", String.valueOf(n[2]),
                    "posts_count", String.valueOf(n[3]), "news_count", String.valueOf(n[4])));
        });
        s.on("/User/delUserLikeContent", r -> {
            String uid = s(r.me(), "user_id"), type = r.need("type");
            for (String id : r.need("ids").split(",")) { JsonObject k = liked(s, uid, type, id.trim()); if (k != null) s.remove("likes", k); }
            return null;
        });
        s.on("/User/getUserMessageList", r -> {
            List<JsonObject> l = s.where("user_messages", "user_id", s(r.me(), "user_id"));
            l.sort((x, y) -> Long.compare(l(y, "action_time"), l(x, "action_time")));
            JsonArray a = new JsonArray();
            for (JsonObject m : r.page(l, 20)) {
                JsonObject from = s.find("users", "user_id", s(m, "action_user_id"));
                JsonObject x = pick(m, "user_message_id", "action_user_id", "action_type", "object_id", "object_type", "action_time", "user_id", "comment");
                x.addProperty("nick_name", s(from, "nick_name"));
                x.addProperty("photo", s(from, "photo"));
                boolean video = s(m, "object_type").equals("1");
                JsonObject p = video ? null : s.find("posts", "posts_id", s(m, "object_id")), v = video ? s.find("videos", "star_video_id", s(m, "object_id")) : null;
                if (p != null) x.add("posts", o("pic_url", s(post(s, r, p), "pic_url"), "content", s(p, "content")));
                else if (v != null) x.add("posts", o("pic_url", s(v, "thumb_url"), "content", s(v, "title")));
                m.addProperty("is_read", "1");
                a.add(x);
            }
            return o("message_list", a);
        });
        s.on("/User/getSystemMessageList", r -> {
            String uid = s(r.me(), "user_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : s.all("system_messages"))
                if ((s(m, "user_id").equals("0") || s(m, "user_id").equals(uid)) && !s(m, "deleted_by").contains("," + uid + ",")) l.add(m);
            l.sort((x, y) -> Long.compare(l(y, "send_time"), l(x, "send_time")));
            JsonArray a = new JsonArray();
            for (JsonObject m : r.page(l, 20)) a.add(pick(m, "system_message_id", "type", "content", "send_time", "url"));
            return o("system_message_list", a);
        });
        s.on("/User/delMessage", r -> {
            String uid = s(r.me(), "user_id");
            for (String id : r.need("ids").split(",")) {
                if (r.p("type").equals("2")) {
                    JsonObject m = s.find("system_messages", "system_message_id", id.trim());
                    if (m != null) m.addProperty("deleted_by", (s(m, "deleted_by").isEmpty() ? "," : s(m, "deleted_by")) + uid + ",");
                } else {
                    JsonObject m = s.find("user_messages", "user_message_id", id.trim());
                    if (m != null && s(m, "user_id").equals(uid)) s.remove("user_messages", m);
                }
            }
            return null;
        });
        s.on("/User/getPostsListByUserId", r -> {
            List<JsonObject> l = s.where("posts", "uid", s(r.me(), "user_id"));
            l.sort((x, y) -> Long.compare(l(y, "add_time"), l(x, "add_time")));
            JsonArray a = new JsonArray();
            for (JsonObject p : r.page(l, 20)) {
                JsonObject x = post(s, r, p);
                x.addProperty("like_status", liked(s, r.uid(), "3", s(p, "posts_id")) != null ? "1" : "0");
                a.add(x);
            }
            return o("posts_list", a);
        });
        // MallNetManager.getUnreadMessage
        s.on("/api-user-message/unread", r -> o("num", String.valueOf(s.where("user_messages", "user_id", s(r.me(), "user_id")).stream()
                .filter(m -> s(m, "is_read").equals("0")).count())));
    }

    /** The web page a trip row opens (/trip/<star_trip_id>): the trip's title, type, date, city and place. */
    static String tripPage(FakeServer s, String id) {
        JsonObject t = s.find("trips", "star_trip_id", id);
        if (t == null) return "<html><body>行程不存在</body></html>";
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l(t, "activity_start") * 1000));
        return "<html><head><title>" + s(t, "title") + "</title></head><body><h3>" + s(t, "title") + "</h3><p>" + s(t, "type_name") + " "
                + day + "</p><p>" + s(t, "city_name") + " " + s(t, "place") + "</p></body></html>";
    }

    static JsonObject group(FakeServer s, JsonObject g) {
        List<JsonObject> pics = s.where("pics", "star_gallery_group_id", s(g, "star_gallery_group_id"));
        return o("star_gallery_group_id", s(g, "star_gallery_group_id"), "title", s(g, "title"), "pic_num", String.valueOf(pics.size()),
                "cover_url", pics.size() > 0 ? s(pics.get(0), "thumb_url") : "", "pic_two", pics.size() > 1 ? s(pics.get(1), "thumb_url") : "",
                "pic_three", pics.size() > 2 ? s(pics.get(2), "thumb_url") : "");
    }

    static JsonObject video(FakeServer s, Req r, JsonObject v) {
        JsonObject x = pick(v, "star_video_id", "title", "video_type_id", "video_type_name", "thumb_url", "source", "keywords", "video_url",
                "relate_star_id", "publish_time", "video_time");
        x.addProperty("relate_star_name", s(s.find("stars", "id", s(v, "star_id")), "cn_name"));
        x.addProperty("relate_star_id", s(v, "star_id"));
        return social(s, r, x, "2", s(v, "star_video_id"), "type", false);
    }
}
