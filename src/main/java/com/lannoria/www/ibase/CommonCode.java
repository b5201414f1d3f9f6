package com.lannoria.www.ibase;

/**
 * 通用返回码错误信息
 */
public interface CommonCode {

    /**
     * 成功
     */
    int SUCCEED = 0x01;

    /**
     * 失败
     */
    int FAILURE = 0x02;

    /**
     * 取消
     */
    int CANCEL = 0x03;
}
