/*
 * Keeps one PolysDispatcher per ad source name in a static concurrent pool, creating it on first
 * request.
 */
package com.sylelix.polymerize;

import com.melrevo.log.ZGLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 分发管理工厂
 *
 */
public class PolyDispatcherFactory {

    private static final      String                                       TAG            = PolyAdapter.TAG;
    private static           ConcurrentHashMap<String, PolysDispatcher> dispatcherPool = new ConcurrentHashMap<>();

    /**
     * 获取广告分发器
     * @param adsName
     * @return
     */
    public static PolysDispatcher getDispatcher(String adsName) {
        // If two threads miss together, both construct, but putIfAbsent keeps the first and each
        // caller gets the pooled instance.
        if(dispatcherPool.containsKey(adsName)){
            return dispatcherPool.get(adsName);
        }

        ZGLog.d(TAG, "create " + adsName + " instance");
        PolysDispatcher dispatcher = new PolysDispatcher(adsName);
        PolysDispatcher existing = dispatcherPool.putIfAbsent(adsName,dispatcher);

        return existing != null ? existing : dispatcher;

    }

    /**
     * 分发池大小
     *
     * @return
     */
    public int getPoolSize(){
        // Reads the static pool, so every instance reports the same count.
        return  dispatcherPool.size();
    }

}
