/*
 * A BaseBottomDialog set up by chained setters after create(); the base class reads the values
 * back through the overrides getLayoutId, getDimAmount and getDialogTag. initView then applies the
 * outside-touch rule and hands the inflated view to the ViewListener, so all setters must run
 * before show().
 */
package com.brilator.common.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brilator.common.ui.dialog.BaseBottomDialog;

/**
 * A bottom dialog whose layout is bound by a ViewListener. It keeps the FragmentManager given to
 * create() for show().
 */
public class BottomDialog extends BaseBottomDialog {
  /**
   * Set only by create(); the no-argument show() needs it.
   */
  private FragmentManager fragmentManager;
  private ViewListener viewListener;
  /**
   * 0 until setLayoutRes is called.
   */
  private int layoutRes;
  /**
   * Window dimming, 0.2 unless changed.
   */
  private float dimAmount = 0.2f;
  private boolean cancelOutside = true;
  private String tag = "bottom-dialog";

  public static BottomDialog create(FragmentManager fragmentManager) {
    BottomDialog dialog = new BottomDialog();
    dialog.fragmentManager = fragmentManager;
    return dialog;
  }

  public BottomDialog setViewListener(ViewListener viewListener) {
    this.viewListener = viewListener;
    return this;
  }

  public BottomDialog setLayoutRes(int layoutRes) {
    this.layoutRes = layoutRes;
    return this;
  }

  public BottomDialog setDimAmount(float dimAmount) {
    this.dimAmount = dimAmount;
    return this;
  }

  public BottomDialog setCancelOutside(boolean cancelOutside) {
    this.cancelOutside = cancelOutside;
    return this;
  }

  public BottomDialog setBackCancelable(boolean cancelable) {
    // Uses the base dialog's own cancelable flag rather than a stored field.
    setCancelable(cancelable);
    return this;
  }

  public BottomDialog setTag(String tag) {
    this.tag = tag;
    return this;
  }

  public void show() {
    show(fragmentManager);
  }

  @Override
  public int getLayoutId() {
    return layoutRes;
  }

  @Override
  public void initView(View view) {
    // Calls getDialog(), so this needs the dialog already created; a null dialog would throw here.
    getDialog().setCanceledOnTouchOutside(cancelOutside);
    if (viewListener != null) {
      // Without a listener the layout is shown unbound.
      viewListener.bindView(view);
    }
  }

  @Override
  public float getDimAmount() {
    return dimAmount;
  }

  @Override
  public String getDialogTag() {
    return tag;
  }

  public interface ViewListener {
    void bindView(View view);
  }
}
