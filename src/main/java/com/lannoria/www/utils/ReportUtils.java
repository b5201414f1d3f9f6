/*
 * Rewrites report text so it keeps clear of separator characters: '=' becomes ':', "@@@" and "___"
 * shrink to two characters, '|' becomes '#' and '&' becomes '_'. Null, empty or the literal "null"
 * gives "". Order matters here, since "a&&&b" becomes "a___b" after the underscore step has
 * already run.
 */
package com.lannoria.www.utils;

import android.text.TextUtils;

public class ReportUtils {

    public static String isFixMsg(String msg) {
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            return "";
        }
        if (msg.contains("=")) {
            msg = msg.replace("=", ":");
        }
        if (msg.contains("@@@")) {
            msg = msg.replace("@@@", "@@");
        }
        if (msg.contains("___")) {
            msg = msg.replace("___", "__");
        }
        if (msg.contains("|")) {
            msg = msg.replace("|", "#");
        }
        if (msg.contains("&")) {
            msg = msg.replace("&", "_");
        }
        return msg;
    }
}
