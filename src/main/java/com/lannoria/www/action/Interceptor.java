/*
 * One step of the chain, which passes control on by calling proceed on the chain it is given.
 */
package com.lannoria.www.action;

import android.content.Context;

public interface Interceptor<T> {
    interface Chain<T> {
        Context getContext();

        T getData();

        void proceed();

    }

    void intercept(Chain<T> chain);
}
