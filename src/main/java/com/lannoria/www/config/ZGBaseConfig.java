/*
 * Holds the SDK's process-wide configuration in static fields. initConfig loads the packaged
 * build_app.properties JSON into ZGSDKBaseInfo once, and several methods here dereference that
 * object, so it must run before isOversea, getChannel or the first getGameInfo call.
 * initOnlineConfig then fetches a switch record and a socket list over the network. A successful
 * switch response replaces the switch object, overwrites any non-empty host addresses in the base
 * info, forwards the report switch to ReportManager and posts a bus event. Game, switch and
 * extension info are created lazily with defaults, and the channel string is computed once and
 * then cached.
 */
package com.lannoria.www.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ZGBaseConfig {

    /**
     * Dots are stripped from the version literal, so "3.00.400" is stored as "300400".
     */
    private static final String sdkVersion = "3.00.400".replace(".", "");
    /**
     * Holds the cached result of getChannel or a value pushed in by setChannel; once it is
     * non-empty it is returned as is and never rebuilt.
     */
    private static String channel;
    /**
     * Stays null until initConfig runs, and the methods that read it fail with a
     * NullPointerException before then.
     */
    private static ZGSDKBaseInfo baseInfo;
    /**
     * Replaced wholesale by buildSwitch on a successful online response; until then getSwitch
     * hands out a default-constructed instance.
     */
    private static ZGSDKSwitchInfo mSwitch;
    private static ZGGameInfo gameInfo;
    private static ZGSDKExtInfo mSdkExtInfo;

    public static boolean isOversea() {
        // Region defaults to "CN" in ZGSDKBaseInfo, so a build file without the rA key counts as
        // domestic; any other value, including another letter case, counts as overseas.
        return !baseInfo.getrA().equals("CN");
    }

    public static ZGSDKBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public static ZGSDKSwitchInfo getSwitch() {
        if (mSwitch == null) {
            mSwitch = new ZGSDKSwitchInfo();
        }
        return mSwitch;
    }

    /**
     * 获取sdk版本
     *
     * @return String
     */
    public static String getSdkVersion() {
        return TextUtils.isEmpty(sdkVersion) ? "0" : sdkVersion;
    }


    /**
     * 获取渠道
     *
     * @return String
     */
    public static String getChannel() {
        // Once the channel is computed or set, it is served from the cache, so later changes to
        // the base info or the debug file have no effect.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // Builds channel.subChannel and appends at most one more segment: channel "a", sub channel
        // "b", third level "c" and no debug file give "a.b.c", while a debug channel "d" gives
        // "a.b.d".
        StringBuilder builder = new StringBuilder();

        builder.append(baseInfo.getChannel());
        builder.append('.');
        builder.append(baseInfo.getSubChannel());

        // 调试渠道优先于三级渠道
        Context context = ZGSDKBase.getInstance().getApplicationContext();
        // Null when the storage permission is missing, storage is unmounted or the file is absent,
        // which falls through to the third-level channel.
        String debugChannel = parseDebugChannel(context);
        if (!TextUtils.isEmpty(debugChannel)) {
            builder.append('.');
            builder.append(debugChannel);
        } else {
            if (!TextUtils.isEmpty(baseInfo.getThirdLevelChannel())) {
                builder.append('.');
                builder.append(baseInfo.getThirdLevelChannel());
            }
        }

        return channel = builder.toString();
    }

    public static void setChannel(String gameChannel) {
        // Empty or null input is ignored, so it cannot wipe a cached channel.
        if (!TextUtils.isEmpty(gameChannel)) {
            channel = gameChannel;
        }
    }

    /**
     * 获取游戏信息
     *
     * @return ZGGameInfo
     */
    public static ZGGameInfo getGameInfo() {
        // Integer.parseInt throws NumberFormatException when app_id is null or not numeric.
        if (gameInfo == null) {
            gameInfo = new ZGGameInfo();

            // The same numeric app id serves as game id, charge id and embedded id; for example,
            // app_id "1024" sets all three to 1024.
            int gid = Integer.parseInt(baseInfo.getAppId());
            gameInfo.setGameId(gid);
            gameInfo.setChargeGameId(gid);
            gameInfo.setEmbdeGameId(gid);

            // setGameVersion ignores 0, so this leaves the version at 0 and writes nothing to the
            // cache.
            gameInfo.setGameVersion(0);
        }

        return gameInfo;
    }

    public static ZGSDKExtInfo getSdkExtInfo() {
        if (mSdkExtInfo == null) {
            mSdkExtInfo = new ZGSDKExtInfo();
        }
        return mSdkExtInfo;
    }

    public static void setGameInfo(ZGGameInfo gameInfo) {
        // Replaces the lazily built object; passing null makes the next getGameInfo rebuild it
        // from the base info.
        ZGBaseConfig.gameInfo = gameInfo;
    }

    public static void initConfig(Context context) {
        // Parses only once per process; Gson uses the no-arg constructor, so field defaults such
        // as region CN survive when keys are absent.
        if (baseInfo == null) {
            JSONObject jsonObject = FileUtils.getJSONObjectForFile(context, "build_app.properties");
            baseInfo = new Gson().fromJson(jsonObject.toString(), ZGSDKBaseInfo.class);
        }
    }

    public static void initOnlineConfig(Context context) {
        // Offline calls return without retrying, which leaves the default switch and the packaged
        // hosts in effect.
        if (!AndroidUtils.isConnected(context)) return;

        RequestApi.getInstance().initSdkSwitch(new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                // Only ret 1 is applied; other codes and onError leave the current switch
                // untouched.
                int ret = jsonObject.optInt("ret");
                if (ret == 1) {
                    try {
                        ZGSDKSwitchInfo swInfo = new Gson().fromJson(jsonObject.toString(), ZGSDKSwitchInfo.class);
                        buildSwitch(context, swInfo);

                        // Posted after buildSwitch so that listeners read the new switch and
                        // hosts; a parse failure skips both and is only logged.
                        LiveEventBus.get("sdk_sw_info_success").post("");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        // the web-proxy sockets NetworkSocket falls back to once no host is left to poll
        RequestApi.getInstance().initSocketConfig(new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                // optJSONArray yields null when data is absent, and that null is passed on as is.
                if (jsonObject.optInt("ret") == 1) {
                    NetworkDeploy.getInstance().doBackupSocket(jsonObject.optJSONArray("data"));
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private static String parseDebugChannel(Context mContext) {
        // Without READ_EXTERNAL_STORAGE, where runtime checks apply, debug channels are silently
        // off.
        if (PermissionUtils.needCheckPermissions(mContext)
                && !PermissionUtils.hasPermissions(mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            return null;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        FileInputStream mInputStream = null;
        // The file sits at the root of external storage, and the text of its channel tag is
        // returned.
        File file = new File(Environment.getExternalStorageDirectory(), "mmiap_debug.xml");
        if (file.exists()) {
            try {
                mInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (mInputStream != null) {
            String xml = BaseUtils.convertStreamToString(mInputStream);

            return BaseUtils.parseXmlByTag(xml, "channel");
        }

        return null;
    }

    private static void buildSwitch(Context mContext, ZGSDKSwitchInfo swInfo) {
        mSwitch = swInfo;

        // Blank host values leave the packaged addresses in place, so a partial response overrides
        // only what it names.
        if (!TextUtils.isEmpty(swInfo.getHost())) {
            baseInfo.setHost(swInfo.getHost());
        }
        if (!TextUtils.isEmpty(swInfo.getReportHost())) {
            baseInfo.setReportHost(swInfo.getReportHost());
        }
        if (!TextUtils.isEmpty(swInfo.getUploadHost())) {
            baseInfo.setUploadHost(swInfo.getUploadHost());
        }

        // A non-empty report switch string is handed to ReportManager together with the context.
        if (!TextUtils.isEmpty(swInfo.getCommonReportSwitch())) {
            if (!TextUtils.isEmpty(swInfo.getCommonReportSwitch())) {
                ReportManager.getInstance().getSwitchDataFromWeb(mContext, swInfo.getCommonReportSwitch());
            } else {
                ReportManager.getInstance().removeSwitchData(mContext);
            }
        }
    }
}
