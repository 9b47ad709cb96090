/*
 * Stand-in for the WeChat Open SDK, which is served only as an AAR (WeChat is a host app and a
 * sign-in service: not rebuilt): the business-view request and its answer.
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXOpenBusinessView {
    private WXOpenBusinessView() {
    }

    public static class Req extends BaseReq {
        public String businessType;
        public String query;
    }

    public static class Resp extends BaseResp {
        public String businessType;
        public String extMsg;
    }
}
