/*
 * Holds one routing match: a RouteMeta and the BaseFunctionExtAdapter that serves it, plus a
 * host-context flag and a plugin name. DnsUploadManager sorts a list of these by the meta's
 * priority and then calls into the chosen adapter.
 */
package com.lannoria.fecore.bean;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;

public class FunctionExtOwn {
    //是否持有HostApplicationContext
    private boolean mIsHostApplicationContext = true;
    private String pluginName = "";

    public boolean isHostApplicationContext() {
        return mIsHostApplicationContext;
    }

    public String getPluginName() {
        return pluginName;
    }

    private RouteMeta meta;

    private BaseFunctionExtAdapter adapter;

    /**
     * Leaves the host-context flag at true and pluginName empty.
     */
    public FunctionExtOwn(RouteMeta meta, BaseFunctionExtAdapter adapter) {
        this.meta = meta;
        this.adapter = adapter;
    }

    public FunctionExtOwn(RouteMeta meta, BaseFunctionExtAdapter adapter, boolean isHostApplicationContext,String pluginName) {
        this.meta = meta;
        this.adapter = adapter;
        this.mIsHostApplicationContext = isHostApplicationContext;
        this.pluginName = pluginName;
    }

    public RouteMeta getMeta() {
        return meta;
    }

    public void setMeta(RouteMeta meta) {
        this.meta = meta;
    }

    public BaseFunctionExtAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseFunctionExtAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Prints only meta and adapter; the flag and plugin name are left out.
     */
    @Override
    public String toString() {
        return "FunctionExtOwn{" +
                "meta=" + meta +
                ", adapter=" + adapter +
                '}';
    }
}
