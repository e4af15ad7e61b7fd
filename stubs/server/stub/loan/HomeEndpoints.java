/*
 * Stand-in gateway calls of the SDK's home and account pages and of the profile steps, for
 * LoanGateway (see its top comment). What they keep in user.data: "realName", "idNumber",
 * "province", "city", "marriage" (String), "bankCards" (List of Maps: BankAccountId, CardNo,
 * Mobile), "qq", "manualAuth" (int: 2 in review, 5 passed), "photoStatus", "faceAuthStatus"
 * (int, 1 = done; written by the photo calls), "maxAmount" (double, the credit line once the real
 * name is known, 5000 unless set). Loans: EntryEndpoints.loans (Status 1 in review, 2 paid out,
 * 3 repaid, 4 refused; 1 and 2 hold their Amount against the line).
 */
package stub.loan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stub.loan.LoanGateway.fail;
import static stub.loan.LoanGateway.map;
import static stub.loan.LoanGateway.ok;

public class HomeEndpoints implements LoanGateway.Endpoints {

    private static volatile boolean open = true;
    private static volatile boolean showCoupon = true;
    private static volatile boolean showOtherFeature = true;

    /** The lender's switches: loans offered at all, and the account page's two entries. */
    public static void configure(boolean loansOpen, boolean couponEntry, boolean otherFeatureEntry) {
        open = loansOpen;
        showCoupon = couponEntry;
        showOtherFeature = otherFeatureEntry;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> bankCards(LoanGateway.User user) {
        return (List<Map<String, Object>>) user.data.computeIfAbsent("bankCards",
                k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    static double maxAmount(LoanGateway.User u) {
        return u.data.containsKey("realName") ? ((Number) u.data.getOrDefault("maxAmount", 5000.0)).doubleValue() : 0;
    }

    /** {amount held by loans in review or paid out, amount due, earliest due date or ""}. */
    static Object[] owed(LoanGateway.User u) {
        double held = 0, due = 0;
        String date = "";
        List<Map<String, Object>> loans = EntryEndpoints.loans(u);
        synchronized (loans) {
            for (Map<String, Object> loan : loans) {
                int status = ((Number) loan.get("Status")).intValue();
                if (status == 1 || status == 2) {
                    held += ((Number) loan.get("Amount")).doubleValue();
                }
                if (status == 2) {
                    due += ((Number) loan.getOrDefault("RepaymentAmount", 0)).doubleValue();
                    String d = String.valueOf(loan.getOrDefault("RepaymentDate", ""));
                    date = date.isEmpty() || d.compareTo(date) < 0 ? d : date;
                }
            }
        }
        return new Object[]{held, due, date};
    }

    private static int flag(LoanGateway.User u, String key) {
        return u.data.containsKey(key) ? 1 : 0;
    }

    private static int number(LoanGateway.User u, String key) {
        return ((Number) u.data.getOrDefault(key, 0)).intValue();
    }

    @Override
    public void register(LoanGateway gw) {
        gw.esb("user/status", true, call -> {
            Object[] owed = owed(call.user);
            double max = maxAmount(call.user);
            return ok(map("AvailableAmount", Math.max(0, max - (Double) owed[0]), "MaxAmount", max,
                    "RepaymentAmount", owed[1], "RepaymentDate", owed[2]));
        });
        gw.esb("user/profilestatus", true, call -> ok(map("HasId", flag(call.user, "realName"),
                "HasCity", flag(call.user, "city"), "HasMarriage", flag(call.user, "marriage"))));
        gw.esb("user/authstatus", true, call -> ok(map("ManualAuthStatus", number(call.user, "manualAuth"))));
        gw.esb("loan/publishstatus", true, call -> ok(map("IsPublish", open ? 1 : 0,
                "IsNotPublishMsg", open ? "" : "借款服务维护中，请稍后再试")));

        gw.esb("loan/check", true, call -> {
            LoanGateway.User u = call.user;
            if (!u.data.containsKey("realName")) {
                Map<String, Object> answer = fail(1, "请先完成实名认证");
                answer.put("Content", map("CodeMsg", "usmg-0002-0003"));
                return answer;
            }
            Object[] owed = owed(u);
            String refusal = !open ? "借款服务维护中，请稍后再试"
                    : (Double) owed[0] > 0 ? "您有一笔借款尚未还清，暂时无法再借"
                    : maxAmount(u) <= 0 ? "您当前额度不足" : "";
            return ok(map("Result", map("IsPublish", refusal.isEmpty() ? 1 : 0, "IsNotPublishMsg", refusal,
                    "BindStatus", bankCards(u).isEmpty() ? 0 : 1, "PhotoStatus", number(u, "photoStatus"),
                    "FaceAuthStatus", number(u, "faceAuthStatus"))));
        });

        gw.esb("app/otherfeature", true, call -> LoanGateway.base(0,
                map("isShowCoupon", showCoupon, "isShowOtherFeature", showOtherFeature), "成功"));

        gw.esb("user/info", true, call -> {
            String m = call.user.mobile;
            Object name = call.user.data.getOrDefault("realName", "用户" + m.substring(7));
            return ok(map("Name", name, "Mobile", m.substring(0, 3) + "****" + m.substring(7)));
        });

        gw.esb("auth/realname", true, call -> {
            String name = call.str("RealName").trim();
            String id = call.str("IdNumber").toUpperCase();
            if (!name.matches("^[\\u4e00-\\u9fa5·]{2,20}$")) {
                return fail(1, "请输入正确的真实姓名");
            }
            if (!validIdNumber(id)) {
                return fail(2, "身份证号码有误");
            }
            call.user.data.put("realName", name);
            call.user.data.put("idNumber", id);
            return ok(null);
        });
        gw.esb("auth/city", true, call -> {
            if (call.str("Province").isEmpty() || call.str("City").isEmpty()) {
                return fail(1, "请选择所在城市");
            }
            call.user.data.put("province", call.str("Province"));
            call.user.data.put("city", call.str("City"));
            return ok(null);
        });
        gw.esb("auth/marriage", true, call -> {
            if (!call.str("Marriage").matches("^[125]$")) {
                return fail(1, "请选择婚姻状况");
            }
            call.user.data.put("marriage", call.str("Marriage"));
            return ok(null);
        });
        gw.esb("bank/bind", true, call -> {
            String card = call.str("CardNo");
            if (!card.matches("^\\d{16,19}$") || !luhn(card)) {
                return fail(1, "银行卡号有误");
            }
            if (!call.str("Mobile").matches("^1\\d{10}$")) {
                return fail(2, "银行预留手机号有误");
            }
            List<Map<String, Object>> cards = bankCards(call.user);
            synchronized (cards) {
                for (Map<String, Object> c : cards) {
                    if (card.equals(c.get("CardNo"))) {
                        return fail(3, "该银行卡已绑定");
                    }
                }
                cards.add(map("BankAccountId", call.user.id + "-" + (cards.size() + 1), "CardNo", card,
                        "Mobile", call.str("Mobile")));
            }
            return ok(null);
        });
        gw.esb("auth/qq", true, call -> {
            if (!call.str("QQ").matches("^[1-9]\\d{4,11}$")) {
                return fail(1, "QQ号格式不正确");
            }
            call.user.data.put("qq", call.str("QQ"));
            return ok(null);
        });
    }

    /** 18 characters, a real birth date part and the GB 11643 check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("^\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dX]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static boolean luhn(String card) {
        int sum = 0;
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
