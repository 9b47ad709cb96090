/*
 * Collects push tokens from several vendor push SDKs and Firebase Cloud Messaging into one static
 * provider→token map, and reports them as a list of maps. endpoints calls initialize, which runs
 * refresh at most once per 60-second window. refresh tries each provider in turn, and most
 * providers sit in their own try so a failing SDK does not stop the rest. Many tokens arrive later
 * through SDK callbacks or the push receivers, and all of them go through token(). token() guards
 * TOKENS with LOCK and calls InstallationPushPlugin.tokenChanged only when a provider's value
 * changes, so an endpoints call may return fewer providers than a later one.
 */
package com.norvatro.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Native push bootstrap/token registry.
 * Collects provider tokens.
 */
public final class NativePush {
    private static final String TAG = "NorvatroNativePush";
    private static final String XIAOMI = "xiaomi";
    private static final String HUAWEI = "huawei";
    private static final String HONOR = "honor";
    private static final String VIVO = "vivo";
    private static final String OPPO = "oppo";
    private static final String MEIZU = "meizu";
    private static final String FCM = "fcm";
    /**
     * Minimum gap between refresh runs started through initialize; calling refresh directly is not
     * throttled.
     */
    private static final long WINDOW_MS = 60_000L;
    /**
     * Time in ms of the last refresh started by initialize; 0 means none yet, so the first call
     * always passes the window check.
     */
    private static final AtomicLong LAST_REFRESH_MS = new AtomicLong(0);
    /**
     * Maps provider name to its latest token; it is a plain HashMap, so every read and write goes
     * through LOCK.
     */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Object LOCK = new Object();

    /**
     * Builds one map per stored non-empty token, with the keys provider, supported (always TRUE)
     * and token; a provider with no token is absent, so an empty list means none has reported yet.
     */
    public static List<Map<String, Object>> endpoints(Context context) {
        List<Map<String, Object>> result = new ArrayList<>();
        // May start a refresh, but tokens fetched asynchronously usually land after this method
        // returns.
        initialize(context);
        Map<String, String> snapshot;
        synchronized (LOCK) {
            // Copies the map under the lock so iteration does not race with token() writes from
            // SDK callback threads.
            snapshot = new HashMap<>(TOKENS);
        }
        for (Map.Entry<String, String> entry : snapshot.entrySet()) {
            String token = entry.getValue();
            if (TextUtils.isEmpty(token)) continue;
            Map<String, Object> item = new HashMap<>();
            item.put("provider", entry.getKey());
            item.put("supported", Boolean.TRUE);
            item.put("token", token);
            result.add(item);
        }
        return result;
    }

    /**
     * Throttles refresh: after a run at t=100000, a call at t=130000 sees 30000 < 60000 and
     * returns, while a call at t=160000 proceeds.
     */
    public static void initialize(Context context) {
        long now = System.currentTimeMillis();
        long previous = LAST_REFRESH_MS.get();
        if (now - previous < WINDOW_MS) return;
        // If two threads pass the window check together, only the one whose compareAndSet succeeds
        // runs refresh; the other returns.
        if (!LAST_REFRESH_MS.compareAndSet(previous, now)) return;
        refresh(context);
    }

    /**
     * Tries each provider in a fixed order, and a provider is recorded only when it yields a
     * non-empty token, either here or later in a callback.
     */
    public static void refresh(Context context) {
        try {
            // readMeta returns an empty string rather than null when a key is absent, so the
            // length checks below cannot throw on missing config.
            String appKey = readMeta(context, "OPPOPUSH_APPKEY");
            String appSecret = readMeta(context, "OPPOPUSH_APPSECRET");
            boolean supported = false;
            try {
                supported = HeytapPushManager.isSupportPush(context);
            } catch (Throwable ignored) {}
            // Requires HeytapPushManager.isSupportPush to return true and both OPPO values to be
            // longer than four characters; a throw from isSupportPush leaves supported false.
            if (supported && appKey.length() > 4 && appSecret.length() > 4) {
                try {
                    HeytapPushManager.init(context, true);
                    String registerId = HeytapPushManager.getRegisterID();
                    // Uses an existing register ID directly; otherwise it registers and stores the
                    // ID from onRegister when that reports code 0.
                    if (!TextUtils.isEmpty(registerId)) {
                        token(OPPO, registerId);
                    } else {
                        HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
                            @Override
                            public void onError(int code, String message) {
                                Log.w(TAG, "oppo onError code=" + code);
                            }

                            @Override
                            public void onRegister(int code, String registerId) {
                                if (code == 0 && !TextUtils.isEmpty(registerId)) token(OPPO, registerId);
                            }

                            @Override
                            public void onGetNotificationStatus(int code, int status) {}

                            @Override
                            public void onGetPushStatus(int code, int status) {}

                            @Override
                            public void onSetPushTime(int code, String result) {}

                            @Override
                            public void onUnRegister(int code) {}
                        });
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "oppo: register failed", e);
                }
            }
        } catch (Throwable callError) {
            // Reached only for failures outside the inner OPPO try, such as from readMeta; it
            // returns and skips every remaining provider.
            Log.e(TAG, "refresh failed", callError);
            return;
        }
        try {
            String appId = readMeta(context, "HUAWEI_APPID");
            if (!TextUtils.isEmpty(appId)) {
                // Synchronous token fetch; an empty appId skips Huawei entirely.
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                if (!TextUtils.isEmpty(token)) token(HUAWEI, token);
            }
        } catch (Throwable ignored) {}
        try {
            // The token arrives through the callback; onFailure records nothing.
            HonorPushClient.getInstance().init(context, false);
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    if (!TextUtils.isEmpty(token)) token(HONOR, token);
                }
                @Override
                public void onFailure(int code, String message) {}
            });
        } catch (Throwable ignored) {}
        try {
            String appKey = readMeta(context, "MIPUSH_APP_ID");
            // Reads the app ID into appKey and the app key into appSecret, then passes both to
            // registerPush.
            String appSecret = readMeta(context, "MIPUSH_APP_KEY");
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                MiPushClient.registerPush(context, appKey, appSecret);
                // Read right after registerPush; if it is still empty,
                // XiaomiPushReceiver.onReceiveRegisterResult stores the ID once registration
                // completes.
                String token = MiPushClient.getRegId(context);
                if (!TextUtils.isEmpty(token)) token(XIAOMI, token);
            }
        } catch (Throwable ignored) {}
        try {
            PushClient client = PushClient.getInstance(context);
            // Initializes the vivo client once per process; later refreshes only turn push on and
            // query the ID again.
            if (!VIVO_READY) {
                client.initialize(new PushConfig.Builder().agreePrivacyStatement(true).build());
                VIVO_READY = true;
            }
            client.turnOnPush(state -> {});
            // The ID arrives asynchronously; VivoPushReceiver.onReceiveRegId also stores it under
            // the same provider name.
            client.getRegId(new IPushQueryActionListener() {
                @Override
                public void onFail(Integer code) {}

                @Override
                public void onSuccess(String token) {
                    if (!TextUtils.isEmpty(token)) token(VIVO, token);
                }
            });
        } catch (Throwable ignored) {}
        try {
            String appId = readMeta(context, "MEIZU_PUSH_APP_ID");
            String appKey = readMeta(context, "MEIZU_PUSH_APP_KEY");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                PushManager.register(context, appId, appKey);
                // Read straight after register; an empty result records nothing on this pass.
                String pushId = PushManager.getPushId(context);
                if (!TextUtils.isEmpty(pushId)) token(MEIZU, pushId);
            }
        } catch (Throwable ignored) {}
        try {
            // The listener runs later; a failed task only logs and leaves any previous FCM token
            // in place.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "fcm: fetch failed", task.getException());
                    return;
                }
                String token = task.getResult();
                if (token != null && !token.isEmpty()) token(FCM, token);
            });
        } catch (Throwable ignored) {}
    }

    /**
     * Set after the first vivo initialize succeeds, so refresh does not initialize again.
     */
    private static volatile boolean VIVO_READY = false;

    /**
     * Reads one application meta-data value as a string and never returns null: a missing bundle,
     * a missing key, a value that prints as "null" or an unknown package all give "". Numeric
     * values are converted, so an Integer 12345 becomes "12345".
     */
    private static String readMeta(Context context, String key) {
        try {
            BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle == null) return "";
            Object value = bundle.get(key);
            return value == null || "null".equals(String.valueOf(value)) ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Single entry point for tokens from refresh, SDK callbacks and the receivers. Null, empty or
     * over-4096-character tokens are dropped, and storing the same token again returns early, so
     * tokenChanged fires only on a real change.
     */
    public static void token(String provider, String token) {
        if (token == null || token.isEmpty() || token.length() > 4096) return;
        synchronized (LOCK) {
            if (token.equals(TOKENS.get(provider))) return;
            TOKENS.put(provider, token);
        }
        // Notified after the lock is released, so the notified code does not run while holding
        // LOCK.
        InstallationPushPlugin.tokenChanged();
    }
}
