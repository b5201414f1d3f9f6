/*
 * Channel login contract in which only login must be implemented. bind, switchAccount and logout
 * by default report code 8 with a "no support function" message to a non-null callback. exit
 * reports false, no verifier is given, account switching reports "1", and the role, play-time and
 * anti-addiction hooks do nothing.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.channelcore.verify.VerifyInfo;
import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public interface ILoginBase {

    // interface for login
    void login(final Context context, JSONObject extraInfo, final ICommonCallback<LoginRet> commonCallback);

    /**
     * catch bind account
     *
     * @param context activity object
     */
    default void bind(final Context context, JSONObject extraInfo, final ICommonCallback<LoginRet> commonCallback) {
        // A null callback is allowed; the call then has no effect.
        if (commonCallback != null) {
            commonCallback.onFinished(8, new LoginRet("no support function"));
        }
    }

    /**
     * catch switch account
     *
     * @param context activity object
     */
    default void switchAccount(final Context context, JSONObject extraInfo, final ICommonCallback<LoginRet> commonCallback) {
        if (commonCallback != null) {
            commonCallback.onFinished(8, new LoginRet("no support function"));
        }
    }

    /**
     * catch logout
     *
     * @param context activity object
     */
    default void logout(final Context context, final ICommonCallback<String> commonCallback) {
        if (commonCallback != null) {
            commonCallback.onFinished(8, "no support function");
        }
    }

    default boolean exit(final Context context) {
        return false;
    }


    /**
     * Null means this channel gives no real-name verifier; callers must check.
     */
    default IVerifyBase getVerifyImp() {
        return null;
    }

    default String getSupportAccountSwitch() {
        return "1";
    }

    default void updateGameRoleInfo(Context context, JSONObject extraInfo) {

    }

    default void reportPlayTime(String playTime) {

    }

    default void clockGameAntiAddiction(String info) {

    }

    public interface IVerifyBase {
        /**
         * 实名认证, 默认不支持
         */
        default void verifiedAction(Context context, boolean hasSwitch, JSONObject extra, final ICommonCallback<VerifyInfo> verifyResultListener) {
            if (verifyResultListener != null) {
                verifyResultListener.onFinished(8, null);
            }
        }
    }
}
