/*
 * Builds the game intent by retargeting the launch intent to JsGameActivity, keeping its extras
 * and data, or by creating a fresh intent when none exists.
 */
package com.lannoria.basic;

import android.content.Intent;

import com.lannoria.game.ZGSplashActivity;

public class SplashActivity extends ZGSplashActivity {

    @Override
    protected Intent buildGameIntent() {
        Intent i = this.getIntent();
        if (i != null) {
            i.setClass(this, JsGameActivity.class);
        } else {
            i = new Intent(this, JsGameActivity.class);
        }
        return i;
    }
}
