/*
 * Registers three routes and appends them in this order to the caller's list: two in group
 * Function, from the gpext and googleplay packages, then one in group Channel.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.googleplay.ReferredHelper;
import com.lannoria.gpext.ThirdPartySdk;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$GooglePlay implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(ThirdPartySdk.class,"Function","Google_comment",-1,1,1));
        // Unlike its neighbours, this entry passes 30 rather than 1 as its last argument.
        result.add(new RouteMeta(ReferredHelper.class,"Function","google_play",-1,1,30));
        // This class is fully qualified because ThirdPartySdk is already imported from
        // com.lannoria.gpext.
        result.add(new RouteMeta(com.lannoria.googleplay.ThirdPartySdk.class,"Channel","Google_Play",859,1,1));
    }
}
