/*
 * Holds one parsed page of leads with status and message; each entry is a full GoodsDetailsBean
 * plus a display time and a tag list.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of all_feidan: one page of leads. datacount is the total as text.
 */
public class FeiDanListBean {
    private int status;
    private String msg;
    private String datacount;
    private List<DataBean> data;

    public int getStatus() { return status; }
    public String getMsg() { return msg; }
    public String getDatacount() { return datacount; }
    public List<DataBean> getData() { return data; }

    /**
     * Extending GoodsDetailsBean lets a list entry go wherever a lead is expected, including as a
     * Serializable extra.
     */
    public static class DataBean extends GoodsDetailsBean {
        private String showtime;
        private List<String> tagsapp;

        public String getShowtime() { return showtime; }
        public List<String> getTagsapp() { return tagsapp; }
    }
}
