/*
 * Holds the parsed province list. Each province has an id, a name and its cities. Each city also
 * carries firstchar, which CityItemBean receives as its pinYin and so decides the city's index
 * letter.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * Body of all_city: provinces with their cities.
 */
public class CityBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String name;
        private List<ChildsBean> childs;

        public String getId() { return id; }
        public String getName() { return name; }
        public List<ChildsBean> getChilds() { return childs; }

        public static class ChildsBean {
            private String id;
            private String name;
            private String firstchar;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getFirstchar() { return firstchar; }
        }
    }
}
