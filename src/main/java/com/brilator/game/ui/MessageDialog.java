/*
 * Builds a two-button message dialog. The chained setters only store title, message, button texts,
 * cancel visibility and listeners in fields; initViews reads them once, from onCreate, so they
 * must be set before the first show(), and later calls do not update views already built. Each
 * button click goes to its listener, which returns true to keep the dialog open; otherwise the
 * dialog dismisses itself.
 */
package com.brilator.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilator.core.R;

public class MessageDialog extends Dialog {
  String dialogTitle, dialogMessage;
  TextView titleView, messageView;
  Button cancelButton, confirmButton;
  ButtonClickListener cancelListener;
  ButtonClickListener confirmListener;
  /**
   * Default button texts, used unless replaced before the dialog is first shown.
   */
  String cancelText = "取消";
  String confirmText = "确定";

  boolean showCancelButton = true;
  /**
   * No setter here changes showConfirmButton, so the confirm button stays visible unless a
   * subclass changes the field.
   */
  boolean showConfirmButton = true;

  public MessageDialog(Context context) {
    super(context, R.style.CustomDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_msg);
    // Touches outside the dialog no longer close it; the back key still cancels, since cancelable
    // keeps the Dialog default.
    setCanceledOnTouchOutside(false);
    initViews();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void show() {
    super.show();

  }

  public MessageDialog setCancelButtonVisible(boolean showCancelButton) {
    this.showCancelButton = showCancelButton;
    return this;
  }

  public MessageDialog setDialogTitle(String title) {
    dialogTitle = title;
    return this;
  }

  public MessageDialog setDialogMessage(String message) {
    dialogMessage = message;
    return this;
  }

  public MessageDialog setCancelText(String text) {
    cancelText = text;
    return this;
  }

  public MessageDialog setConfirmText(String text) {
    confirmText = text;
    return this;
  }

  private void initViews() {
    titleView = findViewById(R.id.dialog_title);
    messageView = findViewById(R.id.dialog_msg);
    confirmButton = findViewById(R.id.dialog_confirm);
    cancelButton = findViewById(R.id.dialog_cancel);

    cancelButton.setOnClickListener(this::onCancelClicked);
    confirmButton.setOnClickListener(this::onConfirmClicked);

    cancelButton.setText(cancelText);
    confirmButton.setText(confirmText);
    confirmButton.setVisibility(showConfirmButton ? View.VISIBLE : View.GONE);
    cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);

    // With cancel hidden, the confirm button's left margin is zeroed so no gap is left where
    // cancel was; the cast requires dialog_msg to give the button margin layout params.
    if (!showCancelButton) {
      ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
      btnParams.leftMargin = 0;
      confirmButton.setLayoutParams(btnParams);
    }

    titleView.setText(dialogTitle);
    // A null or empty title hides its view, so no blank row is left; the message view below
    // follows the same rule.
    if (TextUtils.isEmpty(dialogTitle)) {
      titleView.setVisibility(View.GONE);
    }

    messageView.setText(dialogMessage);
    if (TextUtils.isEmpty(dialogMessage)) {
      messageView.setVisibility(View.GONE);
    }
  }

  private void onCancelClicked(View view) {
    // A listener returning true consumes the click and the dialog stays open; with no listener, or
    // a false result, the dialog dismisses.
    if (cancelListener != null) {
      if (cancelListener.onClick(view)) {
        return;
      }
    }
    dismiss();
  }

  private void onConfirmClicked(View view) {
    if (confirmListener != null) {
      if (confirmListener.onClick(view)) {
        return;
      }
    }
    dismiss();
  }

  /**
   * Click callback of a dialog button.
   */
  public interface ButtonClickListener {
    /**
     * 是否处理完毕，如果为true，则MessageDialog不会关闭
     *
     * @param view the button
     * @return true to keep the dialog open
     */
    boolean onClick(View view);
  }

  public MessageDialog setCancelListener(ButtonClickListener cancelListener) {
    this.cancelListener = cancelListener;
    return this;
  }

  public MessageDialog setConfirmListener(ButtonClickListener confirmListener) {
    this.confirmListener = confirmListener;
    return this;
  }
}
