/*
 * Contract for a function adapter, where only isSupport must be implemented. Every other method
 * defaults to doing nothing. The default three-argument init never calls its callback, and the
 * synchronous doAction returns null.
 */
package com.lannoria.fecore.ibase;

import android.app.Application;
import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

/**
 * 描述：所有功能扩展类的接口
 */
public interface IFunctionExt {

  /**
   * 初始化
   */
  default void init(Context context, JSONObject sdkInitInfo) {
  }

  /**
   * 初始化
   */
  default void init(Context context, JSONObject sdkInitInfo, ICommonCallback callback) {
  }


  /**
   * 在 Application 中进行的初始化
   */
  default void initApp(Application appInstance) {
  }

  /**
   * 执行动作
   */
  default <T> T doAction(Context context, int action, JSONObject params) {
    return null;
  }

  /**
   * 执行动作
   */
  default void doAction(Context context, int action, JSONObject params, ICommonCallback<JSONObject> callback) {
  }

  /**
   * 是否支持某个功能
   */
  boolean isSupport(int action);
}
