// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer a stand-in GraphRequest
// computes.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJson;
    private final String mError;

    GraphResponse(JSONObject json, String error) {
        mJson = json;
        mError = error;
    }

    /** Null when the request failed. */
    public JSONObject getJsonObject() {
        return mJson;
    }

    @Override
    public String toString() {
        return "{GraphResponse " + (mError != null ? "error: " + mError : mJson) + "}";
    }
}
