// Stand-in for Firebase Performance Monitoring: one network request's metric, logged with its
// duration when stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class HttpMetric {
    private static final String TAG = "FirebasePerfStandIn";

    private final String url;
    private final String method;
    private long requestSize = -1;
    private long responseSize = -1;
    private int responseCode;
    private String contentType;
    private long startedAt = -1;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void setRequestPayloadSize(long bytes) {
        requestSize = bytes;
    }

    public void setHttpResponseCode(int code) {
        responseCode = code;
    }

    public void setResponseContentType(String type) {
        contentType = type;
    }

    public void setResponsePayloadSize(long bytes) {
        responseSize = bytes;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) {
            Log.w(TAG, "metric stopped before start: " + method + " " + url);
            return;
        }
        // Unset sizes print as -1 and an unset response code as 0; attributes and custom metrics,
        // which Firebase's HttpMetric supports, have no counterpart in this stub.
        Log.i(TAG, method + " " + url + " -> " + responseCode + " " + contentType + " sent " + requestSize
                + " B, got " + responseSize + " B in " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        startedAt = -1;
    }
}
