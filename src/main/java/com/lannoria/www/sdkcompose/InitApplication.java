/*
 * Runs the SDK's startup in two phases, attachBaseContext and then onCreate, each taking the
 * Application from the caller. Both phases do nothing unless ZGEnv.isPx reports true for the
 * context, and several steps run only in the main process, so other processes get a partial setup.
 * The first phase installs MultiDex and attaches each module to the base context. The second sets
 * up logging, the event bus, preferences and networking before the remaining modules, then
 * registers a receiver that ends all activities on an "ExitApp" broadcast. The instance is a
 * lazily created singleton.
 */
package com.lannoria.www.sdkcompose;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.channelcore.okhttp.UpdateInfo;
import com.lannoria.download.ZGDownLoadUtils;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.sharecore.ShareSDK;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ipc.ActivityCounter;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.trace.TraceManager;
import com.lannoria.www.utils.NetConfigUtils;
import com.lannoria.www.utils.ZGEnv;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BasePrefsUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.KVCacheUtils;
import com.melrevo.utils.PathUtils;

public class InitApplication {

    /**
     * Registered in onCreate for the "ExitApp" action; every matching broadcast delivered to it
     * ends the app's activities through ZGActivityLifecycle.killApp, whatever extras the intent
     * carries.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZGLog.d("ZG_A_C", "KILL ALL ACTIVITY!");
            ZGActivityLifecycle.getInstance().killApp();
        }
    };

    private InitApplication() {
    }

    /**
     * The holder class loads only on the first call, so the single instance is built lazily, and
     * class initialization ensures it is created once even when first calls overlap.
     */
    public static InitApplication getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final InitApplication ins = new InitApplication();
    }


    public void attachBaseContext(Application application,Context be) {
        // MultiDex is installed before any module is touched so that classes in secondary dex
        // files can load on runtimes without built-in multidex support.
        MultiDex.install(be);
        if (ZGEnv.isPx(be)) {
            //路由
            ZRouter.getInstance().init(be);
            //缓存
            KVCacheUtils.getInstance().init(be);
            // ZGSDKBase receives both the context and the Application here, before the channel,
            // share and lifecycle modules attach.
            ZGSDKBase.getInstance().attachBaseContext(be);
            ZGSDKBase.getInstance().attachBaseApplication(application);
            //渠道
            ChannelSDK.getInstance().attachBaseContext(be);
            //分享
            ShareSDK.getInstance().attachBaseContext(be);
            LifeCycleManager.getInstance().attachBaseContext(be);
            // Reporting and ads attach only in the main process, while FunctionExt attaches in
            // every process, between those two main-process steps.
            if (ZGEnv.isMainProcess(be)) {
                ReportManager.getInstance().ReportManagerInit(be);
            }
            FunctionExt.getInstance().attachBaseContext(be);
            if (ZGEnv.isMainProcess(be)) {
                AdManager.getInstance().attachBaseContext(be);
            }
        }
    }

    /**
     * 功能初始化
     */
    public void onCreate(Application application) {
        if (ZGEnv.isPx(application)) {
            //log 初始化
            ZGLog.initApp(application);
            //事件总线初始化
            LiveEventBus
                    .config()
                    .enableLogger(false)//禁用日志
                    .lifecycleObserverAlwaysActive(true);//支持LifecycleObserver
            //缓存
            BasePrefsUtils.getInstance().init(application, "base_sp");
            //网络初始化
            boolean isDebug = !ZGBaseConfig.isOversea();
            // The last flag is true whenever ZGBaseConfig.isOversea is false; the host and IP
            // lists both come from NetConfigUtils reading the application.
            NetworkManager.getInstance().init(application, NetConfigUtils.parseNetHost(application), NetConfigUtils.parseNetIp(application),
                    isDebug);
            //注册SDK事件
            SDKEventBusDispatcher.getInstance().registerListener();
            //内部目录地址初始化
            PathUtils.getInstance().init(application);
            //下载初始化
            ZGDownLoadUtils.initApp(application);
            //zgsdkbase加载
            ZGSDKBase.getInstance().initApplication(application);
            // Launch timing, channel info, share setup and the CUid log run only in the main
            // process; the log line calls CUidTools.getLch and writes its result to logcat.
            if (ZGEnv.isMainProcess(application)) {
                //启动耗时上报初始化
                LaunchTimeManager.launch();
                //渠道信息
                ChannelSDK.getInstance().initApplication(application);
                //分享
                ShareSDK.getInstance().initApplication(application);
                //CUid 初始化
                Log.i("init_id", CUidTools.getLch());
            }
            //lifecycle
            LifeCycleManager.getInstance().onCreate(application);
            //ad
            AdManager.getInstance().initApp(application);
            //fe
            FunctionExt.getInstance().initApp(application);
            ZGActivityLifecycle.init(application);
            //ipc communication
            ActivityCounter.getInstance().init(application);
            // AppExitBroadcastReceiver
            IntentFilter intentFilter = new IntentFilter();
            // A broadcast from this app with this action string ends all activities through the
            // receiver above.
            intentFilter.addAction("ExitApp");
            // API 33 and above pass the exported flag explicitly; older versions use the
            // two-argument overload, which takes no such flag.
            if (Build.VERSION.SDK_INT >= 33) {
                application.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(broadcastReceiver, intentFilter);
            }
            //挂号
            TraceManager.register(application);
            //渠道更新
            UpdateInfo.register();
        }
    }
}
