/*
 * Shows the page for turning anti-addiction off, which has two buttons that both lead to
 * ThreeModelFragment. The button pressed sets the mode tag on ContainerActivity: 1 for resetting
 * the password and 0 for turning the feature off. ThreeModelFragment reads that tag when it builds
 * its view.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannoria.channelcore.R;

/**
 * 防沉迷关闭界面:文案+两个按钮
 */
public class ShutDownAAFragment extends BaseFragment {

    Button exchangePwdBtn;
    Button shutDownAABtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_shut_down,container,false);
        exchangePwdBtn = view.findViewById(R.id.zgsdk_aa_reset_pwd_btn);
        exchangePwdBtn.setOnClickListener(this);
        shutDownAABtn = view.findViewById(R.id.zgsdk_aa_close_btn);
        shutDownAABtn.setOnClickListener(this);
        ((ContainerActivity) getActivity()).setShieldOnKeyBack(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.zgsdk_aa_reset_pwd_btn) {//重置密码
            ((ContainerActivity) getActivity()).setModelTag(1);
        }else if(v.getId() == R.id.zgsdk_aa_close_btn){//关闭防沉迷
            ((ContainerActivity) getActivity()).setModelTag(0);
        }
        // Runs after either branch, so the tag is set before the pushed page is created and reads
        // it.
        if (mStack != null){
            mStack.push(ThreeModelFragment.class, "ThreeModelFragment");
            mStack.commit();
        }
    }
}
