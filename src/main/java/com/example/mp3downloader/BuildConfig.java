package com.example.mp3downloader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.mp3downloader";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0";
  public static final String SC_KEY = "YOUR_SC_KEY";
  public static final String DATA_URL = "https://data.example/panel_artist2/api/";
}
