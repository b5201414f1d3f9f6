/*
 * Singleton that holds every channel plugin and routes init, login, pay and exit to the manager
 * classes. attachBaseContext discovers plugins once through ZRouter route metadata, creates the
 * IChannelAdapter instances, keeps the list sorted by ascending priority and registers their
 * lifecycle listeners; registerChannel can add more later. init computes the support-type strings
 * before InitManager starts every channel. login and pay run on the main thread and reject a call
 * made within 1000 ms of the previous one.
 */
package com.lannoria.channelcore;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.pay.ICustomPayUI;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.IntervalsUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 所有渠道都必须具备的能力：初始化、登录、支付
 */

public class ChannelSDK {

    public static final String TAG = "channel";

    private Context mApplicationContext;
    /**
     * Guards parseChannelPluginConfig so discovery runs only once, even when it fails partway
     * through.
     */
    private AtomicBoolean mPluginState = new AtomicBoolean(false);
    //添加渠道时的同步锁
    private static Object lock = new Object();

    private List<ChannelOwn> mChannelOwnList;
    public List<ChannelOwn> getChannelOwnList() {
        return mChannelOwnList;
    }
    /**
     * Built on the first call and returned unchanged afterwards, so it holds the channels
     * registered at that moment.
     */
    public List<ChannelOwn> getChannelLoginList() {
        if (mChannelLoginList!=null)
            return mChannelLoginList;
        mChannelLoginList = new ArrayList<>();
        for (ChannelOwn channelOwn : mChannelOwnList) {
            if (channelOwn.getAdapter().getLoginBase()!=null) {
                mChannelLoginList.add(channelOwn);
            }
        }
        return mChannelLoginList;
    }
    /**
     * Cached the same way as the login list, but filtered on a pay base.
     */
    public List<ChannelOwn> getChannelPayList() {
        if (mChannelPayList!=null)
            return mChannelPayList;
        mChannelPayList = new ArrayList<>();
        for (ChannelOwn channelOwn : mChannelOwnList) {
            if (channelOwn.getAdapter().getOrangeBase()!=null) {
                mChannelPayList.add(channelOwn);
            }
        }
        return mChannelPayList;
    }
    public ChannelOwn getChannelOwn(String payType) {
        for (ChannelOwn channelOwn : mChannelOwnList) {
            // Matches on the meta name, not the type, and returns null when no channel has that
            // name.
            if (channelOwn.getMeta().getName().equals(payType))
                return channelOwn;
        }
        return null;
    }

    private ChannelSDK() {
        mChannelOwnList = new ArrayList<>();
    }
    private List<ChannelOwn> mChannelLoginList;
    private List<ChannelOwn> mChannelPayList;

    /**
     * Plugin parsing errors are printed and swallowed, so lifecycle registration still runs over
     * whatever channels were added before the failure.
     */
    public void attachBaseContext(Context baseContext) {
        try {
            parseChannelPluginConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerLifeCycle();
    }

    private void registerLifeCycle() {
        List<ChannelOwn> channelOwns = ChannelSDK.getInstance().getChannelOwnList();
        for (ChannelOwn channelOwn : channelOwns) {
            // SDK bases receive application events and activity bases receive activity events; a
            // channel may supply both, either or neither.
            if (channelOwn.getAdapter().getSDKBase()!=null) {
                LifeCycleManager.getInstance().registerApplicationListener(channelOwn.getAdapter().getSDKBase());
            }
            if (channelOwn.getAdapter().getActivityBase()!=null) {
                LifeCycleManager.getInstance().registerActivityListener(channelOwn.getAdapter().getActivityBase());
            }
        }
    }


    public void initApplication(Application application) {
        mApplicationContext = application;
    }
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    private static class InnerClass {
        private final static ChannelSDK ins = new ChannelSDK();
    }
    public static ChannelSDK getInstance() {
        return InnerClass.ins;
    }

    /**
     * 初始化
     * @param context
     * @param commonCallback code(1成功)
     */
    public void init(Context context, ICommonCallback<String> commonCallback) {
        // Must run first, because InitManager.initThirdReq reads the all-support string computed
        // here.
        ChannelBaseConfig.parseSupportType();
        InitManager.getInstance().initAll(context, commonCallback);
    }
    /**
     *
     * @param context
     * @param messageBuilder loginstyle:登录方式
     * @param commonCallback
     */
    public void login(Context context, JSONObject messageBuilder, ICommonCallback<String> commonCallback) {
        ThreadUtils.runOnMainThread(()->{
            ZGLog.d(TAG, "start ChannelSDK login");
            // Code 6 tells the caller that this login came within 1000 ms of the previous one
            // under the same interval key.
            if (IntervalsUtils.withinInterval("ChannelSDK_login", 1000)) {
                commonCallback.onFinished(6, "两次登录间隔太短，请检查登录逻辑");
                return;
            }
                // optString yields an empty string when loginstyle is absent.
                String loginType = messageBuilder.optString("loginstyle");
                LoginManager.getInstance().login(context, loginType, messageBuilder, commonCallback);
        });
    }

    public void pay(final Context context, final OrangeInfo orangeInfo, final ICommonCallback<String> commonCallback){
        // Delegates to the four-argument overload with no custom pay UI; that overload posts its
        // own main-thread task.
        ThreadUtils.runOnMainThread(()-> pay(context,orangeInfo,commonCallback,null));
    }

    public boolean exit(Context context){
        return LoginManager.getInstance().exit(context);
    }

    /**
     * 支付
     * @param context
     * @param orangeInfo
     * @param commonCallback
     * @param customPayUI 定制化支付UI类
     */
    public void pay(final Context context, final OrangeInfo orangeInfo, final ICommonCallback<String> commonCallback, final ICustomPayUI customPayUI){
        ThreadUtils.runOnMainThread(()->{
            ZGLog.d(TAG, "start ChannelSDK pay");
                // A caller without a valid user gets a toast and code 1010, the same code the
                // interval rejection below uses.
                if (!ZGSDKBase.getInstance().isUserInfoLegalize()) {
                    XToast.showToast(context, R.string.pay_no_login_tips);
                    commonCallback.onFinished(1010, context.getString(R.string.pay_no_login_tips) );
                    return;
                }
                if(IntervalsUtils.withinInterval("ChannelSDK_pay", 1000)) {
                    commonCallback.onFinished(1010, "两次支付拉起间隔太短，请检查支付逻辑" );
                    return;
                }
            PayManager.getInstance().orange(context, orangeInfo, commonCallback, customPayUI);
        });
    }

    public void registerChannel(ChannelOwn channelOwn) {
        addChannel(channelOwn);
        // Sorts by ascending priority, so a channel with priority 1 comes before one with priority
        // 3.
        Collections.sort(mChannelOwnList, (p1,p2)->
                p1.getMeta().getPriority() - p2.getMeta().getPriority());
    }

    private void parseChannelPluginConfig() throws Exception{
        if (mPluginState.compareAndSet(false, true)) {
            for (RouteMeta routeMeta : ZRouter.getInstance().getRouteMetaList()) {
                // Each route destination needs a public no-argument constructor. Any exception
                // ends the loop, skips the sort and propagates to attachBaseContext.
                Object object = routeMeta.getDestination().getConstructor().newInstance();
                if (object instanceof IChannelAdapter) {
                    IChannelAdapter channelAdapter = (IChannelAdapter) object;
                    // The adapter's pay type is the route's type value, which ChannelBaseConfig
                    // and the init request also use.
                    channelAdapter.setPayType(routeMeta.getType());
                    addChannel(new ChannelOwn(routeMeta, channelAdapter));
                }
            }
            Collections.sort(mChannelOwnList, (p1,p2)->
                    p1.getMeta().getPriority() - p2.getMeta().getPriority());
            Log.i(TAG, "plugin parse："+mChannelOwnList.size());
        }
    }
    private void addChannel(ChannelOwn channelOwn) {
        synchronized (lock) {
            // Duplicates are found with list contains, so a channel equal to one already held is
            // ignored.
            if (!mChannelOwnList.contains(channelOwn)) {
                mChannelOwnList.add(channelOwn);
            }
        }
    }

}
