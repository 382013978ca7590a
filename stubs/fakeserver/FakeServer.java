/*
 * Stands in for the app's back ends (the club/star API and the mall API), which are not available.
 * A small HTTP server on the JDK's com.sun.net.httpserver: it routes on the path alone, keeps users,
 * sessions, stars, shows, goods, carts, orders, addresses, coupons and messages in memory, seeded from
 * seed.json, and computes every reply from that state. Replies carry both envelopes:
 * {"ret":"0","code":"200","msg":"ok","timestamp":"<secs>","data":...}.
 */
package fakeserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class FakeServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A reply sent as it is (a web page, plain text), not in the JSON envelope. */
    public static class Raw {
        final String type, text;
        public Raw(String type, String text) { this.type = type; this.text = text; }
    }

    /** A failed call: code goes into both ret and code. */
    public static class Err extends Exception {
        final String code; final JsonElement data;
        public Err(String code, String msg) { this(code, msg, null); }
        public Err(String code, String msg, JsonElement data) { super(msg); this.code = code; this.data = data; }
    }

    static final String NOLOGIN_MALL = "261101", NOLOGIN = "100001", FAIL = "-1";

    private final HttpServer http;
    private final Map<String, Object[]> routes = new HashMap<>();
    final Map<String, JsonArray> db = new HashMap<>();
    final JsonObject seed;
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Set<String> payChecked = ConcurrentHashMap.newKeySet();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final SecureRandom rnd = new SecureRandom();
    private final String base;

    private FakeServer(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        base = "http://" + lo.getHostAddress() + ":" + http.getAddress().getPort();
        seed = loadSeed();
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray()) db.put(e.getKey(), e.getValue().getAsJsonArray());
        for (JsonObject u : all("users")) Account.setPassword(u, s(u, "password"));
        Account.routes(this);
        Stars.routes(this);
        Shows.routes(this);
        Mall.routes(this);
        Goods.routes(this);
        Profile.routes(this);
        Messages.routes(this);
        Pages.routes(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static FakeServer start(int port) {
        try { return new FakeServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String base() { return base; }
    public void stop() { http.stop(0); }

    /** The last verification code sent to a phone number or mailbox (what the SMS or mail would carry). */
    public String sentCode(String to) { return codes.get(to); }

    /** The rows the server keeps in a table, as JSON text. */
    public synchronized String rows(String table) { return table(table).toString(); }

    public static void main(String[] args) throws Exception {
        FakeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("fake server at " + s.base());
        Thread.currentThread().join();
    }

    // ---- seed ----

    private JsonObject loadSeed() throws IOException {
        String text;
        InputStream in = FakeServer.class.getResourceAsStream("seed.json");
        if (in != null) try (in) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        else text = new String(Files.readAllBytes(Paths.get("stubs/fakeserver/seed.json")), StandardCharsets.UTF_8);
        JsonObject o = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        relTimes(o);
        return o;
    }

    /** "@-3" / "@+2" in the seed = now minus / plus that many days, as unix seconds. */
    private void relTimes(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            JsonElement v = m.getValue();
            if (v.isJsonPrimitive() && v.getAsString().matches("@[-+]\\d+(\\.\\d+)?"))
                m.setValue(new JsonPrimitive(String.valueOf(now() + (long) (Double.parseDouble(v.getAsString().substring(1)) * 86400))));
            else relTimes(v);
        }
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) relTimes(x);
    }

    // ---- routing ----

    void on(String path, Handler h) { on(path, NOLOGIN_MALL, h); }
    /** nologin = the code sent when the call needs a session and has none. */
    void on(String path, String nologin, Handler h) { routes.put(path, new Object[]{h, nologin}); }
    void alias(String path, String to) { routes.put(path, routes.get(to)); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200; String type = "application/json; charset=utf-8"; byte[] out;
        try {
            Req r = new Req(this, ex);
            if (path.startsWith("/img/") || path.startsWith("/files/")) {
                out = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
                if (out == null) out = png();
                type = "image/png";
            } else if (path.startsWith("/eticket/")) {
                String page;
                synchronized (this) { page = Mall.eticket(this, path.substring(9)); }
                if (page == null) status = 404;
                out = String.valueOf(page).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/trip/")) {
                out = Stars.tripPage(this, path.substring(6)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Object[] rt = routes.get(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
                Object reply;
                if (rt == null) { status = 404; reply = envelope("404", "no such call: " + path, null); }
                else {
                    r.nologin = (String) rt[1];
                    try {
                        Object data;
                        synchronized (this) { data = ((Handler) rt[0]).handle(r); }
                        reply = data instanceof Raw ? data : envelope("0", r.msg, data instanceof JsonElement || data == null ? (JsonElement) data : new JsonPrimitive(data.toString()));
                    } catch (Err e) { reply = envelope(e.code, e.getMessage(), e.data); }
                }
                if (reply instanceof Raw) type = ((Raw) reply).type;
                out = (reply instanceof Raw ? ((Raw) reply).text : reply.toString()).getBytes(StandardCharsets.UTF_8);
                if (r.setToken != null) ex.getResponseHeaders().add("Set-Cookie", "t_skey=" + r.setToken + "; Path=/");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope("500", String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        boolean ok = code.equals("0");
        o.addProperty("ret", code);
        o.addProperty("code", ok ? "200" : code);
        o.addProperty("msg", msg == null ? (ok ? "ok" : "error") : msg);
        o.addProperty("timestamp", String.valueOf(now()));
        if (data != null) o.add("data", data);
        else if (ok) o.add("data", new JsonObject());
        return o;
    }

    private static byte[] png() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, 0xE06090);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---- request ----

    public static class Req {
        final FakeServer s;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        String nologin, msg = "ok", setToken, token, body;

        Req(FakeServer s, HttpExchange ex) throws IOException {
            this.s = s;
            form(ex.getRequestURI().getRawQuery());
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : h.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
                }
            byte[] body = ex.getRequestBody().readAllBytes();
            this.body = new String(body, StandardCharsets.UTF_8);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
            else if (body.length > 0 && !ct.startsWith("text/")) form(new String(body, StandardCharsets.UTF_8));
            for (String t : new String[]{p.get("ju_token"), p.get("t_skey"), cookies.get("t_skey")})
                if (t != null && s.sessions.containsKey(t)) { token = t; break; }
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                p.put(k, v);
            }
        }

        private static String dec(String x) {
            try { return URLDecoder.decode(x, "UTF-8"); } catch (Exception e) { return x; }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(n.group(1), bytes);
                else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        String p(String k, String def) { String v = p(k); return v.isEmpty() ? def : v; }
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (Exception e) { return def; } }
        boolean has(String k) { return !p(k).isEmpty(); }

        /** A required parameter. */
        String need(String k) throws Err {
            String v = p(k);
            if (v.isEmpty()) throw new Err(FAIL, "缺少参数" + k);
            return v;
        }

        /** The logged-in user, or null. */
        JsonObject user() { return token == null ? null : s.find("users", "user_id", s.sessions.get(token)); }

        /** The logged-in user; a call without a valid session fails with the route's not-logged-in code. */
        JsonObject me() throws Err {
            JsonObject u = user();
            if (u == null) throw new Err(nologin, "没有登录或登录超时");
            return u;
        }

        String uid() { JsonObject u = user(); return u == null ? "" : s(u, "user_id"); }

        /** Items of one page: page/page_size, page/pageSize or p/ps. */
        List<JsonObject> page(List<JsonObject> l, int defSize) {
            int pg = Math.max(1, i("page", i("p", 1)));
            int ps = Math.max(1, i("page_size", i("pageSize", i("ps", defSize))));
            int from = Math.min(l.size(), (pg - 1) * ps);
            return l.subList(from, Math.min(l.size(), from + ps));
        }
    }

    // ---- state helpers ----

    JsonArray table(String t) { return db.computeIfAbsent(t, k -> new JsonArray()); }

    List<JsonObject> all(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(t)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> where(String t, String k, String v) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(t)) if (s(o, k).equals(v)) l.add(o);
        return l;
    }

    JsonObject find(String t, String k, String v) {
        if (v == null) return null;
        for (JsonObject o : all(t)) if (s(o, k).equals(v)) return o;
        return null;
    }

    JsonObject get(String t, String k, String v, String what) throws Err {
        JsonObject o = find(t, k, v);
        if (o == null) throw new Err(FAIL, what + "不存在");
        return o;
    }

    String nextId(String t, String k) {
        long max = 0;
        for (JsonObject o : all(t)) try { max = Math.max(max, Long.parseLong(s(o, k))); } catch (Exception ignored) { }
        return String.valueOf(max + 1);
    }

    JsonObject add(String t, String idKey, JsonObject o) {
        if (idKey != null && !o.has(idKey)) o.addProperty(idKey, nextId(t, idKey));
        table(t).add(o);
        return o;
    }

    void remove(String t, JsonObject o) { table(t).remove(o); }

    String newToken() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- JSON helpers ----

    static long now() { return System.currentTimeMillis() / 1000; }

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (Exception e) { return 0; } }
    static long l(JsonObject o, String k) { try { return (long) Double.parseDouble(s(o, k)); } catch (Exception e) { return 0; } }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    /** Builds an object from key, value pairs; values are kept as JSON elements, numbers or strings. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof Collection) o.add(k, arr((Collection<?>) v));
        else o.addProperty(k, v == null ? "" : v.toString());
    }

    /** A copy with the given keys as strings ("" when absent). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e != null && (e.isJsonArray() || e.isJsonObject())) o.add(k, e.deepCopy());
            else o.addProperty(k, s(src, k));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
        return a;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement x : items) a.add(x);
        return a;
    }

    static String md5(String x) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(x.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
