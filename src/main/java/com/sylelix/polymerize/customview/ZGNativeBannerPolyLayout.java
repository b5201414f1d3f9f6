/*
 * A LinearLayout that inflates the native banner layout and keeps references to its title,
 * description, icon, logo, close and click-button views. setAdContentView fills the text, loads
 * the icon through Glide, and sizes the icon, click button and logo for a big or a small button.
 * When showInstialBut is false it hides the button instead.
 */
package com.sylelix.polymerize.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.polymerize.PolyUtils;
import com.jaldator.bumptech.glide.Glide;
import com.lannoria.mha.R;

public class ZGNativeBannerPolyLayout extends LinearLayout {

    public LinearLayout zg_native_ad_container;
    public TextView zg_title_tv, zg_desc_tv;
    /**
     * zg_logo_iv and zg_native_banner_logo_img are looked up by the same id, so they point to the
     * same view.
     */
    public ImageView zg_icon_iv, zg_logo_iv;
    public ImageView zg_native_banner_ad_close, zg_native_banner_ad_click_but, zg_native_banner_logo_img;

    public ZGNativeBannerPolyLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zg_native_banner_ad_layout, this);
        zg_native_ad_container = findViewById(R.id.zg_native_banner_ad_container);
        zg_title_tv = findViewById(R.id.zg_native_banner_title_tv);
        zg_desc_tv = findViewById(R.id.zg_native_banner_desc_tv);
        zg_icon_iv = findViewById(R.id.zg_native_banner_icon_iv);
        zg_logo_iv = findViewById(R.id.zg_native_banner_logo_img);
        zg_native_banner_ad_close = findViewById(R.id.zg_native_banner_ad_close);
        zg_native_banner_ad_click_but = findViewById(R.id.zg_native_banner_ad_click_but);
        zg_native_banner_logo_img = findViewById(R.id.zg_native_banner_logo_img);
    }

    public void setAdContentView(Activity act, String title, String desc, String iconUrl, int adType, boolean showInstialBut, boolean bigInstialBut) {
        // Null or empty title and description both show as empty text.
        zg_title_tv.setText(TextUtils.isEmpty(title) ? "" : title);
        zg_desc_tv.setText(TextUtils.isEmpty(desc) ? "" : desc);
        // Without an icon URL the icon's size and image stay as the layout gives them. With one,
        // Glide loads it into the view.
        if (!TextUtils.isEmpty(iconUrl)) {
            // A big button means a 50dp icon with a 12dp left margin; otherwise the icon is 40dp
            // with an 18dp left margin. Both use 10dp on the other sides and are centered
            // vertically.
            if (bigInstialBut) {
                // These are LinearLayout params, so the icon's parent in the inflated layout must
                // be a LinearLayout.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PolyUtils.dip2px(act, 50), PolyUtils.dip2px(act, 50));
                lp.setMargins(PolyUtils.dip2px(act, 12), PolyUtils.dip2px(act, 10), PolyUtils.dip2px(act, 10), PolyUtils.dip2px(act, 10));
                lp.gravity = Gravity.CENTER_VERTICAL;
                zg_icon_iv.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PolyUtils.dip2px(act, 40), PolyUtils.dip2px(act, 40));
                lp.setMargins(PolyUtils.dip2px(act, 18), PolyUtils.dip2px(act, 10), PolyUtils.dip2px(act, 10), PolyUtils.dip2px(act, 10));
                lp.gravity = Gravity.CENTER_VERTICAL;
                zg_icon_iv.setLayoutParams(lp);
            }
            zg_icon_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(act).load(iconUrl).into(zg_icon_iv);


        }
        if (showInstialBut) {
            // adType 2 shows the download image; any other value shows the web image.
            if (adType == 2) {
                zg_native_banner_ad_click_but.setImageResource(R.drawable.zg_native_banner_ad_dowload_img);
            } else {
                zg_native_banner_ad_click_but.setImageResource(R.drawable.zg_native_banner_ad_web_img);
            }
            if (bigInstialBut) {
                // The cast needs the button's and the logo's parents to be RelativeLayouts, or it
                // throws ClassCastException. Big mode is a 70x28dp button with a 12dp right margin
                // and a 30x13dp logo.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zg_native_banner_ad_click_but.getLayoutParams();
                lp.width = PolyUtils.dip2px(act, 70);
                lp.height = PolyUtils.dip2px(act, 28);
                lp.rightMargin = PolyUtils.dip2px(act, 12);
                zg_native_banner_ad_click_but.setLayoutParams(lp);
                RelativeLayout.LayoutParams lpp = (RelativeLayout.LayoutParams) zg_logo_iv.getLayoutParams();
                lpp.width = PolyUtils.dip2px(act, 30);
                lpp.height = PolyUtils.dip2px(act, 13);
                zg_logo_iv.setLayoutParams(lpp);
            } else {
                // Small mode is a 55x20dp button and a 21x8dp logo. The right margin stays as the
                // layout gives it.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zg_native_banner_ad_click_but.getLayoutParams();
                lp.width = PolyUtils.dip2px(act, 55);
                lp.height = PolyUtils.dip2px(act, 20);
                zg_native_banner_ad_click_but.setLayoutParams(lp);
                RelativeLayout.LayoutParams lpp = (RelativeLayout.LayoutParams) zg_logo_iv.getLayoutParams();
                lpp.width = PolyUtils.dip2px(act, 21);
                lpp.height = PolyUtils.dip2px(act, 8);
                zg_logo_iv.setLayoutParams(lpp);
            }
        } else {
            // Only this branch changes visibility, so a later call with showInstialBut true does
            // not make the button visible again.
            zg_native_banner_ad_click_but.setVisibility(View.GONE);
        }
    }

}
