/*
 * Fetches an invite referrer URL through the shared function dispatcher and passes it to a
 * listener. The request carries an empty JSON object, and the answer arrives asynchronously
 * through the callback.
 */
package com.lannoria.sdk;

import android.content.Context;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;

import org.json.JSONObject;

public class ReferredHelper {


    public static void getReferrerUrl(Context context, ReferredListener listener) {
        JSONObject jsonObject = new JSONObject();
        // 904: referrer url action
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.GET_H5_INVITE_PARAMS,
                jsonObject, new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int what, JSONObject result) {
                        // optString gives an empty string when the result has no "path" key.
                        String referrerUrl = result.optString("path");
                        listener.after(referrerUrl);
                    }

                });

    }

    public interface ReferredListener {
        void after(String referrerUrl);
    }
}
