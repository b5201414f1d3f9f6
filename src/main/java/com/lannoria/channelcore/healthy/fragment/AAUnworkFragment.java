/*
 * Shows the page for when the mode is not yet on, and lets the back key through. Its button pushes
 * the password-setting page onto the host's fragment stack.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannoria.channelcore.R;

/**
 * 防沉迷未开启界面
 */

public class AAUnworkFragment extends BaseFragment {

    Button aaOpenBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_unwork, container, false);
        aaOpenBtn = view.findViewById(R.id.zgsdk_aa_open_btn);
        aaOpenBtn.setOnClickListener(this);

        ((ContainerActivity)getActivity()).setShieldOnKeyBack(false);

        // Shielding was switched off just above, after BaseFragment.onCreate had switched it on,
        // so on this page the back key reaches onBackPressed.
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.zgsdk_aa_open_btn) {
            //打开设置密码界面
            if (mStack != null) {
                mStack.push(SetPwdFragment.class, "setPwdFragment");
                mStack.commit();
            }
        }
    }
}
