/*
 * Shows a QR code image in an activity without a title bar. The URL comes from the CODE_URL intent
 * extra, or, when that is missing or empty, from the QRCodeUrl field of the
 * uroute/pdo/getImageInfo request. loadImage then draws the URL with Glide and shows a save hint,
 * while request failures log and show a failure toast through requestError.
 */
package com.lannoria.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldator.bumptech.glide.Glide;
import com.lannoria.panel.R;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;
import com.melrevo.widget.XToast;

import org.json.JSONObject;

public class CodeImageActivity extends AppCompatActivity {


    /**
     * Intent extra key; GuideDialog puts its stored QR code URL under it when the dialog's code
     * image is tapped.
     */
    public static final String CODE_URL = "code_url";
    private static final String TAG = "CodeImageActivity";

    private ImageView mCodeImageIv;

    /**
     * Holds the URL loadImage reads; it is set from the intent or from the request response before
     * loadImage runs.
     */
    private String mCodeUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_code_image);
        initView();
        initData();
    }


    // 初始化控件
    private void initView() {
        mCodeImageIv = (ImageView) findViewById(R.id.iv_code_image);

    }


    // 初始化
    private void initData() {
        // 传进来的值
        mCodeUrl = getIntent().getStringExtra(CODE_URL);

        // A null extra also counts as empty here, so launching without the extra always triggers
        // the request.
        if (TextUtils.isEmpty(mCodeUrl)) {
            // 请求图片链接
            RequestApi.getInstance().commonRequest(
                    RequestApi.Api("uroute/pdo/getImageInfo", Api.ApiType.COMMON),
                    null,
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject data) {

                            try {
                                int ret = data.optInt("ret");
                                String msg = data.optString("msg");

                                // ret 1 means the request succeeded; any other value logs ret and
                                // msg and shows the failure toast.
                                if (ret == 1) {
                                    mCodeUrl = data.optString("QRCodeUrl");
                                    if (!TextUtils.isEmpty(mCodeUrl)) {
                                        loadImage();
                                    } else {
                                        ZGLog.e(TAG, "get guide info failed, QRCodeUrl is empty");
                                        requestError();
                                    }
                                } else {
                                    ZGLog.e(TAG, "get guide info failed, ret is " + ret + ", msg is " + msg);
                                    requestError();
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            ZGLog.e(TAG, "get guide info failed, error is " + errMsg);
                            requestError();
                        }
                    });
        } else {
            loadImage();
        }
    }

    private void loadImage() {
        // 显示图片
        Glide.with(this).load(mCodeUrl).into(mCodeImageIv);
        // The hint appears as soon as the load is started, not when the image has finished
        // loading.
        XToast.showToast(this, R.string.panel_tips_save_QRcode);
    }

    private void requestError() {
        XToast.showToast(this, R.string.panel_tips_get_QRcode_failed);
    }

}
