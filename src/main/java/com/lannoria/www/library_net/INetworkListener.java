package com.lannoria.www.library_net;

import org.json.JSONObject;

/**
 * Result of a request sent through NetworkManager. onZGFinished and onError come on the main
 * thread; onThirdFinished gets the raw body of a non-ZGMethod request on the network thread.
 */
public interface INetworkListener {

    void onZGFinished(JSONObject respond);

    void onError(String error);

    default void onThirdFinished(byte[] respond) {
    }
}
