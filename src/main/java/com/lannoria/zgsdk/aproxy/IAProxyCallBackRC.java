/*
 * Result codes for IAProxyCallBack, with RC_SUCCESS as 1 and RC_FAILURE as 2.
 */
package com.lannoria.zgsdk.aproxy;

/**
 * IAProxyCallBack 回调返回代码
 */
public interface IAProxyCallBackRC {
    int RC_SUCCESS = 1;
    int RC_FAILURE = 2;
}
