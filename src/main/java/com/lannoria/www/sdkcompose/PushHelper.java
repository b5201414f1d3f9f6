/*
 * Holds only a public log tag, "Ext", and has no behavior.
 */
package com.lannoria.www.sdkcompose;

public class PushHelper {
    public static final String TAG = "Ext";
}
