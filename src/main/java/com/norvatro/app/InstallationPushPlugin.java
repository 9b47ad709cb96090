/*
 * Keeps a per-install identity and a queue of notification taps for Flutter, using a method
 * channel for commands and an event channel for click, receive and token events. state() lazily
 * creates an installation UUID and a random hex credential, and the credential and click list are
 * stored AES-GCM encrypted in private SharedPreferences under an Android Keystore key. publish()
 * and handleIntent() are static so push services can reach them without a plugin instance. Events
 * go through one static sink on the main thread, and stored clicks are replayed whenever Dart
 * starts listening, until ackClick removes them.
 */
package com.norvatro.app;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstallationPushPlugin implements
    FlutterPlugin,
    ActivityAware,
    MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler,
    PluginRegistry.RequestPermissionsResultListener {
    /**
     * Keystore alias of the AES key; if it changes, stored ciphertexts no longer decrypt, which
     * state() treats as a missing credential and regenerates.
     */
    private static final String KEY = "norvatro.push.installation.v1";
    private static final String PREFS = "xmpush_installation_v1";
    /**
     * Ties the POST_NOTIFICATIONS prompt to onRequestPermissionsResult; callbacks with any other
     * code are left to other listeners.
     */
    private static final int NOTIFY_REQUEST = 4186;
    /**
     * Flutter event sinks must be called on the platform thread, and publish() may run off it, so
     * every event is posted through this main-looper handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Static so the static publish() and tokenChanged() reach the current listener; while it is
     * null, emitted events are dropped.
     */
    private static EventChannel.EventSink sink;

    private Context context;
    private MethodChannel methods;
    private EventChannel events;
    private ActivityPluginBinding activityBinding;
    /**
     * At most one pending requestPermission result is held; it is completed with null on the
     * permission callback or on detach so the Dart future never hangs.
     */
    private MethodChannel.Result permissionResult;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        binding.addRequestPermissionsResultListener(this);
        // The activity's starting intent may carry the push_payload extra from a tapped
        // notification; context is already set because the engine attaches before the activity.
        handleIntent(context, binding.getActivity().getIntent());
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        methods = new MethodChannel(binding.getBinaryMessenger(), "com.norvatro.app/push");
        events = new EventChannel(binding.getBinaryMessenger(), "com.norvatro.app/push/events");
        methods.setMethodCallHandler(this);
        events.setStreamHandler(this);
    }

    @Override
    public void onCancel(Object arguments) {
        sink = null;
    }

    @Override
    public void onDetachedFromActivity() {
        if (activityBinding != null) {
            activityBinding.removeRequestPermissionsResultListener(this);
        }
        activityBinding = null;
        // The activity whose callback would complete this request is gone, so the request is
        // finished with null here.
        if (permissionResult != null) {
            permissionResult.success(null);
            permissionResult = null;
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        methods.setMethodCallHandler(null);
        events.setStreamHandler(null);
        sink = null;
        if (permissionResult != null) {
            permissionResult.success(null);
            permissionResult = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // Replays every stored click in stored order, so taps recorded while nobody listened still
        // arrive; entries stay stored until ackClick, so a later listen sends them again.
        sink = eventSink;
        JSONArray values = clicks(context);
        for (int index = 0; index < values.length(); index++) {
            JSONObject item = values.optJSONObject(index);
            JSONObject payload = item == null ? null : item.optJSONObject("payload");
            if (payload != null) {
                Map<String, Object> event = new HashMap<>();
                event.put("event", "clicked");
                event.put("payload", payload.toString());
                event.put("notification_id", item.optString("notification_id"));
                emit(event);
            }
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "initialize":
                    // Calls NativePush.initialize, then answers with the same map that getState
                    // returns.
                    NativePush.initialize(context);
                    result.success(state());
                    return;
                case "getState":
                    result.success(state());
                    return;
                case "requestPermission":
                    // Completes at once with null below API 33, where there is no runtime prompt,
                    // when no activity can show the prompt, or when notifications are already
                    // enabled.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || activityBinding == null || notificationsEnabled()) {
                        result.success(null);
                        return;
                    }
                    // A second call while a prompt is open gets PermissionPending instead of
                    // replacing the stored result.
                    if (permissionResult != null) {
                        result.error("PermissionPending", "Notification request pending", null);
                        return;
                    }
                    permissionResult = result;
                    activityBinding.getActivity().requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFY_REQUEST
                    );
                    return;
                case "ackClick":
                    // The bare argument is the notification id whose stored click is removed; a
                    // failed write surfaces as PushUnavailable.
                    acknowledge(context, (String) call.arguments);
                    result.success(null);
                    return;
                case "setBadge":
                    result.success(null);
                    return;
                default:
                    result.notImplemented();
            }
        } catch (Exception ignored) {
            result.error("PushUnavailable", "Push state temporarily unavailable", null);
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public boolean onRequestPermissionsResult(int code, String[] permissions, int[] grants) {
        if (code != NOTIFY_REQUEST) {
            return false;
        }
        // Completes with null whether or not the permission was granted; the token event that
        // follows is the only signal, and getState reports the permission.
        if (permissionResult != null) {
            permissionResult.success(null);
            permissionResult = null;
        }
        tokenChanged();
        return true;
    }

    /**
     * Publishes a tapped notification's payload as a click only when it is at most 8192
     * characters, has version 1, a 36-character message_id of lowercase hex digits and dashes (a
     * UUID string's shape), and has both target_user_id and binding_revision. Anything else,
     * including malformed JSON, is ignored.
     */
    public static void handleIntent(Context context, Intent intent) {
        try {
            if (intent == null || !intent.hasExtra("push_payload")) {
                return;
            }
            String wire = intent.getStringExtra("push_payload");
            // Taken off the intent, so an activity made anew from it, as after a rotation, does not
            // publish an acknowledged click again.
            intent.removeExtra("push_payload");
            if (wire == null || wire.length() > 8192) {
                return;
            }
            JSONObject payload = new JSONObject(wire);
            if (payload.optInt("version") != 1 ||
                !payload.optString("message_id").matches("[a-f0-9-]{36}") ||
                !payload.has("target_user_id") ||
                !payload.has("binding_revision")) {
                return;
            }
            publish(context, payload, "clicked");
        } catch (Exception ignored) {
        }
    }

    /**
     * Class-level synchronized, like acknowledge() and the block in state(), so read-modify-write
     * of the prefs file cannot interleave. A click is stored before its event is sent, and the
     * event is skipped if the write fails; received events are only emitted.
     */
    public static synchronized void publish(Context context, JSONObject payload, String eventName) {
        try {
            JSONObject item = new JSONObject();
            item.put("event", eventName);
            item.put("payload", payload);
            item.put("notification_id", payload.getString("message_id"));
            if (eventName.equals("clicked")) {
                JSONArray values = clicks(context);
                JSONArray next = new JSONArray();
                // Keeps at most the last 31 old entries, drops any with the same id, then appends
                // the new click, so the list stays at 32 or fewer. Example: 40 stored gives start
                // 9, copying entries 9 to 39 (31), plus the new one makes 32.
                int start = Math.max(0, values.length() - 31);
                for (int index = start; index < values.length(); index++) {
                    JSONObject value = values.getJSONObject(index);
                    if (!value.optString("notification_id").equals(payload.getString("message_id"))) {
                        next.put(value);
                    }
                }
                next.put(item);
                SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (!preferences.edit().putString("clicks", encrypt(next.toString())).commit()) {
                    return;
                }
            }
            Map<String, Object> event = new HashMap<>();
            event.put("event", eventName);
            event.put("payload", payload.toString());
            event.put("notification_id", payload.getString("message_id"));
            emit(event);
        } catch (Exception ignored) {
        }
    }

    /**
     * A bare event without payload, emitted here after the permission prompt.
     */
    public static void tokenChanged() {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "token");
        emit(event);
    }

    private static void emit(Map<String, Object> event) {
        // The sink is read when the task runs, so an event posted before a listener attaches or
        // after it cancels is dropped.
        MAIN.post(() -> {
            EventChannel.EventSink target = sink;
            if (target != null) {
                target.success(event);
            }
        });
    }

    /**
     * Creation runs under the class lock so concurrent callers agree on one identity. If either
     * value is missing or the credential cannot be decrypted, both are replaced and stored clicks
     * are removed along with the old identity.
     */
    private Map<String, Object> state() throws Exception {
        Map<String, Object> value = new HashMap<>();
        synchronized (InstallationPushPlugin.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String installation = preferences.getString("installation", "");
            String credential = "";
            try {
                credential = decrypt(preferences.getString("credential", ""));
            } catch (Exception ignored) {
                credential = "";
            }
            if (installation.isEmpty() || credential.isEmpty()) {
                installation = UUID.randomUUID().toString();
                // 32 random bytes give a 64-character lowercase hex string; item & 255 turns a
                // byte of -1 into 255, printed as ff.
                byte[] raw = new byte[32];
                new SecureRandom().nextBytes(raw);
                StringBuilder builder = new StringBuilder();
                for (byte item : raw) {
                    builder.append(String.format(Locale.ROOT, "%02x", item & 255));
                }
                credential = builder.toString();
                if (!preferences.edit()
                    .putString("installation", installation)
                    .putString("credential", encrypt(credential))
                    .remove("clicks")
                    .commit()) {
                    // A failed commit throws, so an identity that was not saved is never returned.
                    throw new IllegalStateException("Installation storage unavailable");
                }
            }
            value.put("installation_id", installation);
            value.put("credential", credential);
        }
        value.put("environment", "production");
        value.put("permission", notificationsEnabled() ? "authorized" : "denied");
        value.put("supported", supported());
        value.put("endpoints", NativePush.endpoints(context));
        return value;
    }

    private boolean notificationsEnabled() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    private boolean supported() {
        return true;
    }

    private static JSONArray clicks(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // A missing entry reads as empty and gives an empty list; undecryptable or malformed
            // data also gives an empty list instead of an error.
            String text = decrypt(preferences.getString("clicks", ""));
            return text.isEmpty() ? new JSONArray() : new JSONArray(text);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    /**
     * A null identifier equals no stored id, so every entry is kept and the list is re-encrypted
     * unchanged.
     */
    private static synchronized void acknowledge(Context context, String identifier) throws Exception {
        JSONArray values = clicks(context);
        JSONArray next = new JSONArray();
        for (int index = 0; index < values.length(); index++) {
            if (!values.getJSONObject(index).optString("notification_id").equals(identifier)) {
                next.put(values.getJSONObject(index));
            }
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!preferences.edit().putString("clicks", encrypt(next.toString())).commit()) {
            throw new IllegalStateException("Click storage unavailable");
        }
    }

    /**
     * Generates the GCM, no-padding AES key on first use; synchronized so two threads cannot both
     * create it under the alias.
     */
    private static synchronized SecretKey key() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(
                new KeyGenParameterSpec.Builder(KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            );
            generator.generateKey();
        }
        return (SecretKey) keyStore.getKey(KEY, null);
    }

    private static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        // Stores Base64 IV, a colon, then Base64 ciphertext with the GCM tag appended; the
        // Keystore cipher picks a fresh IV on each call.
        return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" +
            Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String decrypt(String value) throws Exception {
        // Nothing stored reads as empty and returns empty without loading the key.
        if (value.isEmpty()) {
            return "";
        }
        String[] parts = value.split(":", 2);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(
            Cipher.DECRYPT_MODE,
            key(),
            new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP))
        );
        return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
