/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): private messages between
 * users (the message board, a conversation's latest messages, sending, deleting and reporting).
 */
package fakeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

import static fakeserver.FakeServer.*;

class Messages {
    /** dateline in milliseconds (the seed gives seconds) */
    static long ms(JsonObject m) { long t = l(m, "dateline"); return t < 100000000000L ? t * 1000 : t; }

    static long num(String x) { try { return Long.parseLong(x); } catch (Exception e) { return 0; } }

    static String other(JsonObject m, String me) { return s(m, "from_uid").equals(me) ? s(m, "to_uid") : s(m, "from_uid"); }

    /** my messages with uid (all when uid is null), oldest first, without those I deleted */
    static List<JsonObject> talk(FakeServer s, String me, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : s.all("pmsgs"))
            if ((s(m, "from_uid").equals(me) || s(m, "to_uid").equals(me)) && (uid == null || other(m, me).equals(uid))
                    && !s(m, "deleted_by").contains("," + me + ",")) l.add(m);
        l.sort(Comparator.comparingLong(Messages::ms));
        return l;
    }

    static String name(FakeServer s, JsonObject m, String uid) {
        JsonObject u = s.find("users", "user_id", uid);
        if (u != null) return s(u, "nick_name");
        return s(m, "from_uid").equals(uid) ? s(m, "from_name") : s(m, "to_name");
    }

    static String preview(JsonObject m) {
        switch (s(m, "mtype")) {
            case "101": return "[图片]";
            case "102": return "[语音]";
            default: return s(m, "text");
        }
    }

    /** one board item: the session with uid and its newest message */
    static JsonObject session(FakeServer s, String me, String uid, List<JsonObject> l) {
        JsonObject last = l.get(l.size() - 1), u = s.find("users", "user_id", uid);
        long unread = l.stream().filter(m -> s(m, "to_uid").equals(me) && s(m, "is_read").equals("0")).count();
        return o("type", "pmsg", "uid", uid, "authtype", "", "bbgender", s(u, "bbgender"), "face", s(u, "photo"), "title", name(s, last, uid),
                "content", preview(last), "dateline", String.valueOf(ms(last)), "unread", String.valueOf(unread));
    }

    static JsonObject msg(FakeServer s, JsonObject m) {
        JsonObject u = s.find("users", "user_id", s(m, "from_uid"));
        return o("id", s(m, "id"), "uid", s(m, "from_uid"), "uname", name(s, m, s(m, "from_uid")), "face", s(u, "photo"), "mtype", s(m, "mtype"),
                "text", s(m, "text"), "ctt", s(m, "ctt"), "cid", s(m, "cid"), "dateline", String.valueOf(ms(m)));
    }

    static void routes(FakeServer s) {
        // sessions, newest first; last_time = dateline of the last item of the previous page
        s.on("/msg/board", NOLOGIN, r -> {
            String me = s(r.me(), "user_id");
            Map<String, List<JsonObject>> by = new LinkedHashMap<>();
            for (JsonObject m : talk(s, me, null)) by.computeIfAbsent(other(m, me), k -> new ArrayList<>()).add(m);
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : by.entrySet()) l.add(session(s, me, e.getKey(), e.getValue()));
            l.sort((x, y) -> Long.compare(l(y, "dateline"), l(x, "dateline")));
            long before = r.has("last_time") ? num(r.p("last_time")) : Long.MAX_VALUE;
            JsonArray a = new JsonArray();
            for (JsonObject x : l) if (l(x, "dateline") < before && a.size() < r.i("ps", 30)) a.add(x);
            return a.size() == 0 && !r.has("last_time") ? null : a; // no sessions: no list, which MessageListFragment shows as 没有收到消息
        });
        // the session with gid (type 2 = private; gid is the other user's id); with last_time also
        // list = its messages after last_time, and the ones sent to me are then read
        s.on("/msg/latest", NOLOGIN, r -> {
            String me = s(r.me(), "user_id"), uid = r.need("gid");
            if (!r.p("type").equals("2")) throw new Err(FAIL, "没有消息");
            List<JsonObject> l = talk(s, me, uid);
            if (l.isEmpty() && !r.has("last_time")) throw new Err(FAIL, "没有消息");
            JsonObject x = l.isEmpty() ? o("type", "pmsg", "uid", uid, "content", "", "dateline", "0", "unread", "0") : session(s, me, uid, l);
            if (r.has("last_time")) {
                long after = num(r.p("last_time"));
                JsonArray a = new JsonArray();
                for (JsonObject m : l) if (ms(m) > after) {
                    a.add(msg(s, m));
                    if (s(m, "to_uid").equals(me)) m.addProperty("is_read", "1");
                }
                x.add("list", a);
            }
            return x;
        });
        s.on("/msg/send", NOLOGIN, r -> {
            JsonObject u = r.me();
            String me = s(u, "user_id"), to = r.need("touid"), mtype = r.p("mtype", "100");
            if (to.equals(me)) throw new Err(FAIL, "不能给自己发私信");
            if (mtype.equals("100") && r.p("text").isEmpty()) throw new Err(FAIL, "消息不能为空");
            JsonObject m = s.add("pmsgs", "id", o("from_uid", me, "from_name", s(u, "nick_name"), "to_uid", to, "to_name", r.p("touname"),
                    "mtype", mtype, "text", r.p("text"), "ctt", r.p("ctt"), "cid", r.p("cid"), "dateline", String.valueOf(System.currentTimeMillis()),
                    "is_read", "0", "deleted_by", ""));
            return o("id", s(m, "id"), "cid", s(m, "cid"), "dateline", s(m, "dateline"));
        });
        // type 2: the session with gid is removed from my board (the other side keeps it)
        s.on("/msg/delsession", NOLOGIN, r -> {
            String me = s(r.me(), "user_id");
            if (r.p("type").equals("2")) for (JsonObject m : talk(s, me, r.need("gid"))) hide(m, me);
            return null;
        });
        s.on("/msg/del", NOLOGIN, r -> {
            String me = s(r.me(), "user_id");
            JsonObject m = s.get("pmsgs", "id", r.need("id"), "消息");
            if (!s(m, "from_uid").equals(me) && !s(m, "to_uid").equals(me)) throw new Err(FAIL, "消息不存在");
            hide(m, me);
            return null;
        });
        s.on("/msg/report", NOLOGIN, r -> {
            String me = s(r.me(), "user_id");
            JsonObject m = s.get("pmsgs", "id", r.need("id"), "消息");
            if (!s(m, "from_uid").equals(me) && !s(m, "to_uid").equals(me)) throw new Err(FAIL, "消息不存在");
            s.add("msg_reports", "report_id", o("id", s(m, "id"), "uid", me, "gid", r.p("gid"), "time", now()));
            return null;
        });
    }

    static void hide(JsonObject m, String me) {
        if (!s(m, "deleted_by").contains("," + me + ","))
            m.addProperty("deleted_by", (s(m, "deleted_by").isEmpty() ? "," : s(m, "deleted_by")) + me + ",");
    }
}
