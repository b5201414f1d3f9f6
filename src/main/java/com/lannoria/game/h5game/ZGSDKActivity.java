/*
 * Runs as a titleless one-pixel activity that carries out a login or payment job described by its
 * launching intent, then hands the outcome back through setResult and finishes. Every entry, from
 * onCreate or onNewIntent, goes through doCoZGSDKWork. That method first makes sure the SDK has a
 * current user, starting an SDK login and re-entering itself when the login succeeds. The
 * "work_type" extra then selects doLogin (server authentication, then user JSON refreshed by
 * changeUserinfo), doPay or doHomePay. Results carry their payload under login_data or pay_data
 * and an error code under zen_code.
 */
package com.lannoria.game.h5game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.game.ZGErrorCode;
import com.lannoria.game.service.GameRequestApi;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;
import com.melrevo.widget.XToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGSDKActivity extends AppCompatActivity {

    private static final String TAG = "ZGSDKActivity";
    private static final String EX_PROCESS_PAY_TAG = "EX_PROCESS_TAG";
    /**
     * Result codes passed to setResult: 100 for success, 101 for failure, and 102 only when doPay
     * receives SDK code 1021.
     */
    private static final int RESULT_SUCCESS = 100;
    private static final int RESULT_FAILED = 101;
    private static final int RESULT_NO_CALLBACK = 102;
    /**
     * USER_JSON is read from the launching intent; LOGIN_DATA, PAY_DATA and ZEN_CODE are the keys
     * written into result intents.
     */
    private static final String USER_JSON = "ly_user_json";
    private static final String LOGIN_DATA = "login_data";
    private static final String PAY_DATA = "pay_data";
    private static final String ZEN_CODE = "zen_code";
    private static final int REQUEST_LOGIN = 200;
    private static final int REQUEST_PAY = 201;
    private static final int HOME_GAME_PAY = 202;
    /**
     * Raw user JSON taken from the login intent; doLogin receives the same string as a parameter.
     */
    private String userinfo;
    /**
     * Starts empty, so doHomePay echoes the tag only after an intent supplied a non-empty one; a
     * later intent without the extra keeps the previous value.
     */
    private String ex_process_tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is attached to the window, so it
        // comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Shrinks the window to a single pixel at the top-left corner, so the activity is
        // practically invisible while the SDK's own login or payment screens run over it.
        lp.height = 1;
        lp.width = 1;
        w.setAttributes(lp);
        Log.e("cowboy", "跳转回ZGSDKActivity");
        doCoZGSDKWork();
        ZGLog.e(TAG, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that doCoZGSDKWork, which reads getIntent, acts on the new
        // work_type rather than the one from onCreate.
        setIntent(intent);
        doCoZGSDKWork();
        ZGLog.e(TAG, "onNewIntent" + intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZGLog.e(TAG, "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZGLog.e(TAG, "onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZGLog.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZGLog.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZGLog.e(TAG, "onDestroy");
    }

    /**
     * 处理CoZGSDK的具体流程
     */
    private void doCoZGSDKWork() {
        ZGUserInfo zgUserInfo = ZGSDKBase.getInstance().getUserInfo();
        ZGLog.d(TAG, "zgUserInfo=" + zgUserInfo);
        // With no user yet, the job waits on an SDK login. A callback code of 1 calls
        // doCoZGSDKWork again, which now finds a user and goes on to the intent's work. Any other
        // code finishes without calling setResult, so the caller gets the platform's default
        // canceled result.
        if (zgUserInfo == null) {
            Toast.makeText(this, getString(R.string.connecting), Toast.LENGTH_SHORT).show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("loginstyle", LoginManager.getInstance().getLoginBaseName());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            ZGSDK.getInstance().login(this, jsonObject, new ICommonCallback<String>() {
                @Override
                public void onFinished(int code, String data) {
                    if (code == 1) {//成功
                        ZGLog.d(TAG, "login--->onFinished=" + data);
                        doCoZGSDKWork();
                    } else {//错误
                        ZGLog.d(TAG, "init--->onError=" + data);
                        finish();
                    }
                }
            });
            // Returning here means the intent's work runs only from the login callback, never
            // twice for one entry.
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            String work_type = intent.getStringExtra("work_type");
            ZGLog.e(TAG, "work_type=" + work_type);
            // The three work_type checks are separate ifs, but they compare one string, so at most
            // one branch runs; an unknown or missing type does nothing and leaves the activity
            // open.
            if (TextUtils.equals(work_type, "login")) {
                userinfo = intent.getStringExtra(USER_JSON);
                ZGLog.e(TAG, "userinfo=" + userinfo);
                // Rejects null, the empty string, and the literal text "null", which is what Gson
                // writes for a null user.
                if (!TextUtils.isEmpty(userinfo) && !TextUtils.equals("null", userinfo)) {
                    String mAppId = intent.getStringExtra("appId");
                    String mAppKey = intent.getStringExtra("appKey");
                    // CoZgsdkVer defaults to 0 when the extra is absent, and doLogin leaves it out
                    // of the request in that case.
                    int CoZgsdkVer = intent.getIntExtra("CoZgsdkVer", 0);
                    //请求后台登录验证成功后返回登录结果
                    doLogin(userinfo, mAppId, mAppKey, CoZgsdkVer);
                } else {
                    // Without user JSON the caller gets result 101 with ZGErrorCode.LOGIN_FAILURE
                    // under zen_code, and no server request is made.
                    Intent intent1 = new Intent();
                    intent1.putExtra(LOGIN_DATA, "请在外部登录先");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ZEN_CODE, ZGErrorCode.LOGIN_FAILURE);
                    intent1.putExtras(bundle);
                    setResult(RESULT_FAILED, intent1);
                    finish();
                }
            }
            if (TextUtils.equals(work_type, "pay")) {
                if (intent.hasExtra(EX_PROCESS_PAY_TAG)) {
                    ex_process_tag = intent.getStringExtra(EX_PROCESS_PAY_TAG);
                }
                Log.e(TAG, "ex_process_tag:" + ex_process_tag);
                // getSerializableExtra returns null when the extra is missing, and that null is
                // passed to the SDK as it is.
                OrangeInfo payInfo = (OrangeInfo) intent.getSerializableExtra("ZG_payinfo");
                Log.e(TAG, "payInfo:" + payInfo);
                doPay(payInfo);
                // Lets a touch outside the one-pixel window finish the activity while the payment
                // is still pending.
                setFinishOnTouchOutside(true);
            }

            if (TextUtils.equals(work_type, "home_pay")) {
                if (intent.hasExtra(EX_PROCESS_PAY_TAG)) {
                    this.ex_process_tag = intent.getStringExtra(EX_PROCESS_PAY_TAG);
                    Log.e(TAG, "ex_process_tag:" + ex_process_tag);
                }
                OrangeInfo payInfo = (OrangeInfo) intent.getSerializableExtra("ZG_payinfo");
                int goodsid = intent.getIntExtra("goodsid", 0);
                String productJson = intent.getStringExtra("Game_payinfo");
                doHomePay(payInfo, goodsid, productJson);
                setFinishOnTouchOutside(true);
            }
        } else {
            // Without an intent only a toast is shown; no result is set and the activity is not
            // finished here.
            XToast.showToast(this, R.string.illegal_use);
        }
    }

    /**
     * Pays through the SDK and, unlike doPay, treats every code other than 1 as a failure,
     * including 1020 and 1021. On success it merges the SDK reply into the caller's product JSON.
     * For example, productJson {"id":5} and data "ok" give pay_data {"id":5,"payBackInfo":"ok"}.
     * Both branches echo ex_process_tag when set.
     */
    private void doHomePay(OrangeInfo payInfo, int goodsid, final String productJson) {
        ZGLog.d("WAYENA", "do home pay!");
        ZGSDK.getInstance().pay(this, payInfo, new ICommonCallback<String>() {

            @Override
            public void onFinished(final int code, final String data) {
                ZGLog.d(TAG, "doPay --> " + code + " |data= " + data);
                if (code != 1) {
                    ZGLog.d("WAYENA", "PAY Back:" + data);
                    Intent intent1 = new Intent();
                    intent1.putExtra(PAY_DATA, data);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ZEN_CODE, code);
                    intent1.putExtras(bundle);
                    // The tag goes back only when one arrived, so a caller can match the result to
                    // the payment it started.
                    if (!TextUtils.isEmpty(ex_process_tag)) {
                        intent1.putExtra(EX_PROCESS_PAY_TAG, ex_process_tag);
                    }
                    setResult(RESULT_FAILED, intent1);
                    ZGLog.d("WAYENA", "PAY Back intent :" + intent1.toString());
                    finish();
                } else {
                    ZGLog.d("WAYENA", "PAY Back:" + data);
                    Intent intent1 = new Intent();
                    JSONObject productObj = null;
                    // If productJson is not valid JSON, parsing throws, productObj stays null, and
                    // the unmodified productJson is returned instead.
                    try {
                        productObj = new JSONObject(productJson);
                        productObj.put("payBackInfo", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (productObj == null) {
                        intent1.putExtra(PAY_DATA, productJson);
                    } else {
                        intent1.putExtra(PAY_DATA, productObj.toString());
                    }
                    if (!TextUtils.isEmpty(ex_process_tag)) {
                        intent1.putExtra(EX_PROCESS_PAY_TAG, ex_process_tag);
                    }
                    setResult(RESULT_SUCCESS, intent1);
                    ZGLog.d("WAYENA", "PAY Back intent :" + intent1.toString());
                    finish();
                }

            }
        });
    }

    /**
     * 登录逻辑处理
     */
    private void doLogin(final String userinfo, final String mAppId, String mAppKey, int CoZgsdkVer) {
        // The same params map is sent for authentication and reused for the success report in
        // onFinished.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", mAppId);
        params.put("appKey", mAppKey);
        if (CoZgsdkVer != 0) {
            params.put("CoZgsdkVer", CoZgsdkVer);
        }
        // Reports an attempt here, and later a success or failure event keyed by the same app id.
        ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN, mAppId);
        GameRequestApi.doAuthentication(params, new RequestApi.RequestCallback() {
            @Override
            public void onError(String error) {
                ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN_FAILED, mAppId);
                Intent intent1 = new Intent();
                intent1.putExtra(LOGIN_DATA, error);
                Bundle bundle = new Bundle();
                // zen_code -1 marks a server or transport failure, distinct from the LOGIN_FAILURE
                // code used when no user JSON arrives.
                bundle.putSerializable(ZEN_CODE, -1);
                intent1.putExtras(bundle);
                setResult(RESULT_FAILED, intent1);
                finish();
            }

            @Override
            public void onFinished(JSONObject jsonObject) {
                // Only ret == 1 counts as success; any other reply, including one without ret
                // (optInt gives 0), goes through onError with the whole JSON as its message, so it
                // also gets result 101 and code -1.
                if (jsonObject.optInt("ret") == 1) {
                    Log.e(TAG, "内嵌登录结果：" + jsonObject.toString());
                    ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN_SUCCESS, mAppId);
                    GameRequestApi.subGameLoginReport(params, "login", "7");
                    // changeUserinfo updates the shared SDK user in place and returns its JSON,
                    // which becomes login_data.
                    String data = changeUserinfo(jsonObject);
                    Intent intent1 = new Intent();
                    intent1.putExtra(LOGIN_DATA, data);
                    setResult(RESULT_SUCCESS, intent1);
                    finish();
                } else {
                    onError("" + jsonObject);
                }
            }
        });
    }

    /**
     * 支付逻辑处理
     */
    private void doPay(OrangeInfo payInfo) {
        // Maps SDK codes to results: 1 gives 100 with pay_data, 1021 gives 102 with no data, 1020
        // does nothing and leaves the activity open with no result, and any other code gives 101
        // with the code under zen_code. Each result is set through runOnUiThread, so setResult and
        // finish run on the main thread whatever thread calls back.
        ZGLog.d(TAG, "doPay --> " + payInfo);
        ZGSDK.getInstance().pay(this, payInfo, new ICommonCallback<String>() {

            @Override
            public void onFinished(final int code, final String data) {
                ZGLog.d(TAG, "doPay --> " + code + " |data= " + data);
                switch (code) {
                    case 1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent1 = new Intent();
                                intent1.putExtra(PAY_DATA, data);
                                setResult(RESULT_SUCCESS, intent1);
                                finish();
                            }
                        });
                        break;
                    case 1021:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_NO_CALLBACK);
                                finish();
                            }
                        });
                        break;
                    case 1020:
                        break;
                    default:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent1 = new Intent();
                                intent1.putExtra(PAY_DATA, data);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ZEN_CODE, code);
                                intent1.putExtras(bundle);
                                setResult(RESULT_FAILED, intent1);
                                ZGLog.e("wings", "回调finish");
                                finish();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 用登录验证结果更新当前用户信息
     *
     * @param jsonObject 登录验证返回的结果
     * @return 用户信息的JSON
     */
    private String changeUserinfo(JSONObject jsonObject) {
        // Only non-empty time, token and iconUrl values overwrite the user's fields, so a reply of
        // {"data":{"token":"t2","time":""}} changes the token to t2 and keeps the old time. With
        // no current user nothing is updated and Gson returns the text "null".
        ZGUserInfo zgUserInfo = ZGSDKBase.getInstance().getUserInfo();
        JSONObject dataobj = JSONUtils.getJSONObject(jsonObject, "data");
        ZGLog.d(TAG, "dataobj=" + dataobj.toString());
        if (zgUserInfo != null) {
            if (!TextUtils.isEmpty(dataobj.optString("time"))) {
                zgUserInfo.setTime(dataobj.optString("time"));
            }
            if (!TextUtils.isEmpty(dataobj.optString("token"))) {
                zgUserInfo.setToken(dataobj.optString("token"));
            }
            if (!TextUtils.isEmpty(dataobj.optString("iconUrl"))) {
                zgUserInfo.setIconUrl(dataobj.optString("iconUrl"));
            }
        }
        Gson gson = new Gson();
        return gson.toJson(zgUserInfo);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZGLog.d(TAG, "ZGSDKActivity onActivityResult!");
        // Forwards every activity result to LifeCycleManager together with this activity.
        LifeCycleManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }
}
