/*
 * Lets callers attach login-request handlers as lambdas: the setters store them, and the callback
 * overrides forward each result to the stored lambda.
 */
package com.lannoria.channelcore.ext

import com.lannoria.channelcore.LoginManager
import org.json.JSONObject

class ILoginReqWatch : LoginManager.ILoginReqCallback {
    private var _onSuccess: ((ret: Int, json: JSONObject?) -> Unit)? = null
    private var _onError: ((msg: String?) -> Unit)? = null

    /**
     * A later call replaces the earlier listener; if none is set, the result is dropped.
     */
    fun onSuccess(listener: (ret: Int, json: JSONObject?) -> Unit) {
        this._onSuccess = listener;
    }

    fun onError(listener: (msg: String?) -> Unit) {
        this._onError = listener
    }

    override fun onSuccess(ret: Int, json: JSONObject?) {
        _onSuccess?.invoke(ret, json);
    }

    override fun onError(error: String?) {
        _onError?.invoke(error);
    }

}
