/*
 * Stand-in for the Flutter engine, which is not had here: the engine's plugins.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
