/*
 * Handles three Facebook actions for the dispatch layer: checking whether the current access token
 * has expired, opening a game-request dialog to invite friends, and fetching the friend list
 * through the Graph API. isSupport names the action ids and doAction routes each one to its
 * handler. Handlers report a status code (1 success, 2 error, 3 cancel) with a JSON body carrying
 * ret. The invite dialog registers on the shared CallbackManager, so it gets results only when
 * activity results are forwarded to that manager.
 */
package com.lannoria.facebook

import android.app.Activity
import android.content.Context
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.share.model.GameRequestContent
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.utils.ZGJsonBuilder
import com.lannoria.zrouter_api.FunctionType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FacebookApi : BaseFunctionExtAdapter() {
    private val callbackManager: CallbackManager = CallbackManagerWrapper.instance

    override fun isSupport(actionId: Int): Boolean {
        return when (actionId) {
            // 901: token expired check, 903: friend list, 902: invite friends
            FunctionType.IS_FB_TOKEN_EXPIRED, FunctionType.GET_FB_FRIEND_LIST, FunctionType.INVITE_FB_FRIEND -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Unknown ids do nothing and never call back. A null param becomes the text "null", which
     * fails JSON parsing, so the invite then uses its defaults.
     */
    override fun doAction(context: Context?, actionId: Int, param: JSONObject?, commonCallback: ICommonCallback<JSONObject>?) {
        when (actionId) {
            FunctionType.IS_FB_TOKEN_EXPIRED -> isFbTokenExpired(commonCallback);
            FunctionType.INVITE_FB_FRIEND -> {
                inviteFriends(context, param.toString(), commonCallback);
            }
            FunctionType.GET_FB_FRIEND_LIST -> {
                getAllFriend(commonCallback);
            }
            else -> {

            }
        }
    }

    // 是否过期
    private fun isFbTokenExpired(commonCallback: ICommonCallback<JSONObject>?) {
        // ret is 1 when expired and 0 otherwise, including when there is no token; the status is
        // always 1.
        val result = isFbTokenExpired();
        val json: JSONObject = ZGJsonBuilder().add("ret", if (result) 1 else 0).build();
        commonCallback?.onFinished(1, json);

    }

    private fun isFbTokenExpired(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // Either expiry alone, data access or the token itself, is enough to report expired.
            if (accessToken.isDataAccessExpired || accessToken.isExpired) {
                return true;
            }
            return false;
        }
        return false;
    }


    // 邀请好友
    private fun inviteFriends(context: Context?, params: String, callback: ICommonCallback<JSONObject>?) {
        var title = "";
        var message = "";
        try {
            // A missing title skips the message read as well, because control jumps to the outer
            // catch; a missing message only leaves message empty.
            val jsonObject = JSONObject(params);
            title = jsonObject.getString("title");
            try {
                message = jsonObject.getString("message");
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Values that are missing or given as empty strings both fall back to the fixed defaults.
        if (title.isEmpty()) {
            title = "invite friends";
        }
        if (message.isEmpty()) {
            message = "Come play this level with me"
        }
        // context must be an Activity or null; any other Context type fails this cast.
        val gameRequestDialog = GameRequestDialog(context as Activity?);
        // The callback is registered before show, so the dialog's result already has a handler.
        gameRequestDialog.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onCancel() {
                callback?.onFinished(3, toFailureJson("user cancel invite operation"));
            }

            override fun onError(error: FacebookException) {
                callback?.onFinished(2, toFailureJson("facebook invite friends function has unknown error " + error.message));
            }

            override fun onSuccess(result: GameRequestDialog.Result?) {
                // A null result is reported as an error (status 2), not as a success.
                if (result == null) {
                    callback?.onFinished(2, toFailureJson("GameRequestDialog.Result is null"));
                    return;
                }
                val requestId = result.requestId;
                val requestRecipients = result.requestRecipients;
                val json = JSONObject();
                try {
                    json.put("requestID", requestId);
                    // Recipients are stored as the list's string form, not as a JSON array.
                    json.put("requestedFriend", requestRecipients.toString());
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val success = ZGJsonBuilder().addRet(1).add("data", json).build();
                if (callback != null) {
                    callback.onFinished(1, success);
                }
            }

        });
        val content = GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(title)
                .build();

        gameRequestDialog.show(content);
    }

    /**
     * Failure bodies carry ret 0 and the message; the status code sent alongside tells an error
     * from a cancel.
     */
    internal fun toFailureJson(msg: String): JSONObject {
        val build = ZGJsonBuilder().add("ret", 0).addMsg(msg).build();
        return build;
    }


    /**
     * dataArray is null only when the response had no JSON body, because a missing data key throws
     * before this point.
     */
    private fun toJson(dataArray: JSONArray?): JSONObject {
        if (dataArray == null) {
            return ZGJsonBuilder().addRet(0).addMsg("friend list is empty").build();
        }
        return ZGJsonBuilder().add("ret", 1).add("data", dataArray).build();
    }

    private fun getAllFriend(callback: ICommonCallback<JSONObject>?) {
        val accessToken = AccessToken.getCurrentAccessToken();
        // The query runs only if a token exists and was granted user_friends; otherwise status 2
        // is reported at once.
        val contains = accessToken != null && accessToken.permissions.contains("user_friends");
        if (contains) {
            val friendRequest = GraphRequest(
                    accessToken,
                    "/me/friends?fields=id,name,picture{url}",
                    null,
                    HttpMethod.GET,
                    GraphRequest.Callback { response ->
                        val jsonObject = response.jsonObject;
                        try {
                            // If data is absent, getJSONArray throws and the exception is only
                            // printed, so the callback is never called.
                            val dataArray = jsonObject?.getJSONArray("data");
                            // A response without JSON still reports status 1; the ret inside the
                            // body tells the outcome.
                            callback?.onFinished(1, toJson(dataArray));
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            );
            // The request runs asynchronously, so this method returns before any result arrives.
            friendRequest.executeAsync();
            return;
        }
        callback?.onFinished(2, toFailureJson("no permission : user_friends"))
    }
}
