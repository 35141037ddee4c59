/*
 * Abstract base that keeps a bridge reference for subclasses.
 */
package com.brilator.webview.bridge

abstract class BridgeOwner(private val bridge: JsBridge){

}
