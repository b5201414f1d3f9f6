/*
 * Pairs a RouteMeta with the IShareAdapter that carries the code behind it, as a mutable holder
 * with getters, setters and a toString. The constructor stores both values as given, null
 * included.
 */
package com.lannoria.sharecore.bean;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.sharecore.ibase.IShareAdapter;

public class ShareOwn {
    private RouteMeta meta;
    //自身功能所在类
    private IShareAdapter adapter;

    public ShareOwn(RouteMeta meta, IShareAdapter adapter) {
        this.meta = meta;
        this.adapter = adapter;
    }

    public RouteMeta getMeta() {
        return meta;
    }

    public void setMeta(RouteMeta meta) {
        this.meta = meta;
    }

    public IShareAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(IShareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        // The output relies on each field's own toString.
        return "ShareOwn{" +
                "meta=" + meta +
                ", adapter=" + adapter +
                '}';
    }
}
