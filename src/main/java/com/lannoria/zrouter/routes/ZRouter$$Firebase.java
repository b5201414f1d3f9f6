/*
 * Registers one route: loadPlugin appends a RouteMeta tying the firebase package's ThirdPartySdk
 * to group Analytic under the name Firebase.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.firebase.ThirdPartySdk;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$Firebase implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(ThirdPartySdk.class,"Analytic","Firebase",-1,1,1));
    }
}
