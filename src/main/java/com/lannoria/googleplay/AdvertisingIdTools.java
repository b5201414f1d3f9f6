/*
 * Caches the Google advertising ID in a static field and fills it on a worker thread, so callers
 * never block on the lookup.
 */
package com.lannoria.googleplay;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.utils.ThreadUtils;

public class AdvertisingIdTools {

    private static String GAID;

    public static void initGaid(final Context context) {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (TextUtils.isEmpty(GAID))
                        GAID = ZGAdvertisingIdClient.getGoogleAdId(context);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns an empty string until the background lookup has stored an ID. Each call made while
     * the field is still null starts another lookup.
     */
    public static String gAdvertisingID(final Context context){
        if (GAID == null){
            initGaid(context);
            return "";
        }
        return GAID;
    }
}
