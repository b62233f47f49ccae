package com.belravel.common.android;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String LIBRARY_PACKAGE_NAME = "com.belravel.common.android";
  public final static String BUILD_TYPE = "release";
}
