/*
 * Base dialog fragment that inflates a subclass layout. On every start it stretches the window to
 * full width and applies the dim amount, the height, and bottom or centered gravity. onCreate
 * picks the theme, and onStart sizes the window before passing the inflated view to initView. Both
 * show and dismiss tolerate state loss.
 */
package com.brilator.common.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.brilator.core.R

/**
 * 底部弹出框架的基类
 */
abstract class BaseBottomDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here in onCreate, before the dialog is built, for the bottom or
        // centered theme to take effect.
        if (isBottomStyle()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogCenter)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        //设置背景透明度
        val layoutParams = window!!.attributes
        layoutParams.dimAmount = getDimAmount()

        //设置全屏宽度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // The default height is MATCH_PARENT, which is -1, so it falls through to WRAP_CONTENT.
        // Only a positive pixel height is used as given.
        if (getDialogHeight() > 0) {
            layoutParams.height = getDialogHeight()
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        if (isBottomStyle()) {
            layoutParams.gravity = Gravity.BOTTOM
        } else {
            layoutParams.gravity = Gravity.CENTER
        }

        window.attributes = layoutParams

        // This runs on every onStart, so initView can be called again when the dialog comes back
        // from the background.
        initView(view)
    }

    /**
     * 以commits事务方式显示弹框
     */
    fun show(fragmentManager: FragmentManager) {
        // The fragment is added under the tag from getDialogTag. Subclasses that keep the default
        // all share one tag.
        fragmentManager.beginTransaction().add(this, getDialogTag())
            .commitAllowingStateLoss()
    }

    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View?)

    open fun getDimAmount(): Float {
        return 0.2f
    }

    open fun isBottomStyle(): Boolean {
        return true
    }

    /**
     * 对话框高度，默认高度是自适应高度
     */
    open fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 获取实现类的全局tag
     */
    open fun getDialogTag(): String {
        return "default-tag"
    }
}
