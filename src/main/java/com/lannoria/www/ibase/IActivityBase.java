/*
 * Hooks mirroring an activity's lifecycle and result callbacks, each receiving the activity as its
 * first argument. Every method defaults to doing nothing, so implementers override only the hooks
 * they need.
 */
package com.lannoria.www.ibase;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

public interface IActivityBase {

    /**
     * Unlike the platform callback, no saved-state bundle is passed.
     */
    default void onCreate(AppCompatActivity activity) {

    }

    default void onStart(AppCompatActivity activity) {

    }

    default void onResume(AppCompatActivity activity) {

    }

    default void onPause(AppCompatActivity activity) {

    }

    default void onStop(AppCompatActivity activity) {

    }

    default void onDestroy(AppCompatActivity activity) {

    }

    default void onRestart(AppCompatActivity activity) {

    }

    default void onNewIntent(AppCompatActivity activity, Intent intent) {

    }

    default void onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {

    }

    default void onConfigurationChanged(AppCompatActivity activity, Configuration newConfig) {

    }

    /**
     * permissions and grantResults are parallel arrays, as in the platform callback of the same
     * name.
     */
    default void onRequestPermissionsResult(AppCompatActivity activity, int requestCode, String[] permissions,
                                            int[] grantResults) {

    }

    default void onWindowFocusChanged(AppCompatActivity activity, boolean hasFocus) {

    }

}
