/*
 * Phone variant of the device behaviour: it returns the standard, non-TV layout ids and routes
 * privacy clicks to the phone branch of the listener.
 */
package com.lannoria.www.devices.phone;

import android.app.Dialog;
import android.view.KeyEvent;

import com.lannoria.www.devices.DeviceInterface;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.sdkbase.R;

public class PhoneImpl implements DeviceInterface {

    /**
     * Returns true for every key code and event, the opposite of the TV variant.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Picks the landscape layout when isLandscape is true, otherwise the portrait one.
     */
    @Override
    public int getUserPrivacyDialog(boolean isLandscape) {
        if (isLandscape) {
            return R.layout.zg_user_privacy_agreement_lan_dialog;
        }
        return R.layout.zg_user_privacy_agreement_dialog;
    }

    /**
     * Does nothing, so phone dialogs get no focus-driven styling.
     */
    @Override
    public void addOnGlobalFocusChangeListener(Dialog dialog) {

    }

    @Override
    public void handleUserPrivacyProtocolClick(DeviceWrapper.PlatformListener listener) {
        listener.handlePhoneListener();
    }

    @Override
    public int getReconfirmLayout() {
        return R.layout.zg_user_privacy_agreement_reconfirm_dialog;
    }

    @Override
    public int getPermissionRequestLayout() {
        return R.layout.zg_user_permission_request_preview_dialog;
    }

    @Override
    public int getLoginActivityLayout() {
        return R.layout.lannoria_login_activivty_protocol_layout;
    }
}
