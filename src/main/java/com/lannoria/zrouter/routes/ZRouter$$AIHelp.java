/*
 * Registers one route: loadPlugin appends a RouteMeta tying the aihelp package's ThirdPartySdk to
 * group Function under the name AIHELP.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.aihelp.ThirdPartySdk;
import com.lannoria.annotation.RouteMeta;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$AIHelp implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(ThirdPartySdk.class,"Function","AIHELP",-1,1,1));
    }
}
