/*
 * Holds one shared Handler on the main looper for posting work to the UI thread.
 */
package com.brilator.common.helper;

import android.os.Handler;
import android.os.Looper;

public class LockScreenManager {
    public static Handler handler = new Handler(Looper.getMainLooper());
}
