/*
 * Looks up resource ids by name and type in the app's own package, giving 0 when nothing matches.
 */
package com.melrevo.utils;

import android.content.Context;

/**
 * 按名字取应用包内的资源 id，找不到时为 0
 */
public class ResUtils {

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier searches by name on every call, so it is slower than using generated R
        // constants.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
