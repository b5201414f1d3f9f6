package com.lannoria.channelcore.okhttp;

import com.melrevo.log.ZGLog;

/**
 * Channel update hook, called last at app start (InitApplication.onCreate, "渠道更新"). No channel
 * in this build brings an update of its own, so it only records that it ran.
 */
public class UpdateInfo {

    public static void register() {
        ZGLog.i("UpdateInfo", "no channel update in this build");
    }
}
