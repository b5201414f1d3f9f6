/*
 * Runs the second step of password entry, where the user re-enters a code that the host activity
 * checks against the one it stored earlier. On a match in the reset flow, it stores the code and
 * pushes the reconfirm page. Otherwise a match sends the code as an "up" transaction through
 * AntiAddictionActuator. A reply with ret 1 sets the user's anti-addiction flag to 1, runs
 * TeenageLockExecutor and finishes the activity. The back arrow clears the stored password and
 * pops this page.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.channelcore.R;
import com.lannoria.channelcore.healthy.AntiAddictionActuator;
import com.lannoria.channelcore.healthy.ui.AAPwdEditText;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.widget.XToast;

import org.json.JSONObject;

/**
 * 确认密码界面
 */

public class ConfirmPwdFragment extends BaseFragment {

    LinearLayout backwardBtn;
    Button nextStepBtn;
    AAPwdEditText aaPwdEditText;
    TextView titleDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_pwd_confirm, container, false);

        backwardBtn = view.findViewById(R.id.zgsdk_aa_iv_backward_2);
        backwardBtn.setOnClickListener(this);

        nextStepBtn = view.findViewById(R.id.set_pwd_next_btn_2);
        nextStepBtn.setOnClickListener(this);

        aaPwdEditText = view.findViewById(R.id.set_pwd_et_2);
        aaPwdEditText.initStyle(R.color.transparent, 4, 0f,
                R.color.transparent, R.color.black, 18, R.drawable.zgsdk_pwd_input_background,
                R.drawable.zgsdk_pwd_input_background);

        // Only recolours the next button, using fill-up colours when isFinish is true and
        // not-filled colours otherwise. It never disables the button, so a tap with short input
        // still reaches matchInputPwd.
        aaPwdEditText.setOnTextFinishListener(new AAPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str, boolean isFinish) {
                if (isFinish) {
                    nextStepBtn.setBackgroundColor(getResources().getColor(R.color.btn_pwd_text_fill_up));
                    nextStepBtn.setTextColor(getResources().getColor(R.color.text_pwd_text_fill_up));
                } else {
                    nextStepBtn.setBackgroundColor(getResources().getColor(R.color.btn_pwd_text_not_filled));
                    nextStepBtn.setTextColor(getResources().getColor(R.color.text_pwd_text_not_filled));
                }

            }
        });

        titleDesc = view.findViewById(R.id.set_pwd_title_tv_2);
        // isReset is read from the host, so the title follows the host's flow rather than any
        // argument passed to this fragment.
        if (((ContainerActivity) getActivity()).isReset) {
            titleDesc.setText(getString(R.string.zgsdk_aa_input_new_pwd));
        }

        return view;
    }

    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.zgsdk_aa_iv_backward_2) {
            if (mStack != null) {
                // Clearing the stored password means the next matchInputPwd call sees it empty and
                // accepts any code of four or more characters without comparing.
                if (!TextUtils.isEmpty(((ContainerActivity) getActivity()).getResetPassWord())) {
                    ((ContainerActivity) getActivity()).setResetPassWord("");
                }
                mStack.pop();
                mStack.commit();
            }
        } else if (id == R.id.set_pwd_next_btn_2) {
            //下一步，先判断输入的密码是否一致
            if (!((ContainerActivity) getActivity()).matchInputPwd(aaPwdEditText.getPwdText())) {
                // matchInputPwd has already shown the toast for an empty, short or mismatched
                // code, so returning silently is enough.
                return;
            }
            ((ContainerActivity) getActivity()).setResetPassWord(aaPwdEditText.getPwdText());
            //如果是重置密码，那么进入重置密码输入界面
            if (((ContainerActivity) getActivity()).isReset) {
                // With no stack the tap only stores the password and no page opens.
                if (mStack != null) {
                    ((ContainerActivity) getActivity()).setResetPassWord(aaPwdEditText.getPwdText());
                    mStack.push(ReconfirmPwdFragment.class, "resetPwdFragment");
                    mStack.commit();
                }
            }  else {//设置密码界面
                // Held for the reply, which can come after this page has left its activity.
                final Activity activity = getActivity();
                //设置密码接口
                AntiAddictionActuator.getInstance().antiAddictionTransaction(aaPwdEditText.getPwdText(),
                        "0", "up", 0, new RequestApi.RequestCallback() {
                            @Override
                            public void onFinished(JSONObject resData) {
                                // Any ret other than 1 is treated as failure, including a reply
                                // without the field, for which optInt gives 0.
                                if (resData.optInt("ret") == 1) {
                                    XToast.showToast(activity, R.string.zg_confirm_pwd_open_teen_mode);
                                    //更新防沉迷状态
                                    ZGSDKBase.getInstance().getUserInfo().setmIsAwakeAntiAddiction(1);
                                    AntiAddictionActuator.getInstance().TeenageLockExecutor(activity);
                                    activity.finish();
                                } else {
                                    XToast.showToast(activity, R.string.zg_confirm_pwd_error);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                // A request error shows the same toast as a rejected reply, and
                                // the page stays open for another try.
                                XToast.showToast(activity, R.string.zg_confirm_pwd_error);
                            }
                        });
            }
        }
    }
}
