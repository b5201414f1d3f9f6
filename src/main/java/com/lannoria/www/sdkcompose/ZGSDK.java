/*
 * Gives the game one entry point for channel init, login, payment, exit, sharing and customer
 * service, each call passed on to a channel, share, ad or helper singleton. init, login and the
 * pay overloads store the latest Context in mContext, which getContext returns. The JSON pay
 * overloads turn the payload into an OrangeInfo through buildOrangeInfo. When the channel answers,
 * they write the result back into the same JSONObject and report it to statistics before calling
 * the caller's callback. A login with result code 1 sets up ads unless the game turned ads off or
 * an emulator is found. Sharing goes through one wrapper listener that forwards to the listener of
 * the latest share call.
 */
package com.lannoria.www.sdkcompose;

import android.app.Activity;
import android.content.Context;

import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.ICustomPayUI;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.sharecore.ShareManager;
import com.lannoria.sharecore.ShareSDK;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareListener;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.customer.CustomerHelper;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.notice.ZenNoticeHelper;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zgsdk.adcore.AdManager;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.EmulatorCheckUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Single shared instance reached through getInstance; the constructor is private, so callers
 * cannot build another one.
 */
public class ZGSDK {
    private static final String TAG = "ZGSDK";
    /**
     * Context from the latest init, login or pay call; share and exit do not change it.
     */
    private Context mContext;
    /**
     * Caller listener from the latest share call; mShareListener reads it each time a share event
     * fires, so a new share call replaces the target of any events still to come.
     */
    private IShareListener mListener;

    private ZGSDK() {
    }

    /**
     * The holder class is set up by the JVM on the first call, so the instance is built once and
     * only when first needed.
     */
    public static ZGSDK getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final ZGSDK ins = new ZGSDK();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * SDK数据初始化
     * @param context
     * @param callback 初始化的回调
     */
    public void init(Context context, final ICommonCallback<String> callback) {
        // Stored before the legalization check, so getContext returns this context even when the
        // rest of init is skipped.
        this.mContext = context;
        // 用户信息尚未合法化时才进行初始化
        if (!ZGSDKBase.getInstance().isUserInfoLegalize()) {
            /*初始化在线配置*/
            ZGBaseConfig.initOnlineConfig(context);
            // The order is online config, then platform notice, then channel, share and function
            // modules. Only ChannelSDK gets the caller's callback, so if the user info is already
            // legalized, nothing here runs and callback is never called.
            ZenNoticeHelper.getPlatNotice(context);
            /*初始化渠道SDK*/
            ChannelSDK.getInstance().init(context, callback);
            ShareSDK.getInstance().init(context, null);
            ShareManager.getInstance().init(context, null);
            FunctionExt.getInstance().init(context);
        }

    }

    /**
     * 渠道SDK登录调用
     * @param context
     * @param loginJson  传入渠道SDK登录参数
     * @param callback  登录回调
     */
    public void login(final Context context, JSONObject loginJson, final ICommonCallback<String> callback) {
        mContext = context;
        // The channel result goes to the caller before any ad work starts, so a slow or failing ad
        // setup cannot hold back the login result.
        ChannelSDK.getInstance().login(context, loginJson, new ICommonCallback<String>() {
            @Override
            public void onFinished(int resultCode, String resultMsg) {
                callback.onFinished(resultCode, resultMsg);
                // Only result code 1 leads to ad handling; any other code is only forwarded.
                if (resultCode == 1) {
                    // The game's own opt-out is checked before emulator detection, and either one
                    // stops ad setup. A positive isEmulator value counts as an emulator.
                    if (AdManager.instance.isCloseAllAdvert(context)) {
                        //游戏通知sdk不展示任何广告
                        ZGLog.d("ads_v",  "\u6e38\u620f\u901a\u77e5sdk\u4e0d\u5c55\u793a\u4efb\u4f55\u5e7f\u544a");
                    } else if(EmulatorCheckUtil.isEmulator() > 0){
                        //检测模拟器禁用广告
                        ZGLog.d("ads_v",  "\u6a21\u62df\u5668\u4e0b\u4e0d\u5c55\u793a\u4efb\u4f55\u5e7f\u544a\uff01");
                    }else {
                        // The cast needs context to be an Activity whenever login succeeds and ads
                        // are allowed.
                        AdManager.instance.initAd((Activity) context);
                    }
                }
            }
        });
    }

    /**
     * 渠道sdk支付接口
     * @param context
     * @param payJson  拓展游戏支付的参数
     * @param callback
     */
    public void pay(final Context context, JSONObject payJson, final ICommonCallback<String> callback) {
        this.mContext = context;
        // A null or key-less JSON object is turned away with code 1018 before any channel call, so
        // buildOrangeInfo never sees an empty payload.
        if (payJson == null || payJson.length() < 1) {
            callback.onFinished(1018, "payInfo not json string");
            return;
        }

        ChannelSDK.getInstance().pay(context, buildOrangeInfo(payJson), new ICommonCallback<String>() {
            @Override
            public void onFinished(int resultCode, String resultMsg) {
                // Statistics run first and change payJson by adding result fields, then the caller
                // gets the unchanged code and message.
                handleStatistic(context, payJson, resultCode, resultMsg);
                callback.onFinished(resultCode, resultMsg);
            }
        });
    }

    /**
     * 渠道sdk支付接口
     * @param context
     * @param orangeInfo 支付参数
     * @param callback 支付回调
     */
    public void pay(final Context context, OrangeInfo orangeInfo, final ICommonCallback<String> callback) {
        // This overload takes a ready OrangeInfo, so buildOrangeInfo is not used, and the caller's
        // callback goes straight to the channel with no statistics step.
        this.mContext = context;
        if (orangeInfo == null) {
            callback.onFinished(1018, "payInfo not json string");
            return;
        }

        ChannelSDK.getInstance().pay(context, orangeInfo, callback);
    }

    /**
     * 用户自行完成相关支付支持支付接口
     * 注意：此接口谨慎使用，请使用它和对应渠道商务确保参数正确，确保满足对应渠道政策，确保回调使用完成请及时回收引用，避免造成内存泄露
     * @param payJson
     * @param context
     * @param customPayUI 支持自定义支付UI的渠道可提供个UI，其它渠道传null即可
     * @param callback
     */
    public void pay(final Context context, JSONObject payJson, final ICommonCallback<String> callback, ICustomPayUI customPayUI) {
        // Same checks and statistics flow as the two-argument JSON overload; the only difference
        // is customPayUI, which is passed through to the channel unchanged and may be null.
        this.mContext = context;
        if (payJson == null || payJson.length() < 1) {
            callback.onFinished(1018, "payInfo not json string");
            return;
        }

        ChannelSDK.getInstance().pay(context, buildOrangeInfo(payJson), new ICommonCallback<String>() {
            @Override
            public void onFinished(int resultCode, String resultMsg) {
                handleStatistic(context, payJson, resultCode, resultMsg);
                callback.onFinished(resultCode, resultMsg);
            }
        }, customPayUI);
    }

    /**
     * Changes payJson in place through supplyPaymentId and then reports it; result codes 1020 and
     * 1021 get the extra fields but are not reported, code 1 is reported as success, and every
     * other code as failure.
     */
    private void handleStatistic(Context context, JSONObject payJson, final int resultCode, final String resultMsg){
        supplyPaymentId(payJson, resultMsg);
        // 1020、1021 两种状态不进行统计
        if (resultCode == 1020
                || resultCode == 1021) {
            return;
        }
        StatisticManager.getInstance().eventAchieved(context,resultCode == 1 ? StatisticsEvent.PAY_SUCCEED : StatisticsEvent.PAY_FAILED ,payJson);
    }

    /**
     * Both puts are tried separately. If resultMsg does not parse as JSON, only the first fails,
     * and paymentId is still set to the raw message. For example, a message of {"a":1} adds an
     * hw_report object and a paymentId string.
     */
    private void supplyPaymentId(JSONObject payJson, final String resultMsg) {
        try {
            payJson.put("hw_report", new JSONObject(resultMsg));
        } catch (Exception e) {
            ZGLog.d(TAG, "supplyPaymentId: " + e.getMessage());
        }
        try {
            payJson.put("paymentId", resultMsg);
        } catch (Exception e) {
            ZGLog.d(TAG, "supplyPaymentId: " + e.getMessage());
        }
    }

    /**
     * 退出接口
     * @param context
     * @return boolean : true 直接退出游戏  false:需要通知SDK后退出
     */
    public boolean exit(final Context context) {
        // Returns whatever the channel decides; per the doc above, false means the game must wait
        // for the SDK before quitting.
        return ChannelSDK.getInstance().exit(context);
    }

    /**
     * 分享接口
     * @param context
     * @param shareInfo
     * @param listener
     */
    public void share(final Context context, ZGShareInfo shareInfo, IShareListener listener) {
        // The listener is stored before the wrapper is registered, so the first event of this
        // share already reaches the new listener. A null listener is allowed because every wrapper
        // method checks for null.
        mListener = listener;
        ShareManager.getInstance().setListener(mShareListener);
        ShareManager.getInstance().share(context,shareInfo);
    }

    /**
     * @param payJson 传入json，构造OrangeInfo
     * @return OrangeInfo
     */
    public OrangeInfo buildOrangeInfo(JSONObject payJson) {
        // Keys are matched without regard to case, but each one is also copied into extra under
        // its original spelling. If two keys differ only in case, the one iterated last wins.
        OrangeInfo info = new OrangeInfo();
        Iterator<String> it = payJson.keys();
        String key;
        while (it.hasNext()) {
            key = it.next();
            if (key.equalsIgnoreCase("orderId")) {
                info.setOrderId(payJson.optString(key));
            } else if (key.equalsIgnoreCase("price")) {
                info.setPrice(payJson.optString(key));
            } else if (key.equalsIgnoreCase("goodsname")) {
                info.setGoodsname(payJson.optString(key));
            } else if (key.equalsIgnoreCase("goodsdesc")) {
                info.setGoodsdesc(payJson.optString(key));
            } else if (key.equalsIgnoreCase("paySign")) {
                info.setPaySign(payJson.optString(key));
            } else  if (key.equalsIgnoreCase("goodsid")){
                // The goods id is stored twice in extra: under the fixed name itemId and under the
                // key as sent.
                info.addExtraKV("itemId",payJson.optString(key));
                info.addExtraKV(key,payJson.optString(key));
            } else  if (key.equalsIgnoreCase("goodscount")){
                // optInt also turns a numeric string into a number. For example, "goodsCount":"3"
                // gives count 3, extra itemNum "3" and extra goodsCount "3". A non-numeric value
                // gives count 0.
                info.setCount(payJson.optInt(key));//设置购买数量
                info.addExtraKV("itemNum",payJson.optString(key));
                info.addExtraKV(key,payJson.optString(key));
            } else{
                //其他的参数全部统一存放到 extra 里面
                info.addExtraKV(key, payJson.optString(key));
            }
        }

        // Defaults from the game config are filled in only when the payload lacks these exact
        // keys. containsKey is case-sensitive, so a payload key spelled GameId does not stop
        // gameId from being added.
        if(!info.getExtra().containsKey("gameId")) {
            info.addExtraKV("gameId", ZGBaseConfig.getGameInfo().getGameId());
        }
        if(!info.getExtra().containsKey("chargeGameId")) {
            info.addExtraKV("chargeGameId", ZGBaseConfig.getGameInfo().getChargeGameId());
        }
        if(!info.getExtra().containsKey("gameVersion")) {
            info.addExtraKV("gameVersion", ZGBaseConfig.getGameInfo().getGameVersion());
        }
        return info;
    }

    @Deprecated
    public void showCustomerCenter(final Context context) {
        CustomerHelper.showCustomDialog(context);
    }

    /**
     * Passes both strings unchanged to CustomerHelper; this method does no checks of its own.
     */
    public void showCustomDialogWithExtra(final Context context, String extraInfo, String customVersion) {
        CustomerHelper.showCustomDialogWithExtra(context, extraInfo, customVersion);
    }

    /**
     * 分享回调
     */
    private IShareListener mShareListener = new IShareListener() {
        // Each wrapper callback reads mListener at the moment of the event, so it forwards to
        // whichever listener the latest share call stored.
        @Override
        public void onStart(ShareRet shareRet) {
            if (mListener != null) {
                mListener.onStart(shareRet);
            }
        }
        @Override
        public void onResult(ShareRet result) {
            if (mListener != null) {
                mListener.onResult(result);
            }
        }
        @Override
        public void onError(ShareRet error) {
            if (mListener != null) {
                mListener.onError(error);
            }
        }
        @Override
        public void onCancel(ShareRet cancel) {
            if (mListener != null) {
                mListener.onCancel(cancel);
            }
        }
    };
}
