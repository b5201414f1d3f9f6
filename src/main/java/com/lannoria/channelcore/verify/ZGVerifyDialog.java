/*
 * Shows a full-screen real-name dialog that collects a name and an 18-character ID number. It
 * checks the input locally, Base64-encodes it as JSON and submits it through
 * VerifiedManager.updateUserInfo. The static callbackList and isShowing flag are shared by all
 * instances: callers that arrive while a dialog is up are queued and all receive the single
 * outcome. Outcomes are 99001 for verified, 99003 for closed, and 1010 for a 1017 rejection during
 * payment. Each of those paths clears the list and resets isShowing.
 */
package com.lannoria.channelcore.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.channelcore.R;
import com.lannoria.channelcore.VerifiedManager;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.IntervalsUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:验证对话框信息
 */
public class ZGVerifyDialog {
    /**
     * Listeners waiting on the one visible dialog. Every iteration and clear runs inside
     * synchronized (callbackList) so notifying and clearing happen together.
     */
    static final Vector<ICommonCallback<VerifyInfo>> callbackList=new Vector<>();
    /**
     * Set when a dialog is shown. It is cleared only on the close, success and payment-rejection
     * paths; a plain submit failure leaves it set.
     */
    static volatile boolean isShowing=false;
    public void showRealNameDialog(final Activity activity,final int idVerify, final ICommonCallback<VerifyInfo> callback){
        showRealNameDialog(activity,idVerify,null,callback);
    }
    /**
     * ext may carry isSafeVerify, which forces the dialog even for verified users and changes its
     * texts, and isPay, which allows closing in mode 2 and ending on a 1017 rejection.
     */
    public void showRealNameDialog(final Activity activity,final int canClosedStatue, final JSONObject ext,final ICommonCallback<VerifyInfo> verifyListener){
        boolean isSafeVerify = false;
        if(ext!=null){
            isSafeVerify = ext.optBoolean("isSafeVerify",false);
        }

        //先查询一次是否已经实名制 已实名则直接通知结果
        if (!isSafeVerify
                && ZGSDKBase.getInstance().isUserInfoLegalize()
                && ZGSDKBase.getInstance().getUserInfo().getmHasRealName() == 1) {
            // An already verified user is answered right away with age -1 and the stored adult
            // flag, without touching the queue or showing a dialog.
            verifyListener.onFinished(99001, new VerifyInfo(-1,ZGSDKBase.getInstance().getUserInfo().getIsAdult() == 1));
            return;
        }

        // Skips a listener that is already queued so it is not notified twice.
        if (!callbackList.contains(verifyListener))
            callbackList.add(verifyListener);

        // Later callers only queue; they get their result when the dialog already on screen
        // finishes.
        if(isShowing){
            Log.e("ward","error state:real name dialog is showing!!!");
            return;
        }
        isShowing =true;

        ReportManager.getInstance().eventReport(ReportConstant.REAL_NAME, ReportConstant.REAL_NAME_EVENT_REPORT,"展示实名界面##");

        final AlertDialog realNameDialog = new AlertDialog.Builder(activity).create();
        //设置刘海屏适配
        ZGAndroidUtils.setDisplayCutoutMode(realNameDialog.getWindow());
        // show() comes before setContentView because AlertDialog installs its own content on first
        // show, which would replace a layout set earlier.
        realNameDialog.show();

        realNameDialog.setCancelable(false);
        realNameDialog.setContentView(R.layout.cy_dialog_real_name_new);
        realNameDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        realNameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // AlertDialog can set this flag to hide the input method; clearing it lets the EditTexts
        // open the soft keyboard.
        realNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        realNameDialog.getWindow().setBackgroundDrawableResource(R.color.zg_verify_dialog_bg);

        final EditText edRealName = realNameDialog.findViewById(R.id.et_real_name_new);
        final EditText edRealNameCard = realNameDialog.findViewById(R.id.et_real_name_card_new);
        Button zgsdkBtnRealNameCommit = realNameDialog.findViewById(R.id.zgsdk_btn_real_name_commit_new);

        final ImageView zgsdkIvRealNameClose = realNameDialog.findViewById(R.id.iv_real_name_close_new);
        if(isSafeVerify){
            ((TextView)realNameDialog.findViewById(R.id.tv_tip_new)).setText(R.string.zg_safe_name_verify_desc);
            ((TextView)realNameDialog.findViewById(R.id.tv_sub_title)).setText(R.string.zg_safe_name_verify);
        }
        // 1: 可关闭 2: 不可关闭 0: 关闭提示
        if(canClosedStatue == 1){
            // With status 0, neither branch runs and the close icon keeps its layout visibility.
            zgsdkIvRealNameClose.setVisibility(View.VISIBLE);
        }else if(canClosedStatue == 2){
            zgsdkIvRealNameClose.setVisibility(View.GONE);
        }
        zgsdkIvRealNameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 0 and 1 always close, telling every queued caller 99003 with no
                // VerifyInfo.
                if (canClosedStatue == 1 ||canClosedStatue == 0) {
                    synchronized (callbackList) {
                        for (ICommonCallback<VerifyInfo> callback : callbackList)
                            callback.onFinished(99003, null);
                        callbackList.clear();
                        isShowing =false;
                    }
                    realNameDialog.dismiss();
                } else if (canClosedStatue == 2) {
                    // In mode 2 the dialog closes only during a payment (isPay true); otherwise
                    // the user just sees a tip and the dialog stays.
                    if (ext == null ||  ext.optBoolean("isPay",false) == false) {
                        showToast(activity, activity.getString(R.string.zg_verify_dialog_no_verify_tips));
                    } else {
                        synchronized (callbackList) {
                            for (ICommonCallback<VerifyInfo> callback : callbackList)
                                callback.onFinished(99003, null);
                            callbackList.clear();
                            isShowing =false;
                        }
                        realNameDialog.dismiss();
                    }
                }
            }
        });
        final boolean finalIsSafeVerify = isSafeVerify;
        zgsdkBtnRealNameCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that IntervalsUtils reports as within 2000 ms under the key
                // "real_name_commit" are logged and dropped.
                if(IntervalsUtils.withinInterval("real_name_commit",2*1000)) {
                    ReportManager.getInstance().eventReport(ReportConstant.REAL_NAME, ReportConstant.REAL_NAME_EVENT_REPORT, "客户端校验不通过#" + 0 + "#" + "不允许短时间内连续点击");
                    return;
                }
                if(TextUtils.isEmpty(edRealName.getText().toString())){
                    ReportManager.getInstance().eventReport(ReportConstant.REAL_NAME, ReportConstant.REAL_NAME_EVENT_REPORT, "客户端校验不通过#" + 0 + "#" + "未输入姓名");
                    showToast(activity, activity.getString(R.string.zg_verify_dialog_enter_real_name));
                    return;
                }
                // The ID format is checked before any request; a bad number only shows a toast.
                if (isIdCard(edRealNameCard.getText().toString().trim())) {
                    JSONObject parmObject = new JSONObject();
                    try {
                        parmObject.put("realName", edRealName.getText().toString().trim());
                        parmObject.put("idCard", edRealNameCard.getText().toString().trim());
                    } catch (JSONException e) {
                    }

                    // Base64.DEFAULT wraps its output with line breaks, which the next line strips
                    // so the value is a single line.
                    String paramEncrypt = Base64.encodeToString(parmObject.toString().getBytes(), Base64.DEFAULT);
                    paramEncrypt = paramEncrypt.replaceAll("\r|\n", "");
                    // The request type selects the backend action: "cancellation" for safe
                    // verification, "idVerify" otherwise.
                    String type = finalIsSafeVerify ? "cancellation":"idVerify";

                    VerifiedManager.getInstance().updateUserInfo(activity, type, paramEncrypt, new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject info) {
                            int ret = info.optInt("ret");
                            String data = info.optString("data");

                            ReportManager.getInstance().eventReport(ReportConstant.REAL_NAME, ReportConstant.REAL_NAME_EVENT_REPORT, "后台提交结果#" + ret + "#" + data);
                            // A ret of 1 is the only success code; anything else leaves the dialog
                            // open for another try.
                            if (info.optInt("ret") == 1) {
                                if (!TextUtils.isEmpty(info.optString("data"))) {
                                    showToast(activity, info.optString("data"));
                                }
                                int isAdult = info.optInt("isAdult");
                                // Safe verification does not mark the local user as real-named or
                                // change the stored adult flag.
                                if(!finalIsSafeVerify){
                                    ZGSDKBase.getInstance().getUserInfo().setIsVerified(1);
                                    ZGSDKBase.getInstance().getUserInfo().setmHasRealName(1);
                                    ZGSDKBase.getInstance().getUserInfo().setIsAdult(isAdult);
                                }
                                realNameDialog.dismiss();
                                synchronized (callbackList) {
                                    for (ICommonCallback<VerifyInfo> callback : callbackList)
                                        callback.onFinished(99001,new VerifyInfo(isAdult==1?19:10,isAdult==1,info.toString()));
                                    callbackList.clear();
                                    isShowing =false;
                                }
                            } else {
                                if (!TextUtils.isEmpty(info.optString("data"))) {
                                    showToast(activity, info.optString("data"));
                                }
                            }
                        }


                        @Override
                        public void onError(String error) {
                            try {
                                // error is expected to be JSON; non-JSON text falls into the catch
                                // and is shown as it is.
                                JSONObject errorData = new JSONObject(error);
                                int ret = errorData.optInt("ret");
                                String data = errorData.optString("data");
                                ReportManager.getInstance().eventReport(ReportConstant.REAL_NAME, ReportConstant.REAL_NAME_EVENT_REPORT, "后台提交结果#" + ret + "#" + data);
                                // 1017 opens the help dialog with a support phone number. The main
                                // dialog is closed, and callers get 1010, only during a payment.
                                if (ret == 1017) {
                                    boolean isPay = false;
                                    if(ext!=null){
                                        isPay = ext.optBoolean("isPay",false);
                                    }
                                    showRealNameErrorMore(activity, canClosedStatue, errorData.optString("data"), errorData.optString("tel"));

                                    if (isPay) {
                                        synchronized (callbackList) {
                                            for (ICommonCallback<VerifyInfo> callback : callbackList)
                                                callback.onFinished(1010, new VerifyInfo(error));
                                            callbackList.clear();
                                            isShowing =false;
                                        }
                                        realNameDialog.dismiss();
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(errorData.optString("data"))) {
                                        showToast(activity, errorData.optString("data"));
                                    }
                                }
                            } catch (Exception e) {
                                if (!TextUtils.isEmpty(error)) {
                                    showToast(activity, error);
                                }
                            }
                        }
                    });
                } else {
                    ReportManager.getInstance().eventReport(ReportConstant.REAL_NAME, ReportConstant.REAL_NAME_EVENT_REPORT, "客户端校验不通过#" + 0 + "#" + "号码格式不正确");
                    showToast(activity, activity.getString(R.string.zg_verify_dialog_id_number_invalid));
                }
            }
        });

    }

    /**
     * Opens a cancelable full-screen notice that shows the server message, the current user id and
     * a support phone number. Tapping the number copies it to the clipboard.
     */
    private void showRealNameErrorMore(final Activity activity,
                                       final int idVerify, String toastMsg, String tel) {
        final AlertDialog noMoreDialog = new AlertDialog.Builder(activity).create();
        noMoreDialog.show();

        noMoreDialog.setCancelable(true);
        noMoreDialog.setContentView(R.layout.cy_dialog_real_name_error_no_more);
        noMoreDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        noMoreDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView descTv = (TextView) noMoreDialog.findViewById(R.id.zgsdk_limit_dialog_desc);
        if (!TextUtils.isEmpty(toastMsg))
            descTv.setText(toastMsg);

        ((TextView) noMoreDialog.findViewById(R.id.zg_real_name_no_user_id)).setText(ZGSDKBase.getInstance().getUserInfo().getUserId());
        final TextView telephoneTv = (TextView) noMoreDialog.findViewById(R.id.zg_real_name_no_more_phone_number);
        // Falls back to the configured customer service number when the response has no tel.
        if (TextUtils.isEmpty(tel)) {
            telephoneTv.setText(ZGBaseConfig.getBaseInfo().getCustomerServiceTelephone());
        } else {
            telephoneTv.setText(tel);
        }

        telephoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipData clipData = ClipData.newPlainText("", telephoneTv.getText());
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                XToast.showToast(activity, R.string.zg_verify_dialog_phone_copyed);
            }
        });
    }

    /**
     * 是否匹配身份证格式
     */
    private boolean isIdCard(String idcard) {
        boolean flag;
        // Accepts exactly 17 digits followed by a digit or X/x.
        String pattern = "^[0-9]{17}[0-9Xx]$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(idcard);
        flag = m.matches();
        if (flag) {
            // Characters 6–9 are the year, 10–11 the month and 12–13 the day. For example,
            // 000000199003071234 gives 1990, 3 and 7. The checks require a year above 1900, a
            // month of 1–12 and a day of 1–31.
            Integer year = Integer.valueOf(idcard.substring(6, 10));
            Integer month = Integer.valueOf(idcard.substring(10, 12));
            Integer date = Integer.valueOf(idcard.substring(12, 14));
            if (year > 1900 && month > 0 && month <= 12 && date > 0 && date <= 31) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    private void showToast(final Context context, final String text) {
        // A null context or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(text))
            return;

        // Posting to the main thread lets this be called from request callbacks on any thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
