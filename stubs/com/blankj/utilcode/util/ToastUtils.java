// Stand-in for AndroidUtilCode's (Blankj) ToastUtils: showShort(text); make() a builder (gravity, long, show).
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private int gravity = -1, xOffset, yOffset;
    private boolean isLong;

    public static ToastUtils make() {
        return new ToastUtils();
    }

    public static void showShort(CharSequence text) {
        new ToastUtils().show(text);
    }

    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public ToastUtils setDurationIsLong(boolean isLong) {
        this.isLong = isLong;
        return this;
    }

    /**
     * Each call shows a new Toast, while the library cancels the one it showed before.
     */
    public void show(CharSequence text) {
        Runnable show = () -> {
            Toast toast = Toast.makeText(ActivityThread.currentApplication(), text,
                    isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
