/*
 * Pairs a RouteMeta with the IChannelAdapter that serves it, as a mutable holder whose toString
 * prints both parts.
 */
package com.lannoria.channelcore.bean;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.channelcore.ibase.IChannelAdapter;

public class ChannelOwn {

    private RouteMeta meta;
    private IChannelAdapter adapter;

    /**
     * Neither argument is checked, so either field may be null until a setter replaces it.
     */
    public ChannelOwn(RouteMeta meta, IChannelAdapter adapter) {
        this.meta = meta;
        this.adapter = adapter;
    }

    public RouteMeta getMeta() {
        return meta;
    }

    public void setMeta(RouteMeta meta) {
        this.meta = meta;
    }

    public IChannelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(IChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return "ChannelOwn{" +
                "meta=" + meta +
                ", adapter=" + adapter +
                '}';
    }
}
