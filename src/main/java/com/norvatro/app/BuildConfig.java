package com.norvatro.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvatro.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 650;
  public static final String VERSION_NAME = "3.8.0";
}
