/*
 * Stand-in for the WeChat Open SDK, which is served only as an AAR (WeChat is a host app and a
 * sign-in service: not rebuilt): the receiver of WeChat's requests and answers.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
