/*
 * Registry of share adapters. attachBaseContext scans the router's route metadata once,
 * instantiates each destination class and keeps those that are share adapters; registerShare can
 * add more later. Both paths keep the list sorted by ascending priority. ShareManager and
 * getChannelOwn read this list to look adapters up by name.
 */
package com.lannoria.sharecore;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.sharecore.bean.ShareOwn;
import com.lannoria.sharecore.ibase.IShareAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.ZRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareSDK {

    public static final String TAG = "channel";

    private   Context mApplicationContext;

    /**
     * Set by the first parse so the route scan runs at most once. It stays set even if that scan
     * throws.
     */
    private   AtomicBoolean mPluginState = new AtomicBoolean(false);

    private   List<ShareOwn> mShareOwnList = new ArrayList<ShareOwn>();

    /**
     * Static lock guarding additions to the list.
     */
    private static Object object = new Object();

    private ShareSDK() {

    }

    private static class InnerClass {
        private static final ShareSDK ins = new ShareSDK();
    }

    public static ShareSDK getInstance() {
        return InnerClass.ins;
    }

    public void init(final Context context, ICommonCallback<String> callback) {

    }


    public void attachBaseContext(Context base) {
        try {
            // Any exception from a constructor or lookup ends the scan and is only printed.
            // Adapters added before it stay in the list unsorted.
            parseSharePluginConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initApplication(final Application application) {
        mApplicationContext = application;
    }


    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * 添加一个应用内注册
     */
    public void registerShare(ShareOwn own) {
        addShare(own);
        // Sorts by priority value in ascending order: priorities 3, 1, 2 end up as 1, 2, 3, so
        // lower values are found first by name lookups.
        Collections.sort(mShareOwnList, (o1, o2) ->
                o1.getMeta().getPriority() - o2.getMeta().getPriority());
    }

    /**
     * 解析 share plugin
     */
    private void parseSharePluginConfig() throws Exception {
        if (mPluginState.compareAndSet(false, true)) {
            for (RouteMeta meta : ZRouter.getInstance().getRouteMetaList()) {
                Class<?> clz = meta.getDestination();
                // Each destination needs a public no-argument constructor. Every route is
                // instantiated, even ones that turn out not to be share adapters.
                Object object = clz.getConstructor().newInstance();
                if (object instanceof IShareAdapter) {
                    IShareAdapter adapter = (IShareAdapter) object;
                    addShare(new ShareOwn(meta, adapter));
                }
            }
            Collections.sort(mShareOwnList, (o1, o2) ->
                    o1.getMeta().getPriority() - o2.getMeta().getPriority());
            Log.i(TAG, "share plugin parse：" + mShareOwnList.size());
        }
    }

    /**
     * add ShareOwn
     */
    private void addShare(ShareOwn own) {
        synchronized (object) {
            // contains uses equals, so re-adding the same ShareOwn leaves the list unchanged.
            if (!mShareOwnList.contains(own))
                mShareOwnList.add(own);
        }
    }

    /**
     * 获取所有
     */
    public List<ShareOwn> getShareOwnList() {
        // Returns the live list rather than a copy, so callers see later registrations.
        return mShareOwnList;
    }

    /**
     * getChannelOwn
     */
    public ShareOwn getChannelOwn(String label) {
        for (ShareOwn own : mShareOwnList) {
            if (own.getMeta().getName().equals(label)) {
                return own;
            }
        }
        return null;
    }
}
