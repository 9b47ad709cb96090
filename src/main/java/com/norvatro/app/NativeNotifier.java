/*
 * Turns raw push data from the vendor services into a version-1 JSON envelope, reports it to
 * InstallationPushPlugin, and posts a system notification whose tap reopens MainActivity with the
 * envelope in the push_payload extra. The public entry points differ only in input shape, a string
 * map or a JSON string, and in publishing a click or a receive; each swallows every Throwable so a
 * bad message cannot crash the calling service. extract() finds the envelope, then deliver()
 * publishes it and posts the notification after ensureChannel() has made its channel.
 */
package com.norvatro.app;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

import org.json.JSONObject;

final class NativeNotifier {
    private static final String CHANNEL_ID = "norvatro_notification_channel";
    private static final String CHANNEL_NAME = "稀奇通知";

    private NativeNotifier() {
    }

    /**
     * Click paths publish the envelope as a clicked event and post no notification.
     */
    public static void deliverClick(Context context, Map<String, String> payload) {
        try {
            JSONObject envelope = extract(payload, null);
            if (envelope != null) {
                InstallationPushPlugin.publish(context, envelope, "clicked");
            }
        } catch (Throwable ignored) {
        }
    }

    public static void deliverClickContent(Context context, String payload) {
        try {
            JSONObject envelope = extract(null, payload);
            if (envelope != null) {
                InstallationPushPlugin.publish(context, envelope, "clicked");
            }
        } catch (Throwable ignored) {
        }
    }

    public static void deliverContent(Context context, String payload, String title, String body) {
        try {
            JSONObject envelope = extract(null, payload);
            if (envelope != null) {
                deliver(context, envelope, title, body);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void deliverJson(Context context, String payload, String title, String body) {
        try {
            JSONObject envelope = extract(null, payload);
            if (envelope != null) {
                deliver(context, envelope, title, body);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Title comes from the map's "title" key and body from the first non-empty of content, body or
     * description; empty strings fall through to the envelope's own fields in deliver().
     */
    public static void deliverMap(Context context, Map<String, String> payload) {
        try {
            JSONObject envelope = extract(payload, null);
            if (envelope != null) {
                deliver(
                    context,
                    envelope,
                    firstNonEmpty(payload, "title"),
                    firstNonEmpty(payload, "content", "body", "description")
                );
            }
        } catch (Throwable ignored) {
        }
    }

    private static void deliver(Context context, JSONObject envelope, String title, String body) {
        try {
            // Published before any check, so Dart hears of the message even when no notification
            // is posted for lack of permission.
            InstallationPushPlugin.publish(context, envelope, "received");
            String app;
            try {
                app = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            } catch (Throwable ignored) {
                app = "";
            }
            String messageId = envelope.optString("message_id");
            if (TextUtils.isEmpty(messageId)) {
                return;
            }
            // On API 33 and above, returns without posting unless POST_NOTIFICATIONS is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            ensureChannel(context);
            // The whole envelope rides along as push_payload, which
            // InstallationPushPlugin.handleIntent checks more strictly before publishing a click.
            Intent launch = new Intent(context, MainActivity.class);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launch.putExtra("push_payload", envelope.toString());
            // The message id's hash is both this request code and the notification id, so a
            // repeated message id replaces the earlier notification and, through
            // FLAG_UPDATE_CURRENT, its payload extra.
            PendingIntent pending = PendingIntent.getActivity(
                context,
                messageId.hashCode(),
                launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.push_small)
                    .setContentTitle(orDefault(title, envelope.optString("title"), app))
                    .setContentText(orDefault(body, envelope.optString("body"), envelope.optString("content")))
                    .setStyle(
                        new NotificationCompat.BigTextStyle()
                            .bigText(orDefault(body, envelope.optString("body"), envelope.optString("content")))
                    )
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pending)
                    .setShowWhen(true);
            // Title falls back from the argument to the envelope's title, then the app label; text
            // falls back from the argument to the envelope's body, then its content.
            NotificationManagerCompat.from(context).notify(messageId.hashCode(), builder.build());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates the high-importance channel on API 26 and above only when it does not exist yet, so
     * an existing channel is left as it is.
     */
    private static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("稀奇App消息通知");
        manager.createNotificationChannel(channel);
    }

    /**
     * For a map, tries the payload or payloadMsg value, then the whole map as JSON, then each
     * value in iteration order; the content string is tried last. Example: a map whose payload is
     * {"version":1,"message_id":"a"} matches at the first step.
     */
    private static JSONObject extract(Map<String, String> payload, String content) {
        if (payload != null) {
            JSONObject direct = envelope(firstNonEmpty(payload, "payload", "payloadMsg"));
            if (direct != null) {
                return direct;
            }
            direct = envelope(toJson(payload));
            if (direct != null) {
                return direct;
            }
            for (String value : payload.values()) {
                direct = envelope(value);
                if (direct != null) {
                    return direct;
                }
            }
        }
        return envelope(content);
    }

    private static JSONObject envelope(String value) {
        // Only text that starts with a brace after trimming is parsed; it needs version 1 and a
        // non-empty message_id, and anything else, including invalid JSON, gives null.
        if (TextUtils.isEmpty(value) || !value.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject parsed = new JSONObject(value);
            if (parsed.optInt("version") != 1 || TextUtils.isEmpty(parsed.optString("message_id"))) {
                return null;
            }
            return parsed;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns the first non-empty value among the keys in order, or an empty string when none has
     * one or the map is null.
     */
    private static String firstNonEmpty(Map<String, String> values, String... keys) {
        if (values == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            String current = values.get(key);
            if (!TextUtils.isEmpty(current)) {
                return current;
            }
        }
        return "";
    }

    /**
     * Returns the first non-empty of primary and secondary, otherwise fallback, with null turned
     * into an empty string.
     */
    private static String orDefault(String primary, String secondary, String fallback) {
        if (!TextUtils.isEmpty(primary)) {
            return primary;
        }
        if (!TextUtils.isEmpty(secondary)) {
            return secondary;
        }
        return fallback == null ? "" : fallback;
    }

    /**
     * An entry whose put throws is skipped, so one bad entry does not lose the rest of the map.
     */
    private static String toJson(Map<String, String> values) {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> item : values.entrySet()) {
            try {
                object.put(item.getKey(), item.getValue());
            } catch (Throwable ignored) {
            }
        }
        return object.toString();
    }
}
