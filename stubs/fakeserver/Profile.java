/*
 * Part of the stand-in for the app's unavailable back ends (see FakeServer): the last step of binding a
 * phone to a third-party or tourist account, which also sets the login password.
 */
package fakeserver;

import com.google.gson.JsonObject;

import static fakeserver.FakeServer.*;

class Profile {
    static void routes(FakeServer s) {
        // BandingThirdFragment: mobile, code (checked in the step before, still valid), password (dealt)
        s.on("/api-user/bindMobilePassword", r -> {
            JsonObject u = r.me();
            String m = r.need("mobile");
            Account.checkMobile(m);
            Account.checkCode(s, m, r.p("code"), "11");
            JsonObject o = Account.byLogin(s, m);
            if (o != null && o != u) throw new Err("12", "手机号码已被使用");
            String pw = r.need("password");
            Account.bindMobile(u, m);
            u.addProperty("password", pw);
            s.codes.remove(m);
            return null;
        });
    }
}
