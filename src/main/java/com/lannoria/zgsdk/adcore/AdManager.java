/*
 * Loads an ad plugin by reflection and sends every plugin call through a dynamic proxy, while a
 * lazily built singleton collects the router entries in the Ads group. The static block resolves
 * the class named by proxy, calls its static getInstance, and wraps the result in IAProxyHandler.
 * If reflection fails, realInstance stays null and the handler is built with null anyway.
 * attachBaseContext fills adsList and hasDebug and then calls buildAdConfig through the proxy, so
 * the list getters reflect nothing until it has run. recordShowNum stands apart and counts splash
 * shows in a private preferences file.
 */
package com.lannoria.zgsdk.adcore;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zgsdk.aproxy.IAProxy;
import com.lannoria.zgsdk.aproxy.IAProxyHandler;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static String TAG = "AdManager";

    /**
     * Set once in the static block and not null afterward, because Proxy.newProxyInstance returns
     * an object even when realInstance is null.
     */
    public static IAProxy instance;
    // 广告插件模式，修改为自己定义的插件全路径
    public static final String proxy = "com.lannoria.aproxy.ATrigger";

    private static IAProxy realInstance;

    static {
        try {
            // 插件类初始化
            Class realClass = Class.forName(proxy);
            Method method = realClass.getMethod("getInstance");
            // The Class object is passed as the receiver, which reflection ignores for a static
            // getInstance.
            realInstance = (IAProxy) method.invoke(realClass);
        } catch (Exception e) {
            // Failure is only logged, so execution continues to the proxy setup with realInstance
            // still null.
            ZGLog.i(TAG, "init ad instance fail " + e.getMessage());
        }

        // 进行代理修饰执行
        IAProxyHandler handler = new IAProxyHandler(realInstance);
        // Callers use instance rather than realInstance, so every IAProxy call on it goes through
        // IAProxyHandler.invoke first.
        instance = (IAProxy) Proxy.newProxyInstance(handler.getClass().getClassLoader(),
                new Class[]{IAProxy.class}, handler);
    }

    /**
     * Filled only by attachBaseContext and never cleared, so calling that method twice adds
     * duplicate entries.
     */
    List<RouteMeta> adsList = new ArrayList<>(5);
    boolean hasDebug = false;

    private AdManager() {
    }

    /**
     * Holder idiom: the JVM initialises InnerClass on the first getInstance call and only once,
     * which makes the singleton lazy without locking.
     */
    private static class InnerClass {
        private static final AdManager ins = new AdManager();
    }

    public static AdManager getInstance() {
        return InnerClass.ins;
    }

    public void attachBaseContext(Context base) {
        List<RouteMeta> routeMetaList = ZRouter.getInstance().getRouteMetaList();
        for (RouteMeta routeMeta : routeMetaList) {
            // Only routes in group "Ads" count; a route in that group named "ZGTEST" also sets
            // hasDebug, which nothing resets.
            if ("Ads".equals(routeMeta.getGroup())) {
                adsList.add(routeMeta);
                if ("ZGTEST".equals(routeMeta.getName())) {
                    hasDebug = true;
                }
            }
        }
        // Runs after the scan, with an empty string, through the proxy rather than on the plugin
        // directly.
        instance.buildAdConfig("");
    }

    public void initApp(Application application) {
        instance.initApp(application);
    }

    /**
     * Returns the live field rather than a copy, so changes made by a caller also change
     * isEmptyPlugin.
     */
    public List<RouteMeta> getAdsList() {
        return adsList;
    }

    public boolean isEmptyPlugin() {
        return adsList.isEmpty();
    }

    public boolean hasDebugPlugin() {
        return hasDebug;
    }

    public void recordShowNum(Context context) {
        ZGLog.i(TAG, "----记录开屏展示次数");
        SharedPreferences sp = context.getSharedPreferences("ZG_SPLASH_AD_RECORD", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call stores 1.
        int currentNum = sp.getInt("hasShowNum", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("hasShowNum", currentNum + 1);
        editor.apply();
    }
}
