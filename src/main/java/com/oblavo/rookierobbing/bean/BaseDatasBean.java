/*
 * Holds a parsed list of id/name entries; the getters return the values as parsed, so a missing
 * data key gives null.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of cache_data: id/name pairs.
 */
public class BaseDatasBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
