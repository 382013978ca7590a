/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): accounts, login,
 * registration, verification codes, profile, wallet and pay password, bindings, regions, uploads.
 */
package fakeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import static fakeserver.FakeServer.*;

class Account {

    /** The app sends PassWordDealWith.dealwithString(pw): md5 hex, upper case, reversed, md5 again, lower case. */
    static String dealt(String pw) {
        return dealtMd5(md5(pw));
    }

    /** The dealt form of a password given as its plain md5 (as TestActivity and the old password check send it). */
    static String dealtMd5(String md5) {
        return md5(new StringBuilder(md5.toUpperCase()).reverse().toString());
    }

    /** Stores the password in the form the app sends. */
    static void setPassword(JsonObject u, String plain) {
        u.addProperty("password", dealt(plain));
    }

    static JsonObject byLogin(FakeServer s, String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : s.all("users"))
            if (name.equals(s(u, "user_name")) || name.equals(s(u, "mobile")) || name.equals(s(u, "email"))) return u;
        return null;
    }

    static JsonObject newUser(FakeServer s, String mobile, String nick) {
        JsonObject u = o("user_name", mobile, "mobile", mobile, "email", "", "nick_name", nick, "photo", "", "gender", "0",
                "birthday", "0", "province", "", "city", "", "district", "", "directions", "", "lv", "1", "balance", "0.00",
                "payment_card", "0.00", "pay_password", "", "scores", "0", "grow", "0", "goldcoin", "0", "logintotal", "0",
                "state", "1", "add_time", String.valueOf(now()), "binds", new JsonObject());
        return s.add("users", "user_id", u);
    }

    /** Opens a session: the token is returned as ju_token and set as the t_skey cookie. */
    static JsonObject login(FakeServer s, Req r, JsonObject u) {
        String t = s.newToken(), uid = s(u, "user_id");
        s.sessions.put(t, uid);
        r.setToken = t;
        r.token = t;
        u.addProperty("logintotal", String.valueOf(l(u, "logintotal") + 1));
        return o("ju_token", t, "t_skey", t, "user_id", uid, "uid", uid, "nick_name", s(u, "nick_name"),
                "type", s.where("follows", "uid", uid).isEmpty() ? "1" : "2");
    }

    static String sendCode(FakeServer s, String to) {
        String c = String.format("%06d", s.rnd.nextInt(1000000));
        s.codes.put(to, c);
        System.err.println("[fakeserver] verification code for " + to + ": " + c);
        return c;
    }

    static void checkCode(FakeServer s, String to, String code, String errCode) throws Err {
        if (code.isEmpty() || !code.equals(s.codes.get(to))) throw new Err(errCode, "验证码错误");
    }

    static void checkMobile(String m) throws Err {
        if (!m.matches("1\\d{10}")) throw new Err("1037", "手机号码格式不正确");
    }

    static String toSecs(String date) {
        if (date.matches("\\d+")) return date;
        try { return String.valueOf(new SimpleDateFormat("yyyy-M-d", Locale.ROOT).parse(date).getTime() / 1000); }
        catch (Exception e) { return "0"; }
    }

    static JsonObject member(JsonObject u) {
        String face = s(u, "photo");
        return o("uid", s(u, "user_id"), "nickname", s(u, "nick_name"), "username", s(u, "user_name"),
                "bbgender", (int) l(u, "bbgender"), "isphoto", face.isEmpty() ? 0 : 1, "face", face, "face200", face, "srcface", face,
                "signature", s(u, "signature"), "province", s(u, "province"), "city", s(u, "city"),
                "bbbirthday", l(u, "bbbirthday"), "is_hdhead", (int) l(u, "is_hdhead"), "bbtype", s(u, "bbtype"),
                "constellation", s(u, "constellation"), "scores", s(u, "scores"), "lv", s(u, "lv"));
    }

    static String fileUrl(FakeServer s, Req r, String part) throws Err {
        byte[] b = r.files.get(part);
        if (b == null || b.length == 0) throw new Err(FAIL, "没有文件");
        String id = s.newToken() + ".png";
        s.files.put(id, b);
        return s.base() + "/files/" + id;
    }

    static void routes(FakeServer s) {
        s.on("/Oauth/login", r -> {
            JsonObject u = byLogin(s, r.p("user_name", r.p("mobile")));
            if (u == null || !s(u, "password").equals(r.p("password"))) throw new Err(FAIL, "用户名或密码错误");
            return login(s, r, u);
        });
        s.alias("/user-main/login", "/Oauth/login");
        // TestActivity: account, password as its plain md5
        s.on("/user-login/index", r -> {
            JsonObject u = byLogin(s, r.p("account"));
            if (u == null || !s(u, "password").equals(dealtMd5(r.p("password"))))
                throw new Err(FAIL, "用户名或密码错误");
            return login(s, r, u);
        });
        // LoginUseVerifyCodeActivity: mobile, verify_code (from /Oauth/sendVerifyCode) → as /Oauth/login
        s.on("/Oauth/codeLogin", r -> {
            String m = r.need("mobile");
            JsonObject u = byLogin(s, m);
            if (u == null) throw new Err(FAIL, "该手机号未注册");
            checkCode(s, m, r.p("verify_code"), FAIL);
            s.codes.remove(m);
            return login(s, r, u);
        });
        s.on("/Oauth/oauthRegLogin", r -> {
            String app = r.need("app"), open = r.need("open_id");
            JsonObject u = null;
            for (JsonObject x : s.all("users")) if (open.equals(s(x.getAsJsonObject("binds"), app))) u = x;
            if (u == null) {
                u = newUser(s, "", r.p("nick_name", app + "用户"));
                u.getAsJsonObject("binds").addProperty(app, open);
                u.addProperty("photo", r.p("face"));
            }
            return login(s, r, u);
        });
        s.on("/User/logout", r -> {
            if (r.token != null) { s.sessions.remove(r.token); s.payChecked.remove(r.token); }
            r.msg = "已退出";
            return null;
        });
        s.on("/Oauth/checkUserIsReg", r -> {
            if (byLogin(s, r.need("user_name")) != null) throw new Err(FAIL, "该手机号已注册");
            return null;
        });
        s.on("/Oauth/sendVerifyCode", r -> {
            String m = r.need("mobile"), k = r.p("check_reg");
            JsonObject u = byLogin(s, m);
            if (k.equals("1") && u != null) throw new Err(FAIL, "该手机号已注册");
            if (k.equals("2") && u == null) throw new Err(FAIL, "该手机号未注册");
            if (k.equals("3") && u != null) throw new Err(FAIL, "该手机号已被绑定");
            sendCode(s, m);
            r.msg = "发送验证码成功";
            return null;
        });
        s.on("/Oauth/sendEmailVerify", r -> {
            String e = r.need("email");
            if (byLogin(s, e) == null) throw new Err(FAIL, "该邮箱未注册");
            sendCode(s, e);
            r.msg = "验证码已发送到邮箱";
            return null;
        });
        s.on("/Oauth/register", r -> {
            String m = r.need("mobile");
            checkCode(s, m, r.p("verify_code"), FAIL);
            if (byLogin(s, m) != null) throw new Err(FAIL, "该手机号已注册");
            JsonObject u = newUser(s, m, r.p("nick_name", m));
            u.addProperty("password", r.need("password"));
            s.codes.remove(m);
            return o("user_id", s(u, "user_id"));
        });
        s.on("/Oauth/setPassword", r -> {
            String name = r.need("user_name");
            JsonObject u = byLogin(s, name);
            if (u == null) throw new Err(FAIL, "用户不存在");
            checkCode(s, name, r.p("verify_code"), FAIL);
            u.addProperty("password", r.need("password"));
            s.codes.remove(name);
            return null;
        });
        // captcha-free SMS request (A15 and MallNetManager.geVerCode): type 2 register, 3 forgot password
        s.on("/user-member/sendcode", r -> {
            String m = r.need("mobile"), type = r.p("type", "2");
            JsonObject u = byLogin(s, m);
            if (type.equals("2") && u != null) throw new Err("-2", "该手机号已注册", o("time", 0, "img", "", "msg", "该手机号已注册"));
            if (type.equals("3") && u == null) throw new Err("-1", "该手机号未注册", o("time", 0, "img", "", "msg", "该手机号未注册"));
            sendCode(s, m);
            return o("time", 60, "img", "", "msg", "验证码已发送", "othermsg", "");
        });
        s.on("/user-member/checkShortCode", r -> {
            checkCode(s, r.need("mobile"), r.p("code"), "11");
            return null;
        });
        // MallNetManager.registerMobile: mobile, password (dealt), code
        s.on("/user-member/register", r -> {
            String m = r.need("mobile");
            checkCode(s, m, r.p("code"), "-1");
            if (byLogin(s, m) != null) throw new Err("-2", "该手机号已注册");
            newUser(s, m, m).addProperty("password", r.need("password"));
            s.codes.remove(m);
            return null;
        });
        // MallNetManager.phoneGetPassword: mobile, code, password (dealt)
        s.on("/user-member/resetpwd", r -> {
            String m = r.need("mobile");
            JsonObject u = byLogin(s, m);
            if (u == null) throw new Err(FAIL, "该手机号未注册");
            checkCode(s, m, r.p("code"), "11");
            u.addProperty("password", r.need("password"));
            return null;
        });
        s.on("/User/getUserInfo", r -> {
            JsonObject u = r.me();
            return o("id", s(u, "user_id"), "user_id", s(u, "user_id"), "username", s(u, "user_name"), "email", s(u, "email"),
                    "mobile", s(u, "mobile"), "nick_name", s(u, "nick_name"), "gender", s(u, "gender"), "logintotal", s(u, "logintotal"),
                    "introduce", s(u, "directions"), "directions", s(u, "directions"), "scores", s(u, "scores"), "grow", s(u, "grow"),
                    "user_money", s(u, "balance"), "state", s(u, "state"), "emailstatus", s(u, "email").isEmpty() ? "0" : "1",
                    "mobilestatus", s(u, "mobile").isEmpty() ? "0" : "1", "pay_pwd_status", s(u, "pay_password").isEmpty() ? "0" : "1",
                    "user_level", s(u, "lv"), "lv", s(u, "lv"), "photo", s(u, "photo"), "province", s(u, "province"),
                    "city", s(u, "city"), "district", s(u, "district"), "birthday", String.valueOf(l(u, "birthday")),
                    "last_edit_dateline", s(u, "last_edit_dateline"), "sexinfo", s(u, "gender").equals("1") ? "男" : s(u, "gender").equals("2") ? "女" : "");
        });
        s.on("/User/updateUserSpecifiedInfo", r -> {
            JsonObject u = r.me();
            if (r.has("nick_name")) u.addProperty("nick_name", r.p("nick_name"));
            if (r.has("gender")) u.addProperty("gender", r.p("gender"));
            if (r.has("birthday")) u.addProperty("birthday", toSecs(r.p("birthday")));
            u.addProperty("last_edit_dateline", String.valueOf(now()));
            r.msg = "更新信息成功";
            return null;
        });
        s.on("/User/updateUserPhoto", r -> {
            r.me().addProperty("photo", r.need("pic_url"));
            return null;
        });
        s.on("/star/uploadFile", r -> { r.me(); return o("file", fileUrl(s, r, "file")); });
        s.on("/upload/file", r -> {
            r.me();
            String url = fileUrl(s, r, "file");
            return o("file_url", url, "file_name", url.substring(url.lastIndexOf('/') + 1));
        });
        s.on("/upload", r -> { r.me(); return o("picture", fileUrl(s, r, "Filedata")); });
        s.on("/star/account", r -> {
            JsonObject u = r.me();
            String ps = s(u, "pay_password").isEmpty() ? "0" : "1";
            return o("balance", s(u, "balance"), "phone", s(u, "mobile"), "ba_ps", ps, "payment_card", s(u, "payment_card"),
                    "pa_ps", ps, "user_id", s(u, "user_id"));
        });
        s.on("/star/addPayPass", r -> {
            JsonObject u = r.me();
            String m = r.need("mobile");
            if (!s(u, "mobile").isEmpty() && !s(u, "mobile").equals(m)) throw new Err(FAIL, "手机号与账号不符");
            checkCode(s, m, r.p("verify_code"), FAIL);
            u.addProperty("pay_password", r.need("password"));
            s.codes.remove(m);
            r.msg = "设置成功";
            return null;
        });
        s.on("/star/verifyPassword", r -> {
            JsonObject u = r.me();
            if (s(u, "pay_password").isEmpty() || !s(u, "pay_password").equals(r.p("password"))) throw new Err(FAIL, "密码错误");
            s.payChecked.add(r.token);
            return null;
        });
        s.on("/api-user/verifyPassword", r -> {
            JsonObject u = r.me();
            if (!s(u, "password").equals(dealtMd5(r.p("password")))) throw new Err("16", "密码错误");
            return null;
        });
        s.on("/User/handleUpdatePassword", r -> {
            JsonObject u = r.me();
            if (!s(u, "password").equals(r.p("old_password"))) throw new Err(FAIL, "原密码错误");
            u.addProperty("password", r.need("new_password"));
            r.msg = "修改成功";
            return null;
        });
        s.on("/User/bindMobile", r -> {
            JsonObject u = r.me();
            String m = r.need("mobile");
            JsonObject o = byLogin(s, m);
            if (o != null && o != u) throw new Err(FAIL, "该手机号已被绑定");
            checkCode(s, m, r.p("verify_code"), FAIL);
            bindMobile(u, m);
            return null;
        });
        s.on("/api-user/sendBindMobileCode", r -> {
            JsonObject u = r.me();
            String m = r.need("mobile");
            checkMobile(m);
            JsonObject o = byLogin(s, m);
            if (o != null && o != u) throw new Err("12", "手机号码已被使用");
            sendCode(s, m);
            return null;
        });
        s.on("/api-user/checkCode", r -> {
            r.me();
            String m = r.need("mobile");
            checkMobile(m);
            checkCode(s, m, r.p("code"), "11");
            return null;
        });
        s.on("/api-user/bindMobileComplete", r -> {
            JsonObject u = r.me();
            String m = r.need("mobile");
            checkMobile(m);
            checkCode(s, m, r.p("code"), "11");
            JsonObject o = byLogin(s, m);
            if (o != null && o != u) throw new Err("12", "手机号码已被使用");
            bindMobile(u, m);
            s.codes.remove(m);
            return null;
        });
        s.on("/User/bindApp", r -> {
            JsonObject u = r.me();
            String app = r.need("app"), id = r.need("openID");
            for (JsonObject x : s.all("users"))
                if (x != u && id.equals(s(x.getAsJsonObject("binds"), app))) throw new Err(FAIL, "该账号已绑定其他用户");
            u.getAsJsonObject("binds").addProperty(app, id);
            r.msg = "绑定成功";
            return null;
        });
        s.on("/User/getBindInfoList", r -> {
            JsonObject u = r.me(), b = u.getAsJsonObject("binds");
            return o("list", o("qq", b.has("qq"), "weixin", b.has("weixin"), "sina", b.has("sina"), "mobile", !s(u, "mobile").isEmpty()));
        });
        s.on("/user/member/update", NOLOGIN, r -> {
            JsonObject u = r.me();
            if (r.has("pushtoken")) { u.addProperty("pushtoken", r.p("pushtoken")); return member(u); }
            if (r.files.containsKey("picture")) { u.addProperty("photo", fileUrl(s, r, "picture")); u.addProperty("is_hdhead", r.p("is_hdhead", "0")); }
            if (r.has("nickname")) u.addProperty("nick_name", r.p("nickname"));
            if (r.has("signature")) u.addProperty("signature", r.p("signature").equals("null") ? "" : r.p("signature"));
            for (String k : new String[]{"constellation", "province", "city"}) if (r.has(k)) u.addProperty(k, r.p(k));
            // the edit type (0 baby, 1 pregnant, 2 preparing, 3 unmarried, 9 other) stands for the state bbtype 3, 2, 1, 4, 0
            if (r.has("type")) u.addProperty("bbtype", Map.of("0", "3", "1", "2", "2", "1", "3", "4", "9", "0").getOrDefault(r.p("type"), ""));
            if (r.has("gender")) u.addProperty("bbgender", r.p("gender"));
            if (r.has("birth") || r.has("edo")) u.addProperty("bbbirthday", toSecs(r.p("birth", r.p("edo"))));
            return member(u);
        });
        s.on("/task/profile", NOLOGIN, r -> {
            JsonObject u = r.me();
            JsonArray tasks = new JsonArray();
            for (JsonObject t : s.all("tasks")) {
                JsonObject x = pick(t, "task_id", "title", "desc", "addcoin", "but_text", "but_goto", "but_param", "limit_num");
                long done = doneToday(s, u, t);
                x.addProperty("done_num", String.valueOf(done));
                x.addProperty("but_disabled", done >= l(t, "limit_num") ? "0" : "1");
                x.addProperty("new_sign", (int) l(t, "new_sign"));
                tasks.add(x);
            }
            return o("userinfo", o("nickname", s(u, "nick_name"), "face", s(u, "photo"), "goldcoin", s(u, "scores")), "tasks", tasks);
        });
        s.on("/task/profile/detail", r -> pick(s.get("tasks", "task_id", r.need("id"), "任务"), "task_id", "title", "desc"));
        // MallNetManager.getUserLevel: the level follows the paid order total; old_lv is the level seen last time
        s.on("/api-user/level", NOLOGIN, r -> {
            JsonObject u = r.me();
            String old = s(u, "lv"), lv = String.valueOf(level(s, u));
            u.addProperty("lv", lv);
            return o("old_lv", old, "new_lv", lv);
        });
        // MallNetManager.loadSpicyBeansDetail
        s.on("/api-user/scorelog", NOLOGIN, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : r.page(s.where("score_log", "uid", s(r.me(), "user_id")), 20)) a.add(pick(x, "dateline", "score", "desc"));
            return a;
        });
        s.on("/main/region", r -> s.table("regions"));
        // MallNetManager.emailGetPassword: email, password (dealt); the new password waits for the mailed code
        s.on("/user-member/emailpwd", r -> {
            String e = r.need("email");
            JsonObject u = byLogin(s, e);
            if (u == null || !e.equals(s(u, "email"))) throw new Err(FAIL, "该邮箱未注册");
            u.addProperty("pending_password", r.need("password"));
            sendCode(s, e);
            r.msg = "重置密码邮件已发送，请查收";
            return null;
        });
        // the link in that mail: email, code
        s.on("/user-member/emailpwd/confirm", r -> {
            String e = r.need("email");
            JsonObject u = byLogin(s, e);
            if (u == null || s(u, "pending_password").isEmpty()) throw new Err(FAIL, "链接已失效");
            checkCode(s, e, r.p("code"), FAIL);
            u.addProperty("password", s(u, "pending_password"));
            u.addProperty("pending_password", "");
            s.codes.remove(e);
            r.msg = "密码已重置";
            return null;
        });
    }

    /** The total of the user's paid orders. */
    static double paid(FakeServer s, JsonObject u) {
        double paid = 0;
        for (JsonObject o : s.where("orders", "uid", s(u, "user_id"))) if (s(o, "pay_status").equals("2")) paid += d(o, "order_amount");
        return paid;
    }

    /** The level follows the paid order total: one more for every 500. */
    static long level(FakeServer s, JsonObject u) { return Math.max(l(u, "lv"), 1 + (long) (paid(s, u) / 500)); }

    /** How often the user did the task today. */
    static long doneToday(FakeServer s, JsonObject u, JsonObject t) {
        long day = now() - now() % 86400;
        return s.where("task_log", "uid", s(u, "user_id")).stream().filter(g -> s(g, "task_id").equals(s(t, "task_id")) && l(g, "time") >= day).count();
    }

    /** The task done by the action (checkin, share_goods): recorded and paid in coins while under its daily limit. */
    static boolean taskDone(FakeServer s, JsonObject u, String action) {
        JsonObject t = s.find("tasks", "action", action);
        if (u == null || t == null || doneToday(s, u, t) >= l(t, "limit_num")) return false;
        s.add("task_log", null, o("uid", s(u, "user_id"), "task_id", s(t, "task_id"), "time", String.valueOf(now())));
        u.addProperty("scores", String.valueOf(l(u, "scores") + l(t, "addcoin")));
        s.add("score_log", null, o("uid", s(u, "user_id"), "dateline", String.valueOf(now()), "score", s(t, "addcoin"), "desc", s(t, "title")));
        return true;
    }

    static void bindMobile(JsonObject u, String m) {
        u.addProperty("mobile", m);
        if (s(u, "user_name").isEmpty()) u.addProperty("user_name", m);
    }
}
