/*
 * Binds a list of permission entries to rows that show each entry's name, and decides what a tap
 * on a row opens. A tap on an entry of type export_user_content launches the web activity. Any
 * other entry shows its description, usage scene and a link to the permission settings page. That
 * detail appears in a fullscreen dialog when PanelUtils.isDdzNewUi reports the new UI, and
 * otherwise in the single detail panel passed to the constructor. The stored context is cast to
 * Activity for the dialog and the settings link, so it must be one.
 */
package com.lannoria.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.panel.PanelUtils;
import com.lannoria.panel.R;
import com.lannoria.www.agreement.LannoRiaWebActivity;
import com.lannoria.www.devices.DeviceWrapper;

import java.util.List;

public class Permission_Adapter extends RecyclerView.Adapter<Permission_Adapter.ViewHolder> {
    /**
     * The caller's list is kept by reference; positions and the item count are read straight from
     * it.
     */
    public List<PermissionItemBean> list;
    public Context context;
    /**
     * One detail panel shared by every row in the old UI; its visibility also acts as a busy flag
     * for taps.
     */
    public RelativeLayout rlPersonItemDetail;

    public Permission_Adapter(Context context, RelativeLayout rlPersonDetail, List<PermissionItemBean> list) {
        this.context = context;
        this.list = list;
        this.rlPersonItemDetail = rlPersonDetail;
    }

    @NonNull
    @Override
    public Permission_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both layouts must define panel_permission_item and panel_permission_item_tv, because
        // ViewHolder looks them up by those ids.
        int layoutId = PanelUtils.isDdzNewUi(context) ?
                R.layout.panel_permission_item_new : R.layout.panel_permission_item;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Permission_Adapter.ViewHolder viewHolder, int i) {
        PermissionItemBean permissionItemBean = list.get(i);
        viewHolder.tvName.setText(permissionItemBean.getName());
        // A fresh listener is set on every bind, replacing the one from the row's previous item,
        // so a recycled row acts on the bean it now shows.
        viewHolder.rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the old UI, taps are ignored while the detail panel is open, so its content
                // cannot be swapped while it is being read; the back button set below hides it
                // again. The new UI needs no such guard because each tap builds its own dialog.
                if (!PanelUtils.isDdzNewUi(context) && rlPersonItemDetail.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Entries of type export_user_content have no detail view in either UI and go
                // straight to the web page.
                if (permissionItemBean.getType().equals("export_user_content")) {
                    jumpUserContent();
                } else {
                    if (PanelUtils.isDdzNewUi(context)) {
                        permissionDetailDialog(permissionItemBean);
                    } else {
                        // The shared panel is refilled on every tap: the back listener, title,
                        // description, usage scene and settings link are all rewritten for the
                        // tapped item.
                        rlPersonItemDetail.setVisibility(View.VISIBLE);
                        rlPersonItemDetail.findViewById(R.id.panel_permission_item_detail_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlPersonItemDetail.setVisibility(View.GONE);
                            }
                        });
                        TextView panel_permission_item_content_title = (TextView) rlPersonItemDetail.findViewById(R.id.panel_permission_item_content_title);
                        panel_permission_item_content_title.setText(permissionItemBean.getName());
                        TextView panel_permission_item_content_tv = (TextView) rlPersonItemDetail.findViewById(R.id.panel_permission_item_content_tv);
                        TextView panel_permission_item_useScene_tv = (TextView) rlPersonItemDetail.findViewById(R.id.panel_permission_item_useScene_tv);
                        ImageView panel_permission_item_content_iv = (ImageView) rlPersonItemDetail.findViewById(R.id.panel_permission_item_content_iv);
                        // Visibility is set on each fill, so the panel shows the text description
                        // and not the image whatever state it was left in.
                        panel_permission_item_content_tv.setVisibility(View.VISIBLE);
                        panel_permission_item_content_iv.setVisibility(View.GONE);
                        panel_permission_item_content_tv.setText(permissionItemBean.getDesc());
                        panel_permission_item_useScene_tv.setText(permissionItemBean.getUseScene());
                        TextView panel_jump_permission = (TextView) rlPersonItemDetail.findViewById(R.id.panel_jump_permission);
                        // Paint.setFlags replaces every paint flag with the underline flag alone,
                        // which is why anti-aliasing is switched back on right after it.
                        panel_jump_permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        panel_jump_permission.getPaint().setAntiAlias(true);
                        panel_jump_permission.setOnClickListener(view -> PermissionPageManagement.goToSetting((Activity) context));
                    }
                }
            }
        });
    }

    /**
     * Caches the row's tap target and name label so that binds avoid repeated view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlayout;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            rlayout = itemView.findViewById(R.id.panel_permission_item);
            tvName = itemView.findViewById(R.id.panel_permission_item_tv);

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; the count follows whatever the shared list currently holds.
        return list.size();
    }

    /**
     * Builds, positions, shows and fills the new-UI detail dialog; the steps must keep this order,
     * because the window attributes are set before show() and the content lookups only work after
     * setContentView.
     */
    private void permissionDetailDialog(PermissionItemBean permissionItemBean) {
        AlertDialog alertDialog = buildDialog((Activity) context);
        Window window = alertDialog.getWindow();
        if (window != null) {
            int decorViewHeight = context.getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog is moved down by 5% of the screen height in pixels; for example, a
            // display 1920 pixels high gives y = 96.
            layoutParams.y = (int) (decorViewHeight * 0.05);
            window.setAttributes(layoutParams);
        }

        alertDialog.show();
        dialogWindowSet(alertDialog);
        // The custom layout is installed only after show() and the fullscreen setup, and every
        // findViewById below relies on it, so those lookups must stay after this call.
        alertDialog.setContentView(R.layout.panel_permission_detail_dz_new);
        alertDialog.findViewById(R.id.panel_permission_item_detail_back).setOnClickListener(
                view -> alertDialog.dismiss());
        TextView panel_permission_item_content_title = alertDialog.findViewById(R.id.panel_permission_item_content_title);
        panel_permission_item_content_title.setText(permissionItemBean.getName());
        TextView panel_permission_item_content_tv = alertDialog.findViewById(R.id.panel_permission_item_content_tv);
        TextView panel_permission_item_useScene_tv = alertDialog.findViewById(R.id.panel_permission_item_useScene_tv);
        ImageView panel_permission_item_content_iv = alertDialog.findViewById(R.id.panel_permission_item_content_iv);
        panel_permission_item_content_tv.setVisibility(View.VISIBLE);
        panel_permission_item_content_iv.setVisibility(View.GONE);
        panel_permission_item_content_tv.setText(permissionItemBean.getDesc());
        panel_permission_item_useScene_tv.setText(permissionItemBean.getUseScene());
        TextView panel_jump_permission = alertDialog.findViewById(R.id.panel_jump_permission);
        panel_jump_permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        panel_jump_permission.getPaint().setAntiAlias(true);
        panel_jump_permission.setOnClickListener(view -> PermissionPageManagement.goToSetting((Activity) context));
    }

    /**
     * Makes the dialog immersive and fullscreen by setting the fullscreen window flag and hiding
     * both the status bar and the navigation bar through system UI flags.
     */
    private static void dialogWindowSet(AlertDialog alertDialog) {
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // Re-applies the same flag set on every system UI visibility change, so the dialog returns
        // to fullscreen after the bars are shown.
        alertDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );
                    }
                });

    }

    private static AlertDialog buildDialog(Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, com.lannoria.www.sdkbase.R.style.ZGPrivacyDialog).create();
        // The title feature is requested before any content exists; the layout is installed later
        // by permissionDetailDialog after show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a touch outside closes the dialog; only its back view dismisses
        // it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Every key press is handed to DeviceWrapper.onKeyDown, whose return value tells the
        // dialog whether the key was consumed.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return DeviceWrapper.getInstance(activity).onKeyDown(keyCode, event);

            }
        });
        return alertDialog;
    }

    private void jumpUserContent() {
        Intent intent = new Intent(context, LannoRiaWebActivity.class);
        intent.putExtra("protocol", "userContent");
        context.startActivity(intent);
    }
}
