/*
 * Lets each route class append its RouteMeta entries to a caller's list.
 */
package com.lannoria.zrouter_api;

import com.lannoria.annotation.RouteMeta;

import java.util.List;

public interface IRouteAcquirer {
    void loadPlugin(List<RouteMeta> routes);
}
