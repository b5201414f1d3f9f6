/*
 * Adapts Facebook login to a channel login framework: it reuses a still-valid cached Facebook
 * access token or starts the Facebook login flow, then sends the Facebook user id, picture URL and
 * name to a server login request. The same instance serves as the SDK, login and activity hooks.
 * init must run first so configured permissions are loaded and the profile tracker posts profile
 * changes to the event bus that TimeoutHandler listens on. Activity results must be forwarded to
 * the callback manager for the Facebook flow to report back. login and bind share one flow and
 * differ only through the shared isBind flag; callers receive code 1 on success, 6 on failure and
 * 7 on cancel.
 */
package com.lannoria.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginResult
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lannoria.channelcore.LoginManager
import com.lannoria.channelcore.ext.loginReqDsl
import com.lannoria.channelcore.ibase.IChannelAdapter
import com.lannoria.channelcore.ibase.ILoginBase
import com.lannoria.channelcore.ibase.ISDKBase
import com.lannoria.channelcore.login.LoginRet
import com.lannoria.www.ibase.IActivityBase
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.report.ReportConstant
import com.lannoria.www.report.ReportManager
import com.melrevo.log.ZGLog
import org.json.JSONObject

class FbLogin : IChannelAdapter(), ISDKBase,
    ILoginBase {
    companion object {

        private const val TAG = "FACEBOOK_LOGIN"
        private const val FB_LOGIN = "pay/facebook/loginX"

        init {
            // Runs once when the class is loaded, registering this adapter's TAG with the channel
            // login manager under the given name.
            LoginManager.getInstance().registerGameSdkName(TAG, "fb_88")
        }

        // 是否绑定
        private var isBind: Boolean = false
    }

    /**
     * Taken from a shared wrapper, so the manager that receives activity results is the same one
     * the Facebook login callback is registered on.
     */
    private var callbackManager: CallbackManager = CallbackManagerWrapper.instance
    private var profileTracker: ProfileTracker? = null
    /**
     * Filled from init info and extended with public_profile on each login; being a set, repeated
     * additions of the same permission are kept once.
     */
    private val permissions: MutableSet<String> = HashSet()

    override fun getSDKBase(): ISDKBase? = this

    override fun getLoginBase(): ILoginBase? = this

    /**
     * Builds a new hook object on every call; both hooks act on this adapter's fields.
     */
    override fun getActivityBase(): IActivityBase? {
        return object : IActivityBase {
            override fun onActivityResult(
                activity: AppCompatActivity?, requestCode: Int,
                resultCode: Int, data: Intent?
            ) {
                ZGLog.d(TAG, "onActivityResult")
                // Without this forwarding the FacebookCallback registered in goToFacebookLogin
                // never receives the login result.
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }

            override fun onDestroy(activity: AppCompatActivity) {
                ZGLog.d(TAG, "onDestroy")
                // Stops profile change posts to the event bus once the activity is destroyed.
                profileTracker?.stopTracking()
            }
        }
    }

    override fun init(
        context: Context?,
        sdkInitInfo: JSONObject?,
        callback: ICommonCallback<String>?
    ) {
        ZGLog.e(TAG, "facebook init")
        handlePermission(sdkInitInfo)
        // Success is reported before the profile tracker is created, so the caller does not wait
        // for any profile.
        callback?.onFinished(1, "init success")

        profileTracker =
            object : ProfileTracker() {
                override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                    toContent(currentProfile, "profileTracker")
                    if(currentProfile != null) {
                        // Only non-null profiles are posted, on the same key TimeoutHandler
                        // observes, which lets a pending login stop waiting.
                        LiveEventBus.get<Any>("onGetFacebookProfileResult").post(currentProfile)
                    }
                }
            }
        profileTracker?.startTracking()
    }

    // 处理权限问题
    private fun handlePermission(initInfo: JSONObject?) {
        initInfo?.let {
            // optString yields an empty string when the key is absent, so missing permissions
            // leave the set unchanged.
            val permission = it.optString("permissions")
            if (permission.isNotEmpty()) {  // 设置权限
                // Splits a comma list such as "email,user_friends" into two entries; entries are
                // not trimmed.
                val permissions = permission.split(",".toRegex()).toTypedArray()
                this.permissions.addAll(permissions)
            }
        }
    }

    private fun toContent(profile : Profile?, msg : String) {
        ZGLog.e(TAG, "$msg currentProfile ${profile?.name}")
        ZGLog.e(TAG, "$msg currentProfile ${profile?.getProfilePictureUri(100,100)}")
    }

    // 这里是直接登录
    override fun login(
        context: Context?,
        sdkLoginInfo: JSONObject?,
        callback: ICommonCallback<LoginRet>?
    ) {
        ZGLog.e(TAG, "facebook login")

        context?.let {
            // Cleared here so a previous bind call does not mark this login request as a bind.
            isBind = false
            val token = AccessToken.getCurrentAccessToken()
            // The cached token is reused only if neither the token nor its data access has
            // expired; otherwise the interactive Facebook login starts.
            if (token != null && !token.isDataAccessExpired && !token.isExpired) {
                loginZGServer(token, callback)
            } else {
                ZGLog.e(TAG, "facebook token已经过期")
                goToFacebookLogin(it, callback)
            }
        } ?: ZGLog.e(TAG, "context is null")
    }

    private fun loginZGServer(accessToken: AccessToken, callback: ICommonCallback<LoginRet>?) {
        val userId = accessToken.userId
        var token = accessToken.token

        ZGLog.e(TAG,"userId: $userId")

        // An empty user id or token is reported as a failure with code 0, delivered as result 6.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            // facebook数据异常, 需要重新登陆
            onFailure(callback, "userId or token is null", 0)
        } else {
            val map = HashMap<String,Any?>()
            
            // 判断是否需要添加超时防卡等待
            val currentProfile = Profile.getCurrentProfile()
            // When no profile is loaded yet, the request waits up to 3000 ms for one; the delayed
            // action re-reads the profile, which may still be null then.
            if (currentProfile == null) {
                // 这里需要等待Profile的加载
                TimeoutHandler.startTimeout {
                    realLoginZGServer(map, userId, Profile.getCurrentProfile(), callback)
                }
            } else {
                realLoginZGServer(map, userId, currentProfile, callback)
            }
        }
    }

    private fun realLoginZGServer(
        map: HashMap<String, Any?>,
        userId: String?,
        profile: Profile?,
        callback: ICommonCallback<LoginRet>?
    ) {
        // Missing values become empty strings, and the picture URL is requested at 100 by 100.
        map["thirdUserId"] = userId ?: ""
        map["headUrl"] = profile?.getProfilePictureUri(100, 100)?.toString() ?: ""
        map["fbNickName"] = profile?.name ?: ""

        // Only bind requests carry an action; plain logins send none.
        if (isBind) {
            map["action"] = "bind"
        }

        // Result code 1 passes the server response to the caller inside a success LoginRet; any
        // other code hands the response JSON to the failure overload, and the trailing lambda
        // turns an error string into a failure.
        LoginManager.getInstance().loginReqDsl(FB_LOGIN, map, { resultCode: Int, response: JSONObject? ->
            if (resultCode == 1) { // 平台登录,成功
                ZGLog.i(TAG, "loginReqDsl auth login onFinished")
                callback?.onFinished(
                    1, LoginRet(
                        1, "", "success",
                        response
                    )
                )
            } else { // 平台登录,失败
                ZGLog.i(TAG, "fb---平台登录,失败：$response")
                onFailure(callback, response, 0)
            }
        }) { response: String? -> onFailure(callback, response ?: "", 0) }
    }

    override fun bind(
        context: Context?,
        bindInfo: JSONObject?,
        callback: ICommonCallback<LoginRet>?
    ) {
        context?.let {
            // Set before the token check so both the cached-token path and the interactive path
            // send a bind request.
            isBind = true
            val token = AccessToken.getCurrentAccessToken()
            if (token != null && !token.isDataAccessExpired && !token.isExpired) {
                loginZGServer(token, callback)
            } else {
                ZGLog.e(TAG, "facebook token已经过期")
                // Wraps the caller's callback to log the returned extra JSON before forwarding the
                // unchanged result.
                this@FbLogin.goToFacebookLogin(
                    it, ICommonCallback { i, loginRet ->
                        ZGLog.d(TAG, "extraJson: ${loginRet.extJson}")
                        callback?.onFinished(i, loginRet)
                    }
                )
            }
        } ?: onFailure(callback, "context is null", 0)
    }

    private fun goToFacebookLogin(context : Context, callback: ICommonCallback<LoginRet>?) {
        try {
            com.facebook.login.LoginManager.getInstance().apply {
                // Always requested in addition to the permissions from init info.
                permissions.add("public_profile")
                ZGLog.e(TAG,"permissions :$permissions")
                // A context that is not an Activity throws here, and the catch below reports the
                // exception text as a failure.
                logInWithReadPermissions(context as Activity, permissions)
                com.facebook.login.LoginManager.getInstance()
                        .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                            override fun onSuccess(loginResult: LoginResult) {
                                ZGLog.e(TAG, "facebook login onSuccess result $loginResult")
                                // A successful Facebook login continues with the same server
                                // request as the cached-token path.
                                val accessToken = loginResult.accessToken
                                ZGLog.e(TAG, accessToken.permissions.toString())
                                //直接登录
                                loginZGServer(accessToken, callback)
                            }

                            override fun onCancel() {
                                ZGLog.e(TAG, "facebook login onCancel")
                                // Qualified to reach the adapter's two-argument onCancel rather
                                // than the callback's own override.
                                this@FbLogin.onCancel(callback, "用户取消")
                            }

                            override fun onError(error: FacebookException) {
                                val message = error.message
                                ZGLog.e(TAG, "facebook login onError: $message")
                                onFailure(callback, "登录失败:$message", 0)
                            }
                        })
            }
        } catch (e: Exception) {
            ZGLog.e(TAG, "facebook login onError：$e")
            onFailure(callback, e.toString(), 0)
        }
    }

    /**
     * Failure results always use result code 6, with the given code and message inside the
     * LoginRet.
     */
    private fun onFailure(callback: ICommonCallback<LoginRet>?, content: String, code: Int) {
        if (null == callback) return

        callback.onFinished(
            6,
            LoginRet(code, content, "")
        )
    }

    /**
     * Overload that carries the server's JSON response instead of a message.
     */
    private fun onFailure(callback: ICommonCallback<LoginRet>?, response: JSONObject?, code: Int) {
        if (null == callback) return

        callback.onFinished(
            6,
            LoginRet(code, "", "", response)
        )
    }

    /**
     * Cancellation uses result code 7 and carries only the message.
     */
    private fun onCancel(callback: ICommonCallback<LoginRet>?, content: String) {
        if (null == callback) {
            return
        }
        callback.onFinished(
            7,
            LoginRet(content)
        )
    }

    /**
     * Sends msg as a third-party behaviour event in the app-start set.
     */
    private fun reportFbLoginEvent(msg: String) {
        ReportManager.getInstance().eventReport(
            ReportConstant.START_APP_SET, ReportConstant.THIRD_BEHAVIOR, msg, null, false
        )
    }

    // 调用登出
    override fun logout(context: Context?, callback: ICommonCallback<String>?) {
        ZGLog.d(TAG, "facebook logout")
        // Logs out of Facebook and reports success at once, without waiting for any confirmation.
        com.facebook.login.LoginManager.getInstance().logOut()
        callback?.onFinished(1, "facebook logout")
    }
}
