package com.bravatec.videostatus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravatec.videostatus";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "13.1";
  public static final int VERSION_CODE = 13;
}
