/*
 * Classifies a protocol URL string by its scheme prefix and parses its query parameters into JSON;
 * DismissJavaScriptInterface reads only the platform type.
 */
package com.lannoria.game.webview.js;

import android.text.TextUtils;

import com.melrevo.utils.BaseUtils;

import org.json.JSONObject;

public class ProtocolInfo {
    /**
     * A string starting with neither prefix leaves platType at its default 0, which matches
     * neither constant.
     */
    public static final int PLAT_SDK = 1;
    public static final int PLAT_GAME = 2;


    private String protocol;
    private int platType;
    private JSONObject params;

    public ProtocolInfo(String protocol) {
        this.protocol = protocol;
        // For null or empty input, platType stays 0 and params stays null. Any non-empty string
        // has its parameters parsed, whether or not a prefix matched.
        if (!TextUtils.isEmpty(protocol)) {
            if (protocol.startsWith("365you://cp"))
                platType = PLAT_SDK;
            else if (protocol.startsWith("365you://cg"))
                platType = PLAT_GAME;
            params = BaseUtils.parseHttpParams(protocol);
        }

    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
