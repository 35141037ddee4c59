/*
 * Builds the code, msg and data reply passed to JS callbacks and renders it with Gson; ok(data)
 * gives code 1 and "ok", fail() gives code 0 and "failed".
 */
package com.brilator.bridge;

import com.google.gson.Gson;

/**
 * Reply envelope for JS callbacks: {"code":..,"msg":..,"data":..}; code 1 is success.
 */
public class BridgeModel {
    public int code;
    public String msg;
    public Object data;

    public static BridgeModel instance(int code, String msg, Object data) {
        BridgeModel model = new BridgeModel();
        model.code = code;
        model.msg = msg;
        model.data = data;
        return model;
    }

    public static BridgeModel ok(Object data) {
        return instance(1, "ok", data);
    }

    public static BridgeModel fail() {
        return instance(0, "failed", null);
    }

    public String toJson() {
        // Gson leaves out null fields by default, so fail() renders as {"code":0,"msg":"failed"}.
        return new Gson().toJson(this);
    }
}
