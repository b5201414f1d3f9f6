/*
 * Sends v4 HTTP requests over a single persistent socket connection held in one process-wide
 * NetworkClient. init opens the connection and marks the socket usable in NetworkManager, and
 * socketReady asks NetworkManager for a backup connection when it is not usable. addReq encodes a
 * ZGHttp with ZGV4HttpStrategy, adds routing headers, packs it with ProxyHttpUtil.UrlToPB and
 * sends it as CMD.VERSION4_HTTP_REQ. doCallbackInMainThread handles the reply code and message on
 * the main thread, decoding a v4 response into JSON for onZGFinished or reporting onError. A
 * timeout closes and clears the shared mClient and marks the socket unusable, so later sends fail
 * until a new connection is set up.
 */
package com.lannoria.www.library_net.socket;

import android.net.Uri;
import android.util.Log;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.ZGRequestBody;
import com.lannoria.www.library_net.http.implement.forkok.strategy.PollHelper;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.www.library_net.socket.implement.java.NetworkClient;
import com.lannoria.www.library_net.socket.implement.java.webproxy.cmd.CMD;
import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.ProxyHttpUtil;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.WProxyAddress;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class NetworkSocket {

    private static NetworkSocket sInstance;
    public static final String TAG = "NETWORK_SOCKET";

    /**
     * Read by addReq on the calling thread and set to null by the timeout branch on the main
     * thread.
     */
    private NetworkClient mClient;
    /**
     * Host and port text from the most recent init call.
     */
    private String useSocket;



    private NetworkSocket() {
    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NetworkSocket getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkSocket();
        }
        return sInstance;
    }

    public void init(String ip, int port) {
        // An existing client is kept, so a second init with another address only changes useSocket
        // and the availability flag, not the connection.
        if (mClient == null) {
            mClient = new NetworkClient(new InetSocketAddress(ip, port));
            mClient.connect();
        }

        this.useSocket = ip + ":" + port;
        NetworkManager.getInstance().setIsSocketAvailable(true);
    }

    public String getUseSocket(){
        return this.useSocket;
    }

    /**
     * When NetworkManager reports the socket unusable, this forces socket mode and asks
     * NetworkManager to connect to a random entry of NetworkDeploy.mBackupSocket, or to a fixed
     * built-in host and port when that list is null or empty.
     */
    public synchronized void socketReady(){
        if (!NetworkManager.getInstance().isSocketAvailable()) {
            NetworkManager.getInstance().setForceSocket(true);
            // 从内置备选domain里取一个
            ArrayList<WProxyAddress> mBackupSocket = NetworkDeploy.mBackupSocket;
            if (mBackupSocket != null && mBackupSocket.size() > 0) {
                // Example: with three backups, nextInt(3) yields 0, 1 or 2, and that one entry
                // supplies both the host and the port.
                int random = new Random().nextInt(mBackupSocket.size());
                ZGLog.d(TAG, "nextPolling  socket ip：" + mBackupSocket.get(random).getHost() + ":" + mBackupSocket.get(random).getPort());
                NetworkManager.getInstance().initSocketConnection(
                        mBackupSocket.get(random).getHost()
                        , mBackupSocket.get(random).getPort());
            }else{
                ZGLog.d(TAG, "nextPolling local socket ip：" + "203.0.113.10" + ":" + 8992);
                NetworkManager.getInstance().initSocketConnection("203.0.113.10", 8992);
            }
        }

    }

    public boolean socketConnect(){
        // True only when a client exists and reports state 2.
        return mClient != null && mClient.getState() == 2;
    }

    public void addReq(final ZGHttp zgHttp) {

        // These strategy-built headers are used below only to check which routing headers are
        // already set.
        HashMap<String, String> headers = ZGV4HttpStrategy.getInstance().assembleStrategyHeader(zgHttp);
        ZGV4HttpStrategy.getInstance().assembleStrategyUrlParams(zgHttp);
        ZGHttp.HttpBuilder builder = zgHttp.newBuilder();

        // The rewritten URL and the encoded body bytes go onto the builder, not onto zgHttp.
        String requestUrl = ZGV4HttpStrategy.getInstance().strategyUrl(zgHttp);
        builder.url(requestUrl);
        builder.post(ZGRequestBody.create(
                (byte[]) ZGV4HttpStrategy.getInstance().strategyBody(zgHttp)
                , "application/octet-stream"));

        Uri uri = null;
        try {
            uri = Uri.parse(requestUrl);
        } catch (Exception e) {

        }

        if(uri != null){
            String host = uri.getHost();
            // For an IP-literal host, Host becomes "i." plus the first configured domain, or a
            // built-in name when no domain is configured, unless Host is already set; a named host
            // is copied into Host as it is.
            if (PollHelper.isIpHost(host)) {
                if (! headers.containsKey("Host")) {
                    builder.addHeader("Host", NetworkDeploy.mDomainList.size() > 0 ? "i." + NetworkDeploy.mDomainList.get(0) : "i.gamehost.example");
                }
            } else {
                builder.addHeader("Host", host);
            }
        }

        // poll defaults to the current host scene and retryType to "0"; doCallbackInMainThread
        // reads retryType to switch the scene to socket.
        if (! headers.containsKey("poll")) {
            builder.addHeader("poll", NetworkDeploy.currentHostScenes);
        }
        if (! headers.containsKey("retryType")) {
            builder.addHeader("retryType", "0");
        }

        ZGHttp httpTmp = builder.build();

        ZGLog.i(TAG, "NetworkSocket sendRequest 2: " + zgHttp.getRequestUrl());
        ZGLog.d(TAG, "socket 2 :" + new JSONObject(httpTmp.headers()));

        INetworkListener callback = zgHttp.callback();

        final ZGRequestBody body = httpTmp.body();
        // A missing body fails at once, without going through SocketErrCollect.
        if (body == null) {
            if (callback != null) {
                callback.onError("req body is null");
            }
            return;
        }
        byte[] bs = null;

        try {
            // Serializes the built request's URL, headers and encoded body bytes into one byte
            // payload for the socket.
            bs = ProxyHttpUtil.UrlToPB(httpTmp.getRequestUrl(), new JSONObject(httpTmp.headers()), null, null, (byte[])body.getBody());
        } catch (Exception e) {
            Log.i("SDK_NETWORK", "NetworkSocket bs error:" + e.getMessage());
            if (callback != null) {
                SocketErrCollect(zgHttp.url(), "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0);
                callback.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
            return;
        }

        // A null payload is handled like the exception above; in both cases SocketErrCollect runs
        // only when there is a callback.
        if (bs == null) {
            ZGLog.i("SDK_NETWORK", "NetworkSocket bs null");
            if (callback != null) {
                SocketErrCollect(zgHttp.url(), "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0);
                callback.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
            return;
        }

        final long startCall = System.currentTimeMillis();
        // A timeout clears mClient on the main thread, so it is read once
        NetworkClient client = mClient;
        if (client == null) {
            // With no client, ret -1 reports "send request failed" through the usual main-thread
            // path.
            doCallbackInMainThread(zgHttp, -1, null, 0);
            return;
        }
        // Cost is measured from just before sending; for example, sent at 1000 ms and answered at
        // 1250 ms gives 250.
        client.sendData(CMD.VERSION4_HTTP_REQ, bs, (ret, data) -> {

            long costTime = System.currentTimeMillis() - startCall;
            ZGLog.d(TAG, "call ret:" + ret + " cost:" + costTime);
            doCallbackInMainThread(zgHttp, ret, data, costTime);
        });
    }


    /**
     * On the main thread, ret 0 with a VERSION4_HTTP_RSP message is decoded and passed to
     * onZGFinished. Other outcomes end in onError with a message naming the ret code or the failed
     * step, except a null callback or null data, which are only logged.
     */
    private void doCallbackInMainThread(final ZGHttp zgHttp, final int ret, final Object data, final long costTime) {
        ThreadUtils.runOnMainThread(() -> {
            String errStr = "";
            INetworkListener callback = zgHttp.callback();

            switch (ret) {
                case 0:
                    // Returns without onError or SocketErrCollect when there is no listener or no
                    // data to deliver.
                    if (callback == null || data == null) {
                        Log.d(TAG, "callback or data is null:" + callback);
                        return;
                    }
                    NodeMessage header = (NodeMessage) data;
                    // An empty payload fails directly and skips SocketErrCollect below.
                    if (header.getData() == null || header.getData().length <= 0) {
                        ZGLog.d(TAG, "form response body failed!");
                        errStr = "form response body failed!";
                        callback.onError(errStr);
                        return;
                    }
                    if (header.getCmdId() == CMD.VERSION4_HTTP_RSP) {
                        HashMap<String, String> headers = zgHttp.headers();
                        // A successful v4 reply to a request marked as a retry (retryType not "0")
                        // makes socket the current host scene.
                        if (headers.containsKey("retryType")
                                && !"0".equals(headers.get("retryType"))) {
                            NetworkDeploy.getInstance().setCurrentHostScenes("socket");
                        }

                        // Only ZGMethod requests can be answered over the socket.
                        if (zgHttp.method() != ZGHttp.Method.ZGMethod) {
                            ZGLog.d(TAG, "socket not support other req");
                            errStr = "socket not support other req";
                            callback.onError(errStr);
                            return;
                        }

                        // Decoding uses the original zgHttp's headers and body, so the key matches
                        // the one strategyBody used; the result is null when that request had no
                        // "time" header.
                        byte[] body = (byte[]) ZGV4HttpStrategy.getInstance().strategyRespond(header.getData(), zgHttp);

                        JSONObject responseJson = NetworkUtils.byte2Map(body);

                        ZGLog.d(TAG, "socket response:" +  responseJson);

                        // A null JSON object from byte2Map falls through to the shared error
                        // report.
                        if (responseJson != null) {
                            callback.onZGFinished(responseJson);
                            return;
                        } else {
                            errStr = "respond is empty!";
                        }
                    } else {
                        errStr = "socket protocol version not v4!";
                    }

                    break;
                case -1:
                    errStr = "send request failed";
                    break;
                // A timeout marks the socket unusable and drops the client, so later addReq calls
                // get ret -1 until a new connection exists.
                case -2:
                    errStr = "send request timeout";
                    ZGLog.i(TAG, "send request timeout");
                    NetworkManager.getInstance().setIsSocketAvailable(false);
                    if (mClient != null) {
                        mClient.close();
                        mClient = null;
                    }
                    socketTimeOutReport(zgHttp.getRequestUrl());
                    break;
                case -3:
                    errStr = "callback expired";
                    break;
                default:
                    errStr = "unknown ret value";
                    break;
            }
            // Every path that breaks out of the switch is logged with its cost and then passed to
            // the callback, if one is set.
            SocketErrCollect(zgHttp.getRequestUrl(), errStr, costTime);
            if (callback != null) {
                callback.onError(errStr);
            }
        });
    }

    /**
     * Writes the url, error text and cost to the log; nothing else is done with them.
     */
    private void SocketErrCollect(String url, String errStr, long costTime){
        ZGLog.i(TAG, "url:" + url + " error:" + errStr + "  costTime:" + costTime);
    }

    /**
     * Calls a static socketConnectedFileReport(String) on the named class by reflection; if the
     * class or method is not found or the call throws, the exception is swallowed and timeout
     * handling carries on.
     */
    private void socketTimeOutReport(String url){

        try {
            Class<?> ZGSDKHelperClazz = Class.forName("com.lannoria.platform.ZGSDKHelper");
            Class[] argsClass = new Class[]{String.class};
            try {
                Method method = ZGSDKHelperClazz.getMethod("socketConnectedFileReport", argsClass);
                Object[] paramObjs = new Object[]{url};
                method.invoke(null, paramObjs);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

    }



}
