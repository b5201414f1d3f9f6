/*
 * Static helpers for retry and polling. They classify requests by header, choose the next domain
 * or IP to try, and call a NetConfigHelper class looked up by name through reflection. Because
 * that class is loaded at run time, a missing class or failed call is only logged, and a default
 * such as false, an empty result or no action is used. Domain and IP lists come from static
 * NetworkDeploy fields; the entries already tried come from the ZGHttp.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.http.ZGHttp;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zen.fork.okhttp3.Headers;

public class PollHelper {

    public static final String TAG = "SDK_POLL";
    /**
     * DNS result shared across calls; only refreshDns sets it, and only on success, and this class
     * never resets it.
     */
    static JSONObject jsonObject;

    public static boolean isSceneRequest(Headers headers){
        // A request counts as a scene request when it carries a non-empty poll header.
        if(headers ==null || TextUtils.isEmpty(headers.get("poll"))){
            return false;
        }else{
            return true;
        }
    }

    public static boolean isPollingRequest(Headers headers){
        // A missing, empty or "0" retryType means no polling; any other value, such as "1",
        // enables it.
        if(headers ==null || TextUtils.isEmpty(headers.get("retryType"))
                || "0".equals(headers.get("retryType"))){
            return false;
        } else  {
            return true;
        }

    }

    public static boolean existHost(Headers headers){
        if(headers ==null || TextUtils.isEmpty(headers.get("Host"))){
            return false;
        } else  {
            return true;
        }
    }

    public static boolean beHijacked(Headers headers){
        // True when headers exist but rh is missing or empty; null headers give false.
        if(headers !=null && TextUtils.isEmpty(headers.get("rh"))){
            return true;
        } else  {
            return false;
        }
    }

    public static boolean isIpHost(String configHost) {
        try {
            String s = configHost.replace(".", "");
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches each retry-list entry as a substring. If none match, a URL containing login in any
     * case, such as /User/Login, is still retried.
     */
    public static boolean isUrlNeedRetry(String url){
        boolean b = false;
        for (String s : NetworkDeploy.mRetryList) {
            if (url.contains(s)) {
                b = true;
                break;
            }
        }
        //处理login接口
        if(!b && (url.toLowerCase().contains("login"))){
            b = true;
        }
        return b;
    }

    /**
     * Returns the first configured domain this request has not used. Once every domain is used, it
     * returns the first IP, tried before or not, and records it in NetworkDeploy.useIp. It returns
     * null only when no unused domain remains and the IP list is empty.
     */
    public static String getConfigHost(ZGHttp zgHttp){
        String configHost = null;
        for(String url :NetworkDeploy.mDomainList){
            if(!zgHttp.getUseDomainList().contains(url)){
                configHost = url;
                break;
            }
        }
        if(TextUtils.isEmpty(configHost) && NetworkDeploy.mIpList.size()>0){
            //IP直连
            ZGLog.d(TAG,"nextPolling  local ip list："+NetworkDeploy.mIpList);
            configHost = NetworkDeploy.mIpList.get(0);
            NetworkDeploy.useIp = NetworkDeploy.mIpList.get(0);
        }
        ZGLog.d(TAG,"nextPolling  getConfigHost: "+configHost);
        return configHost;
    }

    public static String getRetryIpAdr(ZGHttp http){
        String nextRetryIp= null;
        // v4Ips entries from the DNS result are added to NetworkDeploy's IP list before choosing.
        // An empty result makes getJSONArray throw, which is caught, so the existing list is still
        // searched.
        JSONObject json = refreshDns();
        if (json != null) {
            try {
                JSONArray ips = json.getJSONArray("v4Ips");
                for (int i = 0; i < ips.length(); i++) {
                    String item = ips.getString(i);
                    if (!TextUtils.isEmpty(item)) {
                        NetworkDeploy.getInstance().addIpList(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Picks the first IP this request has not used; null when every listed IP was tried.
        for (String ip : NetworkDeploy.mIpList) {
            if (!http.getUseIpList().contains(ip)) {
                nextRetryIp = ip;
                break;
            }
        }
        ZGLog.d(TAG,"nextPolling  getRetryIpAdr: "+nextRetryIp);
        return nextRetryIp;
    }

    // Only a successful result is cached; failures return an empty object and are retried next time
    private static JSONObject refreshDns() {
        if (jsonObject == null) {
            // Empty parameter arrays select the no-argument refreshDns overload.
            Class[] params = new Class[0];
            Object[] args = new Object[0];
            try {
                Class<?> helperClass = Class.forName("com.lannoria.www.sdkcompose.NetConfigHelper");
                Method method = helperClass.getMethod("getInstance");
                // The receiver argument is ignored when the reflected method is static.
                Object instance = method.invoke(helperClass);
                method = helperClass.getMethod("refreshDns", params);
                Object obj = method.invoke(instance, args);
                if (obj != null) {
                    // The result's string form must be JSON object text. Otherwise the
                    // JSONException is logged and jsonObject stays null, so the next call tries
                    // again.
                    String s = String.valueOf(obj);
                    jsonObject = new JSONObject(s);
                    return jsonObject;
                }
            } catch (Throwable tr) {
                ZGLog.e("dns", "error", tr);
            }
            return new JSONObject();
        }
        return jsonObject;
    }

    public static void httpErrorReport(String originUrl) {
        // Errors inside the task, a missing helper class included, are only logged and never reach
        // the caller.
        ThreadUtils.executeRunnable(() -> {
            ZGLog.d(TAG,"httpError："+originUrl);
            Class[] params = {String.class};
            Object[] args = { originUrl };
            try {
                Class<?> helperClass = Class.forName("com.lannoria.www.sdkcompose.NetConfigHelper");
                Method method = helperClass.getMethod("getInstance");
                Object instance = method.invoke(helperClass);
                method = helperClass.getMethod("httpErrorReport", params);
                method.invoke(instance, args);
            } catch (Throwable tr) {
                Log.e("httpErrorReport", "error", tr);
            }
        });
    }

    public static void reportAbnormalRespond(String url, Map<String, String> headerMap, byte[] respond) {
        ThreadUtils.executeRunnable(() -> {
            // getMethod matches these exact parameter types, so the helper must declare String,
            // Map, byte[] in this order.
            Class[] params = {String.class, Map.class, byte[].class};
            Object[] args = {url, headerMap, respond};
            try {
                Class<?> helperClass = Class.forName("com.lannoria.www.sdkcompose.NetConfigHelper");
                Method method = helperClass.getMethod("getInstance");
                Object instance = method.invoke(helperClass);
                method = helperClass.getMethod("reportAbnormalRespond", params);
                method.invoke(instance, args);
            } catch (Throwable tr) {
                Log.e("reportAbnormalRespond", "error", tr);
            }
        });
    }

    /**
     * A non-Boolean result, null included, or any reflection failure counts as false.
     */
    public static boolean isRhRollingLoop() {
        Class[] params = new Class[0];
        Object[] args = new Object[0];
        try {
            Class<?> helperClass = Class.forName("com.lannoria.www.sdkcompose.NetConfigHelper");
            Method method = helperClass.getMethod("getInstance");
            Object instance = method.invoke(helperClass);
            method = helperClass.getMethod("isRhRollingLoop", params);
            Object obj = method.invoke(instance, args);
            if (obj instanceof Boolean) {
                return (boolean)obj;
            }
        } catch (Throwable tr) {
            Log.e("isRhRollingLoop", "error", tr);
        }
        return false;
    }

    /**
     * Same lookup as isRhRollingLoop; without the helper class, collection is reported as off.
     */
    public static boolean isHttpCollect() {
        Class[] params = new Class[0];
        Object[] args = new Object[0];
        try {
            Class<?> helperClass = Class.forName("com.lannoria.www.sdkcompose.NetConfigHelper");
            Method method = helperClass.getMethod("getInstance");
            Object instance = method.invoke(helperClass);
            method = helperClass.getMethod("isHttpCollect", params);
            Object obj = method.invoke(instance, args);
            if (obj instanceof Boolean) {
                return (boolean)obj;
            }
        } catch (Throwable tr) {
            Log.e("isHttpCollect", "error", tr);
        }
        return false;
    }
}
