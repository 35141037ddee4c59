/*
 * show starts a one-second tick on a Handler; each tick lowers seconds and rewrites the message
 * until the count reaches 0, then dismisses and runs the callback. dismiss removes any pending
 * tick, so closing early stops the countdown and skips the callback.
 */
package com.brilator.game.ui;

import android.content.Context;
import android.os.Handler;

/**
 * Counts the given seconds down; at 0 it closes and runs the callback. Cancel closes it without
 * the callback.
 */
public class SpeedWarningDialog extends MessageDialog {
  /**
   * new Handler() binds to the looper of the thread that builds the dialog, so the ticks run there
   * and may touch messageView when that is the main thread.
   */
  final Handler handler = new Handler();
  final Runnable successCallback;
  int seconds;

  final Runnable tick = new Runnable() {
    @Override
    public void run() {
      seconds--;
      // Example: seconds 3 shows 3, then 2 and 1 after one and two seconds, and the third tick
      // closes it. A start value of 1 or less closes on the first tick.
      if (seconds > 0) {
        messageView.setText(text());
        handler.postDelayed(this, 1000);
        return;
      }
      dismiss();
      if (successCallback != null) {
        successCallback.run();
      }
    }
  };

  public SpeedWarningDialog(Context context, int seconds, Runnable successCallback) {
    super(context);
    this.seconds = seconds;
    this.successCallback = successCallback;
    setDialogTitle("操作太快了");
    setDialogMessage(text());
    showConfirmButton = false;
  }

  String text() {
    return "视频准备中，" + seconds + " 秒后自动播放";
  }

  @Override
  public void show() {
    super.show();
    handler.postDelayed(tick, 1000);
  }

  @Override
  public void dismiss() {
    handler.removeCallbacks(tick);
    super.dismiss();
  }
}
