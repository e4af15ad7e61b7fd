/*
 * Pairs a label with a code for the wheel picker: nameString hands the picker the label, and
 * getCode gives the value to send.
 */
package com.oblavo.rookierobbing.bean;

import org.zalvoria.widget.NsLoopView;

/**
 * A picker entry: the text shown and the code sent.
 */
public class ItemValueEntity implements NsLoopView.LoopViewData {
    private String txt;
    private String code;

    public ItemValueEntity(String txt, String code) {
        this.txt = txt;
        this.code = code;
    }

    public String getTxt() { return txt; }
    public String getCode() { return code; }

    @Override
    public String nameString() {
        return txt;
    }
}
