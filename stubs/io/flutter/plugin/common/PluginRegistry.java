/*
 * Stand-in for the Flutter engine, which is not had here: the permission-result listener that
 * FlutterActivity hands each result to.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
