/*
 * Shows forgot-password help text with the customer-service phone number taken from the base
 * config. The back arrow pops this page off the host's fragment stack.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.channelcore.R;
import com.lannoria.www.config.ZGBaseConfig;

/**
 * 忘记密码提示
 */

public class GetBackPwdTipsFragment extends BaseFragment {

    LinearLayout backBtn;
    TextView tipsTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_get_pwd_back_tips, container, false);

        String customerServiceTelephone = ZGBaseConfig.getBaseInfo().getCustomerServiceTelephone();
        tipsTv = view.findViewById(R.id.zgsdk_aa_get_pwd_back_desc);
        // getString substitutes the configured phone number into the format placeholder of the
        // tips string resource.
        tipsTv.setText(getString(R.string.zgsdk_aa_get_pwd_back_tips_text2, customerServiceTelephone));

        backBtn = view.findViewById(R.id.zgsdk_aa_iv_backward_4);
        backBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.zgsdk_aa_iv_backward_4) {
            // Pop followed by commit returns to the page beneath; if the stack is null the tap
            // does nothing.
            if (mStack != null) {
                mStack.pop();
                mStack.commit();
            }
        }
    }
}
