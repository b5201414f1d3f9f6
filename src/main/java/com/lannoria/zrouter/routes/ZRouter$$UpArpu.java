/*
 * Registers PolySdk in group Ads under the name uparpu. Its last two arguments, -1 and 0, differ
 * from those of every other route.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.uparpu.PolySdk;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$UpArpu implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(PolySdk.class,"Ads","uparpu",-1,-1,0));
    }
}
