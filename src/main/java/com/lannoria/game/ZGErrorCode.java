/*
 * Lists result codes as ints: generic results (-1, 1, 2), login from 3 to 8, payment in the 1000s
 * with the 11xx and 102x sub-ranges, game pay and promotion from 1201 to 1206, command tasks in
 * 13xx, and verification and binding in 14xx. getCode returns the number given to each constant.
 */
package com.lannoria.game;

public enum ZGErrorCode {
    // 通用
    ERROR(-1),
    SUCCEED(1),
    CANCEL(2),

    // 登陆
    LOGIN_FAILURE(3),
    LOGIN_CANCLE(4),
    SWITCH_ACCOUNT_CANCLE(5),
    SWITCH_ACCOUNT_FAILURE(6),
    LOGIN_SDK_FAILURE(7),
    LOGIN_NO_REAL_NAME(8),


    SMS_PAY_ILLEGAL_ARGUMENT(1001),
    SMS_PAY(1002),
    SMS_SENT_FAILURE(1003),
    DIALOG_PAY_CANCEL(1004),
    SDK_INIT_ILLEGAL_ARGUMENT(1015),
    SDK_NO_INIT(1030),
    SDK_PAY(1005),
    SDK_PAY_CANCEL(1006),
    SDK_PAY_FAILURE(1010),
    SDK_PAY_ILLEGAL_ARGUMENT(1007),
    SDK_PAY_PROCESSING(1008),
    SDK_PAY_UNKNOWN_ERROR(1009),
    PLATCOIN_PAY_FAILURE(1011),
    WEB_PAY_FAILURE(1012),
    INVOKE_SMS_PAY(1013),
    SMS_PAY_PERMISSION_DENIED(1014),
    PAY_CANCEL(1016),
    PAY_USELESS(1017), // 支付无效：如超出支付限制
    PAY_PARAM_ERROR(1018), // 支付参数错误
    /**
     * Shares 1010 with SDK_PAY_FAILURE, so a lookup by number alone cannot separate the two.
     */
    PAY_ERROR(1010), // H5支付出错
    /**
     * Built with the no-argument constructor, so code keeps the int default and getCode returns 0
     * for this constant.
     */
    PAY_UNKNOWN, // 结果未知

    // 11xx: MMPLUS问卷支付统一错误码
    MMPLUS_APPLY_CERT_FAILURE(1100), // 申请凭证失败
    MMPLUS_AUTH_FAILURE(1101), // 鉴权失败
    MMPLUS_GET_DY_QUEST_FAILURE(1102), // 获取动态问题失败
    MMPLUS_GET_DY_ANSWER_FAILURE(1103),  // 获取动态答案失败
    MMPLUS_GET_CHECK_ANSWER_FAILURE(1104), // 验证答案失败
    MMYASUO_PRE_PAY_FAILURE(1105), // 支付预检查失败
    MMYASUO_PRE_PAY_SUCCESS(1106), // 支付预检查成功
    MMYASUO_PAY_DIALOG_SHOW(1107),

    // 102x: H5支付统一错误码
    H5_PAY_USE_TIME(1020), // 超过限制的支付次数
    H5_PAY_DIALOG_DISMISS(1021), // 确认支付弹框取消


    // 1028: 支付回调超时
    PAY_CALLBACK_TIMEOUT(1028),

    GAME_PAY(1201),
    GAME_PAY_CONFIRM(1202),
    GAME_PAY_CANCEL(1203),
    PROMOTE_ABORT(1204),
    PROMOTE_CANCEL(1205),
    PROMOTE_FAILED(1206),


    /*********************CMD-TASK*********************************/
    CMD_TASK_FAILED(1301),
    UPDATE_GAME_FAILED(1302),
    NETWORK_ERROR(1303),
    SERVER_ERROR(1304),


    /********************验证升级**********************************/
    VERIFY_SUCCEED(1401),
    VERIFY_FAILED(1402),
    VERIFY_CANCEL(1403),
    BIND_CANCEL(1404),
    BIND_SWITCH(1405),
    BIND_MERGE(1406);

    private int code;

    private ZGErrorCode() {
    }

    private ZGErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
