package com.lannoria.www.service.network.data;

/**
 * Names of a call's response body size and response code in an event map.
 */
public class NetworkTraceBean {

    public static final String RESPONSE_BODY_SIZE = "responseBodySize";
    public static final String RESPONSE_CODE = "responseCode";
}
