/*
 * Tags any payload with an int type and a free flag; ONE, TWO and THREE are the type values
 * declared here.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;

public class ItemBean implements Serializable {
    public static final int ONE = 1001;
    public static final int TWO = 1002;
    public static final int THREE = 1003;
    public Object data;
    public int type;
    public boolean isFree;

    public ItemBean(int type, Object data, boolean isFree) {
        this.type = type;
        this.data = data;
        this.isFree = isFree;
    }
}
