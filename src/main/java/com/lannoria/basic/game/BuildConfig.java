package com.lannoria.basic.game;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenstudios.jackpotcrazy";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "CocosCreator";
    public static final int VERSION_CODE = 404020;
    public static final String VERSION_NAME = "4.04.020";
}
