/*
 * Registers one route: loadPlugin appends a RouteMeta tying the appsflyer package's ThirdPartySdk
 * to group Analytic under the name Appflyer, spelled as shown.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.appsflyer.ThirdPartySdk;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$AppsFlyer implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(ThirdPartySdk.class,"Analytic","Appflyer",-1,1,1));
    }
}
