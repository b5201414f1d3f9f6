/*
 * Implements IPolyPlugin by forwarding each call through reflection to a singleton plugin class
 * chosen by the name given at construction. Each method supplies a target method name, parameter
 * types and arguments to invoke, which loads the class, takes its getInstance() result and calls
 * the method on it. invoke reports failure by returning the string "false", so methods with a
 * result check its type and fall back to a default: 0, an empty array, null or 3. Void methods
 * discard the result, so a missing plugin or method shows up only in the log.
 */
package com.sylelix.polymerize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sylelix.polymerize.base.IPolyPlugin;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.melrevo.log.ZGLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class PolysDispatcher implements IPolyPlugin {
    public static final String TAG = "AdsDispatcher";


    /**
     * Plugin name from which invoke builds the class name; when it is empty, every call returns
     * "false" without any lookup.
     */
    private String mAdName;

    public PolysDispatcher(String name){
        mAdName = name;
    }
    /**
     * A void or null result gives 0, and the "false" failure string fails the Integer cast, which
     * also gives 0.
     */
    public int getAdsId() {
        Object object =  invoke("getAdsId", null, null);
        ZGLog.e("wings","getAdsId="+object);
        if(null != object){
            try {
                return (Integer)object;
            }catch(Exception e){
                e.printStackTrace();
                return 0;
            }
        }else{
            return 0;
        }
    }

    @Override
    public void initApp(Application application) {
        invoke("initApp",new Class[] {
                Application.class
        },new Object[]{
                application
        });
    }

    @Override
    @Deprecated
    public void init(Activity activity, JSONObject config, IPolyPluginCallBack iToolCallBack) {
        // Calls the target's privateInit, not init, with the same three arguments.
        invoke("privateInit", new Class[]{
                Activity.class,
                JSONObject.class,
                IPolyPluginCallBack.class
        },new Object[]{
                activity,
                config,
                iToolCallBack
        });
    }

    @Override
    public int[] getSupportAdType() {
        Object object = invoke("getSupportAdType", null, null);
        if(object instanceof int[]){
            return (int[])object;
        }else {
            return new int[0];
        }
    }
    /**
     * The target is looked up with an Activity parameter, so the Context passed must be an
     * Activity. Any other Context makes Method.invoke throw, which the generic catch logs, and
     * nothing runs.
     */
    public void initAd(Context mActivity, JSONObject jsonObject, IPolyPluginCallBack callBack) {
        invoke("initAd",new Class[] {
                Activity.class,
                JSONObject.class,
                IPolyPluginCallBack.class
        },new Object[]{
                mActivity,
                jsonObject,
                callBack
        });
    }

    @Override
    public Vector<Integer> getAdsCache() {
        Object object = invoke("getAdsCache", null, null);
        // Only the Vector type is checked; its elements are returned as they are, and the "false"
        // string or a null result gives null.
        if(object instanceof Vector){
            return (Vector<Integer>)object;
        }else {
            return null;
        }
    }

    @Override
    public void checkAdState(Activity mCurActivity, int adsType, JSONObject jsonObject, IPolyPluginCallBack iAdStateCallBack) {
        // The int adsType is boxed into the argument array, and reflection unboxes it to match the
        // int.class parameter.
        invoke("checkAdState",new Class[] { Activity.class,
                int.class,
                JSONObject.class,
                IPolyPluginCallBack.class
        },new Object[]{
                mCurActivity,
                adsType,
                jsonObject,
                iAdStateCallBack
        });
    }

    @Override
    public void displayAd(Activity mCurActivity, int adsType, JSONObject jsonObject, IPolyPluginCallBack iAdStateCallBack) {
        invoke("displayAd",new Class[] {Activity.class,
                int.class,
                JSONObject.class,
                IPolyPluginCallBack.class
        },new Object[] {
                mCurActivity,
                adsType,
                jsonObject,
                iAdStateCallBack}
        );
    }

    @Override
    public void removeAd(Activity mCurActivity, int adsType, JSONObject jsonObject, IPolyPluginCallBack iAdStateCallBack) {
        invoke("removeAd", new Class[]{
                Activity.class,
                int.class,
                JSONObject.class,
                IPolyPluginCallBack.class
        },new Object[]{
                mCurActivity,
                adsType,
                jsonObject,
                iAdStateCallBack
        });
    }

    @Override
    public void appendInitParam(Map<String, Object> initMap) {
        invoke("appendInitParam",new Class[] {
                Map.class
        },new Object[]{
                initMap
        });
    }

    @Override
    public void appendReqParam(Map<String, Object> reqMap) {
        invoke("appendReqParam",new Class[] {
                Map.class
        },new Object[]{
                reqMap
        });
    }

    @Override
    public void appendReportParam(Map<String, Object> reportMap) {
        invoke("appendReportParam",new Class[] {
                Map.class
        },new Object[]{
                reportMap
        });
    }

    @Override
    public void appendSubPluginParam(int adType, Map<String, Object> reportMap) {
        invoke("appendSubPluginParam",new Class[] {
                int.class,Map.class
        },new Object[]{
                adType, reportMap
        });
    }

    /**
     * Loads "com.lannoria.<name>.PolySdk", where the name is lowercased with '_' removed, so
     * "Foo_Bar" maps to com.lannoria.foobar.PolySdk. That class needs a static getInstance(). The
     * lookup runs again on every call.
     */
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {
        if(TextUtils.isEmpty(mAdName)){
            return "false";
        }
        Object object = "false";
        String adName = mAdName.replace("_","").toLowerCase(Locale.ROOT);
        String name = "com.lannoria."+adName+".PolySdk";
        try {
            Class<?> obj = Class.forName(name);
            // getInstance is static, so the receiver passed here is ignored; its result is the
            // object that receives the forwarded call.
            Object o = obj.getMethod("getInstance").invoke(obj);
            // Both arrays set selects a typed lookup and both null selects the no-argument method.
            // If exactly one of them is null, neither branch runs and "false" is returned.
            if(parameterTypes != null && args != null){
                // getMethod finds only public methods whose declared parameter types match
                // exactly, so Map.class only matches a parameter declared as Map, not a HashMap.
                object = obj.getMethod(methodName,parameterTypes).invoke(o,args);
            } else if(parameterTypes == null && args == null){
                object = obj.getMethod(methodName).invoke(o);
            }
        } catch (ClassNotFoundException e) {
            ZGLog.w("ala","Exception",e);
            object = "false";
        } catch (NoSuchMethodException e) {
            ZGLog.w("ala","Exception",e);
            object = "false";
        } catch (InvocationTargetException e) {
            ZGLog.w("ala","Exception",e);
            object = "false";
        } catch(Exception e){
            ZGLog.w("ala","Exception",e);
            object = "false";
        }
        return object;
    }

    /**
     * Same fallback scheme as getAdsId, with 3 as the default style for void, null or non-Integer
     * results.
     */
    public int getNativeAdStyle() {
        Object object =  invoke("getNativeAdStyle", null, null);
        if(null != object){
            try {
                return (Integer)object;
            }catch(Exception e){
                e.printStackTrace();
                return 3;
            }
        }else{
            return 3;
        }
    }
}
