/*
 * Registers one route: loadPlugin appends a RouteMeta tying SDKPanel to group Function under the
 * name sdk_panel.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.panel.SDKPanel;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$SDKPanel implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(SDKPanel.class,"Function","sdk_panel",-1,1,1));
    }
}
