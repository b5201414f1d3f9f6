/*
 * Full-screen viewer that loads the image at the URL passed in the IMG_URL extra into a PhotoView,
 * after calling enable() on it.
 */
package com.lannoria.www.customer.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldator.bumptech.glide.Glide;
import com.lannoria.www.customer.v2.customview.PhotoView;
import com.lannoria.www.sdkbase.R;

public class ImageActivity extends AppCompatActivity {

    /**
     * Intent extra key that callers use to pass the image URL.
     */
    public static final String IMG_URL = "custom_img_url";

    private PhotoView mImageIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);

        initView();
        initData();
    }

    private void initView() {
        mImageIv = (PhotoView)findViewById(R.id.iv_custom_image);
        mImageIv.enable();
    }

    private void initData() {
        try {
            Intent intent = getIntent();

            String url = intent.getStringExtra(IMG_URL);
            // A missing or empty URL leaves the view blank, and any error while reading the intent
            // or starting the load is caught and logged.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(ImageActivity.this).load(url).into(mImageIv);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
