/*
 * Holds the request path used to fetch the guide image info.
 */
package com.lannoria.guide;

public class GuideRequest {
    /**
     * 获取引导图片信息
     */
    public static final String GET_GUIDE_INFO = "uroute/pdo/getImageInfo";
}
