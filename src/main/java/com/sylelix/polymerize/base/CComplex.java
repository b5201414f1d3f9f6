/*
 * Base for ad plugins that show views tied to a placementId and record each display in the shared
 * PolyObjManager registry. performDisplay registers a new PolyCacheObj holding the caller's
 * callback and parses optional "rect" and "videoRect" layout into a PolyDisplayInfo. It then gives
 * the subclass a wrapped callback. The wrapper routes events to the right cache object, passes a
 * show event on only once where that is intercepted, and on completion, cancel or failure removes
 * the cached view and the registry entry. Subclasses attach views with addAdViewSafety, which adds
 * them only while their cache object is still the registered one.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sylelix.polymerize.PolyCacheObj;
import com.sylelix.polymerize.PolyObjManager;
import com.sylelix.polymerize.bean.PolyDisplayInfo;
import com.sylelix.polymerize.bean.VideoViewAttributeBean;
import com.sylelix.polymerize.bean.ViewAttributeBean;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.sylelix.polymerize.customview.PolyCustomView;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public abstract class CComplex extends PolyRootInherit{

    protected volatile boolean isVisible=true;

    @Override
    public void performDisplay(Activity activity, String placementId, JSONObject config, IPolyPluginCallBack _callback) {

        super.performDisplay(activity, placementId, config,_callback);

        // Stamped with the display time and holding the caller's own callback, which the wrapper
        // below eventually calls.
        PolyCacheObj cacheObj=new PolyCacheObj(_callback,config,System.currentTimeMillis());
        // Registered before the wrapper is built, so the wrapper's identity check compares the
        // registry against this exact object.
        PolyObjManager.addAdCacheObj(placementId,cacheObj);

        PolyDisplayInfo displayInfo=new PolyDisplayInfo();
        displayInfo.setCacheObj(cacheObj);
        displayInfo.setPlacementId(placementId);

        buildViewAttr(config,displayInfo);

        if(!hasDefaultCache){
            removeCacheList();
        }

        // The cache object is looked up when each event fires; once a newer display for the
        // same placementId has replaced it, events stay with this display's own cache object.
        IPolyPluginCallBack callback=(action,msg,extra)->{
            PolyCacheObj current=PolyObjManager.getAdCacheObj(placementId);
            if(current!=null && !cacheObj.equals(current)){
                multiAdCallback(cacheObj,action,msg,extra);
                if((action == IPolyPluginCallBackRC.RC_AD_COMPLETED || action == IPolyPluginCallBackRC.RC_AD_CANCEL || action == IPolyPluginCallBackRC.RC_AD_FAILURE) && cacheObj.getCustomView()!=null){
                    cacheObj.getCustomView().removeView();
                }
                return;
            }
            // If the registry has no entry at all, the lookup inside finds nothing and the event
            // is not forwarded.
            multiAdCallback(placementId,action,msg,extra);
            // these actions end the ad, so its cached view is removed
            if(action == IPolyPluginCallBackRC.RC_AD_COMPLETED || action == IPolyPluginCallBackRC.RC_AD_CANCEL || action == IPolyPluginCallBackRC.RC_AD_FAILURE
            ){
                multiAdRemove(placementId);
            }
        };

        displayAd(activity,config, displayInfo,callback);
    }

    /**
     * Receives the wrapped callback; reporting through it is what drives the routing and cleanup
     * in performDisplay.
     */
    public abstract void displayAd(Activity activity, JSONObject config,PolyDisplayInfo displayInfo,IPolyPluginCallBack _callback);

    /**
     * Missing keys read as 0 through optInt, and a "rect" or "videoRect" value that is not a JSON
     * object is skipped, leaving that bean unset. Example: {"rect":{"x":10,"width":300}} gives x
     * 10, y 0, width 300, height 0, style 0.
     */
    private void buildViewAttr(JSONObject config,PolyDisplayInfo displayInfo){

        ZGLog.i(TAG,"building ad attribute");
        if(config.has("rect")){
            JSONObject viewObj=config.optJSONObject("rect");
            if(viewObj!=null){
                ViewAttributeBean viewAttributeBean=new ViewAttributeBean();
                viewAttributeBean.setX(viewObj.optInt("x"));
                viewAttributeBean.setY(viewObj.optInt("y"));
                viewAttributeBean.setWidth(viewObj.optInt("width"));
                viewAttributeBean.setHeight(viewObj.optInt("height"));
                // The style comes from the "type" key.
                viewAttributeBean.setStyle(viewObj.optInt("type"));
                // The raw JSON is kept because addAdViewSafety passes it to PolyCustomView.addView
                // to place the view.
                viewAttributeBean.setOriginal(viewObj);

                displayInfo.setAttributeBean(viewAttributeBean);
                ZGLog.i(TAG, viewAttributeBean.toString());
            }
        }

        if(config.has("videoRect")){
            JSONObject videoRectObj=config.optJSONObject("videoRect");
            if(videoRectObj!=null){
                VideoViewAttributeBean videoViewBean=new VideoViewAttributeBean();
                videoViewBean.setVideoRectX(videoRectObj.optInt("x"));
                videoViewBean.setVideoRectY(videoRectObj.optInt("y"));
                videoViewBean.setVideoRectWidth(videoRectObj.optInt("width"));
                videoViewBean.setVideoRectHeight(videoRectObj.optInt("height"));
                videoViewBean.setOriginal(videoRectObj);
                displayInfo.setVideoViewAttributeBean(videoViewBean);
                ZGLog.i(TAG, videoViewBean.toString());
            }
        }
    }

    /**
     * The default removal only reports RC_ICON_REMOVE; CNative overrides it.
     */
    public void removeAd(final Activity activity, JSONObject config, final IPolyPluginCallBack callback) {
        callback.onFinish(IPolyPluginCallBackRC.RC_ICON_REMOVE,null,null);
    }

    @Override
    public void performRemoveAd(Activity activity,String placementId, JSONObject config, IPolyPluginCallBack callback){

        if(TextUtils.isEmpty(placementId)){
            callback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE,"placementId is null",null);
            return;
        }

        // An unregistered placementId returns with no callback at all; otherwise removeAd runs
        // first, and then the view and the registry entry are dropped.
        if(PolyObjManager.containsAdCacheObj(placementId)){
            removeAd(activity,config,callback);
        }else {
            return;
        }
        multiAdRemove(placementId);
    }

    protected void addAdViewSafety(PolyDisplayInfo displayInfo,PolyCustomView customView){
        addAdViewSafety(displayInfo.getPlacementId(),displayInfo.getCacheObj(),customView);
    }

    /**
     * Compares the caller's cache object with the current registry entry, so a display from an
     * earlier performDisplay on the same placementId cannot attach its view to the newer entry.
     */
    protected void addAdViewSafety(String placementId,PolyCacheObj polyCacheObj, PolyCustomView customView){
        if(polyCacheObj.equals(PolyObjManager.getAdCacheObj(placementId))){
            ZGLog.i(TAG,"verify successfully,add view");
            addAdView(placementId,customView);
        }else {
            ZGLog.e(TAG,"object is not equals!!!");
            return;
        }
    }

    protected void addAdViewSafety(Activity activity,PolyDisplayInfo displayInfo,View adView){
        addAdViewSafety(activity,displayInfo,adView,false);
    }

    /**
     * Needs displayInfo's attribute bean, which exists only when the config had a "rect" object;
     * isMatch is passed through to PolyCustomView.addView.
     */
    protected void addAdViewSafety(Activity activity,PolyDisplayInfo displayInfo,View adView,boolean isMatch){
        PolyCustomView customView=new PolyCustomView();
        customView.addView(activity,adView,displayInfo.getAttributeBean().getOriginal(),isMatch);
        addAdViewSafety(displayInfo,customView);
    }

    /**
     * Removes and re-adds the entry to attach the view; if no PolyCacheObj was registered, the new
     * view is removed instead.
     */
    private void addAdView(String placementId,PolyCustomView customView){
        Object obj=PolyObjManager.removeAdCacheObj(placementId);
        if(obj instanceof PolyCacheObj) {
            PolyCacheObj cacheObj = (PolyCacheObj) obj;
            cacheObj.setCustomView(customView);
            PolyObjManager.addAdCacheObj(placementId,cacheObj);
        }else {
            if(customView!=null){
                customView.removeView();
            }
        }
    }

    /**
     * Ends a display by removing its cached view, if any, and then dropping the registry entry; a
     * missing entry is ignored.
     */
    private void multiAdRemove(String placementId){
        if(TextUtils.isEmpty(placementId))
            return;
        PolyCacheObj cacheObj=PolyObjManager.getAdCacheObj(placementId);
        if(cacheObj!=null){
            PolyCustomView customView=cacheObj.getCustomView();
            if(customView!=null){
                customView.removeView();
            }
            PolyObjManager.removeAdCacheObj(placementId);
        }
    }

    private void multiAdCallback(String placementId, int code, String msg, JSONObject extra){
        if(TextUtils.isEmpty(placementId))
            return;
        PolyCacheObj cacheObj=PolyObjManager.getAdCacheObj(placementId);
        if(cacheObj!=null){
            multiAdCallback(cacheObj, code, msg, extra);
        }
    }

    /**
     * Example: with interception on, the first event 1 is forwarded and sets hasCallbackShow, a
     * second event 1 on the same cache object is dropped, and every other code is forwarded.
     */
    private void multiAdCallback(PolyCacheObj cacheObj, int code, String msg, JSONObject extra){
        IPolyPluginCallBack orignalCallBack=cacheObj.getCallBack();

        if(shouldInterceptShowEvent()) {
            // the show event (1) is passed on only once per cached ad
            if(code == 1){
                if(!cacheObj.isHasCallbackShow()){
                    orignalCallBack.onFinish(code, msg, extra);
                    cacheObj.setHasCallbackShow(true);
                }else {
                    ZGLog.d(TAG,"has callback show,do nothing");
                }
            }else {
                orignalCallBack.onFinish(code, msg, extra);
            }
        }else {
            orignalCallBack.onFinish(code, msg, extra);
        }
    }

    /**
     * An mAdType of 1 or 5 skips the once-only show filter; every other type uses it.
     */
    protected boolean shouldInterceptShowEvent(){
        return !(mAdType == 1 || mAdType == 5);
    }

    /**
     * True only while preIndex still matches the registered entry's index. Example: with no entry,
     * getPreIndex gives 0 and getCurIndex gives -1, so the refresh is refused.
     */
    protected synchronized boolean canRefreshAd(long preIndex,String placementId){
        if(preIndex==getCurIndex(placementId)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns -1 when there is no entry or the lookup throws; exceptions are swallowed.
     */
    protected synchronized long getCurIndex(String placementId){
        long curIndex=-1;
        try {
            if(PolyObjManager.containsAdCacheObj(placementId)){
                PolyCacheObj cacheObj=PolyObjManager.getAdCacheObj(placementId);
                if(cacheObj!=null){
                    curIndex=cacheObj.getCurIndex();
                }
            }
        }catch (Exception e){

        }
        return curIndex;
    }

    /**
     * Returns 0 when there is no entry, which is not the -1 that getCurIndex gives in that case.
     */
    protected synchronized long getPreIndex(String placementId){
        long preIndex=0;
        if(PolyObjManager.containsAdCacheObj(placementId)){
            preIndex=PolyObjManager.getAdCacheObj(placementId).getCurIndex();
        }
        return preIndex;
    }

}
