// Stand-in for TopOn's com.anythink.core.api.ATSDKInitListener: the result of ATSDK.init.
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String errorMsg);
}
