/*
 * Stand-in for the Flutter engine, which is not had here: it holds the messenger and the
 * plugins, attaches each added plugin to itself and, while an activity is attached, to that
 * activity, and detaches them in the reverse order. No Dart code runs here.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin added before or after attachToActivity gets onAttachedToActivity either way, as both
 * paths share the activity binding.
 */
public class FlutterEngine implements PluginRegistry {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    private ActivityPluginBinding activityBinding;

    public FlutterEngine(Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return this;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        // Unlike Flutter, which ignores a plugin whose class is already added, this stub adds and
        // attaches duplicates again.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
                permissionListeners.add(listener);
            }

            @Override
            public void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
                permissionListeners.remove(listener);
            }
        };
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
            handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }

    public void detachFromActivity() {
        for (int index = plugins.size() - 1; index >= 0; index--) {
            if (plugins.get(index) instanceof ActivityAware) {
                ((ActivityAware) plugins.get(index)).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    /**
     * Unlike Flutter, this stub does not detach plugins from an attached activity first.
     */
    public void destroy() {
        for (int index = plugins.size() - 1; index >= 0; index--) {
            plugins.get(index).onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }
}
