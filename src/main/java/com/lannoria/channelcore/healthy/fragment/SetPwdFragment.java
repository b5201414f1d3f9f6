/*
 * First step of setting a new password. The next button checks the entry with
 * ContainerActivity.matchInputPwd and, if it is accepted, stores it on the activity with
 * setResetPassWord and then pushes ConfirmPwdFragment onto the fragment stack. The stored value is
 * the first entry that the later page works with. The back arrow pops this page, and both kinds of
 * navigation do nothing when mStack is null.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannoria.channelcore.R;
import com.lannoria.channelcore.healthy.ui.AAPwdEditText;

/**
 * 模块1<输入新密码界面>,第一次输入密码后,点击下一步
 */
public class SetPwdFragment extends BaseFragment {

    AAPwdEditText aaPwdEditText;

    Button nextStepBtn;

    LinearLayout backwardBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_set_password,container,false);
        aaPwdEditText = view.findViewById(R.id.set_pwd_et_1);
        aaPwdEditText.initStyle(R.color.transparent, 4, 0F, R.color.transparent, R.color.black, 18, R.drawable.zgsdk_pwd_input_background, R.drawable.zgsdk_pwd_input_background);
        nextStepBtn = view.findViewById(R.id.set_pwd_next_btn_1);
        nextStepBtn.setOnClickListener(this);
        backwardBtn = view.findViewById(R.id.zgsdk_aa_iv_backward_1);
        backwardBtn.setOnClickListener(this);
        // Only changes the next button's colors to show whether every character has been entered;
        // it never enables or disables the button.
        aaPwdEditText.setOnTextFinishListener(new AAPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str, boolean isComplete) {
                if (isComplete) {//是否输入完成所有char
                    nextStepBtn.setBackgroundColor(getResources().getColor(R.color.btn_pwd_text_fill_up));
                    nextStepBtn.setTextColor(getResources().getColor(R.color.text_pwd_text_fill_up));
                }else{
                    nextStepBtn.setBackgroundColor(getResources().getColor(R.color.btn_pwd_text_not_filled));
                    nextStepBtn.setTextColor(getResources().getColor(R.color.text_pwd_text_not_filled));
                }
            }
        });
        return view;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // When the activity rejects the entry, nothing is stored and no page is pushed, so the
        // user stays here with the entry as typed.
        if (id == R.id.set_pwd_next_btn_1) {
            //调用Activity内方法，检测输入密码合规性
            if (!((ContainerActivity) getActivity()).matchInputPwd(aaPwdEditText.getPwdText())) return;

            if (mStack != null) {
                //跳转到确认密码界面
                //将第一次输入的密码保存到Activity中,等待第二次输入密码后的校验比对
                ((ContainerActivity) getActivity()).setResetPassWord(aaPwdEditText.getPwdText());
                mStack.push(ConfirmPwdFragment.class, "confirmPwdFragment");
                mStack.commit();
            }
        } else if (id == R.id.zgsdk_aa_iv_backward_1) {
            if (mStack != null) {
                mStack.pop();
                mStack.commit();
            }
        }
    }
}
