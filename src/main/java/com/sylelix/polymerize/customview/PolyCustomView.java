/*
 * Places ad views on top of an Activity by adding wrapper layouts straight into the window's decor
 * FrameLayout. addView posts its work to the main thread. It wraps the ad view in subLayout and
 * places it either as a bottom-centered banner or at a rect given in JSON. addVideoView builds
 * videoLayout in the same way, with an optional corner logo, but it runs on the caller's thread.
 * removeView detaches both wrappers and clears all three fields, so the same instance can be used
 * for the next ad.
 */
package com.sylelix.polymerize.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylelix.polymerize.PolyUtils;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 广告自定义布局及控制类
 */
public class PolyCustomView {
    public static final String TAG = "poly_view";
    /**
     * This is the decor view that holds the ad wrappers. addView and addVideoView set it, and
     * removeView sets it back to null.
     */
    FrameLayout layout;
    /**
     * This wrapper holds the view from the last addView call. removeView detaches it and sets it
     * to null.
     */
    RelativeLayout subLayout;
    /**
     * This wrapper holds the video view from the last addVideoView call.
     */
    RelativeLayout videoLayout;

    /**
     * 增加游戏自定义广告布局
     */
    public void addView(final Activity act, final View v, final JSONObject rect) {
        addView(act, v, rect, false);
    }

    /**
     * 增加游戏自定义广告布局
     */
    public void addView(final Activity act, final View v, final JSONObject rect, final boolean isMatch) {
        addView(act, v, rect, isMatch, false);
    }

    /**
     * 增加游戏自定义广告布局
     *
     * @param hold 为true时先隐藏布局
     */
    public void addView(final Activity act, final View view, final JSONObject rect, final boolean isMatch, final boolean hold) {
        // All view work runs in the posted runnable, so the fields change only on the main thread,
        // after this method returns.
        PolyUtils.runOnMainThread(() -> {
            ZGLog.d(TAG, "rect : " + rect);
            // A finishing or destroyed Activity has a window that can no longer take views, so the
            // call does nothing.
            if (act == null || act.isFinishing()) {
                ZGLog.d(TAG, "activity is null or finish");
                return;
            }
            if (act.isDestroyed()) {
                ZGLog.d(TAG, "activity isDestroyed");
                return;
            }
            View decorView = act.getWindow().getDecorView();
            // The ad is added as a direct child of the decor view, which must be a FrameLayout so
            // that gravity and FrameLayout params apply.
            if (!(decorView instanceof FrameLayout)) {
                ZGLog.d(TAG, "DecorView not instanceof FrameLayout");
                return;
            }
            layout = (FrameLayout) decorView;
            // A new wrapper is made on every call, and subLayout is set to it.
            subLayout = new RelativeLayout(act);
            RelativeLayout.LayoutParams subParams;
            // With isMatch the ad view fills the wrapper; otherwise it keeps its own size. Either
            // way it is centered.
            if (isMatch) {
                subParams = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                subParams = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            subParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // When hold is true the wrapper is attached but hidden. A caller shows it later
            // through getSubLayout().
            if (hold && null != subLayout) {
                subLayout.setVisibility(View.GONE);
            }
            if (null != subLayout){
                subLayout.addView(view, subParams);
            }else{
                ZGLog.e("ward","fatal error: subLayout is null!!!!");
            }

            FrameLayout.LayoutParams rectParams;
            // Type 1 is a bottom banner: full content width, 55dp high, bottom-centered. Every
            // other type uses the x, y, width and height in the rect, and a missing key reads as
            // 0.
            if (rect.optInt("type", 0) == 1) {
                rectParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, PolyUtils.dip2px(act, 55));
                //底部居中(底部横幅)
                rectParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            } else {
                //自定义(bannar,插屏)
                int x = rect.optInt("x");
                int y = rect.optInt("y");
                rectParams = PolyUtils.buildLayoutParams(rect.optInt("width"), //dp
                        rect.optInt("height"), //dp
                        x, //px
                        y);  //px
            }

            layout.addView(subLayout, rectParams);

            // The decor view is redrawn so the new child shows at once.
            layout.invalidate();
        });
    }

    /**
     * 增加游戏视频广告布局
     */
    public void addVideoView(Activity act, JSONObject videoRect, View videoView) {
        // No thread switch happens here, so the caller must already be on the main thread, as
        // Android view changes require.
        videoLayout = new RelativeLayout(act);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (null != videoView) {
            videoLayout.addView(videoView, videoParams);
        }
        View decorView = act.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            ZGLog.d(TAG, "DecorView not instanceof FrameLayout");
            return;
        }
        // An existing layout from an earlier addView is kept. Otherwise the decor view is used.
        if (null == layout) {
            layout = (FrameLayout) decorView;
        }
        //视频广告不处理底部横幅(type=1)
        int x = videoRect.optInt("x");
        int y = videoRect.optInt("y");
        FrameLayout.LayoutParams rectParams = PolyUtils.buildLayoutParams(videoRect.optInt("width"),
                videoRect.optInt("height"),
                x,
                y);
        layout.addView(videoLayout, rectParams);
        videoLayout.invalidate();
    }

    /**
     * 增加带logo的游戏视频广告布局
     */
    public void addVideoView(Activity act, JSONObject videoRect, View videoView, Bitmap logobitmap) {
        videoLayout = new RelativeLayout(act);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (null != videoView) {
            videoLayout.addView(videoView, videoParams);
        }
        View decorView = act.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            ZGLog.d(TAG, "DecorView not instanceof FrameLayout");
            return;
        }
        if (null == layout) {
            layout = (FrameLayout) decorView;
        }

        // The logo is optional. When it is given, it is drawn 30x12dp in the bottom-right corner
        // with 5dp margins, at half opacity, over the video.
        if (null != logobitmap) {
            //添加右下角logo
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(PolyUtils.dip2px(act, 30), PolyUtils.dip2px(act, 12));
            logoParams.bottomMargin = PolyUtils.dip2px(act, 5);
            logoParams.rightMargin = PolyUtils.dip2px(act, 5);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            ImageView logoImage = new ImageView(act);
            logoImage.setImageBitmap(logobitmap);
            logoImage.setAlpha(0.5f);
            videoLayout.addView(logoImage, logoParams);
        }
        //视频广告不处理底部横幅(type=1)
        int x = videoRect.optInt("x");
        int y = videoRect.optInt("y");
        FrameLayout.LayoutParams rectParams = PolyUtils.buildLayoutParams(videoRect.optInt("width"),
                videoRect.optInt("height"),
                x,
                y);
        layout.addView(videoLayout, rectParams);
        videoLayout.invalidate();
    }

    /**
     * 删除广告布局
     */
    public void removeView() {
        // This is posted like addView. It does nothing if layout is null, for example when
        // removeView is called twice.
        PolyUtils.runOnMainThread(() -> {
            if (null != layout) {
                if (null != subLayout) {
                    ZGLog.d(TAG, "removeView subLayout");
                    layout.removeView(subLayout);
                    // Children are cleared after detaching, so the ad view is released and can be
                    // attached elsewhere.
                    subLayout.removeAllViews();
                    subLayout = null;
                }
                if (null != videoLayout) {
                    layout.removeView(videoLayout);
                    ZGLog.d(TAG, "removeView videoLayout");
                    videoLayout.removeAllViews();
                    videoLayout = null;
                }
                layout = null;
            }
        });
    }

    /**
     * 获取广告子布局
     */
    public RelativeLayout getSubLayout() {
        // This is null until addView's posted work has run, and null again after removeView.
        return subLayout;
    }

}
