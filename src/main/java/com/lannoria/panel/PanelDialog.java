/*
 * Builds the SDK settings panel, either as a full-screen modal dialog or as an inline view. The
 * layout is picked by skin and, for the default skin, by screen orientation. The panel wires
 * agreement links, two sub-dialogs (personal-info list and permission list), two on/off switches
 * stored in a key-value cache, a notification-settings shortcut, account cancellation and an
 * optional registration code link. The sub-dialogs fetch their lists from the server and fill a
 * RecyclerView when the response arrives. They record which one is open in the static mStatus and
 * dialog fields, so onConfigurationChanged can dismiss and rebuild it after a rotation. Each
 * dialog is built by buildDialog, then shown, then given its window flags and content view, in
 * that order.
 */
package com.lannoria.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.channelcore.account.cancelation.ZenAccountCancelRegulationDialog;
import com.lannoria.fecore.function.push.PushManager;
import com.lannoria.permission.PermissionItemBean;
import com.lannoria.permission.PermissionItems;
import com.lannoria.permission.Permission_Adapter;
import com.lannoria.www.agreement.AgreementManager;
import com.lannoria.www.config.ZGSkinConfig;
import com.lannoria.www.customer.CustomerHelper;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AppUtils;
import com.melrevo.utils.KVCacheUtils;
import com.melrevo.widget.XToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * All members are static, so callers never create an instance; the only shared state is the two
 * static fields below, and they are used only by the sub-dialogs.
 */
public class PanelDialog {
    private static final String TAG = "SDKPanel";

    /**
     * Endpoint path used by requestCustom; the request's "type" parameter says which switch was
     * turned on.
     */
    private static final String URL_GET_CONTENT = "uroute/ind/getContent";

    /**
     * Sent as "type" by requestCustom: the first value when the recommended switch is turned on,
     * the second when the ad switch is turned on.
     */
    private static final String TYPE_CUSTOM_PUSH = "ind_tuis";
    private static final String TYPE_CUSTOM_AD = "ind_gg";

    /**
     * Cache group name; together with one of the two keys below it locates a switch's stored
     * state, written as "1" for on and "0" for off.
     */
    public static final String PANEL_CUSTOM = "PANEL_CUSTOM";
    public static final String CUSTOM_RECOMMENDED = "IV_CUSTOMRE_COMMENDED";
    public static final String CUSTOM_AD = "IV_CUSTOM_AD";
    /**
     * Set to 1 or 2 by panelPersonDialog or panelPermissionDialog before showing, and reset to 0
     * only by their close buttons; panelDialog never touches it, so the main panel is not rebuilt
     * on rotation.
     */
    private static int mStatus; // 0  没有弹窗 1 个人信息弹窗 2权限收集弹窗
    /**
     * Holds the most recent sub-dialog only; panelDialog declares its own local dialog, which
     * hides this field inside that method.
     */
    private static AlertDialog dialog;

    /**
     * Shows the main panel dialog and binds every control in it; each call creates a new dialog,
     * and nothing keeps a reference to it except the click listeners.
     */
    public static void panelDialog(Activity activity) {
        AlertDialog dialog = buildDialog(activity);
        // Showing before setContentView lets AlertDialog finish its own content setup first, so
        // the layout set below replaces it instead of being replaced by it.
        dialog.show();

        dialogWindowSet(dialog);

        if (ZGSkinConfig.isDzSkin()) {
            dialog.setContentView(R.layout.panel_base_dz);
        } else if (ZGSkinConfig.isMjSkin()) {
            dialog.setContentView(R.layout.panel_base);
        } else {
            // Only the default skin looks at orientation: portrait and landscape get separate
            // layouts, while the other two skins use one layout for both.
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.setContentView(R.layout.panel_base_cm);
            } else {
                dialog.setContentView(R.layout.panel_base_cm_lan);
            }
        }

        // Hides the whole custom section when the flag is off; the two switches below are still
        // looked up and bound, just not visible.
        if (!PanelConstant.SHOW_CUSTOM) {
            dialog.findViewById(R.id.panel_custom_layout).setVisibility(View.GONE);
        }

        // The close button only dismisses; it does not clear mStatus or the static dialog field,
        // since this panel uses neither.
        dialog.findViewById(R.id.panel_dialog_close).setOnClickListener(view -> dialog.dismiss());

        TextView userAgreementTv = dialog.findViewById(R.id.panel_agreement_user_tv);
        TextView privateAgreementTv = dialog.findViewById(R.id.panel_agreement_private_tv);
        TextView childAgreementTv = dialog.findViewById(R.id.panel_agreement_child_tv);
        TextView shareAgreementTv = dialog.findViewById(R.id.panel_agreement_share_tv);
        TextView personAgreementTv = dialog.findViewById(R.id.panel_agreement_person_tv);
        TextView permissionAgreementTv = dialog.findViewById(R.id.panel_agreement_permission_tv);

        ImageView recommendedIv = dialog.findViewById(R.id.panel_custom_recommended_iv);
        ImageView adIv = dialog.findViewById(R.id.panel_custom_ad_iv);

        ImageView psSettingsIv = dialog.findViewById(R.id.panel_ps_settings_iv);
        RelativeLayout psSettingsLayout = dialog.findViewById(R.id.panel_ps_settings);

        Button cancellationBtn = dialog.findViewById(R.id.panel_base_account_cancellation);

        // 添加下划线
        userAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Paint.setFlags replaces every paint flag instead of adding one, which also turns
        // anti-aliasing off; the setAntiAlias(true) calls that follow put it back, so they must
        // stay after these lines.
        privateAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        childAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        shareAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        personAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        permissionAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 添加抗锯齿
        userAgreementTv.getPaint().setAntiAlias(true);
        privateAgreementTv.getPaint().setAntiAlias(true);
        childAgreementTv.getPaint().setAntiAlias(true);
        shareAgreementTv.getPaint().setAntiAlias(true);
        personAgreementTv.getPaint().setAntiAlias(true);
        permissionAgreementTv.getPaint().setAntiAlias(true);

        // 查看用户协议
        userAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showUserAgreement(activity));
        // Each agreement label opens its document through AgreementManager, passing the activity
        // as the host.
        privateAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showPrivacyAgreement(activity));
        childAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showChildAgreement(activity));
        shareAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showThridAgreement(activity));

        // 个人信息列表
        personAgreementTv.setOnClickListener(v -> panelPersonDialog(activity));

        // 权限收集列表
        permissionAgreementTv.setOnClickListener(v -> panelPermissionDialog(activity));

        // When the channel returns an entry for that key, the service icon becomes INVISIBLE,
        // which keeps its space in the layout, and gets no click listener; otherwise a tap opens
        // the customer dialog.
        ImageView service2Iv = dialog.findViewById(R.id.panel_dialog_service2);
        if (ChannelSDK.getInstance().getChannelOwn("XIAOMI_LOGIN") != null) {
            service2Iv.setVisibility(View.INVISIBLE);
        } else {
            service2Iv.setOnClickListener(v -> CustomerHelper.showCustomDialog(activity));
        }

        // 推荐信息初始化
        switchButton(recommendedIv, KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_RECOMMENDED));
        // 广告初始化
        switchButton(adIv, KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_AD));

        // The click reads the cached value again rather than using one captured at build time, so
        // the result matches whatever the inline panel stored. Example: nothing stored, so null,
        // which is not "1": the icon turns on, "1" is saved and requestCustom sends the push type.
        // A second tap reads "1": the icon turns off and "0" is saved, with no request.
        recommendedIv.setOnClickListener(v -> {
            String recommended = KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_RECOMMENDED);
            if (!"1".equals(recommended)) {
                // 更新
                switchButtonOn(recommendedIv);
                KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_RECOMMENDED, "1");
                requestCustom(TYPE_CUSTOM_PUSH);
            } else {
                // 关闭
                switchButtonOff(recommendedIv);
                KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_RECOMMENDED, "0");
            }
        });

        // Same toggle as above for the ad switch, sending the ad type when it is turned on.
        adIv.setOnClickListener(v -> {
            String ad = KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_AD);
            if (!"1".equals(ad)) {
                // 更新
                switchButtonOn(adIv);
                KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_AD, "1");
                requestCustom(TYPE_CUSTOM_AD);
            } else {
                // 关闭
                switchButtonOff(adIv);
                KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_AD, "0");
            }
        });

        // The notification-settings row appears only when the push module reports it is present;
        // otherwise the whole row is GONE.
        if (PushManager.getInstance().hasPush()) {
            psSettingsLayout.setVisibility(View.VISIBLE);
            psSettingsIv.setOnClickListener(v -> AppUtils.settingsNotification(activity));
        } else {
            psSettingsLayout.setVisibility(View.GONE);
        }

        // 注销账号
        cancellationBtn.setOnClickListener(v -> ZenAccountCancelRegulationDialog.getInstance().showNoticeDialog(activity));

        // The code label gets text and a click listener only when the code is non-empty; otherwise
        // it keeps whatever the layout defines.
        final String icpCode = PanelUtils.getIcpCode(activity);
        ZGLog.i(TAG, "panel, icpCode: " + icpCode);
        if (!TextUtils.isEmpty(icpCode)) {
            TextView icpCodeTv = dialog.findViewById(R.id.panel_dialog_icp_code);
            icpCodeTv.setText("ICP备案号：" + icpCode);
            icpCodeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIcpLink(activity);
                }
            });
        }
    }

    /**
     * Only the exact string "1" counts as on; null, "0" and any other value show the off image.
     */
    private static void switchButton(ImageView imageView, String value) {

        if ("1".equals(value)) {
            switchButtonOn(imageView);
        } else {
            switchButtonOff(imageView);
        }
    }

    /**
     * The dz skin has its own on/off image pair; every other skin shares the default pair.
     */
    private static void switchButtonOn(ImageView imageView) {

        if (ZGSkinConfig.isDzSkin()) {
            imageView.setImageResource(R.drawable.panel_check_on_dz);
        } else {
            imageView.setImageResource(R.drawable.panel_check_on);
        }
    }

    private static void switchButtonOff(ImageView imageView) {

        if (ZGSkinConfig.isDzSkin()) {
            imageView.setImageResource(R.drawable.panel_check_off_dz);
        } else {
            imageView.setImageResource(R.drawable.panel_check_off);
        }
    }

    /**
     * 个人信息收集列表
     *
     * @param activity Activity
     */
    public static void panelPersonDialog(Activity activity) {

        // The shared field is overwritten and mStatus set before showing, so
        // onConfigurationChanged treats this dialog as the one to rebuild.
        dialog = buildDialog(activity);

        mStatus = 1;
        dialog.show();

        dialogWindowSet(dialog);

        if (ZGSkinConfig.isDzSkin()) {
            // The dz skin picks between two layouts by PanelUtils.isDdzNewUi; the other skins
            // follow the same rules as the main panel.
            if (PanelUtils.isDdzNewUi(activity)) {
                dialog.setContentView(R.layout.panel_person_dz_new);
            } else {
                dialog.setContentView(R.layout.panel_person_dz);
            }
        } else if (ZGSkinConfig.isMjSkin()) {
            dialog.setContentView(R.layout.panel_person);
        } else {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.setContentView(R.layout.panel_person_cm);
            } else {
                dialog.setContentView(R.layout.panel_person_cm_lan);
            }
        }

        // Clearing the field and status on close means a later configuration change rebuilds
        // nothing. The listener reads the static field at click time, not the dialog it was
        // created for.
        dialog.findViewById(R.id.panel_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                mStatus = 0;
            }
        });

        final RecyclerView recyclerView = dialog.findViewById(R.id.panel_person_recycler_view);
        final RelativeLayout rlPersonItemDetail = dialog.findViewById(R.id.panel_person_item_detail_rl);
        // A fresh RecyclerView comes with every new dialog, so adding the divider here never
        // stacks decorations.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        Api api = new Api("uroute/getUserItems", Api.ApiType.COMMON);
        // The request has no parameters. The list is filled only when ret is 1 and the item list
        // is non-empty; any other response, or a request error, shows the same failure toast and
        // leaves the list empty.
        RequestApi.getInstance().commonRequest(api, null, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject response) {
                // Gson maps the whole response JSON onto UserItems; fields missing from the JSON
                // stay at their defaults, so a response without ret fails the ret == 1 check.
                UserItems sdkContentBean = new Gson().fromJson(response.toString(), UserItems.class);
                if (sdkContentBean.getRet() == 1 && sdkContentBean.getUserItemList() != null && sdkContentBean.getUserItemList().size() > 0) {

                    Person_Adapter personAdapter = new Person_Adapter(activity, rlPersonItemDetail, sdkContentBean.getUserItemList());
                    // The layout manager is attached only on success. The adapter also receives
                    // the detail layout, which is how a row can reach that view.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(personAdapter);
                } else {
                    XToast.showToast(activity, R.string.panel_tips_get_list_failed);
                }
            }

            @Override
            public void onError(String error) {
                XToast.showToast(activity, R.string.panel_tips_get_list_failed);
            }
        });
    }

    /**
     * 权限收集列表
     *
     * @param activity Activity
     */
    public static void panelPermissionDialog(Activity activity) {

        // Follows the same show, status and layout steps as panelPersonDialog, but for the
        // permission list and with mStatus set to 2.
        dialog = buildDialog(activity);
        mStatus = 2;
        dialog.show();

        dialogWindowSet(dialog);

        if (ZGSkinConfig.isDzSkin()) {
            if (PanelUtils.isDdzNewUi(activity)) {
                dialog.setContentView(R.layout.panel_permission_dz_new);
            } else {
                dialog.setContentView(R.layout.panel_permission_dz);
            }
        } else if (ZGSkinConfig.isMjSkin()) {
            dialog.setContentView(R.layout.panel_permission);
        } else {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.setContentView(R.layout.panel_permission_cm);
            } else {
                dialog.setContentView(R.layout.panel_permission_cm_lan);
            }

        }

        dialog.findViewById(R.id.panel_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                mStatus = 0;
            }
        });

        final RecyclerView recyclerView = dialog.findViewById(R.id.panel_permission_recycler_view);
        final RelativeLayout rlPermissionItemDetail = dialog.findViewById(R.id.panel_permission_item_detail_rl);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        Api api = new Api("uroute/sysPermission/getContent", Api.ApiType.COMMON);
        HashMap<String, Object> params = new HashMap<>();
        try {
            // The app's own requested permissions are read with GET_PERMISSIONS and joined into
            // the "types" parameter; if the package lookup fails, the request is sent without it.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String typesStr = handleStringArray(packageInfo.requestedPermissions);
            params.put("types", typesStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RequestApi.getInstance().commonRequest(api, params, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject response) {
                PermissionItems permissionItems = new Gson().fromJson(response.toString(), PermissionItems.class);
                List<PermissionItemBean> permissionItemList = permissionItems.getPermissionItemList();
                if (permissionItems.getRet() == 1 && permissionItemList != null && permissionItemList.size() > 0) {
                    // On success one locally built entry is appended after the server's items, so
                    // it is listed last; on failure nothing is added.
                    PermissionItemBean permissionItemBean = new PermissionItemBean.Builder()
                            .withType("export_user_content")
                            .withName("个人信息浏览与导出")
                            .build();

                    permissionItemList.add(permissionItemBean);

                    Permission_Adapter permissionAdapter = new Permission_Adapter(activity, rlPermissionItemDetail, permissionItems.getPermissionItemList());
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(permissionAdapter);
                } else {
                    XToast.showToast(activity, R.string.panel_tips_get_list_failed);
                }
            }

            @Override
            public void onError(String error) {
                XToast.showToast(activity, R.string.panel_tips_get_list_failed);
            }
        });
    }

    /**
     * Joins the items with commas and no trailing separator. Example: ["A","B","C"] gives "A,B,C",
     * a one-item array gives just "A", and an empty array gives "".
     */
    private static String handleStringArray(String[] arrays) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < arrays.length; i++) {
            if (i == arrays.length - 1) {
                stringBuilder.append(arrays[i]);
            } else {
                stringBuilder.append(arrays[i]);
                stringBuilder.append(",");
            }

        }

        return stringBuilder.toString();
    }

    /**
     * A state of 1 builds the inline panel and hands it to PanelInlineView.show; any other state,
     * including a missing key (optInt returns 0), calls PanelInlineView.remove.
     */
    public static void panelInlineDialog(Activity activity, JSONObject param) {

        final int state = param.optInt("state");
        if (state == 1) {

            final View view;
            // Inflated with a null parent, since PanelInlineView.show receives the view and places
            // it.
            if (ZGSkinConfig.isDzSkin()) {
                view = LayoutInflater.from(activity).inflate(R.layout.panel_inline_base_dz, null);

            } else if (ZGSkinConfig.isMjSkin()) {
                view = LayoutInflater.from(activity).inflate(R.layout.panel_inline_base, null);
            } else {

                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view = LayoutInflater.from(activity).inflate(R.layout.panel_inline_base, null);
                } else {
                    view = LayoutInflater.from(activity).inflate(R.layout.panel_inline_base, null);
                }
            }

            // Hides both custom rows and their separator line; the switches are still bound below.
            if (!PanelConstant.SHOW_CUSTOM) {
                view.findViewById(R.id.panel_inline_custom_layout_1).setVisibility(View.GONE);
                view.findViewById(R.id.panel_inline_custom_layout_2).setVisibility(View.GONE);
                view.findViewById(R.id.panel_inline_custom_line).setVisibility(View.GONE);
            }

            TextView adTitleTv = view.findViewById(R.id.panel_custom_ad_tv);
            TextView recommendedTitleTv = view.findViewById(R.id.panel_custom_recommended_tv);
            TextView psSettingsTitleTv = view.findViewById(R.id.panel_ps_settings_tv);

            TextView userAgreementTv = view.findViewById(R.id.panel_agreement_user_tv);
            TextView privateAgreementTv = view.findViewById(R.id.panel_agreement_private_tv);
            TextView childAgreementTv = view.findViewById(R.id.panel_agreement_child_tv);
            TextView shareAgreementTv = view.findViewById(R.id.panel_agreement_share_tv);
            TextView personAgreementTv = view.findViewById(R.id.panel_agreement_person_tv);
            TextView permissionAgreementTv = view.findViewById(R.id.panel_agreement_permission_tv);
            TextView cancellationAgreementTv = view.findViewById(R.id.panel_base_account_cancellation);
            RelativeLayout rootLayout = view.findViewById(R.id.panel_layout);

            // Expects decimal "R,G,B". Example: "255,128,0" gives Color.rgb(255,128,0). A
            // non-number, or fewer than three parts, throws inside the try, and the layout keeps
            // its default background.
            String backgroundColor = param.optString("backgroundColor");
            if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.contains(",")) {
                try {
                    String[] colors = backgroundColor.split(",");
                    rootLayout.setBackgroundColor(Color.rgb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2])));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A missing or zero alpha makes the background fully opaque (255); any other value
            // makes it fully transparent (0). This runs whether or not a color was applied above.
            if (0 == param.optInt("alpha")) {
                rootLayout.getBackground().setAlpha(255);
            } else {
                rootLayout.getBackground().setAlpha(0);
            }

            // Same "R,G,B" format as the background, applied to the ten labels; on a parse error
            // the labels keep their layout colors.
            String tintColor = param.optString("tintColor");
            if (!TextUtils.isEmpty(tintColor) && tintColor.contains(",")) {

                try {
                    String[] colors = tintColor.split(",");
                    final int r = Integer.parseInt(colors[0]);
                    final int g = Integer.parseInt(colors[1]);
                    final int b = Integer.parseInt(colors[2]);
                    adTitleTv.setTextColor(Color.rgb(r, g, b));
                    recommendedTitleTv.setTextColor(Color.rgb(r, g, b));
                    psSettingsTitleTv.setTextColor(Color.rgb(r, g, b));
                    userAgreementTv.setTextColor(Color.rgb(r, g, b));
                    privateAgreementTv.setTextColor(Color.rgb(r, g, b));
                    childAgreementTv.setTextColor(Color.rgb(r, g, b));
                    shareAgreementTv.setTextColor(Color.rgb(r, g, b));
                    personAgreementTv.setTextColor(Color.rgb(r, g, b));
                    permissionAgreementTv.setTextColor(Color.rgb(r, g, b));
                    cancellationAgreementTv.setTextColor(Color.rgb(r, g, b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ImageView recommendedIv = view.findViewById(R.id.panel_custom_recommended_iv);
            ImageView adIv = view.findViewById(R.id.panel_custom_ad_iv);

            ImageView psSettingsIv = view.findViewById(R.id.panel_ps_settings_iv);
            RelativeLayout psSettingsLayout = view.findViewById(R.id.panel_ps_settings);

            // As in panelDialog, setFlags clears anti-aliasing, which the calls below turn back
            // on; the cancellation label is also underlined here.
            userAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privateAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            childAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            shareAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            personAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            permissionAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            cancellationAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // 添加抗锯齿
            userAgreementTv.getPaint().setAntiAlias(true);
            privateAgreementTv.getPaint().setAntiAlias(true);
            childAgreementTv.getPaint().setAntiAlias(true);
            shareAgreementTv.getPaint().setAntiAlias(true);
            personAgreementTv.getPaint().setAntiAlias(true);
            permissionAgreementTv.getPaint().setAntiAlias(true);
            cancellationAgreementTv.getPaint().setAntiAlias(true);

            // 查看用户协议
            userAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showUserAgreement(activity));
            privateAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showPrivacyAgreement(activity));
            childAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showChildAgreement(activity));
            shareAgreementTv.setOnClickListener(v -> AgreementManager.getInstance().showThridAgreement(activity));

            // 个人信息列表
            personAgreementTv.setOnClickListener(v -> panelPersonDialog(activity));

            // 权限收集列表
            permissionAgreementTv.setOnClickListener(v -> panelPermissionDialog(activity));

            // 推荐信息初始化
            switchButton(recommendedIv, KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_RECOMMENDED));
            // 广告初始化
            switchButton(adIv, KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_AD));

            // Uses the same cache keys as panelDialog, so both panels always show and change one
            // shared state for each switch.
            recommendedIv.setOnClickListener(v -> {
                String recommended = KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_RECOMMENDED);
                if (!"1".equals(recommended)) {
                    // 更新
                    switchButtonOn(recommendedIv);
                    KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_RECOMMENDED, "1");
                    requestCustom(TYPE_CUSTOM_PUSH);
                } else {
                    // 关闭
                    switchButtonOff(recommendedIv);
                    KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_RECOMMENDED, "0");
                }
            });

            adIv.setOnClickListener(v -> {
                String ad = KVCacheUtils.getInstance().getValue(PANEL_CUSTOM, CUSTOM_AD);
                if (!"1".equals(ad)) {
                    // 更新
                    switchButtonOn(adIv);
                    KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_AD, "1");
                    requestCustom(TYPE_CUSTOM_AD);
                } else {
                    // 关闭
                    switchButtonOff(adIv);
                    KVCacheUtils.getInstance().saveData(PANEL_CUSTOM, CUSTOM_AD, "0");
                }
            });

            if (PushManager.getInstance().hasPush()) {
                psSettingsLayout.setVisibility(View.VISIBLE);
                psSettingsIv.setOnClickListener(v -> AppUtils.settingsNotification(activity));
            } else {
                psSettingsLayout.setVisibility(View.GONE);
            }

            // 注销账号
            cancellationAgreementTv.setOnClickListener(v -> ZenAccountCancelRegulationDialog.getInstance().showNoticeDialog(activity));

            // Looks up its own label id for the code; it is filled and clickable only when the
            // code is non-empty.
            final String icpCode = PanelUtils.getIcpCode(activity);
            ZGLog.i(TAG, "inline panel, icpCode: " + icpCode);
            if (!TextUtils.isEmpty(icpCode)) {
                TextView icpCodeTv = view.findViewById(R.id.panel_inline_dialog_icp_code);
                icpCodeTv.setText("ICP备案号：" + icpCode);
                icpCodeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIcpLink(activity);
                    }
                });
            }

            // The view is passed on together with the original param object for placement.
            PanelInlineView.show(activity, view, param);
        } else {
            PanelInlineView.remove();
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. The listener sets the same
     * flags again on every visibility change, so bars the system brings back get hidden again.
     * Needs a shown dialog, since it works on the window's decor view.
     */
    private static void dialogWindowSet(AlertDialog dialog) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
    }

    /**
     * Back press and outside touches cannot close the dialog, so only its close buttons do.
     * requestWindowFeature must run before any content is set, which is why it is here. Every key
     * event goes to DeviceWrapper, whose return value decides whether the dialog consumes it.
     */
    private static AlertDialog buildDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, com.lannoria.www.sdkbase.R.style.ZGPrivacyDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return DeviceWrapper.getInstance(activity).onKeyDown(keyCode, event);
            }
        });

        return dialog;

    }

    /**
     * Sends the request without waiting for it; the response and errors are only logged, and the
     * cached switch value was already saved before this call, whatever the outcome.
     */
    private static void requestCustom(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        Api api = RequestApi.Api(URL_GET_CONTENT, Api.ApiType.COMMON);
        RequestApi.getInstance().commonRequest(api, params, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject response) {
                ZGLog.i(TAG, "requestCustom, response: " + response.toString());
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "requestCustom, error is " + error);
            }
        });
    }

    /**
     * Opens a fixed web address with ACTION_VIEW. Both callers pass the activity, so no new-task
     * flag is needed to start it.
     */
    private static void showIcpLink(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://beian.miit.gov.cn/#/home"));
        context.startActivity(intent);
    }

    /**
     * Rebuilds the open sub-dialog so it picks the layout for the new orientation; a status of 0
     * does nothing. The rebuild sets the same status and replaces the shared dialog field.
     */
    public static void onConfigurationChanged(Activity activity) {
        if (mStatus == 1) {
            // 个人收集信息弹框
            if (dialog != null) {
                dialog.dismiss();
            }

            panelPersonDialog(activity);
        } else if (mStatus == 2) {
            // 权限收集弹框
            if (dialog != null) {
                dialog.dismiss();
            }

            panelPermissionDialog(activity);
        }
    }
}
