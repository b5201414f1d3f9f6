/*
 * Final step of the password reset: the user types the new password again and it is sent to the
 * server. The back arrow clears the first entry kept on ContainerActivity and pops the fragment
 * stack. The next button checks the entry with the activity's matchInputPwd and then calls
 * AntiAddictionActuator with action "reset". A reply with ret 1 shows the success toast and
 * finishes the hosting activity; any other reply, or a failed request, shows the error toast and
 * leaves the page open.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannoria.channelcore.R;
import com.lannoria.channelcore.healthy.AntiAddictionActuator;
import com.lannoria.channelcore.healthy.ui.AAPwdEditText;
import com.lannoria.www.service.RequestApi;
import com.melrevo.widget.XToast;

import org.json.JSONObject;

/**
 * 密码重置<再次确认密码界面>,确认密码后,提示密码重置成功,同时结束该界面
 */
public class ReconfirmPwdFragment extends BaseFragment {

    AAPwdEditText aaPwdEditText;

    Button nextStepBtn;

    LinearLayout backwardBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_pwd_reconfirm,container,false);
        backwardBtn = view.findViewById(R.id.zgsdk_aa_iv_backward_3);
        backwardBtn.setOnClickListener(this);
        nextStepBtn = view.findViewById(R.id.set_pwd_next_btn_3);
        nextStepBtn.setOnClickListener(this);
        aaPwdEditText = view.findViewById(R.id.set_pwd_et_3);
        aaPwdEditText.initStyle(R.color.transparent, 4, 0F, R.color.transparent, R.color.black, 18, R.drawable.zgsdk_pwd_input_background, R.drawable.zgsdk_pwd_input_background);
        // Only switches the next button between the filled and not-filled colors; the button stays
        // clickable either way, so onClick still runs on a partial entry and leaves the decision
        // to matchInputPwd.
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
        if (id == R.id.zgsdk_aa_iv_backward_3) {
            //返回上一步
            if (mStack != null) {
                // Clears the first entry that the previous page stored on the activity, so the old
                // value is not left there after this page is popped.
                if (!TextUtils.isEmpty(((ContainerActivity) getActivity()).getResetPassWord())) {
                    ((ContainerActivity) getActivity()).setResetPassWord("");
                }
                mStack.pop();
                mStack.commit();
            }
        } else if (id == R.id.set_pwd_next_btn_3) {
            /*
            重置密码 -> 2次检测
             */
            if (!((ContainerActivity) getActivity()).matchInputPwd(aaPwdEditText.getPwdText())) return;

            // The new password goes in the second argument with "0" in the first, which is the
            // reverse of the order ThreeModelFragment uses when it sends the current password.
            AntiAddictionActuator.getInstance().antiAddictionTransaction("0", aaPwdEditText.getPwdText(), "reset", 0, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject result) {
                    // The reply can arrive after the fragment has detached; with no activity there
                    // is nothing to toast on or finish, so the callback stops here.
                    if (getActivity() == null) return;
                    if (result.optInt("ret") == 1) {
                        XToast.showToast(getActivity(), R.string.zg_reconfirm_pwd_success);
                        getActivity().finish();
                    } else {
                        XToast.showToast(getActivity(), R.string.zg_reconfirm_pwd_error);
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    //请求失败
                    XToast.showToast(getActivity(), R.string.zg_reconfirm_pwd_error);
                }
            });
        }
    }
}
