/*
 * Builds a two-level choice tree in memory: each entry is a name with its own list of child names,
 * and both are fixed at construction because no setters exist.
 */
package com.oblavo.rookierobbing.bean;

import java.util.List;

/**
 * A first-wheel entry of SelectLinkageDialog (a start hour) with its second-wheel entries (end hours).
 */
public class ChooseBean {
    private String name;
    private List<ChildsBean> childs;

    public ChooseBean(String name, List<ChildsBean> childs) {
        this.name = name;
        // The list is stored as given, not copied, so later changes to the caller's list show here
        // too.
        this.childs = childs;
    }

    public String getName() { return name; }
    public List<ChildsBean> getChilds() { return childs; }

    public static class ChildsBean {
        private String name;

        public ChildsBean(String name) {
            this.name = name;
        }

        public String getName() { return name; }
    }
}
