/*
 * A confirm-only dialog whose message puts the given yuan string into a fixed sentence as is, with
 * no formatting.
 */
package com.brilator.game.ui;

import android.content.Context;

/**
 * Tells the user the reward of the recommended app.
 */
public class RewardDialog extends MessageDialog {

  public RewardDialog(Context context, String yuan) {
    super(context);
    setDialogTitle("恭喜获得奖励");
    setDialogMessage("你获得了 " + yuan + " 元奖励");
    setConfirmText("好的");
    setCancelButtonVisible(false);
  }
}
