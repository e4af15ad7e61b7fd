/*
 * Plain data holder for one instalment of the plan, filled by fastjson by field name.
 */
package com.daldetec.loan.model;

/**
 * One instalment of the repayment plan (fastjson bean): status 0 due, 1 paid.
 */
public class Repayment {
    public String loanId;
    public int period;
    public int periods;
    public String dueDate;
    public double amount;
    public int status;
}
