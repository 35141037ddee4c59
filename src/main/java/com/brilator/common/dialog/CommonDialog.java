/*
 * Shows a centred message from the dialog_common layout: create() keeps the FragmentManager,
 * chained setters record the message, confirm label, cancel visibility and confirm listener, and
 * initView applies them to the inflated views. Because initView reads these fields when the view
 * is built, the setters must be called before show().
 */
package com.brilator.common.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.brilator.common.ui.dialog.BaseBottomDialog;
import com.brilator.core.R;

/**
 * A centred message dialog. The confirm listener does not dismiss; call dismissDialog().
 * Without a listener, confirm dismisses.
 */
public class CommonDialog extends BaseBottomDialog {
  private FragmentManager fragmentManager;
  private String message;
  /**
   * Confirm label used unless setConfirmText replaces it.
   */
  private String confirmText = "确定";
  private boolean showCancel = true;
  private View.OnClickListener confirmListener;

  public static CommonDialog create(FragmentManager fragmentManager) {
    CommonDialog dialog = new CommonDialog();
    dialog.fragmentManager = fragmentManager;
    return dialog;
  }

  public CommonDialog setDialogCancelable(boolean cancelable) {
    setCancelable(cancelable);
    return this;
  }

  public CommonDialog setMessage(String message) {
    this.message = message;
    return this;
  }

  public CommonDialog setConfirmText(String confirmText) {
    this.confirmText = confirmText;
    return this;
  }

  public CommonDialog setShowCancel(boolean showCancel) {
    this.showCancel = showCancel;
    return this;
  }

  public CommonDialog setOnConfirmListener(View.OnClickListener confirmListener) {
    this.confirmListener = confirmListener;
    return this;
  }

  public void show() {
    show(fragmentManager);
  }

  public void dismissDialog() {
    dismiss();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_common;
  }

  @Override
  public boolean isBottomStyle() {
    // Opts out of the base class's bottom style.
    return false;
  }

  @Override
  public String getDialogTag() {
    return "common-dialog";
  }

  @Override
  public void initView(View view) {
    ((TextView) view.findViewById(R.id.common_msg)).setText(message);
    TextView confirm = view.findViewById(R.id.common_confirm);
    confirm.setText(confirmText);
    confirm.setOnClickListener(confirmListener != null ? confirmListener : v -> dismissDialog());
    View cancel = view.findViewById(R.id.common_cancel);
    // GONE rather than INVISIBLE, so the hidden cancel button takes no space.
    cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    // Cancel always just dismisses, and no listener is told.
    cancel.setOnClickListener(v -> dismissDialog());
  }
}
