/*
 * Shows a feedback screen where the user picks one of several feedback categories, fills in that
 * category's form and submits it. On creation it fetches the category config from the server and
 * parses it into FeedbackItem lists. It falls back to a built-in list when offline, after repeated
 * request failures, on an empty result or on a parse error. It then builds, on the main thread,
 * one grid button and one hidden FeedbackFragment per category, and keeps mCurrentSelected and
 * mShowFragmentIndex in step as the user switches categories. Submitting asks the visible fragment
 * for its data and posts it with a progress dialog, retries and a result toast; a picked image
 * returned through onActivityResult is scaled and handed to the visible fragment.
 */
package com.lannoria.www.customer.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannoria.www.customer.v2.customview.FeedbackTypeItem;
import com.lannoria.www.customer.v2.entry.FeedbackChildItem;
import com.lannoria.www.customer.v2.entry.FeedbackCommitItem;
import com.lannoria.www.customer.v2.entry.FeedbackItem;
import com.lannoria.www.customer.v2.utils.CustomUtils;
import com.lannoria.www.library_net.http.implement.forkok.OkStub;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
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
import zen.fork.okhttp3.MultipartBody;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.RequestBody;
import zen.fork.okhttp3.Response;

public class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = "CustomV2Style";
    /**
     * onActivityResult only accepts results that come back with this request code, so a picker
     * started for the feedback image must use it.
     */
    public static final int FEEDBACK_PICK_IMAGE_REQUEST = 1001;

    /**
     * These three lists are index-aligned: position i in each belongs to the same category, which
     * is how a clicked grid position or mShowFragmentIndex maps to its fragment.
     */
    private List<FeedbackItem> mFeedbackItemList = new ArrayList<>();
    private List<FeedbackTypeItem> mFeedbackTypeItemList = new ArrayList<>();
    private List<FeedbackFragment> mFeedbackFragmentList = new ArrayList<>();

    private GridLayout mTypeGv;
    private TextView mBackTv;
    private ImageView mCommitIv;

    /**
     * Index of the fragment currently visible in the content frame. changeFragment compares it
     * with mCurrentSelected, and feedbackCommit and onActivityResult use it to choose which
     * fragment to read from or write to.
     */
    private int mShowFragmentIndex;
    // 当前选中类别
    private int mCurrentSelected;

    /**
     * Kept in a field so the dismiss call closes the same dialog; it is only assigned and cleared
     * inside main-thread runnables.
     */
    private ZGProgressDialog mZgProgressDialog;

    /**
     * Work is posted to the main thread and only runs when the context is an Activity that is not
     * finishing; otherwise no dialog is created and the field keeps its previous value.
     */
    private void zgProgressDialogShow(Context context) {
        ThreadUtils.runOnMainThread(() -> {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    mZgProgressDialog = new ZGProgressDialog(context, ZGProgressDialog.TextStyle.CommonLoading);
                    mZgProgressDialog.show();
                }
            }
        });
    }

    /**
     * Posting to the main thread lets this be called from network callback threads; clearing the
     * field turns any later call into a no-op until a new dialog is shown.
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
        setContentView(R.layout.activity_feedback);
        initView();
        // The category grid is filled asynchronously, so it stays empty until the config request
        // or the fallback list has been handled.
        initFeedbackType();
    }

    private void initView() {
        mBackTv = findViewById(R.id.tv_feedback_back);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCommitIv = findViewById(R.id.iv_feedback_commit);
        mCommitIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs only with a network connection; otherwise the user just gets a
                // no-network toast and nothing is sent.
                if (AndroidUtils.isConnected(FeedbackActivity.this)){
                    feedbackCommit();
                }else{
                    XToast.showToast(FeedbackActivity.this, "无网络，请检查网络连接");
                }
            }
        });
    }

    /**
     * Counts consecutive failures of the config request; any response, successful or not, resets
     * it to 0.
     */
    private int mGetFeedbackTypeRetryTime = 0;

    /**
     * Offline, the request is skipped and the built-in list is used directly. Otherwise the config
     * is fetched with a GET, and each failure calls this method again while the counter is at most
     * 5. For example, failures 1 to 5 each trigger a retry and failure 6 falls back to defaults,
     * so at most six attempts are made.
     */
    private void initFeedbackType() {
        boolean isConnected = AndroidUtils.isConnected(this);
        if (!isConnected) {
            initDefaultFeedbackItemList();
            mainInitFeedbackTypeView();
            return;
        }

        // The path is resolved against the host from RequestUtils, and the base parameters are
        // appended after the "?" as a query string.
        String configUrl = RequestUtils.getZGSDKWebViewHostUrl("customer/service/feedback/config") + "?";
        configUrl += CommonUtils.mergeMap2UrlParam(RequestUtils.appendBaseParams(null));
        final Request request = new Request.Builder().url(configUrl).build();
        // enqueue runs the callbacks off the main thread, which is why view building goes through
        // mainInitFeedbackTypeView.
        OkStub.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ZGLog.e(TAG, "getFeedbackType, onFailure, error: " + e.getMessage());
                mGetFeedbackTypeRetryTime++;
                if (mGetFeedbackTypeRetryTime <= 5) {
                    ZGLog.i(TAG, "getFeedbackType, retry");
                    initFeedbackType();
                } else {
                    initDefaultFeedbackItemList();
                    mainInitFeedbackTypeView();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ZGLog.i(TAG, "getFeedbackType, onResponse");
                // The reset happens even for unsuccessful HTTP codes, so the retry limit only
                // applies to consecutive transport failures.
                mGetFeedbackTypeRetryTime = 0;
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // Cleared before parsing so that categories from an earlier parse are not
                        // duplicated.
                        mFeedbackItemList.clear();
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // If "data" or "config" is absent, the opt calls return null and the next
                        // dereference throws; the catch below then falls back to defaults. Missing
                        // child strings become "" and a missing isMandatory becomes false.
                        JSONArray configJA = dataObj.optJSONArray("config");
                        for (int index = 0; index < configJA.length(); index++) {
                            JSONObject configJO = configJA.optJSONObject(index);
                            String label = configJO.optString("label");
                            JSONArray childJA = configJO.optJSONArray("child");
                            List<FeedbackChildItem> childItems = new ArrayList<>();
                            for (int childIndex = 0; childIndex < childJA.length(); childIndex++) {
                                JSONObject childJO = childJA.optJSONObject(childIndex);
                                String childLabel = childJO.optString("label");
                                String placeholder = childJO.optString("placeholder");
                                String type = childJO.optString("type");
                                boolean isMandatory = childJO.optBoolean("isMandatory");
                                childItems.add(new FeedbackChildItem(childLabel, placeholder, type, isMandatory));
                            }
                            mFeedbackItemList.add(new FeedbackItem(label, childItems));
                        }
                    } else {
                        ZGLog.e(TAG, "getFeedbackType, onResponse, not successful, code:" + response.code()
                                + ", msg: " + response.message());
                        // The list is not filled on this path, so the check below normally
                        // replaces it with the defaults.
                        response.close();
                    }
                    // Covers both an unsuccessful response and a config array with zero entries,
                    // so the view is never built from an empty list on these paths.
                    if (mFeedbackItemList.isEmpty()) {
                        initDefaultFeedbackItemList();
                    }
                    mainInitFeedbackTypeView();
                } catch (Throwable throwable) {
                    ZGLog.e(TAG, "getFeedbackType, onResponse, error: " + throwable.getMessage());
                    throwable.printStackTrace();
                    initDefaultFeedbackItemList();
                    mainInitFeedbackTypeView();
                }
            }
        });
    }

    /**
     * Builds four built-in categories with the same structure the parser produces: each child has
     * a label, a placeholder, a field type ("text", "textArea" or "img") and a mandatory flag.
     */
    private void initDefaultFeedbackItemList() {
        mFeedbackItemList.clear();

        List<FeedbackChildItem> feedbackChildItems = new ArrayList<>();
        feedbackChildItems.add(new FeedbackChildItem("作弊时间", "如：2021/1/14 14:30", "text", true));
        feedbackChildItems.add(new FeedbackChildItem("作弊场次", "如：2021/1/14 14:30", "text", true));
        mFeedbackItemList.add(new FeedbackItem("举报作弊", feedbackChildItems));

        feedbackChildItems = new ArrayList<>();
        feedbackChildItems.add(new FeedbackChildItem("购买道具", "如：50000", "text", false));
        feedbackChildItems.add(new FeedbackChildItem("充值时间", "如：2021/1/14 14:30", "text", true));
        feedbackChildItems.add(new FeedbackChildItem("下载途径", "如：苹果商店", "text", false));
        feedbackChildItems.add(new FeedbackChildItem("相关截图", "", "img", false));
        mFeedbackItemList.add(new FeedbackItem("充值问题", feedbackChildItems));

        feedbackChildItems = new ArrayList<>();
        feedbackChildItems.add(new FeedbackChildItem("宝贵建议", "请输入内容", "textArea", true));
        mFeedbackItemList.add(new FeedbackItem("宝贵建议", feedbackChildItems));

        feedbackChildItems = new ArrayList<>();
        feedbackChildItems.add(new FeedbackChildItem("Bug时间", "如：2021/1/14 14:30", "text", true));
        feedbackChildItems.add(new FeedbackChildItem("bug描述", "请输入内容", "textArea", true));
        feedbackChildItems.add(new FeedbackChildItem("相关截图", "", "img", false));
        mFeedbackItemList.add(new FeedbackItem("Bug反馈", feedbackChildItems));
    }

    /**
     * Needed because initFeedbackType's callbacks run off the main thread, and view and fragment
     * changes must happen on it.
     */
    private void mainInitFeedbackTypeView() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initFeedbackTypeView();
            }
        });
    }

    /**
     * For each category this adds a grid cell, a click listener and a fragment that starts hidden,
     * then selects index 0 and shows its fragment. The get(0) calls rely on the list being
     * non-empty, which the fallback paths above ensure; any exception is caught and only logged.
     */
    private void initFeedbackTypeView() {
        mTypeGv = findViewById(R.id.gv_feedback_type);
        try {
            for (int index = 0; index < mFeedbackItemList.size(); index++) {
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                // A width of 0 with a column weight of 1 makes the cells split the row's width
                // equally rather than sizing to their text.
                layoutParams.width = 0;
                layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                layoutParams.setGravity(Gravity.FILL_HORIZONTAL);

                FeedbackItem feedbackItem = mFeedbackItemList.get(index);
                FeedbackTypeItem feedbackTypeItem = new FeedbackTypeItem(FeedbackActivity.this);
                feedbackTypeItem.setLayoutParams(layoutParams);
                feedbackTypeItem.setContent(feedbackItem.label);
                // Copied into a final local so that each listener keeps its own category index.
                final int position = index;
                feedbackTypeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the already selected category does nothing; otherwise the old
                        // cell is deselected, the new one selected and the fragments swapped.
                        if (position != mCurrentSelected) {
                            mFeedbackTypeItemList.get(mCurrentSelected).setSelected(false);
                            mFeedbackTypeItemList.get(position).setSelected(true);
                            mCurrentSelected = position;
                            changeFragment();
                        }
                    }
                });
                mFeedbackTypeItemList.add(index, feedbackTypeItem);

                FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(feedbackItem);
                mFeedbackFragmentList.add(index, feedbackFragment);

                // Each fragment is committed hidden, so only the one later passed to show becomes
                // visible.
                firstAddFragment(feedbackFragment);

                mTypeGv.addView(feedbackTypeItem);
            }
            mCurrentSelected = 0;
            mFeedbackTypeItemList.get(mCurrentSelected).setSelected(true);

            defaultShowFragment();
        } catch (Throwable throwable) {
            ZGLog.e(TAG, "initFeedbackTypeView catch, msg: " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    /**
     * Hides the fragment at mShowFragmentIndex and shows the one at mCurrentSelected. For example,
     * if fragment 0 is showing and category 2 is clicked, 0 is hidden, 2 is shown and
     * mShowFragmentIndex becomes 2. The index only moves if the target fragment is non-null.
     */
    private void changeFragment() {
        try {
            if (mShowFragmentIndex == mCurrentSelected) {
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            FeedbackFragment hideFragment = mFeedbackFragmentList.get(mShowFragmentIndex);
            if (hideFragment != null) {
                fragmentTransaction.hide(hideFragment);
            }

            FeedbackFragment showFragment = mFeedbackFragmentList.get(mCurrentSelected);
            if (showFragment != null) {
                fragmentTransaction.show(showFragment);
                mShowFragmentIndex = mCurrentSelected;
            }

            fragmentTransaction.commit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Resets the visible index to 0 and shows that fragment, which firstAddFragment added in the
     * hidden state.
     */
    private void defaultShowFragment() {
        try {
            mShowFragmentIndex = 0;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            FeedbackFragment showFragment = mFeedbackFragmentList.get(mShowFragmentIndex);
            if (showFragment != null) {
                fragmentTransaction.show(showFragment);
            }

            fragmentTransaction.commit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void firstAddFragment(FeedbackFragment feedbackFragment) {
        if (feedbackFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Adding and hiding in one transaction puts the fragment into the container without it
        // ever appearing.
        fragmentTransaction.add(R.id.frame_feedback_content, feedbackFragment);
        fragmentTransaction.hide(feedbackFragment);

        fragmentTransaction.commit();
    }

    /**
     * Asks the visible fragment for its data. Code 1 starts the upload, code 2 shows the
     * fragment's own error message, code 3 shows a toast asking for the required fields, and any
     * other code is ignored.
     */
    private void feedbackCommit() {
        try {
            FeedbackFragment feedbackFragment = mFeedbackFragmentList.get(mShowFragmentIndex);
            if (feedbackFragment != null) {
                final FeedbackCommitItem feedbackCommitItem = feedbackFragment.obtainCommitData();
                switch (feedbackCommitItem.code) {
                    case 1:
                        // The dialog is requested first and the upload is posted to the main
                        // thread with a 500 ms delay; postFeedback only enqueues the request, so
                        // running it on the main thread does not block.
                        zgProgressDialogShow(this);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                postFeedback(feedbackCommitItem);
                            }
                        }, 500);
                        break;
                    case 2:
                        XToast.showToast(FeedbackActivity.this, feedbackCommitItem.errorMsg);
                        break;
                    case 3:
                        XToast.showToast(FeedbackActivity.this, "请先输入必填项");
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils so that permission requests made from this screen
        // are processed there.
        PermissionUtils.dealRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZGLog.i(TAG, "FeedbackActivity, onActivityResult: " + requestCode);
        // Only successful picks for FEEDBACK_PICK_IMAGE_REQUEST that carry a content Uri are
        // handled; everything else is ignored without a message.
        if (requestCode == FEEDBACK_PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                byte[] imgData = CustomUtils.loadScaledBitmapData(FeedbackActivity.this, data.getData(), 100);
                if (imgData != null) {
                    ZGLog.i(TAG, "FeedbackActivity, onActivityResult, imgData != null, postFeedback");
                    // The image goes to whichever fragment is visible when the result arrives.
                    FeedbackFragment feedbackFragment = mFeedbackFragmentList.get(mShowFragmentIndex);
                    if (feedbackFragment != null) {
                        feedbackFragment.setChooseImg(imgData);
                    }
                } else {
                    ZGLog.e(TAG, "FeedbackActivity, onActivityResult, imgData is null");
                }
            }
        }
    }

    /**
     * Counts consecutive upload failures; it is reset on any response and after the retries are
     * used up.
     */
    private int mPostFeedbackRetryTime = 0;

    /**
     * Reports a submit event, then sends type, mess, extra and cusExtra plus the base parameters
     * in the query string. Each failure re-sends the same item while the counter is at most 5, so
     * there are at most six attempts; after that the counter is reset, a failure toast is shown
     * and the dialog is closed.
     */
    private void postFeedback(final FeedbackCommitItem feedbackCommitItem) {
        ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_V2_MODE_EVENT, "提交问题#" + feedbackCommitItem.type);
        // the settings' upload host
        String url = (ZGBaseConfig.isOversea() ? "https" : "http") + "://" + ZGBaseConfig.getBaseInfo().getUploadHost()
                + "/wap/feedback/postFeedback?";
        // The scheme is https only when ZGBaseConfig.isOversea() is true, otherwise http, and the
        // host comes from the base info's upload host.
        HashMap params = new HashMap<>();
        params.put("type", feedbackCommitItem.type);
        params.put("mess", feedbackCommitItem.mess);
        params.put("extra", feedbackCommitItem.extra);
        params.put("cusExtra", CustomV2Activity.cusExtra);
        url += CommonUtils.mergeMap2UrlParam(RequestUtils.appendBaseParams(params));
        final Request request;
        // With image bytes, the request is a multipart POST with one "file" part named by the
        // current time in milliseconds plus "_img.jpg"; without them it is a plain GET carrying
        // the same query.
        if (feedbackCommitItem.imgData != null && feedbackCommitItem.imgData.length > 0) {
            RequestBody imgBody = RequestBody.create(feedbackCommitItem.imgData);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file",
                            System.currentTimeMillis() + "_img.jpg",
                            imgBody).build();
            request = new Request.Builder().url(url).post(multipartBody).build();
        } else {
            request = new Request.Builder().url(url).build();
        }

        OkStub.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ZGLog.e(TAG, "postFeedback, onFailure, error: " + e.getMessage());
                mPostFeedbackRetryTime++;
                if (mPostFeedbackRetryTime <= 5) {
                    ZGLog.i(TAG, "postFeedback, retry");
                    postFeedback(feedbackCommitItem);
                } else {
                    mPostFeedbackRetryTime = 0;
                    XToast.showToast(FeedbackActivity.this, "提交失败，请重试");
                    zgProgressDialogDismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ZGLog.i(TAG, "postFeedback, onResponse");
                mPostFeedbackRetryTime = 0;
                // The dialog is closed for every response, including unsuccessful HTTP codes,
                // which are only logged and show the user no toast.
                zgProgressDialogDismiss();
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        // The body is parsed on the callback thread, and the result is then read
                        // and shown on the main thread.
                        final JSONObject responseJson = new JSONObject(result);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                int code = responseJson.optInt("ret");
                                String msg = responseJson.optString("msg");
                                // A "ret" of 1 shows a thank-you toast and closes the screen after
                                // 300 ms; any other value shows the server's "msg" in an error
                                // toast and keeps the form open.
                                if (code == 1) {
                                    XToast.showToast(FeedbackActivity.this, "提交成功，感谢您的反馈");
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 300);
                                } else {
                                    XToast.showToast(FeedbackActivity.this, "提交出错了：" + msg);
                                    ZGLog.e(TAG, "postFeedback, 提交失败, code: " + code + ", msg: " + msg);
                                }
                            }
                        });
                    } else {
                        ZGLog.e(TAG, "postFeedback, onResponse, not successful, code:" + response.code()
                                + ", msg: " + response.message());
                        // On a non-2xx response the body is closed and only logged.
                        response.close();
                    }
                } catch (Throwable throwable) {
                    ZGLog.e(TAG, "postFeedback, onResponse, error: " + throwable.getMessage());
                    throwable.printStackTrace();
                }
            }
        });
    }
}
