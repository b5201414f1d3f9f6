package com.lannoria.sharecore;

/**
 * 分享结果code
 */
public interface SDKShareCode {
    /**
     * 不支持
     */
    int UN_SUPPORT = -1;
    /**
     * 失败
     */
    int FAILURE = 0;
    /**
     * 成功
     */
    int SUCCEED = 1;
    /**
     * 取消
     */
    int CANCEL = 2;
    /**
     * 发起分享
     */
    int INVOKE = 4;
}
