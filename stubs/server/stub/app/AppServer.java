/*
 * Stand-in for the app's API server (Network.netWork and Network.netWorks), which can't be had.
 * A JDK HttpServer on a loopback port: POST /index/all_city, /index/cache_data and every `func`
 * action posted to /Interfaces/index, answered from real in-memory state (users, SMS codes, leads,
 * orders, balances, bills, coupons, messages) seeded from app-seed.json beside this file.
 * The SMS code reaches no phone: it is printed on the console. Recharges stay unpaid unless a test
 * calls payRecharge itself; identity reviews and refunds are decided by a test's own call too.
 */
package stub.app;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {
    /** The setting that Network reads for the app's API host. */
    public static final String PROPERTY = "rookierobbing.api";
    private static final String SEED = System.getProperty("rookierobbing.seed", "stubs/server/stub/app/app-seed.json");
    private static AppServer instance;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private Map<String, Object> seed;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();   // by mobile
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Map<String, Object>> leads = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> bills = new ArrayList<>();
    private final List<Map<String, String>> coupons = new ArrayList<>();
    private final List<Map<String, String>> notices = new ArrayList<>();
    private final Map<String, Map<String, String>> recharges = new HashMap<>();
    private int nextId = 1000;

    /** Starts the server once, on a free loopback port, and points the app at it. */
    public static synchronized AppServer start() throws IOException {
        if (instance == null) {
            instance = new AppServer();
            instance.reset();
            instance.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            instance.server.createContext("/", instance::handle);
            instance.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "app-stub-server");
                t.setDaemon(true);
                return t;
            }));
            instance.server.start();
            System.setProperty(PROPERTY, instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Forgets every order and message and reloads the seed. Accounts stay: a screen left open by an
     * earlier test still asks for its user, and an unknown user logs the app out.
     */
    @SuppressWarnings("unchecked")
    public synchronized void reset() throws IOException {
        seed = gson.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
        codes.clear(); leads.clear(); orders.clear();
        bills.clear(); coupons.clear(); notices.clear(); recharges.clear();
        long now = System.currentTimeMillis() / 1000;
        int i = 0;
        for (Map<String, Object> lead : (List<Map<String, Object>>) seed.get("leads")) {
            Map<String, Object> copy = new LinkedHashMap<>(lead);
            long created = now - 600L * (++i);
            copy.put("create_time", String.valueOf(created));
            copy.put("showtime", (i * 10) + "分钟前");
            leads.add(copy);
        }
    }

    // ---- calls that only a test makes: the outside world deciding -------------------------------

    /** The SMS code last sent to a mobile (what the phone would have received). */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized Map<String, String> user(String mobile) {
        return users.get(mobile);
    }

    /** WeChat Pay confirming a recharge order: credits the balance and books the bill. */
    public synchronized void payRecharge(String prepayid) {
        Map<String, String> r = recharges.remove(prepayid);
        Map<String, String> u = userById(r.get("userid"));
        addMoney(u, Integer.parseInt(r.get("money")), "100", "微信充值");
    }

    /** The back office deciding an identity review: "1" verified, "3" rejected. */
    public synchronized void reviewIdentity(String mobile, String authState) {
        users.get(mobile).put("auth_state", authState);
        users.get(mobile).put("distribute", "1".equals(authState) ? "1" : "0");
    }

    /** The back office deciding a refund: accepted gives 90% of the money back, refused keeps the reason. */
    public synchronized void reviewRefund(String orderId, boolean accepted, String reason) {
        Map<String, String> o = find(orders, "order_id", orderId);
        if (accepted) {
            o.put("order_status", "3");
            addMoney(userById(o.get("userid")), Integer.parseInt(o.get("order_amount")) * 9 / 10, "100", "退单退款");
        } else {
            o.put("order_status", "4");
            o.put("refund_error", reason);
        }
    }

    /** A push-side message reaching the user's message list. */
    public synchronized void addNotice(String userid, String title, String remarks, String url) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(++nextId));
        n.put("userid", userid);
        n.put("title", title);
        n.put("remarks", remarks);
        n.put("url", url);
        n.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        n.put("end_push", "2");
        notices.add(0, n);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = form(ex);
            if (path.endsWith("/app.apk")) {
                out = "stand-in apk".getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/spread_picture/")) {
                out = png();
                type = "image/png";
            } else if (path.endsWith(".html")) {
                out = ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Object answer;
                synchronized (this) {
                    if (path.endsWith("/index/all_city")) {
                        answer = map("status", 0, "msg", "ok", "data", seed.get("citys"));
                    } else if (path.endsWith("/index/cache_data")) {
                        answer = map("status", 0, "msg", "ok", "data", ((Map<?, ?>) seed.get("cache")).get(f.get("cache")));
                    } else {
                        answer = action(f.get("func") == null ? "" : f.get("func"), f);
                    }
                }
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = gson.toJson(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        if (ex.getRequestURI().getRawQuery() != null) body = ex.getRequestURI().getRawQuery() + "&" + body;
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    // ---- actions ------------------------------------------------------------------------------

    private Object action(String func, Map<String, String> f) {
        String mobile = f.get("mobile");
        switch (func) {
            case "sendsms": {
                if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[app stand-in] SMS code for " + mobile + ": " + code);
                return ok("验证码已发送", null);
            }
            case "smslogin": {
                if (!checkCode(mobile, f.get("code"))) return map("status", 1, "msg", "验证码错误", "data", new HashMap<>());
                Map<String, String> u = users.containsKey(mobile) ? users.get(mobile) : newUser(mobile, "");
                return ok("登录成功", u);
            }
            case "login": {
                Map<String, String> u = users.get(f.get("username"));
                if (u == null) return map("status", 1, "msg", "该手机号未注册", "data", new HashMap<>());
                if (!passwords.get(f.get("username")).equals(f.get("password")) || passwords.get(f.get("username")).isEmpty())
                    return map("status", 1, "msg", "密码错误", "data", new HashMap<>());
                return ok("登录成功", u);
            }
            case "register": {
                if (users.containsKey(mobile)) return map("status", 1, "msg", "该手机号已注册", "data", new HashMap<>());
                if (!checkCode(mobile, f.get("code"))) return map("status", 1, "msg", "验证码错误", "data", new HashMap<>());
                return ok("注册成功", newUser(mobile, f.get("password")));
            }
            case "updatepassword": {
                if (!users.containsKey(mobile)) return fail("该手机号未注册");
                if (!checkCode(mobile, f.get("code"))) return fail("验证码错误");
                passwords.put(mobile, f.get("password"));
                return ok("密码修改成功", null);
            }
            case "get_api_url": {
                Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) seed.get("version"));
                v.put("checkUpdate", "1");
                v.put("androidUrl", baseUrl() + "/download/app.apk");
                v.put("api_url", baseUrl());
                v.put("androidUpdate", "1");
                return ok("ok", v);
            }
            case "get_filter":
                return ok("ok", seed.get("filters"));
            case "all_feidan":
                return feed(f);
            case "goodsdetails": {
                Map<String, Object> lead = lead(f.get("uniqid"));
                return lead == null ? fail("该单已下架") : ok("ok", lead);
            }
            default:
                break;
        }
        Map<String, String> u = userById(first(f.get("userid"), f.get("user_id"), f.get("app_user_id")));
        if (u == null) return map("status", 1, "msg", "用户不存在", "data", new HashMap<>());
        String uid = u.get("userid");
        switch (func) {
            case "get_user":
                return ok("ok", u);
            case "coupon_count":
                return ok("ok", String.valueOf(couponsOf(uid, "1").size()));
            case "coupon_use": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> c : couponsOf(uid, "1")) list.add(pick(c, "id", "money", "couponname", "use_end_time"));
                return ok("ok", list);
            }
            case "app_coupon_list": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> c : couponsOf(uid, f.get("code"))) list.add(map("money", c.get("money"), "couponname", c.get("couponname"),
                        "use_start_time", time(c.get("use_start_time")), "use_end_time", time(c.get("use_end_time"))));
                return ok("ok", list);
            }
            case "create_order":
                return createOrder(u, f.get("goods_id"), f.get("coupon_id"));
            case "my_order": {
                String state = f.get("loan_use");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> o : orders) {
                    if (o.get("userid").equals(uid) && ("0".equals(state) || o.get("order_status").equals(state))) list.add(o);
                }
                return page(list, f.get("page"), f.get("size"));
            }
            case "my_order_info": {
                Map<String, String> o = find(orders, "order_sn", f.get("sn"));
                if (o == null || !o.get("userid").equals(uid)) return fail("订单不存在");
                Map<String, Object> d = new LinkedHashMap<>(lead(o.get("goods_id")));
                d.putAll(o);
                d.put("order_time", time(o.get("add_time")));
                d.put("cid", "1".equals(o.get("order_status")) && !"1".equals(o.get("level")) ? "1" : "-5");
                return ok("ok", d);
            }
            case "axb": {
                Map<String, String> o = orderOf(uid, f.get("goods_id"));
                if (o == null) return fail("订单不存在");
                return ok("170" + String.format("%08d", random.nextInt(100000000)), null);
            }
            case "semobile": {
                Map<String, String> o = find(orders, "order_id", f.get("order_id"));
                if (o == null || !o.get("userid").equals(uid)) return fail("订单不存在");
                if (!"1".equals(o.get("order_status"))) return fail("该订单不能查看号码");
                o.put("order_status", "5");
                o.put("order_type", "1");
                o.put("order_tao", "1");
                return ok("查看成功，该客户已转为您的永久客户", null);
            }
            case "refund": {
                Map<String, String> o = find(orders, "order_id", f.get("order_id"));
                if (o == null || !o.get("userid").equals(uid)) return fail("订单不存在");
                if (!"1".equals(o.get("order_status"))) return fail("该订单已查看号码或已申请退单，不能退单");
                if ("1".equals(o.get("level"))) return fail("此单为优质单，不支持退单");
                if (f.get("refund") == null) return ok("可以申请退单", null);
                o.put("order_status", "2");
                o.put("refund_reason", f.get("refund"));
                return ok("退单申请已提交，请等待审核", null);
            }
            case "order_regcord": {
                Map<String, String> o = find(orders, "order_id", f.get("order_id"));
                String tag = f.get("recordtag") == null ? "" : f.get("recordtag");
                if (o == null || !o.get("userid").equals(uid)) return fail("订单不存在");
                if (tag.length() > 10) return fail("跟进记录不能超过10个字");
                o.put("recordtag", tag);
                return ok("保存成功", null);
            }
            case "notice": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> n : notices) if (n.get("userid").equals(uid)) list.add(n);
                return page(list, f.get("page"), f.get("size"));
            }
            case "new_notice": {
                int unread = 0;
                for (Map<String, String> n : notices) if (n.get("userid").equals(uid) && "2".equals(n.get("end_push"))) unread++;
                return ok("ok", map("notice", String.valueOf(unread)));
            }
            case "end_notice": {
                Map<String, String> n = find(notices, "id", f.get("id"));
                if (n == null || !n.get("userid").equals(uid)) return fail("消息不存在");
                n.put("end_push", "1");
                return ok("ok", null);
            }
            case "add_end_notice":
                for (Map<String, String> n : notices) if (n.get("userid").equals(uid)) n.put("end_push", "1");
                return ok("全部已读", null);
            case "leaflets":
                if ("1".equals(f.get("leaflets")) && !"1".equals(u.get("auth_state"))) return fail("请先完成实名认证");
                if ("1".equals(f.get("leaflets")) && Integer.parseInt(u.get("user_money")) < 35) return fail("余额不足，请先充值");
                u.put("leaflets", "1".equals(f.get("leaflets")) ? "1" : "2");
                return ok("1".equals(u.get("leaflets")) ? "已开启派单" : "已关闭派单", null);
            case "app_user":
                return ok("ok", map("push_rule", u.get("push_rule"), "auth_state", u.get("auth_state"), "reg_red", "0", "uid1", uid));
            case "setwechat":
                u.put("wechat_push", "1".equals(f.get("wechat_push")) ? "1" : "2");
                return ok("设置成功", null);
            case "push_rule":
                u.put("push_rule", f.get("push_rule") == null ? "" : f.get("push_rule"));
                u.put("push_rule_time", f.get("push_rule_time") == null ? "" : f.get("push_rule_time"));
                return ok("设置成功", null);
            case "Apprecharge": {
                int money;
                try {
                    money = Integer.parseInt(f.get("money"));
                } catch (NumberFormatException e) {
                    return map("status", 1, "msg", "充值金额不正确", "data", new HashMap<>());
                }
                if (money < 499) return map("status", 1, "msg", "充值金额不能少于499元", "data", new HashMap<>());
                Map<String, String> pay = new LinkedHashMap<>();
                pay.put("appid", (String) seed.get("wx_appid"));
                pay.put("partnerid", "1900000109");
                // Made up here; a real prepayid is issued by WeChat Pay's unified order call.
                pay.put("prepayid", "wx" + System.currentTimeMillis() + random.nextInt(1000));
                pay.put("package", "Sign=WXPay");
                pay.put("noncestr", Long.toHexString(random.nextLong()));
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The upper-case MD5 of these fields as JSON, which is not the signature WeChat
                // Pay computes over the sorted key=value pairs and the merchant key.
                pay.put("sign", md5(gson.toJson(pay)).toUpperCase());
                recharges.put(pay.get("prepayid"), map("userid", uid, "money", String.valueOf(money)));
                return ok("ok", pay);
            }
            case "account_log": {
                String type = f.get("change_type");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> b : bills) {
                    if (b.get("userid").equals(uid) && ("0".equals(type) || b.get("type").equals(type))) list.add(pick(b, "change_desc", "change_time", "user_money"));
                }
                return page(list, f.get("page"), f.get("pagesize"));
            }
            case "identily":
                for (String k : new String[]{"province_id", "province_name", "city_id", "city_name", "realname", "idcard",
                        "company_name", "address", "company_typeid", "company_typename"}) {
                    if (f.get(k) == null || f.get(k).isEmpty()) return fail("请完善认证资料");
                    u.put(k, f.get(k));
                }
                return ok("资料已保存", null);
            case "identily2":
                for (String k : new String[]{"idcard_a", "idcard_b", "idcard_hand", "business_card"}) {
                    if (f.get(k) == null || !f.get(k).matches("data:image/\\w+;base64,[A-Za-z0-9+/]*=*")) return fail("请上传完整的证件照片");
                }
                for (String k : new String[]{"idcard_a", "idcard_b", "idcard_hand", "business_card"}) {
                    u.put(k, baseUrl() + "/identity/" + uid + "/" + k + ".jpg");
                }
                u.put("auth_state", "2");
                return ok("提交成功，请等待审核", null);
            case "spread_share": {
                List<Map<String, String>> profit = new ArrayList<>();
                for (Map<String, String> other : users.values()) {
                    if (uid.equals(other.get("inviter"))) profit.add(map("mobile", other.get("mobile"), "auth_state", other.get("auth_state")));
                }
                return ok("ok", map("money", String.valueOf(profit.size() * 10), "man", String.valueOf(profit.size()), "profit", profit));
            }
            case "spread_picture":
                return ok("ok", baseUrl() + "/spread_picture/" + uid + ".png");
            default:
                return fail("未知接口：" + func);
        }
    }

    @SuppressWarnings("unchecked")
    private Object feed(Map<String, String> f) {
        List<Map<String, Object>> list = new ArrayList<>();
        String cityName = null;
        if (f.get("city_id") != null && !f.get("city_id").isEmpty()) {
            for (Map<String, Object> p : (List<Map<String, Object>>) seed.get("citys")) {
                for (Map<String, Object> c : (List<Map<String, Object>>) p.get("childs")) {
                    if (f.get("city_id").equals(c.get("id"))) cityName = (String) c.get("name");
                }
            }
        }
        String[] status = flags(f.get("status"));
        String[] stype = flags(f.get("stype"));
        List<String> fields = (List<String>) seed.get("stype_fields");
        for (Map<String, Object> lead : leads) {
            if (cityName != null && !cityName.equals(lead.get("city_name"))) continue;
            boolean open = "0".equals(lead.get("status")) || "1".equals(lead.get("status"));
            if (status.length == 2 && "1".equals(status[1]) && !"1".equals(status[0]) && !open) continue;
            if (status.length == 2 && "1".equals(status[0]) && !"1".equals(status[1]) && open) continue;
            boolean match = true;
            for (int i = 0; i < stype.length && i < fields.size(); i++) {
                if ("1".equals(stype[i]) && !"有".equals(lead.get(fields.get(i)))) match = false;
            }
            if (match) list.add(lead);
        }
        String[] sprice = flags(f.get("sprice"));
        if (sprice.length == 2 && ("1".equals(sprice[0]) || "1".equals(sprice[1]))) {
            final int sign = "1".equals(sprice[0]) ? 1 : -1;
            Collections.sort(list, (a, b) -> sign * Integer.compare(Integer.parseInt((String) a.get("goods_price")),
                    Integer.parseInt((String) b.get("goods_price"))));
        }
        return page(list, f.get("page"), f.get("pagesize"));
    }

    private Object createOrder(Map<String, String> u, String goodsId, String couponId) {
        Map<String, Object> lead = lead(goodsId);
        if (lead == null || !("0".equals(lead.get("status")) || "1".equals(lead.get("status")))) return map("status", "22", "msg", "该单已被抢或已下架");
        if (!"1".equals(u.get("auth_state"))) return map("status", "-13", "msg", "请先完成实名认证");
        String province = provinceOf((String) lead.get("city_name"));
        if (!u.get("province_id").isEmpty() && !u.get("province_id").equals(province)) return map("status", "-14", "msg", "不能抢其他省份的单");
        int price = Integer.parseInt((String) lead.get("goods_price"));
        Map<String, String> coupon = null;
        if (couponId != null && !couponId.isEmpty()) {
            for (Map<String, String> c : couponsOf(u.get("userid"), "1")) if (c.get("id").equals(couponId)) coupon = c;
            if (coupon == null) return map("status", "1", "msg", "优惠券不可用");
            price = Math.max(0, price - Integer.parseInt(coupon.get("money")));
        }
        if (Integer.parseInt(u.get("user_money")) < price) return map("status", "-4", "msg", "余额不足，请先充值");
        if (coupon != null) coupon.put("used", "1");
        addMoney(u, -price, "99", "抢单：" + lead.get("username"));
        lead.put("status", "2");
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", String.valueOf(++nextId));
        o.put("order_sn", "SN" + System.currentTimeMillis() + nextId);
        o.put("userid", u.get("userid"));
        o.put("goods_id", goodsId);
        o.put("consignee", (String) lead.get("username"));
        o.put("mobile", (String) lead.get("mobile"));
        o.put("order_amount", String.valueOf(price));
        o.put("order_status", "1");
        o.put("order_type", "0");
        o.put("order_tao", "0");
        o.put("level", (String) lead.get("level"));
        o.put("refund_error", "");
        o.put("loan_amount", (String) lead.get("loan_amount"));
        o.put("loan_length", (String) lead.get("loan_length"));
        o.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("recordtag", "");
        o.put("channel_name", "菜鸟抢单");
        orders.add(0, o);
        return map("status", "0", "msg", "抢单成功");
    }

    // ---- state helpers ------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private Map<String, String> newUser(String mobile, String password) {
        Map<String, String> u = new LinkedHashMap<>();
        String uid = String.valueOf(++nextId);
        u.put("userid", uid);
        u.put("mobile", mobile);
        u.put("security_key", Long.toHexString(random.nextLong()));
        u.put("auth_state", "0");
        u.put("user_money", "0");
        u.put("distribute", "0");
        u.put("leaflets", "2");
        u.put("push_rule", "-1");
        u.put("push_rule_time", "");
        u.put("wechat_push", "2");
        for (String k : new String[]{"realname", "idcard", "province_id", "province_name", "city_id", "city_name", "address",
                "company_name", "company_typeid", "company_typename", "idcard_a", "idcard_b", "idcard_hand", "business_card"}) {
            u.put(k, "");
        }
        users.put(mobile, u);
        passwords.put(mobile, password == null ? "" : password);
        long day = 86400, now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> c : (List<Map<String, Object>>) seed.get("new_user_coupons")) {
            Map<String, String> coupon = new LinkedHashMap<>();
            coupon.put("id", String.valueOf(++nextId));
            coupon.put("userid", uid);
            coupon.put("money", (String) c.get("money"));
            coupon.put("couponname", (String) c.get("couponname"));
            coupon.put("use_start_time", String.valueOf(now + day * ((Number) c.get("days_from")).longValue()));
            coupon.put("use_end_time", String.valueOf(now + day * ((Number) c.get("days_to")).longValue()));
            coupon.put("used", "0");
            coupons.add(coupon);
        }
        for (Map<String, Object> n : (List<Map<String, Object>>) seed.get("new_user_notices")) {
            addNotice(uid, (String) n.get("title"), (String) n.get("remarks"), (String) n.get("url"));
        }
        return u;
    }

    /** code "1" usable, "2" expired, "3" used (as HeaderParams.couponList documents). */
    private List<Map<String, String>> couponsOf(String uid, String code) {
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : coupons) {
            if (!c.get("userid").equals(uid)) continue;
            boolean used = "1".equals(c.get("used"));
            boolean expired = !used && Long.parseLong(c.get("use_end_time")) < now;
            String state = used ? "3" : expired ? "2" : "1";
            if (code == null || code.isEmpty() || code.equals(state)) list.add(c);
        }
        return list;
    }

    private void addMoney(Map<String, String> u, int amount, String type, String desc) {
        u.put("user_money", String.valueOf(Integer.parseInt(u.get("user_money")) + amount));
        Map<String, String> b = new LinkedHashMap<>();
        b.put("userid", u.get("userid"));
        b.put("type", type);
        b.put("change_desc", desc);
        b.put("change_time", time(String.valueOf(System.currentTimeMillis() / 1000)));
        b.put("user_money", (amount > 0 ? "+" : "") + amount);
        bills.add(0, b);
    }

    /** Unix seconds as the bills show a time. */
    private static String time(String seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(seconds) * 1000));
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(mobile)) && codes.remove(mobile) != null;
    }

    private Map<String, String> userById(String uid) {
        for (Map<String, String> u : users.values()) if (u.get("userid").equals(uid)) return u;
        return null;
    }

    private Map<String, Object> lead(String goodsId) {
        for (Map<String, Object> l : leads) if (l.get("goods_id").equals(goodsId)) return l;
        return null;
    }

    private Map<String, String> orderOf(String uid, String goodsId) {
        for (Map<String, String> o : orders) if (o.get("userid").equals(uid) && o.get("goods_id").equals(goodsId)) return o;
        return null;
    }

    @SuppressWarnings("unchecked")
    private String provinceOf(String cityName) {
        for (Map<String, Object> p : (List<Map<String, Object>>) seed.get("citys")) {
            for (Map<String, Object> c : (List<Map<String, Object>>) p.get("childs")) {
                if (c.get("name").equals(cityName)) return (String) p.get("id");
            }
        }
        return "";
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) if (m.get(key).equals(value)) return m;
        return null;
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private static String[] flags(String value) {
        return value == null || value.isEmpty() ? new String[0] : value.split(",");
    }

    private static Map<String, Object> page(List<?> all, String offset, String size) {
        int from = offset == null || offset.isEmpty() ? 0 : Integer.parseInt(offset);
        int n = size == null || size.isEmpty() ? 10 : Integer.parseInt(size);
        List<Object> data = new ArrayList<>();
        for (Iterator<?> it = all.listIterator(Math.min(from, all.size())); it.hasNext() && data.size() < n; ) data.add(it.next());
        return map("status", 0, "msg", "ok", "datacount", String.valueOf(all.size()), "data", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("status", 0, "msg", msg, "data", data == null ? "" : data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", 1, "msg", msg, "data", "");
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid PNG: the invitation picture that the app downloads and shares. */
    private static byte[] png() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xF2, 0x6B, 0x1D));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
