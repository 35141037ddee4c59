/*
 * Turns the running thread into a looper thread: it prepares a Looper, has the controller set up
 * and start its task, then blocks in the message loop.
 */
package com.mbridge.msdk.foundation.controller;

import android.os.Looper;

final class LooperThreadControllerRunnable implements Runnable {

    final LooperThreadController controller;

    LooperThreadControllerRunnable(LooperThreadController looperThreadController) {
        controller = looperThreadController;
    }

    @Override
    public final void run() {

        // The Looper must exist before the controller's setup runs on this thread; Looper.loop()
        // below blocks until that Looper quits.
        Looper.prepare();

        controller.prepareHandler();
        LooperThreadController.startHandling(controller, controller.task);

        Looper.loop();

    }
}
