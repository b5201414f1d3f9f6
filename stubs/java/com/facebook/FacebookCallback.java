// Stand-in for the Facebook SDK's com.facebook.FacebookCallback: how login, share and game request
// results reach the caller.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
