/*
 * Bridges the app's function-extension system to Bugly crash reporting. Bugly is started from
 * initApp when the user has already accepted the agreement, or later from init, and the isInit
 * flag keeps the two paths from starting it twice. After startup, doAction forwards the one
 * supported action type to reportStackError. That method maps a numeric errorType to a Bugly crash
 * type and a default tag, then posts the report. Reports that arrive before startup are logged and
 * dropped.
 */
package com.lannoria.bugly;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.KVCacheUtils;

import org.json.JSONObject;

public class BuglyAdapter extends BaseFunctionExtAdapter {

    /**
     * Set at the very start of initBugly. While it is false, doAction refuses work, and init runs
     * startup itself.
     */
    private boolean isInit = false;

    @Override
    public void initApp(Application application) {
        // 当用户不同意协议时将不做初始化动作，延迟到init中初始化
        if(PromptAgreement.hasAgreement())
            initBugly(application);
    }

    private void initBugly(Context context) {
        isInit = true;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String gameVersion = KVCacheUtils.getInstance().getValue("GAME_CACHE_INFO", "gameVersion");
        String channel = ZGBaseConfig.getChannel();
        Log.i(TAG, "channel "+channel);
        Log.i(TAG, "game ver "+gameVersion);
        // The app channel becomes "channel-gameVersion" when a cached game version exists, so
        // channel "c1" with version "2.3" gives "c1-2.3"; otherwise the bare channel is used.
        if (TextUtils.isEmpty(gameVersion)) {
            strategy.setAppChannel(channel);
        } else {
            strategy.setAppChannel(channel+"-"+gameVersion);
        }
        strategy.setAppReportDelay(5000);
        // The same device uid also serves as the fallback user id further down.
        strategy.setDeviceID(CUidTools.gccUid(context));
        strategy.setDeviceModel(AndroidUtils.getDeviceModel());
        String packageName = context.getPackageName();
        String processName = AndroidUtils.getProcessName(context, Process.myPid());
        // Reports upload only from the main process: the flag is true when the current process
        // name equals the package name, or when the name could not be resolved.
        strategy.setUploadProcess(processName==null || processName.equals(packageName));
        CrashReport.initCrashReport(context, strategy);

        // 初始化完成后设置userId
        ZGUserInfo loginUserInfo = ZGSDKBase.getInstance().getCacheUserInfo();
        // The cached logged-in user id is preferred; with no user, or an empty id, reports are
        // keyed by the device uid instead.
        if (loginUserInfo!=null && !TextUtils.isEmpty(loginUserInfo.getUserId())) {
            CrashReport.setUserId(loginUserInfo.getUserId());
        } else {
            CrashReport.setUserId(CUidTools.gccUid(context));
        }
    }

    @Override
    public void init(Context context, JSONObject orangeInitJson) {
        // Covers the case where initApp skipped startup because the agreement had not yet been
        // accepted.
        if (!isInit) {
            Log.i(TAG, "delay init bugly");
            initBugly(context);
        }

    }

    @Override
    public void doAction(Context context, int actionType, JSONObject params, ICommonCallback<JSONObject> commonCallback) {
        // No path through this method invokes the callback.
        if (!isInit) {
            Log.i(TAG, "no init bugly");
            return;
        }
        if (actionType==FunctionType.BUGLY_ERROR_STACK_REPORT) {
            reportStackError(params);
        }
    }

    public void reportStackError(JSONObject complexException) {
        Log.i(TAG, "reportStackError: ");
        if (complexException==null)
            return;
        // Both keys must be present, or the report is ignored silently.
        if (complexException.has("errorType") && complexException.has("errorStack")) {
            String tag;
            int crashType = -1;
            try {
                tag = complexException.optString("errorName", "");
                // getInt throws when errorType is missing or not numeric; the catch below then
                // drops the report.
                int errorType = complexException.getInt("errorType");
                // Maps errorType 1 to 5 onto crash types 0, 2, 3, 5 and 6, and fills an empty
                // errorName with a default tag. For example, errorType 4 with no errorName posts
                // crash type 5 under "ReportCocos2dxJsError". Any other errorType leaves crashType
                // at -1 and the tag as given.
                switch (errorType) {
                    case 1: //Java
                        crashType = 0;
                        tag = TextUtils.isEmpty(tag)?"ReportJavaError":tag;
                        break;
                    case 2: //Native
                        crashType = 2;
                        tag = TextUtils.isEmpty(tag)?"ReportNativeError":tag;
                        break;
                    case 3: //U3D
                        crashType = 3;
                        tag = TextUtils.isEmpty(tag)?"ReportU3dError":tag;
                        break;
                    case 4: // JS
                        crashType = 5;
                        tag = TextUtils.isEmpty(tag)?"ReportCocos2dxJsError":tag;
                        break;
                    case 5: //Lua
                        crashType = 6;
                        tag = TextUtils.isEmpty(tag)?"ReportCocos2dxLuaError":tag;
                        break;
                }
                String errorMessage = complexException.optString("errorMessage", "");
                String erroStack = complexException.optString("errorStack", "");
                // Type 3 goes through InnerApi's async U3D path; every other type, including -1,
                // goes through postException.
                if (crashType==3) {
                    InnerApi.postU3dCrashAsync(tag, errorMessage, erroStack);
                } else {
                    CrashReport.postException(crashType, tag, errorMessage, erroStack, null);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSupport(int type) {
        // Only the stack-report action is claimed, which matches the sole branch in doAction.
        return type==FunctionType.BUGLY_ERROR_STACK_REPORT;
    }
}
