/*
 * Two integer result codes for callbacks: success is 1 and failure is 2.
 */
package com.sylelix.polymerize.constant;

/**
 * 回调code
 *
 */
public interface IPolyCallBackRC {
    public static final int RC_SUCCESS = 1;//成功
    public static final int RC_FAILURE = 2;//失败
}
