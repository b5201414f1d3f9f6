/*
 * Fetches a bind-prompt configuration from the server and, depending on its type, shows one of two
 * full-screen dialogs with a button that opens a scheme URI. bindDialog sends the request, and its
 * callback copies the response fields into static strings. Those strings are shared by
 * noRewardBind and rewardBind. The callback checks that the fields each layout needs are present,
 * reports a show event, then builds the matching dialog. Both dialog paths call buildDialog, show,
 * dialogWindowSet and setContentView in that order, and report close and jump events tagged "0" or
 * "1" to match the type. rewardBind also loads background and button images and lists prize images
 * through RewardAdapter.
 */
package com.lannoria.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.bumptech.glide.Glide;
import com.jaldator.bumptech.glide.request.target.CustomTarget;
import com.jaldator.bumptech.glide.request.transition.Transition;
import com.lannoria.panel.R;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDialog {

    private static final String TAG = "BindDialog";

    /**
     * Relative route passed to RequestApi.Api with the COMMON api type to fetch the prompt
     * configuration.
     */
    private static final String GET_Bind_INFO = "uroute/bp/init";
    /**
     * These statics hold the latest server values and are overwritten on each successful response.
     * The click listeners read sScheme when clicked, not when built, so a later response changes
     * what an open dialog's button opens.
     */
    static String sTopTitle = "";
    static String sTopText = "";
    static String sBindBtnText = "";
    static String sScheme = "";

    static String sBgImgUrl = "";
    static String sBtnImgUrl = "";

    /**
     * Returns right after sending the request; everything else happens in the callback. Nothing is
     * shown when ret is not 1, the request errors, type is neither 0 nor 1, or a required field is
     * empty.
     */
    public static void bindDialog(final Activity activity) {
        RequestApi.getInstance().commonRequest(RequestApi.Api(GET_Bind_INFO, Api.ApiType.COMMON), null, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                try {
                    ZGLog.i(TAG, GET_Bind_INFO + ": " + jsonObject.toString());
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    // Only ret 1 counts as success; any other value logs the code and message and
                    // stops.
                    if (ret != 1) {
                        //errcode failed
                        ZGLog.e(TAG, "get bind info failed, ret is " + ret + ", msg is " + msg);
                        return;
                    }

                    // If "data" is absent, optJSONObject gives null and the next line throws; the
                    // Throwable catch below logs it and nothing is shown.
                    JSONObject data = jsonObject.optJSONObject("data");
                    int type = data.optInt("type");
                    // optString yields an empty string for missing keys, which is what the
                    // TextUtils.isEmpty checks below test for.
                    sTopTitle = data.optString("title");
                    sTopText = data.optString("content");
                    sBindBtnText = data.optString("buttonContent");
                    sScheme = data.optString("scheme");
                    sBgImgUrl = data.optString("bgImg");
                    sBtnImgUrl = data.optString("buttonImg");

                    ZGLog.i(TAG, "type = " + type + ", sTopTitle: " + sTopTitle + ",sTopText: " + sTopText + ", sBindBtnText: " + sBindBtnText + ", sScheme: " + sScheme);

                    // Type 1 is the reward variant and needs both image URLs. buttonContent is not
                    // required here because its button shows an image rather than text.
                    if (type == 1) {
                        if (TextUtils.isEmpty(sTopTitle) || TextUtils.isEmpty(sTopText) || TextUtils.isEmpty(sScheme) || TextUtils.isEmpty(sBgImgUrl) || TextUtils.isEmpty(sBtnImgUrl)) {
                            ZGLog.i(TAG, "type 1, params empty, return");
                            return;
                        }
                        // prizeInfo is optional. Each entry contributes its "img" value only when
                        // it is non-empty, so the list can be shorter than the array. For example,
                        // three entries with one missing "img" give two images.
                        JSONArray jsonArray = data.optJSONArray("prizeInfo");
                        List<String> imgUrlList = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A JSONException on one entry is printed and the loop moves on to
                                // the next entry instead of aborting.
                                try {
                                    JSONObject info = (JSONObject)jsonArray.get(i);
                                    String imgUrl = info.optString("img");
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        imgUrlList.add(imgUrl);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        ZGLog.i(TAG, "report MINI_APP_BIND_EVENT_REPORT 1");
                        // The show event is reported before the dialog is built; the last argument
                        // "1" marks the reward variant.
                        ReportManager.getInstance().eventReport(ReportConstant.MINI_APP_BIND_EVENT_REPORT, ReportConstant.MINI_APP_BIND_SHOW_DIALOG, "1");

                        rewardBind(activity, imgUrlList);

                    } else if (type == 0) {
                        // Type 0 is the text-only variant, so it requires button text but not the
                        // image URLs.
                        if (TextUtils.isEmpty(sTopTitle) || TextUtils.isEmpty(sTopText) || TextUtils.isEmpty(sScheme) || TextUtils.isEmpty(sBindBtnText)) {
                            ZGLog.i(TAG, "type 0, params empty, return");
                            return;
                        }

                        ZGLog.i(TAG, "report MINI_APP_BIND_EVENT_REPORT 0");
                        ReportManager.getInstance().eventReport(ReportConstant.MINI_APP_BIND_EVENT_REPORT, ReportConstant.MINI_APP_BIND_SHOW_DIALOG, "0");

                        noRewardBind(activity);
                    }

                } catch (Throwable throwable) {
                    ZGLog.e(TAG, "get bind info failed, throwable is " + throwable.getMessage());
                    return;
                }
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "get bind info error, error is " + error);
            }
        });
    }

    /**
     * Builds the text-only dialog, fills the title, body and button text from the statics, and
     * wires the close and jump buttons.
     */
    private static void noRewardBind(final Activity context) {
        AlertDialog dialog = buildDialog(context);
        dialog.show();
        // Window flags are applied after show; setContentView then replaces the dialog's content,
        // and the findViewById calls below depend on that layout being set.
        dialogWindowSet(dialog);
        dialog.setContentView(R.layout.panel_m_b);
        TextView tvTopTitle = dialog.findViewById(R.id.tv_panel_m_b_top_title);
        tvTopTitle.setText(sTopTitle);
        TextView tvTopText = dialog.findViewById(R.id.tv_panel_m_b_top_text);
        tvTopText.setText(sTopText);

        // Close dismisses first and then reports a close event tagged "0".
        dialog.findViewById(R.id.iv_panel_m_b_close).setOnClickListener(v -> {
            dialog.dismiss();
            ZGLog.i(TAG, "report MINI_APP_BIND_CLOSE 0");
            ReportManager.getInstance().eventReport(ReportConstant.MINI_APP_BIND_EVENT_REPORT, ReportConstant.MINI_APP_BIND_CLOSE, "0");
        });

        Button miniAppBindBtn = dialog.findViewById(R.id.btn_panel_m_b_jump);
        miniAppBindBtn.setText(sBindBtnText);

        // First checks AndroidUtils.wecharInstalled, then the scheme, showing a toast if either
        // fails. The jump report and dismiss run only after startActivity returns. If no app can
        // handle the URI, the exception is printed and the dialog stays open with nothing
        // reported.
        miniAppBindBtn.setOnClickListener(view -> {
            if (AndroidUtils.wecharInstalled(context)) {
                if (!TextUtils.isEmpty(sScheme)) {
                    try {
                        Uri uri = Uri.parse(sScheme);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);

                        ZGLog.i(TAG, "report MINI_APP_BIND_JUMP 0");
                        ReportManager.getInstance().eventReport(ReportConstant.MINI_APP_BIND_EVENT_REPORT, ReportConstant.MINI_APP_BIND_JUMP, "0");

                        dialog.dismiss();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    XToast.showToast(context, R.string.panel_tips_get_scheme_failed);
                }
            } else {
                XToast.showToast(context, R.string.panel_tips_not_install_wx);
            }
        });
    }

    /**
     * Builds the reward dialog: a server-supplied background, the body text, a horizontal list of
     * prize images and an image button.
     */
    private static void rewardBind(final Activity context, List<String> imgUrlList) {
        AlertDialog dialog = buildDialog(context);
        dialog.show();
        dialogWindowSet(dialog);
        dialog.setContentView(R.layout.panel_m_r_b);
        final RelativeLayout bgRv = dialog.findViewById(R.id.rv_panel_m_r_b_bg);

        // Glide loads asynchronously and the background is set only when the drawable is ready. If
        // loading fails, the layout's own background stays.
        Glide.with(context).load(sBgImgUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                bgRv.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        TextView tvTopText = dialog.findViewById(R.id.tv_panel_m_r_b_top_text);
        tvTopText.setText(sTopText);

        dialog.findViewById(R.id.iv_panel_m_r_b_close).setOnClickListener(view -> {
            dialog.dismiss();
            ZGLog.i(TAG, "report MINI_APP_BIND_CLOSE 1");
            ReportManager.getInstance().eventReport(ReportConstant.MINI_APP_BIND_EVENT_REPORT, ReportConstant.MINI_APP_BIND_CLOSE, "1");
        });

        // The adapter receives the URL list built in the callback and shows one item per URL in a
        // horizontal row.
        RecyclerView rewardRecycleView = dialog.findViewById(R.id.rv_panel_m_r_b_r_list);
        RewardAdapter adapter = new RewardAdapter(context, imgUrlList);
        rewardRecycleView.setAdapter(adapter);
        rewardRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        final Button miniAppBindBtn = dialog.findViewById(R.id.btn_panel_m_r_b_jump);
        // The button image loads asynchronously the same way; until then the button keeps its
        // layout background.
        Glide.with(context).load(sBtnImgUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                miniAppBindBtn.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        // Same flow as the text-only dialog's button, but the jump event is tagged "1".
        miniAppBindBtn.setOnClickListener(view -> {
            if (AndroidUtils.wecharInstalled(context)) {
                if (!TextUtils.isEmpty(sScheme)) {
                    try {
                        Uri uri = Uri.parse(sScheme);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);

                        ZGLog.i(TAG, "report MINI_APP_BIND_JUMP 1");
                        ReportManager.getInstance().eventReport(ReportConstant.MINI_APP_BIND_EVENT_REPORT, ReportConstant.MINI_APP_BIND_JUMP, "1");

                        dialog.dismiss();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    XToast.showToast(context, R.string.panel_tips_get_scheme_failed);
                }
            } else {
                XToast.showToast(context, R.string.panel_tips_not_install_wx);
            }
        });
    }

    /**
     * Creates an untitled dialog that back and outside touches cannot cancel, so only the close
     * and jump buttons dismiss it. Key events go to DeviceWrapper.onKeyDown, whose return value
     * decides whether the dialog consumes them.
     */
    private static AlertDialog buildDialog(final Activity context) {
        AlertDialog dialog = new AlertDialog.Builder(context, com.lannoria.www.sdkbase.R.style.ZGPrivacyDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return DeviceWrapper.getInstance(context).onKeyDown(i, keyEvent);
            }
        });
        return dialog;
    }

    /**
     * Hides the status and navigation bars with immersive-sticky mode so the dialog covers the
     * whole screen.
     */
    private static void dialogWindowSet(AlertDialog dialog) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Whenever system UI visibility changes, for example when the bars reappear, the same
        // flags are applied again so the dialog returns to full screen.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
    }
}
