/*
 * Registers one route: loadPlugin appends a RouteMeta tying BuglyAdapter to group Function under
 * the lowercase name bugly.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.bugly.BuglyAdapter;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$Bugly implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(BuglyAdapter.class,"Function","bugly",-1,1,1));
    }
}
