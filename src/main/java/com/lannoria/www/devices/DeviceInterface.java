/*
 * Behaviour that differs between phone and TV: key handling, focus styling, privacy-click routing,
 * and the layout resource ids for each dialog or screen.
 */
package com.lannoria.www.devices;

import android.app.Dialog;
import android.view.KeyEvent;

public interface DeviceInterface {

    boolean onKeyDown(int keyCode, KeyEvent event);

    int getUserPrivacyDialog(boolean isLandscape);

    void addOnGlobalFocusChangeListener(Dialog dialog);

    void handleUserPrivacyProtocolClick(DeviceWrapper.PlatformListener listener);

    int getReconfirmLayout();

    int getPermissionRequestLayout();

    int getLoginActivityLayout();

}
