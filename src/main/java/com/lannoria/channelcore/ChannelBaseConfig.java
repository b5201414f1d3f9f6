/*
 * Builds three dot-separated lists of channel type values from the registered channels: channels
 * with an SDK base, channels with a login base and channels with a pay base. parseSupportType must
 * run before the getters return anything but null; ChannelSDK.init calls it ahead of channel
 * initialization. appendQueryParameter separately merges extra request parameters from channels
 * whose adapter reports a successful init.
 */
package com.lannoria.channelcore;

import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;

import java.util.List;
import java.util.Map;

public class ChannelBaseConfig {

    /**
     * Null until parseSupportType runs, and an empty string when no channel qualifies.
     */
    private static String allSupport;
    private static String loginSupport;
    private static String paySupport;

    protected static void parseSupportType() {
        StringBuilder allSupportSb = new StringBuilder();
        StringBuilder loginSupportSb = new StringBuilder();
        StringBuilder paySupportSb = new StringBuilder();

        List<ChannelOwn> channelOwns = ChannelSDK.getInstance().getChannelOwnList();
        // Channels are visited in list order, which is ascending priority once registration has
        // sorted them. For example, types 1 and 5 that both have a pay base give paySupport "1.5".
        for (ChannelOwn channelOwn : channelOwns) {
            if (channelOwn.getAdapter().getSDKBase()!=null) {
                allSupportSb.append(channelOwn.getMeta().getType());
                allSupportSb.append(".");
            }
            if (channelOwn.getAdapter().getLoginBase()!=null) {
                loginSupportSb.append(channelOwn.getMeta().getType());
                loginSupportSb.append(".");
            }
            if (channelOwn.getAdapter().getOrangeBase()!=null) {
                paySupportSb.append(channelOwn.getMeta().getType());
                paySupportSb.append(".");
            }
        }
        allSupport = allSupportSb.toString();
        // Strips the single trailing separator that the loop leaves behind.
        if (!TextUtils.isEmpty(allSupport)) {
            if (allSupport.endsWith(".")) {
                allSupport = allSupport.substring(0, allSupport.length()-1);
            }
        }

        loginSupport = loginSupportSb.toString();
        if (!TextUtils.isEmpty(loginSupport)) {
            if (loginSupport.endsWith(".")) {
                loginSupport = loginSupport.substring(0, loginSupport.length()-1);
            }
        }

        paySupport = paySupportSb.toString();
        if (!TextUtils.isEmpty(paySupport)) {
            if (paySupport.endsWith(".")) {
                paySupport = paySupport.substring(0, paySupport.length()-1);
            }
        }
    }

    public static String getAllSupportType() {
        return allSupport;
    }

    public static String getLoginSupportType() {
        return loginSupport;
    }

    public static String getPaySupportType() {
        return paySupport;
    }

    public static void appendQueryParameter(Map<String, Object> queryParam) {
        List<ChannelOwn> channelOwns = ChannelSDK.getInstance().getChannelOwnList();
        // A later channel overwrites keys set by an earlier one, because putAll replaces existing
        // entries.
        for (ChannelOwn channelOwn : channelOwns) {
            if (channelOwn.getAdapter().isInitSuccess()) {
                Map<String, Object> appendInfo = channelOwn.getAdapter().getSDKBase().appendQueryParameter();
                if (appendInfo!=null) {
                    queryParam.putAll(appendInfo);
                }
            }
        }
    }
}
