/*
 * Compile-time constants shared across the app.
 */
package com.brilator.common.runtime;

public class AppConstants {
    /**
     * Placeholder WeChat open-platform app id; the real one is set per build.
     */
    public static final String WX_APP_ID = "wx0000000000000000";
}
