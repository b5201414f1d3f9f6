/*
 * Singleton that reports the connection type and signal quality to a caller-supplied callback as a
 * JSONObject. getSignalStrength picks the path: with no network it reports only the type, and with
 * WiFi it adds a level and link speed read once. On cellular it registers a phone-state listener
 * on the main thread, which calls back again on every signal change. The listener, dataJson and
 * mCallBack are shared fields, so each listener report writes into the dataJson from the latest
 * getSignalStrength call. Switching to WiFi or to no network unregisters the listener.
 */
package com.lannoria.game.signalStrength;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGSignalStrength {

    /**
     * Created lazily by getsInstance and kept for the life of the process.
     */
    private static ZGSignalStrength sInstance = null;
    /**
     * Last speed label picked by getCellularSpeed. It is kept across calls so that 2G-class
     * network types repeat the previous label; while it is still null, putOpt leaves the key out.
     */
    private String cellularSpeed;
    private TelephonyManager telephonyManager;
    /**
     * Object sent to the callback on the non-cellular paths; it is the same instance as dataJson,
     * because putOpt returns its receiver.
     */
    private JSONObject resultJson;
    private JSONObject dataJson;
    private IGetsignalStrengthCallBack mCallBack;
    /**
     * Reported cellular level: the platform level plus one, so 1 is the lowest value ever sent.
     */
    private int lastLevel = 0;


    //在主线程中创建信号变化监听
    private ZGSignalStrength() {
        ZGLog.i("ward", "Thread:"+Thread.currentThread().getName());
        // The no-argument PhoneStateListener constructor binds to the current thread's Looper, so
        // the listener is built inside a task run on the main thread.
        ThreadUtils.runOnMainThread(()->{
            ZGLog.i("ward", "runOnMainThread:"+Thread.currentThread().getName());
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength mSignalStrength) {

                    try {

                        int lteLevel;
                        int evdoLevel;
                        int cdmaLevel;
                        int gsmLevel;

                        //LTE/EVDO/CDMA/GSM 四种通信方式获取对应的level值
                        Object lteObj = mSignalStrength.getClass().getMethod("getLteLevel").invoke(mSignalStrength);
                        Object evdoObj = mSignalStrength.getClass().getMethod("getEvdoLevel").invoke(mSignalStrength);
                        Object cdmaObj = mSignalStrength.getClass().getMethod("getCdmaLevel").invoke(mSignalStrength);
                        Object gsmObj = mSignalStrength.getClass().getMethod("getGsmLevel").invoke(mSignalStrength);


                        // A result that is not an Integer counts as level 0.
                        lteLevel = (lteObj instanceof Integer) ? (int) lteObj : 0;
                        evdoLevel = (evdoObj instanceof Integer) ? (int) evdoObj : 0;
                        cdmaLevel = (cdmaObj instanceof Integer) ? (int) cdmaObj : 0;
                        gsmLevel = (gsmObj instanceof Integer) ? (int) gsmObj : 0;

                        if (dataJson == null) {
                            dataJson = new JSONObject();
                        }

                        // LTE wins by default: another type replaces it only when strictly higher,
                        // and ties among the others favour EVDO, then CDMA, then GSM. Example: lte
                        // 2, evdo 2, cdma 3, gsm 3 gives CDMA, because 3>2, 3>2 and 3>=3, so 4 is
                        // reported.
                        lastLevel = lteLevel + 1;
                        if (evdoLevel > lteLevel && evdoLevel >= cdmaLevel && evdoLevel >= gsmLevel) {
                            lastLevel = evdoLevel + 1;
                            // Each branch sends the shared dataJson, which still carries netType
                            // and cellularSpeed from the latest getSignalStrength call.
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        } else if (cdmaLevel > lteLevel && cdmaLevel > evdoLevel && cdmaLevel >= gsmLevel) {
                            lastLevel = cdmaLevel + 1;
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        } else if (gsmLevel > lteLevel && gsmLevel > evdoLevel && gsmLevel > cdmaLevel) {
                            lastLevel = gsmLevel + 1;
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        } else {
                            // This is the LTE case: lastLevel still holds lteLevel + 1, so
                            // all-zero levels report 1.
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        });
    }

    /*
     * ZGSignalStrength 的获取方法
     */
    public static synchronized ZGSignalStrength getsInstance() {
        // The method is synchronized so that concurrent first calls cannot create two instances.
        if (sInstance == null) {
            sInstance = new ZGSignalStrength();
        }

        return sInstance;
    }

    private Context mApp;
    /**
     * Assigned inside the constructor's main-thread task and shared by the register and unregister
     * calls in getSignalStrength.
     */
    PhoneStateListener mPhoneStateListener;

    /*
     * 通过回调返回网络类型以及信号强度
     */
    public void getSignalStrength(IGetsignalStrengthCallBack listener) {
        // The callback is replaced on every call, and an already registered cellular listener
        // reports to whichever callback was set last.
        this.mCallBack = listener;
        mApp = ZGSDKBase.getInstance().getApplicationContext();
        int netType = NetUtils.getNetworkType(mApp);
        try {
            // A fresh object per call drops keys from the previous call, such as wifiSignalLevel
            // or cellularSignalLevel.
            dataJson = new JSONObject();
            if (netType == 1 || netType == 2) {
                // Unregistering runs on the main thread, like registering, so hasAddListener is
                // only touched there. telephonyManager is set whenever the flag is true, because
                // it is assigned before registration.
                ThreadUtils.runOnMainThread(()->{
                    if (hasAddListener) {
                        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                        hasAddListener = false;
                    }
                });
            }
            if (netType == 1) {
                // The callback receives only {"netType":1}.
                resultJson = dataJson.putOpt("netType", 1);
                if (mCallBack != null) {
                    mCallBack.onEvent(resultJson);
                }
            } else if (netType == 2) {
                dataJson.putOpt("netType", 2);
                // The WiFi fields are added synchronously and reported once; no further WiFi
                // updates follow.
                resultJson = getWifiSignalStrength(dataJson);

                if (mCallBack != null) {
                    mCallBack.onEvent(resultJson);
                }
            } else {
                // Cellular codes 3, 4 and 5 are all reported as 3. Nothing is sent synchronously
                // on this path; every cellular callback comes from the listener.
                dataJson.putOpt("netType", 3);
                telephonyManager = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
                ThreadUtils.runOnMainThread(()->{
                    // The speed label is written into dataJson in the same main-thread task,
                    // before the listener is registered.
                    getCellularSpeed();
                    try {
                        // The listener is registered once while on cellular. Later calls reuse it, and
                        // it reads the current dataJson and mCallBack fields.
                        if (!hasAddListener){
                            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            hasAddListener = true;
                        }
                    }catch (Exception e){
                        ZGLog.e("ward",e.getMessage());
                    }

                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while mPhoneStateListener is registered for signal strengths.
     */
    private boolean hasAddListener = false;

    private void getCellularSpeed() {
        // Without READ_PHONE_STATE, the cellularSpeed key is left unset and the telephony network
        // type is never read.
        boolean havePermission = PermissionUtils.hasPermissions(ZGSDKBase.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (!havePermission) {
            return;
        }
        //返回值MOBILE的时侯，查看NETWORK_TYPE
        int netType = telephonyManager.getNetworkType();
        try {
            // LTE maps to "4G", the listed 2G-class types repeat the previous label, and every
            // other type, including unknown, maps to "3G". For example, GPRS after an LTE call
            // still reports "4G".
            if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
                cellularSpeed = "4G";
                dataJson.putOpt("cellularSpeed", "4G");
            } else if (netType == TelephonyManager.NETWORK_TYPE_GPRS
                    || netType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netType == TelephonyManager.NETWORK_TYPE_CDMA
                    || netType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || netType == TelephonyManager.NETWORK_TYPE_IDEN
                    || netType == TelephonyManager.NETWORK_TYPE_GSM) {
                dataJson.putOpt("cellularSpeed", cellularSpeed);
            } else {
                cellularSpeed = "3G";
                dataJson.putOpt("cellularSpeed", "3G");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the WiFi level and link speed to the given object and returns that same object. If
     * getConnectionInfo returns null, the object comes back with only netType.
     */
    private JSONObject getWifiSignalStrength(JSONObject dataJson) {

        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            int signalStrength = info.getRssi();
            int speed = info.getLinkSpeed();
            signalStrength = WifiManager.calculateSignalLevel(signalStrength, 5);//WiFi信号强度计算，将RSSI换算为0到4之间的等级
            try {
                // The level is stored one higher, giving a range of 1 to 5, which matches the
                // offset of the cellular level. The speed is sent as text, so 72 becomes "72Mbps".
                dataJson.putOpt("wifiSignalLevel", signalStrength + 1);
                dataJson.putOpt("wifiSpeed", speed + "Mbps");
                return dataJson;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataJson;
    }
}
