/*
 * Drives the privacy agreement prompt as a singleton. agreementInvoke wraps the host's listener in
 * one that saves acceptance, or clears state and kills the app. If the user agreed before, it asks
 * the server whether the terms changed and shows the dialog only when a notice comes back;
 * otherwise it shows the first-time dialog. Declining leads to at most two reconfirm prompts,
 * counted in reconfirmCount. After acceptance, the server's protocolInfo value is saved so the
 * next change check sends it. agreementReq blocks, so it runs on a background thread.
 */
package com.lannoria.www.agreement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AgreementManager {

    public static final String TAG = "AgreementManager";

    /**
     * Set by the host. It is read at each event instead of being captured, so a listener set later
     * still receives the outcome.
     */
    private IAgreementListener mAgreementListener;

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        return InnerClass.ins;
    }

    /**
     * The holder class creates the instance when getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class InnerClass {
        private final static AgreementManager ins = new AgreementManager();
    }

    public void setListener(IAgreementListener agreementListener) {
        mAgreementListener = agreementListener;
    }

    public IAgreementListener getAgreementListener() {
        return mAgreementListener;
    }

    public boolean hasAgreement() {
        return PromptAgreement.hasAgreement();
    }

    public void showUserAgreement(Context activity) {
        UserPrivacyAgreementAlert.showUserAgreement(activity, false);
    }

    public void showPrivacyAgreement(Context activity) {
        UserPrivacyAgreementAlert.showPrivacyAgreement(activity, false);
    }

    public void showChildAgreement(Context activity) {
        UserPrivacyAgreementAlert.showChildAgreement(activity, false);
    }

    public void showThridAgreement(Context activity) {
        UserPrivacyAgreementAlert.showThridAgreement(activity, false);
    }

    public void agreementInvoke(Activity activity) {
        // Order inside the wrapper: local state is saved or cleared before the host listener is
        // told. On refuse and on cancellation the app is killed last.
        IAgreementListener listener = new IAgreementListener() {
            @Override
            public void accept() {
                PromptAgreement.agreementProtocol();
                if (getAgreementListener() != null) {
                    getAgreementListener().accept();
                }
            }

            @Override
            public void refuse() {
                exitWithClearState();
                if (getAgreementListener() != null) {
                    getAgreementListener().refuse();
                }
                ZGActivityLifecycle.getInstance().killApp();

            }

            @Override
            public void cancellation() {
                exitWithClearState();
                if (getAgreementListener() != null) {
                    getAgreementListener().cancellation();
                }
                ZGActivityLifecycle.getInstance().killApp();
            }
        };
        // With a stored agreement, only a change check runs. Otherwise the first-time dialog is
        // shown with no server data.
        if (PromptAgreement.hasAgreement()) {
            showPrivacyAgreementChangeAlert(activity, listener);
        } else {
            // Reset so that each new prompt gets a fresh allowance of reconfirm prompts.
            reconfirmCount = 0;
            showUserPrivacyDialog(activity, true, null, listener);
        }
    }

    /**
     * Reconfirm prompts the user has gone back from. It is shared by both dialog paths and reset
     * before each new sequence.
     */
    int reconfirmCount = 0;

    private void showUserPrivacyDialog(Activity activity, boolean isFirst, JSONObject mDataJson, IAgreementListener callback) {
        // The first action handles a decline and the second an acceptance. The dialog shows the
        // server's notice object when server data is given.
        UserPrivacyAgreementAlert.userPrivacyAgreementDialog(activity, isFirst, mDataJson != null ? mDataJson.optJSONObject("notice") : null, () -> {
            // Trace: decline, reconfirm, back (count 1); decline, reconfirm, back (count 2);
            // decline again refuses directly. So at most two reconfirm dialogs appear.
            if (reconfirmCount >= 2) {
                callback.refuse();
            } else {
                // Going back raises the count and reopens the same dialog. The other choice
                // refuses.
                UserPrivacyAgreementAlert.reconfirmDialog(activity, () -> {
                    reconfirmCount++;
                    showUserPrivacyDialog(activity, isFirst, mDataJson, callback);
                }, () -> callback.refuse());
            }
        }, () -> {
            callback.accept();
            // The first-time path has no server data yet, so the version is fetched on a
            // background thread, since agreementReq blocks. The change path already holds the data
            // and saves it directly.
            if (mDataJson == null) {
                ThreadUtils.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        agreementReq((code1, msg1) -> {
                            if (code1 == 1) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg1);
                                    saveProtocolVersion(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            } else {
                saveProtocolVersion(mDataJson);
            }
        });
    }

    private void saveProtocolVersion(JSONObject jsonObject) {

        // A missing or empty protocolInfo leaves the stored version as it was.
        if (!TextUtils.isEmpty(jsonObject.optString("protocolInfo"))) {
            PromptAgreement.savePrivacyAgreementVersion(jsonObject.optString("protocolInfo"));
        }
    }

    private void showPrivacyAgreementChangeAlert(Activity activity, IAgreementListener callback) {
        // Runs off the calling thread because agreementReq waits up to two seconds. The dialog is
        // posted back to the main thread.
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                agreementReq((code, msg) -> {
                    if (code == 1) {
                        try {
                            JSONObject dataJson = new JSONObject(msg);
                            // No notice means the terms are treated as unchanged and accepted at
                            // once. A failed request or a parse error also accepts, so an existing
                            // agreement stays in force when the check fails.
                            if (dataJson.optJSONObject("notice") != null) {
                                reconfirmCount = 0;
                                ThreadUtils.runOnMainThread(() -> showUserPrivacyDialog(activity, false, dataJson, callback));
                            } else {
                                callback.accept();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.accept();
                        }
                    } else {
                        callback.accept();
                    }
                });
            }
        });
    }

    // blocks the calling thread for up to two seconds waiting for the server reply
    private void agreementReq(ICommonCallback<String> callback) {
        // One-element arrays let the anonymous callback store results that are read here after
        // await returns.
        final JSONObject[] responseJson = {null};
        final String[] errorMsg = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        // The stored version is sent as protocolInfo so the server can compare it with the current
        // terms.
        String v = PromptAgreement.getPrivacyAgreementVersion();
        Log.d(TAG, "local version:" + v);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("protocolInfo", v);
        RequestApi.getInstance().commonRequest(RequestApi.Api("micro/announcement/change/tips", Api.ApiType.COMMON),
                params, new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        responseJson[0] = jsonObject;
                        latch.countDown();
                    }

                    @Override
                    public void onError(String msg) {
                        errorMsg[0] = msg;
                        latch.countDown();
                    }
                });
        try {
            // Result codes: 1 with the data object as JSON text, 2 with a message. If onError
            // fired, its message is used. If neither callback fired within two seconds, the
            // message is "timeout".
            boolean result=latch.await(2, TimeUnit.SECONDS);
            if(result&&responseJson[0]!=null){
                ZGLog.d(TAG, "response:" + responseJson[0]);
                JSONObject dataJson=responseJson[0].optJSONObject("data");
                // A reply without a "data" object counts as a failure.
                if (dataJson == null) {
                    if(callback!=null){
                        callback.onFinished(2, "data is null");
                    }
                    return;
                }
                if(callback!=null) {
                    callback.onFinished(1, dataJson.toString());
                }
            }else{
                if(callback!=null) {
                    callback.onFinished(2, !TextUtils.isEmpty(errorMsg[0])?errorMsg[0]:"timeout");
                }
            }
        } catch (Exception e) {
            if(callback!=null) {
                callback.onFinished(2, "e:" + e.getMessage());
            }
        }
    }

    /**
     * Clears the stored version, marks the agreement as not given, and clears cached user info.
     * The next agreementInvoke therefore takes the first-time path.
     */
    public void exitWithClearState() {
        PromptAgreement.clearLocalPrivacyAgreementVersion();
        PromptAgreement.rejectProtocol();
        ZGSDKBase.getInstance().clearUserInfoWithCache();
    }

}
