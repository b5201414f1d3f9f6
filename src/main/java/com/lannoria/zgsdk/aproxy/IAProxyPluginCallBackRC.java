package com.lannoria.zgsdk.aproxy;

/**
 * 所有插件广告event code
 */

public interface IAProxyPluginCallBackRC {
    /**
     * 0 is a real event code here, not "no event".
     */
    int RC_AD_READY = 0x00;//广告准备就绪

    int RC_AD_SHOW = 0x01;//广告已显示

    int RC_AD_CANCEL = 0x02;//广告取消

    int RC_AD_COMPLETED = 0x03;//视频拉取完成后回调

    int RC_AD_CLICK = 0x04;//广告点击

    int RC_AD_PLAYING = 0x05;//开始播放

    int RC_AD_FAILURE = 0x06;//广告拉取失败后回调

    /**
     * Negative and 14–18 codes form a separate group from the 0–6 ad events. 14 also equals
     * AdsConstant.AD_REPORT_MAIN_EVENT.
     */
    int RC_SUB_INIT_SUCCESS = -8;//SDK初始化成功

    int RC_INIT = 14;//SDK初始化

    int RC_INIT_FAILURE = 15;//SDK初始化失败

    int RC_ICON_REMOVE = 16;//移除icon view成功

    int RC_CONTEXT_NULL = 17;//传入的context为null

    int RC_PARAM_NULL = 18;//参数为null
}
