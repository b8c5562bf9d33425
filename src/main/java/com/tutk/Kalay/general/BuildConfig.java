package com.tutk.Kalay.general;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.tutk.AUS.Vtech";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "Kalay_VSaaS_AUS";
    public static final int VERSION_CODE = 2018090501;
    public static final String VERSION_NAME = "1.0.0.11";
    public static final boolean LOG_DEBUG = true;
}
