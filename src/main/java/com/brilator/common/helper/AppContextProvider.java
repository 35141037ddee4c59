/*
 * Gives code that has no context the application: GameApplication.instance when set, otherwise the
 * one ActivityThread reports through reflection, or null when neither is available.
 */
package com.brilator.common.helper;

import android.content.Context;

import com.brilator.game.GameApplication;

public class AppContextProvider {

    /**
     * The application. Before GameApplication.onCreate has run it falls back to the platform's
     * current application, so static initializers loaded early still get a context.
     */
    public static Context getContext() {
        if (GameApplication.instance != null) {
            return GameApplication.instance;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
