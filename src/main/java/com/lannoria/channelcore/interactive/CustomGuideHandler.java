/*
 * Single shared entry point that turns a JSON message into a non-cancellable CustomGuideDialog and
 * reports that it was shown. The instance comes from a holder class, so it is created on the first
 * getInstance call.
 */
package com.lannoria.channelcore.interactive;

import android.content.Context;

import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class CustomGuideHandler {
    private static final String TAG = "CustomGuideTag";

    private static class InnerClass {
        private static final CustomGuideHandler ins = new CustomGuideHandler();
    }

    private CustomGuideHandler() {

    }

    public static synchronized CustomGuideHandler getInstance() {
        return InnerClass.ins;
    }


    /**
     * optString returns "" for missing keys, so a missing field shows empty text instead of
     * failing. A null context only logs and returns, with no dialog and no report.
     */
    public void showCustomGuideDialog(Context context, JSONObject jsonObject) {
        if (context == null) {
            ZGLog.i(TAG, "showCustomGuideDialog: context is null, return!");
            return;
        }
        String title = jsonObject.optString("title");
        String content = jsonObject.optString("content");
        String leftBtnText = jsonObject.optString("leftButtonText");
        String rightBtnText = jsonObject.optString("rightButtonText");
        CustomGuideInfo customGuideInfo =
                new CustomGuideInfo(title, content, leftBtnText, rightBtnText);
        CustomGuideDialog customGuideDialog = new CustomGuideDialog(context, customGuideInfo);
        customGuideDialog.setCancelable(false);
        customGuideDialog.show();
        // The show event is reported after show() and carries the content text, as the dialog's
        // button reports also do.
        ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.CUSTOM_GUIDE_EVENT_REPORT, "展示引导客服窗口#" + content);
    }


}
