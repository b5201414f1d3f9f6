package com.lannoria.www.utils;

import android.content.Context;

public class UpdateUtils {
    public static void inspk(Context context, String path) {
    }

    public static void inspkOld(Context context, String path) {
    }

}
