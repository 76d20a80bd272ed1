package com.soldelia.superflashlight;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldelia.superflashlight";
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: superflashlight
  public static final String FLAVOR = "superflashlight";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.11";
}
