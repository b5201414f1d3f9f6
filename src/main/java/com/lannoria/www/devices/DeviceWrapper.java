/*
 * Lazily created singleton that picks a phone or TV implementation once and forwards every
 * interface call to it. The choice comes from the configured device type: exactly "tv" selects the
 * TV variant, and anything else, including null, selects the phone one.
 */
package com.lannoria.www.devices;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.devices.phone.PhoneImpl;
import com.lannoria.www.devices.tv.TvImpl;

public class DeviceWrapper implements DeviceInterface{

    private static DeviceWrapper sInstance;

    /**
     * Builds and initialises the shared instance on the first call only. Later calls return it
     * without re-reading the device type.
     */
    public static DeviceWrapper getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new DeviceWrapper();
            sInstance.init(context);
        }
        return sInstance;
    }

    /**
     * Null until init runs, and every forwarding method below dereferences it. Obtain instances
     * through getInstance, or call init before any other method.
     */
    private DeviceInterface deviceImpl = null;

    /**
     * Calling this again replaces the implementation with one chosen from the current config.
     */
    public void init(Context context) {
        if("tv".equals(ZGBaseConfig.getBaseInfo().getDeviceType())) {
            deviceImpl = new TvImpl();
            Log.d("DeviceWrapper", "tv环境");
        } else {
            deviceImpl = new PhoneImpl();
            Log.d("DeviceWrapper", "手机环境");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return deviceImpl.onKeyDown(keyCode, event);
    }

    @Override
    public int getUserPrivacyDialog(boolean isLandscape) {
        return deviceImpl.getUserPrivacyDialog(isLandscape);
    }

    @Override
    public void addOnGlobalFocusChangeListener(Dialog dialog) {
        deviceImpl.addOnGlobalFocusChangeListener(dialog);
    }

    /**
     * The active implementation calls back exactly one of the listener's two methods.
     */
    @Override
    public void handleUserPrivacyProtocolClick(PlatformListener listener) {
        deviceImpl.handleUserPrivacyProtocolClick(listener);

    }

    @Override
    public int getReconfirmLayout() {
        return deviceImpl.getReconfirmLayout();
    }

    @Override
    public int getPermissionRequestLayout() {
        return deviceImpl.getPermissionRequestLayout();
    }

    @Override
    public int getLoginActivityLayout() {
        return deviceImpl.getLoginActivityLayout();
    }

    /**
     * Callers supply both branches; only the one matching the active device is invoked.
     */
    public interface PlatformListener{
        void handlePhoneListener();
        void handleTvListener();
    }
}
