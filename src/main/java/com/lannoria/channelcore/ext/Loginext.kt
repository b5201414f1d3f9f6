/*
 * Adds lambda-style wrappers around LoginManager.loginReq and a failure shortcut for LoginRet
 * callbacks; both request wrappers adapt the lambdas to ILoginReqCallback before sending.
 */
package com.lannoria.channelcore.ext

import com.lannoria.channelcore.LoginManager
import com.lannoria.channelcore.login.LoginRet
import com.lannoria.www.ibase.ICommonCallback
import org.json.JSONObject

fun LoginManager.loginReqDsl(path: String, params: HashMap<String, Any?>, onSuccess: ((ret: Int, json: JSONObject?) -> Unit)? = null, onError: ((error: String?) -> Unit)? = null) {
    this.loginReq(path, params, object : LoginManager.ILoginReqCallback {
        override fun onSuccess(ret: Int, json: JSONObject?) {
            onSuccess?.invoke(ret, json);
        };

        override fun onError(error: String?) {
            onError?.invoke(error);
        }
    });

}

fun LoginManager.loginReqKtDsl(url: String, map: HashMap<String, Any?>, init: (ILoginReqWatch.() -> Unit)) {
    val watch = ILoginReqWatch();
    // init runs before the request is sent, so the handlers are in place before any reply.
    init(watch)
    LoginManager.getInstance().loginReq(url, map, watch);
}


fun ICommonCallback<LoginRet>.onFailure(thirdCode: Int = 0, thirdMsg: String = "", zgMsg: String = "") {
    // Always reports status 6; the codes and messages default to 0 and empty strings.
    this.onFinished(6, LoginRet(thirdCode, thirdMsg, zgMsg))
}
