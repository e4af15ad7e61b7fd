/*
 * Plain data holder for one loan of the records list; fastjson fills the public fields by name,
 * with no checks.
 */
package com.daldetec.loan.model;

/**
 * A loan of the records list (fastjson bean): status 1 in review, 2 paid out (being repaid),
 * 3 repaid, 4 refused; statusText says so.
 */
public class LoanRecord {
    public String id;
    public double amount;
    public int months;
    public int paidPeriods;
    public String createTime;
    public int status;
    public String statusText;
}
