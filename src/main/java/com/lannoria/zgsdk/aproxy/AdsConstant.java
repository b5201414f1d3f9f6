/*
 * Integer and string constants shared by the ad proxy layer: ad type codes, key names for ad
 * configuration values, and ad event codes. The three groups are independent and reuse the same
 * numbers; for instance, 1 is both AD_TYPE_BANNER and SE_AD_READY. The meaning of a value
 * therefore depends on which group the caller expects.
 */
package com.lannoria.zgsdk.aproxy;

public class AdsConstant {
    /* 广告类型常量 */
    public final static int AD_TYPE_NO = 0;
    /**
     * Type codes run from 0 to 11 with none skipped; 3 and 10 are both splash types, the plain one
     * and the native one.
     */
    public final static int AD_TYPE_BANNER = 1; // banner广告
    public final static int AD_TYPE_INTERSTITIAL = 2; // 插屏广告
    public final static int AD_TYPE_FULL_SCREEN = 3; // 开屏广告
    public final static int AD_TYPE_VIDEO = 4; // 视频广告
    public final static int AD_TYPE_ICON = 5; // 广告图标
    public final static int AD_TYPE_NATIVE_ICON = 6; // 原生广告图标
    public final static int AD_TYPE_NATIVE_ICON_JSON = 7; // 原生广告图标JSON

    public final static int AD_TYPE_INTERSTITIAL_VIDOE = 8; // 插屏广告-视频
    public final static int AD_TYPE_NATIVE_INTERSTITIAL = 9; // 插屏广告-原生
    public final static int AD_TYPE_NATIVE_FULL_SCREEN = 10; // 开屏广告

    public final static int AD_TYPE_NATIVE_TEMPLATE = 11; // 原生模板广告

    // 穿山甲第二广告
    public final static String NATIVE_SPLASH_ID = "nativeSplashId"; // 穿山甲第二开屏ID
    /**
     * Keys for the second native splash and interstitial IDs, kept separate from SPLASH_ID and
     * INTERSTITIAL_ID.
     */
    public final static String NATIVE_INTERSTITIAL_ID = "nativeInterstitialId"; // 穿山甲第二插屏ID

    /* 广告配置参数常量 */
    public static final String APP_ID = "appId"; // 游戏ID
    public static final String KEY = "key";
    public static final String BANNER_ID = "bannerId"; // banner广告ID
    public static final String INTERSTITIAL_ID = "interstitialId"; // 插屏广告ID
    public static final String SPLASH_ID = "splashId"; // 开屏广告ID
    public static final String INCENTIVIZED_ID = "incentivizedId"; // 激励视频广告ID
    public static final String NATIVE_ICON_ID = "nativeIconId"; // 原生广告ID
    public static final String INTERSTITIAL_VIDEO_ID = "interstitialVideoId"; // 插屏视频广告ID
    public static final String NATIVE_ID = "nativeId"; // 原生广告ID
    public static final String NATIVE_JSON_ID = "nativeJsonId"; // 原生广告JSON

    public static final String TOKEN_ID = "tokenId";


    /* 广告事件常量 */
    public final static int SE_AD_READY = 1; // 准备广告
    /**
     * Event codes are neither consecutive nor in declaration order: they take 1, 7 through 13, and
     * 20. FINISH (10) is numerically below ERROR (11) even though it is declared after it.
     */
    public final static int SE_AD_START_SHOW = 8; // 开始展示
    public final static int SE_AD_CANCEL = 9; // 显示广告取消
    public final static int SE_AD_ERROR = 11; // 显示广告失败
    public final static int SE_AD_FINISH = 10; // 显示广告完成，常规至此结束
    public final static int SE_AD_CLICK = 7; // 点击广告
    public final static int SE_AD_PLAYING = 13; // 播放广告
    public final static int SE_AD_AD = 12; // 广告中
    public final static int SE_AD_START_LOAD = 20; // 开始加载广告

    /* 相应主事件 */
    public final static int AD_REPORT_MAIN_EVENT = 14;

}
