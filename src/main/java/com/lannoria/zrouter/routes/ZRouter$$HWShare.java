/*
 * Registers three share routes, tw_share, sys_share and wa_share, in that order. Each is backed by
 * a ThirdPartySdk class from its own package, so only the first is imported and the others are
 * written fully qualified.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.twshare.ThirdPartySdk;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$HWShare implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(ThirdPartySdk.class,"Share","tw_share",-1,1,1));
        result.add(new RouteMeta(com.lannoria.sysshare.ThirdPartySdk.class,"Share","sys_share",-1,1,1));
        result.add(new RouteMeta(com.lannoria.washare.ThirdPartySdk.class,"Share","wa_share",-1,1,1));
    }
}
