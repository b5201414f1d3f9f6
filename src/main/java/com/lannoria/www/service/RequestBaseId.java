/*
 * Holds the relative method paths of SDK endpoints. RequestApi joins each one to a scheme and host
 * chosen by the ApiType of the request, or, for INIT_SDK_SWITCH, GET_WPROXY_LIST and
 * DOMAIN_UPDATE_LIST, always to the common host. Changing a value here changes the endpoint for
 * every caller.
 */
package com.lannoria.www.service;

/**
 * 基础库接口方法类
 */
public final class RequestBaseId {
    /**
     * Only static constants live here, so there are no instances.
     */
    private RequestBaseId() {
    }

    // ** UROUTE-组件 **
    // 获取用户扩展信息，isNew,authId,personalState，bindPhoneState等等
    public static final String GET_USER_ITEMS = "uroute/getUserItems";
    //系统权限配置
    public static final String GET_SYSTEM_PERMISSION_ITEMS = "uroute/sysPermission/getContent";
    //用户中心配置
    public static final String GET_USER_CONTENT = "v4/page/userContent";
    //SDK配置
    public static final String SERVICE_SWITCH = "uroute/getSdkContent";
    // ** DOMAIN-组件 **
    // 更新域名列表接口
    public static final String DOMAIN_UPDATE_LIST = "webSvr/dns/getDomainUpdateList";
    // ** WSO5-组件 **
    // 获取WSO5 sockect 连接信息
    public static final String GET_WPROXY_LIST = "api/getWProxyList";
    //打点接口
    public static final String COMMON_REPORT_X = "report/commonX";

    /**
     * A plain report path; whether it reaches the report host or the common host depends on the
     * ApiType its Api is built with.
     */
    public static final String NEW_COMMON_REPORT = "report/commonReportZ";

    /**
     * Like the paths above, this carries no host; the Api that wraps it decides the base address.
     */
    public static final String NEW_CLIENT_REPORT = "report/clientReportV2";

    //查询公告消息
    public static final String GET_PLAT_NOTICE = "micro/announcement/show";

    //初始化SDK配置开关
    public static final String INIT_SDK_SWITCH = "pay/common/getSdkSwitch";

    //用户注销
    public static String USER_ACCOUNT_CANCELLATION = "uroute/userAccount/accountLogout";

    //联系客服
    public static String CALL_CUSTOMER_SERVICE = "v4/qiyu/customer";

    //省级协议弹窗
    public static final String AGREEMENT_URL = "micro/agreement/show";

    //隐私协议弹窗状态
    public static final String PRIVACT_AGREEMENT_STATE = "micro/announcement/change/tips";
}
