/*
 * Callback that receives each network-type and signal-level result as a JSONObject.
 */
package com.lannoria.game.signalStrength;

import org.json.JSONObject;

public interface IGetsignalStrengthCallBack {

    /*
     * 信号跟随时间变化的回调方法
     */
    public void onEvent(JSONObject event);
}
