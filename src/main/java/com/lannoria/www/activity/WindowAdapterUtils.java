/*
 * Adds the light navigation bar flag to the window's decor view on API 26 and above, only for
 * channels whose name contains the given text. The flag is OR-ed in, so UI flags already set are
 * kept.
 */
package com.lannoria.www.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;

import com.lannoria.www.config.ZGBaseConfig;

public class WindowAdapterUtils {

    public static void AdapterChannelWindow(Window window) {
        if(ZGBaseConfig.getChannel().contains("365you.wl")){
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API level 26 (O).
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
              int tmp = window.getDecorView().getSystemUiVisibility();
              window.getDecorView().setSystemUiVisibility(tmp | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }
}
