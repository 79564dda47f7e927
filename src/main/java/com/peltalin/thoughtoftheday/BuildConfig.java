package com.peltalin.thoughtoftheday;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peltalin.thoughtoftheday";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 26773;
  public static final String VERSION_NAME = "2.0.23773";
}
