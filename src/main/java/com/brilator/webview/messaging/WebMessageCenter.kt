/*
 * Sets up the bridge for one WebView. On construction it registers TangSchemeAction as a scheme
 * dispatcher and six default action modules. Its init override attaches a JsMessageBridge to the
 * WebView under the name __TangMessageCenter. Messages posted from JavaScript then flow through
 * JsMessageBridge and MessageForwarder to this bridge's dispatch.
 */
package com.brilator.webview.messaging

import com.brilator.webview.TWebView
import com.brilator.webview.bridge.BridgeOwner
import com.brilator.webview.bridge.JsBridge
import com.brilator.webview.bridge.JsHandler
import com.brilator.webview.jsinterface.JsMessageBridge
import com.brilator.webview.module.AppModule
import com.brilator.webview.module.DataModule
import com.brilator.webview.module.NotificationModule
import com.brilator.webview.module.OpenApiModule
import com.brilator.webview.module.TempModule
import com.brilator.webview.module.UiModule

/**
 * H5 与 Native 通信的消息中心：注册 scheme 调度器和默认通信指令，并向 WebView 注入 JS 接口。
 */
class WebMessageCenter(
    webView: TWebView,
) : JsBridge(webView) {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before jsInterfaceName and
     * notifySender are assigned, and the register methods must not read them.
     */
    init {
        // 注册默认支持的 scheme 特殊命令调度器
        registerSchemeAction()

        // 注册默认通信指令
        registerDefaultActions()
    }

    private val jsInterfaceName = "__TangMessageCenter"

    /**
     * Returns a new MessageForwarder on each call, each one bound to this bridge.
     */
    override fun createHandler(): JsHandler = MessageForwarder(this)

    private val notifySender: BridgeOwner = NotificationEventScript(this)

    /**
     * 注册默认支持的 scheme 特殊命令调度器
     */
    private fun registerSchemeAction() {
        addDispatcher(TangSchemeAction())
    }

    /**
     * 注册默认通信指令
     */
    private fun registerDefaultActions() {
        registerAction(AppModule())
        registerAction(DataModule())
        registerAction(NotificationModule())
        registerAction(OpenApiModule())
        registerAction(TempModule())
        registerAction(UiModule())
    }

    /**
     * 这里增加 JS 接口，供 JS 通过 postMessage 发送消息
     */
    override fun init() {
        webView.addJavascriptInterface(JsMessageBridge(createHandler()), jsInterfaceName)
    }
}
