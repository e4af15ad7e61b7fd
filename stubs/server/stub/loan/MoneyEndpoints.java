/*
 * Stand-in gateway calls of the SDK's money screens, for LoanGateway (see its top comment):
 * withdraw (loan/withdrawinit with the terms offered, loan/withdraw), the rate page the client
 * runs (side host h5/rates.html), repaying (repay/balance, bank/cards, repay/order, repay/result:
 * unpaid unless a test's own call, charge(), has charged the card for the order, repay/submit,
 * repay/records), coupons (coupon/list) and
 * loan records (loan/records). A withdrawal adds a paid-out loan (EntryEndpoints.loans, Status
 * 2) with its plan of equal monthly instalments ("Plan": Maps period, periods, dueDate, amount,
 * status 0 due / 1 paid; RepaymentAmount/RepaymentDate follow the next one due), which raises
 * what the user owes; a repayment pays instalments from user.data "balance" (double) plus a
 * charged card order, lowering it; a loan with nothing left due is Status 3.
 * user.data "repayOrders" (txSn -> Map Amount, Paid, Used) and "coupons" (seeded on first look).
 */
package stub.loan;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stub.loan.LoanGateway.base;
import static stub.loan.LoanGateway.fail;
import static stub.loan.LoanGateway.map;
import static stub.loan.LoanGateway.ok;

public class MoneyEndpoints implements LoanGateway.Endpoints {

    private static final AtomicLong nextOrder = new AtomicLong(880001);

    /** Terms offered: {months, yearRate, handRate, payRate} for normal / quick, without / with the add-on. */
    static final String[][] RATES = {{"3", "0.12", "0.02", "0"}, {"6", "0.12", "0.02", "0"}, {"12", "0.12", "0.02", "0"}};
    static final String[][] PAY_RATES = {{"3", "0.12", "0.02", "0.005"}, {"6", "0.12", "0.02", "0.005"}, {"12", "0.12", "0.02", "0.005"}};
    static final String[][] QUICK_RATES = {{"1", "0.18", "0.03", "0"}, {"3", "0.18", "0.03", "0"}};
    static final String[][] QUICK_PAY_RATES = {{"1", "0.18", "0.03", "0.005"}, {"3", "0.18", "0.03", "0.005"}};

    @Override
    public void register(LoanGateway gw) {
        gw.esb("loan/withdrawinit", true, call -> map("Result", 0, "InitPay", 0, "InitQuickPay", 2,
                "PayDefault", 0, "QuickPayDefault", 0, "Rates", rates(RATES), "PayRates", rates(PAY_RATES),
                "QuickRates", rates(QUICK_RATES), "QuickPayRates", rates(QUICK_PAY_RATES),
                "RateHtmlUrl", gw.sideUrl("h5/rates.html")));
        gw.side("h5/rates.html", ex -> {
            byte[] page = RATE_PAGE.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });

        gw.esb("loan/withdraw", true, call -> {
            LoanGateway.User u = call.user;
            if (HomeEndpoints.bankCards(u).isEmpty()) {
                Map<String, Object> answer = fail(1, "请先绑定银行卡");
                answer.put("CodeMsg", "loan-0038-01");
                return answer;
            }
            double amount = money(call.str("Amount"));
            double available = HomeEndpoints.maxAmount(u) - (Double) HomeEndpoints.owed(u)[0];
            if (amount <= 0 || amount > available + 0.005) {
                return fail(2, String.format(Locale.CHINA, "借款金额须在 0 到 %.2f 元之间", Math.max(0, available)));
            }
            boolean quick = "1".equals(call.str("IsQuick"));
            boolean addOn = "1".equals(call.str("AddOnType"));
            String[] term = null;
            for (String[] t : quick ? (addOn ? QUICK_PAY_RATES : QUICK_RATES) : (addOn ? PAY_RATES : RATES)) {
                term = t[0].equals(call.str("Month")) ? t : term;
            }
            if (term == null) {
                return fail(3, "请选择借款期限");
            }
            long orderId = lend(u, amount, term);
            return ok(map("OrderId", orderId));
        });

        gw.esb("loan/records", true, call -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> loan : snapshot(EntryEndpoints.loans(call.user))) {
                int paid = 0;
                for (Map<String, Object> i : plan(loan)) {
                    paid += ((Number) i.get("status")).intValue();
                }
                records.add(map("id", String.valueOf(loan.get("OrderId")), "amount", loan.get("Amount"),
                        "months", loan.getOrDefault("Months", 0), "paidPeriods", paid,
                        "createTime", loan.getOrDefault("CreateTime", ""), "status", loan.get("Status"),
                        "statusText", loan.get("StatusText")));
            }
            return base(0, records, "成功");
        });

        gw.esb("repay/records", true, call -> base(0, instalments(call.user, false), "成功"));
        gw.esb("repay/balance", true, call -> ok(balance(call.user)));
        gw.esb("bank/cards", true, call -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> c : snapshot(HomeEndpoints.bankCards(call.user))) {
                String no = String.valueOf(c.get("CardNo"));
                cards.add(map("BankAccountId", c.get("BankAccountId"), "CardNo", "**** " + no.substring(no.length() - 4)));
            }
            return ok(cards);
        });

        gw.esb("repay/order", true, call -> {
            boolean known = false;
            for (Map<String, Object> c : snapshot(HomeEndpoints.bankCards(call.user))) {
                known |= call.str("BankAccountId").equals(c.get("BankAccountId"));
            }
            double amount = money(call.str("Amount"));
            if (!known) {
                return fail(1, "银行卡不存在");
            }
            if (amount <= 0) {
                return fail(2, "还款金额有误");
            }
            String txSn = "TX" + nextOrder.getAndIncrement();
            orders(call.user).put(txSn, map("Amount", amount, "Paid", false, "Used", false));
            return ok(txSn);
        });
        gw.esb("repay/result", true, call -> {
            Map<String, Object> order = orders(call.user).get(call.str("TxSn"));
            if (order == null || !Boolean.TRUE.equals(order.get("Paid"))) {
                return fail(1, "银行卡扣款未成功");
            }
            return ok(null);
        });

        gw.esb("repay/submit", true, call -> {
            synchronized (call.user) {
                List<Map<String, Object>> due = instalments(call.user, true);
                if (due.isEmpty()) {
                    return fail(1, "当前没有待还款项");
                }
                if (!"1".equals(call.str("Mode"))) {
                    due = due.subList(0, 1);
                }
                double sum = 0;
                for (Map<String, Object> i : due) {
                    sum += ((Number) i.get("amount")).doubleValue();
                }
                Map<String, Object> order = orders(call.user).get(call.str("TxSn"));
                boolean useOrder = order != null && Boolean.TRUE.equals(order.get("Paid")) && !Boolean.TRUE.equals(order.get("Used"));
                if (!call.str("TxSn").isEmpty() && !useOrder) {
                    return fail(3, "还款订单无效");
                }
                double funds = balance(call.user) + (useOrder ? ((Number) order.get("Amount")).doubleValue() : 0);
                if (funds + 0.005 < sum) {
                    return fail(2, "余额不足，请使用银行卡还款");
                }
                for (Map<String, Object> i : due) {
                    i.put("status", 1);
                }
                if (useOrder) {
                    order.put("Used", true);
                }
                call.user.data.put("balance", round(funds - sum));
                for (Map<String, Object> loan : snapshot(EntryEndpoints.loans(call.user))) {
                    followPlan(loan);
                }
                return ok(null);
            }
        });

        gw.esb("coupon/list", true, call -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String today = date(Calendar.DATE, 0);
            for (Map<String, Object> c : coupons(call.user)) {
                Map<String, Object> copy = new java.util.LinkedHashMap<>(c);
                copy.put("expired", String.valueOf(c.get("validateDate")).compareTo(today) < 0);
                out.add(copy);
            }
            return base(0, out, "成功");
        });
    }

    /** Pays out a loan of amount on the term (RATES etc. row): its plan of equal instalments. */
    static long lend(LoanGateway.User u, double amount, String[] term) {
        int months = Integer.parseInt(term[0]);
        double r = Double.parseDouble(term[1]) / 12;
        double pay = round(amount * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1)
                + amount * Double.parseDouble(term[3]));
        List<Map<String, Object>> plan = new ArrayList<>();
        for (int i = 1; i <= months; i++) {
            plan.add(map("period", i, "periods", months, "dueDate", date(Calendar.MONTH, i), "amount", pay, "status", 0));
        }
        long orderId = nextOrder.getAndIncrement();
        Map<String, Object> loan = map("OrderId", orderId, "Amount", amount, "Status", 2, "StatusText", "已放款",
                "Repaid", false, "Months", months, "CreateTime", date(Calendar.DATE, 0), "Plan", plan);
        followPlan(loan);
        EntryEndpoints.loans(u).add(loan);
        return orderId;
    }

    /** A normal loan (no add-on) of amount over months (3, 6 or 12), paid out now: what a lender's back office would do. */
    public static long lend(LoanGateway.User u, double amount, int months) {
        for (String[] t : RATES) {
            if (Integer.parseInt(t[0]) == months) {
                return lend(u, amount, t);
            }
        }
        throw new IllegalArgumentException("no " + months + "-month term");
    }

    /** The bank charging the card for a repayment order: only a test's own call does this. */
    public static void charge(LoanGateway.User u, String txSn) {
        orders(u).get(txSn).put("Paid", true);
    }

    /** The instalments of the paid-out loans (only those due when dueOnly), by due date. */
    static List<Map<String, Object>> instalments(LoanGateway.User u, boolean dueOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> loan : snapshot(EntryEndpoints.loans(u))) {
            int status = ((Number) loan.get("Status")).intValue();
            for (Map<String, Object> i : plan(loan)) {
                if ((status == 2 || status == 3) && (!dueOnly || ((Number) i.get("status")).intValue() == 0)) {
                    i.put("loanId", String.valueOf(loan.get("OrderId")));
                    out.add(i);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> i) -> String.valueOf(i.get("dueDate")))
                .thenComparing(i -> ((Number) i.get("period")).intValue()));
        return out;
    }

    /** Keeps the loan's next-due fields and status in step with its plan. */
    static void followPlan(Map<String, Object> loan) {
        for (Map<String, Object> i : plan(loan)) {
            if (((Number) i.get("status")).intValue() == 0) {
                loan.put("RepaymentAmount", i.get("amount"));
                loan.put("RepaymentDate", i.get("dueDate"));
                return;
            }
        }
        if (!plan(loan).isEmpty()) {
            loan.put("RepaymentAmount", 0.0);
            loan.put("RepaymentDate", "");
            loan.put("Status", 3);
            loan.put("StatusText", "已结清");
            loan.put("Repaid", true);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> plan(Map<String, Object> loan) {
        return (List<Map<String, Object>>) loan.getOrDefault("Plan", new ArrayList<>());
    }

    static double balance(LoanGateway.User u) {
        return ((Number) u.data.getOrDefault("balance", 0.0)).doubleValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> orders(LoanGateway.User u) {
        return (Map<String, Map<String, Object>>) u.data.computeIfAbsent("repayOrders", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> coupons(LoanGateway.User u) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent("coupons", k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(map("id", "C1", "sn", "SN1001", "title", "新用户借款券", "typeTitle", "借款抵扣券", "value", "20",
                    "used", false, "validateDate", date(Calendar.DATE, 30)));
            list.add(map("id", "C2", "sn", "SN1002", "title", "还款立减券", "typeTitle", "还款抵扣券", "value", "10",
                    "used", true, "validateDate", date(Calendar.DATE, 10)));
            list.add(map("id", "C3", "sn", "SN1003", "title", "节日借款券", "typeTitle", "借款抵扣券", "value", "50",
                    "used", false, "validateDate", date(Calendar.DATE, -5)));
            return list;
        });
    }

    private static List<Map<String, Object>> rates(String[][] terms) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] t : terms) {
            out.add(map("month", t[0], "yearRate", t[1], "handRate", t[2], "payRate", t[3], "payType", "1", "fenQiType", "1"));
        }
        return out;
    }

    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static double money(String s) {
        try {
            return round(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String date(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** oper(...) gives the monthly repayment (equal instalments plus the add-on fee) and the amount paid out. */
    static final String RATE_PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'><script>"
            + "function oper(amount,month,yearRate,handRate,payRate,payType,addOnType,fenQiType){"
            + "var p=parseFloat(amount),n=parseInt(month),r=parseFloat(yearRate)/12;"
            + "var pay=p*r*Math.pow(1+r,n)/(Math.pow(1+r,n)-1)+(addOnType=='1'?p*parseFloat(payRate):0);"
            + "return JSON.stringify({repayment:pay.toFixed(2),arrival:(p*(1-parseFloat(handRate))).toFixed(2)});}"
            + "</script></head><body></body></html>";
}
