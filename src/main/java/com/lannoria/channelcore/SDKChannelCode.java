/*
 * Integer result codes that channel callbacks use, for example in PayManager and VerifiedManager.
 * Several codes share a value, so a result of 1 cannot tell SUCCEED, INIT_SUCCESS and
 * LOGIN_SUCCESS apart.
 */
package com.lannoria.channelcore;

public interface SDKChannelCode {
    public static final int SUCCEED = 1;
    /**
     * FAILURE is the generic failure, distinct from SDK_PAY_FAILURE: confirmPaymentResult uses
     * FAILURE for unknown results and transport errors, and SDK_PAY_FAILURE for an explicit fail.
     */
    public static final int FAILURE = 2;
    public static final int INIT_SUCCESS = 1;//初始化成功
    public static final int INIT_FAILURE = 3;//初始化失败
    public static final int NO_INIT = 4;//没初始化
    public static final int INIT_ING = 5;//正在初始化中
    public static final int LOGIN_FAILURE = 6;//登陆失败
    public static final int LOGIN_CANCEL = 7;//登陆取消
    public static final int UN_SUPPORT_FUNCTION = 8;//不支持相关功能
    public static final int INVOKE = 9;//转发功能
    public static final int LOGIN_SUCCESS = SUCCEED;//登陆成功

    /**
     * 支付错误码
     */
    public static final int SDK_PAY_CANCEL = 1006;//支付用户主动取消
    /**
     * Payment codes sit in the 1005 to 1099 range, separate from the verification and binding
     * codes below.
     */
    public static final int SDK_PAY_ILLEGAL_ARGUMENT = 1007;
    public static final int SDK_PAY_PROCESSING = 1008;//支付处理中，订单未知状态
    public static final int SDK_PAY_UNKNOWN_ERROR = 1009;
    public static final int SDK_PAY_FAILURE = 1010;//支付请求失败
    public static final int PLATCOIN_PAY_FAILURE = 1011;//平台币资金账户金额不足
    public static final int WEB_PAY_FAILURE = 1012;//网页支付失败
    public static final int SDK_PAY = 1005;//支付调用
    public static final int PAY_PARAM_ERROR = 1018;//支付参数错误
    /**
     * VERIFY_SUCCEED is also returned by a check-only verification of an unverified user, with
     * null data, so callers must test the data as well as the code.
     */
    public static final int VERIFY_SUCCEED = 99001;//实名验证
    public static final int VERIFY_FAILED = 99002;//实名验证
    public static final int VERIFY_CANCEL = 99003;//实名验证
    public static final int PAY_UNKNOWN = 1099;//支付未知错误
    public static final int H5_PAY_USE_TIME = 1020;
    public static final int H5_PAY_DIALOG_DISMISS = 1021;//用户取消H5支付
    public static final int PAY_CALLBACK_TIMEOUT = 1028;//支付结果回调超时
    //绑定接口错误码
    public static final int BIND_EXIST = 5005;//绑定返回，已有账户
    public static final int BIND_MERGE = 5007;//绑定返回，绑定成功后合并
    public static final int BIND_CANCEL = 1404;//取消绑定
}
