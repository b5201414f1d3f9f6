/*
 * Shows a loading dialog made of a rotating ring image and frame-animated dots, with images chosen
 * from the ZGBaseConfig loading skin and the TextStyle given to the constructor. onCreate binds
 * the views, swaps in skin images, loads the ring animation and starts the dots. onStart restarts
 * both animations each time the dialog is shown. onStop clears the ring and stops and drops the
 * dots animation, so the next onStart re-reads it from the view. Only outside touches are blocked
 * here; the back key behaviour is left at the dialog's default.
 */
package com.lannoria.www.zgsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.sdkbase.R;

public class ZGProgressDialog extends ProgressDialog {

    private ImageView iv_loading_diandian;
    private ImageView iv_progress_text;

    private TextStyle textStyle;
    private Animation animation;
    private AnimationDrawable animationDrawable;

    private FrameLayout fy_loading_circle;
    private ImageView iv_loading_circle;
    private ImageView iv_loading_center;

    public enum TextStyle {
        IsLoading,
        PicLoading,
        CommonLoading,
        ResultLoading,
    }

    public ZGProgressDialog(Context context, TextStyle textStyle) {
        super(context, R.style.CYProgressDialog);
        this.textStyle = textStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cy_progress_dialog);
        setCanceledOnTouchOutside(false);

        fy_loading_circle = (FrameLayout) findViewById(R.id.fy_loading_circle);
        iv_loading_circle = (ImageView) findViewById(R.id.iv_loading_circle);
        iv_loading_center = (ImageView) findViewById(R.id.iv_loading_center);
        iv_loading_diandian = (ImageView) findViewById(R.id.iv_loading_diandian);
        iv_progress_text = (ImageView) findViewById(R.id.iv_progress_text);

        // Skins 0 and 1 are handled; any other value keeps the layout's images. Under skin 0
        // CommonLoading hides both the text and the dots, under skin 1 it hides only the text, and
        // skin 1 has no ResultLoading case, so that style keeps the layout's text image.
        int loadingSkin= ZGBaseConfig.getBaseInfo().getLoadingSkin();
        if (loadingSkin == 0) {
            switch (textStyle) {
                case IsLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_text_loading);
                    break;
                case PicLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_text_pic);
                    break;
                case CommonLoading:
                    iv_progress_text.setVisibility(View.INVISIBLE);
                    iv_loading_diandian.setVisibility(View.INVISIBLE);
                    break;
                case ResultLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_payresult_text);
                    break;
            }
        } else if (loadingSkin == 1) {
            iv_loading_circle.setImageResource(R.drawable.cy_progress_circle_skin1);
            iv_loading_center.setImageResource(R.drawable.cy_progress_center_skin1);
            // This background must be an AnimationDrawable, because onCreate and onStart cast it
            // to one.
            iv_loading_diandian.setBackgroundResource(R.drawable.cy_progress_round_anim_skin1);
            switch (textStyle) {
                case IsLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_text_loading_skin1);
                    break;
                case PicLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_text_pic_skin1);
                    break;
                case CommonLoading:
                    iv_progress_text.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        //圆环
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.cy_progress_circle_anim);
        // Keeps the ring at the final transform of the animation once it ends.
        animation.setFillAfter(true);

        //点点
        animationDrawable = (AnimationDrawable) iv_loading_diandian.getBackground();
        // The dots start here and again in onStart. The ring starts in onStart each time the dialog is shown.
        animationDrawable.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (animation != null) {
            iv_loading_circle.startAnimation(animation);
        }
        // Re-read on every start because onStop sets the field to null.
        animationDrawable = (AnimationDrawable) iv_loading_diandian.getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ring started in onStart, so it does not keep running while the dialog is
        // hidden.
        iv_loading_circle.clearAnimation();

        // Stops the dots started in onStart. The field is assigned in onCreate and onStart.
        animationDrawable.stop();
        animationDrawable = null;
    }
}
