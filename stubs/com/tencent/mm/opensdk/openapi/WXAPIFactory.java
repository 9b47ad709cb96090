/*
 * Stand-in for the WeChat Open SDK, which is served only as an AAR (WeChat is a host app and a
 * sign-in service: not rebuilt). WeChat counts as installed when the device has its package, and
 * its support-API level is that package's version code. A request goes to that package by an
 * intent of action SEND_REQ with the extras appId, businessType and query; its answer comes back
 * as an intent with the extras errCode, errStr, businessType and extMsg.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SEND_REQ = "com.tencent.mm.opensdk.SEND_REQ";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            private PackageInfo wechat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return wechat() != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            @Override
            @SuppressWarnings("deprecation")
            public int getWXAppSupportAPI() {
                PackageInfo info = wechat();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof WXOpenBusinessView.Req) || !isWXAppInstalled()) {
                    return false;
                }
                WXOpenBusinessView.Req business = (WXOpenBusinessView.Req) req;
                Intent intent = new Intent(SEND_REQ).setPackage(WECHAT_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", registered)
                        .putExtra("businessType", business.businessType)
                        .putExtra("query", business.query);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                WXOpenBusinessView.Resp resp = new WXOpenBusinessView.Resp();
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
                resp.errStr = intent.getStringExtra("errStr");
                resp.businessType = intent.getStringExtra("businessType");
                resp.extMsg = intent.getStringExtra("extMsg");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
