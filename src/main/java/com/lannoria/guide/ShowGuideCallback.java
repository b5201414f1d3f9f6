package com.lannoria.guide;

/**
 * Callback with two outcomes: show(), or failed() with an error text.
 */
public interface ShowGuideCallback {

    void show();

    void failed(String error);

}
