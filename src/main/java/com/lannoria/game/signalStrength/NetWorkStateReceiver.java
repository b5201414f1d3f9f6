/*
 * Broadcast receiver that, on each broadcast it gets, recomputes the connection code through
 * NetUtils and logs it as a one-key JSON object. The result only goes to the debug log and is not
 * forwarded anywhere.
 */
package com.lannoria.game.signalStrength;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrevo.log.ZGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetWorkStateReceiver
 *
 * @Description: 监听网络变化,记录网络类型，1:无网络，2:WIFI,3:移动网络
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetWorkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int netType = NetUtils.getNetworkType(context);
        ZGLog.d(TAG, "onReceiver返回值：" + netType);
        try {
            onNetEvent(netType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据网络类型生成事件数据并输出日志
     * <p>
     * 联网类型 1:无网络 2:WIFI 3:移动网络
     */
    public void onNetEvent(int netType) throws JSONException {

        JSONObject result = new JSONObject();

        // Codes 3, 4 and 5 from NetUtils, and any other unexpected value, all collapse to 3 here.
        // For example, 5 is logged as {"netType":3}.
        switch (netType) {

            case 1:
                result.putOpt("netType", 1);
                break;
            case 2:
                result.putOpt("netType", 2);
                break;
            default:
                result.putOpt("netType", 3);
                break;
        }

        ZGLog.d(TAG, result.toString());
    }
}
