/*
 * Configures a MessageDialog through chained calls, each applying one setting and returning this,
 * as in new NoticeDialog(ctx).withTitle(t).withMessage(m).withConfirmListener(l).
 */
package com.brilator.game.ui;

import android.content.Context;

/**
 * MessageDialog with a with* builder. The cancel button shows only once cancel text or a cancel
 * listener is given.
 */
public class NoticeDialog extends MessageDialog {

  public NoticeDialog(Context context) {
    super(context);
    // Starts hidden; only withCancelText or withCancelListener set it true, and nothing here sets
    // it false again.
    showCancelButton = false;
  }

  public NoticeDialog withTitle(String title) {
    setDialogTitle(title);
    return this;
  }

  public NoticeDialog withMessage(String message) {
    setDialogMessage(message);
    return this;
  }

  public NoticeDialog withConfirmText(String text) {
    setConfirmText(text);
    return this;
  }

  public NoticeDialog withCancelText(String text) {
    setCancelText(text);
    showCancelButton = true;
    return this;
  }

  /**
   * With false, Back does not close the dialog either, as with Dialog.setCancelable.
   */
  public NoticeDialog withCancelable(boolean cancelable) {
    setCancelable(cancelable);
    return this;
  }

  public NoticeDialog withConfirmListener(OnButtonClickListener listener) {
    setConfirmListener(listener);
    return this;
  }

  public NoticeDialog withCancelListener(OnButtonClickListener listener) {
    setCancelListener(listener);
    showCancelButton = true;
    return this;
  }

  /**
   * Same as MessageDialog's: true keeps the dialog open.
   */
  public interface OnButtonClickListener extends ButtonClickListener {
  }
}
