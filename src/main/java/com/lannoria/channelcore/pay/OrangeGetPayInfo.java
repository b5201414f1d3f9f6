/*
 * Pay-chain step that makes sure the SDKPayType has a payment id and pay info before payment. If
 * the type already has a payment id and a pay type PayManager supports, its pay info is saved and
 * the chain moves on without a request. Otherwise the server is asked and the response fields are
 * copied into the shared SDKPayType. Each callback path ends in chain.proceed, with failures
 * recorded as code 1010 and the message.
 */
package com.lannoria.channelcore.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.healthy.AntiAddictionActuator;
import com.lannoria.channelcore.interactive.CustomGuideHandler;
import com.lannoria.channelcore.pay.bean.SDKPayInfo;
import com.lannoria.channelcore.pay.bean.SDKPayType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 获取支付信息
 */
public class OrangeGetPayInfo implements Interceptor<ProcessBean<SDKPayType, OrangeInfo>> {
    private static final String TAG = "ORANGE_GET_PAY_INFO";

    @Override
    public void intercept(final Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        // Any process code other than -1 makes this step pass straight through.
        if (chain.getData().getProcessCode() != -1) {
            chain.proceed();
        } else {
            final SDKPayType payBean = chain.getData().getProcessData();
            if (isAvailable(payBean)) {
                PayManager.getInstance().savePayInfo(payBean.getPaymentId(), payBean.getPayInfo());
                chain.proceed();
            } else {
                // Pay type 1 is swapped for PayManager's default pay before the request, so the
                // request asks for that type instead.
                if (payBean.getPayType() == 1) {
                    payBean.setPayType(PayManager.getInstance().getDefaultPay());
                }
                RequestApi.getInstance().commonRequest(RequestApi.Api("pay/common/getOrange", Api.ApiType.COMMON),
                        SDKPayUtils.buildGetPayInfoMap(null, chain.getData().getInvokeParam(), payBean.getPayType()),
                        chain.getContext(), ZGProgressDialog.TextStyle.CommonLoading, 0x10, buildCallback(chain));
            }
        }
    }

    private RequestApi.RequestCallback buildCallback(final Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        return new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject object) {
                // Only ret 1 is a success; other responses go through onError with the whole JSON
                // as text.
                if (object.optInt("ret") == 1) {
                    ZGLog.i(TAG, "getPayInfo data:" + object.toString());
                    SDKPayInfo sdkPayInfo = null;
                    try {
                        sdkPayInfo = new Gson().fromJson(object.toString(), SDKPayInfo.class);
                    } catch (Exception e) {
                    }
                    // If Gson fails, the step records 1010 with the raw JSON and puts an empty
                    // SDKPayType in the chain before moving on.
                    if (sdkPayInfo == null) {
                        chain.getData().result(1010, object.toString());
                        chain.getData().setProcessData(new SDKPayType());
                        chain.proceed();
                        return;
                    }
                    buildPay(sdkPayInfo);
                } else {
                    onError("" + object);
                }
            }

            private void buildPay(SDKPayInfo sdkPayInfo) {
                // A pay type of 0 from the server keeps the current one; a non-zero value replaces
                // it.
                if (sdkPayInfo.getPayType() != 0) {
                    chain.getData().getProcessData().setPayType(sdkPayInfo.getPayType());
                }
                // paymentId和payInfo处理
                String paymentId = sdkPayInfo.getPaymentId();
                JSONObject payInfo = sdkPayInfo.getPayInfo();
                // Pay info is stored in PayManager only when the server also gave a non-empty
                // payment id. A null payInfo leaves the earlier one in place.
                if (payInfo != null) {
                    if (!TextUtils.isEmpty(paymentId)) {
                        PayManager.getInstance().savePayInfo(paymentId, payInfo);
                    }
                    chain.getData().getProcessData().setPayInfo(payInfo);
                }
                // These fields are always set from the response, unlike pay type and pay info,
                // which are only set when present.
                chain.getData().getProcessData().setConfirm(sdkPayInfo.isConfirm());
                chain.getData().getProcessData().setPaymentId(paymentId);
                chain.getData().getProcessData().setTipsType(sdkPayInfo.getTipsType());
                chain.getData().getProcessData().setPayBtn(sdkPayInfo.getPayBtn());
                chain.getData().getProcessData().setPayByName(sdkPayInfo.getPayByName());
                chain.getData().getProcessData().setIsOffline(sdkPayInfo.getIsOffline());
                chain.proceed();
            }

            @Override
            public void onError(String msg) {
                ZGLog.e(TAG, "SDKPayHelper getPayInfo request getPayInfo onError  error:" + msg);
                // The message is parsed as JSON to pick a dialog. Ret 5001 shows the pay limit
                // dialog with msg plus the btn and title from data, and ret 5009 hands the whole
                // object to CustomGuideHandler. Text that is not JSON is ignored by the empty
                // catch.
                try {
                    JSONObject errObject = new JSONObject(msg);
                    int ret = errObject.optInt("ret", 0);
                    if (ret == 5001) {
                        //"手游防沉迷弹框"
                        String respMsg = errObject.optString("msg", "");
                        String btn = errObject.optJSONObject("data") == null ?
                                ""
                                : errObject.optJSONObject("data").optString("btn", "");
                        String title = errObject.optJSONObject("data") == null ?
                                ""
                                : errObject.optJSONObject("data").optString("title", "");
                        AntiAddictionActuator.getInstance().putUpPayLimitedDialog(chain.getContext(), respMsg, btn, title);
                    } else if (ret == 5009) {
                        //"自定义引导"
                        CustomGuideHandler.getInstance().showCustomGuideDialog(chain.getContext(), errObject);
                    }
                } catch (Exception e) {
                }
                // Whatever the error, the step records 1010 and the message, then proceeds with
                // the failure recorded.
                chain.getData().result(1010, msg);
                chain.proceed();
            }
        };
    }

    /**
     * 之前获取的支付信息是否可用
     */
    private boolean isAvailable(SDKPayType sdkPayType) {
        // Reuse needs a non-null type, a non-empty payment id and a pay type PayManager supports.
        return sdkPayType != null
                && !TextUtils.isEmpty(sdkPayType.getPaymentId())
                && PayManager.getInstance().isSupportOrange(sdkPayType.getPayType());
    }
}
