/*
 * Keeps at most one pending JavaScript callback per integer key in a static map shared across the
 * process. A caller registers with addWebViewCallback. The reply side calls
 * consumeWebCallbackWithFinish or consumeWebCallbackWithError, which invoke the callback and
 * remove it. removeAllWebViewCallbackWhilePageDismiss drops every entry when the page goes away.
 */
package com.lannoria.game.activitycenter;

import com.lannoria.game.ibase.IZGCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsAsyncEvents {

    /**
     * 按事件类型保存的WebView异步回调
     */
    private static Map<Integer, IZGCallback> callbacks = Collections.synchronizedMap
            (new LinkedHashMap<Integer, IZGCallback>());

    /**
     * 删除一个回调
     *
     * @return true,删除成功; false, 删除失败(由于key值不存在导致)
     */
    public static boolean removeWebViewCallback(int key) {
        synchronized (callbacks) {
            boolean ret = callbacks.containsKey(key);
            if (ret) {
                callbacks.remove(key);
            }
            return ret;
        }
    }

    /**
     * WebView消亡时需要删除该WebView所有的回调，避免内存泄漏
     */
    public static void removeAllWebViewCallbackWhilePageDismiss() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    /**
     * 添加webView回调
     *
     * @param key      事件类型
     * @param callback 回调
     * @return true ,添加成功,false, 添加失败(重复添加导致)
     */
    public static boolean addWebViewCallback(int key, IZGCallback callback) {
        // A null callback is rejected without touching the map.
        if (null == callback) {
            return false;
        }
        synchronized (callbacks) {
            // First registration wins: a second add for the same key returns false and leaves the
            // first callback in place.
            boolean ret = !callbacks.containsKey(key);
            if (ret) {
                callbacks.put(key, callback);
            }
            return ret;
        }
    }

    public static IZGCallback getWebViewCallback(int key) {
        synchronized (callbacks) {
            IZGCallback ret = null;
            if (callbacks.containsKey(key)) {
                ret = callbacks.get(key);
            }
            return ret;
        }
    }

    /**
     * Returns false when nothing is registered; otherwise lookup and removal are separate locked
     * steps, and the callback runs between them without the lock held.
     */
    public static boolean consumeWebCallbackWithFinish(int key, String result) {
        IZGCallback callback = getWebViewCallback(key);
        if (null != callback) {
            callback.onFinished(result);
            removeWebViewCallback(key);
            return true;
        }
        return false;
    }

    /**
     * Same as the finish path, but passes the error code and description to the callback.
     */
    public static boolean consumeWebCallbackWithError(int key, int errorCode, String description) {
        IZGCallback callback = getWebViewCallback(key);
        if (null != callback) {
            callback.onError(errorCode, description);
            removeWebViewCallback(key);
            return true;
        }
        return false;
    }
}
