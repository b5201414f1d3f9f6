/*
 * Registers one route: loadPlugin appends the sdk package's ThirdPartySdk to group Channel as
 * GUEST_LOGIN, with 1000 as its fourth argument.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.sdk.ThirdPartySdk;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$HW_365youSDK implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(ThirdPartySdk.class,"Channel","GUEST_LOGIN",1000,1,1));
    }
}
