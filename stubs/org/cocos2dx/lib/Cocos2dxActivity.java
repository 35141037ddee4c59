// Stand-in for the Cocos2d-x engine's host Activity; there is no GL thread, so runOnGLThread runs at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        // Runs at once on the caller's thread; the real engine queues the runnable for its GL
        // thread.
        runnable.run();
    }
}
