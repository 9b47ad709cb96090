/*
 * Connects Flutter to the WeChat Open SDK for merchant-transfer authorization. registerWith builds
 * the singleton, wires a MethodChannel for requests and an EventChannel for callbacks, and
 * registers the app with WeChat. getWechatOpenId stores the Flutter Result in pendingResult and
 * sends a WXOpenBusinessView request. The host must forward WeChat's return Intent to
 * handleIntent, which routes to onResp; onResp parses the extMsg JSON, completes the pending
 * Result and broadcasts the response over both channels. openMerchantTransferAuthorization sends
 * the same request but replies at once with whether the send succeeded.
 */
package com.norvatro.app.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信商家转账插件
 * 
 * 功能：
 * 1. 检测微信版本是否支持商家转账授权
 * 2. 调起微信进行商家转账授权，获取openId
 */
public class WechatMerchantTransferPlugin implements IWXAPIEventHandler {
    private static final String TAG = "WechatMerchantTransfer";
    private static final String CHANNEL_NAME = "com.norvatro.app/wechat_merchant_transfer";
    private static final String CALLBACK_CHANNEL_NAME = "com.norvatro.app/wechat_callback";
    
    // 微信AppID
    private static final String WX_APPID = "YOUR_WECHAT_APP_ID";
    
    // 商家转账授权所需的最低微信SupportAPI版本
    private static final int MIN_SUPPORTED_API_LEVEL = 2490528;
    
    /**
     * Replaced on each registerWith call, so getInstance returns the most recently registered
     * plugin, or null before any registration.
     */
    private static WechatMerchantTransferPlugin instance;
    private MethodChannel channel;
    private EventChannel eventChannel;
    /**
     * Non-null only while Flutter listens on the callback stream; the stream handler in setup()
     * sets and clears it.
     */
    private EventChannel.EventSink eventSink;
    private BinaryMessenger messenger;
    private IWXAPI wxApi;
    private Activity currentActivity;
    private Context applicationContext;
    
    // 保存待处理的回调
    private MethodChannel.Result pendingResult;
    
    public static WechatMerchantTransferPlugin getInstance() {
        return instance;
    }
    
    /**
     * 注册插件
     */
    public static void registerWith(BinaryMessenger messenger, Activity activity) {
        WechatMerchantTransferPlugin plugin = new WechatMerchantTransferPlugin();
        instance = plugin;
        plugin.messenger = messenger;
        plugin.currentActivity = activity;
        // The application context, not the activity, is what setup() hands to the SDK factory.
        plugin.applicationContext = activity.getApplicationContext();
        plugin.setup();
    }
    
    private void setup() {
        // 设置方法通道
        channel = new MethodChannel(messenger, CHANNEL_NAME);
        channel.setMethodCallHandler(this::onMethodCall);
        
        // 设置事件通道（用于接收微信回调）
        eventChannel = new EventChannel(messenger, CALLBACK_CHANNEL_NAME);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }
            
            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
        
        // 初始化微信API
        if (applicationContext != null) {
            // The third argument turns on the SDK's app-signature check, and registerApp then
            // registers WX_APPID with WeChat before any request is sent.
            wxApi = WXAPIFactory.createWXAPI(applicationContext, WX_APPID, true);
            wxApi.registerApp(WX_APPID);
        }
    }
    
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        
        switch (method) {
            case "checkWechatVersion":
                handleCheckWechatVersion(result);
                break;
                
            case "getWechatOpenId":
                handleGetWechatOpenId(call, result);
                break;
                
            case "openMerchantTransferAuthorization":
                handleOpenMerchantTransferAuthorization(call, result);
                break;
                
            // Answers true and does nothing else, so a call to this name does not end as
            // notImplemented.
            case "onWechatResponse":
                result.success(true);
                break;
                
            default:
                result.notImplemented();
                break;
        }
    }
    
    /**
     * 检测微信版本是否支持商家转账授权
     */
    private void handleCheckWechatVersion(MethodChannel.Result result) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            result.success(createVersionResult(false, "0", "微信未安装"));
            return;
        }
        
        // 获取微信版本信息
        int wxVersion = wxApi.getWXAppSupportAPI();
        // Formats the support-API level as zero-padded hex, e.g. 255 becomes 0x000000ff; the
        // comparison below uses the raw int.
        String versionInfo = String.format("0x%08x", wxVersion);
        
        // 检查是否支持商家转账授权
        boolean isSupported = wxVersion >= MIN_SUPPORTED_API_LEVEL;
        
        if (isSupported) {
            result.success(createVersionResult(true, versionInfo, "微信版本支持商家转账授权"));
        } else {
            result.success(createVersionResult(false, versionInfo, "微信版本过低，需要更新至最新版本"));
        }
    }
    
    /**
     * 获取微信OpenId（商家转账授权）
     */
    private void handleGetWechatOpenId(MethodCall call, MethodChannel.Result result) {
        String mchId = call.argument("mchId");
        String packageInfo = call.argument("package");
        String appId = call.argument("appId");
        
        // A missing or empty appId falls back to WX_APPID; mchId and package have no fallback and
        // must both be non-empty.
        if (TextUtils.isEmpty(appId)) {
            appId = WX_APPID;
        }
        
        if (TextUtils.isEmpty(mchId) || TextUtils.isEmpty(packageInfo)) {
            result.error("INVALID_PARAMS", "缺少必要参数", null);
            return;
        }
        
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            result.success(createOpenIdResult(false, "", "微信未安装"));
            return;
        }
        
        // 保存回调，等待微信返回结果
        pendingResult = result;
        
        // 调起微信进行商家转账授权
        String extInfo = "mchId=" + mchId + "&appId=" + appId + "&package=" + packageInfo;
        
        // businessType selects WeChat's merchant-transfer flow, and the query carries mchId, appId
        // and package as key=value pairs joined by &.
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "requestMerchantTransfer";
        req.query = extInfo;
        
        // The return value only says whether the request was handed to WeChat; the authorization
        // outcome arrives later through handleIntent and onResp.
        boolean success = wxApi.sendReq(req);
        
        if (!success) {
            // 调起失败，直接返回错误
            pendingResult = null;
            // pendingResult was cleared just above, so a later onResp does not answer this Result
            // a second time.
            result.success(createOpenIdResult(false, "", "调起微信授权失败"));
        }
        // 如果成功，等待onResp回调
    }
    
    /**
     * 调起微信商家转账授权
     */
    private void handleOpenMerchantTransferAuthorization(MethodCall call, MethodChannel.Result result) {
        String mchId = call.argument("mchId");
        String packageInfo = call.argument("package");
        String appId = call.argument("appId");
        
        if (TextUtils.isEmpty(appId)) {
            appId = WX_APPID;
        }
        
        if (TextUtils.isEmpty(mchId) || TextUtils.isEmpty(packageInfo)) {
            result.error("INVALID_PARAMS", "缺少必要参数", null);
            return;
        }
        
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            result.success(createOpenResult(false, "微信未安装"));
            return;
        }
        
        // 调起微信进行商家转账授权
        String extInfo = "mchId=" + mchId + "&appId=" + appId + "&package=" + packageInfo;
        
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "requestMerchantTransfer";
        req.query = extInfo;
        
        boolean success = wxApi.sendReq(req);
        
        // Unlike getWechatOpenId, this answers the Result at once and keeps no pendingResult; the
        // authorization outcome reaches Dart only through sendCallbackEvent.
        result.success(createOpenResult(success, success ? "调起成功" : "调起失败"));
    }
    
    /**
     * 创建版本检测结果
     */
    private Map<String, Object> createVersionResult(boolean supported, String version, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("supported", supported);
        result.put("version", version);
        result.put("message", message);
        return result;
    }
    
    /**
     * 创建OpenId获取结果
     */
    private Map<String, Object> createOpenIdResult(boolean success, String openId, String message) {
        // openId is an empty string on every failure path, so Dart always receives a string under
        // this key.
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("openId", openId);
        result.put("message", message);
        return result;
    }
    
    /**
     * 创建打开结果
     */
    private Map<String, Object> createOpenResult(boolean success, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("message", message);
        return result;
    }
    
    /**
     * 处理微信回调Intent
     */
    public void handleIntent(Intent intent) {
        if (intent != null && wxApi != null) {
            // Only ACTION_VIEW intents whose scheme starts with wx are passed on;
            // wxApi.handleIntent then calls onReq or onResp on this handler.
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && 
                intent.getScheme() != null && intent.getScheme().startsWith("wx")) {
                wxApi.handleIntent(intent, this);
            }
        }
    }
    
    /**
     * 微信请求回调（不处理）
     */
    @Override
    public void onReq(BaseReq req) {
    }
    
    /**
     * 微信响应回调（商家转账授权结果）
     */
    @Override
    public void onResp(BaseResp resp) {
        try {
            // Any other response type returns here, so pendingResult stays waiting and no event is
            // sent.
            if (!(resp instanceof WXOpenBusinessView.Resp)) {
                return;
            }
            
            WXOpenBusinessView.Resp businessResp = (WXOpenBusinessView.Resp) resp;
            
            // 构建回调数据
            Map<String, Object> callbackData = new HashMap<>();
            callbackData.put("type", "wechat_response");
            callbackData.put("errCode", resp.errCode);
            // Null errStr and extMsg become empty strings, so Dart sees string values for those
            // keys.
            callbackData.put("errStr", resp.errStr != null ? resp.errStr : "");
            callbackData.put("businessType", businessResp.businessType);
            callbackData.put("extMsg", businessResp.extMsg != null ? businessResp.extMsg : "");
            
            // 解析extMsg获取授权结果和openId
            String openId = "";
            String authResult = "";
            if (businessResp.extMsg != null) {
                try {
                    JSONObject extMsgJson = new JSONObject(businessResp.extMsg);
                    // extMsg is read as JSON with optional result and openid keys; a parse error
                    // is only logged and leaves authResult empty, which the success check below
                    // treats as failure.
                    if (extMsgJson.has("result")) {
                        authResult = extMsgJson.getString("result");
                        callbackData.put("result", authResult);
                        // result keeps the raw string, while authResult maps any value other than
                        // success to fail.
                        callbackData.put("authResult", "success".equals(authResult) ? "success" : "fail");
                    }
                    if (extMsgJson.has("openid")) {
                        openId = extMsgJson.getString("openid");
                        callbackData.put("openId", openId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析extMsg失败: " + e.getMessage());
                }
            }
            
            // 处理待处理的MethodChannel回调
            if (pendingResult != null) {
                // 判断是否成功
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && "success".equals(authResult)) {
                    // Reached only when errCode is ERR_OK and result is success; e.g. errCode 0
                    // with result fail takes the failure branch.
                    String finalOpenId = "";
                    if (businessResp.extMsg != null) {
                        try {
                            // extMsg is parsed again here rather than reusing openId from above;
                            // both read the same openid key.
                            JSONObject extMsgJson = new JSONObject(businessResp.extMsg);
                            if (extMsgJson.has("openid")) {
                                finalOpenId = extMsgJson.getString("openid");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析openId失败: " + e.getMessage());
                        }
                    }
                    pendingResult.success(createOpenIdResult(true, finalOpenId, "授权成功"));
                } else {
                    // On failure the SDK's errStr is passed through when present, otherwise a
                    // fixed message.
                    String msg = resp.errStr != null ? resp.errStr : "授权失败";
                    pendingResult.success(createOpenIdResult(false, "", msg));
                }
                // Cleared so that each pending Result is answered once.
                pendingResult = null;
            }
            
            // 发送给Flutter的EventChannel
            sendCallbackEvent(callbackData);
            
        } catch (Exception e) {
            // If anything above throws, a pending Result still receives a failure map so the Dart
            // call does not hang; no event is sent in this case.
            Log.e(TAG, "处理回调失败: " + e.getMessage(), e);
            if (pendingResult != null) {
                pendingResult.success(createOpenIdResult(false, "", "处理回调异常: " + e.getMessage()));
                pendingResult = null;
            }
        }
    }
    
    /**
     * 发送回调事件到Flutter
     */
    private void sendCallbackEvent(Map<String, Object> data) {
        // 通过EventChannel发送
        if (eventSink != null) {
            try {
                // Each send path catches its own failure, so an error on the event stream does not
                // stop the method-channel call.
                eventSink.success(data);
            } catch (Exception e) {
                Log.e(TAG, "eventSink发送失败", e);
            }
        }
        
        // 同时通过MethodChannel发送
        if (channel != null) {
            try {
                // The same map also goes to Dart as an onWechatResponse method call with no reply
                // callback, so Dart gets it even when nothing listens on the event stream.
                channel.invokeMethod("onWechatResponse", data);
            } catch (Exception e) {
                Log.e(TAG, "channel发送失败", e);
            }
        }
    }
}
