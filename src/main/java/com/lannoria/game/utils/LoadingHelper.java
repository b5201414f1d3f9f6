/*
 * Shows and removes a full-screen loading view over an activity by adding it straight to the
 * window's decor view rather than using a dialog. Each helper keeps at least one such view in
 * dialogView. Dismissing always posts an onDismissLoadingDialog event on LiveEventBus, whether or
 * not the removal succeeds.
 */
package com.lannoria.game.utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.gamecore.R;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ResUtils;
import com.melrevo.utils.ThreadUtils;

public class LoadingHelper {

    private Activity mActivity;
    private View dialogView;

    public LoadingHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void showLoadingDialog(boolean isPoryr) {
        try {
            // Each call removes any view still shown, then inflates a new view into dialogView.
            if (dialogView != null && dialogView.getParent() instanceof ViewGroup) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            // The layout and view id are looked up by name through ResUtils. If either lookup
            // fails, the exception is caught and logged and nothing is shown.
            dialogView = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout(mActivity, "cydt_loading_nine"), null);
            ImageView ivNine = dialogView.findViewById(ResUtils.getViewId(mActivity, "imageViewNine"));
            // When isPoryr is false, another drawable is swapped in; when true, the layout's own
            // image stays.
            if (ivNine != null && !isPoryr) {
                ivNine.setImageResource(R.drawable.cydt_bg_welcome_nine_lan);
            }
            ViewGroup.LayoutParams viewParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The platform decor view is a FrameLayout, so the view is laid over the whole window
            // at full size.
            FrameLayout frameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
            frameLayout.addView(dialogView, viewParam);
        } catch (Exception e) {
            ZGLog.e("zgsdk", "show loading dialog error!!!", e);
        }
    }

    public String dismissLoadingDialog() {
        String result;
        try {
            FrameLayout frameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
            // The index is read now while the removal is posted to the main thread, so the
            // returned text shows the position at call time. It is -1 when dialogView is not
            // attached.
            int index = frameLayout.indexOfChild(dialogView);
            ThreadUtils.runOnMainThread(() -> frameLayout.removeView(dialogView));
            Log.i("zgsdk", "removeView loading view:" + index);
            result = "success,remove:" + index;
        } catch (Exception e) {
            Log.e("zgsdk", "removeView loading view error:" + e.getMessage());
            result = "removeView loading view error:" + e.getMessage();
        } finally {
            // This is in finally so the event is posted even when the removal throws.
            LiveEventBus.get("onDismissLoadingDialog").post("");
        }
        return result;
    }
}
