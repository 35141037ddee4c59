// Stand-in for WeChat OpenSDK's BaseResp: WeChat's answer; errCode 0 is ok, -4 denied.
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks getType and checkArgs.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
