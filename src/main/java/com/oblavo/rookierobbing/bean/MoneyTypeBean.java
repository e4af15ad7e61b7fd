/*
 * Pairs a whole-number money amount with a golden-beans value kept as text; the constructor goes
 * through the setters, so any check put in a setter also runs on construction.
 */
package com.oblavo.rookierobbing.bean;

public class MoneyTypeBean {
    private int money_amount;
    private String golden_beans;

    public MoneyTypeBean(int moneyAmount, String goldenBeans) {
        setMoney_amount(moneyAmount);
        setGolden_beans(goldenBeans);
    }

    public int getMoney_amount() {
        return money_amount;
    }

    public void setMoney_amount(int money_amount) {
        this.money_amount = money_amount;
    }

    public String getGolden_beans() {
        return golden_beans;
    }

    public void setGolden_beans(String golden_beans) {
        this.golden_beans = golden_beans;
    }
}
