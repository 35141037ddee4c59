/*
 * Adds the typed data payload to the shared envelope fields.
 */
package com.brilator.common.api.model;

/**
 * The server's reply envelope: {"code":0,"msg":"ok","data":...}.
 */
public class JsonObjectHolder<T> extends BaseJsonHolder {
    public T data;
}
