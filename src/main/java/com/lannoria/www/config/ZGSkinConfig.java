/*
 * Classifies the base config's skin style: 1 selects the Mj skin, 2 the Dz skin, anything else
 * common.
 */
package com.lannoria.www.config;

public class ZGSkinConfig {

    public static boolean isCommonSkin() {
        return !isMjSkin() && !isDzSkin();
    }

    public static boolean isMjSkin() {
        return 1 == ZGBaseConfig.getBaseInfo().getSdkSkinStyle();
    }

    public static boolean isDzSkin() {
        return 2 == ZGBaseConfig.getBaseInfo().getSdkSkinStyle();
    }

}
