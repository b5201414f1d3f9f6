// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Facebook's login is not rebuilt
// here: a login with read permissions creates an AccessToken for this app on this device (user id
// and token derived from the package name and the device id, permissions as asked plus those the
// user granted the app before (GRANTED), 60 days valid, data access 90 days), makes it and a
// Profile current, and then completes on the main looper through the callback registered with
// registerCallback, as the real login's activity result does.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    /** The permissions this Facebook user granted the app in earlier logins; each login's token holds them too. */
    public static final Set<String> GRANTED = new CopyOnWriteArraySet<>();

    private CallbackManager mCallbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_LOGIN,
                (resultCode, data) -> {
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    if (resultCode == Activity.RESULT_OK && token != null) {
                        callback.onSuccess(new LoginResult(token));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Context app = activity.getApplicationContext();
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] userHash = sha256(app.getPackageName() + "|" + (device != null ? device : Build.FINGERPRINT));
        long n = 0;
        for (int i = 0; i < 8; i++) {
            n = (n << 8) | (userHash[i] & 0xff);
        }
        String userId = String.valueOf(100000000000000L + (n & Long.MAX_VALUE) % 900000000000000L);
        long now = System.currentTimeMillis();
        StringBuilder token = new StringBuilder("EAA");
        for (byte b : sha256(app.getPackageName() + "|" + userId + "|" + now)) {
            token.append(String.format("%02x", b));
        }
        Set<String> granted = new LinkedHashSet<>(permissions);
        granted.addAll(GRANTED);
        final AccessToken accessToken = new AccessToken(token.toString(), userId, new ArrayList<>(granted),
                new Date(now + TimeUnit.DAYS.toMillis(60)), new Date(now + TimeUnit.DAYS.toMillis(90)));
        final Profile profile = new Profile(userId, "Facebook User " + userId.substring(userId.length() - 4));
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(profile);
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(CallbackManagerImpl.REQUEST_LOGIN, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
