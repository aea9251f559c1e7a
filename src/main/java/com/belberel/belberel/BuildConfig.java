package com.belberel.belberel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.belberel.belberel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play_store";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.11";
}
