/*
 * Holds the relative request paths that the channel layer sends to the backend, one public string
 * constant per endpoint. The private constructor stops the class from being instantiated, so
 * callers only read the static fields. The paths cover payment configuration and results, user
 * info updates, heartbeat, anti-addiction, cancellation tips, app lock and real-name
 * configuration.
 */
package com.lannoria.channelcore.service;

public final class RequestChannelId {

    public static final String GET_PAY_CENTER_CFG = "pay/common/getPayCenterCfg";

    public static final String UPDATE_USER_INFO = "wap/user/upUserInfo";

    public static final String USER_ONLINE_HEART_REPORT = "uroute/heartbeat";

    public static final String GET_APPLE = "pay/common/getApple";

    // 拉取第三方SDK支付工作的参数
    public static final String INIT_THIRD_SDK = "pay/common/getPayInitConfig";

    // 获取道具信息
    public static final String GET_PAY_INFO = "pay/common/getOrange";

    // 获取支付类型
    public static final String GET_PAY_TYPE = "pay/common/getBanana";

    // 上报支付结果
    public static final String NOTIFY_PAY_RESULT = "report/cliectPayReport";

    // 获取支付结果
    public static final String GET_PAY_RESULT = "pay/common/getPayResult";

    // 防沉迷交易反馈
    public static final String EXECUTE_ANTI_ADDICTION_TRANSACTION = "uroute/youngBoy/action";

    //注销提示
    public static final String GET_CANCELLATION_TIP = "uroute/cancellation/tips";

    public static final String GET_APP_LOCK_CONFIG = "uroute/appLock";

    // 获取实名认证配置
    public static final String GET_VERIFIED_CONFIG = "uroute/realNameAuthCfg";

    /**
     * No instances; the class only carries constants.
     */
    private RequestChannelId() {
    }
}
