/*
 * A deprecated dialog type that adds nothing: its constructor and onCreate only call through to
 * BaseDialog.
 */
package com.sylelix.polymerize.customview;

import android.content.Context;
import android.os.Bundle;

import com.melrevo.widget.BaseDialog;

@Deprecated
public class ZGNativeInterstitialDialog extends BaseDialog {

    public ZGNativeInterstitialDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
