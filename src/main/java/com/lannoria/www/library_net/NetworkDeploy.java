package com.lannoria.www.library_net;

import android.text.TextUtils;

import com.lannoria.www.library_net.socket.implement.java.webproxy.util.WProxyAddress;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where requests may go: base domains (without the "i." prefix), retry IPs, the URL paths that may
 * be polled, the backup sockets and the current host scene sent as the "poll" header.
 */
public class NetworkDeploy {

    private static final String TAG = "SDK_POLL";

    // Iterated on OkHttp and worker threads while DNS refresh adds to them
    public static List<String> mDomainList = new CopyOnWriteArrayList<>();
    public static List<String> mIpList = new CopyOnWriteArrayList<>();
    public static List<String> mRetryList = new CopyOnWriteArrayList<>();
    public static ArrayList<WProxyAddress> mBackupSocket = new ArrayList<>();
    public static String useIp;
    // "domain" for the configured host; "ip", "spare" and "socket" once a poll succeeded there
    public static String currentHostScenes = "domain";

    private NetworkDeploy() {
    }

    public static synchronized NetworkDeploy getInstance() {
        return Container.sInstance;
    }

    public void setCurrentHostScenes(String scenes) {
        currentHostScenes = scenes;
    }

    public void addIpList(String ip) {
        if (!TextUtils.isEmpty(ip) && !mIpList.contains(ip)) {
            mIpList.add(ip);
        }
    }

    /**
     * Adds each "domain" of a JSON array such as [{"domain":"a.com"},{"domain":"b.com"}] once, in
     * order.
     */
    public void doDomainList(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                String domain = item == null ? null : item.optString("domain");
                if (!TextUtils.isEmpty(domain) && !mDomainList.contains(domain)) {
                    mDomainList.add(domain);
                }
            }
        } catch (Exception e) {
            ZGLog.e(TAG, "domain list error: " + json, e);
        }
        ZGLog.d(TAG, "domain list: " + mDomainList);
    }

    /**
     * Adds each {"host":..,"port":..} of the api/getWProxyList answer once.
     */
    public void doBackupSocket(JSONArray list) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.optString("host"))) {
                continue;
            }
            WProxyAddress address = new WProxyAddress(item.optString("host"), item.optInt("port"));
            boolean known = false;
            for (WProxyAddress a : mBackupSocket) {
                known |= a.toString().equals(address.toString());
            }
            if (!known) {
                mBackupSocket.add(address);
            }
        }
        ZGLog.d(TAG, "backup sockets: " + mBackupSocket);
    }

    private static class Container {
        private static final NetworkDeploy sInstance = new NetworkDeploy();
    }
}
