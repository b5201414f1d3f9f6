/*
 * Runs the account-cancellation flow as a shared singleton. showNoticeDialog shows a full-screen
 * dialog with the cancellation agreement in a WebView and a tick area the user must set before
 * confirming. Confirming calls reconfirmAction, which fetches and caches two tip texts and then
 * opens the second-confirmation dialog. That dialog's positive button goes to doHWCancel when
 * ZGBaseConfig.isOversea() is true and to pullUpVerifyDialog otherwise. Either path ends in
 * doCancel on success, which switches the same dialog to its finished state. The view fields,
 * finish, hadReadRegulation and finalDialogContent are shared by all these steps.
 */
package com.lannoria.channelcore.account.cancelation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannoria.channelcore.R;
import com.lannoria.channelcore.VerifiedManager;
import com.lannoria.channelcore.verify.VerifyInfo;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.RequestBaseId;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.utils.ZGSharedPreferences;
import com.melrevo.widget.XToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenAccountCancelRegulationDialog {

    /**
     * The constructor is private, so getInstance is the only way to get an object.
     */
    private ZenAccountCancelRegulationDialog() {
    }

    /**
     * The view fields below are overwritten by each showNoticeDialog call, so they always point at
     * the views of the most recently shown dialog.
     */
    private static ZenAccountCancelRegulationDialog mInstance;
    private WebView regulation;
    /**
     * Mirrors the tick mark: true while agreeCover is visible. The confirm button refuses to go on
     * while it is false.
     */
    private boolean hadReadRegulation = false;
    /**
     * Only doCancel sets this, and showNoticeDialog resets it for each new dialog. Once it is true, the
     * confirm button closes the activity instead of starting the reconfirm request.
     */
    private boolean finish = false;
    private ImageView agreeCover;
    private RelativeLayout readingStatue;
    private Button confirmBtn;
    private ImageView cancelBtn;
    private LinearLayout finishView, confirmLayout;

    /**
     * Relative path turned into the agreement page address by RequestUtils.getZGSDKWebViewHostUrl.
     */
    private String AGREEMENT_URL = "micro/agreement/show";
    private TextView finishDesc;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ZenAccountCancelRegulationDialog getInstance() {
        if (null == mInstance) {
            mInstance = new ZenAccountCancelRegulationDialog();
        }
        return mInstance;
    }

    /**
     * The dialog is shown before setContentView because AlertDialog installs its own layout the
     * first time it is shown, which would replace a layout set earlier.
     */
    public AlertDialog showNoticeDialog(final Activity activity) {
        final AlertDialog dialog = buildDialog(activity);
        dialog.show();
        // Both layouts must contain every id looked up below, or findViewById returns null and the
        // listener setup fails.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.setContentView(R.layout.zg_account_cancellation_regulations_dialog);
        } else {
            dialog.setContentView(R.layout.zg_account_cancellation_regulations_lan_dialog);
        }
        setDialogParams(dialog.getWindow());
        regulation = (WebView) dialog.findViewById(R.id.zg_acrd_wv);
        confirmBtn = (Button) dialog.findViewById(R.id.zg_zcrd_blue_btn);
        cancelBtn = (ImageView) dialog.findViewById(R.id.zg_acrd_iv_back);
        readingStatue = (RelativeLayout) dialog.findViewById(R.id.zg_acrd_cb);
        agreeCover = (ImageView) dialog.findViewById(R.id.zg_acrd_check);
        finishView = (LinearLayout) dialog.findViewById(R.id.zg_acrd_finish_area);
        confirmLayout = (LinearLayout) dialog.findViewById(R.id.zg_acrd_confirm_area);
        finishDesc = (TextView) dialog.findViewById(R.id.tv_reconfirm_dialog_content);
        // These resets matter because the singleton keeps state from any earlier dialog, such as
        // finish set to true by a past doCancel.
        finishView.setVisibility(View.INVISIBLE);
        finish = false;

        hadReadRegulation = false;
        agreeCover.setVisibility(View.INVISIBLE);
        // The confirm button has three outcomes: a toast if the tick is unset, the reconfirm
        // request before cancellation, or closing the activity once doCancel has run.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hadReadRegulation) {
                    if (!finish) {
                        reconfirmAction(activity);
                    } else {
                        activity.finish();
                    }
                } else {
                    XToast.showToast(activity, R.string.zg_account_cancel_confirm_tips);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The tick's visibility is the source of truth. A GONE state would match neither branch
        // and leave it unchanged.
        readingStatue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeCover.getVisibility() == View.INVISIBLE) {
                    hadReadRegulation = true;
                    agreeCover.setVisibility(View.VISIBLE);
                } else if (agreeCover.getVisibility() == View.VISIBLE) {
                    hadReadRegulation = false;
                    agreeCover.setVisibility(View.INVISIBLE);
                }
            }
        });

        // These named JavaScript interfaces are removed before any page is loaded into the view.
        regulation.removeJavascriptInterface("searchBoxJavaBridge_");
        regulation.removeJavascriptInterface("accessibility");
        regulation.removeJavascriptInterface("accessibilityTraversal");

        final String protocol = "cancellation";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("protocol", protocol);

        // The base parameters are merged into a query string, encoded by
        // CommonUtils.generateEncParams, and appended after "?" to the host URL.
        params = RequestUtils.appendBaseNoSensitiveParams(params);
        String param = RequestUtils.mergeMap2UrlParam(params);

        String url = RequestUtils.getZGSDKWebViewHostUrl(AGREEMENT_URL);
        regulation.loadUrl(url + "?" + CommonUtils.generateEncParams(param));

        WebSettings settings = regulation.getSettings();
        if (null != settings) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            // setSavePassword is only called on API 18 and lower.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setSavePassword(false);
            }
        }
        regulation.setWebChromeClient(new WebChromeClient());
        // Every link the page follows is loaded in this same WebView; returning true keeps the
        // system from handing it to another app. The interfaces are removed again before each of
        // these loads.
        regulation.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
                view.loadUrl(url);
                return true;
            }
        });
        return dialog;
    }

    private AlertDialog buildDialog(Activity activity) {
        // The dialog has no title and cannot be closed by back or an outside touch. The key
        // listener returns true, so it consumes every key event, back included. The close icon is
        // the only way out.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.zgrd_dialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
        return dialog;
    }

    /**
     * Makes the window fill the screen and sets the fullscreen, hide-navigation and sticky
     * immersive flags. With these flags the status and navigation bars stay hidden and come back
     * only briefly after a swipe from the edge.
     */
    private void setDialogParams(Window dialogWindow) {
        if (null == dialogWindow) {
            return;
        }
        // 重新设置window的大小
        final WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(windowParams);
        // 将底部栏隐藏
        dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Turns the open dialog into its finished state. The agreement, the confirm area and the close
     * icon are hidden, the finish area is shown, and the button text becomes the exit text. With
     * finish set, the next confirm tap closes the activity. The null checks cover a call made
     * before any dialog was shown.
     */
    private void doCancel(Activity activity) {
        finish = true;
        if (null != regulation) {
            regulation.setVisibility(View.INVISIBLE);
        }
        if (null != finishView) {
            finishView.setVisibility(View.VISIBLE);
        }
        if (null != confirmLayout) {
            confirmLayout.setVisibility(View.INVISIBLE);
        }
        if (null != confirmBtn) {
            confirmBtn.setText(activity.getString(R.string.zg_account_cancel_exit_game));
        }
        if (null != finishDesc) {
            // Uses the cached or freshly fetched tips2 text if there is any. Otherwise it uses the
            // local string, styling characters 74 to 115: underlined, gray, 14sp and bold.
            if (!TextUtils.isEmpty(finalDialogContent)){
                finishDesc.setText(finalDialogContent);
            }else {
                setSpan(activity, finishDesc, R.string.zg_account_cancellation_regulations_finish_dialog_desc, true, R.color.cy_text_gray, 74, 115, 14, true, null);
            }
        }
        if (null != cancelBtn) {
            cancelBtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sets one clickable span, plus an optional size span, over [start, end) of a string resource.
     * A negative start becomes 0 and a negative end becomes the length; with -1 and -1 on a
     * 20-char string the span covers 0 to 20. The end must not exceed the length, or
     * SpannableString.setSpan throws IndexOutOfBoundsException. textSize is in sp and is skipped
     * when 0 or below. color is a color resource id.
     */
    public void setSpan(Context context, TextView tv, int id, final boolean underLine, final int color
            , int start, int end, int textSize, boolean bold, final View.OnClickListener onClickListener) {
        // A transparent highlight stops a tap on the span from painting a colored background.
        tv.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        String fullSting = context.getString(id);
        SpannableString s = new SpannableString(fullSting);
        start = start > -1 ? start : 0;
        end = end > -1 ? end : fullSting.length();
        if (textSize > 0) {
            s.setSpan(new AbsoluteSizeSpan(sp2px(context, textSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }

            //设置文本的颜色和是否有下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, color != -1 ? color : Color.BLUE));
                ds.setUnderlineText(underLine);
                if (bold) {
                    ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));//文本加粗
                }
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(s);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Multiplies by scaledDensity and rounds half up. For example, 14sp at a scale of 2.75 gives
     * 38.5, plus 0.5 is 39.0, cast to 39.
     */
    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    
    private static final String protocol = "cancellation";
    /**
     * SharedPreferences file and keys holding the last non-empty tips1 and tips2 texts, so an
     * empty server value falls back to them.
     */
    private final String SP_FILE_NAME_CANCELLATION_CONFIG = "cancellation_config";
    private final String SP_TAG_TIPS_DIALOG_CONTENT = "tips_content";
    private final String SP_TAG_FINAL_DIALOG_CONTENT = "final_content";
    /**
     * Set by reconfirmAction and read by doCancel. It is null until the first successful tips
     * response, and TextUtils.isEmpty treats null as empty.
     */
    private String finalDialogContent;

    /**
     * Requests the cancellation tips. On ret 1, each of tips1 and tips2 is stored if it is
     * non-empty, or read back from the cache if it is empty. One editor collects both writes and
     * is applied once. Any other ret goes to onError and shows a toast.
     */
    private void reconfirmAction(final Activity activity) {
        final Api api = RequestApi.Api("uroute/cancellation/tips", Api.ApiType.COMMON);
        RequestApi.getInstance().commonRequest(api, null, activity, ZGProgressDialog.TextStyle.CommonLoading,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObj) {
                        if (jsonObj.optInt("ret") == 1) {
                            String tipsDialogContent = jsonObj.optString("tips1", "");
                            SharedPreferences sp = ZGSharedPreferences.getInstance().getSP(activity, SP_FILE_NAME_CANCELLATION_CONFIG, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = null;
                            if (!TextUtils.isEmpty(tipsDialogContent)) {
                                editor = sp.edit();
                                editor.putString(SP_TAG_TIPS_DIALOG_CONTENT, tipsDialogContent);
                            } else {
                                tipsDialogContent = sp.getString(SP_TAG_TIPS_DIALOG_CONTENT, "");
                            }

                            finalDialogContent = jsonObj.optString("tips2", "");
                            if (!TextUtils.isEmpty(finalDialogContent)) {
                                if (null == editor) {
                                    editor = sp.edit();
                                }
                                editor.putString(SP_TAG_FINAL_DIALOG_CONTENT, finalDialogContent);
                            } else {
                                finalDialogContent = sp.getString(SP_TAG_FINAL_DIALOG_CONTENT, "");
                            }
                            if (null != editor) {
                                editor.apply();
                            }

                            // The listener must be set before showDialog, because showDialog reads
                            // mPositiveListener when it binds the button.
                            ZenAccountCancelRegulationSecondConfirmDialog.getInstance().setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ZGBaseConfig.isOversea()) {
                                        doHWCancel(activity);
                                    } else {
                                        pullUpVerifyDialog(activity);
                                    }
                                }
                            });

                            // tipsDialogContent is reassigned above, so the lambda needs this
                            // effectively final copy.
                            String finalTipsDialogContent = tipsDialogContent;
                            ThreadUtils.runOnMainThread(() -> ZenAccountCancelRegulationSecondConfirmDialog.getInstance().showDialog(activity, finalTipsDialogContent));
                        } else {
                            onError("" + jsonObj);
                        }
                    }

                    @Override
                    public void onError(final String error) {
                        ThreadUtils.runOnMainThread(() -> XToast.showToast(activity, R.string.zg_account_cancel_get_cancel_tips_error));
                    }
                });

    }

    /**
     * Sends the cancellation request with apiVer 2. On ret 1 it calls doCancel. Otherwise it shows
     * the server's msg, or the local error string when msg is absent.
     */
    private void doHWCancel(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiVer", 2);
        final Api api = RequestApi.Api(RequestBaseId.USER_ACCOUNT_CANCELLATION, Api.ApiType.COMMON);
        RequestApi.getInstance().commonRequest(api, params, activity, ZGProgressDialog.TextStyle.CommonLoading,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObj) {
                        int status = jsonObj.optInt("ret");
                        String msg = jsonObj.optString("msg", activity.getString(R.string.zg_account_cancel_info_commit_error));
                        if (status == 1) {
                            doCancel(activity);
                        } else {
                            XToast.showToast(activity, msg);
                        }
                    }

                    @Override
                    public void onError(String exception) {
                        XToast.showToast(activity, activity.getString(R.string.zg_account_cancel_info_commit_error));
                    }
                });
    }

    /**
     * Starts verification with isSafeVerify set. Result 99001 runs doCancel on the main thread,
     * and 99003 is ignored without a message. Any other result shows the verifyInfo text, or the
     * local error string when verifyInfo is null.
     */
    private void pullUpVerifyDialog(final Activity activity) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isSafeVerify", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VerifiedManager.getInstance().ZGVerified(activity, 1, false,
                obj, new ICommonCallback<VerifyInfo>() {
                    @Override
                    public void onFinished(int result, VerifyInfo verifyInfo) {
                        if (result == 99001) {
                            ThreadUtils.runOnMainThread(() -> doCancel(activity));
                        } else if (result != 99003) {
                            String msg = verifyInfo == null ? activity.getString(R.string.zg_account_cancel_info_commit_error) : verifyInfo.getExtInfo();
                            XToast.showToast(activity, msg);
                        }
                    }
                });
    }

}
