/*
 * Generic envelope whose public fields fastjson fills by name; data takes the type the caller asks
 * for.
 */
package com.daldetec.loan.model;

/**
 * Answer of the services read with fastjson: status (0 or 1 = ok), data, message.
 */
public class BaseResponse<T> {
    public int status;
    public T data;
    public String message;
}
