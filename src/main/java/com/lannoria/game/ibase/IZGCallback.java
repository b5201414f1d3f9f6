/*
 * Callback contract reporting an async result string or an error code with message.
 */
package com.lannoria.game.ibase;

public interface IZGCallback {

    void onFinished(String ret);

    void onError(int code, String msg);
}
