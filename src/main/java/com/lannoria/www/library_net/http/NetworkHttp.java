/*
 * Process-wide singleton entry point that forwards each request to the OkHttp-backed stub. The
 * holder class creates the instance on first use of getInstance, and class initialization makes
 * that thread-safe.
 */
package com.lannoria.www.library_net.http;

import com.lannoria.www.library_net.http.implement.forkok.OkStub;

public class NetworkHttp {

    private NetworkHttp() {
    }

    public static synchronized NetworkHttp getInstance() {
        return Container.sInstance;
    }

    /**
     * do request
     *
     * @param zgHttp ZGHttp
     */
    public void doRequest(ZGHttp zgHttp) {
        OkStub.getInstance().doRequest(zgHttp);
    }

    /**
     * Contract for a transport: it builds and sends the request described by a ZGHttp.
     */
    public interface Stub {
        void doRequest(ZGHttp zgHttp);
    }

    private static class Container {
        private static final NetworkHttp sInstance = new NetworkHttp();
    }
}
