package com.lannoria.www.ibase;

/**
 * 通用回调：code 见 CommonCode（1 成功），data 为结果
 */
public interface ICommonCallback<T> {

    void onFinished(int code, T data);
}
