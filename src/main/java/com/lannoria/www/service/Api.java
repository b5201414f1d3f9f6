/*
 * Describes one SDK endpoint. path is appended to a base address chosen by ApiType. The optional
 * HostType makes RequestApi send a matching Host header. A CALLBACK path may also be a full URL.
 */
package com.lannoria.www.service;

public class Api {

    public enum ApiType {
        /**
         * sdk 打点统计接口域名
         */
        REPORT,
        /**
         * sdk 上传文件接口域名
         */
        UPLOAD,
        /**
         * sdk 接口域名
         */
        COMMON,
        /**
         * sdk ip 接口域名
         */
        IP,

        /**
         * 第三方 sdk 回调接口域名
         */
        CALLBACK,
    }

    public enum HostType {
        REPORT,
        UPLOAD,
        COMMON,
    }

    String path;
    ApiType type;
    HostType hostType;

    public Api(String path, ApiType type) {
        this.path = path;
        this.type = type;
    }

    public Api(String path, ApiType type, HostType hostType) {
        this.path = path;
        this.type = type;
        this.hostType = hostType;
    }

}
