/*
 * Holds the parsed invite results: the reward and friend count as text, plus one entry per invited
 * friend with that friend's mobile number and auth_state.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * data of spread_share: invite reward, number of friends invited and the friends.
 */
public class ExtensionMoneyBean {
    private String money;
    private String man;
    private List<ProfitBean> profit;

    public String getMoney() { return money; }
    public String getMan() { return man; }
    public List<ProfitBean> getProfit() { return profit; }

    public static class ProfitBean {
        private String mobile;
        private String auth_state;

        public String getMobile() { return mobile; }
        public String getAuth_state() { return auth_state; }
    }
}
