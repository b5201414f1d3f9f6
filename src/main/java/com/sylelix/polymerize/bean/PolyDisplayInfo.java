/*
 * Bundles what is needed to show one ad: a placement id, a cached ad object, and view and video
 * layout attributes. Each is set separately and stays null until its setter runs.
 */
package com.sylelix.polymerize.bean;

import com.sylelix.polymerize.PolyCacheObj;

public class PolyDisplayInfo {

    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly, without the accessors.
     */
    VideoViewAttributeBean videoViewAttributeBean;
    ViewAttributeBean attributeBean;
    String placementId;
    PolyCacheObj cacheObj;

    public PolyCacheObj getCacheObj() {
        return cacheObj;
    }

    public void setCacheObj(PolyCacheObj cacheObj) {
        this.cacheObj = cacheObj;
    }

    public VideoViewAttributeBean getVideoViewAttributeBean() {
        return videoViewAttributeBean;
    }

    public void setVideoViewAttributeBean(VideoViewAttributeBean videoViewAttributeBean) {
        this.videoViewAttributeBean = videoViewAttributeBean;
    }

    public ViewAttributeBean getAttributeBean() {
        return attributeBean;
    }

    public void setAttributeBean(ViewAttributeBean attributeBean) {
        this.attributeBean = attributeBean;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
