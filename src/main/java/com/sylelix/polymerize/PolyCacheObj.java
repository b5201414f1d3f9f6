/*
 * Holds what is kept for one cached ad placement: the caller's callback and request JSON, an
 * index, an optional custom view, the ad object and a show-callback flag. PolyObjManager stores
 * these under a game-id-prefixed placement key, and PolyAdapter.displayAd refuses a placement
 * already stored there.
 */
package com.sylelix.polymerize;

import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.customview.PolyCustomView;

import org.json.JSONObject;

/**
 * 广告缓存对象
 *
 */
public class PolyCacheObj {

    private IPolyPluginCallBack callBack;
    private JSONObject jsonObject;
    /**
     * Zero unless set by the three-argument constructor or setCurIndex.
     */
    private long curIndex;

    private PolyCustomView customView;

    /**
     * Typed as Object, so users must cast it back to their own ad type.
     */
    private Object adObj;

    /**
     * Starts false; only the setter changes it.
     */
    private boolean hasCallbackShow = false;

    public boolean isHasCallbackShow() {
        return hasCallbackShow;
    }

    public void setHasCallbackShow(boolean hasCallbackShow) {
        this.hasCallbackShow = hasCallbackShow;
    }

    public PolyCacheObj(IPolyPluginCallBack callBack, JSONObject jsonObject) {
        this.callBack = callBack;
        this.jsonObject = jsonObject;
    }

    public PolyCacheObj(IPolyPluginCallBack callBack, JSONObject jsonObject, long curIndex) {
        this.callBack = callBack;
        this.jsonObject = jsonObject;
        this.curIndex = curIndex;
    }

    public PolyCustomView getCustomView() {
        return customView;
    }

    public void setCustomView(PolyCustomView uiView) {
        this.customView = uiView;
    }

    public IPolyPluginCallBack getCallBack() {
        return callBack;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public long getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(long curIndex) {
        this.curIndex = curIndex;
    }

    public Object getAdObj() {
        return adObj;
    }

    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }
}
