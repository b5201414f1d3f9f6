/*
 * Exposes the Google Play in-app review flow as a function extension. isSupport accepts a single
 * action code, and doAction starts guideUserComment for it. guideUserComment requests review info,
 * launches the review flow on the given context and reports through the callback: 1 once the
 * launch task completes, or 2 when the request step fails.
 */
package com.lannoria.gpext;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 第三方扩展接口
 */
public class ThirdPartySdk extends BaseFunctionExtAdapter {
    private static final String TAG = "Google Play";


    /**
     * Ignores action and data and starts the review flow on every call; isSupport is what limits
     * which action is routed here.
     */
    @Override
    public void doAction(Context context, int action, JSONObject data, ICommonCallback<JSONObject> callback) {
        // 引导评价
        guideUserComment(context, callback);
    }

    /*
    * 引导评价
    * */
    public static void guideUserComment(Context context, ICommonCallback<JSONObject> callback){
        ZGLog.i(TAG, "guideUserComment start");
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // If requestReviewFlow fails, the failure is logged and callback fires with 2.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // The context is cast to Activity, so callers must pass an Activity or this line
                // throws ClassCastException inside the completion listener.
                Task<Void> taskCB = manager.launchReviewFlow((Activity) context, reviewInfo);;
                //回调
                taskCB.addOnCompleteListener( task1 -> {
                    ZGLog.i(TAG, "guideUserComment success ");
                    if (task1 != null){
                        ZGLog.i(TAG, "task1 is " + new Gson().toJson(task1));
                    }
                    JSONObject extStr = new JSONObject();
                    // Code 1 is sent whenever the launch task completes, whatever task1's outcome;
                    // the outcome is only logged above.
                    callback.onFinished(1,extStr);
                });
            } else {
                ZGLog.i(TAG, "guideUserComment requestReviewFlow failed");
                callback.onFinished(2, new JSONObject());
            }
        });
    }

    @Override
    public boolean isSupport(int action) {
        return action == FunctionType.HW_GUIDE_Comment;
    }
}
