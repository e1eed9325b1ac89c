package com.dornevan.unityplayer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.dornevan.unityplayer";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.dornevan.unityplayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
    // Field from build type: release
    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLE = false;
    public static final String APP_NAME = "com.DorneVan.LuckySnackTown";
}
