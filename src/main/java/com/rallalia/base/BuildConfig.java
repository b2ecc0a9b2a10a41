package com.rallalia.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.rallalia.base.mini";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mini";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Field from build type: release
  public static final String BASE_URL = "https://login.studio.example/";
  public static final String CDN_URL = "https://cdn.studio.example/master/";
  public static final boolean ENABLE_DEBUG = false;
  public static final String PKG_TYPE = "mini";
  public static final int CURRENT_RES_VERSION = 65;
}
