// Stand-in for the Facebook SDK's CallbackManager implementation: one callback per request code.
// The login manager and dialogs of this stand-in register here and deliver their results through
// onActivityResult, as the real ones do from the activity they start.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int REQUEST_LOGIN = 0xface;
    public static final int REQUEST_SHARE = 0xface + 1;
    public static final int REQUEST_GAME_REQUEST = 0xface + 2;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> mCallbacks = new ConcurrentHashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        mCallbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = mCallbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
