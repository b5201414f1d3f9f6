/*
 * Pay-chain step that chooses the pay type for the order. With no locally supported pay types it
 * records 1010. With the "-567" setting and an inline handler registered, that handler performs
 * the pay and chain.proceed is not called. Otherwise it uses the pay type PayManager maps from the
 * invoke param's third SDK type, or asks the server when there is no mapping. The chosen type is
 * stored in the chain's SDKPayType before proceeding.
 */
package com.lannoria.channelcore.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.channelcore.ChannelBaseConfig;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.healthy.AntiAddictionActuator;
import com.lannoria.channelcore.ibase.IOrangeBase;
import com.lannoria.channelcore.interactive.CustomGuideHandler;
import com.lannoria.channelcore.pay.bean.SDKPayType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 渠道支付类型获取处理 get a payType and set it;
 */
public class OrangeGetPayType implements Interceptor<ProcessBean<SDKPayType, OrangeInfo>> {
    private static final String TAG = "ORANGE_GET_PAY_TYPE";

    @Override
    public void intercept(final Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        // Any process code other than -1 makes this step pass straight through.
        if (chain.getData().getProcessCode() != -1) {
            chain.proceed();
        } else if (TextUtils.isEmpty(ChannelBaseConfig.getPaySupportType())) {
            // 如果本地支持的支付类型为空
            chain.getData().result(1010, "no support pay");
            // An empty SDKPayType is put in so getProcessData is not null after this step.
            chain.getData().setProcessData(new SDKPayType());
            chain.proceed();
        } else {
            // For "-567", the inline pay object performs the pay and the method returns without
            // proceeding. If none is registered, the normal path below runs.
            if (ChannelBaseConfig.getPaySupportType().equals("-567")) {// 内联自定义支付
                IOrangeBase orangeBase = PayManager.getInstance().getInlineOrange();
                if (orangeBase != null) {
                    orangeBase.performOrange(chain.getContext(), "", chain.getData().getInvokeParam(), null, null);
                    return;
                }
            }
            // 请求包
            final String thirdSdkType = chain.getData().getInvokeParam().getThirdSdkType();

            int payType = PayManager.getInstance().getPayType(thirdSdkType);
            // An empty third SDK type or a PayManager mapping of -1 means the server is asked.
            // Otherwise, for example, a mapped 5 becomes a new SDKPayType with pay type 5.
            if (TextUtils.isEmpty(thirdSdkType) || payType == -1) {
                RequestApi.getInstance().commonRequest(RequestApi.Api("pay/common/getBanana", Api.ApiType.COMMON),
                        SDKPayUtils.buildGetPayTypeMap(null, chain.getData().getInvokeParam()),
                        chain.getContext(), ZGProgressDialog.TextStyle.CommonLoading, 0x10, buildCallback(chain));
            } else {
                SDKPayType payBean = new SDKPayType();
                payBean.setPayType(payType);
                chain.getData().setProcessData(payBean);
                chain.proceed();
            }
        }
    }

    private RequestApi.RequestCallback buildCallback(final Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        return new RequestApi.RequestCallback() {

            @Override
            public void onFinished(JSONObject object) {
                if (object.optInt("ret") == 1) {
                    ZGLog.d(TAG, "getPayType data:" + object.toString());
                    //关闭短信支付
                    boolean useSMSPay = object.optInt("payStyle") == 1;
                    //用gson 解析数据
                    SDKPayType payBean = null;
                    try {
                        payBean = new Gson().fromJson(object.toString(), SDKPayType.class);
                    } catch (Exception e) {
                    }
                    // A Gson failure leaves payBean null, so 1010 and the raw JSON are recorded
                    // and the process data is left as it was.
                    if (payBean == null || object.optInt("ret") != 1) {
                        chain.getData().result(1010, object.toString());
                        chain.proceed();
                        return;
                    }
                    // A payStyle of 1 is refused: 1010 is recorded, but the parsed type is still
                    // put in the chain.
                    if (useSMSPay) {
                        chain.getData().result(1010, "sms pay is not support!");
                        chain.getData().setProcessData(payBean);
                        chain.proceed();
                        return;
                    }

                    // Pay type 1 without a payment id becomes pay type 1000 when PayManager has a
                    // name for 1000. The id is then the current time in milliseconds as text.
                    if ((payBean.getPayType() == 1)
                            && TextUtils.isEmpty(payBean.getPaymentId())
                            && !TextUtils.isEmpty(PayManager.getInstance().getOrangeName(1000))) {
                        payBean.setPaymentId(String.valueOf(System.currentTimeMillis()));
                        payBean.setPayType(1000);
                    }
                    chain.getData().setProcessData(payBean);
                    chain.proceed();
                } else {
                    // Any ret other than 1 goes through onError with the whole JSON as text.
                    onError("" + object);
                }
            }

            @Override
            public void onError(String msg) {
                ZGLog.e(TAG, "ZGSDK pay  finished ,pay  failed,  request getPayType error:" + msg);
                // Ret 5001 shows the pay limit dialog with msg and data's btn and title, ret 5009
                // shows the custom guide, and text that is not JSON is ignored.
                try {
                    JSONObject errObj = new JSONObject(msg);
                    int ret = errObj.optInt("ret", 0);
                    if (ret == 5001) {
                        //"手游防沉迷弹框"
                        String respMsg = errObj.optString("msg", "");
                        String btn = errObj.optJSONObject("data") == null ?
                                ""
                                : errObj.optJSONObject("data").optString("btn", "");
                        String title = errObj.optJSONObject("data") == null ?
                                ""
                                : errObj.optJSONObject("data").optString("title", "");
                        AntiAddictionActuator.getInstance().putUpPayLimitedDialog(chain.getContext(), respMsg, btn, title);
                    } else if (ret == 5009) {
                        //"自定义引导"
                        CustomGuideHandler.getInstance().showCustomGuideDialog(chain.getContext(), errObj);
                    }
                } catch (Exception e) {
                }
                // The error always ends as 1010 with the message, then the chain proceeds.
                chain.getData().result(1010, msg);
                chain.proceed();
            }
        };
    }
}
