/*
 * Polls the payment backend for one payment's outcome while a loading dialog is shown, then
 * reports a PayRet to the caller. queryPayResult shows the dialog, starts a 5-second timer, and
 * after one second calls doQueryPayResult, which asks PayManager.confirmPaymentResult. Codes 1 and
 * 2 end the query; any other code goes to queryFail, which polls again one second later as long as
 * the timer still exists. The timer is the retry window: it is cleared when the dialog is
 * dismissed or when the timer fires, and after that the next unknown answer reports 1010. The
 * dialog and timer fields belong to the single shared instance, so every query made through it
 * uses them.
 */
package com.lannoria.channelcore.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannoria.channelcore.PayManager;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PayQuery {

    private static final String TAG = "PayQuery";

    private ZGProgressDialog mZgProgressDialog;

    /**
     * Non-null while retries are allowed; queryFail reads it to choose between another poll and
     * the failure result.
     */
    private Timer mLoadingTimer;

    public static PayQuery getInstance() {
        return PayQuery.InnerClass.ins;
    }

    /**
     * Holder class, so the instance is created by the JVM's lazy class initialization on the first
     * getInstance call.
     */
    private static class InnerClass {
        private static final PayQuery ins = new PayQuery();
    }

    private PayQuery() {
    }

    public void queryPayResult(final Context context, final String paymentId, final ICommonCallback<PayRet> callback) {
        // When any argument is missing, the method returns without calling the callback, so the
        // caller gets no result.
        if (context == null || TextUtils.isEmpty(paymentId) || callback == null) {
            ZGLog.i(TAG, "queryPayResult, params invalid, return");
            return;
        }

        ZGLog.i(TAG, "queryPayResult");
        zgProgressDialogShow(context);

        // The first poll runs one second after the dialog is requested.
        ThreadUtils.runOnMainThread(() -> doQueryPayResult(paymentId, callback), 1000);
    }

    private void doQueryPayResult(final String paymentId, final ICommonCallback<PayRet> callback) {
        PayManager.getInstance().confirmPaymentResult(paymentId, new ICommonCallback<String>() {
            @Override
            public void onFinished(int code, String s) {
                ZGLog.i(TAG, "code: " + code + ", data: " + s);
                // 1 (paid) and 2 (cancelled) map to callback codes 1 and 1006; both paths dismiss
                // the dialog, which also stops the timer and ends retrying.
                if (1 == code) {
                    zgProgressDialogDismiss();
                    ZGLog.i(TAG, "doQueryPayResult, succeed");
                    callback.onFinished(1, new PayRet("支付完成"));
                } else if (2 == code) {
                    zgProgressDialogDismiss();
                    ZGLog.i(TAG, "doQueryPayResult, failed");
                    callback.onFinished( 1006, new PayRet("用户取消支付") );
                } else {
                    // Any other code, e.g. 0, is treated as not yet known.
                    queryFail(paymentId, callback);
                }
            }
        });
    }

    private void queryFail(final String paymentId, final ICommonCallback<PayRet> callback) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With instant answers, polls run near 1, 2, 3 and 4 seconds and the timer clears
                // at 5, so about four or five polls happen before this turns false.
                if (mLoadingTimer != null) {
                    ZGLog.i(TAG, "queryFail, retry");
                    doQueryPayResult(paymentId, callback);

                } else {
                    // The timer is only cleared through stopLoadingTimer, which runs on every
                    // dismiss path, so the dialog is already gone when failure code 1010 is sent.
                    callback.onFinished( 1010, new PayRet("查询支付结果失败") );
                }
            }
        }, 1000);
    }

    private void zgProgressDialogShow(final Context context) {
        // A single timer is kept; a second query during a running window reuses it instead of
        // extending it.
        if (mLoadingTimer == null) {
            mLoadingTimer = new Timer();
            //设置计时器，5 秒后，转菊花消失
            mLoadingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Posted so that stopLoadingTimer and the dismiss run on the main thread, not
                    // on the Timer thread.
                    ThreadUtils.runOnMainThread(() -> zgProgressDialogDismiss());
                }
            }, 5000);
        }
        ThreadUtils.runOnMainThread(() -> {
            // A non-Activity context or a finishing Activity gets no dialog, but the timer still
            // runs, so polling keeps its window.
            if (context instanceof Activity) {
                if (!((Activity)context).isFinishing()) {
                    mZgProgressDialog = new ZGProgressDialog(context, ZGProgressDialog.TextStyle.ResultLoading);
                    mZgProgressDialog.show();
                    // A dismiss from any source stops the timer, which ends further retries.
                    mZgProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            stopLoadingTimer();
                        }
                    });
                }
            }
        });
    }

    private void zgProgressDialogDismiss() {
        stopLoadingTimer();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Covers the cases where no dialog was shown or it was already dismissed.
                if (mZgProgressDialog != null) {
                    mZgProgressDialog.dismiss();
                    mZgProgressDialog = null;
                }
            }
        });
    }

    private void stopLoadingTimer() {
        if (mLoadingTimer != null) {

            // cancel drops the pending 5-second task, and nulling the field is what queryFail sees
            // as the end of retries.
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
    }
}
