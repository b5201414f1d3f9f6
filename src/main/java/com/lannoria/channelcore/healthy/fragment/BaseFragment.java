package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 界面基类
 */

public class BaseFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener{

    protected FragmentStack mStack;
    protected String unconfirmedPwd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached per fragment and read again once the host has finished onCreate. The host must be
        // a ContainerActivity or this cast throws. Back stays shielded unless a subclass turns it
        // off.
        mStack = ((ContainerActivity) getActivity()).getStack();

        //Fragment显示期间屏蔽返回键
        ((ContainerActivity) getActivity()).setShieldOnKeyBack(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored fragments are created before the host builds its stack, so read it again here.
        mStack = ((ContainerActivity) getActivity()).getStack();
    }

    /**
     * 键盘按下触发事件
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to default handling.
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
