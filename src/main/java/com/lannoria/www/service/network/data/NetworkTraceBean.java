package com.lannoria.www.service.network.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Times (ms) of one call's events, plus its response code and body size, by event name.
 */
public class NetworkTraceBean {

    public static final String CALL_START = "callStart";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String CONNECT_START = "connectStart";
    public static final String CONNECT_END = "connectEnd";
    public static final String RESPONSE_BODY_START = "responseBodyStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";
    public static final String CALL_END = "callEnd";
    public static final String RESPONSE_BODY_SIZE = "responseBodySize";
    public static final String RESPONSE_CODE = "responseCode";

    private final String url;
    private final Map<String, Long> networkEventsMap = new HashMap<>();

    public NetworkTraceBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Long> getNetworkEventsMap() {
        return networkEventsMap;
    }

    public void mark(String event) {
        networkEventsMap.put(event, System.currentTimeMillis());
    }
}
