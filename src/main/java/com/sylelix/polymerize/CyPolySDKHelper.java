/*
 * Static helpers over the shared PolyPluginConfig singleton, with no state of their own, so each
 * result depends on that config already being filled. They check whether any requested ad type
 * appears in any provider's supported list, and whether any provider's dispatcher cache holds a
 * type. They also map a plugin callback code to a report event id plus an optional corrected code
 * for the game, and build the "name_type:" prefix for report messages.
 */
package com.sylelix.polymerize;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sylelix.polymerize.bean.PolyReportBean;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.sylelix.polymerize.constant.PolysConstant;
import com.melrevo.log.ZGLog;

import java.util.Vector;

/**
 * CyPolySdk 的辅助方法：广告类型支持/缓存判断，插件事件到上报事件的转换，上报标题
 */
public class CyPolySDKHelper {
    private static final String TAG = PolyAdapter.TAG;

    /**
     * 请求的广告类型中是否有任一类型被已接入的广告商支持
     *
     * @param adTypes 游戏传入的类型，如 "1.11" 拆开后的 ["1", "11"]
     */
    public static boolean checkIsSupport(String[] adTypes) {
        if (adTypes == null) {
            return false;
        }
        // Entries are trimmed and parsed one at a time; an unparsable entry is logged and skipped,
        // so ["x", "11"] can still return true through "11".
        for (String adType : adTypes) {
            int type;
            try {
                type = Integer.parseInt(adType.trim());
            } catch (NumberFormatException e) {
                ZGLog.e(TAG, "广告类型无效:" + adType);
                continue;
            }
            // The first match against any provider's list returns true, and null lists are
            // skipped; for example ["1", "11"] with one provider supporting [11] fails on "1" and
            // then matches "11".
            for (int[] supportTypes : PolyPluginConfig.getInstance().getSupportAdTypeMap().values()) {
                if (supportTypes == null) {
                    continue;
                }
                for (int support : supportTypes) {
                    if (support == type) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 插件事件码转换为上报事件
     *
     * @return [上报事件id, 修正后给游戏的事件码，-1 为不修正]
     */
    public static int[] fixPolyEvent(int adEventCode, String msg, PolyReportBean reportBean) {
        int reportId;
        // -1 is the "leave the code as is" marker that callers read from index 1 of the result.
        int fixedCode = -1;
        switch (adEventCode) {
            case IPolyPluginCallBackRC.RC_AD_READY:
                reportId = PolysConstant.SE_AD_READY;
                break;
            case IPolyPluginCallBackRC.RC_AD_SHOW:
                reportId = PolysConstant.SE_AD_START_SHOW;
                break;
            case IPolyPluginCallBackRC.RC_AD_CANCEL:
                reportId = PolysConstant.SE_AD_CANCEL;
                break;
            case IPolyPluginCallBackRC.RC_AD_COMPLETED:
                reportId = PolysConstant.SE_AD_FINISH;
                break;
            case IPolyPluginCallBackRC.RC_AD_CLICK:
                reportId = PolysConstant.SE_AD_CLICK;
                break;
            case IPolyPluginCallBackRC.RC_AD_PLAYING:
                reportId = PolysConstant.SE_AD_PLAYING;
                break;
            case IPolyPluginCallBackRC.RC_AD_FAILURE:
                reportId = PolysConstant.SE_AD_ERROR;
                break;
            // No-fill gets its own report event, but the game is told a plain failure, because
            // fixedCode is set.
            case IPolyPluginCallBackRC.RC_AD_NO_AD:
                reportId = PolysConstant.SE_AD_NO_AD;
                fixedCode = IPolyPluginCallBackRC.RC_AD_FAILURE;
                break;
            default:
                // 未初始化(15)、context异常(17)等游戏不认识的码，按失败通知游戏
                reportId = PolysConstant.SE_AD_ERROR;
                fixedCode = IPolyPluginCallBackRC.RC_AD_FAILURE;
                break;
        }
        // For a corrected code the message becomes the numeric plugin code, a colon, then msg (for
        // example "<code>:timeout"); uncorrected events keep msg unchanged, and a null bean skips
        // this step.
        if (reportBean != null) {
            // 修正过的事件在上报中保留插件原始码
            reportBean.setMsg(fixedCode == -1 ? msg : adEventCode + ":" + msg);
        }
        return new int[]{reportId, fixedCode};
    }

    /**
     * 任一广告商是否已缓存好该类型的广告
     */
    public static boolean isAdTypeCacheSucceed(int adType) {
        SparseArray<String> ads = PolyPluginConfig.getInstance().getAdsIdAlias();
        if (ads == null) {
            return false;
        }
        // Provider names with an empty alias are skipped; any non-empty alias is looked up as a
        // dispatcher name.
        for (int i = 0; i < ads.size(); i++) {
            String adName = ads.valueAt(i);
            if (TextUtils.isEmpty(adName)) {
                continue;
            }
            Vector<Integer> cache = PolyDispatcherFactory.getDispatcher(adName).getAdsCache();
            // contains autoboxes adType and compares by Integer.equals, so the check is by value,
            // not identity.
            if (cache != null && cache.contains(adType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 子插件上报消息的前缀，如 "uparpu_4:"
     */
    public static String fixReportString(int adsId, int adType) {
        // With no name configured the id itself is used; adsId 7 with adType 4 gives "7_4:".
        String adsName = PolyPluginConfig.getInstance().getAdsName(adsId);
        if (TextUtils.isEmpty(adsName)) {
            adsName = String.valueOf(adsId);
        }
        return adsName + "_" + adType + ":";
    }
}
