package com.lannoria.zrouter_api;

import android.content.Context;

import com.lannoria.annotation.RouteMeta;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the process-wide route list from the generated acquirers
 * com.lannoria.zrouter.routes.ZRouter$$&lt;Module&gt;. They are loaded by name, so a build without
 * a module (or without one of its libraries) starts without that module's routes.
 */
public class ZRouter {
    private static final String TAG = "ZRouter";
    private static final String ROUTE_PREFIX = "com.lannoria.zrouter.routes.ZRouter$$";
    // fixed order: the consumers sort by priority with a stable sort, so this order breaks ties
    private static final String[] MODULES = {"AIHelp", "AppsFlyer", "Bugly", "FaceBook", "Firebase",
            "GooglePlay", "HWShare", "HW_365youSDK", "SDKPanel", "UpArpu"};

    private final List<RouteMeta> routeMetaList = new ArrayList<>();
    private boolean hasInit = false;

    private ZRouter() {
    }

    public static ZRouter getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final ZRouter ins = new ZRouter();
    }

    /**
     * Fills the route list once; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        ClassLoader loader = context != null ? context.getClassLoader() : ZRouter.class.getClassLoader();
        for (String module : MODULES) {
            // each module fills its own list first, so a module that fails halfway adds nothing
            List<RouteMeta> routes = new ArrayList<>();
            try {
                Class<?> clazz = Class.forName(ROUTE_PREFIX + module, true, loader);
                ((IRouteAcquirer) clazz.getConstructor().newInstance()).loadPlugin(routes);
                routeMetaList.addAll(routes);
                ZGLog.d(TAG, "load " + module + ": " + routes.size() + " route(s)");
            } catch (ClassNotFoundException e) {
                ZGLog.i(TAG, "no route module " + module);
            } catch (Exception | LinkageError e) {
                ZGLog.e(TAG, "route module " + module + " failed: " + e);
            }
        }
    }

    /**
     * Every route of every loaded module; empty before init, never null.
     */
    public List<RouteMeta> getRouteMetaList() {
        return routeMetaList;
    }
}
