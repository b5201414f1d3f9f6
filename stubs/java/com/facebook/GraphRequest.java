// Stand-in for the Facebook SDK's com.facebook.GraphRequest. The Graph API is not rebuilt here: a
// request for "/me/friends" answers from FRIENDS (empty until a test adds friends), keeping the
// top-level fields the path asks for, and only for a token granted user_friends. The callback is
// posted to the main looper.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GraphRequest {
    /** The stand-in's friends of the logged-in user: each {"id", "name", ...}. */
    public static final List<JSONObject> FRIENDS = new CopyOnWriteArrayList<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mToken;
    private final String mGraphPath;
    private final HttpMethod mMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mToken = accessToken;
        mGraphPath = graphPath;
        mMethod = httpMethod;
        mCallback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(response));
        }
    }

    private GraphResponse execute() {
        Uri uri = Uri.parse(mGraphPath);
        if (mToken == null || mToken.isExpired()) {
            return new GraphResponse(null, "an active access token is required");
        }
        if (mMethod != HttpMethod.GET || !"/me/friends".equals(uri.getPath())) {
            return new GraphResponse(null, "unsupported request " + mMethod + " " + uri.getPath());
        }
        if (!mToken.getPermissions().contains("user_friends")) {
            return new GraphResponse(null, "user_friends permission is required");
        }
        String fields = uri.getQueryParameter("fields");
        try {
            JSONArray data = new JSONArray();
            for (JSONObject friend : FRIENDS) {
                data.put(fields == null ? friend : pick(friend, fields));
            }
            JSONObject summary = new JSONObject().put("total_count", data.length());
            return new GraphResponse(new JSONObject().put("data", data).put("summary", summary), null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
    }

    /** Keeps the top-level fields named in "id,name,picture{url}" (the braces' sub-fields are kept whole). */
    private static JSONObject pick(JSONObject friend, String fields) throws JSONException {
        JSONObject out = new JSONObject();
        String topLevel = fields.replaceAll("\\{[^}]*\\}", "");
        for (String field : topLevel.split(",")) {
            String name = field.trim();
            if (friend.has(name)) {
                out.put(name, friend.get(name));
            }
        }
        return out;
    }
}
