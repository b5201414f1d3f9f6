/*
 * Shows the limit dialog, whose wording and exit behaviour depend on values the host activity
 * copied from its launch intent: a scenario tag, a description, a button text and a title. The tag
 * picks a default description from string resources. Any non-empty description, button text or
 * title from the host then replaces the default or layout text. Tapping the button closes the
 * host; for "endTime", "online" and "forceLock" it first broadcasts an "ExitApp" action.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.channelcore.R;
import com.melrevo.log.ZGLog;

/**
 * 防沉迷提示界面
 */

public class AntiAddictionLimitedFragment extends BaseFragment {

    TextView descTv;
    TextView titleTv;
    Button confirmBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_anti_addiction_limited_dialog, container, false);
        descTv = view.findViewById(R.id.zgsdk_limit_dialog_desc);
        confirmBtn = view.findViewById(R.id.zgsdk_limit_dialog_btn);
        titleTv = view.findViewById(R.id.zgsdk_limit_dialog_title);
        confirmBtn.setOnClickListener(this);

        //设置弹框文字内容
        String limitedDialogTag = ((ContainerActivity) getActivity()).getLimitedDialogTag();
        // A tag matching no case leaves the layout's own description; for example tag "pay" with
        // an empty host description shows the pay description resource.
        switch (limitedDialogTag) {
            case "endTime":
                descTv.setText(getString(R.string.zgsdk_aa_end_time_limited_dialog_desc));
                break;
            case "online":
                descTv.setText(getString(R.string.zgsdk_aa_online_limited_dialog_desc));
                break;
            case "pay":
                descTv.setText(getString(R.string.zgsdk_aa_pay_limited_dialog_desc));
                break;
            case "forceLock":
                descTv.setText(getString(R.string.zgsdk_aa_force_lock_limited_dialog_desc));
                break;
        }

        // Read after the switch so that a host-supplied description overrides the tag's default
        // text.
        String limitedDialogDesc = ((ContainerActivity) getActivity()).getLimitedDialogDesc();
        if (!TextUtils.isEmpty(limitedDialogDesc)) {
            descTv.setText(limitedDialogDesc);
        }

        String limitedDialogBtn = ((ContainerActivity) getActivity()).getLimitedDialogBtn();
        if (!TextUtils.isEmpty(limitedDialogBtn)) {
            confirmBtn.setText(limitedDialogBtn);
        }

        String limitedDialogTitle = ((ContainerActivity) getActivity()).getLimitedDialogTitle();
        if (!TextUtils.isEmpty(limitedDialogTitle)) {
            titleTv.setText(limitedDialogTitle);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.zgsdk_limit_dialog_btn) {
            //退出游戏
            String limitedDialogTag = ((ContainerActivity) getActivity()).getLimitedDialogTag();
            // "pay" only finishes the dialog activity, while the three grouped tags also broadcast
            // before finishing; any other tag makes the tap do nothing.
            switch (limitedDialogTag) {
                case "endTime":
                case "online":
                case "forceLock":
                    //退出APP
                    ZGLog.d("ZG_A_C", "activity :" + getActivity().toString());
                    //******发送广播，让游戏自己退出，SDK只传递信息**********
                    Intent intentApp = new Intent();
                    // The intent has no extras and no target package, so any receiver registered
                    // for the "ExitApp" action gets it.
                    intentApp.setAction("ExitApp");
                    getActivity().sendBroadcast(intentApp);
                    getActivity().finish();
                    break;
                case "pay":
                    ZGLog.d("ZG_A_C", "activity2 :" + getActivity().toString());
                    getActivity().finish();
                    break;
            }
        }
    }
}
