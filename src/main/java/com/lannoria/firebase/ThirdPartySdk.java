/*
 * Firebase adapter for the analytics hub: it sets up Firebase Analytics, checks Play services,
 * asks for notification permission and ties the push token to user login. initApp must run first,
 * because it creates the FirebaseAnalytics instance that eventAchieved needs; without it every
 * event is dropped with an error log. init runs when StatisticManager receives a block for type
 * "Firebase", and it reports code 1 at once. eventAchieved maps StatisticsEvent ids to Firebase
 * events, building a Bundle for each from the JSON the caller passes.
 */
package com.lannoria.firebase;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.function.push.RemotePushMsgUtils;
import com.lannoria.fecore.function.statistics.IStatistics;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CUidTools;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartySdk extends BaseFunctionExtAdapter implements IStatistics {

    public static final String TAG = "FireBase";
    private FirebaseAnalytics mFirebaseAnalytics;
    private Observer<Object> mLoginObserver;

    /**
     * Reports every action id as unsupported.
     */
    @Override
    public boolean isSupport(int action) {
        return false;
    }

    @Override
    public void init(Context context, JSONObject sdkInitInfo, ICommonCallback callback) {
        // super resolves to IFunctionExt's default, which does nothing.
        super.init(context, sdkInitInfo, callback);

        ZGLog.d(TAG, "init");
        checkGoogleServiceAvailable(context);

        // The context has to be an Activity, since it is cast both here for the permission request
        // and for the Play services prompt.
        askNotificationPermission((Activity) context);

        // The token is bound only when a login event arrives. The observer stays registered, so
        // each later login binds it again; a later init replaces it.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // 订阅用户登录成功事件，上报google推送token
                    if (mLoginObserver != null) {
                        // observeForever has no lifecycle owner, so this removal is the only thing
                        // that detaches the previous observer.
                        LiveEventBus.get("on_user_login_plat_succ").removeObserver(mLoginObserver);
                    }
                    mLoginObserver = new Observer<Object>() {
                        @Override
                        public void onChanged(Object o) {
                            //登录成功
                            String token = task.getResult();
                            // Binds the token from the task this listener received. Tokens
                            // refreshed later reach the server through
                            // ZGFirebaseService.onNewToken instead.
                            RemotePushMsgUtils.getInstance().bindRegisterId(ZGSDKBase.getInstance().getApplicationContext(), ZGFirebaseService.PLAT, token);
                            ZGLog.d(TAG, "token: " + token);
                        }
                    };
                    LiveEventBus.get("on_user_login_plat_succ").observeForever(mLoginObserver);
                }
            });

        // Reported synchronously, before the token task completes and whatever the Play services
        // or permission outcome. Code 1 is what StatisticManager treats as success, so this
        // adapter becomes workable once this line is reached.
        callback.onFinished(1, "");
    }

    @Override
    public void initApp(Application appInstance) {
        // The null check stops repeat calls, so the instance is created and the interceptor added
        // only once per adapter object.
        if (mFirebaseAnalytics == null ){
            Log.e(TAG, "init app");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appInstance);
            FirebaseNetworkMonitor.init();
        }
    }

    @Override
    public void onResume(AppCompatActivity activity) {
        // Re-checks on every resume, so the prompt comes back for as long as Play services stay
        // unavailable.
        checkGoogleServiceAvailable(activity);
    }

    private void checkGoogleServiceAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // A result other than 0, the library's success code, means services are missing, disabled
        // or outdated, and the library then shows its fix-up prompt.
        if (result != 0) {
            // 提示用户开启谷歌服务
            googleAPI.makeGooglePlayServicesAvailable((Activity) context);
        }
    }

    @Override
    public void eventAchieved(Context context, int eventId, JSONObject jsonObject) {
        if (mFirebaseAnalytics == null){
            ZGLog.e(TAG,"Firebase has no init success !!");
            return;
        }

        Bundle bundle = new Bundle();
        // userId is "" when there is no user info, which makes the LOGIN case skip.
        String userId = ZGSDKBase.getInstance().getUserInfo()==null ? "":ZGSDKBase.getInstance().getUserInfo().getUserId();
        // Ids with no case here, such as PAY_TRY and PAY_FAILED, log nothing.
        switch (eventId) {
            case StatisticsEvent.REGISTER:
                ZGLog.d(TAG, "register");
                bundle.putString("customer_user_id", CUidTools.gccUid(context));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                break;
            case StatisticsEvent.LOGIN:
                // Sets Firebase's user id before logging, so the login event already carries it.
                if (!TextUtils.isEmpty(userId)){
                    ZGLog.d(TAG, "LOGIN");
                    mFirebaseAnalytics.setUserId(userId);
                    bundle.putString("customer_user_id", CUidTools.gccUid(context));
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,bundle);
                }
                break;
            case StatisticsEvent.AD_IMPRESSION:
                reportAdEvent(jsonObject);
                break;
            case StatisticsEvent.PAY_SUCCEED:
                // Expects hw_report to be a string holding JSON. Example:
                // {"productId":"p1","productName":"Gem","c_paymentId":"o9","price":4.99} logs
                // purchase with item_id p1, order_id o9, and price and value 4.99 in USD, then
                // begin_checkout with value 4.99. A missing hw_report makes getString throw, so
                // neither event is logged. A missing price becomes NaN.
                if (jsonObject != null){
                    try {
                        JSONObject report = new JSONObject(jsonObject.getString("hw_report"));
                        String productName = report.optString("productName");
                        String productId  = report.optString("productId");
                        String orderId = report.optString("c_paymentId");
                        double price = report.optDouble("price");
                        ZGLog.d(TAG,"pay report info = "+report);
                        bundle.putString("order_id", orderId);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);//商品ID
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, productName);//商品名称
                        // The currency is always USD, whatever the report holds.
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");//货币
                        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);//价格
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);//金额

                        bundle.putString("customer_user_id", CUidTools.gccUid(context));
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

                        Bundle goodsBundle = new Bundle();
                        goodsBundle.putDouble(FirebaseAnalytics.Param.VALUE, price);//金额
                        goodsBundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");//货币
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, goodsBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case StatisticsEvent.GAME_REPORT:
                reportGame(jsonObject);
                break;
            case StatisticsEvent.SDK_REPORT:
                if (jsonObject != null) {
                    jsonObject.optString("eventName", "");
                    jsonObject.remove("eventName");
                }
                break;
        }

    }

    private void reportAdEvent(JSONObject params) {
        // Null params log nothing; a missing currency becomes "" and a missing value becomes NaN.
        if (params != null) {
            ZGLog.d(TAG, "params: " + params);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, params.optString("currency"));
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("value"));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
        }
    }

    private void reportGame(JSONObject jsonObject) {
        try {
            // A null jsonObject throws here and lands in the catch, so nothing is logged.
            String eventName = jsonObject.optString("eventName", "emptyEventName");
            String data = jsonObject.optString("data", "[]");
            // data is a JSON array string of {eventParamName, eventParamValue} objects. Example:
            // eventName "level_up" with data [{"eventParamName":"level","eventParamValue":"5"}]
            // logs level_up with level = "5". Missing data gives "[]", which logs the event with
            // no parameters.
            JSONArray paramJsonArray = new JSONArray(data);

            Bundle param = new Bundle();
            for (int i = 0; i < paramJsonArray.length(); i++) {
                JSONObject jObject = paramJsonArray.getJSONObject(i);
                String key = jObject.optString("eventParamName", "emptyParamName");
                String value = jObject.optString("eventParamValue", "emptyParamValue");
                // Every value goes in as a string, and a repeated name keeps the last value. A
                // non-object element makes getJSONObject throw and drops the whole event.
                param.putString(key, value);
            }
            ZGLog.i(TAG, "reportFromGame:" + Arrays.asList(eventName, param.toString()));

            mFirebaseAnalytics.logEvent(eventName, param);
        } catch (Exception e) {
            ZGLog.e(TAG, e.getMessage());
        }
    }

    private void askNotificationPermission(Activity activity) {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            ZGLog.i(TAG, "申请通知权限");
            // Both callbacks only log, so the user's answer does not change init.
            checkAndRequestNotificationPermission(activity, new PermissionUtils.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(String[] perms) {
                    ZGLog.i(TAG, "用户给了通知权限");
                }

                @Override
                public void onPermissionsDenied(String[] perms) {
                    ZGLog.i(TAG, "用户没有授予通知权限");
                }
            });
        }
    }

    private void checkAndRequestNotificationPermission(Activity activity, PermissionUtils.PermissionCallbacks permissionCallbacks) {
        String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
        // Asks only when the permission is not already granted, so later inits show no dialog once
        // the user allows it.
        if (!PermissionUtils.hasPermissions(activity, perms)) {
            // Request one permission
            PermissionUtils.requestPermissions(activity, permissionCallbacks, perms);
        }
    }

    @Override
    public String getType() {
        // Must match the key StatisticManager sends in types and reads from the server's data
        // object.
        return "Firebase";
    }


}
