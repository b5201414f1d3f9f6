/*
 * One link of an interceptor chain. Each proceed call hands the interceptor at mIndex a new chain
 * positioned one step further on. An interceptor continues the run by calling proceed on the chain
 * it receives, and stops it by not calling proceed.
 */
package com.lannoria.www.action;

import android.content.Context;

import java.util.List;

public class ActionInterceptionChain<T,R> implements Interceptor.Chain<ProcessBean<T, R>> {
    private List<Interceptor> mInterceptors;
    private int mIndex;
    private ProcessBean<T, R> mInvokeInfo;
    private Context mContext;

    ActionInterceptionChain(Context context, List<Interceptor> interceptors, int index, ProcessBean<T, R> processData) {
        this.mContext = context;
        this.mInterceptors = interceptors;
        this.mIndex = index;
        this.mInvokeInfo = processData;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public ProcessBean<T, R> getData() {
        return mInvokeInfo;
    }


    @Override
    public void proceed() {
       proceed(mInvokeInfo);
    }

    public void proceed(ProcessBean<T, R> data) {
        // Ends the run once the index reaches the list size. Example with three interceptors:
        // indexes 0, 1 and 2 each run, and the chain at index 3 just returns. An empty list runs
        // nothing.
        if (mIndex >= mInterceptors.size()) {
            return;
        }
        Interceptor iceptor = mInterceptors.get(mIndex);
        // advances this chain's own index before handing the next link to the interceptor
        ActionInterceptionChain next = new ActionInterceptionChain(mContext, mInterceptors, ++mIndex, mInvokeInfo);
        iceptor.intercept(next);
    }
}
