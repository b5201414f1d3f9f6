// Stand-in for the AppsFlyer SDK: listener for the answer to one logged event.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
