/*
 * Exposes the Flutter method channel "norvatro/grade_shortcut", whose only handled call,
 * requestPinShortcut, asks for a home-screen shortcut that reopens MainActivity at a given URI.
 * registerWith must run to install the handler, and any other method name is answered as not
 * implemented.
 */
package com.norvatro.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class GradeShortcutPlugin implements MethodChannel.MethodCallHandler {
    private final Context context;

    private GradeShortcutPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(BinaryMessenger messenger, Context context) {
        new MethodChannel(messenger, "norvatro/grade_shortcut")
                .setMethodCallHandler(new GradeShortcutPlugin(context));
    }

    /**
     * Returns false without asking below API 26 or when pinning is reported unsupported; otherwise
     * the boolean from the pin request is passed straight back to Dart.
     */
    private boolean requestPinShortcut(String label, String uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed id "grade_home" makes every request describe the same shortcut, and the one
        // label fills both the short and the long label.
        ShortcutInfoCompat pinShortcut = new ShortcutInfoCompat.Builder(context, "grade_home")
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(IconCompat.createWithResource(context, R.mipmap.grade_shortcut))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, pinShortcut, null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("requestPinShortcut".equals(call.method)) {
            String label = call.argument("label");
            String uri = call.argument("uri");
            result.success(requestPinShortcut(label, uri));
            return;
        }
        result.notImplemented();
    }
}
