/*
 * Stand-in gateway calls of the SDK's entry, for LoanGateway (see its top comment):
 * register banners, verification codes (SMS or voice: kept here and printed on the console, no
 * phone is reached), log in and register with a code, and the loan status the polling asks for.
 * A user's loans are user.data "loans": a List of Maps (OrderId long, Amount double, Status int,
 * StatusText String, Repaid boolean, RepaymentAmount double, RepaymentDate String), newest last.
 */
package stub.loan;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static stub.loan.LoanGateway.fail;
import static stub.loan.LoanGateway.map;
import static stub.loan.LoanGateway.ok;

public class EntryEndpoints implements LoanGateway.Endpoints {

    static final long CODE_TTL = 5 * 60 * 1000L;

    /** mobile -> {code, "1" log in / "2" register, expiry}. */
    private static final Map<String, Object[]> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** The code last sent to a mobile (what the user would read on the phone), or null. */
    public static String sentCode(String mobile) {
        Object[] c = codes.get(mobile);
        return c == null ? null : (String) c[0];
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> loans(LoanGateway.User user) {
        return (List<Map<String, Object>>) user.data.computeIfAbsent("loans",
                k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    @Override
    public void register(LoanGateway gw) {
        gw.esb("app/registerbanners", false, call -> {
            if (!"1".equals(call.str("FunctionId"))) {
                return LoanGateway.base(2, null, "没有这组内容");
            }
            return LoanGateway.base(0, map("-1", Arrays.asList(gw.sideUrl("banner/register_1.png"),
                    gw.sideUrl("banner/register_2.png"))), "成功");
        });
        gw.side("banner/register_1.png", ex -> image(ex, 0xFF3584E4));
        gw.side("banner/register_2.png", ex -> image(ex, 0xFF26A269));

        LoanGateway.Handler sendCode = call -> {
            String mobile = call.str("Mobile");
            String type = call.str("CodeType");
            if (!mobile.matches("^1\\d{10}$")) {
                return fail(1, "手机号格式不正确");
            }
            if ("1".equals(type) && gw.findUser(mobile) == null) {
                return fail(2, "该手机号尚未注册，请先注册");
            }
            if ("2".equals(type) && gw.findUser(mobile) != null) {
                return fail(3, "该手机号已注册，请直接登录");
            }
            if (!"1".equals(type) && !"2".equals(type)) {
                return fail(4, "验证码类型不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, new Object[]{code, type, System.currentTimeMillis() + CODE_TTL});
            System.out.println("[loan gateway] " + (call.path.contains("voice") ? "voice" : "SMS") + " code for "
                    + mobile + ": " + code);
            return ok(null);
        };
        gw.esb("user/sendsmscode", false, sendCode);
        gw.esb("user/sendvoicecode", false, sendCode);

        gw.esb("user/login", false, call -> {
            String mobile = call.str("Mobile");
            Object refused = checkCode(mobile, call.str("Code"), "1");
            LoanGateway.User user = gw.findUser(mobile);
            if (refused != null) {
                return refused;
            }
            if (user == null) {
                return fail(2, "该手机号尚未注册，请先注册");
            }
            return session(gw, user);
        });
        gw.esb("user/register", false, call -> {
            String mobile = call.str("Mobile");
            Object refused = checkCode(mobile, call.str("Code"), "2");
            if (refused != null) {
                return refused;
            }
            if (gw.findUser(mobile) != null) {
                return fail(3, "该手机号已注册，请直接登录");
            }
            return session(gw, gw.addUser(mobile));
        });

        gw.esb("loan/status", true, call -> {
            List<Map<String, Object>> loans = loans(call.user);
            String orderId = call.str("OrderId");
            synchronized (loans) {
                for (int i = loans.size() - 1; i >= 0; i--) {
                    Map<String, Object> loan = loans.get(i);
                    if (orderId.isEmpty() || orderId.equals(String.valueOf(loan.get("OrderId")))) {
                        return ok(map("OrderId", loan.get("OrderId"), "Status", loan.get("Status"),
                                "StatusText", loan.get("StatusText")));
                    }
                }
            }
            return orderId.isEmpty() ? fail(2, "暂无借款") : fail(1, "借款订单不存在");
        });
    }

    /** null when the code is the one sent to this mobile for this purpose and still valid (it is used up). */
    private static Object checkCode(String mobile, String code, String type) {
        if (code.isEmpty()) {
            return fail(5, "请输入验证码");
        }
        Object[] sent = codes.get(mobile);
        if (sent == null || !type.equals(sent[1]) || (Long) sent[2] < System.currentTimeMillis()) {
            return fail(6, "验证码已失效，请重新获取");
        }
        if (!sent[0].equals(code)) {
            return fail(7, "验证码错误");
        }
        codes.remove(mobile);
        return null;
    }

    private static Object session(LoanGateway gw, LoanGateway.User user) {
        LoanGateway.Session s = gw.issue(user);
        return ok(map("Token", s.accessToken, "RefreshToken", s.refreshToken, "OpenId", user.openId,
                "UserId", user.id));
    }

    private static void image(com.sun.net.httpserver.HttpExchange ex, int argb) throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
