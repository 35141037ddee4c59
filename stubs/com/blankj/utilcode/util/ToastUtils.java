// Stand-in for AndroidUtilCode's (Blankj) ToastUtils: b(text) a short toast; a() a builder (gravity, long, show).
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private int gravity = -1, xOffset, yOffset;
    private boolean isLong;

    public static ToastUtils a() {
        return new ToastUtils();
    }

    public static void b(CharSequence text) {
        new ToastUtils().a(text);
    }

    public ToastUtils a(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public ToastUtils a(boolean isLong) {
        this.isLong = isLong;
        return this;
    }

    public void a(CharSequence text) {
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
