/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): the web pages the app opens in its
 * web views (the help pages of seed.json "pages", the daily sign-in and the member level page, both from the
 * user's state) and the usage statistics the app posts.
 */
package fakeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static fakeserver.FakeServer.*;

class Pages {
    static Raw html(String title, String body) {
        return new Raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    static void routes(FakeServer s) {
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("pages").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            s.on(e.getKey(), r -> html(s(p, "title"), s(p, "body")));
        }
        // SignInWebActivity (t_skey): the day's sign-in, made by the page's link (act=sign)
        s.on("/user/checkin", r -> {
            JsonObject u = r.user(), t = s.find("tasks", "action", "checkin");
            if (u == null) return html("每日签到", "<p>请先登录</p>");
            if (r.p("act").equals("sign")) Account.taskDone(s, u, "checkin");
            boolean done = Account.doneToday(s, u, t) >= l(t, "limit_num");
            return html("每日签到", "<p>我的辣豆：" + s(u, "scores") + "</p>" + (done ? "<p>今日已签到</p>"
                    : "<a href=\"/user/checkin?t_skey=" + r.token + "&act=sign\">签到领" + s(t, "addcoin") + "辣豆</a>"));
        });
        // MemberCenterWebActivity (t_skey)
        s.on("/user/level", r -> {
            JsonObject u = r.user();
            if (u == null) return html("会员等级", "<p>请先登录</p>");
            long lv = Account.level(s, u);
            double paid = Account.paid(s, u);
            return html("会员等级", "<p>" + s(u, "nick_name") + " Lv." + lv + "</p><p>累计消费：" + money(paid) + "元</p><p>再消费"
                    + money(lv * 500 - paid) + "元升至Lv." + (lv + 1) + "</p>");
        });
        // DataStatisticsThread: a JSON array of BASIC, NEWUSER, EVENT and ERROR messages; the reply counts what was kept
        s.on("/sdk/sdk_jk.php", r -> {
            int[] n = new int[4];
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                s.add("statistics", null, o("time", String.valueOf(now()), "msg", m));
                switch (s(m, "MsgType")) {
                    case "BASIC": n[0]++; break;
                    case "NEWUSER": n[1]++; break;
                    case "EVENT": n[2] += m.has("EventMsg") ? m.getAsJsonArray("EventMsg").size() : 1; break;
                    default: n[3]++;
                }
            }
            return new Raw("text/plain; charset=utf-8", "ok lanunchlog:" + n[0] + " newuserlog:" + n[1] + " eventlog:" + n[2] + " errorlog:" + n[3]);
        });
    }
}
