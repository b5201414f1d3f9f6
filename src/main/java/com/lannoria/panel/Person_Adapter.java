/*
 * RecyclerView adapter that lists UserItemBean entries by their item text; tapping a row shows the
 * entry's title, content and purpose. PanelUtils.isDdzNewUi picks both the row layout and where
 * details appear. When it is true, a full-screen dialog opens for each tap. When it is false, the
 * detail layout passed to the constructor is filled in and made visible. Content whose type is
 * "img" is loaded into an image view with Glide; any other type is shown as text.
 */
package com.lannoria.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.jaldator.bumptech.glide.Glide;
import com.lannoria.www.devices.DeviceWrapper;

import java.util.List;

//创建一个类继承RecyclerView.Adapter类
public class Person_Adapter extends RecyclerView.Adapter<Person_Adapter.ViewHolder> {

    /**
     * Stored by reference, not copied, so the caller's later changes appear once the adapter is
     * notified.
     */
    public List<UserItemBean> list;
    public Context con;
    /**
     * Shared detail area used only by the old UI; every row fills and shows this same layout.
     */
    public RelativeLayout rlPersonItemDetail;

    public Person_Adapter(Context con, RelativeLayout itemDetailLayout, List<UserItemBean> items) {
        this.con = con;
        list = items;
        this.rlPersonItemDetail = itemDetailLayout;
    }

    @NonNull
    @Override
    public Person_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isDdzNewUi caches its answer, so every row in a process uses the same layout.
        int layoutId = PanelUtils.isDdzNewUi(con) ? R.layout.panel_person_item_new: R.layout.panel_person_item;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserItemBean userItemBean = list.get(position);
        holder.tvName.setText(userItemBean.getItem());
        // The listener captures this row's bean, so a recycled holder gets a new listener on each
        // bind.
        holder.rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PanelUtils.isDdzNewUi(con)) {
                    personDetailDialog(userItemBean);
                } else {
                    // While the detail area is visible, taps on other rows are ignored until its
                    // back button hides it.
                    if (rlPersonItemDetail.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    rlPersonItemDetail.setVisibility(View.VISIBLE);
                    // The back listener is set again on each open; it hides the area with GONE.
                    rlPersonItemDetail.findViewById(R.id.panel_person_item_detail_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rlPersonItemDetail.setVisibility(View.GONE);
                        }
                    });
                    ((TextView) rlPersonItemDetail.findViewById(R.id.panel_person_item_content_title)).setText(userItemBean.getTitle());
                    TextView contetnTv = rlPersonItemDetail.findViewById(R.id.panel_person_item_content_tv);
                    ImageView contetnIv = rlPersonItemDetail.findViewById(R.id.panel_person_item_content_iv);
                    // Only the exact type "img" takes the image path; the text view is hidden so
                    // only one of the two shows.
                    if (userItemBean.getType().equals("img")) {
                        contetnTv.setVisibility(View.GONE);
                        contetnIv.setVisibility(View.VISIBLE);
                        // A Glide exception is swallowed; the image view stays visible but this
                        // call loads nothing into it.
                        try {
                            Glide.with(con).load(userItemBean.getContent()).into(contetnIv);
                        } catch (Exception e) {
                        }
                    } else {

                        contetnTv.setVisibility(View.VISIBLE);
                        contetnIv.setVisibility(View.GONE);
                        contetnTv.setText(userItemBean.getContent());
                    }

                    ((TextView) rlPersonItemDetail.findViewById(R.id.panel_person_item_purpose_tv)).setText(userItemBean.getPurpose());
                }

            }
        });

    }

    /**
     * Same content as the old-UI branch, but in its own dialog, so each tap opens a new dialog.
     */
    private void personDetailDialog(UserItemBean userItemBean) {
        AlertDialog dialog = buildDialog((Activity) con);
        Window win = dialog.getWindow();
        if (win != null) {
            int y = con.getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams wl = win.getAttributes();
            // Offsets the window by 5% of the screen height before show; on a 1920 px tall screen
            // y becomes 96.
            wl.y = (int) (y * 0.05);
            win.setAttributes(wl);
        }
        // The layout is set after show because AlertDialog installs its own content during show,
        // and findViewById needs it first.
        dialog.show();
        dialogWindowSet(dialog);
        dialog.setContentView(R.layout.panel_person_detail_dz_new);


        dialog.findViewById(R.id.panel_person_item_detail_back).setOnClickListener(v -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.panel_person_item_content_title)).setText(userItemBean.getTitle());
        TextView contetnTv = dialog.findViewById(R.id.panel_person_item_content_tv);
        ImageView contetnIv = dialog.findViewById(R.id.panel_person_item_content_iv);
        if (userItemBean.getType().equals("img")) {
            contetnTv.setVisibility(View.GONE);
            contetnIv.setVisibility(View.VISIBLE);
            try {
                Glide.with(con).load(userItemBean.getContent()).into(contetnIv);
            } catch (Exception e) {
            }
        } else {

            contetnTv.setVisibility(View.VISIBLE);
            contetnIv.setVisibility(View.GONE);
            contetnTv.setText(userItemBean.getContent());
        }

        ((TextView) dialog.findViewById(R.id.panel_person_item_purpose_tv)).setText(userItemBean.getPurpose());
    }

    /**
     * Must run after show, once the window and decor view exist; the listener applies the
     * immersive flags again each time the system bars reappear.
     */
    private static void dialogWindowSet(AlertDialog dialog) {
        //隐藏虚拟按键，并且全屏
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; key events go to
     * DeviceWrapper.onKeyDown, which decides whether they are consumed.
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

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so it must change only together with a notify
        // call.
        return list.size();
    }

    /**
     * Looks up the row container and label once per inflated row so binding does not search again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public RelativeLayout rlayout;

        public ViewHolder(View itemView) {
            super(itemView);
            rlayout = itemView.findViewById(R.id.panel_person_item);
            tvName = (TextView) itemView.findViewById(R.id.panel_person_item_tv);
        }
    }
}
