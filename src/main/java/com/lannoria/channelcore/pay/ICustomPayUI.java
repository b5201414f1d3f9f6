/*
 * Callback that lets the game show its own payment confirmation UI.
 */
package com.lannoria.channelcore.pay;

import org.json.JSONObject;

public interface ICustomPayUI {
    void onShow(String paymentId, JSONObject payInfo);
}
