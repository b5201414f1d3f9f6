/*
 * Computes two app-wide values and keeps each in a static field after the first call, so later
 * calls skip the lookup: the ICP code from manifest meta-data, and whether a settings file exists
 * in the assets.
 */
package com.lannoria.panel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lannoria.www.config.ZGSkinConfig;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.io.InputStream;

/**
 * 斗地主包导入工具类
 **/
public class PanelUtils {
    private static final int ICP_CODE_MIN_LEN = 5;
    private static String IPC_CODE;
    private static final String TAG = "SDKPanel";
    private static Boolean IS_DDZ_NEW_UI;

    /**
     * A value shorter than 5 characters, such as "abc", is cached as an empty string; the cache is
     * never reset, so a changed manifest value is seen only in a new process.
     */
    public static String getIcpCode(Context context) {
        if (IPC_CODE != null)
            return IPC_CODE;

        String ipcCode = AndroidUtils.getMetaInApplication(context, "ICP_CODE");
        if (TextUtils.isEmpty(ipcCode) || ipcCode.length() < ICP_CODE_MIN_LEN) {
            IPC_CODE = "";
        } else {
            IPC_CODE = ipcCode;
        }
        return IPC_CODE;
    }

    /**
     * 根据CustomSetting.txt文件是否存在判断是用新版界面还是用旧版
     */
    public static boolean isDdzNewUi(Context context) {
        // Skins other than the Dz skin return false without reading or filling the cache.
        if (!ZGSkinConfig.isDzSkin()) {
            return false;
        }

        Boolean b = IS_DDZ_NEW_UI;
        if (b != null) {
            return b;
        }

        // The stream is opened only to test that the file exists; any Throwable, not only a
        // missing file, is cached as false.
        try {
            AssetManager manager = context.getAssets();
            InputStream inputStream = manager.open("Assetbundles/android/CustomSetting.txt");
            inputStream.close();
            IS_DDZ_NEW_UI = true;
            ZGLog.i(TAG, "isDdzNewUi, 没有抛出异常，文件存在");
        } catch (Throwable e) {
            IS_DDZ_NEW_UI = false;
            ZGLog.i(TAG, "isDdzNewUi, 异常抛出，文件不存在");
        }
        return IS_DDZ_NEW_UI;
    }
}
