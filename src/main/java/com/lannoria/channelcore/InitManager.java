/*
 * Drives channel initialization and tracks each adapter's init state: 1 is success, 3 is failure
 * and 5 is in progress, and initWait treats 4 like 3. initAll starts every registered channel at
 * once. initWaitTimeout serves a single channel; if that channel is mid-init, it polls the state
 * on the main-thread handler until the state settles or times out. Online channels fetch their
 * config from the pay init endpoint, cache it on the adapter and reuse it on later attempts.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ISDKBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InitManager {
    public static final String TAG = "init";
    /**
     * Bound to the main looper, so polling callbacks run on the main thread.
     */
    protected Handler initHandler = new Handler(Looper.getMainLooper());

    public static InitManager getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private final static InitManager ins = new InitManager();
    }
    private InitManager() {}

    //默认直接全部初始化
    public void initAll(Context context, ICommonCallback<String> commonCallback) {
        List<ChannelOwn> channelOwns = ChannelSDK.getInstance().getChannelOwnList();
        // A one-element array lets the lambda flip the flag. The caller hears only from the first
        // channel to finish, whatever its result, while timing is still recorded for every
        // channel. With no channels, the callback is never called.
        final boolean[] isInvoked = {false};
        for (ChannelOwn channelOwn : channelOwns) {
            LaunchTimeManager.initStart(channelOwn.getMeta().getName());//计数初始化开始时间
            init(context, channelOwn, (code, msg)->{
                if(!isInvoked[0]) {
                    isInvoked[0] = true;
                    commonCallback.onFinished(code, msg);//回调一次
                }
                if (code == 1) {
                    LaunchTimeManager.initEnd(channelOwn.getMeta().getName(), 1, "");//计数初始化结束时间
                } else {
                    LaunchTimeManager.initEnd(channelOwn.getMeta().getName(), 2, msg);//计数初始化结束时间
                }
            });
        }
    }

    /**
     * 初始化，并处理超时
     * @param context
     * @param channelOwn
     * @param commonCallback
     */
    public void initWaitTimeout(Context context, ChannelOwn channelOwn, ICommonCallback<String> commonCallback) {
        // Writes the final state from the result, which covers the paths where initWait answers
        // without going through init.
        initWait(context, channelOwn, (code, msg)->{
            if (code==1) {
                updateState(channelOwn.getAdapter(), 1);
            } else {
                updateState(channelOwn.getAdapter(), 3);
            }
            commonCallback.onFinished(code, msg);
        });
    }

    /**
     * 初始化，不对超时进行处理
     * @param context
     * @param channelOwn
     * @param commonCallback
     */
    private void init(Context context, ChannelOwn channelOwn, ICommonCallback<String> commonCallback) {
        IChannelAdapter adapter = channelOwn.getAdapter();
        // An adapter that is already initialized answers success at once and keeps its state
        // unchanged.
        if (adapter.isInitSuccess()) {
            commonCallback.onFinished(1, channelOwn.getMeta().getName()+" "+context.getResources().getString(R.string.zg_sdk_has_init));
            return;
        }
        ISDKBase sdkBase = adapter.getSDKBase();
        if (sdkBase == null) {
            updateState(adapter, 3);
            commonCallback.onFinished(3, channelOwn.getMeta().getName()+" sdk base is null");
            return;
        }
        // Marks the adapter as in progress before any work starts, so a concurrent initWait polls
        // instead of starting a second init.
        adapter.setInitState(5);
        ICommonCallback<String> sdkCallback = (code, msg)->{
            if (code==1) {
                updateState(adapter, 1);
            } else {
                updateState(adapter, 3);
            }
            commonCallback.onFinished(code, msg);
        };

        // Offline SDKs start with a null config; online ones need the server config first.
        if (!sdkBase.initOnline()) {//主动拉起初始化
            sdkBase.init(context, null, sdkCallback);
        } else {//远程初始化，优先使用已缓存的初始化配置
            if (adapter.getInitJson()!=null) {
                sdkBase.init(context, adapter.getInitJson(), sdkCallback);
            } else {
                HashMap<String, Object> reqParams = new HashMap<>();
                // The request carries the channel type plus any extra parameters the SDK supplies,
                // and the cache key is "zgCIInfo" followed by the type.
                reqParams.put("payType", channelOwn.getMeta().getType());
                Map<String, Object> initParams = sdkBase.appendInitParameter();
                if (initParams!=null) {
                    reqParams.putAll(initParams);
                }
                initThirdReq("zgCIInfo"+channelOwn.getMeta().getType(), reqParams, new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        ZGLog.d(TAG, "初始化成功:" + jsonObject);
                        // Only ret 1 counts as success; any other body is passed to onError as
                        // text and ends as code 3.
                        if(jsonObject.optInt("ret")==1) {
                            invokeInit(jsonObject);
                        } else {
                            onError(""+jsonObject);
                        }
                    }

                    private void invokeInit(JSONObject jsonObject) {
                        // Cached so that a later attempt for this adapter skips the network
                        // request.
                        adapter.setInitJson(jsonObject);
                        sdkBase.init(context, jsonObject, sdkCallback);
                    }

                    @Override
                    public void onError(String msg) {
                        ZGLog.d(TAG, "初始化失败:" + msg);
                        sdkCallback.onFinished(3, msg);
                    }
                });
            }
        }
    }

    /**
     * 更新状态
     * @param adapter
     * @param code
     */
    private void updateState(IChannelAdapter adapter, int code) {
        adapter.setInitState(code);
    }

    /**
     * 主要针对初始化状态为正在初始化时，检查状态的转变。延迟回调
     * @param context
     * @param channelOwn
     * @param commonCallback
     */
    private void initWait(Context context, ChannelOwn channelOwn, ICommonCallback<String> commonCallback) {
        // State 1 answers success at once, 5 starts polling, and any other state starts a
        // fresh init.
        switch (channelOwn.getAdapter().getInitState()) {
            case 1:
                commonCallback.onFinished(1, "init success");
                break;
            case 3:
            case 4:
                init(context, channelOwn, commonCallback);
                break;
            case 5:
                // Waits 500 ms, then polls with 10 retries left.
                initHandler.postDelayed(() -> {
                    retryFunction(channelOwn.getAdapter(), commonCallback, 10);
                }, 500);
                break;
            default:
                ZGLog.d(TAG, "unknown code:"+channelOwn.getAdapter().getInitState());
                init(context, channelOwn, commonCallback);
        }
    }

    private void retryFunction(IChannelAdapter adapter, ICommonCallback<String> commonCallback, int retryCount) {
        ZGLog.d(TAG, "on init : "+adapter.getInitState());

        switch (adapter.getInitState()) {
            case 1:
                commonCallback.onFinished(1, "init success");
                break;
            case 3:
                commonCallback.onFinished(3, "init failure");
                break;
            case 5:
                // Polls run 500 ms apart and each one lowers the count. The poll with 0 left comes
                // about 5.5 s after initWait began; it reports a timeout as code 3, which
                // initWaitTimeout then records as state 3.
                if (retryCount==0){
                    commonCallback.onFinished(3, "此次请求已超时");
                } else {
                    ZGLog.d(TAG, "重试次数 : "+(retryCount-1));
                    initHandler.postDelayed(() -> retryFunction(adapter, commonCallback, retryCount-1), 500);
                }
                break;
            // Any other state, 4 included, is only logged, and the callback is not called.
            default:
                ZGLog.d(TAG, "unknown code:"+adapter.getInitState());
        }
    }

    public void initThirdReq(final String key, final HashMap<String, Object> params, final RequestApi.RequestCallback requestCallback) {
        // supportType is left out when no channel has an SDK base, or when parseSupportType has
        // not run.
        if (!TextUtils.isEmpty(ChannelBaseConfig.getAllSupportType())) {
            params.put("supportType", ChannelBaseConfig.getAllSupportType());
        }
        RequestApi.getInstance().commonRequest(
                RequestApi.Api("pay/common/getPayInitConfig", Api.ApiType.COMMON),
                params, 1, key, 18, requestCallback);
    }
}
