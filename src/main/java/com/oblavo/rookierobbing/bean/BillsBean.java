/*
 * Holds one parsed page of account bills with the server's status code, message and total count;
 * each entry carries a description, a time and a money amount, all as the server's text.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of account_log: one page of bills.
 */
public class BillsBean {
    private int status;
    private String msg;
    /**
     * The total stays text as sent, so paging code has to parse it before doing arithmetic.
     */
    private String datacount;
    private List<DataBean> data;

    public int getStatus() { return status; }
    public String getMsg() { return msg; }
    public String getDatacount() { return datacount; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String change_desc;
        private String change_time;
        private String user_money;

        public String getChange_desc() { return change_desc; }
        public String getChange_time() { return change_time; }
        public String getUser_money() { return user_money; }
    }
}
