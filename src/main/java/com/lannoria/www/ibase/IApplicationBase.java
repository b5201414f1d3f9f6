/*
 * Application-level hooks for attachBaseContext and onCreate, both empty by default.
 */
package com.lannoria.www.ibase;

import android.app.Application;
import android.content.Context;

public interface IApplicationBase {

    default void attachBaseContext(Context base) {

    }

    default void onCreate(Application application) {

    }

}
