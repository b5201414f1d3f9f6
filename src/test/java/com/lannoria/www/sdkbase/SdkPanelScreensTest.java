/*
 * Checks that the SDK's screens come up with the views their code looks up, of the types it casts
 * to. Each SCREENS entry gives a layout, how its code shows it, a style (0 for none), and id/type
 * pairs; check passes the first three to show, which hosts the layout the same way (AppCompat or
 * plain activity, dialog, alert, or inflation into a list, frame or parent), then looks each id up
 * on the returned root. The other tests cover the two web screens, which are skipped without
 * ZGWebView on the classpath; layout details the code relies on beyond ids; and PhotoView's
 * fitting and two-finger zoom, traced with numbers.
 */
package com.lannoria.www.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.www.customer.v2.customview.PhotoView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The www.sdkbase, gamecore, panel and mha screens come up the way their code shows them, with the
 * views it looks up, of the types it casts to. The five R classes hold the same names and ids, so
 * this one is used for all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPanelScreensTest {

    /** how the code shows the layout */
    private static final int APPCOMPAT = 0, APPCOMPAT_NO_TITLE = 1, ACTIVITY = 2, NO_PARENT = 3,
            IN_LIST = 4, IN_FRAME = 5, INTO_RELATIVE = 6, INTO_LINEAR = 7, DIALOG = 8, ALERT_AFTER_SHOW = 9;

    /** layout, how, style (0: none), then id / type pairs */
    private static final Object[][] SCREENS = {
            // www.sdkbase
            {R.layout.activity_custom_v2, APPCOMPAT, 0, R.id.tv_custom_v2_back, TextView.class,
                    R.id.rv_custom_v2_hot_content, RecyclerView.class, R.id.iv_custom_v2_feedback, ImageView.class,
                    R.id.iv_custom_v2_my_feedback, ImageView.class, R.id.iv_custom_v2_qiyu_custom, ImageView.class,
                    R.id.tv_custom_v2_no_hot_content_tips, TextView.class},
            {R.layout.activity_feedback, APPCOMPAT, 0, R.id.tv_feedback_back, TextView.class,
                    R.id.iv_feedback_commit, ImageView.class, R.id.gv_feedback_type, GridLayout.class,
                    R.id.frame_feedback_content, FrameLayout.class},
            {R.layout.frame_feedback_content, IN_FRAME, 0, R.id.lv_feedback_content, LinearLayout.class},
            {R.layout.activity_image, APPCOMPAT_NO_TITLE, 0, R.id.iv_custom_image, PhotoView.class},
            {R.layout.activity_my_feedback, APPCOMPAT, 0, R.id.tv_my_feedback_back, TextView.class,
                    R.id.rv_my_feedback_content_list, RecyclerView.class,
                    R.id.rv_my_feedback_default_content, RelativeLayout.class},
            {R.layout.item_hot_issue, NO_PARENT, 0, R.id.tv_item_hot_issue_title, TextView.class,
                    R.id.tv_item_hot_issue_content, TextView.class, R.id.rv_item_hot_issue_title, RelativeLayout.class,
                    R.id.iv_item_hot_issue_tag, ImageView.class},
            {R.layout.item_my_feedback_send, IN_LIST, 0, R.id.tv_item_my_feedback_send_time, TextView.class,
                    R.id.tv_item_my_feedback_send_type, TextView.class,
                    R.id.tv_item_my_feedback_send_content, TextView.class,
                    R.id.iv_item_my_feedback_send_img, ImageView.class},
            {R.layout.item_my_feedback_receive, IN_LIST, 0, R.id.tv_item_my_feedback_receive_time, TextView.class,
                    R.id.tv_item_my_feedback_receive_content, TextView.class},
            {R.layout.feedback_item_img, INTO_RELATIVE, 0, R.id.tv_feedback_item_img_label, TextView.class,
                    R.id.iv_feedback_item_img_mandatory, ImageView.class,
                    R.id.iv_feedback_item_img_image, ImageView.class, R.id.iv_feedback_item_img_delete, ImageView.class},
            {R.layout.feedback_item_text, INTO_RELATIVE, 0, R.id.tv_feedback_item_text_label, TextView.class,
                    R.id.iv_feedback_item_text_mandatory, ImageView.class,
                    R.id.tv_feedback_item_text_mandatory, TextView.class, R.id.et_feedback_item_text_edit, EditText.class},
            {R.layout.feedback_item_text_area, INTO_RELATIVE, 0, R.id.tv_feedback_item_text_area_label, TextView.class,
                    R.id.iv_feedback_item_text_area_mandatory, ImageView.class,
                    R.id.tv_feedback_item_text_area_mandatory, TextView.class,
                    R.id.et_feedback_item_text_area_edit, EditText.class},
            {R.layout.feedback_item_type, INTO_RELATIVE, 0, R.id.tv_feedback_type_content, TextView.class},
            {R.layout.cy_dialog_check_update, DIALOG, R.style.SimpleTransparentDialog,
                    R.id.tv_update_title, TextView.class, R.id.tv_update_desc, TextView.class,
                    R.id.v_update_bottom_line, View.class, R.id.tv_update_cancel, TextView.class,
                    R.id.v_update_line, View.class, R.id.tv_update_confirm, TextView.class},
            {R.layout.cy_progress_dialog, DIALOG, R.style.CYProgressDialog, R.id.fy_loading_circle, FrameLayout.class,
                    R.id.iv_loading_circle, ImageView.class, R.id.iv_loading_center, ImageView.class,
                    R.id.iv_loading_diandian, ImageView.class, R.id.iv_progress_text, ImageView.class},
            {R.layout.zg_user_permission_request_preview_dialog, DIALOG, 0, R.id.zg_upad_orange_btn, Button.class,
                    R.id.zg_upad_blue_btn, Button.class, R.id.zg_tv_permi_req_text, TextView.class,
                    R.id.tv_title, TextView.class},
            {R.layout.zg_user_permission_request_preview_tv_dialog, DIALOG, 0, R.id.zg_upad_orange_btn, Button.class,
                    R.id.zg_upad_blue_btn, Button.class, R.id.zg_tv_permi_req_text, TextView.class,
                    R.id.tv_title, TextView.class},
            // www.gamecore
            {R.layout.activity_zenh5game, ACTIVITY, 0, R.id.fl_h5web, WebView.class, R.id.iv_loading, ImageView.class},
            {R.layout.dialog_h5web_exit, DIALOG, R.style.customDialogStyle, R.id.iv_exit_sure, ImageView.class,
                    R.id.iv_exit_cancle, ImageView.class},
            {R.layout.cy_kefu_dial_layout, ALERT_AFTER_SHOW, R.style.SimpleTransparentDialog,
                    R.id.kefu_dial_closeBtn, ImageView.class, R.id.kefu_dial_id, TextView.class,
                    R.id.kefu_dial_payLayout, ImageView.class},
            // panel, guide, bind, permission
            base(R.layout.panel_base), base(R.layout.panel_base_dz), base(R.layout.panel_base_cm),
            base(R.layout.panel_base_cm_lan),
            inline(R.layout.panel_inline_base), inline(R.layout.panel_inline_base_dz),
            list(R.layout.panel_person, R.id.panel_person_recycler_view, R.id.panel_person_item_detail_rl),
            list(R.layout.panel_person_dz, R.id.panel_person_recycler_view, R.id.panel_person_item_detail_rl),
            list(R.layout.panel_person_cm, R.id.panel_person_recycler_view, R.id.panel_person_item_detail_rl),
            list(R.layout.panel_person_cm_lan, R.id.panel_person_recycler_view, R.id.panel_person_item_detail_rl),
            {R.layout.panel_person_dz_new, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.panel_dialog_close, View.class,
                    R.id.panel_person_recycler_view, RecyclerView.class},
            {R.layout.panel_person_item, IN_LIST, 0, R.id.panel_person_item, RelativeLayout.class,
                    R.id.panel_person_item_tv, TextView.class},
            {R.layout.panel_person_item_new, IN_LIST, 0, R.id.panel_person_item, RelativeLayout.class,
                    R.id.panel_person_item_tv, TextView.class},
            {R.layout.panel_person_detail_dz_new, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog,
                    R.id.panel_person_item_detail_back, View.class, R.id.panel_person_item_content_title, TextView.class,
                    R.id.panel_person_item_content_tv, TextView.class, R.id.panel_person_item_content_iv, ImageView.class,
                    R.id.panel_person_item_purpose_tv, TextView.class},
            list(R.layout.panel_permission, R.id.panel_permission_recycler_view, R.id.panel_permission_item_detail_rl),
            list(R.layout.panel_permission_dz, R.id.panel_permission_recycler_view, R.id.panel_permission_item_detail_rl),
            list(R.layout.panel_permission_cm, R.id.panel_permission_recycler_view, R.id.panel_permission_item_detail_rl),
            list(R.layout.panel_permission_cm_lan, R.id.panel_permission_recycler_view,
                    R.id.panel_permission_item_detail_rl),
            {R.layout.panel_permission_dz_new, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.panel_dialog_close, View.class,
                    R.id.panel_permission_recycler_view, RecyclerView.class},
            {R.layout.panel_permission_item, IN_LIST, 0, R.id.panel_permission_item, RelativeLayout.class,
                    R.id.panel_permission_item_tv, TextView.class},
            {R.layout.panel_permission_item_new, IN_LIST, 0, R.id.panel_permission_item, RelativeLayout.class,
                    R.id.panel_permission_item_tv, TextView.class},
            {R.layout.panel_permission_detail_dz_new, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog,
                    R.id.panel_permission_item_detail_back, View.class,
                    R.id.panel_permission_item_content_title, TextView.class,
                    R.id.panel_permission_item_content_tv, TextView.class,
                    R.id.panel_permission_item_useScene_tv, TextView.class,
                    R.id.panel_permission_item_content_iv, ImageView.class, R.id.panel_jump_permission, TextView.class},
            {R.layout.panel_authorize_code, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog,
                    R.id.iv_panel_authorize_code_close, View.class, R.id.tv_panel_authorize_code, TextView.class,
                    R.id.rv_panel_authorize_code_content, RelativeLayout.class},
            {R.layout.panel_guide, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.iv_panel_guide_close, ImageView.class,
                    R.id.tv_panel_guide_word_code, TextView.class, R.id.tv_panel_guide_see_guide, TextView.class,
                    R.id.tv_panel_guide_jump_wx, TextView.class, R.id.iv_panel_guide_code_image, ImageView.class,
                    R.id.btn_panel_guide_save_image, Button.class, R.id.btn_panel_guide_copy_command, Button.class,
                    R.id.tv_panel_guide_top_title, TextView.class, R.id.tv_panel_guide_top_text, TextView.class},
            {R.layout.panel_mini_app_guide_majiang, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog,
                    R.id.iv_panel_mini_app_guide_majiang_close, ImageView.class,
                    R.id.tv_panel_mini_app_guide_majiang_title, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_content, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_guide, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_btn, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_btn_center, TextView.class,
                    R.id.lv_panel_mini_app_guide_majiang_list_1, LinearLayout.class,
                    R.id.lv_panel_mini_app_guide_majiang_list_2, LinearLayout.class,
                    R.id.lv_panel_mini_app_guide_majiang_list_3, LinearLayout.class,
                    R.id.iv_panel_mini_app_guide_majiang_list_1, ImageView.class,
                    R.id.iv_panel_mini_app_guide_majiang_list_2_1, ImageView.class,
                    R.id.iv_panel_mini_app_guide_majiang_list_2_2, ImageView.class,
                    R.id.iv_panel_mini_app_guide_majiang_list_3_1, ImageView.class,
                    R.id.iv_panel_mini_app_guide_majiang_list_3_2, ImageView.class,
                    R.id.iv_panel_mini_app_guide_majiang_list_3_3, ImageView.class,
                    R.id.tv_panel_mini_app_guide_majiang_list_1, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_list_2_1, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_list_2_2, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_list_3_1, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_list_3_2, TextView.class,
                    R.id.tv_panel_mini_app_guide_majiang_list_3_3, TextView.class},
            {R.layout.panel_m_b, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.tv_panel_m_b_top_title, TextView.class,
                    R.id.tv_panel_m_b_top_text, TextView.class, R.id.iv_panel_m_b_close, View.class,
                    R.id.btn_panel_m_b_jump, Button.class},
            {R.layout.panel_m_r_b, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.rv_panel_m_r_b_bg, RelativeLayout.class,
                    R.id.tv_panel_m_r_b_top_text, TextView.class, R.id.iv_panel_m_r_b_close, View.class,
                    R.id.rv_panel_m_r_b_r_list, RecyclerView.class, R.id.btn_panel_m_r_b_jump, Button.class},
            {R.layout.item_b_r, NO_PARENT, 0, R.id.iv_item_reward, ImageView.class},
            {R.layout.activity_code_image, APPCOMPAT_NO_TITLE, 0, R.id.iv_code_image, ImageView.class},
            {R.layout.activity_guide_image, APPCOMPAT_NO_TITLE, 0, R.id.iv_guide_image, ImageView.class,
                    R.id.rv_guide_image_bg, RelativeLayout.class},
            // mha
            {R.layout.zg_native_banner_ad_layout, INTO_LINEAR, 0, R.id.zg_native_banner_ad_container, LinearLayout.class,
                    R.id.zg_native_banner_title_tv, TextView.class, R.id.zg_native_banner_desc_tv, TextView.class,
                    R.id.zg_native_banner_icon_iv, ImageView.class, R.id.zg_native_banner_logo_img, ImageView.class,
                    R.id.zg_native_banner_ad_close, ImageView.class, R.id.zg_native_banner_ad_click_but, ImageView.class},
            {R.layout.zg_native_json_template, INTO_RELATIVE, 0, R.id.nj_template_title, TextView.class,
                    R.id.nj_template_desc, TextView.class, R.id.nj_template_img, ImageView.class,
                    R.id.nj_template_img_bg, ImageView.class, R.id.nj_template_rootView, View.class,
                    R.id.nj_template_logo, ImageView.class},
    };

    /**
     * The four full panel layouts share one entry shape: shown as an alert after show() with
     * ZGPrivacyDialog, and carrying the same agreement, settings, cancellation and ICP views.
     */
    private static Object[] base(int layout) {
        // Here panel_base_account_cancellation must be a Button, while the inline panels below
        // list it as a TextView.
        return new Object[]{layout, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.panel_custom_layout, View.class,
                R.id.panel_dialog_close, View.class, R.id.panel_agreement_user_tv, TextView.class,
                R.id.panel_agreement_private_tv, TextView.class, R.id.panel_agreement_child_tv, TextView.class,
                R.id.panel_agreement_share_tv, TextView.class, R.id.panel_agreement_person_tv, TextView.class,
                R.id.panel_agreement_permission_tv, TextView.class, R.id.panel_custom_recommended_iv, ImageView.class,
                R.id.panel_custom_ad_iv, ImageView.class, R.id.panel_ps_settings_iv, ImageView.class,
                R.id.panel_ps_settings, RelativeLayout.class, R.id.panel_base_account_cancellation, Button.class,
                R.id.panel_dialog_service2, ImageView.class, R.id.panel_dialog_icp_code, TextView.class};
    }

    /**
     * The two inline panels are inflated with no parent and have two custom layout slots, a line,
     * and text labels next to their icons.
     */
    private static Object[] inline(int layout) {
        return new Object[]{layout, NO_PARENT, 0, R.id.panel_inline_custom_layout_1, View.class,
                R.id.panel_inline_custom_layout_2, View.class, R.id.panel_inline_custom_line, View.class,
                R.id.panel_custom_ad_tv, TextView.class, R.id.panel_custom_recommended_tv, TextView.class,
                R.id.panel_ps_settings_tv, TextView.class, R.id.panel_agreement_user_tv, TextView.class,
                R.id.panel_agreement_private_tv, TextView.class, R.id.panel_agreement_child_tv, TextView.class,
                R.id.panel_agreement_share_tv, TextView.class, R.id.panel_agreement_person_tv, TextView.class,
                R.id.panel_agreement_permission_tv, TextView.class, R.id.panel_base_account_cancellation, TextView.class,
                R.id.panel_layout, RelativeLayout.class, R.id.panel_custom_recommended_iv, ImageView.class,
                R.id.panel_custom_ad_iv, ImageView.class, R.id.panel_ps_settings_iv, ImageView.class,
                R.id.panel_ps_settings, RelativeLayout.class, R.id.panel_inline_dialog_icp_code, TextView.class};
    }

    /**
     * The person and permission panels: a close view, the list, and the detail container the list
     * opens; the views inside that container are checked in layoutsKeepWhatTheCodeReliesOn.
     */
    private static Object[] list(int layout, int recycler, int detail) {
        return new Object[]{layout, ALERT_AFTER_SHOW, R.style.ZGPrivacyDialog, R.id.panel_dialog_close, View.class,
                recycler, RecyclerView.class, detail, RelativeLayout.class};
    }

    private Activity plainActivity() {
        // setup() takes the activity through create, start and resume, so it can host content
        // views and dialogs at once.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the layout as its code does and returns the view to look the ids up on. */
    private View show(int layout, int how, int style) {
        // A fresh host for every screen, so no content view or dialog carries over from the
        // previous entry.
        Activity host = plainActivity();
        LayoutInflater inflater = LayoutInflater.from(host);
        switch (how) {
            case APPCOMPAT:
            case APPCOMPAT_NO_TITLE: {
                // Only created so far: the no-title feature has to be requested before
                // setContentView, and the later lifecycle steps come after the content is set.
                ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
                AppCompatActivity activity = controller.get();
                if (how == APPCOMPAT_NO_TITLE) {
                    activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                activity.setContentView(layout);
                // Going on to visible attaches the window, as for an activity that is really on
                // screen.
                controller.start().postCreate(null).resume().visible();
                // The decor view holds the whole window, so ids inside the content are found from
                // it.
                return activity.getWindow().getDecorView();
            }
            case ACTIVITY:
                // The plain host is already resumed; its content is simply replaced with this
                // layout.
                host.setContentView(layout);
                return host.getWindow().getDecorView();
            case NO_PARENT:
                // No parent: the root's XML layout params are dropped, as when the code inflates
                // the view on its own.
                return inflater.inflate(layout, null);
            case IN_LIST: {
                RecyclerView list = new RecyclerView(host);
                list.setLayoutManager(new LinearLayoutManager(host));
                // The list is passed as parent but not attached, so the root gets RecyclerView
                // layout params as an adapter's inflated row would.
                return inflater.inflate(layout, list, false);
            }
            case IN_FRAME:
                // The same for a layout the code inflates for a FrameLayout.
                return inflater.inflate(layout, new FrameLayout(host), false);
            case INTO_RELATIVE: {
                RelativeLayout parent = new RelativeLayout(host);
                // Attached, so inflate returns the parent and the layout's views become its
                // children; lookups go through the parent.
                inflater.inflate(layout, parent, true);
                return parent;
            }
            case INTO_LINEAR: {
                LinearLayout parent = new LinearLayout(host);
                // The two-argument inflate attaches to the parent, as the banner code is checked
                // to rely on below.
                inflater.inflate(layout, parent);
                return parent;
            }
            case DIALOG: {
                // Style 0 means the plain Dialog constructor with the host's default dialog theme.
                Dialog dialog = style == 0 ? new Dialog(host) : new Dialog(host, style);
                // The feature has to be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(layout);
                dialog.show();
                return dialog.getWindow().getDecorView();
            }
            // ALERT_AFTER_SHOW: show() runs the AlertDialog's onCreate, which installs the alert's
            // own layout, so the layout is set after show() to replace it.
            default: {
                AlertDialog dialog = style == 0 ? new AlertDialog.Builder(host).create()
                        : new AlertDialog.Builder(host, style).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setContentView(layout);
                return dialog.getWindow().getDecorView();
            }
        }
    }

    /**
     * Slots 0 to 2 of an entry are layout, how and style; id/type pairs start at index 3.
     */
    private void check(Object[] screen) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int layout = (Integer) screen[0];
        // Entry names are used only in failure messages.
        String name = res.getResourceEntryName(layout);
        View root = show(layout, (Integer) screen[1], (Integer) screen[2]);
        for (int i = 3; i < screen.length; i += 2) {
            View view = root.findViewById((Integer) screen[i]);
            String id = res.getResourceEntryName((Integer) screen[i]);
            assertNotNull(name + " lacks " + id, view);
            // isInstance accepts subclasses, so the compat views AppCompat inflates in place of
            // TextView or ImageView pass.
            assertTrue(name + ": " + id + " is a " + view.getClass().getName(), ((Class<?>) screen[i + 1]).isInstance(view));
        }
    }

    @Test
    public void everyScreenShowsTheViewsItsCodeLooksUp() {
        for (Object[] screen : SCREENS) {
            // Each entry gets its own host from show, so a failure stops at the first screen that
            // lacks a view.
            check(screen);
        }
    }

    /** The two web pages, which hold ZGWebView. */
    @Test
    public void webScreensShowTheViewsItsCodeLooksUp() {
        // ZGWebView is looked up by name; when it is absent, Assume marks the test skipped rather
        // than failed.
        boolean present;
        try {
            Class.forName("com.lannoria.www.webview.ZGWebView");
            present = true;
        } catch (ClassNotFoundException e) {
            present = false;
        }
        Assume.assumeTrue(present);
        // The web page inside the AppCompat screen must come up as a WebView, since that is what
        // the lookup checks for.
        check(new Object[]{R.layout.activity_qi_yu_custom_v2, APPCOMPAT, 0, R.id.tv_qiyu_v2_back, View.class,
                R.id.qiyu_v2_customer_webview, WebView.class});
        // The notice dialog is an alert with no style, so show() uses the plain
        // AlertDialog.Builder.
        check(new Object[]{R.layout.dialog_zen_notice, ALERT_AFTER_SHOW, 0, R.id.notice_confirm_btn, Button.class,
                R.id.notice_content_wv, WebView.class, R.id.notice_content_iv, ImageView.class,
                R.id.notice_div_line, View.class});
    }

    @Test
    public void layoutsKeepWhatTheCodeReliesOn() {
        Activity host = plainActivity();
        LayoutInflater inflater = LayoutInflater.from(host);

        // the adapters look the detail views up on the detail container they are handed
        int[][] details = {
                {R.layout.panel_person, R.id.panel_person_item_detail_rl, R.id.panel_person_item_detail_back,
                        R.id.panel_person_item_content_title, R.id.panel_person_item_content_tv,
                        R.id.panel_person_item_content_iv, R.id.panel_person_item_purpose_tv},
                {R.layout.panel_permission_cm_lan, R.id.panel_permission_item_detail_rl,
                        R.id.panel_permission_item_detail_back, R.id.panel_permission_item_content_title,
                        R.id.panel_permission_item_content_tv, R.id.panel_permission_item_useScene_tv,
                        R.id.panel_permission_item_content_iv, R.id.panel_jump_permission},
        };
        // Each row gives a layout, the id of its detail container, and the ids that must be inside
        // that container, not just somewhere in the layout, because the adapters search from the
        // container.
        for (int[] d : details) {
            View detail = inflater.inflate(d[0], null).findViewById(d[1]);
            // The detail container starts hidden in the XML and is only shown when a row is
            // opened.
            assertEquals(View.GONE, detail.getVisibility());
            for (int i = 2; i < d.length; i++) {
                assertNotNull(detail.findViewById(d[i]));
            }
        }

        // backgrounds the code casts to AnimationDrawable and starts
        View progress = inflater.inflate(R.layout.cy_progress_dialog, null);
        // The cast in the next line throws ClassCastException unless the background is an
        // animation list, and start() runs it.
        ImageView dots = progress.findViewById(R.id.iv_loading_diandian);
        ((AnimationDrawable) dots.getBackground()).start();
        // The drawable set in its place must also be an AnimationDrawable.
        dots.setBackgroundResource(R.drawable.cy_progress_round_anim_skin1);
        assertTrue(dots.getBackground() instanceof AnimationDrawable);
        // loadAnimation throws if the resource is missing or not a valid animation.
        assertNotNull(AnimationUtils.loadAnimation(host, R.anim.cy_progress_circle_anim));
        RelativeLayout template = new RelativeLayout(host);
        inflater.inflate(R.layout.zg_native_json_template, template);
        // The template's image background is started as an animation too, so it must be an
        // AnimationDrawable.
        assertTrue(template.findViewById(R.id.nj_template_img_bg).getBackground() instanceof AnimationDrawable);

        // the inline panel's alpha is set on its background
        for (int layout : new int[]{R.layout.panel_inline_base, R.layout.panel_inline_base_dz}) {
            // getBackground() on a view with no background would return null here and fail the
            // test with a NullPointerException.
            inflater.inflate(layout, null).findViewById(R.id.panel_layout).getBackground().setAlpha(0);
        }

        // the banner sets LinearLayout params on the icon, and casts the button's and logo's to RelativeLayout's
        LinearLayout banner = new LinearLayout(host);
        inflater.inflate(R.layout.zg_native_banner_ad_layout, banner);
        // The icon sits directly in a LinearLayout, so LinearLayout params apply to it.
        assertTrue(banner.findViewById(R.id.zg_native_banner_icon_iv).getParent() instanceof LinearLayout);
        // The button and logo sit in RelativeLayouts, so their params cast to
        // RelativeLayout.LayoutParams.
        assertTrue(banner.findViewById(R.id.zg_native_banner_ad_click_but).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(banner.findViewById(R.id.zg_native_banner_logo_img).getLayoutParams() instanceof RelativeLayout.LayoutParams);

        // selected states show
        ImageView tag = inflater.inflate(R.layout.item_hot_issue, null).findViewById(R.id.iv_item_hot_issue_tag);
        // A stateful drawable is one that can change with the selected state.
        assertTrue(tag.getDrawable().isStateful());
        RelativeLayout type = new RelativeLayout(host);
        inflater.inflate(R.layout.feedback_item_type, type, true);
        // The same for the type label's background.
        assertTrue(type.findViewById(R.id.tv_feedback_type_content).getBackground().isStateful());

        // looked up by name, and the string with an argument
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // Code that resolves these names at run time gets the same resources as the R constants.
        assertEquals(R.layout.cy_kefu_dial_layout, res.getIdentifier("cy_kefu_dial_layout", "layout", app.getPackageName()));
        assertEquals(R.id.kefu_dial_payLayout, res.getIdentifier("kefu_dial_payLayout", "id", app.getPackageName()));
        assertEquals(R.drawable.jpush_notification_icon, res.getIdentifier("jpush_notification_icon", "drawable", app.getPackageName()));
        // The string must hold one format placeholder; formatting with a path must end with that
        // path.
        assertTrue(String.format(app.getString(R.string.panel_tips_save_image), "/sdcard/qr.png").endsWith("/sdcard/qr.png"));
        // Keeps the attribute count of StrokeGradientTextView at six.
        assertEquals(6, R.styleable.StrokeGradientTextView.length);
    }

    @Test
    public void photoViewZoomsWithTwoFingersOnceEnabled() {
        Activity host = plainActivity();
        // activity_image's root is the PhotoView itself, so the inflated view is cast directly.
        PhotoView photo = (PhotoView) LayoutInflater.from(host).inflate(R.layout.activity_image, null);
        // Zooming is enabled before the picture and the gestures arrive.
        photo.enable();
        photo.setImageDrawable(new BitmapDrawable(host.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // An exact 400 x 400 size, so fitting has fixed bounds to work with.
        photo.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        photo.layout(0, 0, 400, 400);

        // fitted: 100x50 becomes 400x200, centred
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        // Fitting 100 x 50 into 400 x 400 takes the smaller ratio, min(400/100, 400/50) = 4,
        // giving 400 x 200; centring leaves (400 - 200) / 2 = 100 above it.
        assertEquals(4f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(100f, v[Matrix.MTRANS_Y], 0.01f);
        // getScale is relative to the fitted size, so it is 1 right after fitting.
        assertEquals(1f, photo.getScale(), 0.01f);

        // two fingers 200 px apart spread to 560 px apart
        long t = SystemClock.uptimeMillis();
        // First finger down at x = 100; a DOWN event carries one pointer, so the second x is not
        // used.
        photo.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 300));
        // Pointer index 1 goes down at x = 300, putting the fingers 200 px apart.
        photo.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        // Each move spreads each finger 30 px outward; after six moves they are at -80 and 480,
        // 560 px apart, a 2.8 spread. The assert allows 1.5 to 4 for how the zoom follows the
        // fingers and where it is capped.
        for (int i = 1; i <= 6; i++) {
            photo.dispatchTouchEvent(event(t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 100 - 30 * i, 300 + 30 * i));
        }
        assertTrue("zoom " + photo.getScale(), photo.getScale() > 1.5f && photo.getScale() <= 4f);
        photo.getImageMatrix().getValues(v);
        // The matrix scale is the fitted 4 multiplied by the zoom.
        assertEquals(4f * photo.getScale(), v[Matrix.MSCALE_X], 0.01f);
        // zoomed in, the picture still covers the view's width
        assertTrue(v[Matrix.MTRANS_X] <= 0 && v[Matrix.MTRANS_X] + 100 * v[Matrix.MSCALE_X] >= 400);

        // a new picture starts fitted again
        photo.setImageDrawable(new BitmapDrawable(host.getResources(), Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888)));
        // Setting a 50 x 100 picture refits it, and the zoom goes back to 1.
        assertEquals(1f, photo.getScale(), 0.01f);
    }

    /** pointers at (x0, 200) and, but for ACTION_DOWN, (x1, 200) */
    private static MotionEvent event(long time, int action, float x0, float x1) {
        // A DOWN event has one pointer; every other event here carries both.
        boolean one = action == MotionEvent.ACTION_DOWN;
        int count = one ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float[] xs = {x0, x1};
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 stay the same across events, so the moves are tracked as the
            // same two fingers.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            // Both fingers share y = 200, so their distance is just the gap between their x
            // values.
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are the same. The zeros and ones that follow are meta state,
        // button state, x and y precision, device id, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
