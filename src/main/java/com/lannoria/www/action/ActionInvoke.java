/*
 * Runs a ProcessBean through every interceptor of a configuration. It joins the three interceptor
 * lists into one list and starts a chain at index 0.
 */
package com.lannoria.www.action;

import android.content.Context;

import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;

public class ActionInvoke<T,R> {

    public ActionInvoke(){

    }
    public void action(Context context, ActionConfiguration configuration, ProcessBean<T, R> processData){
       generateInterceptorChain(context,configuration,processData);
    }

    void generateInterceptorChain(Context context, ActionConfiguration configuration, ProcessBean<T,R> processData){
        // A fresh list keeps the configuration's own lists unchanged, and the order of the addAll
        // calls sets the run order.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(configuration.actionBeforeInterceptors);
        interceptors.addAll(configuration.actionInterceptors);
        interceptors.addAll(configuration.actionAfterInterceptors);

        ZGLog.d("wayen",interceptors.toString());
        ActionInterceptionChain chain = new ActionInterceptionChain<T,R>(context,interceptors,0,processData);
        // Only the first interceptor is called directly. Each later one runs only if the one
        // before it calls proceed.
        chain.proceed();
    }
}
