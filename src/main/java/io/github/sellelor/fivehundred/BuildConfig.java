package io.github.sellelor.fivehundred;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.github.sellelor.fivehundred";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "foss";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "0.6.5";
  public static final String FEEDBACK_URI = "https://tracker.example/fivehundred/issues";
  public static final String GIT_COMMIT = "ccc22b97";
}
