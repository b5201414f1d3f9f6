/*
 * Buffers native ad items fetched by an INativeLoader and hands them out one at a time. loadNative
 * asks the loader for itemCount items only while the context activity is alive. The listener runs
 * each item through the optional filter, appends the kept ones to the queue and tells the load
 * callback whether the queue holds anything. getNativeItem takes items from the front and requests
 * a refill through RC_AD_LOAD_NEW_ITEM once the queue drops to minSize. setContext with an
 * Activity and setLoadCallBack must be called before loading.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;
import android.content.Context;

import com.melrevo.log.ZGLog;

import java.util.List;
import java.util.Vector;

public class NativeAdManager<T> {

    private String TAG = "NativeAdManager";

    Context mContext;
    String mAdUnitId;
    INativeLoader<T> nativeLoader;
    IPolyLoadCallBack mLoadCallBack;
    INativeFilter<T> nativeFilter;
    List<T> mNativeList;
    /**
     * Constructors without a count keep itemCount at 1, and minSize 0 means a refill is requested
     * only when the queue is emptied.
     */
    int itemCount = 1;
    int minSize = 0;

    public NativeAdManager(String adUnitId,int itemCount, INativeLoader<T> nativeLoader) {
        this.mAdUnitId = adUnitId;
        this.nativeLoader = nativeLoader;
        this.itemCount = itemCount;
        mNativeList = new Vector<>();
    }
    public NativeAdManager(String adUnitId,int itemCount, INativeLoader<T> nativeLoader, INativeFilter<T> nativeFilter) {
        this.mAdUnitId = adUnitId;
        this.nativeLoader = nativeLoader;
        this.nativeFilter = nativeFilter;
        this.itemCount = itemCount;
        mNativeList = new Vector<>();
    }


    public NativeAdManager(String adUnitId, INativeLoader<T> nativeLoader) {
        this.mAdUnitId = adUnitId;
        this.nativeLoader = nativeLoader;
        mNativeList = new Vector<>();
    }

    public NativeAdManager(String adUnitId, INativeLoader<T> nativeLoader, INativeFilter<T> nativeFilter) {
        this.mAdUnitId = adUnitId;
        this.nativeLoader = nativeLoader;
        this.nativeFilter = nativeFilter;
        mNativeList = new Vector<>();
    }

    /**
     * Example with minSize 1 and three queued items: the first call leaves two and requests
     * nothing; the second leaves one, requests a refill and still returns its item.
     */
    public T getNativeItem() {
        // An empty queue returns null while still requesting a refill, so isNativeNotEmpty lets
        // callers check first.
        if (mNativeList.size() <= 0) {
            ZGLog.e(TAG, "error state!!! nativeList is empty,return null and reload ad");
            if(mLoadCallBack != null){
                mLoadCallBack.onFinish(PolyLoadCode.RC_AD_LOAD_NEW_ITEM,"",null);
            }
            return null;
        }
        T t = mNativeList.remove(0);
        if (mNativeList.size() <= minSize) {
            ZGLog.d(TAG, "used up all ad,reload");
            if(mLoadCallBack != null){
                mLoadCallBack.onFinish(PolyLoadCode.RC_AD_LOAD_NEW_ITEM,"",null);
            }
        }
        return t;
    }


    public boolean isNativeNotEmpty(){
        return !mNativeList.isEmpty();
    }

    public void loadNative() {
        doLoadNative();
    }

    private void doLoadNative() {
        // mContext must be an Activity set through setContext, or this cast fails.
        Activity tempActivity = (Activity) mContext;
        if (!tempActivity.isFinishing() && !tempActivity.isDestroyed()) {
            nativeLoader.loadNativeAd(mContext,mAdUnitId,itemCount,loaderListener);
            return;
        }
        ZGLog.e(TAG, "activity is isFinishing or isDestroyed");
        // A finished or destroyed activity goes through the same listener error path, so the load
        // callback receives RC_AD_FAILURE.
        loaderListener.onError(PolyLoadCode.RC_AD_FAILURE, "activity is isFinishing or isDestroyed");
    }

    private INativeLoaderListener<T> loaderListener = new INativeLoaderListener<T>() {
        @Override
        public void onLoaded(List<T> nativeList) {
            ZGLog.d(TAG, "onLoaded:"+nativeList.size());
            // Kept items are appended to whatever is already queued rather than replacing it.
            if(nativeFilter != null){
                for(T item:nativeList){
                    if(nativeFilter.filter(item)){
                        mNativeList.add(item);
                    }
                }
            }else{
                mNativeList.addAll(nativeList);
            }
            ZGLog.d(TAG, "finish filter:"+mNativeList.size());
            // READY depends on the whole queue, so an empty or fully filtered batch still reports
            // READY when earlier items remain.
            if(mLoadCallBack != null && mNativeList.size()>0){
                mLoadCallBack.onFinish(PolyLoadCode.RC_AD_READY,"",null);
            }else if(mLoadCallBack != null){
                mLoadCallBack.onFinish(PolyLoadCode.RC_AD_FAILURE,"没有符合的广告",null);
            }

        }

        @Override
        public void onError(PolyLoadCode code, String msg) {
            // Loader errors reach the load callback with their code and message unchanged and a
            // null result.
            if(mLoadCallBack != null){
                mLoadCallBack.onFinish(code,msg,null);
            }
        }
    };




    public void setLoadCallBack(IPolyLoadCallBack loadCallBack) {
        this.mLoadCallBack = loadCallBack;
    }

    public void setMinSize(int minSize){
        this.minSize = minSize;
    }


    public void setContext(Context mContext) {
        this.mContext = mContext;
    }


}
