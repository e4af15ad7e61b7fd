/*
 * Stand-in for the loan SDK's gateway (ESB) and its side hosts, which can't be had.
 * - The gateway: an HTTPS server (JDK HttpsServer, the certificate the SDK bundles as R.raw.a,
 *   key in gateway.p12 beside this file) on a free loopback port; EsbSettings' base
 *   (system property loan.esb.base) points at it. Every call is a POST of a JSON object; before a
 *   handler runs it checks what the SDK's gateway checks: the app id header (SRV-BRQ-NOKEY), the
 *   timestamp (GTW-BRQ-INVALIDTIMESTAMP, with the server's clock in X-PPD-TIMESTAMP and Date) and,
 *   for the calls that need a session, the token (GTW-BRQ-NOHEADER, GTW-BRQ-INVALIDTOKEN once
 *   expired, GTW-SRV-TOKENSERVICEERROR once the session is revoked), each as the X-PPD-CODE header
 *   of a non-2xx answer. The signatures are taken as the client sends them.
 *   Its own calls: the host check (app/appinfobyid), which always refuses; the token refresh
 *   (oauth2/refreshtoken: a refresh token is accepted again while its session lives); the upload
 *   token (upload/token). The SDK's H5 pages (h5/...) are served on its host too.
 * - The side hosts, on one plain HTTP server on another free loopback port: tracking
 *   (loan.tracking.base: trackingdata/checkapptracking.htm, trackingdata/apptracking.htm) and
 *   the image upload server (upload/image, files served back under upload/files/).
 * State (users, sessions, upload tokens, stored files, tracked events) lives in memory.
 *
 * Adding endpoints: write a class in package stub.loan with a public no-arg constructor that
 * implements LoanGateway.Endpoints, and add it in start() below. register() adds its calls:
 *   gw.esb("loan/check", true, call -> LoanGateway.ok(LoanGateway.map("IsPublish", 1)));
 *     path = what the EsbSettings field adds to the base; true = needs a session (call.user set);
 *     the handler returns the JSON body (a Map or fastjson object) or throws Reject;
 *   gw.side("geocoder", exchange -> ...)   a plain HTTP handler on the side host
 *     (sideUrl("geocoder") is its address);
 *   gw.page("h5/raiselimit", exchange -> ...)   a page on the gateway's own host.
 * Per-user data goes in user.data. Tests: LoanGateway.start() (once per JVM; sets the properties).
 */
package stub.loan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LoanGateway {

    public static final long ACCESS_TTL = 2 * 3600 * 1000L;
    public static final long REFRESH_TTL = 30 * 24 * 3600 * 1000L;
    public static final long CLOCK_SKEW = 5 * 60 * 1000L;

    public interface Endpoints {
        void register(LoanGateway gateway);
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A refusal sent as a non-2xx answer with X-PPD-CODE. */
    public static class Reject extends Exception {
        final int status;
        final String code;

        public Reject(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    public static class User {
        public final String id;
        public final String mobile;
        public final String openId;
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
            this.openId = "oid" + id;
        }
    }

    public static class Session {
        public final User user;
        public final String accessToken;
        public final String refreshToken;
        volatile long accessExpires;
        final long refreshExpires;
        volatile boolean revoked;

        Session(User user, String accessToken, String refreshToken, long now) {
            this.user = user;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessExpires = now + ACCESS_TTL;
            this.refreshExpires = now + REFRESH_TTL;
        }
    }

    /** One gateway call: the JSON body, the request headers, and the user when a session is needed. */
    public static class Call {
        public final String path;
        public final JSONObject body;
        public final Map<String, String> headers;
        public final User user;

        Call(String path, JSONObject body, Map<String, String> headers, User user) {
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.user = user;
        }

        public String str(String key) {
            String v = body.getString(key);
            return v == null ? "" : v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private static LoanGateway instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object[]> esb = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> side = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> byAccess = new ConcurrentHashMap<>();
    private final Map<String, Session> byRefresh = new ConcurrentHashMap<>();
    private final Map<String, Object[]> uploadTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<JSONObject> trackedEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private volatile boolean trackingOn = true;
    private volatile int refreshCount;
    private int nextUser = 1000;
    private HttpsServer esbServer;
    private HttpServer sideServer;

    /** Starts the gateway once per JVM, registers every endpoint group and points the SDK at it. */
    public static synchronized LoanGateway start() throws Exception {
        if (instance == null) {
            LoanGateway gw = new LoanGateway();
            gw.listen();
            gw.registerOwn();
            for (Endpoints group : new Endpoints[]{new EntryEndpoints(), new HomeEndpoints(),
                    new InfoEndpoints(), new MoneyEndpoints()}) {
                group.register(gw);
            }
            instance = gw;
        }
        System.setProperty("loan.esb.base", instance.esbUrl(""));
        System.setProperty("loan.tracking.base", instance.sideUrl(""));
        System.setProperty("loan.geocoder.url", instance.sideUrl("geocoder"));
        return instance;
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] pass = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("loan.gateway.keystore", "stubs/server/stub/loan/gateway.p12"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        esbServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        esbServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        esbServer.createContext("/", this::serveEsb);
        esbServer.setExecutor(Executors.newCachedThreadPool());
        esbServer.start();
        sideServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        sideServer.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            HttpHandler h = side.get(path);
            if (h == null && path.startsWith("upload/files/")) {
                h = side.get("upload/files/");
            }
            if (h == null) {
                send(ex, 404, "{}");
            } else {
                h.handle(ex);
            }
        });
        sideServer.setExecutor(Executors.newCachedThreadPool());
        sideServer.start();
    }

    public String esbUrl(String path) {
        return "https://127.0.0.1:" + esbServer.getAddress().getPort() + "/" + path;
    }

    public String sideUrl(String path) {
        return "http://127.0.0.1:" + sideServer.getAddress().getPort() + "/" + path;
    }

    // ---- registry -------------------------------------------------------------------------

    public void esb(String path, boolean needsSession, Handler handler) {
        esb.put(path, new Object[]{needsSession, handler});
    }

    public void side(String path, HttpHandler handler) {
        side.put(path, handler);
    }

    public void page(String path, HttpHandler handler) {
        esbServer.createContext("/" + path, handler);
    }

    // ---- state ----------------------------------------------------------------------------

    public synchronized User addUser(String mobile) {
        User u = new User(String.valueOf(nextUser++), mobile);
        users.put(mobile, u);
        return u;
    }

    public User findUser(String mobile) {
        return users.get(mobile);
    }

    /** Opens a session: a new access and refresh token for the user. */
    public Session issue(User user) {
        Session s = new Session(user, token(), token(), System.currentTimeMillis());
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    /** Lets the access token's lifetime end now (the refresh token stays valid). */
    public void expire(String accessToken) {
        Session s = byAccess.get(accessToken);
        if (s != null) {
            s.accessExpires = 0;
        }
    }

    /** Ends every session of the user (as a logout elsewhere or a blocked account would). */
    public void revoke(User user) {
        for (Session s : byAccess.values()) {
            if (s.user == user) {
                s.revoked = true;
            }
        }
    }

    public int refreshCount() {
        return refreshCount;
    }

    public void setTracking(boolean on) {
        trackingOn = on;
    }

    public List<JSONObject> trackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }

    public byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The calls received on a path, oldest first. */
    public List<Call> calls(String path) {
        List<Call> out = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls) {
                if (c.path.equals(path)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- envelope -------------------------------------------------------------------------

    public static Map<String, Object> ok(Object content) {
        return map("Result", 0, "ResultMessage", "成功", "Content", content);
    }

    public static Map<String, Object> fail(int result, String message) {
        return map("Result", result, "ResultMessage", message);
    }

    /** The status/data/message answer the SDK reads with fastjson (BaseResponse); Result too. */
    public static Map<String, Object> base(int status, Object data, String message) {
        return map("Result", status, "ResultMessage", message, "status", status, "data", data, "message", message);
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void serveEsb(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
        }
        Object[] endpoint = esb.get(path);
        try {
            if (endpoint == null) {
                throw new Reject(404, "GTW-UNKNOW");
            }
            JSONObject body;
            try {
                body = JSON.parseObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                body = null;
            }
            if (!"POST".equals(ex.getRequestMethod()) || body == null) {
                throw new Reject(400, "GTW-UNKNOW");
            }
            if (isEmpty(headers.get("x-ppd-appid"))) {
                throw new Reject(401, "SRV-BRQ-NOKEY");
            }
            checkTimestamp(headers.get("x-ppd-timestamp"));
            User user = null;
            if ((Boolean) endpoint[0]) {
                user = sessionUser(headers.get("x-ppd-token"));
            }
            Call call = new Call(path, body, headers, user);
            calls.add(call);
            send(ex, 200, JSON.toJSONString(((Handler) endpoint[1]).handle(call)));
        } catch (Reject r) {
            ex.getResponseHeaders().set("X-PPD-CODE", r.code);
            ex.getResponseHeaders().set("X-PPD-TIMESTAMP", String.valueOf(System.currentTimeMillis()));
            send(ex, r.status, JSON.toJSONString(fail(-1, r.code)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON.toJSONString(fail(-1, String.valueOf(e))));
        }
    }

    private static void checkTimestamp(String value) throws Reject {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (Math.abs(System.currentTimeMillis() - f.parse(value).getTime()) <= CLOCK_SKEW) {
                return;
            }
        } catch (Exception ignored) {
        }
        throw new Reject(403, "GTW-BRQ-INVALIDTIMESTAMP");
    }

    private User sessionUser(String token) throws Reject {
        if (isEmpty(token)) {
            throw new Reject(401, "GTW-BRQ-NOHEADER");
        }
        Session s = byAccess.get(token);
        if (s != null && s.revoked) {
            throw new Reject(401, "GTW-SRV-TOKENSERVICEERROR");
        }
        if (s == null || s.accessExpires < System.currentTimeMillis()) {
            throw new Reject(401, "GTW-BRQ-INVALIDTOKEN");
        }
        return s.user;
    }

    // ---- the gateway's own calls and the side hosts -----------------------------------------

    private void registerOwn() {
        // The host check: no host app is registered here, so it always refuses.
        esb("app/appinfobyid", false, call -> fail(1, "应用未登记，无法使用"));

        esb("oauth2/refreshtoken", false, call -> {
            Session old = byRefresh.get(call.str("RefreshToken"));
            if (old == null || old.revoked || old.refreshExpires < System.currentTimeMillis()
                    || !old.user.openId.equals(call.str("OpenID"))) {
                return fail(-1, "登录已过期，请重新登录");
            }
            Session s = issue(old.user);
            refreshCount++;
            return ok(map("AccessToken", s.accessToken, "RefreshToken", s.refreshToken, "ExpiresIn", ACCESS_TTL / 1000));
        });

        esb("upload/token", true, call -> {
            String t = token();
            uploadTokens.put(t, new Object[]{call.user, System.currentTimeMillis() + 10 * 60 * 1000L});
            return ok(map("UploadUrl", sideUrl("upload/image"), "Token", t));
        });

        side("upload/image", ex -> {
            Map<String, Object> parts = multipart(ex);
            Object[] t = uploadTokens.get(String.valueOf(parts.get("Tocken")));
            Object file = parts.get("file");
            String url = "";
            String message;
            if (t == null || (Long) t[1] < System.currentTimeMillis()) {
                message = "上传凭证无效";
            } else if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
                message = "没有文件";
            } else {
                String name = token() + (".png".equals(parts.get("FileExtension")) ? ".png" : ".jpg");
                files.put(name, (byte[]) file);
                url = sideUrl("upload/files/" + name);
                message = "成功";
            }
            send(ex, 200, JSON.toJSONString(map("UpLoadResult", map("BaseUrl", url), "Message", message)));
        });
        side("upload/files/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] data = files.get(p.substring(p.lastIndexOf('/') + 1));
            if (data == null) {
                send(ex, 404, "");
                return;
            }
            ex.getResponseHeaders().set("Content-Type", p.endsWith(".png") ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        });

        side("trackingdata/checkapptracking.htm", ex -> {
            JSONObject body = JSON.parseObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            boolean on = trackingOn && body != null && !isEmpty(body.getString("devId"));
            send(ex, 200, JSON.toJSONString(on ? map("Result", 0) : fail(1, "未开启统计")));
        });
        side("trackingdata/apptracking.htm", ex -> {
            JSONObject body = JSON.parseObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONArray contents = body == null ? null : body.getJSONArray("contents");
            Map<String, Object> answer;
            if (!trackingOn) {
                answer = fail(1, "未开启统计");
            } else if (isEmpty(body.getString("devId")) || contents == null || contents.isEmpty() || contents.size() > 60) {
                answer = fail(2, "数据无效");
            } else {
                for (int i = 0; i < contents.size(); i++) {
                    trackedEvents.add(contents.getJSONObject(i));
                }
                answer = map("Result", 0);
            }
            send(ex, 200, JSON.toJSONString(answer));
        });
    }

    // ---- HTTP helpers ---------------------------------------------------------------------

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data body: fields as String, files as byte[]. */
    public static Map<String, Object> multipart(HttpExchange ex) throws IOException {
        Map<String, Object> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String all = new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), head.contains("filename=") ? raw : new String(raw, StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
