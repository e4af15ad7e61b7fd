/*
 * Carries one count as text, so parse notice before comparing it with zero.
 */
package com.oblavo.rookierobbing.bean;

import java.io.Serializable;

/**
 * data of new_notice: the unread message count as text.
 */
public class NewsNumsBean implements Serializable {
    private String notice;

    public String getNotice() { return notice; }
}
