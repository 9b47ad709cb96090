/*
 * Tests the WeChat merchant-transfer channel against a package that Host installs as
 * com.tencent.mm with a chosen version code. The version check and getWechatOpenId answer
 * according to the installed version. getWechatOpenId then starts WeChat and leaves its reply open
 * until a VIEW intent carrying WeChat's result comes back through newIntent. That answer settles
 * the reply and is sent as an event on the callback channel; in the first case it is also sent on
 * the main channel as onWechatResponse.
 */
package com.norvatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.norvatro.app.example.Host;

import io.flutter.plugin.common.MethodCall;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private static final String CHANNEL = "com.norvatro.app/wechat_merchant_transfer";
    private static final String CALLBACK = "com.norvatro.app/wechat_callback";
    /**
     * Holds both keys that getWechatOpenId and openMerchantTransferAuthorization need; the test
     * drops one of them at a time to get INVALID_PARAMS.
     */
    private static final Map<String, Object> ARGS = Map.of("mchId", "1900000109", "package", "pkg");

    private static Map<?, ?> answer(Host host, String method, Object arguments) {
        return (Map<?, ?>) host.call(CHANNEL, method, arguments).value();
    }

    /**
     * Builds the result WeChat sends back: a VIEW intent with errCode, businessType
     * requestMerchantTransfer and extMsg, which holds errStr only when it is not null.
     */
    private static Intent wechatAnswer(int errCode, String errStr, String extMsg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wxappid://pay/result"))
            .putExtra("errCode", errCode).putExtra("businessType", "requestMerchantTransfer").putExtra("extMsg", extMsg);
        return errStr == null ? intent : intent.putExtra("errStr", errStr);
    }

    @Test
    public void versionCheckFollowsTheInstalledWechat() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        assertEquals("微信未安装", answer(host, "checkWechatVersion", null).get("message"));
        assertEquals("微信未安装", answer(host, "getWechatOpenId", ARGS).get("message"));

        // Version codes are reported as eight lowercase hex digits: 2490527 is 0x0026009f and is
        // too old, while one more, 2490528 or 0x002600a0, is supported.
        host.install("com.tencent.mm", 2490527);
        Map<?, ?> old = answer(host, "checkWechatVersion", null);
        assertEquals(false, old.get("supported"));
        assertEquals("0x0026009f", old.get("version"));
        assertEquals("微信版本过低，需要更新至最新版本", old.get("message"));

        host.install("com.tencent.mm", 2490528);
        Map<?, ?> current = answer(host, "checkWechatVersion", null);
        assertEquals(true, current.get("supported"));
        assertEquals("0x002600a0", current.get("version"));
    }

    @Test
    public void openIdWaitsForWechatsAnswer() {
        Host host = new Host(new Intent(Intent.ACTION_MAIN), line -> { });
        host.listen(CALLBACK);
        // 0x2800073a lies above that boundary, so the calls below are expected to get past the
        // version check.
        host.install("com.tencent.mm", 0x2800073a);
        assertEquals("INVALID_PARAMS", host.call(CHANNEL, "getWechatOpenId", Map.of("mchId", "1900000109")).envelope.get(0));
        assertEquals("INVALID_PARAMS", host.call(CHANNEL, "openMerchantTransferAuthorization", Map.of("package", "pkg")).envelope.get(0));

        // The reply stays open after WeChat is started for com.tencent.mm with mchId inside the
        // "query" extra.
        Host.Reply waiting = host.call(CHANNEL, "getWechatOpenId", ARGS);
        assertFalse(waiting.answered);
        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertTrue(request.getStringExtra("query").contains("mchId=1900000109"));

        // errCode 0 with an extMsg result of "success" settles the waiting reply with the openid.
        host.newIntent(wechatAnswer(0, null, "{\"result\":\"success\",\"openid\":\"o-user-1\"}"));
        assertEquals(Map.of("success", true, "openId", "o-user-1", "message", "授权成功"), waiting.value());
        Map<?, ?> event = (Map<?, ?>) host.received(CALLBACK).get(0);
        assertEquals("o-user-1", event.get("openId"));
        MethodCall echoed = (MethodCall) host.received(CHANNEL).get(0);
        assertEquals("onWechatResponse", echoed.method);

        Host.Reply refused = host.call(CHANNEL, "getWechatOpenId", ARGS);
        // A result of "fail" gives success false and an empty openId.
        host.newIntent(wechatAnswer(0, null, "{\"result\":\"fail\"}"));
        assertEquals(Map.of("success", false, "openId", "", "message", "授权失败"), refused.value());
        Host.Reply cancelled = host.call(CHANNEL, "getWechatOpenId", ARGS);
        // With errCode -2, the reply's message is the errStr that was passed in.
        host.newIntent(wechatAnswer(-2, "用户取消", "{}"));
        assertEquals("用户取消", ((Map<?, ?>) cancelled.value()).get("message"));
        assertEquals("fail", ((Map<?, ?>) host.received(CALLBACK).get(1)).get("authResult"));

        // This call is answered at once, without any result intent.
        assertEquals(Map.of("success", true, "message", "调起成功"), answer(host, "openMerchantTransferAuthorization", ARGS));
        List<Object> events = host.received(CALLBACK);
        assertEquals(3, events.size());
    }
}
