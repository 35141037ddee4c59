/*
 * Global debug switch, off until some code sets it.
 */
package com.brilator.common.runtime;

public class AppConfig {
    public static boolean debug = false;
}
