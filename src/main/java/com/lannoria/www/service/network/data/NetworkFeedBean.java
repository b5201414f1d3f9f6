package com.lannoria.www.service.network.data;

/**
 * One captured request and its response, as kept by an IDataPoolHandle. Nothing in the SDK
 * implements that pool yet, so the record has no fields of its own.
 */
public class NetworkFeedBean {
}
