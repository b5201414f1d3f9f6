/*
 * Fetches guide settings from uroute/pdo/getImageInfo and, depending on the response's type, shows
 * either a QR-code dialog (type 1) or a mini-program dialog (type 2), reporting the outcome
 * through ShowGuideCallback's show or failed. The response is copied into static fields. The
 * dialog builders read these fields when filling views, and the click listeners read them again at
 * tap time, so a later request changes what an open dialog's buttons use. Both dialogs go through
 * buildDialog and dialogWindowSet to get a non-cancelable, immersive window. The QR-code dialog
 * can also save the code image through GuideUtils after a permission check.
 */
package com.lannoria.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldator.bumptech.glide.Glide;
import com.jaldator.bumptech.glide.request.target.SimpleTarget;
import com.jaldator.bumptech.glide.request.transition.Transition;
import com.lannoria.panel.R;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.permission.PermissionManager;
import com.lannoria.www.permission.impl.GuidePermissionImpl;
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
import org.json.JSONObject;

/**
 * 公众号自动回复指令弹窗
 */
public class GuideDialog {

    private final static String TAG = "GuideDialog";

    /**
     * Response fields shared by every dialog shown from this class; they stay empty strings until
     * the first successful request fills them.
     */
    static String sCodeUrl = "";
    static String sGuideUrl = "";
    static String sWordCode = "";
    static String sScheme = "";
    static String sTopTitle = "";
    static String sTopText = "";
    static String sJumpMiniAppText = "";
    /**
     * Reward entries for the mini-program dialog; the list's size picks which reward layout is
     * made visible.
     */
    static List<GuideRewardItem> sDescList = new ArrayList<>();

    /**
     * 公众号指引弹窗
     */
    public static void guideDialog(final Activity act, final ShowGuideCallback callback) {
        // 请求图片链接
        RequestApi.getInstance().commonRequest(
                RequestApi.Api("uroute/pdo/getImageInfo", Api.ApiType.COMMON)
                , null
                , new RequestApi.RequestCallback() {
                    // Stores the fields when ret is 1, then the tips check, the reward list and
                    // type decide between building a dialog with show() and calling failed();
                    // every other ret and any thrown exception also end in failed().
                    @Override
                    public void onFinished(JSONObject data) {
                        try {
                            ZGLog.i(TAG, "guide dialog, get guide info: " + data.toString());
                            int ret = data.optInt("ret");
                            String msg = data.optString("msg");
                            if (ret == 1) {
                                sCodeUrl = data.optString("QRCodeUrl");
                                sGuideUrl = data.optString("GuideUrl");
                                sWordCode = data.optString("wordCode");
                                sScheme = data.optString("scheme");

                                // 1: 二维码指引, 2: 小程序指引
                                int type = data.optInt("type");
                                // Only types 1 and 2 refresh the three tip texts, and a missing
                                // key becomes an empty string. For any other type the earlier
                                // values remain. With nothing stored yet, such a call fails at the
                                // tips check below; otherwise it reaches the invalid-type branch.
                                if (type == 1 || type == 2) {
                                    JSONObject tips = data.optJSONObject("tips");
                                    if (null == tips) {
                                        tips = new JSONObject();
                                    }
                                    sTopTitle = tips.optString("title", "");
                                    sTopText = tips.optString("content", "");
                                    sJumpMiniAppText = tips.optString("buttonText", "");
                                }

                                // All three texts are required even for type 1, whose dialog never
                                // uses sJumpMiniAppText; an empty one fails before any dialog is
                                // built and without the request-failed toast.
                                if (TextUtils.isEmpty(sTopTitle) || TextUtils.isEmpty(sTopText) || TextUtils.isEmpty(sJumpMiniAppText)) {
                                    ZGLog.e(TAG, "tips is empty, do not show dialog");
                                    callback.failed("tips is empty, do not show dialog");
                                    return;
                                }

                                JSONArray reward = data.optJSONArray("reward");
                                // The list is replaced only when the response carries a reward
                                // array; without one, entries from an earlier response stay in
                                // sDescList.
                                if (null != reward) {
                                    sDescList.clear();
                                    // Each entry keeps its integer type, which selects the icon,
                                    // and its desc text, in response order.
                                    for (int i = 0; i < reward.length(); i++) {
                                        JSONObject rewardItem = reward.optJSONObject(i);
                                        sDescList.add(new GuideRewardItem(rewardItem.optInt("type"), rewardItem.optString("desc")));
                                    }
                                }

                                // show() is called right after the dialog is built, so the caller
                                // learns a dialog is on screen before the user does anything in
                                // it.
                                if (type == 1) {
                                    qRCodeGuide(act);
                                    callback.show();
                                } else if (type == 2) {
                                    miniAppGuide(act);
                                    callback.show();
                                } else {
                                    callback.failed("type is " + type + ", invalid");
                                }
                            } else {
                                ZGLog.e(TAG, "get guide info failed, ret is " + ret + ", msg is " + msg);
                                // Only this branch and onError show the request-failed toast; the
                                // tips, type and exception failures report through the callback
                                // alone.
                                requestError(act);
                                callback.failed("ret is " + ret + ", get info failed");
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            String errMsg = "get guide info failed, throwable msg is " + t.getMessage();
                            ZGLog.e(TAG, errMsg);
                            callback.failed(errMsg);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        ZGLog.e(TAG, "get guide info failed, error is " + errMsg);
                        requestError(act);
                        callback.failed(errMsg);
                    }
                });
    }

    private static void qRCodeGuide(final Activity act) {
        AlertDialog alertDialog = buildDialog(act);
        // The dialog is shown before its window content is replaced, so the custom layout set
        // below takes over the window AlertDialog has already created; every findViewById that
        // follows depends on that layout.
        alertDialog.show();

        dialogWindowSet(alertDialog);

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.panel_guide);

        ImageView closeLogo = alertDialog.findViewById(R.id.iv_panel_guide_close);
        closeLogo.setOnClickListener(v -> alertDialog.dismiss());

        TextView wordCodeText = alertDialog.findViewById(R.id.tv_panel_guide_word_code);
        wordCodeText.setText(sWordCode);

        TextView seeGuide = alertDialog.findViewById(R.id.tv_panel_guide_see_guide);
        TextView jumpWxMp = alertDialog.findViewById(R.id.tv_panel_guide_jump_wx);

        // setFlags replaces the paint's flags with underline alone rather than adding it, which is
        // why anti-aliasing is switched back on just below.
        seeGuide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jumpWxMp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        wordCodeText.getPaint().setAntiAlias(true);
        seeGuide.getPaint().setAntiAlias(true);
        jumpWxMp.getPaint().setAntiAlias(true);

        seeGuide.setOnClickListener(v -> {
            Intent intent = new Intent(act, GuideImageActivity.class);
            // GuideImageActivity receives the URL under the literal key guide_url, not through a
            // shared constant.
            intent.putExtra("guide_url", sGuideUrl);
            act.startActivity(intent);
        });

        jumpWxMp.setOnClickListener(v -> {
            if (AndroidUtils.wecharInstalled(act)) {
                Uri uri = Uri.parse("weixin://");
                act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                XToast.showToast(act, R.string.panel_tips_not_install_wx);
            }
        });

        ImageView codeImage = alertDialog.findViewById(R.id.iv_panel_guide_code_image);
        // With an empty URL the image view stays unloaded, but tapping it still opens
        // CodeImageActivity with the empty value, and that activity then requests the URL itself.
        if (!TextUtils.isEmpty(sCodeUrl)) {
            Glide.with(act).load(sCodeUrl).into(codeImage);
        } else {
            ZGLog.e(TAG, "get guide info failed, QRCodeUrl is empty");
        }
        codeImage.setOnClickListener(v -> {
            Intent intent = new Intent(act, CodeImageActivity.class);
            intent.putExtra(CodeImageActivity.CODE_URL, sCodeUrl);
            act.startActivity(intent);
        });

        Button saveImageButton = alertDialog.findViewById(R.id.btn_panel_guide_save_image);
        Button copyCommandButton = alertDialog.findViewById(R.id.btn_panel_guide_copy_command);
        saveImageButton.setOnClickListener(v -> {
            // The permission set is described by GuidePermissionImpl; a ret of 1 in the result
            // lambda leads to saveImage, and any other value only shows the need-permission toast.
            PermissionManager.getInstance().checkAndRequestPermission(
                    act, new GuidePermissionImpl(), (ret, msg) -> {
                        if (ret != 1) {
                            XToast.showToast(act, R.string.panel_tips_need_permission);
                        } else {
                            saveImage(act);
                        }
                    }
            );
        });

        copyCommandButton.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text as displayed, which was set from sWordCode above; an empty word code
            // shows the copy-failed toast and leaves the clipboard untouched.
            String text = wordCodeText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                cm.setText(text);
                XToast.showToast(act, R.string.panel_tips_copy_success);
            } else {
                XToast.showToast(act, R.string.panel_tips_copy_failed);
            }
        });

        TextView topTitle = alertDialog.findViewById(R.id.tv_panel_guide_top_title);
        topTitle.setText(sTopTitle);
        TextView topText = alertDialog.findViewById(R.id.tv_panel_guide_top_text);
        topText.setText(sTopText);
    }

    /**
     * Builds the mini-program dialog with title, content, an underlined guide link and two buttons
     * that share one text and one action, then fills the reward layout chosen by the size of
     * sDescList.
     */
    private static void miniAppGuide(final Activity act) {
        AlertDialog alertDialog = buildDialog(act);
        alertDialog.show();
        // Same order as the QR-code dialog: show first, then window settings and the custom
        // layout, before any view lookup.
        dialogWindowSet(alertDialog);

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.panel_mini_app_guide_majiang);

        ImageView closeLogo = alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_close);
        closeLogo.setOnClickListener(v -> alertDialog.dismiss());

        TextView topTitle = alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_title);
        topTitle.setText(sTopTitle);
        TextView topText = alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_content);
        topText.setText(sTopText);

        TextView guide = alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_guide);
        guide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        guide.getPaint().setAntiAlias(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, GuideImageActivity.class);
                intent.putExtra("guide_url", sGuideUrl);
                act.startActivity(intent);
            }
        });

        TextView jumpMiniApp = alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_btn);
        jumpMiniApp.setText(sJumpMiniAppText);
        jumpMiniApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMiniApp(act);
            }
        });

        // This centre button and the side button above both call jumpMiniApp; which of them is
        // visible depends on the reward count below.
        TextView jumpCenter = alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_btn_center);
        jumpCenter.setText(sJumpMiniAppText);
        jumpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMiniApp(act);
            }
        });

        // 有几个列表奖励项
        int count = sDescList.size();
        // With no rewards the side button is made INVISIBLE, which keeps its space, and the centre
        // button is shown. One or two entries use their own layouts. Any larger count uses the
        // three-item layout with only the first three entries, so 5 entries show items 0, 1 and 2.
        if (count == 0) {
            jumpMiniApp.setVisibility(View.INVISIBLE);
            jumpCenter.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            setOneReward(alertDialog);
        } else if (count == 2) {
            setTwoReward(alertDialog);
        } else {
            setThreeReward(alertDialog);
        }
    }

    /**
     * Opens sScheme with ACTION_VIEW only when AndroidUtils.wecharInstalled reports true and the
     * scheme is non-empty. The jump event is reported only after startActivity returns, so a parse
     * or launch exception skips the report and is only printed.
     */
    private static void jumpMiniApp(Activity activity) {
        if (AndroidUtils.wecharInstalled(activity)) {
            if (!TextUtils.isEmpty(sScheme)) {
                try {
                    Uri uri = Uri.parse(sScheme);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    ReportManager.getInstance().eventReport(ReportConstant.PRIVATE_DOMAIN_EVENT_REPORT, ReportConstant.PRIVATE_DOMAIN_JUMP, "");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                XToast.showToast(activity, R.string.panel_tips_get_scheme_failed);
            }
        } else {
            XToast.showToast(activity, R.string.panel_tips_not_install_wx);
        }
    }

    private static void setOneReward(AlertDialog alertDialog) {
        // Each setter checks its own minimum size so it never indexes past sDescList, even if
        // called with fewer entries than its layout needs.
        if (sDescList.size() < 1) return;
        ((LinearLayout) alertDialog.findViewById(R.id.lv_panel_mini_app_guide_majiang_list_1)).setVisibility(View.VISIBLE);
        ((ImageView) alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_list_1)).setImageResource(getIconByType(sDescList.get(0).type));
        ((TextView) alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_list_1)).setText(sDescList.get(0).desc);
    }

    private static void setTwoReward(AlertDialog alertDialog) {
        if (sDescList.size() < 2) return;
        ((LinearLayout) alertDialog.findViewById(R.id.lv_panel_mini_app_guide_majiang_list_2)).setVisibility(View.VISIBLE);
        ((ImageView) alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_list_2_1)).setImageResource(getIconByType(sDescList.get(0).type));
        ((TextView) alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_list_2_1)).setText(sDescList.get(0).desc);
        ((ImageView) alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_list_2_2)).setImageResource(getIconByType(sDescList.get(1).type));
        ((TextView) alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_list_2_2)).setText(sDescList.get(1).desc);
    }

    private static void setThreeReward(AlertDialog alertDialog) {
        if (sDescList.size() < 3) return;
        ((LinearLayout) alertDialog.findViewById(R.id.lv_panel_mini_app_guide_majiang_list_3)).setVisibility(View.VISIBLE);
        ((ImageView) alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_list_3_1)).setImageResource(getIconByType(sDescList.get(0).type));
        ((TextView) alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_list_3_1)).setText(sDescList.get(0).desc);
        ((ImageView) alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_list_3_2)).setImageResource(getIconByType(sDescList.get(1).type));
        ((TextView) alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_list_3_2)).setText(sDescList.get(1).desc);
        ((ImageView) alertDialog.findViewById(R.id.iv_panel_mini_app_guide_majiang_list_3_3)).setImageResource(getIconByType(sDescList.get(2).type));
        ((TextView) alertDialog.findViewById(R.id.tv_panel_mini_app_guide_majiang_list_3_3)).setText(sDescList.get(2).desc);
    }

    /**
     * Types 1 and 2 get their own icons; every other value, including the 0 that optInt gives for
     * a missing type field, gets the third icon.
     */
    private static int getIconByType(int type) {
        switch (type) {
            case 1:
                return R.drawable.panel_mini_app_guide_majiang_reward_zs;
            case 2:
                return R.drawable.panel_mini_app_guide_majiang_reward_zjb;
            default:
                return R.drawable.panel_mini_app_guide_majiang_reward_zp;
        }
    }

    /**
     * Neither the back key nor a touch outside can cancel the dialog, and in this class only the
     * close icons call dismiss. Key events go to DeviceWrapper.onKeyDown, whose return value tells
     * Android whether the key was consumed.
     */
    private static AlertDialog buildDialog(final Activity act) {
        AlertDialog alertDialog = new AlertDialog.Builder(act, com.lannoria.www.sdkbase.R.style.ZGPrivacyDialog).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return DeviceWrapper.getInstance(act).onKeyDown(keyCode, event);
            }
        });
        return alertDialog;
    }

    private static void dialogWindowSet(AlertDialog alertDialog) {
        // Hides the status bar through the window flag, then sets immersive decor-view flags so
        // the navigation bar is hidden too and layout extends behind both bars.
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        alertDialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
        //系统栏显示状态变化时，重新加上沉浸式属性
        alertDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> alertDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        )
        );
    }

    /**
     * Downloads sCodeUrl as a Bitmap with Glide and hands it to GuideUtils. On success the saved
     * path is formatted into the panel_tips_save_image string, and either a save error or a failed
     * download shows the same failure toast.
     */
    private static void saveImage(Activity activity) {
        Glide.with(activity)
                .asBitmap()
                .load(sCodeUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        SaveImageCallback saveCb = new SaveImageCallback() {

                            @Override
                            public void success(String path) {
                                String message = String.format(activity.getString(R.string.panel_tips_save_image), path);
                                XToast.showToast(activity, message);
                            }

                            @Override
                            public void error(String errMsg) {
                                XToast.showToast(activity, R.string.panel_tips_save_image_failed);
                            }

                        };
                        // The current time in milliseconds names the file, so saves made in
                        // different milliseconds get different names.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        // Android 10 (API 29, Q) and later use saveQUp, earlier versions use
                        // saveQNext, and both report back through saveCb.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            GuideUtils.saveQUp(resource, activity, fileName, 100, saveCb);
                        } else {
                            GuideUtils.saveQNext(resource, activity, fileName, 100, saveCb);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        XToast.showToast(activity, R.string.panel_tips_save_image_failed);
                    }
                });
    }

    /**
     * Shows the generic request-failed toast, used for a ret other than 1 and for transport errors
     * reported to onError.
     */
    private static void requestError(Activity activity) {
        XToast.showToast(activity, R.string.panel_tips_request_failed);
    }
}
