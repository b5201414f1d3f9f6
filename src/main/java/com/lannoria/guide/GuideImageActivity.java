/*
 * Shows a guide image in an activity and closes it when the background is tapped. The image URL
 * comes from the launching intent's extra. If that extra is missing or empty, the activity asks
 * the common request API for the URL and loads the image only once a non-empty URL arrives. Glide
 * downloads the image as a bitmap into the image view. Failing to get a URL shows a toast and
 * leaves the screen open with no image. mGuideUrl is the state shared between the request callback
 * and loadImage.
 */
package com.lannoria.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldator.bumptech.glide.Glide;
import com.jaldator.bumptech.glide.request.target.SimpleTarget;
import com.jaldator.bumptech.glide.request.transition.Transition;
import com.lannoria.panel.R;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;
import com.melrevo.widget.XToast;

import org.json.JSONObject;

public class GuideImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key that carries the image URL; callers that supply it skip the network lookup.
     */
    public static final String GUIDE_URL = "guide_url";

    private static final String TAG = "GuideImageActivity";

    private ImageView mGuideImageIv;

    private RelativeLayout mBackgroundRv;

    /**
     * Set in initData, either from the intent or from the server reply. loadImage reads it, so it
     * must be assigned before loadImage runs.
     */
    private String mGuideUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature request must come before setContentView; AppCompat throws if content
        // has already been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_image);

        // initView runs first so that mGuideImageIv is found before any load can deliver a bitmap
        // into it.
        initView();
        initData();

    }

    private void initView() {
        mGuideImageIv = findViewById(R.id.iv_guide_image);
        mBackgroundRv = findViewById(R.id.rv_guide_image_bg);
        // Tapping anywhere on the background layout finishes the activity (see onClick).
        mBackgroundRv.setOnClickListener(this);
    }

    private void initData() {
        // getStringExtra yields null when the extra is absent. TextUtils.isEmpty treats null and
        // "" alike, so both cases take the request path.
        mGuideUrl = getIntent().getStringExtra(GUIDE_URL);
        if (TextUtils.isEmpty(mGuideUrl)) {
            // Asks the server for the guide URL; the reply arrives asynchronously in this
            // callback.
            RequestApi.getInstance().commonRequest(RequestApi.Api(GuideRequest.GET_GUIDE_INFO, Api.ApiType.COMMON), null, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject data) {
                    try {
                        int ret = data.optInt("ret");
                        String msg = data.optString("msg");
                        // A ret of 1 means success. Any other value logs ret and msg and shows the
                        // error toast; for example {"ret":0,"msg":"x"} leads to a log line and a
                        // toast.
                        if (ret == 1) {
                            mGuideUrl = data.optString("GuideUrl");
                            // A success reply without GuideUrl still counts as a failure, because
                            // optString returns "" for a missing key.
                            if (TextUtils.isEmpty(mGuideUrl)) {
                                ZGLog.e(TAG, "get guide info failed, GuideUrl is empty");
                                requestError();
                            } else {
                                loadImage();
                            }
                        } else {
                            ZGLog.e(TAG, "get guide info failed, ret is " + ret + ", msg is " + msg);
                            requestError();
                        }
                    } catch (Throwable e) {
                        // Any throwable raised while handling the reply is only printed, and no
                        // toast is shown in that case.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String s) {
                    ZGLog.e(TAG, "get guide info failed, error is " + s);
                    requestError();
                }
            });
        } else {
            loadImage();
        }
    }

    /**
     * Loads mGuideUrl as a Bitmap and sets it on the image view once it is ready. No failure
     * callback is overridden, so a failed download leaves the view empty.
     */
    private void loadImage() {
        Glide.with(this)
                .asBitmap()
                .load(mGuideUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mGuideImageIv.setImageBitmap(resource);
                    }
                });
    }

    private void requestError() {
        // Only a toast is shown; the activity stays open until the background is tapped.
        XToast.showToast(this, R.string.panel_tips_get_QRcode_failed);
    }

    @Override
    public void onClick(View v) {
        // Only the background layout registers this listener.
        if (v.getId() == R.id.rv_guide_image_bg) {
            finish();
        }
    }
}
