/*
 * A single password page that serves three modes, chosen by the tag from
 * ContainerActivity.getModelTag and read once in onCreateView: 0 turns anti-addiction off, 1
 * checks the current password before a reset, and 2 unlocks a forced lock. The tag picks the title
 * and tips text, and in mode 2 it also hides the back arrow and the line view. The next button
 * checks the entry with matchInputPwd and then calls AntiAddictionActuator with action "stop",
 * "reset" or "update". A reply with ret 1 runs that mode's follow-up, any other ret shows the
 * wrong-password toast, and a failed request shows the general error toast.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 三用界面
 * 该界面的按钮，依赖于标签tag
 * 分为三种模式
 * 1.关闭防沉迷
 * 2.重置密码
 * 3.强制锁定用户
 */
public class ThreeModelFragment extends BaseFragment {

    Button nextStepBtn;//下一步按钮

    AAPwdEditText pwdInputText;//输入密码输入框

    View line;

    TextView titleTv;
    TextView tipsTv;

    LinearLayout backwardBtn;

    TextView getPwdBackTv;

    /**
     * The mode is copied from the activity in onCreateView, and the click handlers below read only
     * this copy, so changing the activity's tag later does not affect a page that is already open.
     */
    int mModelTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zgsdk_fragment_aa_three_model,container,false);
        titleTv = view.findViewById(R.id.three_model_title_tv);
        tipsTv = view.findViewById(R.id.three_model_tips_tv);
        pwdInputText = view.findViewById(R.id.three_model_set_pwd_et);
        nextStepBtn = view.findViewById(R.id.three_model_set_pwd_next_btn);
        nextStepBtn.setOnClickListener(this);
        backwardBtn = view.findViewById(R.id.zgsdk_aa_iv_backward2);
        backwardBtn.setOnClickListener(this);
        getPwdBackTv = view.findViewById(R.id.get_pwd_back);
        getPwdBackTv.setOnClickListener(this);
        pwdInputText = view.findViewById(R.id.three_model_set_pwd_et);
        pwdInputText.initStyle(R.color.transparent, 4, 0F, R.color.transparent, R.color.black, 18, R.drawable.zgsdk_pwd_input_background, R.drawable.zgsdk_pwd_input_background);
        // Recolors the next button as the entry fills or empties; it does not block clicks, so
        // onClick can receive a partial entry and leaves the decision to matchInputPwd.
        pwdInputText.setOnTextFinishListener(new AAPwdEditText.OnTextFinishListener() {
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
        line = view.findViewById(R.id.zgsdk_aa_line);
        // Needs the hosting activity to be a ContainerActivity, and the tag must be set there
        // before this page is pushed, as ShutDownAAFragment does.
        mModelTag = ((ContainerActivity) getActivity()).getModelTag();
        // Modes 1 and 2 replace the text from the layout; mode 0 and any other value keep the
        // title and tips that the layout defines.
        switch (mModelTag){
            case 1:
                //重置密码
                titleTv.setText(getString(R.string.zgsdk_aa_three_model_2_title));
                tipsTv.setText(getString(R.string.zgsdk_aa_three_model_2_desc));
                break;
            case 2:
                //强制锁定
                titleTv.setText(getString(R.string.zgsdk_aa_three_model_3_title));
                tipsTv.setText(getString(R.string.zgsdk_aa_three_model_3_desc));
                // The back handler also ignores mode 2, so in this mode the page cannot be left
                // through that arrow.
                line.setVisibility(View.INVISIBLE);
                backwardBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.three_model_set_pwd_next_btn) {
            // Returns without sending a request when the activity rejects the entry.
            if (!((ContainerActivity) getActivity()).matchInputPwd(pwdInputText.getPwdText())) return;
            // Held for the reply, which can come after this page has left its activity.
            final Activity activity = getActivity();

            // A tag other than 0, 1 or 2 matches no case, so the click sends nothing.
            switch (mModelTag){
                case 0:
                    AntiAddictionActuator.getInstance().antiAddictionTransaction(pwdInputText.getPwdText(),"0", "stop", 0, new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject result) {
                            // On ret 1 the state changes and the toast are posted through
                            // ThreadUtils.runOnMainThread, and finish is called right after
                            // posting them, not inside the runnable.
                            if (result.optInt("ret") == 1) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ZGSDKBase.getInstance().getUserInfo().setmIsAwakeAntiAddiction(0);
                                        // Reads today's entry in the ZG_AA_STATISTICS preferences,
                                        // keyed by AntiAddictionActuator.getToday(), with 0 as the
                                        // default when the key is missing.
                                        SharedPreferences sf = activity.getApplicationContext().getSharedPreferences("ZG_AA_STATISTICS", Context.MODE_MULTI_PROCESS);
                                        int todayPlayTime = sf.getInt(AntiAddictionActuator.getInstance().getToday(),0);
                                        // Writes 0 only when a non-zero count is stored, so a
                                        // missing or already-zero entry is left as it is; commit
                                        // writes before the toast is shown.
                                        if (todayPlayTime != 0) {
                                            sf.edit().putInt(AntiAddictionActuator.getInstance().getToday(), 0).commit();
                                        }
                                        XToast.showToast(getActivity(), R.string.zg_three_mode_close_teen_mode_success);
                                    }
                                });
                                activity.finish();
                            }else{
                                //密码错误
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        XToast.showToast(getActivity(), R.string.zg_three_mode_password_wrong);
                                    }
                                });
                            }
                        }
                        // A failed request shows the general error toast on the main thread and
                        // leaves the entry and the page as they are.
                        @Override
                        public void onError(String errorMsg) {
                            //请求失败
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    XToast.showToast(getActivity(), R.string.zg_three_mode_error);
                                }
                            });
                        }
                    });
                    break;
                // Sends the current password for checking; on success this mode does not finish
                // the activity, and the flow goes on to the confirmation page.
                case 1:
                    //重置密码
                    AntiAddictionActuator.getInstance().antiAddictionTransaction(pwdInputText.getPwdText(), "0", "reset", 0, new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject result) {
                            // If the page has lost its activity, or has no stack, by the time a
                            // ret of 1 arrives, nothing is pushed and no toast is shown.
                            if (result.optInt("ret") == 1) {
                                //PWD IS RIGHT
                                if (mStack != null && getActivity() != null) {
                                    ((ContainerActivity) getActivity()).isReset = true;
                                    // isReset is set on the activity before the push, so it is
                                    // already true when ConfirmPwdFragment is created.
                                    mStack.push(ConfirmPwdFragment.class, "confirmPwdFragment");
                                    mStack.commit();
                                }
                            }else{
                                //密码错误
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        XToast.showToast(getActivity(), R.string.zg_three_mode_password_wrong);
                                    }
                                });
                            }
                        }
                        @Override
                        public void onError(String errorMsg) {
                            //请求失败
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    XToast.showToast(getActivity(), R.string.zg_three_mode_error);
                                }
                            });
                        }
                    });
                    break;
                case 2:
                    //强制锁定
                    AntiAddictionActuator.getInstance().antiAddictionTransaction(pwdInputText.getPwdText(),"0", "update", 0, new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject result) {
                            if (result.optInt("ret") == 1) {
                                // Clears the forced lock on AntiAddictionActuator before finishing
                                // the activity that was captured at click time.
                                AntiAddictionActuator.getInstance().setTeenageLocking(false);
                                XToast.showToast(getActivity(), R.string.zg_three_mode_unlock_success);
                                activity.finish();
                            }else{
                                //密码错误
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        XToast.showToast(getActivity(), R.string.zg_three_mode_password_wrong);
                                    }
                                });
                            }
                        }
                        @Override
                        public void onError(String errorMsg) {
                            //请求失败
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    XToast.showToast(getActivity(), R.string.zg_three_mode_error);
                                }
                            });
                        }
                    });
                    break;
            }

        }else if(v.getId() == R.id.zgsdk_aa_iv_backward2){
            // Back acts only in modes 0 and 1; in mode 2 the arrow is hidden, and a click on it
            // would be ignored anyway.
            if (mModelTag == 0 || mModelTag == 1){
                if (mStack != null) {
                    mStack.pop();
                    mStack.commit();
                }
            }
        }else if(v.getId() == R.id.get_pwd_back){
            // All three modes lead to GetBackPwdTipsFragment, so any other tag value makes the
            // link do nothing.
            if (mModelTag == 0 || mModelTag == 1 || mModelTag == 2){
                if (mStack != null) {
                    mStack.push(GetBackPwdTipsFragment.class, "getBackPwdTipsFragment");
                    mStack.commit();
                }
            }
        }
    }

    /**
     * Returns the current date as a yyyy-MM-dd string, using the default time zone and locale of
     * Calendar.getInstance() and SimpleDateFormat.
     */
    public String getToday() {
        String today = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        today = sdf.format(c.getTime());
        return today;
    }
}
