/*
 * Calls a named public method by reflection on a class found at runtime. Most entry points turn an
 * SDK name into a class name through getSDKClass, get a receiver from that class's getInstance,
 * and then look up the target method, either with no parameters or with the given parameter types
 * and arguments. The variants differ in which getInstance overload they use, whether they log, and
 * whether exceptions are printed, logged, dropped or thrown. Each returns null when the class
 * cannot be found.
 */
package com.lannoria.www.utils;

import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;
import java.util.Locale;

class ThirdSdkReflect {
    /**
     * Calls a no-argument method. Null comes back when the class, getInstance or the method is
     * missing, or when any call throws.
     */
    public static Object invoke(String sdk_name, String method_name) {
        return invoke(sdk_name, method_name, null, null);
    }

    /**
     * Uses the no-argument getInstance. parameterTypes and argList must both be null or both be
     * non-null. If only one is null, getInstance still runs, but the target method is not called
     * and null is returned.
     */
    public static Object invoke(String sdk_name, String method_name,
                                Class<?>[] parameterTypes, Object[] argList) {
        Class<?> clazz = getSDKClass(sdk_name);
        if (clazz == null) {
            return null;
        }
        Object object = null;
        try {
            Method method = clazz.getMethod("getInstance");
            // The class object is passed as the receiver, which Method.invoke ignores for a static
            // method, so getInstance must be static for this call to succeed.
            Object ret = method.invoke(clazz);
            if (parameterTypes != null && argList != null) {
                method = clazz.getMethod(method_name, parameterTypes);
                object = method.invoke(ret, argList);
            } else if (parameterTypes == null && argList == null) {
                method = clazz.getMethod(method_name);
                object = method.invoke(ret);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Like invoke, but the receiver comes from getInstance(String), which gets the raw sdk_name
     * rather than the derived name: for "Foo_Bar" the class is com.lannoria.foobar.ThirdPartySdk,
     * while getInstance receives "Foo_Bar". A NoSuchMethodException is dropped without logging,
     * and other failures are logged as warnings; both yield null.
     */
    public static Object invoke1(String sdk_name, String method_name,
                                 Class<?>[] parameterTypes, Object[] argList) {
        Class<?> clazz = getSDKClass(sdk_name);
        // This is logged before the null check, so names that resolve to no class are logged too.
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + sdk_name + ", methodName: " + method_name);
        if (clazz == null) {
            return null;
        }
        Object object = null;


        try {
            Method method = clazz.getMethod("getInstance", String.class);
            Object ret = method.invoke(clazz, sdk_name);
            if (parameterTypes != null && argList != null) {
                method = clazz.getMethod(method_name, parameterTypes);
                object = method.invoke(ret, argList);
            } else if (parameterTypes == null && argList == null) {
                method = clazz.getMethod(method_name);
                object = method.invoke(ret);
            } else {
                return null;
            }
        } catch (NoSuchMethodException nsme) {
        } catch (Exception e) {
            ZGLog.w("ThirdSdkReflect", "ec", e);
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Takes a fully qualified class name instead of an SDK name. With isStatic true, no instance
     * is fetched and the method is invoked with a null receiver, which Method.invoke accepts only
     * for static methods. Otherwise the no-argument getInstance supplies the receiver.
     */
    public static Object invokeWithCompleteClassName(boolean isStatic, String sdk_name, String method_name,
                                                     Class<?>[] parameterTypes, Object[] argList) {
        Object object = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(sdk_name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + sdk_name + ", methodName: " + method_name);

        if (clazz == null) {
            return null;
        }

        try {
            Object retObj = null;

            if (!isStatic) {
                Method retObjMethod = clazz.getMethod("getInstance");
                retObj = retObjMethod.invoke(clazz);
            }
            if (parameterTypes != null && argList != null) {
                Method method = clazz.getMethod(method_name, parameterTypes);
                object = method.invoke(retObj, argList);
            } else if(parameterTypes == null && argList == null) {
                Method method = clazz.getMethod(method_name);
                object = method.invoke(retObj);
            } else {
                return null;
            }
        } catch (Exception e) {
            ZGLog.w("ThirdSdkReflect", "ec", e);
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Follows the same steps as invoke1, but every exception reaches the caller, and exceptions
     * thrown by the target method arrive wrapped in InvocationTargetException. Null still comes
     * back when the class is not found, when only one argument array is null, or when the method
     * is void or returns null.
     */
    public static Object invoke1ThrowException(String sdk_name, String method_name,
                                 Class<?>[] parameterTypes, Object[] argList) throws Exception{
        Class<?> clazz = getSDKClass(sdk_name);
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + sdk_name + ", methodName: " + method_name);
        if (clazz == null) {
            return null;
        }
        Object object = null;

        Method method = clazz.getMethod("getInstance", String.class);
        Object ret = method.invoke(clazz, sdk_name);
        if (parameterTypes != null && argList != null) {
            method = clazz.getMethod(method_name, parameterTypes);
            object = method.invoke(ret, argList);
        } else if(parameterTypes == null && argList == null) {
            method = clazz.getMethod(method_name);
            object = method.invoke(ret);
        } else {
            return null;
        }

        return object;
    }

    /**
     * Underscores are removed and the name is lower-cased with Locale.ROOT, so the result does not
     * depend on the device locale: "Foo_Bar" maps to com.lannoria.foobar.ThirdPartySdk. Null or
     * empty names, and classes that are not found, give null.
     */
    public static Class<?> getSDKClass(String sdkName) {
        if (!TextUtils.isEmpty(sdkName)) {
            String className = "com.lannoria.%s.ThirdPartySdk";
            className = String.format(className, sdkName.replace("_", "").toLowerCase(Locale.ROOT));
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    /**
     * Does the same lookup and call as invoke1, with getSDKClass's name mapping written inline,
     * but drops every exception without any log output.
     */
    public static Object reflect(String sdk_name, String method_name,
                                  Class<?>[] parameterTypes, Object[] argList) {
        Object object = null;
        Class<?> clazz = null;

        if (!TextUtils.isEmpty(sdk_name)) {
            String className = "com.lannoria.%s.ThirdPartySdk";
            className = String.format(className, sdk_name.replace("_", "").toLowerCase(Locale.ROOT));
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }

        if (clazz == null) {
            return null;
        }

        try {
            Method method = clazz.getMethod("getInstance", String.class);
            Object ret = method.invoke(clazz, sdk_name);
            if (parameterTypes != null && argList != null) {
                method = clazz.getMethod(method_name, parameterTypes);
                object = method.invoke(ret, argList);
            } else if(parameterTypes == null && argList == null) {
                method = clazz.getMethod(method_name);
                object = method.invoke(ret);
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return object;
    }
}
