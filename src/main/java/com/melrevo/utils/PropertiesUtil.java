/*
 * Reads an Android system property by invoking android.os.SystemProperties.get(String) through
 * reflection, and returns null on any Throwable, such as the class being absent. A single instance
 * is held by a static holder class.
 */
package com.melrevo.utils;

public class PropertiesUtil {

    public static final PropertiesUtil getSingleInstance(){
        return SingletonHolder.INSTANCE;
    }

    private PropertiesUtil(){};

    public String getProperty(String var) {
        String result = null;
        Object obj;
        try {
            obj = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, var);
            if (obj != null) result = (String) obj;
        } catch (Throwable e) {
        }
        return result;
    }

    private static class SingletonHolder {
        private static final PropertiesUtil INSTANCE = new PropertiesUtil();
    }
}
