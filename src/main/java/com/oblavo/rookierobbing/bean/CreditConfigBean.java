/*
 * An empty type with no fields or methods, so it holds no data.
 */
package com.oblavo.rookierobbing.bean;

public class CreditConfigBean {
}
