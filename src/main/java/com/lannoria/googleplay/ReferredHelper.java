/*
 * Answers two action ids. GET_H5_INVITE_PARAMS asynchronously reports an invite link, and GET_GAID
 * synchronously returns the cached advertising ID. The link is taken from the app's start intent
 * URL when it carries zg_invite_dp, otherwise from the Google Play install referrer, whose service
 * connection is retried up to five times. The referrer client, preferences, stored intent URL and
 * retry count are static and shared by every request.
 */
package com.lannoria.googleplay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.trace.TraceManager;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ReferredHelper extends BaseFunctionExtAdapter {

    private static final String TAG = "Referred";
    /**
     * This counts retries for the whole process and is never reset, so once five retries have
     * happened, every later service failure gives up at once.
     */
    private static int getReferrerUrlCount = 0;
    /**
     * This keeps the last matching intent URL; once set it persists, so later requests report it
     * without asking Google Play.
     */
    private static String intentUrl = "";
    static InstallReferrerClient referrerClient;
    static SharedPreferences sp;

    @Override
    public void initApp(Application application) {
        super.initApp(application);
        // The advertising ID lookup starts at app start so that a later GET_GAID call is more
        // likely to find a stored value.
        AdvertisingIdTools.initGaid(application);
    }

    @Override
    public void doAction(Context context, int actionId, JSONObject json, ICommonCallback<JSONObject> mCallback) {
        if (actionId == FunctionType.GET_H5_INVITE_PARAMS) {
            getReferrerUrl(context, new ReferredListener() {
                @Override
                public void after(String url) {
                    // Success always reports code 1 with ret 1 and the URL under "path", even when
                    // the referrer lookup produced an empty string or explanatory text.
                    mCallback.onFinished(1, toResultJson(url));
                }
            });
        } else {
            mCallback.onFinished(2, toFailureJson("not support actionId:" + actionId));
        }
    }

    @Override
    public String doAction(Context context, int actionId, JSONObject json) {
        if (actionId == FunctionType.GET_GAID)
            return AdvertisingIdTools.gAdvertisingID(context);
        return "";
    }

    private JSONObject toResultJson(String url) {
        return new ZGJsonBuilder().addRet(1).add("path", url).build();
    }

    private JSONObject toFailureJson(String error) {
        return new ZGJsonBuilder().addRet(0).addMsg(error).build();
    }

    /**
     * 保存含有邀请参数 zg_invite_dp 的跳转链接
     *
     * @param url 跳转intent中携带的url
     */
    public static void setIntentUrl(String url) {
        // A URL without the parameter is only logged and leaves any previously stored intent URL
        // in place.
        if (url.contains("zg_invite_dp"))
            ReferredHelper.intentUrl = url;
        else
            ZGLog.e(TAG, "当前跳转intent参数不符合邀请链接格式");
    }

    /**
     * 获取referrerUrl的接口
     *
     * @param context 上下文对象
     */
    public static void getReferrerUrl(Context context, ReferredListener listener) {
        try {
            // The start reason is parsed as JSON and its "url" field checked. A missing field
            // yields "", which is just logged. Text that is not JSON throws, is logged, and the
            // stored intent URL is used as is.
            setIntentUrl(new JSONObject(TraceManager.getStartReason()).optString("url"));
        } catch (Exception e) {
            ZGLog.d(TAG, "StartReason cast json failure: " + e.getMessage());
        }
        // The Google Play referrer is queried only when no invite intent URL has ever been stored.
        if (intentUrl.isEmpty()) {
            getGoogleReferrerUrl(context, listener);
        } else {
            listener.after(intentUrl);
        }
    }

    public interface ReferredListener {
        public void after(String url);
    }

    public static void getGoogleReferrerUrl(final Context context, final ReferredListener listener) {

        // Answers of OK, FEATURE_NOT_SUPPORTED or any other unhandled code save the referrer to
        // these private preferences under "referrerUrl" before reporting it.
        sp = context.getSharedPreferences("googlePlayReferre", Context.MODE_PRIVATE);
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        InstallReferrerStateListener o = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrerUrl = "";
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            // If reading the referrer throws, the empty string is saved and
                            // reported instead.
                            referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:

                        // Unsupported devices get this text in place of a URL, and it is stored
                        // and reported like a real referrer.
                        referrerUrl = "google play not support query";
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:

                        // Counting from 0, five failures each retry and raise the count to 5. The
                        // sixth failure ends the connection and reports an empty string without
                        // saving it.
                        if (getReferrerUrlCount >= 5) {
                            referrerClient.endConnection();
                            listener.after("");
                        } else {
                            getReferrerUrlCount++;
                            Log.e(TAG, "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                            referrerClient.startConnection(this);
                        }
                        // Returns without saving. A retry keeps the connection open and reuses
                        // this listener and the same client.
                        return;
                }
                // Any other response code arrives here with an empty referrer, which is saved and
                // reported like the others.
                ZGLog.e(TAG, "referrerUrl = " + referrerUrl);
                sp.edit().putString("referrerUrl", referrerUrl).apply();
                referrerClient.endConnection();
                listener.after(referrerUrl);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnection draws on the same shared retry budget as SERVICE_UNAVAILABLE.
                if (getReferrerUrlCount >= 5) {
                    referrerClient.endConnection();
                    listener.after("");
                } else {
                    getReferrerUrlCount++;
                    Log.e(TAG, "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                    referrerClient.startConnection(this);
                }
            }
        };
        try {
            referrerClient.startConnection(o);
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the connection throws, the listener receives an empty string straight
            // away.
            listener.after("");
        }
    }


    @Override
    public boolean isSupport(int actionId) {
        return actionId == FunctionType.GET_H5_INVITE_PARAMS || actionId == FunctionType.GET_GAID;
    }
}
