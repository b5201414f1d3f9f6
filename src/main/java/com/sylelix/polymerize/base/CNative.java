/*
 * Adapts CComplex to native ads supplied by a subclass's NativeAdManager. init creates and wires
 * the manager, loadAd hands it the load callback and starts loading, and displayAd takes one
 * loaded item, stores it on the display's cache object and passes it to displayNative. removeAd
 * later reads that stored item back from the registry and gives it to removeNative.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;

import com.sylelix.polymerize.PolyCacheObj;
import com.sylelix.polymerize.PolyObjManager;
import com.sylelix.polymerize.bean.PolyDisplayInfo;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public abstract class CNative<T> extends CComplex {

    protected NativeAdManager<T> nativeAdManager;

    @Override
    public void init(Activity context, JSONObject config, IPolyPluginCallBack _callback) {
        // Created before super.init, so loadAd, which dereferences nativeAdManager, finds it ready
        // if it is called during init.
        nativeAdManager=getNativeAdManager();
        nativeAdManager.setContext(context);
        super.init(context,config,_callback);
    }

    @Override
    protected void loadAd(IPolyLoadCallBack loadCallBack) {
        nativeAdManager.setLoadCallBack(loadCallBack);
        nativeAdManager.loadNative();
    }

    @Override
    public void displayAd(final Activity activity, JSONObject config, final PolyDisplayInfo displayInfo, final IPolyPluginCallBack callback){
        T nativeAd=nativeAdManager.getNativeItem();
        // Checked after an item has been taken; if the manager still holds items, addToCacheList
        // is called.
        if(nativeAdManager.isNativeNotEmpty()){
            addToCacheList();
        }
        if(nativeAd==null){
            ZGLog.e(TAG,"nativeAd is null!!");
            callback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE,"nativeAd is null!!",null);
            return;
        }

        // Stored on the cache object so that removeAd can find this ad by its placementId later.
        displayInfo.getCacheObj().setAdObj(nativeAd);
        displayNative(activity,nativeAd,config,displayInfo,callback);
    }

    protected abstract void displayNative(Activity activity,T nativeAdWrapper,JSONObject config,PolyDisplayInfo displayInfo,IPolyPluginCallBack callback);

    @Override
    public void removeAd(Activity activity, JSONObject config, IPolyPluginCallBack callback) {
        // Looks up the config's "placementId" value; when there is no entry, removeNative receives
        // a null ad.
        PolyCacheObj cacheObj=PolyObjManager.getAdCacheObj(config.optString("placementId"));
        Object nativeAdWrapper=null;
        if(cacheObj!=null){
            nativeAdWrapper=cacheObj.getAdObj();
        }
        T nativeWrapper=null;
        try {
            // T is erased, so this cast does not check the type; the catch handles an exception
            // thrown from removeNative, which is then called again with null.
            nativeWrapper=(T)nativeAdWrapper;
            removeNative(activity,nativeWrapper,config, callback);
        }catch (Exception e){
            ZGLog.e(TAG,"error state !!! cast nativeObj to null,original object:"+nativeAdWrapper+" ,Exception:"+e.toString());
            removeNative(activity,null,config, callback);
        }
    }

    protected abstract void removeNative(Activity activity,T adObj,JSONObject config,IPolyPluginCallBack callback);

    protected abstract NativeAdManager<T> getNativeAdManager();
}
