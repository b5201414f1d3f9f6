/*
 * Keeps one process-wide registry of plugin adapters and sends numbered actions and activity
 * lifecycle events to them. attachBaseContext must run first: it builds the adapters once, by
 * reflection, from the ZRouter route table and sorts them by ascending priority. init and initApp
 * then call each adapter and register a proxy and lifecycle listeners over that list. Each action
 * goes to the first adapter in priority order that supports it. Both support answers are cached,
 * but an adapter is cached only when it uses the host application context. Other adapters are
 * called with a wrapper context fetched through another action.
 */
package com.lannoria.fecore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.fecore.ibase.IFunctionExt;
import com.lannoria.fecore.ibase.PluginSyncHelper;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.function.FunctionExtProxy;
import com.lannoria.www.zgsdk.function.IFunction;
import com.lannoria.zrouter_api.FunctionType;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FunctionExt {

    public static final String TAG = "Ext";

    private Context mApplicationContext;

    /**
     * Set once by compareAndSet, so the route table is parsed at most once even if
     * attachBaseContext runs again, including after a parse that threw.
     */
    private AtomicBoolean mPluginState = new AtomicBoolean(false);

    /**
     * Sorted by ascending priority. Writers build a new list and swap it in, so a reader iterating
     * the old reference is not disturbed.
     */
    private volatile List<FunctionExtOwn> mFunctionExtOwnList = new ArrayList<>();

    /**
     * Maps an action to the adapter that handles it. Only adapters whose isHostApplicationContext
     * is true are stored, so calls for other adapters scan the list every time.
     */
    private Map<Integer, IFunctionExt> mFuncMap = new ConcurrentHashMap<>(); //支持的功能
    /**
     * Holds actions that no adapter supported when first asked. It is cleared when an adapter is
     * registered through registerFunctionExt.
     */
    private List<Integer> mNotSupportFuncList = new Vector<>(); //不支持的功能

    /**
     * The holder class is initialised by the JVM on first access, so the single instance is
     * created lazily and only once, even with concurrent callers.
     */
    public static FunctionExt getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final FunctionExt ins = new FunctionExt();
    }

    /**
     * Any exception from parsing is printed and swallowed. Adapters added before the failure stay
     * in the list, and mPluginState is already true, so no later call retries.
     */
    public void attachBaseContext(Context context) {
        this.mApplicationContext = context;
        try {
            parseFunctionPluginConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK 进行初始化，并注册功能代理
     */
    public void init(Context applicationContext) {
        // Every adapter receives a fresh empty JSONObject as its config and is called in priority
        // order.
        for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
            functionExtOwn.getAdapter().init(applicationContext, new JSONObject());
        }
        // Both proxy methods route through the support check, so code calling FunctionExtProxy
        // gets code 2 or null for actions no adapter handles.
        FunctionExtProxy.getInstance().registerProxy(new IFunction() {
            @Override
            public void doAction(Context context, int action, JSONObject jsonObject, ICommonCallback<JSONObject> iCommonCallback) {
                checkAndDoAction(context, action, jsonObject, iCommonCallback);
            }

            @Override
            public <T> T doAction(Context context, int action, JSONObject jsonObject) {
                return checkAndDoAction(context, action, jsonObject);
            }
        });
        StatisticManager.getInstance().initStatistic(applicationContext);
    }

    public void initApp(Application application) {
        for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
            functionExtOwn.getAdapter().initApp(application);
        }
        // Listeners are made only for adapters in the list at this moment. An adapter added later
        // through registerFunctionExt gets none.
        registerLifeCycle();
    }

    private void registerLifeCycle() {
        Log.d(TAG, "register lifeCycle:" + mFunctionExtOwnList.size());
        for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
            // Each adapter gets its own wrapper, registered in priority order.
            LifeCycleManager.getInstance().registerActivityListener(new ActivityBaseWrapper(functionExtOwn.getAdapter()));
        }
    }

    /**
     * 路由跳转，由于一个 Group 分组会有多个 Plugin，所以会返回 List
     */
    public List<FunctionExtOwn> functionRoute(String group) {
        // Returns null both for a null or empty group and when nothing matches, never an empty
        // list, so callers must check for null.
        if (TextUtils.isEmpty(group)) {
            return null;
        }
        List<FunctionExtOwn> routeList = null;
        List<FunctionExtOwn> functionExts = FunctionExt.getInstance().getFunctionExtOwnList();
        for (FunctionExtOwn functionExtOwn : functionExts) {
            ZGLog.d(TAG, group + "-" + functionExtOwn.getMeta().getGroup());
            // Several adapters can share a group. They are collected in list order, which is
            // ascending priority.
            if (group.equals(functionExtOwn.getMeta().getGroup())) {
                if (routeList == null) {
                    routeList = new ArrayList<>();
                }
                routeList.add(functionExtOwn);
            }
        }
        return routeList;
    }

    /**
     * Host 动态注册插件
     */
    public synchronized void registerFunctionExt(FunctionExtOwn functionExtOwn) {
        // A FunctionExtOwn already in the list, by equals, is not added again, but the list is
        // still re-sorted and the negative cache cleared.
        addFunctionOwn(functionExtOwn);
        // The whole list is re-sorted after each registration. The sort works on a copy, which
        // then replaces the list, so a loop already running keeps its own list.
        List<FunctionExtOwn> sortedList = new ArrayList<>(mFunctionExtOwnList);
        // Ascending priority: metas with priorities 3, 1 and 2 end up in the order 1, 2, 3.
        // Entries already in mFuncMap are kept, so an action already bound to an adapter stays
        // with it.
        Collections.sort(sortedList, (l, r) -> l.getMeta().getPriority() - r.getMeta().getPriority());
        mFunctionExtOwnList = sortedList;
        mNotSupportFuncList.clear();
    }

    /**
     * Copy-on-write: the current list is never changed in place; a copy with the new entry
     * replaces it.
     */
    private synchronized void addFunctionOwn(FunctionExtOwn functionOwn) {
        if (!mFunctionExtOwnList.contains(functionOwn)) {
            List<FunctionExtOwn> newList = new ArrayList<>(mFunctionExtOwnList);
            newList.add(functionOwn);
            mFunctionExtOwnList = newList;
        }
    }

    /**
     * 根据 ZRouter 的路由表实例化插件适配器，并按优先级排序；只执行一次
     */
    private void parseFunctionPluginConfig() throws Exception {
        if (mPluginState.compareAndSet(false, true)) {
            List<RouteMeta> routeList = ZRouter.getInstance().getRouteMetaList();
            for (RouteMeta routeMeta : routeList) {
                // Needs a public no-argument constructor. If one route class lacks it or its
                // constructor throws, the loop stops and the remaining routes are skipped.
                Object functionExtAdapter = routeMeta.getDestination().getConstructor().newInstance();
                // Route destinations that are not BaseFunctionExtAdapter instances are dropped
                // without a log.
                if (functionExtAdapter instanceof BaseFunctionExtAdapter) {
                    FunctionExtOwn functionExtOwn = new FunctionExtOwn(routeMeta, (BaseFunctionExtAdapter) functionExtAdapter);
                    addFunctionOwn(functionExtOwn);
                }
            }
            // Unlike registerFunctionExt, this sorts the list last set by addFunctionOwn in place.
            Collections.sort(mFunctionExtOwnList, (lhs, rhs) -> lhs.getMeta().getPriority() - rhs.getMeta().getPriority());
            Log.i(TAG, "plugin parse：" + mFunctionExtOwnList.size());
        }
    }

    public List<FunctionExtOwn> getFunctionExtOwnList() {
        // Returns the current list. A later registration replaces it with a new list.
        return mFunctionExtOwnList;
    }

    /**
     * 先检测，再执行，结果通过回调返回
     */
    public void checkAndDoAction(Context context, int action, JSONObject jsonObject, ICommonCallback<JSONObject> iCommonCallback) {
        // Unsupported actions still complete the callback, with code 2 and a message such as
        // "action 7 is not support" for action 7.
        if (isSupport(action)) {
            doAction(context, action, jsonObject, iCommonCallback);
        } else {
            iCommonCallback.onFinished(2, new ZGJsonBuilder().add("data", "action " + action + " is not support").build());
        }
    }

    /**
     * 先检测，再执行，直接返回结果
     */
    public <T> T checkAndDoAction(Context context, int action, JSONObject jsonObject) {
        // A null result means either that the action is unsupported or that the adapter returned
        // null; callers cannot tell the two apart.
        if (isSupport(action)) {
            return doAction(context, action, jsonObject);
        }
        return null;
    }

    /**
     * 通过 Map 缓存查询结果，后续直接返回结果
     */
    public boolean isSupport(int action) {
        // Checks the positive cache first, then the negative cache, and scans the adapters only
        // when both miss.
        if (mFuncMap.get(action) != null) {
            return true;
        } else if (mNotSupportFuncList.contains(action)) {
            return false;
        } else {
            for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
                if (functionExtOwn.getAdapter().isSupport(action)) {
                    // A supporting adapter that does not use the host context makes this return
                    // true without caching it, so the next check scans again.
                    if (functionExtOwn.isHostApplicationContext()) {
                        mFuncMap.put(action, functionExtOwn.getAdapter());
                    }
                    return true;
                }
            }
            // A negative answer is cached until an adapter is registered later through
            // registerFunctionExt, which clears this cache.
            mNotSupportFuncList.add(action);
            return false;
        }
    }

    private void doAction(Context context, int action, JSONObject jsonObject, ICommonCallback<JSONObject> iCommonCallback) {
        // A cached adapter always uses the host context, so it gets the caller's context
        // unchanged.
        IFunctionExt iFunctionExt = mFuncMap.get(action);
        if (iFunctionExt != null) {
            iFunctionExt.doAction(context, action, jsonObject, iCommonCallback);
        } else {
            // This loop stops at the first match. Only the first adapter in priority order that
            // supports the action is invoked.
            for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
                if (functionExtOwn.getAdapter().isSupport(action)) {
                    // Caching here lets later calls for this action skip the scan.
                    if (functionExtOwn.isHostApplicationContext()) {
                        mFuncMap.put(action, functionExtOwn.getAdapter());
                        functionExtOwn.getAdapter().doAction(context, action, jsonObject, iCommonCallback);
                    } else {
                        // If no wrapper context comes back, this adapter reports code 2.
                        Context pluginContext = getWrapperContext(context, functionExtOwn);
                        if (pluginContext == null) {
                            iCommonCallback.onFinished(2, new ZGJsonBuilder().add("data", "action " + action + " is not support").build());
                        } else {
                            functionExtOwn.getAdapter().doAction(pluginContext, action, jsonObject, iCommonCallback);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * T is inferred at the call site and the cast is unchecked; if the adapter returns a different
     * type, the ClassCastException is thrown in the caller.
     */
    private <T> T doAction(Context context, int action, JSONObject jsonObject) {
        IFunctionExt iFunctionExt = mFuncMap.get(action);
        if (iFunctionExt != null) {
            return iFunctionExt.doAction(context, action, jsonObject);
        } else {
            // Like the callback form, this returns the first supporting adapter's result, so
            // lower-priority adapters are never reached.
            for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
                if (functionExtOwn.getAdapter().isSupport(action)) {
                    if (functionExtOwn.isHostApplicationContext()) {
                        mFuncMap.put(action, functionExtOwn.getAdapter());
                        return functionExtOwn.getAdapter().doAction(context, action, jsonObject);
                    } else {
                        // A null wrapper context yields null for this call, with no fallback to
                        // lower-priority adapters.
                        Context pluginContext = getWrapperContext(context, functionExtOwn);
                        if (pluginContext == null) {
                            return null;
                        }
                        return functionExtOwn.getAdapter().doAction(pluginContext, action, jsonObject);
                    }
                }
            }
            // Reached when no adapter supports the action. This can happen through
            // getWrapperContext, which skips isSupport.
            return null;
        }
    }

    // action 801 返回插件对应的包装 Context
    private Context getWrapperContext(Context hostContext, FunctionExtOwn functionExtOwn) {
        // Calls the private direct-return doAction, skipping isSupport and the negative cache. The
        // plugin's name goes in the "pluginName" field, and the result is cast to Context, so null
        // comes back if no adapter answers.
        return (Context) this.doAction(hostContext, FunctionType.GET_WRAPPER_CONTEXT,
                new ZGJsonBuilder().add("pluginName", functionExtOwn.getPluginName()).build());
    }


    /**
     * Forwards each host activity event to one adapter in two steps. First it passes the matching
     * *Wrap call, labelled with the event name, to PluginSyncHelper.invoke. Then it calls the
     * adapter's plain method directly.
     */
    private static class ActivityBaseWrapper implements IActivityBase {
        private final BaseFunctionExtAdapter base;

        public ActivityBaseWrapper(BaseFunctionExtAdapter base) {
            this.base = base;
        }

        @Override
        public void onCreate(AppCompatActivity activity) {
            // The Wrap call is handed to PluginSyncHelper before the direct onCreate call below,
            // and every other event keeps this same order.
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onCreate") {
                @Override
                public void invoke() {
                    base.onCreateWrap(activity);
                }
            });
            base.onCreate(activity);
        }

        @Override
        public void onStart(AppCompatActivity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onStart") {
                @Override
                public void invoke() {
                    base.onStartWrap(activity);
                }
            });
            base.onStart(activity);
        }

        @Override
        public void onResume(AppCompatActivity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onResume") {
                @Override
                public void invoke() {
                    base.onResumeWrap(activity);
                }
            });
            base.onResume(activity);
        }

        @Override
        public void onRestart(AppCompatActivity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onRestart") {
                @Override
                public void invoke() {
                    base.onRestartWrap(activity);
                }
            });
            base.onRestart(activity);
        }

        @Override
        public void onPause(AppCompatActivity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onPause") {
                @Override
                public void invoke() {
                    base.onPauseWrap(activity);
                }
            });
            base.onPause(activity);
        }

        @Override
        public void onStop(AppCompatActivity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onStop") {
                @Override
                public void invoke() {
                    base.onStopWrap(activity);
                }
            });
            base.onStop(activity);
        }

        @Override
        public void onDestroy(AppCompatActivity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onDestroy") {
                @Override
                public void invoke() {
                    base.onDestroyWrap(activity);
                }
            });
            base.onDestroy(activity);
        }

        @Override
        public void onNewIntent(AppCompatActivity activity, Intent intent) {
            // The intent is captured by the anonymous Function so onNewIntentWrap gets the same
            // object as onNewIntent.
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onNewIntent") {
                @Override
                public void invoke() {
                    base.onNewIntentWrap(activity, intent);
                }
            });
            base.onNewIntent(activity, intent);
        }

        @Override
        public void onWindowFocusChanged(AppCompatActivity activity, boolean hasFocus) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onWindowFocusChanged") {
                @Override
                public void invoke() {
                    base.onWindowFocusChangedWrap(activity, hasFocus);
                }
            });
            base.onWindowFocusChanged(activity, hasFocus);
        }

        @Override
        public void onActivityResult(AppCompatActivity activity, final int requestCode, final int resultCode, final Intent data) {
            // Parameters captured by the anonymous Function must be final or effectively final;
            // here they are declared final.
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onActivityResult") {
                @Override
                public void invoke() {
                    base.onActivityResultWrap(activity, requestCode, resultCode, data);
                }
            });
            base.onActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public void onConfigurationChanged(AppCompatActivity activity, Configuration newConfig) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onConfigurationChanged") {
                @Override
                public void invoke() {
                    base.onConfigurationChangedWrap(activity, newConfig);
                }
            });
            base.onConfigurationChanged(activity, newConfig);
        }

        @Override
        public void onRequestPermissionsResult(final AppCompatActivity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
            // The same permissions and grantResults arrays go to both calls, so a change made by
            // onRequestPermissionsResultWrap would be seen by onRequestPermissionsResult if the
            // helper runs it first.
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onRequestPermissionsResult") {
                @Override
                public void invoke() {
                    base.onRequestPermissionsResultWrap(activity, requestCode, permissions, grantResults);
                }
            });
            base.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }

    }
}
