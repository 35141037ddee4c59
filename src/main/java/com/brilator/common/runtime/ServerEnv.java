/*
 * Names the store key that selects the server environment.
 */
package com.brilator.common.runtime;

public class ServerEnv {
    /**
     * Store key of the server environment: 1 and 2 select the alternate endpoints.
     */
    public static String envKey = "server_env";
}
