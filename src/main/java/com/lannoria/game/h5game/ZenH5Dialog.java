/*
 * Exit-confirmation dialog for the H5 game that shows the exit layout with two image buttons and
 * leaves what each click does to the caller, through the two setters.
 */
package com.lannoria.game.h5game;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lannoria.www.gamecore.R;

/**
 * H5游戏退出页面
 *
 */
public class ZenH5Dialog extends Dialog {

    public ZenH5Dialog(Context context){
        super(context, R.style.customDialogStyle);
        setContentView(R.layout.dialog_h5web_exit);
        // A touch outside the dialog does not dismiss it, so it closes only through the caller's
        // listeners or the back key.
        setCanceledOnTouchOutside(false);
        iv_exit_sure = findViewById(R.id.iv_exit_sure);
        iv_exit_cancle = findViewById(R.id.iv_exit_cancle);
    }

    private ImageView iv_exit_sure,iv_exit_cancle;

    public void setOnSureClickListener(View.OnClickListener listener){
        iv_exit_sure.setOnClickListener(listener);
    }

    public void setOnCancleClickListener(View.OnClickListener listener){
        iv_exit_cancle.setOnClickListener(listener);
    }
}
