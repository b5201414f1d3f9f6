/*
 * Handles payment over the pay channel list kept by ChannelSDK: it maps channel names to integer
 * pay types, picks a default type and finds the adapter whose IOrangeBase places an order.
 * orange() fills an ActionConfiguration with before, main and after interceptors and runs it
 * through ActionInvoke on a ProcessBean that wraps the OrangeInfo. dispatchOrange is where a
 * resolved pay type reaches the matching adapter. The other methods send order,
 * result-confirmation and result-report requests through RequestApi, and a static map keeps pay
 * info by channel order id. Callers reach the single instance through getInstance().
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.ibase.IOrangeBase;
import com.lannoria.channelcore.pay.ICustomPayUI;
import com.lannoria.channelcore.pay.OrangeFinished;
import com.lannoria.channelcore.pay.OrangeGetPayInfo;
import com.lannoria.channelcore.pay.OrangeGetPayType;
import com.lannoria.channelcore.pay.OrangeOfflineCheck;
import com.lannoria.channelcore.pay.OrangePay;
import com.lannoria.channelcore.pay.PayRet;
import com.lannoria.channelcore.pay.SDKPayUtils;
import com.lannoria.channelcore.pay.bean.SDKPayType;
import com.lannoria.www.action.ActionConfiguration;
import com.lannoria.www.action.ActionInvoke;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付管理隔离类,由具体主体提供给Orange 主要下单流程
 */
public class PayManager {

    public static final String TAG = "channel";
    /**
     * Filled lazily by getPayTypePairs, which does not rebuild it once it holds entries, so
     * channels whose meta changes afterwards are not reflected. An empty pay list leaves it empty,
     * so every call scans again.
     */
    Map<String, Integer> mPayTypePairs = new HashMap<>();

    /**
     * Static and shared by all callers, keyed by channel order id; this class only adds entries,
     * and a repeated id overwrites the earlier JSON.
     */
    private static Map<String,JSONObject> sCachePayInfo = new HashMap<>();

    /**
     * Unknown names give -1; for example, with pairs {"a":3}, "a" returns 3 and "b" returns -1.
     */
    public int getPayType(String channelType) {
        return getPayTypePairs().containsKey(channelType) ?
                getPayTypePairs().get(channelType) : -1;
    }

    /**
     * Returns the name of the first channel whose meta type matches, or an empty string when none
     * does.
     */
    public String getPluginName(int payType) {
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : channelOwnList) {
            if (own.getMeta().getType() == payType) {
                return own.getMeta().getName();
            }
        }
        return "";
    }

    /**
     * Both conditions must hold on the same channel: a matching type alone is not enough if its
     * adapter has no IOrangeBase.
     */
    public boolean isSupportOrange(int payType) {
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : channelOwnList) {
            if (own.getMeta().getType() == payType && own.getAdapter().getOrangeBase() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * With exactly one pay channel its type wins regardless of configuration; otherwise the
     * configured default name goes through getPayType, so a name not in the list yields -1.
     */
    public int getDefaultPay() {
        if (ChannelSDK.getInstance().getChannelPayList().size() == 1) {
            return ChannelSDK.getInstance().getChannelPayList().get(0).getMeta().getType();
        }
        return getPayType(ZGBaseConfig.getBaseInfo().getPayDefault());
    }

    public Map<String, Integer> getPayTypePairs() {
        if (mPayTypePairs != null && mPayTypePairs.size() > 0) {
            return mPayTypePairs;
        }
        Map<String, Integer> pairs = new HashMap<>();
        List<ChannelOwn> ownList = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : ownList) {
            // If two channels share a name, the later one in list order overwrites the earlier
            // type.
            pairs.put(own.getMeta().getName(), own.getMeta().getType());
        }
        mPayTypePairs = pairs;
        return pairs;
    }

    public String getOrangeName(int payType){
        List<ChannelOwn> ownList = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : ownList) {
            if(own.getMeta().getType() == payType) {
                return own.getMeta().getName();
            }
        }
        return "";
    }

    private PayManager() {
        // 单例模式
    }

    /**
     * The holder class is initialized on the first getInstance call, and Java class initialization
     * creates the single instance exactly once.
     */
    private static class InnerClass {
        private static final PayManager ins = new PayManager();
    }

    public static PayManager getInstance() {
        return InnerClass.ins;
    }

    /**
     * 下单开始，通过链式调用下单lib
     */
    public void orange(Context context, OrangeInfo orangeInfo, ICommonCallback<String> callback,ICustomPayUI iCustomPayUI) {

        // Interceptors go into three lists in the order written; the caller's callback is handed
        // only to OrangeFinished, so the final result reaches the caller through that interceptor,
        // and the custom pay UI goes only to OrangePay.
        ActionConfiguration orangeActuator = new ActionConfiguration();
        orangeActuator.actionBeforeInterceptors.add(new OrangeGetPayType());
        orangeActuator.actionBeforeInterceptors.add(new OrangeGetPayInfo());

        orangeActuator.actionInterceptors.add(new OrangePay(iCustomPayUI));

        orangeActuator.actionAfterInterceptors.add(new OrangeOfflineCheck());
        orangeActuator.actionAfterInterceptors.add(new OrangeFinished(callback));

        new ActionInvoke<SDKPayType, OrangeInfo>().action(context, orangeActuator, actionBeanInit(orangeInfo));
    }

    /**
     * 构造 action 入参
     *
     * @param orangeInfo 下单信息 bean
     * @return 入参
     */
    private ProcessBean<SDKPayType, OrangeInfo> actionBeanInit(OrangeInfo orangeInfo) {
        // Only the invoke parameter is set here; the other bean fields are left at their defaults
        // for the interceptors to fill.
        ProcessBean<SDKPayType, OrangeInfo> processBean = new ProcessBean<>();
        processBean.setInvokeParam(orangeInfo);
        return processBean;
    }

    /**
     * 调用方法
     *
     * @param payType    支付type
     * @param activity   上下文
     * @param paymentId  订单号
     * @param orangeInfo 订单信息
     * @param sdkPayInfo 订单支付信息
     * @param callback   PayRet 回调
     */
    public void dispatchOrange(int payType, Context activity, String paymentId, OrangeInfo orangeInfo,
                               JSONObject sdkPayInfo, ICommonCallback<PayRet> callback) {
        ChannelOwn sdkOwn = null;
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelPayList();
        // The loop has no break, so when several channels share the pay type the last one in the
        // list is used, unlike getPluginName, which takes the first.
        for (ChannelOwn own : channelOwnList) {
            if (own.getMeta().getType() == payType) {
                sdkOwn = own;
            }
        }
        IOrangeBase orange = sdkOwn != null ? sdkOwn.getAdapter().getOrangeBase() : null;
        if (orange != null) {
            orange.performOrange(activity, paymentId, orangeInfo, sdkPayInfo, callback);
        } else {
            // Without an adapter or IOrangeBase the callback still fires, with SDK_PAY_FAILURE;
            // for example, payType 7 gives the message "had not plugin match payType:7".
            callback.onFinished(SDKChannelCode.SDK_PAY_FAILURE, new PayRet("had not plugin match payType:" + payType));
        }
    }

    public ChannelOwn getSdkOwn(String payChannelName) {
        // Null or empty names return null without scanning; otherwise the first channel whose name
        // matches exactly is returned.
        if (TextUtils.isEmpty(payChannelName)) return null;
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : channelOwnList) {
            if (own.getMeta().getName().equals(payChannelName)) {
                return own;
            }
        }
        return null;
    }

    /**
     * 支付结果统一提交
     */
    public void notifyPayResult(OrangeInfo orangeInfo, int payType, String paymentId, int resultCode, String msg) {
        ZGLog.d(TAG, "notifyPayResult payType:" + payType + " ,paymentId" + paymentId + " ,resultCode:" + resultCode + " ,msg:" + msg);
        // The callback is null, so the report's outcome is ignored and the caller is not told
        // whether it arrived.
        RequestApi.getInstance().commonRequest(RequestApi.Api("report/cliectPayReport", Api.ApiType.REPORT),
                SDKPayUtils.buildPayResultMap(orangeInfo, payType, paymentId, resultCode, msg), null);
    }

    // 获取apple下单
    public void getApple(Context activity, HashMap<String, Object> postMap, OrangeInfo orangeInfo
            , RequestApi.RequestCallback requestCallback) {
        // Only fixes the server path; the request itself is built in getOrangeReq.
        getOrangeReq(activity, "pay/common/getApple", postMap, orangeInfo, requestCallback);
    }

    public void getOrangeReq(Context activity, String actServer, HashMap<String, Object> postMap
            , OrangeInfo orangeInfo, RequestApi.RequestCallback requestCallback) {
        // Shows the common loading dialog on the given context while the request runs; the post
        // map is merged with order fields by SDKPayUtils before sending.
        RequestApi.getInstance().commonRequest(RequestApi.Api(actServer, Api.ApiType.COMMON),
                SDKPayUtils.buildGetPayTypeMap(postMap, orangeInfo), activity,
                ZGProgressDialog.TextStyle.CommonLoading, 16, requestCallback);
    }

    /**
     * 向平台确认支付结果
     */
    public void confirmPaymentResult(String paymentId, ICommonCallback<String> commonCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paymentId", paymentId);
        RequestApi.getInstance().commonRequest(RequestApi.Api("pay/common/getPayResult", Api.ApiType.COMMON), map, 16,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        // There are three outcomes: payResult "success" maps to SUCCEED, "fail"
                        // maps to SDK_PAY_FAILURE, and anything else maps to FAILURE, including a
                        // missing field or a null response, which String.valueOf turns into the
                        // text "null".
                        if (jsonObject != null && "success".equals(jsonObject.optString("payResult", ""))) {
                            commonCallback.onFinished(SDKChannelCode.SUCCEED, jsonObject.toString());
                        } else if (jsonObject != null && "fail".equals(jsonObject.optString("payResult", ""))) {
                            commonCallback.onFinished(SDKChannelCode.SDK_PAY_FAILURE, String.valueOf(jsonObject));
                        } else {
                            commonCallback.onFinished(SDKChannelCode.FAILURE, String.valueOf(jsonObject));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A transport error is reported with the same FAILURE code as an
                        // unrecognised payResult, carrying the error message instead of JSON.
                        commonCallback.onFinished(SDKChannelCode.FAILURE, message);
                    }
                });
    }

    // 获取商品详情
    public boolean getProductInfo(List<String> inApp, List<String> subscribe, ICommonCallback<Object> commonCallback) {
        // Adapters are tried in list order and the first whose getProductInfo returns true ends
        // the search; the same callback is handed to each adapter tried, and false comes back when
        // none accepts or the list is empty.
        List<ChannelOwn> channelOwn = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : channelOwn) {
            IOrangeBase orangeBase = own.getAdapter().getOrangeBase();
            if (orangeBase != null) {
                if (orangeBase.getProductInfo(inApp, subscribe, commonCallback)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取内嵌的 IOrangeBase 实例（支付类型 -567）
    public IOrangeBase getInlineOrange() {
        ChannelOwn sdkOwn = null;
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : channelOwnList) {
            // Unlike dispatchOrange, this stops at the first channel with the matching type.
            if (own.getMeta().getType() == -567) {
                sdkOwn = own;
                break;
            }
        }
        if (sdkOwn != null) {
            return sdkOwn.getAdapter().getOrangeBase();
        }
        return null;
    }

    public void savePayInfo(String channelOrderId,JSONObject jsonObject){
        // jsonObject is dereferenced here, so it must be non-null; optInt logs 0 when adCbAmount
        // is absent.
        ZGLog.d(TAG,"adCbAmount:" + jsonObject.optInt("adCbAmount"));
        sCachePayInfo.put(channelOrderId,jsonObject);
    }

    public JSONObject getPayInfo(String channelOrderId){
        // Returns null for an id that savePayInfo never stored.
        return sCachePayInfo.get(channelOrderId);
    }
}
