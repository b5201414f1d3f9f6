/*
 * Classifies the device's current connection as a numeric code from 1 to 5, using the platform
 * connectivity and telephony services. 2 means WiFi, and 3 to 5 are mobile grades. Without the
 * network-state permission, or with no active network, the code is 1.
 */
package com.lannoria.game.signalStrength;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lannoria.www.utils.PermissionUtils;

public class NetUtils {

    /**
     * 联网类型 1:无网络 2:WIFI 3/4/5:移动网络(5为非漫游的LTE,4为非漫游的3G类网络)
     */
    public static int getNetworkType(Context context) {

        // The permission is checked first so the connectivity service is never queried without it.
        // A missing permission gives the same code as having no network.
        boolean hasNetWorkStatePerm = PermissionUtils.hasPermissions(context, "android.permission.ACCESS_NETWORK_STATE");

        if (!hasNetWorkStatePerm) {
            return 1;
        }

        int netType = 1;

        //开始获取网络类型
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // With no active network, for example in airplane mode, the default of 1 is returned.
        if (networkInfo == null) {
            return netType;
        }

        int nType = networkInfo.getType();

        if (nType == ConnectivityManager.TYPE_MOBILE) {

            int nSubType = networkInfo.getSubtype();

            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Roaming LTE does not match this branch or the next one, so it ends in the final else
            // and gives 3.
            if ((nSubType == TelephonyManager.NETWORK_TYPE_LTE) && !mTelephony.isNetworkRoaming()) {
                netType = 5;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EHRPD && !mTelephony.isNetworkRoaming())) {
                // EHRPD counts here only when not roaming. Roaming EHRPD and any subtype not
                // listed, such as GPRS or EDGE, fall through to 3.
                netType = 4;
            } else {
                netType = 3;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 2;
        }

        // An active network whose type is neither mobile nor WiFi keeps the initial value of 1.
        return netType;
    }

}
