/*
 * Contract for a request strategy that rewrites a ZGHttp's URL, headers and URL parameters,
 * encodes its body and decodes its response.
 */
package com.lannoria.www.library_net.http.strategy;

import com.lannoria.www.library_net.http.ZGHttp;

import java.util.HashMap;

public interface ZGStrategyApi {
    String strategyUrl(ZGHttp req);

    void prepare();

    Object strategyBody(ZGHttp req);

    Object strategyRespond(Object body, ZGHttp req);

    HashMap<String, String> assembleStrategyHeader(ZGHttp req);

    HashMap<String, Object> assembleStrategyUrlParams(ZGHttp req);

}
