/*
 * Stand-in for the WeChat Open SDK, which is served only as an AAR (WeChat is a host app and a
 * sign-in service: not rebuilt): a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
