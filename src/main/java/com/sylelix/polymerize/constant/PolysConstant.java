/*
 * Shared constants for the ad layer, in three groups. The AD_TYPE_ values number ad formats from
 * 0, which means no type, up to 11. The string constants are the key names for an app's ids and
 * for each ad slot's id. The SE_ values, with AD_REPORT_MAIN_EVENT, are numeric codes for ad
 * lifecycle events. They do not run in order, and loading starts at 20.
 */
package com.sylelix.polymerize.constant;

public class PolysConstant {
    /**
     * 0 is the value for no ad format; real formats start at 1.
     */
    public static final int AD_TYPE_NO = 0;
    public static final int AD_TYPE_BANNER = 1;

    public static final int AD_TYPE_INTERSTITIAL = 2;//插屏广告
    public static final int AD_TYPE_FULL_SCREEN = 3;//全屏广告
    public static final int AD_TYPE_VIDEO = 4;//视频广告
    public static final int AD_TYPE_ICON = 5;//icon广告
    public static final int AD_TYPE_NATIVE_ICON = 6;//原生icon广告，模板
    public static final int AD_TYPE_NATIVE_ICON_JSON = 7;//原生icon广告，json解析
    public static final int AD_TYPE_INTERSTITIAL_VIDOE = 8;//插屏视频广告
    public static final int AD_TYPE_NATIVE_INTERSTITIAL = 9;//原生插屏广告
    public static final int AD_TYPE_NATIVE_FULL_SCREEN = 10;//原生全屏广告
    public static final int AD_TYPE_NATIVE_TEMPLATE = 11;//原生模板广告


    /**
     * 各个广告位标识
     */
    public static final String APP_ID="appId";
    /**
     * The string values are exact key names, so changing one breaks any lookup that reads an id by
     * that key.
     */
    public static final String KEY="key";
    public static final String TOKEN_ID="tokenId";
    public static final String BANNER_ID="bannerId";
    public static final String INTERSTITIAL_VIDEO_ID="interstitialVideoId";
    public static final String INCENTIVIZED_ID="incentivizedId";
    public static final String INTERSTITIAL_ID= "interstitialId";
    public static final String NATIVE_SPLASH_ID = "nativeSplashId";
    public static final String NATIVE_JSON_ID = "nativeJsonId"; //原生模板
    public static final String NATIVE_ICON_ID = "nativeIconId";
    public static final String NATIVE_ID = "nativeId";
    public static final String SPLASH_ID = "splashId";
    public static final String NATIVE_INTERSTITIAL_ID = "nativeInterstitialId";

    public static final int SE_AD_READY =1;//记录广告准备完成消息
    public static final int SE_AD_NO_AD =11;// 没广告
    public static final int SE_AD_CANCEL =9;// 取消广告
    public static final int SE_AD_CLICK =7;// 点击广告
    public static final int SE_AD_START_SHOW = 8;//开始展示广告
    public static final int SE_AD_FINISH = 10;//完成广告
    public static final int SE_AD_ERROR = 11;//广告错误
    /**
     * SE_AD_AD and SE_AD_PLAYING are 12 and 13, so AD_REPORT_MAIN_EVENT at 14 follows them in the
     * same number range.
     */
    public static final int SE_AD_AD = 12;
    public static final int SE_AD_PLAYING = 13;//广告播放中
    public static final int AD_REPORT_MAIN_EVENT = 14;
    /**
     * Load start is 20, apart from the 1 to 14 range the other event codes use.
     */
    public static final int SE_AD_START_LOAD = 20;//开始加载广告

}
