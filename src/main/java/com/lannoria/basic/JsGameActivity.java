/*
 * Hosts the Cocos2dx game and hands each Android callback to a GameSDKJava that wraps a JsEngine.
 * Lifecycle, activity-result, permission, configuration, new-intent and focus events reach the SDK
 * after the base class has handled them. Key presses reach the SDK first, and the base class sees
 * them only if the SDK does not consume them. Touches are passed to the SDK and then dispatched
 * normally. The GL view gets a multisample config chooser and is kept in immersive full screen.
 */
package com.lannoria.basic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lannoria.game.GameSDKJava;
import com.lannoria.platform.MSAAConfigChooserV243;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JsGameActivity extends Cocos2dxActivity {
    public static final String TAG = "JsGameActivity";
    private GameSDKJava mGameSdk;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so mGameSdk already exists for any override the base class
        // calls during its own setup.
        mGameSdk = new GameSDKJava(this, new JsEngine(this), true);//创建SDK对象

        super.onCreate(savedInstanceState);

        // Runs after the base class has created its views.
        mGameSdk.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameSdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameSdk.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mGameSdk.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGameSdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mGameSdk.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mGameSdk.onWindowFocusChanged(this, hasFocus);
        // The system can bring the bars back, for example after a dialog or app switch, so
        // immersive mode is reapplied whenever focus returns.
        if (hasFocus){ //获取到焦点时再次hide
            hideSystemUI();
        }
    }

    /**
     * Uses the static GL surface view instance, so it must only run once that view has been
     * created, as in onCreateView or later.
     */
    private void hideSystemUI() {
        // Immersive full screen: content laid out under the system bars, bars hidden
        Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        // GLSurfaceView accepts a config chooser only before a renderer is set, so the chooser is
        // attached here as the view is created.
        glSurfaceView.setEGLConfigChooser(new MSAAConfigChooserV243());
        hideSystemUI();//for surfaceview definitley

        return glSurfaceView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGameSdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mGameSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true here stops the base class from also handling the key, such as back.
        boolean ret = mGameSdk.onKeyDown(keyCode, event);
        if (ret) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK only observes touches; its result is not used, and the event always continues to
        // the base class.
        mGameSdk.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
