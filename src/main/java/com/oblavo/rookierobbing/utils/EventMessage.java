/*
 * An immutable pair of an int code and a typed payload, set once in the constructor and only read
 * afterwards.
 */
package com.oblavo.rookierobbing.utils;

/**
 * Bus message: a code (always 1000 here) and a payload whose toString names the event.
 */
public class EventMessage<T> {
    private int code;
    private T data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
