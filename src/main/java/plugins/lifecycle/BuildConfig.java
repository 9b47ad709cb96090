package plugins.lifecycle;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String PLUGIN_PACKAGE = "io.flutter.plugins.flutter_plugin_android_lifecycle";
  public static final String BUILD_TYPE = "release";
}
