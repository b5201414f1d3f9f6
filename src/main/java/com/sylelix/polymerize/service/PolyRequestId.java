/*
 * Relative endpoint paths for ad aggregation requests, passed by PolyRequestApi to RequestApi.Api.
 */
package com.sylelix.polymerize.service;

public interface PolyRequestId {
    /**
     * 广告平台数据初始化
     */
    String GET_ADS_INIT = "ad/aggregation/init";

    /**
     * 获取新广告物料
     */
    String GET_ADS_INFO_V3 = "ad/aggregation/get";

    /**
     * 广告状态判断
     */
    String GET_ADS_READY = "ad/aggregation/ready";
}
