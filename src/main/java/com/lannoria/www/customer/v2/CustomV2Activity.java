/*
 * Shows a customer-service home screen with a list of hot issues fetched over HTTP and entries to
 * a feedback form, the user's own feedback and an online chat screen. onCreate stores the caller's
 * "cusExtra" extra, builds the views, then starts two independent requests. One request reads a
 * user level that picks the VIP or common chat icon and sets the mIsVip flag used when reporting
 * chat taps. The other fills the RecyclerView or falls back to a tips text. A failed hot-issue
 * fetch calls initHotIssueData again, counted by a retry field shared across attempts.
 */
package com.lannoria.www.customer.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.customer.v2.adapter.HotIssueAdapter;
import com.lannoria.www.customer.v2.entry.HotIssueItem;
import com.lannoria.www.library_net.http.implement.forkok.OkStub;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.RequestUtils;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zen.fork.okhttp3.Call;
import zen.fork.okhttp3.Callback;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;

public class CustomV2Activity extends AppCompatActivity {
    private static final String TAG = "CustomV2Style";
    /**
     * Static, so it is shared by every instance and outlives this screen; each onCreate overwrites
     * it, and it becomes null when the launching intent has no "cusExtra" extra.
     */
    public static String cusExtra;
    private TextView mBackTv;
    private RecyclerView mHotContentRv;
    private TextView mDefaultHotContentTv;
    private ImageView mFeedbackIv;
    private ImageView mMyFeedbackIv;
    private ImageView mQiYuCustomIv;

    /**
     * Counts consecutive hot-issue failures: onFailure increments it and any response, successful
     * or not, resets it to 0.
     */
    private int mGetHotIssueRetryTime = 0;
    /**
     * Stays false until the level response qualifies, so a chat tap before that response arrives
     * is reported as common service.
     */
    private boolean mIsVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cusExtra = getIntent().getStringExtra("cusExtra");

        setContentView(R.layout.activity_custom_v2);

        initView();

        // initView must come first because both request callbacks touch mQiYuCustomIv,
        // mHotContentRv and mDefaultHotContentTv.
        requestUserLevel();

        initHotIssueData();
    }

    private void initView() {
        mBackTv = (TextView) findViewById(R.id.tv_custom_v2_back);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHotContentRv = (RecyclerView) findViewById(R.id.rv_custom_v2_hot_content);

        mFeedbackIv = (ImageView) findViewById(R.id.iv_custom_v2_feedback);
        mFeedbackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_V2_MODE_EVENT, "点击问题反馈#");

                Intent intent = new Intent();
                intent.setClass(CustomV2Activity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        mMyFeedbackIv = (ImageView) findViewById(R.id.iv_custom_v2_my_feedback);
        mMyFeedbackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_V2_MODE_EVENT, "点击我的反馈#");

                Intent intent = new Intent();
                intent.setClass(CustomV2Activity.this, MyFeedbackActivity.class);
                startActivity(intent);
            }
        });

        mQiYuCustomIv = (ImageView) findViewById(R.id.iv_custom_v2_qiyu_custom);
        mQiYuCustomIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time; when offline only a toast is shown and this
                // screen stays open.
                if (AndroidUtils.isConnected(CustomV2Activity.this)) {
                    // The label reflects the last level result, or "普通客服" while no result has
                    // arrived yet.
                    String customType = mIsVip ? "vip客服" : "普通客服";
                    ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_V2_MODE_EVENT, "跳转在线客服#" + customType);

                    Intent intent = new Intent();
                    intent.setClass(CustomV2Activity.this, QiYuCustomV2Activity.class);
                    startActivity(intent);
                } else {
                    XToast.showToast(CustomV2Activity.this, "当前无网络，请先检查网络连接");
                }
            }
        });

        mDefaultHotContentTv = (TextView) findViewById(R.id.tv_custom_v2_no_hot_content_tips);
    }

    /**
     * Posts reason "onlineKf" to "uroute/qiyu/init" and reads data.level; every outcome, including
     * errors and parse failures, ends in setVipCustom or setCommonCustom.
     */
    private void requestUserLevel() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("reason", "onlineKf");

        RequestApi.getInstance().commonRequest(
                RequestApi.Api("uroute/qiyu/init", Api.ApiType.COMMON), values, new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject response) {
                        ZGLog.i(TAG, "requestUserLevel onFinished, response:" + response);

                        try {
                            // A response without "data" leaves jsonObject null, so the next line
                            // throws and the catch falls back to common service; a missing "level"
                            // gives 0, which is also common.
                            JSONObject jsonObject = response.optJSONObject("data");
                            int userLevel = jsonObject.optInt("level");

                            // App "32001" needs a higher level for the vip customer service
                            if ("32001".equals(ZGBaseConfig.getBaseInfo().getAppId())) {
                                // For example, level 2 gives common service here but VIP service
                                // for any other app id, where the threshold is 2.
                                if (userLevel >= 3) {
                                    setVipCustom();
                                } else {
                                    setCommonCustom();
                                }
                            } else {
                                if (userLevel >= 2) {
                                    setVipCustom();
                                } else {
                                    setCommonCustom();
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            setCommonCustom();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ZGLog.e(TAG, "requestUserLevel failed, error is " + errorMsg);
                        // Request errors get the common icon, the same result as a low level.
                        setCommonCustom();
                    }
                });
    }

    private void setVipCustom() {
        mIsVip = true;
        mQiYuCustomIv.setImageResource(R.drawable.custom_v2_custom_enter_vip);
    }

    private void setCommonCustom() {
        mIsVip = false;
        mQiYuCustomIv.setImageResource(R.drawable.custom_v2_custom_enter);
    }

    /**
     * Posted to the main thread because it is also called from OkHttp callbacks, which do not run
     * on it.
     */
    private void defaultNoHotIssue() {
        ThreadUtils.runOnMainThread(() -> {
            mHotContentRv.setVisibility(View.GONE);
            mDefaultHotContentTv.setVisibility(View.VISIBLE);
        });
    }

    private void initHotIssueData() {
        // When offline at start the tips are shown at once and this path never retries.
        if (!AndroidUtils.isConnected(this)) {
            defaultNoHotIssue();
            return;
        }
        // The query string is the base parameters merged after the "?" appended to the hot-issue
        // path.
        String url = RequestUtils.getZGSDKWebViewHostUrl("platCustomer/csv/getHotIssue") + "?";
        url += CommonUtils.mergeMap2UrlParam(RequestUtils.appendBaseParams(null));

        Request request = new Request.Builder().url(url).build();
        OkStub.getInstance().getClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ZGLog.e(TAG, "getHotIssue, onFailure, error: " + e.getMessage());

                // Retry up to 5 times before showing the empty tips
                mGetHotIssueRetryTime++;
                // The first failure makes the count 1, so there are up to five retries; the sixth
                // failure shows the tips. Each retry re-runs the connectivity check, so losing the
                // network mid-way shows the tips without more attempts.
                if (mGetHotIssueRetryTime <= 5) {
                    ZGLog.i(TAG, "getHotIssue, retry");
                    initHotIssueData();
                } else {
                    defaultNoHotIssue();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ZGLog.i(TAG, "getHotIssue, onResponse");
                // Reset on any response, so only transport failures consume retries; an HTTP error
                // response does not retry.
                mGetHotIssueRetryTime = 0;

                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        // If "helpHotIssue" is absent the array is null, the loop throws, and the
                        // catch below only logs, leaving visibility unchanged.
                        JSONArray hotIssueArray = jsonObject.optJSONArray("helpHotIssue");

                        List<HotIssueItem> hotIssueItemList = new ArrayList<>();
                        for (int i = 0; i < hotIssueArray.length(); i++) {
                            // optString yields an empty string for a missing title or content, so
                            // such items still appear in the list.
                            JSONObject hotIssueItem = hotIssueArray.optJSONObject(i);
                            String title = hotIssueItem.optString("title");
                            String content = hotIssueItem.optString("content");
                            HotIssueItem item = new HotIssueItem(title, content);
                            hotIssueItemList.add(item);
                        }

                        // An empty array shows the tips text.
                        if (hotIssueItemList.size() < 1) {
                            defaultNoHotIssue();

                        } else {
                            // The list is built on the callback thread and handed to the main
                            // thread only for the view changes.
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHotContentRv.setVisibility(View.VISIBLE);
                                    mDefaultHotContentTv.setVisibility(View.GONE);

                                    // Each successful fetch installs a new adapter over the whole
                                    // list rather than updating an existing one.
                                    mHotContentRv.setAdapter(new HotIssueAdapter(CustomV2Activity.this,
                                        hotIssueItemList));
                                    mHotContentRv.setLayoutManager(new LinearLayoutManager(CustomV2Activity.this));
                                }
                            });
                        }

                    } else {
                        // A non-successful response is logged with its code and message and
                        // closed, and neither the list nor the tips visibility is changed.
                        ZGLog.e(TAG, "getHotIssue, onResponse, not successful, code:"
                            + response.code()
                            + ", msg: " + response.message());
                        response.close();
                    }

                } catch (Throwable t) {
                    // Parse or I/O errors while reading the body are logged only; no retry is made
                    // and the screen keeps its current state.
                    ZGLog.e(TAG, "getHotIssue, onResponse, error: " + t.getMessage());
                    t.printStackTrace();
                }
            }
        });
    }
}
