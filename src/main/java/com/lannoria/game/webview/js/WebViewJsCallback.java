/*
 * A host supplies this to receive the page events, actions and payments that the dismiss
 * JavaScript bridge forwards.
 */
package com.lannoria.game.webview.js;

import com.lannoria.game.ibase.IZGCallback;

public interface WebViewJsCallback {
    void onEvent(int id, String json, IZGCallback callback);

    void action(int id, String json, IZGCallback callback);

    void pay(String jsonData, IZGCallback callback);
}
