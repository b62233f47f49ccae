package app.judo.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "app.judo.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_VERSION = "1.8.2";
  public static final int API_VERSION = 2;

  public static final boolean USE_RENDER_TREE = Boolean.parseBoolean("false");
}
