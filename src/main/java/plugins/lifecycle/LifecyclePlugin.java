package plugins.lifecycle;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Registers the plugin with the Flutter engine. It holds no state, so attaching and detaching
 * need no work.
 */
public class LifecyclePlugin implements FlutterPlugin {

  /**
   * Registers no channels or handlers here, so both callbacks leave the binding unused.
   */
  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
  }
}
