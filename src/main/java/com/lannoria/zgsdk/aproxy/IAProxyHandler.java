package com.lannoria.zgsdk.aproxy;

import com.melrevo.log.ZGLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of AdManager's proxy: hands each call to the ad plugin object found by name. Without one
 * (or when a call fails) the call does nothing and returns false or null by return type.
 */
public class IAProxyHandler implements InvocationHandler {
    private static final String TAG = "AdManager";

    private final Object real;

    public IAProxyHandler(Object real) {
        this.real = real;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "IAProxy(" + real + ")";
            }
        }
        if (real != null) {
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                ZGLog.e(TAG, "ad call " + method.getName() + " failed", e.getCause());
            } catch (Exception e) {
                ZGLog.e(TAG, "ad call " + method.getName() + " failed", e);
            }
        } else {
            ZGLog.i(TAG, "no ad plugin, skip " + method.getName());
        }
        return defaultValue(method.getReturnType());
    }

    /**
     * A proxy must not return null for a primitive return type (IAProxy's are all boolean).
     */
    private static Object defaultValue(Class<?> type) {
        return type == boolean.class ? Boolean.FALSE : null;
    }
}
