/*
 * Forwards statistics events to the Facebook AppEventsLogger. A successful payment becomes a
 * purchase in USD. Game and SDK report events become named custom events, with parameters taken
 * from a JSON "data" array. Register and login events are only written to the local log. The
 * logger is a static field created in init, so init must run before eventAchieved can report
 * anything.
 */
package com.lannoria.facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.lannoria.fecore.function.statistics.IStatistics;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook 事件上报：内购事件与游戏自定义事件
 */
public class FacebookReport extends BaseFunctionExtAdapter implements IStatistics {
    private static String TAG = "FacebookReport";
    /**
     * Static, so it is shared across instances, and it stays null until init runs.
     */
    private static AppEventsLogger logger;

    private Application mApp;

    /**
     * 保存Application
     * @param app
     */
    @Override
    public void initApp(final Application app){
        Log.e(TAG,"initApp");
        try {
            // Only stores the application. The Facebook logger is created later, in init.
            mApp = app;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject jsonObject, ICommonCallback iCommonCallback) {
        super.init(context, jsonObject, iCommonCallback);
        ZGLog.d(TAG, "facebook report init");

        // Success is reported with code 1 before the logger is created.
        iCommonCallback.onFinished(1, "");

        // Built from the context passed to init. Every purchase and custom event goes through this
        // logger.
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void eventAchieved(Context context, int eventCode, JSONObject eventInfo) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id is empty when no user info is available. It is used only to decide whether
        // the login line is logged.
        String userID = "";
        if(ZGSDKBase.getInstance().getUserInfo()==null){
            userID = "";
        }else {
            userID = ZGSDKBase.getInstance().getUserInfo().getUserId();
        }
        switch (eventCode) {
            case StatisticsEvent.REGISTER: // 注册成功
                ZGLog.d(TAG, "register");
                break;

            case StatisticsEvent.LOGIN: // 登录成功
                if (!TextUtils.isEmpty(userID)) {
                    ZGLog.d(TAG, "Login");
                }
                break;

            case StatisticsEvent.PAY_SUCCEED: // 支付成功
                try {
                    if (eventInfo!=null){
                        // The purchase data is a JSON string stored under "hw_report". A missing
                        // key or malformed text throws, is caught below, and nothing is reported.
                        JSONObject payReportInfo = new JSONObject(eventInfo.getString("hw_report"));
                        String productName = payReportInfo.optString("productName");
                        String productId = payReportInfo.optString("productId");
                        String orderIdOrThirdOrderId = payReportInfo.optString("c_paymentId");
                        double pricePaid = payReportInfo.optDouble("price");

                        ZGLog.d(TAG, "pay report info = " + payReportInfo);
                        // Only the price is sent, always as USD, e.g. a price of 4.99 logs a 4.99
                        // USD purchase. optDouble gives NaN when "price" is absent, and new
                        // BigDecimal(NaN) throws NumberFormatException, which the catch below
                        // absorbs.
                        logger.logPurchase(new BigDecimal(pricePaid), Currency.getInstance("USD"));

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case StatisticsEvent.GAME_REPORT: // 游戏数据上报
                reportGame(eventInfo);
                break;

            case StatisticsEvent.SDK_REPORT: // 此时上报来自Game SDK/Unity SDK
                // eventInfo is reported as a game event first. Its "eventName" key is then
                // removed, which changes the caller's object.
                if (eventInfo != null) {
                    String eventName = eventInfo.optString("eventName", "");

                    reportGame(eventInfo);
                    eventInfo.remove("eventName");
                }
                break;
        }
    }


    /**
     * Game event
     */
    private void reportGame(JSONObject eventInfo) {
        try {
            // Missing fields fall back to placeholder names, so an event without "eventName" is
            // logged as "emptyEventName".
            String eventName = eventInfo.optString("eventName", "emptyEventName");

            // "data" holds a JSON array as a string. Each item's eventParamName/eventParamValue
            // pair becomes one string parameter, e.g.
            // [{"eventParamName":"level","eventParamValue":"3"}] gives level=3. A repeated name
            // keeps its last value.
            JSONArray dataListJsonArray = new JSONArray(eventInfo.optString("data", "[]"));
            Bundle parameters = new Bundle();
            for (int i = 0; i < dataListJsonArray.length(); i++) {
                JSONObject dataItem = dataListJsonArray.getJSONObject(i);
                parameters.putString(dataItem.optString("eventParamName", "emptyParamName")
                        , dataItem.optString("eventParamValue", "emptyParamValue"));
            }

            logger.logEvent(eventName, parameters);

            ZGLog.i(TAG, "reportFromGame:" + Arrays.asList((new String[]{eventName, parameters.toString()})));
        } catch (Exception e) {
            // A null eventInfo, a null logger or a parse error ends here with only a log line.
            ZGLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getType() {
        return "facebook";
    }
    @Override
    public boolean isSupport(int actionId) {
        // Reports no action as supported.
        return false;
    }
}
