/*
 * Pay-chain step for checking offline payments. A process code other than -1 passes straight
 * through.
 */
package com.lannoria.channelcore.pay;

import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPayType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.ibase.ICommonCallback;

/**
 * 离线支付校验
 */
public class OrangeOfflineCheck implements Interceptor<ProcessBean<SDKPayType, OrangeInfo>> {
    private static final String TAG = "ORANGE_OFFLINE_CHECK";

    @Override
    public void intercept(final Chain<ProcessBean<SDKPayType, OrangeInfo>> chain) {
        if (chain.getData().getProcessCode() != -1) {
            chain.proceed();
            return;
        }
        SDKPayType payType = chain.getData().getProcessData();
        if (payType.getIsOffline() == 1
                && chain.getData().getProcessCode() == 1) {
            // 这里多做一步校验
            PayManager.getInstance().confirmPaymentResult(payType.getPaymentId(), new ICommonCallback<String>() {
                @Override
                public void onFinished(int code, String data) {
                    // A confirmation code other than 1 replaces the chain's result with that code
                    // and data; code 1 keeps the existing result.
                    if (code != 1) {
                        chain.getData().result(code, data);
                    }
                    chain.proceed();
                }
            });
        }
        chain.proceed();
    }
}
