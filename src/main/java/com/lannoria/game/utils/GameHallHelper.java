/*
 * Tells whether an Intent came from one of three game-center launchers by checking three different
 * string extras against fixed values. Any match returns true, and a null Intent returns false.
 */
package com.lannoria.game.utils;

import android.content.Intent;

/**
 * 判断是否来自游戏厅login
 */
public class GameHallHelper {

    /**
     * 判断是否来自游戏大厅的登录
     */
    public static boolean fromGameHall(Intent intent) {
        // The checks run in this order and stop at the first match.
        return isFromThirdSDKGameHall(intent) || isFromGNGameHall(intent) || isFromVivoGameHall(intent);
    }

    /**
     * 判断是否来自3方SDK的游戏大厅
     */
    private static boolean isFromThirdSDKGameHall(Intent intent) {
        if (intent == null) {
            return false;
        }
        String fromApp = intent.getStringExtra("from_app");
        // A missing extra gives false; the comparison is exact and case-sensitive.
        return fromApp != null ? "com.meizu.flyme.gamecenter".equals(fromApp) : false;
    }

    /**
     * 判断是否来自GNSDK
     */
    private static boolean isFromGNGameHall(Intent intent) {
        String from = intent != null ? intent.getStringExtra("from") : null;
        return from != null ? "GNGameHall_Privilege".equals(from) : false;
    }

    /**
     * vivo登录判断是否来自游戏大厅
     */
    private static boolean isFromVivoGameHall(Intent intent) {
        String fromPackage = intent != null ? intent.getStringExtra("fromPackage") : null;
        return fromPackage != null ? fromPackage.equals("com.vivo.game") : false;
    }

}
