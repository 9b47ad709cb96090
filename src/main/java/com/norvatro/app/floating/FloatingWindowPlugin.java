/*
 * Bridges a Flutter method channel to the floating-window service. Calls from Dart arrive in
 * onMethodCall. showFloatingWindow checks overlay permission, fills in argument defaults, and
 * starts and binds the service through an Intent. updateFloatingWindowPosition forwards to the
 * bound service, and hideFloatingWindow tells the service to hide, unbinds and stops it. Once the
 * bind connects, serviceConnection stores the service reference and installs a listener that
 * relays expand, close and tap events back to Dart over the same channel; position updates return
 * false until that callback has run.
 */
package com.norvatro.app.floating;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import androidx.annotation.NonNull;

/**
 * One instance serves one channel; registerWith sets channel before any call arrives, and the
 * listener relays check it before invoking Dart.
 */
public class FloatingWindowPlugin implements MethodCallHandler {
    /**
     * Channel name the Dart side must use verbatim for both directions of calls.
     */
    private static final String CHANNEL_NAME = "com.norvatro.app/floating_window";

    /**
     * Application context, so the start, bind, unbind and stop calls all target the same
     * long-lived context.
     */
    private final Context context;
    private MethodChannel channel;

    /**
     * Null until onServiceConnected runs, and reset to null by hideFloatingWindow and
     * onServiceDisconnected.
     */
    private FloatingWindowService floatingService;
    /**
     * Guards unbindService, which throws IllegalArgumentException for a connection that is not
     * registered.
     */
    private boolean serviceBound = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on onBind returning a FloatingBinder to a client in the same
            // process.
            FloatingWindowService.FloatingBinder binder = (FloatingWindowService.FloatingBinder) service;
            floatingService = binder.getService();
            serviceBound = true;

            // 设置监听器
            floatingService.setListener(new FloatingWindowService.OnFloatingWindowListener() {
                @Override
                public void onExpand() {
                    // Each relay checks channel because a plugin built only through the
                    // constructor has none. Exceptions from invokeMethod are logged, so they do
                    // not propagate into the service's click or error handlers.
                    if (channel != null) {
                        try {
                            channel.invokeMethod("onExpand", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onClose() {
                    if (channel != null) {
                        try {
                            channel.invokeMethod("onClose", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onTap() {
                    if (channel != null) {
                        try {
                            channel.invokeMethod("onTap", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away, not on unbindService; updatePosition
            // then reports false.
            floatingService = null;
            serviceBound = false;
        }
    };

    public FloatingWindowPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 注册插件到Flutter引擎
     */
    public static void registerWith(BinaryMessenger messenger, Context context) {
        // The channel is assigned to the plugin before the handler is set, so listener relays can
        // reach Dart from the first bind.
        MethodChannel channel = new MethodChannel(messenger, CHANNEL_NAME);
        FloatingWindowPlugin plugin = new FloatingWindowPlugin(context);
        plugin.channel = channel;
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Unknown method names get notImplemented, which the Dart side receives as a
        // MissingPluginException.
        switch (call.method) {
            case "checkPermission":
                result.success(checkOverlayPermission());
                break;

            case "requestPermission":
                // 无法直接请求权限,需要用户手动在设置中开启
                result.success(checkOverlayPermission());
                break;

            case "showFloatingWindow":
                showFloatingWindow(call, result);
                break;

            case "hideFloatingWindow":
                hideFloatingWindow(result);
                break;

            case "updateFloatingWindowPosition":
                updatePosition(call, result);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 检查悬浮窗权限
     */
    private boolean checkOverlayPermission() {
        // True only if the user has granted this app the draw-over-other-apps permission.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatingWindow(MethodCall call, Result result) {
        // 检查权限
        if (!checkOverlayPermission()) {
            // Missing permission is reported as false rather than as an error, and no service is
            // started.
            result.success(false);
            return;
        }

        // 获取播放地址和窗口方向参数
        String url = call.argument("url");
        // An absent isPortrait defaults to portrait, which also selects the default size below.
        boolean isPortrait = call.argument("isPortrait") != null ? (Boolean) call.argument("isPortrait") : true;

        // 获取拍卖会ID
        Object auctionIdObj = call.argument("auctionId");
        // Dart numbers may arrive as Integer or Double, so both are accepted; anything else,
        // including absence, leaves 0. A Double such as 12.9 truncates to 12.
        int auctionId = 0;
        if (auctionIdObj instanceof Integer) {
            auctionId = (Integer) auctionIdObj;
        } else if (auctionIdObj instanceof Double) {
            auctionId = ((Double) auctionIdObj).intValue();
        }

        // Coordinates are in dp; absent values default to (100, 200).
        double x = call.argument("x") != null ? (Double) call.argument("x") : 100.0;
        double y = call.argument("y") != null ? (Double) call.argument("y") : 200.0;

        // 根据方向设置默认尺寸
        int width = 0, height = 0;
        // Sizes are in dp. With neither given, portrait gives 144x256 and landscape 240x150; an
        // explicit width with no height still takes the orientation default for height.
        Object widthObj = call.argument("width");
        if (widthObj instanceof Integer) {
            width = (Integer) widthObj;
        } else if (widthObj instanceof Double) {
            width = ((Double) widthObj).intValue();
        } else {
            // 默认尺寸根据方向变化
            width = isPortrait ? 144 : 240;
        }

        Object heightObj = call.argument("height");
        if (heightObj instanceof Integer) {
            height = (Integer) heightObj;
        } else if (heightObj instanceof Double) {
            height = ((Double) heightObj).intValue();
        } else {
            // 默认尺寸根据方向变化
            height = isPortrait ? 256 : 150;
        }

        // 启动服务
        Intent intent = new Intent(context, FloatingWindowService.class);
        // These extras carry the values to onStartCommand; x and y are narrowed to float to match
        // getFloatExtra there.
        intent.putExtra("url", url);
        intent.putExtra("isPortrait", isPortrait);
        intent.putExtra("auctionId", auctionId);
        intent.putExtra("x", (float) x);
        intent.putExtra("y", (float) y);
        intent.putExtra("width", width);
        intent.putExtra("height", height);

        try {
            // From Android O, a service started this way must call startForeground promptly, which
            // onStartCommand does on every start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

            // Binding supplies the service reference for later update and hide calls. Success is
            // reported as soon as the calls are issued, before the connection callback runs.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            result.success(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    /**
     * 隐藏悬浮窗
     */
    private void hideFloatingWindow(Result result) {
        // The service is told to hide while the reference is still held, before the binding is
        // dropped.
        if (floatingService != null) {
            floatingService.hideFloatingWindow();
        }

        // 仅在已绑定服务时解绑
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        floatingService = null;

        // 停止前台服务
        Intent intent = new Intent(context, FloatingWindowService.class);
        // stopService ends the started state; with the binding also dropped, the service can be
        // destroyed. The result is true whether or not a window was shown.
        context.stopService(intent);

        result.success(true);
    }

    /**
     * 更新悬浮窗位置和尺寸
     */
    private void updatePosition(MethodCall call, Result result) {
        // Requires a completed bind; calls made before onServiceConnected return false.
        if (floatingService == null) {
            result.success(false);
            return;
        }

        // Parsed like the show arguments, but a missing size always falls back to the portrait
        // 144x256, because orientation is not passed here.
        double x = call.argument("x") != null ? (Double) call.argument("x") : 100.0;
        double y = call.argument("y") != null ? (Double) call.argument("y") : 200.0;

        int width = 0, height = 0;
        Object widthObj = call.argument("width");
        if (widthObj instanceof Integer) {
            width = (Integer) widthObj;
        } else if (widthObj instanceof Double) {
            width = ((Double) widthObj).intValue();
        } else {
            width = 144;
        }

        Object heightObj = call.argument("height");
        if (heightObj instanceof Integer) {
            height = (Integer) heightObj;
        } else if (heightObj instanceof Double) {
            height = ((Double) heightObj).intValue();
        } else {
            height = 256;
        }

        floatingService.updatePosition((float) x, (float) y, width, height);
        result.success(true);
    }
}
