package com.lannoria.www.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannoria.www.customer.v2.CustomV2Activity;
import com.lannoria.www.customer.v2.QiYuCustomV2Activity;
import com.melrevo.log.ZGLog;

/**
 * Opens the customer-service screens: the service centre (CustomV2Activity: hot issues,
 * feedback, online service) and the online service with a person (QiYuCustomV2Activity).
 */
public class CustomerHelper {
    private static final String TAG = "CustomerHelper";

    public static void showCustomDialog(Context context) {
        showCustomDialogWithExtra(context, null, "1");
    }

    /**
     * @param extraInfo     the game's scene info, sent with each feedback as "cusExtra"
     * @param customVersion the server's "customVersion" switch; the v2 centre is the only one
     *                      this SDK has, so every version opens it
     */
    public static void showCustomDialogWithExtra(Context context, String extraInfo, String customVersion) {
        ZGLog.i(TAG, "showCustomDialogWithExtra, customVersion: " + customVersion + ", extra: " + extraInfo);
        Intent intent = new Intent(context, CustomV2Activity.class);
        intent.putExtra("cusExtra", extraInfo);
        start(context, intent);
    }

    /**
     * @param param the game's scene info, already reported by the caller
     */
    public static void showPersonDialog(Context context, String param) {
        ZGLog.i(TAG, "showPersonDialog, param: " + param);
        start(context, new Intent(context, QiYuCustomV2Activity.class));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
