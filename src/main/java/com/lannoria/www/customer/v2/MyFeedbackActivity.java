/*
 * Shows the user's past feedback messages and the replies to them in one sorted list. onCreate
 * shows a progress dialog, and 500 ms later on the main thread initMyFeedback sends one GET
 * request. Failures retry until six attempts in a row have failed, and then a placeholder view
 * replaces the list. A successful response is parsed from its data_mess and data_reply arrays into
 * mMyFeedbackItemList, sorted by MyFeedbackItem's natural order, and handed to a
 * MyFeedbackAdapter. UI changes made from the network callbacks are posted through
 * ThreadUtils.runOnMainThread.
 */
package com.lannoria.www.customer.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoria.www.customer.v2.adapter.MyFeedbackAdapter;
import com.lannoria.www.customer.v2.entry.MyFeedbackItem;
import com.lannoria.www.library_net.http.implement.forkok.OkStub;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zen.fork.okhttp3.Call;
import zen.fork.okhttp3.Callback;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;

/**
 * 我的反馈回复Activity
 *
 */
public class MyFeedbackActivity extends AppCompatActivity {

    private static final String TAG = "CustomV2Style";

    private TextView mBackTv;

    // 我的反馈回复
    private RecyclerView mMyFeedbackRv;

    private RelativeLayout mDefaultContentRv;

    private ZGProgressDialog mZgProgressDialog;

    // 请求反馈回复失败后的重试次数
    private int mGetMyFeedbackRetryTime = 0;

    // 我的反馈回复信息列表数据
    private List<MyFeedbackItem> mMyFeedbackItemList = new ArrayList<>();

    /**
     * Posted to the main thread, and the dialog is skipped once the activity is finishing.
     */
    private void zgProgressDialogShow(final Context context) {
        ThreadUtils.runOnMainThread(() -> {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    mZgProgressDialog = new ZGProgressDialog(context, ZGProgressDialog.TextStyle.ResultLoading);
                    mZgProgressDialog.show();
                }
            }
        });
    }

    /**
     * Clears the field after dismissing, so a second call finds null and does nothing.
     */
    private void zgProgressDialogDismiss() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mZgProgressDialog != null) {
                    mZgProgressDialog.dismiss();
                    mZgProgressDialog = null;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);

        initView();

        zgProgressDialogShow(this);

        // The request starts 500 ms later; the progress dialog has already been posted by then.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initMyFeedback();
            }
        }, 500);
    }

    private void initView() {
        mBackTv = (TextView) findViewById(R.id.tv_my_feedback_back);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 我的反馈回复信息
        mMyFeedbackRv = (RecyclerView) findViewById(R.id.rv_my_feedback_content_list);
        mMyFeedbackRv.setLayoutManager(new LinearLayoutManager(this));

        mDefaultContentRv = (RelativeLayout) findViewById(R.id.rv_my_feedback_default_content);
    }

    /**
     * Shows the placeholder and hides the list. It is posted to the main thread because the
     * network callbacks also call it.
     */
    private void setDefaultContent() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mDefaultContentRv.setVisibility(View.VISIBLE);
                mMyFeedbackRv.setVisibility(View.GONE);
            }
        });
    }

    // 获取反馈列表并刷新页面
    private void initMyFeedback() {
        // When offline, no request is sent and no retry is counted.
        if (!AndroidUtils.isConnected(this)) {
            zgProgressDialogDismiss();
            setDefaultContent();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("returnType", "api");
        // The URL is the web host path "wap/feedback/" plus "onlineback" and "V2", followed by the
        // base parameters, including returnType=api, as the query string.
        String myFeedbackUrl = RequestUtils.getZGSDKWebViewHostUrl("wap/feedback/") + "onlineback";
        myFeedbackUrl += "V2";
        myFeedbackUrl += "?" + CommonUtils.mergeMap2UrlParam(RequestUtils.appendBaseParams(params));
        final Request request = new Request.Builder().url(myFeedbackUrl).build();
        final Call call = OkStub.getInstance().getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ZGLog.e(TAG, "getMyFeedback, onFailure, error: " + e.getMessage());

                // 根据错误重试
                mGetMyFeedbackRetryTime += 1;
                // Example: the first failure sets the count to 1 and retries. The sixth failure in
                // a row sets it to 6 and shows the placeholder, so at most six requests are sent.
                if (mGetMyFeedbackRetryTime <= 5) {
                    ZGLog.i(TAG, "getMyFeedback, retry");
                    initMyFeedback();
                } else {
                    // 默认请求反馈回复失败
                    zgProgressDialogDismiss();
                    setDefaultContent();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ZGLog.i(TAG, "getMyFeedback, onResponse");
                // Any HTTP response, even an error status, ends the failure run.
                mGetMyFeedbackRetryTime = 0;
                try {
                    // The dialog is dismissed before parsing, so it closes even when parsing
                    // throws.
                    zgProgressDialogDismiss();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // 数据列表
                        JSONArray dataArr = jsonObject.optJSONArray("data_mess");
                        // Cleared only after a successful status, so a failed attempt leaves the
                        // earlier contents in place.
                        mMyFeedbackItemList.clear();
                        if (dataArr != null) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject jo = dataArr.optJSONObject(i);
                                // optString returns an empty string for a missing key, so trim is
                                // never called on null.
                                String time = jo.optString("time").trim();
                                String questionText = jo.optString("type").trim();
                                String selectRoute = jo.optString("mess").trim();
                                String questionId = jo.optString("extra").trim();
                                String imgUrl = jo.optString("imageUrl").trim();
                                MyFeedbackItem item = new MyFeedbackItem(time, questionText, questionId, selectRoute, imgUrl);
                                mMyFeedbackItemList.add(item);
                            }
                        }
                        // 回复列表
                        JSONArray replyArr = jsonObject.optJSONArray("data_reply");
                        if (replyArr != null) {
                            for (int i = 0; i < replyArr.length(); i++) {
                                JSONObject jo = replyArr.optJSONObject(i);
                                String time = jo.optString("time").trim();
                                String replyText = jo.optString("mess").trim();
                                // Replies carry only time and text and use the two-argument
                                // constructor, but they go into the same list as the messages.
                                MyFeedbackItem item = new MyFeedbackItem(time, replyText);
                                mMyFeedbackItemList.add(item);
                            }
                        }
                        // An empty list after both arrays are read shows the placeholder, the same
                        // as a failed request.
                        if (!mMyFeedbackItemList.isEmpty()) {
                            // 排序
                            Collections.sort(mMyFeedbackItemList);
                            //更新页面 实现RecyclerView
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDefaultContentRv.setVisibility(View.GONE);
                                    mMyFeedbackRv.setVisibility(View.VISIBLE);
                                    mMyFeedbackRv.setAdapter(new MyFeedbackAdapter(MyFeedbackActivity.this, mMyFeedbackItemList));
                                }
                            });
                        } else {
                            // 默认请求反馈回复失败
                            setDefaultContent();
                        }
                    } else {
                        ZGLog.e(TAG, "getMyFeedback, onResponse, not successful, code:" + response.code() + ", msg: " + response.message());
                        // The body is not read on this path, so the response is closed here.
                        response.close();
                        // 默认请求反馈回复失败
                        setDefaultContent();
                    }
                } catch (Throwable e) {
                    // Any error while reading or parsing the body falls back to the placeholder,
                    // with no retry.
                    ZGLog.e(TAG, "getMyFeedback, onResponse, error: " + e.getMessage());
                    e.printStackTrace();
                    // 默认请求反馈回复失败
                    setDefaultContent();
                }
            }
        });
    }
}
