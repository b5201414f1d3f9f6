/*
 * TV variant of the device behaviour: it supplies TV-specific layout ids, routes privacy clicks to
 * the TV branch of the listener, and bolds whichever TextView in a dialog holds focus.
 */
package com.lannoria.www.devices.tv;

import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lannoria.www.devices.DeviceInterface;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.devices.utils.FocusViewUtils;
import com.lannoria.www.sdkbase.R;

public class TvImpl implements DeviceInterface {

    /**
     * Returns false for every key, the opposite of the phone variant.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getUserPrivacyDialog(boolean isLandscape) {
        if (isLandscape) {
            return R.layout.zg_user_privacy_agreement_lan_tv_dialog;
        }
        return R.layout.zg_user_privacy_agreement_tv_dialog;
    }

    /**
     * The listener is attached to the tree observer of the dialog's decor view, so it sees focus
     * moves between any views in that window, and nothing here removes it. The dialog's window
     * must already exist, because getWindow() is dereferenced directly.
     */
    @Override
    public void addOnGlobalFocusChangeListener(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        Log.d("TvImpl", "oldFocus: " + oldFocus + "newFocus: " + newFocus);
                        // When focus is cleared, newFocus is null and the method returns before
                        // anything changes, so the previously focused text stays bold.
                        if (newFocus == null) return;
                        // The old view is unbolded before the new one is bolded, and non-text
                        // views are skipped on either side. For example, moving from a TextView to
                        // an ImageView unbolds the TextView and bolds nothing.
                        if (oldFocus instanceof TextView) {
                            FocusViewUtils.resetFocusTextView((TextView) oldFocus);
                        }
                        if (newFocus instanceof TextView) {
                            FocusViewUtils.setFocusTextView((TextView) newFocus);
                        }
                    }
                });
    }

    @Override
    public void handleUserPrivacyProtocolClick(DeviceWrapper.PlatformListener listener) {
        listener.handleTvListener();
    }

    @Override
    public int getReconfirmLayout() {
        return R.layout.zg_user_privacy_agreement_reconfirm_tv_dialog;
    }

    @Override
    public int getPermissionRequestLayout() {
        return R.layout.zg_user_permission_request_preview_tv_dialog;
    }

    @Override
    public int getLoginActivityLayout() {
        return R.layout.lannoria_login_activivty_protocol_tv_layout;
    }
}
