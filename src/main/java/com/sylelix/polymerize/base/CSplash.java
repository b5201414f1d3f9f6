/*
 * Splash-ad base that chooses the parameters for each display and turns ad events into reports and
 * plugin callbacks. init marks a default cache before the inherited init runs. performDisplay
 * stores the callback and uses the display JSON to decide whether this display came from start. It
 * builds SplashParams from either that JSON or the stored initInfo, then reaches the subclass
 * through displayAd and displaySplash. Subclasses send events back through notifyResultAndReport,
 * which depends on performDisplay having run first because adReport reads mSplashParams.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;
import android.text.TextUtils;

import com.sylelix.polymerize.bean.PolyReportBean;
import com.sylelix.polymerize.bean.SplashParams;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public abstract class CSplash extends CSimple {

    /**
     * Set only in performDisplay, so adReport may only run after a display has started.
     */
    protected SplashParams mSplashParams;
    /**
     * Mirrors the isFromStart flag of the latest display and decides whether notifyResultAndReport
     * reports.
     */
    protected boolean mIsReport = false;

    @Override
    public void init(Activity activity, JSONObject initInfo, IPolyPluginCallBack initCallBack) {
        // Set before the inherited init so the default-cache flag is already in place while
        // initialization runs.
        setHasDefaultCache(true);
        super.init(activity, initInfo, initCallBack);
    }

    @Override
    public void performDisplay(Activity activity, String placementId, JSONObject jsonObject, IPolyPluginCallBack callBack) {
        mCallback = callBack;
        // A missing isFromStart key counts as true, so reporting stays on unless the caller passes
        // false.
        mIsReport = jsonObject.optBoolean("isFromStart",true);

        // From-start displays read their splash settings from the display JSON, and other displays
        // fall back to the initInfo kept from init; both use the activity's requested orientation.
        if (mIsReport) {
            mSplashParams = new SplashParams(jsonObject, activity.getRequestedOrientation());
        } else {
            mSplashParams = new SplashParams(initInfo, activity.getRequestedOrientation());
        }
        mSplashParams.setFromStart(mIsReport);

        displayAd(activity,jsonObject,callBack);
    }

    @Override
    public void displayAd(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callBack) {
        displaySplash(activity, jsonObject, mSplashParams);
    }

    public abstract void displaySplash(Activity activity, JSONObject params, SplashParams splashParams);

    public void notifyResultAndReport(String msg, int subEventId, JSONObject result) {
        notifyResultAndReport(msg, subEventId, result,true);
    }
    /**
     * @param isSplash   是否是splash
     */
    public void notifyResultAndReport(String msg, int subEventId, JSONObject result,boolean isSplash) {
        // Displays not from start skip the report, but the callback below still fires.
        if (mIsReport) {
            adReport(msg, subEventId,isSplash);
        }
        if (mCallback == null) {
            ZGLog.e(TAG, "error state,mCallback is null!!!");
            return;
        }
        // maps the report sub event id to the plugin callback code
        switch (subEventId) {
            // Sub event ids not listed get no callback; for example, 20 yields RC_AD_LOAD, while 2
            // yields nothing.
            case 1:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_READY, msg, result);
                break;
            case 7:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CLICK, msg, result);
                break;
            case 8:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_SHOW, msg, result);
                break;
            case 9:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CANCEL, msg, result);
                break;
            case 10:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_COMPLETED, msg, result);
                break;
            case 11:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, msg, result);
                break;
            case 20:
                mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_LOAD, msg, result);
                break;

        }
    }

    public void adReport(String msg, int subEventId) {
        adReport(msg,subEventId,true);
    }

    /**
     * @param isSplash   是否是splash
     */
    public void adReport(String msg, int subEventId, boolean isSplash) {
        ZGLog.i(TAG, "report:" + msg + " subEventId:" + subEventId+" isSplash:"+isSplash);
        PolyReportBean polyReportBean = new PolyReportBean();
        // Splash reports use the splash id with ad type 3. Otherwise the native splash id is used
        // with ad type 10, falling back to the V2 id when the first is null or empty.
        if(isSplash){
            polyReportBean.setThirdPlacementId(mSplashParams.getSplashId());
            polyReportBean.setAdType(3);
        }else{
            polyReportBean.setThirdPlacementId(TextUtils.isEmpty(mSplashParams.getNativeSplashId())?mSplashParams.getNativeSplashIdV2():mSplashParams.getNativeSplashId());
            polyReportBean.setAdType(10);
        }
        polyReportBean.setAdsId(mAdsId);
        polyReportBean.setMsg(reportTitle + msg);
        ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, subEventId, polyReportBean.build());
    }

}
