/*
 * Generic action hook taking an action id and params of type T, with results of type R. The
 * default never invokes the callback.
 */
package com.lannoria.www.ibase;

import android.content.Context;

public interface IActionBase<R, T> {

    default void doAction(Context context, int actionId, T params, ICommonCallback<R> callback) {

    }
}
