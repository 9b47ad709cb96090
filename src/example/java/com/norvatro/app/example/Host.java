/*
 * The host's part for the start example and the tests: Android (Robolectric) starts MainActivity,
 * runs the services it asks for and hands it intents; this class also plays the Dart side through
 * the engine's messenger, and the push vendors, which hand messages and tokens to the app's entry
 * classes. Everything seen on the Dart side is printed to the given output.
 */
package com.norvatro.app.example;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidkeystore.AndroidKeyStoreProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.heytap.msp.push.mode.DataMessage;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.norvatro.app.FcmPushService;
import com.norvatro.app.HonorPushService;
import com.norvatro.app.HuaweiPushService;
import com.norvatro.app.MainActivity;
import com.norvatro.app.MeizuPushReceiver;
import com.norvatro.app.OppoDataMessageService;
import com.norvatro.app.OppoDataMessageService2;
import com.norvatro.app.VivoPushReceiver;
import com.norvatro.app.XiaomiPushReceiver;
import com.norvatro.app.floating.FloatingWindowService;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public final class Host {
    /** A Dart-side call's answer: null until it comes, then the reply envelope (null if not implemented). */
    public static final class Reply {
        public boolean answered;
        public List<?> envelope;

        public Object value() {
            return envelope == null ? null : envelope.get(0);
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final ActivityController<MainActivity> controller;
    /** What reached each channel on the Dart side: events, and MethodCalls the app made. */
    public final Map<String, List<Object>> received = new HashMap<>();
    private final Consumer<String> out;
    private BinaryMessenger dart;
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

    public Host(Intent start, Consumer<String> out) {
        this.out = out;
        AndroidKeyStoreProvider.install();
        // Since Android 13 an app's notifications are off until POST_NOTIFICATIONS is granted.
        notifications().setNotificationsEnabled(false);
        // The service the app binds with BIND_AUTO_CREATE: created, as Android would on binding,
        // and its binder handed to the app's bindService.
        Intent bound = new Intent(app, FloatingWindowService.class);
        ServiceController<FloatingWindowService> floating = Robolectric.buildService(FloatingWindowService.class, bound).create();
        services.put(bound.getComponent(), floating);
        shadowOf(app).setComponentNameAndServiceForBindService(bound.getComponent(), floating.get().onBind(bound));
        controller = Robolectric.buildActivity(MainActivity.class, start);
        controller.setup();
        dart = controller.get().getFlutterEngine().getDartExecutor().getDartSide();
        settle();
    }

    public MainActivity activity() {
        return controller.get();
    }

    /**
     * Turns the device: Android makes MainActivity anew from its intent, with a new engine, so the
     * Dart side starts over on the new messenger and what it had received is cleared.
     */
    public void rotate() {
        controller.recreate();
        dart = controller.get().getFlutterEngine().getDartExecutor().getDartSide();
        received.clear();
        settle();
    }

    /** Sends a method call from Dart and lets the app answer. */
    public Reply call(String channel, String method, Object arguments) {
        receive(channel);
        Reply reply = new Reply();
        dart.send(channel, new MethodCall(method, arguments), envelope -> {
            reply.answered = true;
            reply.envelope = (List<?>) envelope;
            out.accept("reply " + channel + " " + method + ": " + envelope);
        });
        settle();
        return reply;
    }

    /** Starts listening on an event channel, as Dart's receiveBroadcastStream does. */
    public void listen(String channel) {
        receive(channel);
        dart.send(channel, new MethodCall("listen", null), null);
        settle();
    }

    private void receive(String channel) {
        if (received.containsKey(channel)) {
            return;
        }
        List<Object> list = Collections.synchronizedList(new ArrayList<>());
        received.put(channel, list);
        dart.setMessageHandler(channel, (message, reply) -> {
            list.add(message);
            if (message instanceof MethodCall) {
                MethodCall call = (MethodCall) message;
                out.accept("call " + channel + " " + call.method + ": " + call.arguments);
                reply.reply(Collections.singletonList(null));
            } else {
                out.accept("event " + channel + ": " + message);
            }
        });
    }

    public List<Object> received(String channel) {
        receive(channel);
        return received.get(channel);
    }

    /** Hands an intent to the running activity, as Android does for a singleTop activity. */
    public void newIntent(Intent intent) {
        controller.newIntent(intent);
        settle();
    }

    /** Opens the content intent of the latest notification of the app, as a tap does. */
    public void tapLatestNotification() {
        List<Notification> all = notifications().getAllNotifications();
        newIntent(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
    }

    public void grant(String what) {
        if ("overlay".equals(what)) {
            ShadowSettings.setCanDrawOverlays(true);
        } else {
            shadowOf(app).grantPermissions(what);
            notifications().setNotificationsEnabled(app.checkSelfPermission(POST_NOTIFICATIONS) == 0);
        }
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The user's answer to the last runtime permission prompt of the activity. */
    public void answerPermission(boolean granted) {
        String[] asked = shadowOf(activity()).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(activity()).getLastRequestedPermission().requestCode;
        int[] grants = new int[asked.length];
        java.util.Arrays.fill(grants, granted ? 0 : -1);
        if (granted) {
            for (String permission : asked) {
                grant(permission);
            }
        }
        activity().onRequestPermissionsResult(code, asked, grants);
        settle();
    }

    @SuppressWarnings("deprecation")
    public void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A push vendor hands a message to one of the app's entry classes. */
    public void push(String entry, String content, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("payload", content);
        put(data, "title", title);
        put(data, "body", body);
        Map<String, String> extra = new HashMap<>();
        switch (entry) {
            case "FcmPushService":
                Robolectric.buildService(FcmPushService.class).create().get().onMessageReceived(new RemoteMessage(data));
                break;
            case "HonorPushService":
                Robolectric.buildService(HonorPushService.class).create().get().onMessageReceived(new HonorPushDataMsg(content));
                break;
            case "HuaweiPushService":
                Robolectric.buildService(HuaweiPushService.class).create().get().onMessageReceived(
                    new com.huawei.hms.push.RemoteMessage(content, new com.huawei.hms.push.RemoteMessage.Notification(title, body)));
                break;
            case "MeizuPushReceiver":
                new MeizuPushReceiver().onMessage(app, content, null);
                break;
            case "VivoPushReceiver":
                new VivoPushReceiver().onTransmissionMessage(app, new UnvarnishedMessage(content, extra));
                break;
            case "XiaomiPushReceiver":
                new XiaomiPushReceiver().onReceivePassThroughMessage(app, new MiPushMessage(content, title, body, extra));
                break;
            case "OppoDataMessageService":
                Robolectric.buildService(OppoDataMessageService.class).create().get().processMessage(app, new DataMessage(content, title, body));
                break;
            case "OppoDataMessageService2":
                Robolectric.buildService(OppoDataMessageService2.class).create().get().processMessage(app, new DataMessage(content, title, body));
                break;
            default:
                throw new IllegalArgumentException("No push entry " + entry);
        }
        settle();
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** A push vendor hands a new token to one of the app's entry classes. */
    public void token(String entry, String token) {
        switch (entry) {
            case "FcmPushService":
                Robolectric.buildService(FcmPushService.class).create().get().onNewToken(token);
                break;
            case "HonorPushService":
                Robolectric.buildService(HonorPushService.class).create().get().onNewToken(token);
                break;
            case "HuaweiPushService":
                Robolectric.buildService(HuaweiPushService.class).create().get().onNewToken(token);
                break;
            case "MeizuPushReceiver":
                new MeizuPushReceiver().onRegisterStatus(app, new RegisterStatus(token));
                break;
            case "VivoPushReceiver":
                new VivoPushReceiver().onReceiveRegId(app, token);
                break;
            case "XiaomiPushReceiver":
                new XiaomiPushReceiver().onReceiveRegisterResult(app,
                    new MiPushCommandMessage("register", 0, Collections.singletonList(token)));
                break;
            default:
                throw new IllegalArgumentException("No token entry " + entry);
        }
        settle();
    }

    /** The instance of one of the app's services that the host created, or null if none was. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> service = services.get(new ComponentName(app, type));
        return service == null ? null : service.get();
    }

    /** The windows the app's services added over other apps. */
    public List<View> windows() {
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(WindowManager.class));
        return manager.getViews();
    }

    /** The user clicks a view of the latest window by its id name, or taps the window itself ("window"). */
    public void click(String idName) {
        List<View> windows = windows();
        View window = windows.get(windows.size() - 1);
        if ("window".equals(idName)) {
            // The middle of the window, away from its buttons.
            float x = window.getWidth() / 2f;
            float y = window.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            window.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
        }
        settle();
    }

    /** Waits up to timeoutMs for the condition, running the main looper meanwhile. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the services the app started or stopped, then the main looper's due tasks. */
    public void settle() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(intent.getComponent());
            if (service == null) {
                service = Robolectric.buildService(serviceClass(intent), intent).create();
                services.put(intent.getComponent(), service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.get(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
