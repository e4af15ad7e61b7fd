/*
 * Holds one parsed page of messages with status, message and total count; each entry has an id,
 * title, remarks, time, link and read flag.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of notice: one page of messages. end_push "2" unread, "1" read; selected marks one read here.
 */
public class MyNewsBean {
    private int status;
    private String msg;
    private String datacount;
    private List<DataBean> data;

    public int getStatus() { return status; }
    public String getMsg() { return msg; }
    public String getDatacount() { return datacount; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String title;
        private String remarks;
        private String create_time;
        private String url;
        private String end_push;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getRemarks() { return remarks; }
        public String getCreate_time() { return create_time; }
        public String getUrl() { return url; }
        public String getEnd_push() { return end_push; }

        /**
         * selected has no matching server getter and starts false; setSelected changes it on the
         * client only, and end_push keeps the parsed value.
         */
        private boolean selected;

        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
