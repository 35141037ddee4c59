/*
 * The code and message that every server reply envelope carries.
 */
package com.brilator.common.api.model;

public class BaseJsonHolder {
    public int code;
    public String msg;
}
