/*
 * Subscribes the SDK to four LiveEventBus keys and routes each event to its handler: host changes
 * to NetConfigHelper, platform login success to push, domain refresh and background analytics and
 * device checks, parsed push messages to PushManager, and a fetched switch config to the daily
 * network test. The observers use observeForever, so they stay registered for the life of the
 * process, and each call to registerListener adds another full set. It is a lazily created
 * singleton with no state of its own.
 */
package com.lannoria.www.sdkcompose;

import android.os.Build;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.function.push.PushManager;
import com.lannoria.fecore.function.push.RemotePushMsgBean;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.EmulatorCheckUtil;
import com.melrevo.utils.ThreadUtils;

import java.util.Arrays;

public class SDKEventBusDispatcher {
    public static final String TAG = "sdk_event";

    private SDKEventBusDispatcher() {

    }

    public static SDKEventBusDispatcher getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final SDKEventBusDispatcher ins = new SDKEventBusDispatcher();
    }

    public void registerListener() {
        //host变化
        LiveEventBus.get("host_change").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object host) {
                // The payload is cast to String, so a non-null value of another type throws here.
                if (host != null) {
                    NetConfigHelper.getInstance().updateHost((String) host);
                }
            }
        });


        //平台账号登录成功监听
        LiveEventBus.get("on_user_login_plat_succ").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object platLoginSuccJson) {
                Log.d(TAG, "平台登录成功：" + platLoginSuccJson);
                //更新token服务
                PushManager.getInstance().loginSuccess(ZGSDK.getInstance().getContext());
                // Push login and the domain refresh start on the observer's thread, while
                // analytics and the emulator check run together through
                // ThreadUtils.executeRunnable, analytics first.
                NetConfigHelper.getInstance().updateDomain();
                ThreadUtils.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loginAnalytics();
                        emulateCheck();
                    }
                });
            }
        });
        LiveEventBus.get("onPushDataParseSuccess").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object remotePushMsgBeanStr) {
                Log.d(TAG, "推送接收到的信息：" + remotePushMsgBeanStr);
                // Payloads that are not a RemotePushMsgBean are logged and otherwise dropped.
                if (remotePushMsgBeanStr instanceof RemotePushMsgBean) {
                    RemotePushMsgBean remotePushMsgBean = (RemotePushMsgBean) remotePushMsgBeanStr;
                    PushManager.getInstance().getPushData(remotePushMsgBean);
                }
            }
        });
        LiveEventBus.get("sdk_sw_info_success").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object str) {
                Log.d(TAG, "获取配置成功");
                // The network test gets the networkHttpSw value as its json, and testNetwork
                // itself limits this to one run per day.
                NetConfigHelper.testNetwork(ZGSDK.getInstance().getContext(), ZGBaseConfig.getSwitch().getNetworkHttpSw());
            }
        });
    }

    private void loginAnalytics() {

        //用户注册信息上报
        if (ZGSDKBase.getInstance().getUserInfo().getRegStatus() == 1) {
            StatisticManager.getInstance().eventAchieved(ZGSDK.getInstance().getContext(),
                    StatisticsEvent.REGISTER, null);
        }
        // 用户登录信息上报
        StatisticManager.getInstance().eventAchieved(ZGSDK.getInstance().getContext(),
                StatisticsEvent.LOGIN, null);
    }

    private void emulateCheck() {
        StringBuilder builder = new StringBuilder();
        int emulator = EmulatorCheckUtil.isEmulator();
        String md5 = BaseUtils.md5File2(ZGSDKBase.getInstance().getApplicationContext().getPackageCodePath());
        // Builds root#emulatorFlag#emulatorBits#cpuAbi#abiList#md5; for example, a non-rooted
        // device whose isEmulator returns 5 gives 0#1#101#arm64-v8a#[arm64-v8a, armeabi-v7a]#
        // followed by what md5File2 returns for the package code path.
        builder.append(EmulatorCheckUtil.isRoot() ? "1" : "0")
                .append("#")
                .append(emulator > 0 ? 1 : 0)
                .append("#")
                .append(Integer.toBinaryString(emulator))
                .append("#")
                .append(Build.CPU_ABI)
                .append("#")
                .append(Arrays.asList(Build.SUPPORTED_ABIS))
                .append("#")
                .append(md5);
        ReportManager.getInstance().eventReport(12,
                12003, builder.toString());
    }
}
