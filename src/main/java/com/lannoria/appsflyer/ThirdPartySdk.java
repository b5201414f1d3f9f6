/*
 * Sends the SDK's statistics events to AppsFlyer. initApp reads the AppsFlyer key from application
 * meta-data, initializes and starts the shared AppsFlyer instance with a listener that only logs
 * attribution results, sets the customer user id, and then sets initSucceed. eventAchieved turns
 * registration, login, payment and game events into AppsFlyer logEvent calls and ignores any other
 * event id. Only the game-event path checks initSucceed, so game events need initApp to have
 * completed first.
 */
package com.lannoria.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lannoria.fecore.function.statistics.IStatistics;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartySdk extends BaseFunctionExtAdapter implements IStatistics {

  private static String TAG = "APPSFLYER";
  /**
   * Set in initApp and used by reportGame for an application context; it stays null until initApp
   * runs.
   */
  private Application mApp;
  //判断sdk是否初始化成功
  private boolean initSucceed = false;

  @Override
  public String getType() {
    return "appsFlyer";
  }

  @Override
  public boolean isSupport(int action) {
    // Returns false for every action value.
    return false;
  }

  @Override
  public void initApp(final Application app) {
    Log.e(TAG, "initApp");
    try {
      mApp = app;
      // Each callback only writes each attribute or error text to ZGLog; nothing is stored or
      // passed on.
      AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
          for (String attrName : map.keySet()) {
            ZGLog.d(ThirdPartySdk.TAG, "attribute: " + attrName + " = " + map.get(attrName));
          }
        }

        @Override
        public void onConversionDataFail(String s) {
          ZGLog.d(ThirdPartySdk.TAG, "error getting conversion data: " + s);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
          for (String attrName : attributionData.keySet()) {
            ZGLog.d(ThirdPartySdk.TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
          }
        }

        @Override
        public void onAttributionFailure(String s) {
          ZGLog.d(ThirdPartySdk.TAG, "error onAttributionFailure : " + s);
        }
      };
      String appKey = AndroidUtils.getMetaInApplication(app, "T_APPS_FLYER_KEY");
      ZGLog.d(TAG, "appKey: " + appKey);
      // init registers the key and listener before start begins tracking. initSucceed becomes true
      // only if all three AppsFlyer calls return without throwing, so any exception leaves it
      // false and reportGame will refuse to send.
      AppsFlyerLib.getInstance().init(appKey, conversionDataListener, app);
      AppsFlyerLib.getInstance().start(mApp);
      AppsFlyerLib.getInstance().setCustomerUserId(CUidTools.gccUid(app));
      initSucceed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void init(Context context, JSONObject adConfig, ICommonCallback callback) {
    super.init(context, adConfig, callback);
    // Reports code 1 with an empty message straight after the base init, without waiting on
    // AppsFlyer.
    callback.onFinished(1, "");
  }

  @Override
  public void eventAchieved(Context context, int eventId, JSONObject params) {
    Map<String, Object> eventValue = new HashMap<String, Object>();
    // Empty when there is no user info; used only to decide whether a login is logged.
    String userId = ZGSDKBase.getInstance().getUserInfo() == null ? "" : ZGSDKBase.getInstance().getUserInfo().getUserId();
    switch (eventId) {
      case StatisticsEvent.REGISTER://注册
        ZGLog.d(TAG, "register");
        eventValue.put("af_customer_user_id", CUidTools.gccUid(context));
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);
        break;
      case StatisticsEvent.LOGIN://登录
        // A login with no user id sends nothing.
        if (!TextUtils.isEmpty(userId)) {
          ZGLog.d(TAG, "Login");
          eventValue.put("af_customer_user_id", CUidTools.gccUid(context));
          AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
        }
        break;
      case StatisticsEvent.PAY_SUCCEED://支付
        if (params != null) {
          try {
            // The payment details arrive as a JSON string under hw_report. For example, a value of
            // {"productId":"p1","price":0.99,"c_paymentId":"o7"} gives af_content_id p1,
            // af_revenue 0.99 and af_order_id o7. A missing hw_report makes getString throw, and
            // the catch drops the purchase.
            JSONObject jsonObject = new JSONObject(params.getString("hw_report"));
            String content_type = jsonObject.optString("productName");
            String content_id = jsonObject.optString("productId", "");
            String currency = jsonObject.optString("c_paymentId", "");
            double revenue = jsonObject.optDouble("price");
            ZGLog.d(TAG, "pay report info = " + jsonObject);

            eventValue.put("af_revenue", revenue);
            eventValue.put("af_content_type", content_type);
            eventValue.put("af_content_id", content_id);
            // The currency is always USD; c_paymentId goes into af_order_id instead.
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", currency);
            eventValue.put("af_customer_user_id", CUidTools.gccUid(context));
            AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
        break;
      case StatisticsEvent.SDK_REPORT:
        if (params != null) {
          String eventName = params.optString("eventName", "");
          // This changes the caller's params object in place, and this path logs no AppsFlyer
          // event.
          params.remove("eventName");
        }
        break;
      case StatisticsEvent.GAME_REPORT://游戏事件上报
        reportGame(params);
        break;
    }
  }

  private void reportGame(JSONObject jsonObj) {
    if (!initSucceed) {
      ZGLog.e(TAG, "AppsFlyer has no init success !!");
      return;
    }

    try {
      String eventName = jsonObj.optString("eventName", "emptyEventName");
      // data is a JSON array held as a string. For example,
      // [{"eventParamName":"level","eventParamValue":"5"}] with eventName level_up sends level_up
      // with {level=5}. Every value is sent as a string, and a repeated parameter name keeps its
      // last value.
      JSONArray data = new JSONArray(jsonObj.optString("data", "[]"));
      Map<String, Object> map = new HashMap<>();
      for (int i = 0; i < data.length(); i++) {
        JSONObject object = data.getJSONObject(i);
        map.put(object.optString("eventParamName", "emptyParamName"),
            object.optString("eventParamValue", "emptyParamValue"));
      }
      ZGLog.i(TAG, "reportFromGame:" + Arrays.asList(eventName, map.toString()));

      // The listener only logs the outcome; a failed request is not retried.
      AppsFlyerLib.getInstance().logEvent(mApp.getApplicationContext(), eventName, map, new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
          ZGLog.i(TAG, "onTrackingRequestSuccess");
        }

        @Override
        public void onError(int responseCode, String errDesc) {
          ZGLog.e(TAG, "onTrackingRequestFailure" + errDesc);
        }
      });
    } catch (Exception e) {
      // Any parse failure, including a null jsonObj, ends here and the event is dropped.
      ZGLog.e(TAG, e.getMessage());
    }
  }
}
