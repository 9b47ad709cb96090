/*
 * Stand-in for the WeChat Open SDK, which is served only as an AAR (WeChat is a host app and a
 * sign-in service: not rebuilt): WeChat's answer with its error code.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
