/*
 * Calls a named public method with parameters (Context, String) on a target class by reflection
 * and returns its String result. On any other outcome it returns "". Every call first sets
 * EngineConfig.CanNotify, which lets JNIEvent.onEvent begin delivering events to the engine.
 */
package com.lannoria.game.enginejni;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;

public class MethodWrapper {

    /**
     * 标识符
     */
    public static final String TAG = "MExt";

    /**
     * 通过此类来调用方法
     */
    private final Class<?> targetClass;

    /**
     * 需要调用的方法名
     */
    private final String methodName;
    private Method mMethod;

    public MethodWrapper(Class<?> targetClass, String methodName) {
        this.targetClass = targetClass;
        this.methodName = methodName;
    }

    public String invoke(Context context, int type, String param) {
        // 打个标记，让其知道游戏已经和sdk连接完毕
        EngineConfig.CanNotify = true;
        // Debug logging is skipped for these two event types. The return value is still logged for
        // CHECK_BIND_STATE_EVENT.
        if (type != JNIEvent.ON_GENERATE_ZEBRA_CROSSING && type != JNIEvent.CHECK_BIND_STATE_EVENT)
            ZGLog.d(TAG, "method:" + methodName + " type:" + type + "  param: " + param);
        if (!TextUtils.isEmpty(methodName)) {
            try {
                Class<?>[] cArg = new Class<?>[2];
                cArg[0] = Context.class;
                cArg[1] = String.class;

                Object[] arr = new Object[2];
                arr[0] = context;
                arr[1] = param;
                // The lookup runs once and later calls reuse the cached Method. If getMethod
                // throws, mMethod stays null and the lookup is retried on the next call.
                if (mMethod == null)
                    mMethod = targetClass.getMethod(methodName, cArg);

                // targetClass is passed as the receiver, which Method.invoke ignores when the
                // method is static.
                Object obj = mMethod.invoke(targetClass, arr);
                if (obj instanceof String) {
                    if (type != JNIEvent.ON_GENERATE_ZEBRA_CROSSING)
                        ZGLog.d(TAG, "method:" + methodName + " type:" + type + " return " + obj);
                    return (String) obj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type != JNIEvent.ON_GENERATE_ZEBRA_CROSSING) {
            ZGLog.d(TAG, "method:" + methodName + " type:" + type + " return null");
        }
        // This is reached when methodName is empty, when the call throws, or when it returns null
        // or a value that is not a String.
        return "";
    }
}
