/*
 * Embeds a caller's view into the activity's decor FrameLayout, at a position and size read from
 * JSON, and removes it again. show and remove share two static fields: the decor layout and a
 * RelativeLayout wrapper around the view. Both post their work through
 * ThreadUtils.runOnMainThread, so view changes happen on the main thread in posting order. show
 * removes any earlier wrapper before adding a new one, so these methods keep at most one inline
 * panel.
 */
package com.lannoria.panel;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * 嵌入的面板
 */
public class PanelInlineView {
    public static final String TAG = "panel_view";
    private static FrameLayout layout;
    private static RelativeLayout mSubLayout;

    
    public static void show(Activity activity, View view, JSONObject customJson) {

        ThreadUtils.runOnMainThread(() -> {
            if (activity == null || activity.isFinishing()) {
                Log.d(TAG, "activity is null or finish");
                return;
            }

            if (activity.isDestroyed()) {
                Log.d(TAG, "activity isDestroyed");
                return;
            }

            View v = activity.getWindow().getDecorView();
            // The wrapper is added with FrameLayout.LayoutParams, so a decor view of any other
            // type is rejected.
            if (!(v instanceof FrameLayout )) {
                Log.d(TAG, "DecorView not instanceof FrameLayout");
                return;
            }

            // The previous layout may belong to another activity; its wrapper is detached and
            // emptied before the new one is attached.
            if (layout != null) {
                if (mSubLayout != null) {
                    ZGLog.d(TAG, "removeView subLayout");
                    layout.removeView(mSubLayout);
                    mSubLayout.removeAllViews();
                    mSubLayout = null;
                }
                layout = null;
            }

            layout = (FrameLayout) v;

            // optInt yields 0 for a missing key, so a missing width or height gives a zero-size
            // box. For example, {"x":20,"y":40,"width":300,"height":200} places a 300 by 200 px
            // box 20 px from the left and 40 px from the top.
            int x = customJson.optInt("x");
            int y = customJson.optInt("y");
            int height = customJson.optInt("height");
            int width = customJson.optInt("width");
            mSubLayout = new RelativeLayout(activity);
            // -1 is MATCH_PARENT, so the view fills the wrapper.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            // The view must not already have a parent, because ViewGroup.addView throws if it
            // does.
            mSubLayout.addView(view, lp);
            FrameLayout.LayoutParams layoutParams = buildLayoutParams(width, height, x, y);
            layout.addView(mSubLayout, layoutParams);
            layout.invalidate();
        });
    }

    public static void remove() {
        ThreadUtils.runOnMainThread(() -> {
            if (layout != null) {
                if (mSubLayout != null) {
                    ZGLog.d(TAG, "removeView subLayout");
                    layout.removeView(mSubLayout);
                    // Emptying the wrapper detaches the caller's view, so the same view can be
                    // passed to show again.
                    mSubLayout.removeAllViews();
                    mSubLayout = null;
                }

                layout = null;
            }
        });
    }

    private static FrameLayout.LayoutParams buildLayoutParams(int width, int height, int x, int y) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        return layoutParams;
    }
}
