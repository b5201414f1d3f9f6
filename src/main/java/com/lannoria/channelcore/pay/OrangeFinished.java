/*
 * Final step of the pay interceptor chain. It reads the process code and message from the shared
 * ProcessBean, works out which pay type and payment id the result belongs to, and reports it. The
 * pay type and id come from the chain's SDKPayType unless the message carries a query string whose
 * payType or paymentId override them. When online, the result also goes to PayManager and the
 * stored callback info for that payment is removed. The constructor's callback receives the final
 * code on every path.
 */
package com.lannoria.channelcore.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPayType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.widget.XToast;

import org.json.JSONObject;

/**
 * 支付flow finished 收尾处理
 */
public class OrangeFinished implements Interceptor<ProcessBean<SDKPayType, OrangeInfo>> {
    private static final String TAG = "ORANGE_FINISHED";
    /**
     * Receives the final code. On success it gets the payment id, or the raw message for pay type
     * 859.
     */
    ICommonCallback<String> mCallback;

    public OrangeFinished(ICommonCallback<String> callback) {
        this.mCallback = callback;
    }

    @Override
    public void intercept(Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        int code = chain.getData().getProcessCode();
        String data = chain.getData().getErrorMsg();
        Log.i(TAG, "code:" + code + " data:" + data);

        SDKPayType payBean = chain.getData().getProcessData();

        // With no SDKPayType, the result is reported with pay type -1 and an empty payment id.
        if (payBean == null) {
            onPayFinished(code, data, -1, "", chain);
        } else {
            ZGLog.e(TAG, "ZGpay paySDK callback  ZGErrorCode :" + code + ";  Data:" + data);
            JSONObject json = null;
            if (data != null) {
                // Parses the text after the first "?" as key=value pairs; for example,
                // "x?payType=3&paymentId=ab" gives {payType:3, paymentId:"ab"}. A pair without "="
                // throws on str[1], the catch leaves json null, and the chain's own values are
                // used.
                int index = data.indexOf("?");
                if (index > -1) {
                    JSONObject params = new JSONObject();
                    try {
                        String[] requestStrs = data.substring(index + 1).split("&");
                        for (int i = 0; i < requestStrs.length; i++) {
                            String[] str = requestStrs[i].split("=");
                            params.putOpt(str[0], str[1]);
                        }
                        json = params;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (json != null) {
                int payType = json.optInt("payType");
                String paymentId = json.optString("paymentId");
                // A payType of 0 (missing or not numeric) or an empty paymentId falls back to the
                // value in the SDKPayType.
                onPayFinished(code, data, payType == 0 ? payBean.getPayType() : payType, TextUtils.isEmpty(paymentId) ?
                        payBean.getPaymentId() : paymentId, chain);
            } else {
                onPayFinished(code, data, payBean.getPayType(), payBean.getPaymentId(), chain);
            }
        }
    }

    /**
     * 支付结果
     */
    private void onPayFinished(int code, String data, int payType, String paymentId,
                               final Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {

        ZGLog.d(TAG, "支付结果code:" + code + " msg:" + data);

        // 渠道商支付结果回调渠道业务层
        if (AndroidUtils.isConnected(chain.getContext())) {
            // Builds the key getLch() + "_" + paymentId and removes the callback info under it
            // before notifying PayManager. Both happen only with a network connection.
            String pay_id = CUidTools.getLch() + "_" + paymentId;
            SDKPayUtils.removeCallbackInfo(pay_id);
            PayManager.getInstance().notifyPayResult(chain.getData().getInvokeParam(), payType, paymentId, code, data);
        }

        // Only code 1 counts as success; any other code passes the raw message to the callback.
        if (code != 1) {
            ZGLog.i(TAG, "ZGSDK pay finished，pay fail, code:" + code + ";  data" + data);
            mCallback.onFinished(code, data);
        } else {
            ZGLog.i(TAG, "ZGSDK pay finished，pay sucess");
            if (payType == 859) {
                mCallback.onFinished(code, data);
            } else {
                mCallback.onFinished(code, paymentId);
            }
        }
    }

    /**
     * 支付失败结果提示
     */
    private void showPayResultToast(Context context, int code, String data) {
        if (context == null) {
            return;
        }
        if (code != 1) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (Exception e) { }
            if (jsonObject != null) {
                int ret = jsonObject.optInt("ret");
                if (ret == 5001 || ret == 1017 || ret == 5005 || ret == 5006 || ret == 5007) {
                    // 防沉迷和黑名单单独提示
                } else {
                    String msg = jsonObject.optString("msg");
                    String msgData = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(msg)) {
                        XToast.showToast(context, msg);
                    } else {
                        if (!TextUtils.isEmpty(msgData)) {
                            XToast.showToast(context, msgData);
                        }
                    }
                }
            }
        }
    }
}
