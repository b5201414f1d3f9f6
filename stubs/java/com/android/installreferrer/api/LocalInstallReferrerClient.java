// Stand-in for the Play Install Referrer client: the client the builder builds. Without the Play
// Store app on the device it answers FEATURE_NOT_SUPPORTED; with it, OK, and the referrer names
// the app's installer ("utm_source=<installer>&utm_medium=organic"). Answers on the main thread.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

final class LocalInstallReferrerClient extends InstallReferrerClient {
    private static final String PLAY_STORE = "com.android.vending";

    private final Context context;
    private volatile boolean connected;

    LocalInstallReferrerClient(Context context) {
        this.context = context;
    }

    @Override
    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean store;
            try {
                context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
                store = true;
            } catch (PackageManager.NameNotFoundException e) {
                store = false;
            }
            connected = store;
            listener.onInstallReferrerSetupFinished(
                    store ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
        });
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return new ReferrerDetails("utm_source=" + (installer == null ? "(not set)" : installer) + "&utm_medium=organic");
    }
}
