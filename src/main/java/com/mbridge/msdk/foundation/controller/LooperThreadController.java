/*
 * start launches a thread running LooperThreadControllerRunnable, then waits on this object's
 * monitor until prepareHandler has set handler and called notifyAll. After that, post and quit use
 * that handler. quitSafely lets messages that are already due run before the looper stops.
 */
package com.mbridge.msdk.foundation.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on a thread of its own with a Looper; post adds later work, quit ends the thread.
 */
public class LooperThreadController {
    Runnable task;
    /**
     * Marked volatile so that threads calling post and quit see the handler written by the looper
     * thread.
     */
    volatile Handler handler;

    /**
     * Returns once the thread's handler is ready, so post and quit can be called right after.
     */
    public synchronized void start(Runnable task) {
        this.task = task;
        new Thread(new LooperThreadControllerRunnable(this)).start();
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    synchronized void prepareHandler() {
        // Looper.myLooper() is the calling thread's looper, so this must run on the thread that
        // owns the looper.
        handler = new Handler(Looper.myLooper());
        notifyAll();
    }

    static void startHandling(LooperThreadController controller, Runnable task) {
        if (task != null) {
            // Queues the first task on the looper thread; a null task queues nothing.
            controller.handler.post(task);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void quit() {
        handler.getLooper().quitSafely();
    }
}
