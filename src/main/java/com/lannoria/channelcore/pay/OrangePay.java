/*
 * Pay-chain step that starts the payment for the chosen pay type. If the invoke param's extra
 * marks the order as personalized and a custom UI is set, it hands the payment details to that UI
 * and does not proceed. Otherwise, when online, it notifies PayManager with code 1005, saves
 * callback info for the order and dispatches the pay. The pay's callback then writes the code and
 * result into the chain and proceeds.
 */
package com.lannoria.channelcore.pay;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPayType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付处理
 */
public class OrangePay implements Interceptor<ProcessBean<SDKPayType, OrangeInfo>> {
    ICustomPayUI mCustomPayUI;// 自定义支付ui的接口

    public OrangePay(ICustomPayUI customPayUI) {
        this.mCustomPayUI = customPayUI;
    }

    @Override
    public void intercept(Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        if (chain.getData().getProcessCode() != -1) {
            chain.proceed();
            return;
        }
        SDKPayType payBean = chain.getData().getProcessData();
        OrangeInfo orangeInfo = chain.getData().getInvokeParam();
        // A non-empty pay-by name from the server replaces the third SDK type and is also added as
        // the third_popup_type extra.
        if (!TextUtils.isEmpty(payBean.getPayByName())) {
            orangeInfo.setThirdSdkType(payBean.getPayByName());
            orangeInfo.addExtraKV("third_popup_type", payBean.getPayByName());
        }

        boolean personalized = false;
        // The personalized extra is read as text, so only a value whose text is "true" (any case)
        // turns it on.
        Object obj = orangeInfo.getExtra().get("personalized");
        if (obj != null) {
            personalized = Boolean.valueOf(obj.toString());
        }
        if (personalized && mCustomPayUI != null) {
            showGameDialog(chain.getData().getProcessData(), PayManager.getInstance().getPluginName(payBean.getPayType()));
        } else if (AndroidUtils.isConnected(chain.getContext())) {
            // 渠道支付结果回调
            PayManager.getInstance().notifyPayResult(orangeInfo, payBean.getPayType(), payBean.getPaymentId(), 1005, null);
            // 后台开单失败补单
            SDKPayUtils.savePayCallBackInfo(payBean.getPayType(), payBean.getPaymentId(), orangeInfo);
            doPay(chain);
        } else {
            // Without a network the result becomes 1010 and the chain is proceeded.
            chain.getData().result(1010, "network error!");
            chain.proceed();
        }
    }

    private void doPay(Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        ICommonCallback<PayRet> callback = new ICommonCallback<PayRet>() {
            @Override
            public void onFinished(int code, PayRet data) {
                // 有扩展参数时返回扩展参数，否则返回整个结果
                String result;
                // The result is the ext JSON text when present, else the whole PayRet as Gson
                // JSON; a null PayRet gives "null".
                if (data != null && data.getExtJson() != null) {
                    result = data.getExtJson().toString();
                }else{
                    result = new Gson().toJson(data);
                }
                chain.getData().result(code, result);
                chain.proceed();
            }
        };
        // An empty payment id ends the step through the same callback with 1010 and a message such
        // as "5 paymentId is null", without calling PayManager.
        if (TextUtils.isEmpty(chain.getData().getProcessData().getPaymentId())) {
            callback.onFinished(1010, new PayRet(chain.getData().getProcessData().getPayType() + " paymentId is null"));
            return;
        }
        // PayManager dispatches to the pay type's handler with the chain's payment id, invoke
        // param and pay info.
        PayManager.getInstance().dispatchOrange(chain.getData().getProcessData().getPayType(), chain.getContext(),
                chain.getData().getProcessData().getPaymentId(), chain.getData().getInvokeParam(),
                chain.getData().getProcessData().getPayInfo(), callback);
    }

    /**
     * 调出游戏确认框
     */
    private void showGameDialog(SDKPayType payType, String sdkName) {
        try {
            JSONObject jsonObj = new JSONObject();
            int payTypeId = payType.getPayType();
            String paymentId = payType.getPaymentId();
            String xmsg = payType.getXmsg();
            // An HTML message is turned into a Spanned and put in as descr1. putOpt skips null
            // values, so missing fields are left out.
            Spanned num = !TextUtils.isEmpty(payType.getHtmlMsg()) ? Html.fromHtml(payType.getHtmlMsg()) : null;
            JSONObject jsonInfo = payType.getPayInfo();
            String recommendPay = null;
            if (jsonInfo != null) {
                // recommendPay comes from the pay info; optString gives an empty string when the
                // key is missing.
                recommendPay = jsonInfo.optString("recommendPay");
            }
            int payBtn = payType.getPayBtn();
            jsonObj.put("payType", payTypeId);
            jsonObj.putOpt("payTypeName", sdkName);
            jsonObj.putOpt("descr", xmsg);
            jsonObj.putOpt("descr1", num);
            jsonObj.putOpt("recommendPay", recommendPay);
            jsonObj.putOpt("payBtn", payBtn);
            if (mCustomPayUI != null) {
                mCustomPayUI.onShow(paymentId, jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
