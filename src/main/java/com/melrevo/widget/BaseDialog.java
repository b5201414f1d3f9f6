/*
 * Base dialog with no title bar and a transparent window background, so a subclass layout draws
 * its own frame; it can also ignore the back key and set the window size.
 */
package com.melrevo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 无标题、透明背景的对话框基类
 */
public class BaseDialog extends android.app.Dialog {
    /**
     * The simple class name of the concrete subclass, so logs carry the subclass's name.
     */
    protected String TAG = getClass().getSimpleName();
    private boolean mInterceptBackEvent;

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it is called in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Replacing the default window background leaves only the layout's own shapes and
            // corners visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * true 时返回键不起作用
     */
    public void setInterceptBackEvent(boolean intercept) {
        mInterceptBackEvent = intercept;
    }

    @Override
    public void onBackPressed() {
        // While the back key is intercepted the dialog stays open; touches outside still follow
        // the dialog's own cancel settings.
        if (!mInterceptBackEvent) {
            super.onBackPressed();
        }
    }

    /**
     * 设置窗口宽高（px 或 ViewGroup.LayoutParams 常量），在 setContentView 之后调用
     */
    public void setWindowWH(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }
}
