/*
 * Registers four routes from the facebook package, one in each of the groups Share, Analytic,
 * Function and Channel, appending them in that order to the caller's list.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.facebook.FacebookApi;
import com.lannoria.facebook.FacebookReport;
import com.lannoria.facebook.FacebookShare;
import com.lannoria.facebook.FbLogin;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$FaceBook implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> result) {
        result.add(new RouteMeta(FacebookShare.class,"Share","fb_share",-1,1,1));
        result.add(new RouteMeta(FacebookReport.class,"Analytic","Facebook",-1,1,1));
        result.add(new RouteMeta(FacebookApi.class,"Function","FACEBOOK",-1,1,1));
        // Only this entry passes 913 as the fourth argument, where the other three entries pass
        // -1.
        result.add(new RouteMeta(FbLogin.class,"Channel","FACEBOOK_LOGIN",913,1,1));
    }
}
