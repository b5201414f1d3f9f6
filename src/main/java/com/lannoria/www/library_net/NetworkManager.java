package com.lannoria.www.library_net;

import android.content.Context;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.library_net.http.NetworkHttp;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.www.library_net.socket.NetworkSocket;
import com.melrevo.log.ZGLog;

/**
 * Entry of every SDK request: keeps the hosts, sends a ZGHttp over HTTP, or over the long
 * connection once it is up and wanted, and tells the SDK when a polled host took over.
 */
public class NetworkManager {

    private static final String TAG = "SDK_NETWORK";

    private Context mContext;
    private volatile boolean isSocketAvailable = false;
    private volatile boolean forceSocket = false;

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        return Container.sInstance;
    }

    /**
     * @param hostsJson  JSON array of {"domain":..} entries
     * @param ipsCsv     comma-separated retry IPs, may be null
     * @param isDomestic true for a domestic (region CN) build
     */
    public void init(Context context, String hostsJson, String ipsCsv, boolean isDomestic) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetworkDeploy.getInstance().doDomainList(hostsJson);
        if (!TextUtils.isEmpty(ipsCsv)) {
            for (String ip : ipsCsv.split(",")) {
                NetworkDeploy.getInstance().addIpList(ip.trim());
            }
        }
        // loads libzg-common, which encrypts the strategy bodies
        ZGV4HttpStrategy.getInstance().prepare();
        ZGLog.d(TAG, "init domains:" + NetworkDeploy.mDomainList + " ips:" + NetworkDeploy.mIpList + " domestic:" + isDomestic);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Strategy requests go over the long connection when it is connected and either forced or
     * wanted by the request; everything else goes over HTTP.
     */
    public void sendMsg(ZGHttp zgHttp) {
        if (zgHttp.method() == ZGHttp.Method.ZGMethod
                && NetworkSocket.getInstance().socketConnect()
                && (forceSocket || (zgHttp.useSocketIfAvailable() && isSocketAvailable))) {
            NetworkSocket.getInstance().addReq(zgHttp);
        } else {
            NetworkHttp.getInstance().doRequest(zgHttp);
        }
    }

    /**
     * A polled host answered: SDKEventBusDispatcher moves the SDK's hosts to it.
     */
    public void notifyUpdateUrl(String host) {
        ZGLog.d(TAG, "notifyUpdateUrl:" + host);
        LiveEventBus.get("host_change").post(host);
    }

    public void initSocketConnection(String ip, int port) {
        NetworkSocket.getInstance().init(ip, port);
    }

    public boolean isSocketAvailable() {
        return isSocketAvailable;
    }

    public void setIsSocketAvailable(boolean available) {
        isSocketAvailable = available;
    }

    public void setForceSocket(boolean force) {
        forceSocket = force;
    }

    private static class Container {
        private static final NetworkManager sInstance = new NetworkManager();
    }
}
