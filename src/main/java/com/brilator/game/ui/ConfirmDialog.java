/*
 * Sets the title and message in the constructor and hides the cancel button, leaving only confirm.
 */
package com.brilator.game.ui;

import android.content.Context;

/**
 * MessageDialog with a single confirm button.
 */
public class ConfirmDialog extends MessageDialog {

  public ConfirmDialog(Context context, String title, String content) {
    super(context);
    setDialogTitle(title);
    setDialogMessage(content);
    setCancelButtonVisible(false);
  }

  public void setOnConfirmListener(OnConfirmListener listener) {
    // The opposite of MessageDialog's listener: here true closes the dialog.
    setConfirmListener(v -> listener != null && !listener.onConfirm());
  }

  public interface OnConfirmListener {
    /**
     * @return true to close the dialog
     */
    boolean onConfirm();
  }
}
