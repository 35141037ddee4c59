/*
 * Checks that LooperThreadController runs its start task on a separate thread that has a Looper. A
 * task posted later must run on that same thread, and after quit the thread must end. The record
 * task adds its thread only when a Looper is present.
 */
package com.mbridge.msdk.foundation.controller;

import static org.junit.Assert.*;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LooperThreadControllerTest {
    @Test
    public void runsTaskAndLaterWorkOnItsLooperThreadUntilQuit() throws Exception {
        BlockingQueue<Thread> ran = new ArrayBlockingQueue<>(2);
        Runnable record = () -> {
            if (Looper.myLooper() != null) ran.add(Thread.currentThread());
        };
        LooperThreadController c = new LooperThreadController();
        c.start(record);
        Thread t = ran.poll(5, TimeUnit.SECONDS);
        assertNotSame(Thread.currentThread(), t);
        c.post(record);
        assertSame(t, ran.poll(5, TimeUnit.SECONDS));
        c.quit();
        // join waits at most 5 s, so a thread that keeps running fails the isAlive check instead
        // of hanging the test.
        t.join(5000);
        assertFalse(t.isAlive());
    }
}
