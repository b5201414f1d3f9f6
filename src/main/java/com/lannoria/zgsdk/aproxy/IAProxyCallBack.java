/*
 * Single-method callback that displayAd, removeAd and checkAdState accept for reporting results.
 */
package com.lannoria.zgsdk.aproxy;

import org.json.JSONObject;

public interface IAProxyCallBack {
    void onFinish(int casting, int rt, JSONObject jsonObject, Object object);
}
