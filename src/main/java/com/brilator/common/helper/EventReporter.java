/*
 * Logs each event with its parameters and passes them to ApiClient.reportEvent, copying the string
 * map into a HashMap of String to Object.
 */
package com.brilator.common.helper;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.brilator.common.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events: logged, then sent to the server's track report.
 */
public class EventReporter {

    public static void reportEvent(Context ctx, String event) {
        reportEventWithParams(ctx, event, null);
    }

    public static void reportEventWithParams(Context ctx, String event, Map<String, String> params) {
        LogUtils.d("EventReporter", event + " " + params);
        // A null map stays null; the copy means later changes to the caller's map are not sent.
        ApiClient.reportEvent(event, params == null ? null : new HashMap<String, Object>(params), null);
    }
}
