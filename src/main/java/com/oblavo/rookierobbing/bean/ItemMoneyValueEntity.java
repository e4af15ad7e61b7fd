/*
 * An empty class with no fields, methods or behaviour.
 */
package com.oblavo.rookierobbing.bean;

public class ItemMoneyValueEntity {
}
