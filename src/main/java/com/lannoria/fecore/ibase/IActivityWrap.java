/*
 * Activity lifecycle hooks an adapter can receive, each taking the AppCompatActivity concerned
 * plus the arguments of the matching lifecycle callback. Every method has an empty default body,
 * so an implementer overrides only the hooks it needs and the rest do nothing.
 * BaseFunctionExtAdapter implements this interface, so every adapter built on it carries all of
 * these hooks.
 */
package com.lannoria.fecore.ibase;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

public interface IActivityWrap {

    default void onStartWrap(AppCompatActivity activity) {
    }

    default void onRestartWrap(AppCompatActivity activity) {
    }

    default void onResumeWrap(AppCompatActivity activity) {
    }

    default void onPauseWrap(AppCompatActivity activity) {
    }

    default void onStopWrap(AppCompatActivity activity) {
    }

    default void onCreateWrap(AppCompatActivity activity) {
    }

    default void onDestroyWrap(AppCompatActivity activity) {
    }

    default void onConfigurationChangedWrap(AppCompatActivity activity, Configuration newConfig){}

    default void onWindowFocusChangedWrap(AppCompatActivity activity, boolean hasFocus){}

    default void onActivityResultWrap(AppCompatActivity activity, int requestCode, int resultCode, Intent data){}

    default void onNewIntentWrap(AppCompatActivity activity, Intent data){}

    default void onRequestPermissionsResultWrap(final AppCompatActivity mActivity, int requestCode, String[] permissions,
                                           int[] grantResults){}

}
