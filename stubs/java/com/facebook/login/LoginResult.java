// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: what a login hands its callback.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "{LoginResult token:" + mAccessToken + "}";
    }
}
