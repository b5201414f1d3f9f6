/*
 * Uses reflection to reach a map field in an instance returned by a static no-argument method of a
 * named class. It then reads a named field from each map value's direct superclass. Any failure is
 * reported through ReportManager, and the method returns whatever it found before the failure, or
 * null.
 */
package com.lannoria.www.utils;

import android.text.TextUtils;

import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectUtils {

    public static String getFieldValue(String customPath, String methodName, String fieldName, String key) {
        String openValue = null;
        try {
            Class<?> aClass = Class.forName(customPath);
            Method method = aClass.getMethod(methodName);

            // The null target means methodName must be static, and the returned object is the
            // instance whose declared field is read.
            Object obj = method.invoke(null);
            Field field = aClass.getDeclaredField(fieldName);
            field.setAccessible(true);

            Object value = field.get(obj);
            // Anything other than a HashMap, including null, leaves the result null.
            if (value instanceof HashMap) {

                HashMap<String, Object> hashMap = (HashMap<String, Object>) value;
                for (Object v : hashMap.values()) {
                    Class<?> superclass = v.getClass().getSuperclass();
                    Field declaredField = superclass.getDeclaredField(key);
                    declaredField.setAccessible(true);
                    Object openV = declaredField.get(v);
                    // Each non-empty value overwrites the last, so with several entries the one
                    // seen last in HashMap iteration order wins.
                    if (openV != null && !TextUtils.isEmpty(openV.toString())) {
                        openValue = openV.toString();
                    }
                }
            }
        } catch (Throwable e) {
            ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.THIRD_BEHAVIOR, "v#r_p failure#" + e.getMessage(), null, false);
        }
        return openValue;
    }
}
