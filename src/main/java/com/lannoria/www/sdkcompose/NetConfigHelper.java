/*
 * Gathers network helpers for the SDK: a blocking HTTP DNS lookup, switch checks, one-time reports
 * of failing or abnormal URLs, host rewriting and a once-a-day reachability test. Abnormal
 * responses are written to a text file under the cache directory and then handed to
 * DnsUploadManager for upload. The two static URL lists are shared by every caller and kept for
 * the life of the process, so each method reports a given URL at most once per process. Both
 * report methods return at once when ZGBaseConfig.isOversea is true.
 */
package com.lannoria.www.sdkcompose;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.function.dnsUpload.DnsUploadManager;
import com.lannoria.fecore.function.dnsUpload.IUploadCallback;
import com.lannoria.fecore.function.dnsUpload.UploadBean;
import com.lannoria.fecore.function.dnsUpload.ZGUploadErrorCode;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.network.NetworkTestManager;
import com.lannoria.www.service.network.utils.NetWorkUtils;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BaseSpNormal;
import com.melrevo.utils.FileUtils;
import com.melrevo.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigHelper {
    public static final String TAG = "NetEx";

    /**
     * Separator line written between the URL, the headers and the body in each saved report file.
     */
    private static final String SPARE_TAG = "============================";

    private NetConfigHelper() {

    }

    public static NetConfigHelper getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final NetConfigHelper ins = new NetConfigHelper();
    }

    /**
     * 刷新DNS，最多等待1秒获取结果
     */
    public JSONObject refreshDns() {
        // The callback may arrive on another thread; the latch lets this method wait for it, and
        // the one-element array carries its result back out of the anonymous class.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final JSONObject[] addrs_by_name = {null};
        FunctionExt.getInstance().checkAndDoAction(ZGSDK.getInstance().getContext(), FunctionType.TENCENT_HTTP_DNS, null, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject data) {
                countDownLatch.countDown();
                if (code == 1) {
                    addrs_by_name[0] = data;
                }
            }
        });
        try {
            // Waits at most one second; on timeout or interrupt the method returns whatever the
            // array holds, which is null unless the callback has already run with code 1, so a
            // timeout and a failed lookup look the same to the caller.
            countDownLatch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {

        }
        return addrs_by_name[0];
    }


    /**
     * Both switch checks treat any nonzero value as on.
     */
    public Boolean isRhRollingLoop() {
        return ZGBaseConfig.getSwitch().getNetworkPollingSw() != 0;
    }

    public Boolean isHttpCollect() {
        return ZGBaseConfig.getSwitch().getHttpCollect() != 0;
    }


    /**
     * Never cleared, so a URL recorded here suppresses further reports for it until the process
     * ends; contains scans every recorded URL.
     */
    static ArrayList<String> hadReportedHttpErrorUrl = new ArrayList<>();

    public void httpErrorReport(String url) {
        if (ZGBaseConfig.isOversea()) {
            return;
        }
        // The URL is recorded before the report is sent, so a later call with the same URL sends
        // nothing even if this send fails.
        if ((!hadReportedHttpErrorUrl.contains(url)) && ZGBaseConfig.getSwitch().getHttpCollect() != 0) {
            hadReportedHttpErrorUrl.add(url);
            ReportManager.getInstance().eventReportImmediatelyInIp(ReportConstant.HTTP_REPORT_STUFF, ReportConstant.HOST_POLLING_FAILED,
                    url, null);
        }
    }

    static ArrayList<String> hadReportAbnormalUrl = new ArrayList<>();

    public void reportAbnormalRespond(String url, Map<String, String> headers, byte[] respondData) {
        if (ZGBaseConfig.isOversea()) {
            return;
        }
        // This check uses the polling-report switch rather than the HTTP collect switch; the URL
        // is recorded even when saving the file below fails.
        if ((!hadReportAbnormalUrl.contains(url)) && ZGBaseConfig.getSwitch().getNetworkPollingReport() != 0) {
            ZGLog.d(TAG, "url" + url);
            hadReportAbnormalUrl.add(url);
            File saveLogFile = saveData2File(url, headers, respondData);
            if (saveLogFile != null) {
                UploadBean data = new UploadBean();
                data.setType("text");
                data.setUri(saveLogFile);
                final List<UploadBean> uploadDataList = new ArrayList<>();
                uploadDataList.add(data);
                upLoadText(uploadDataList);
            } else {
                Log.d(TAG, "Save abnormal data failed!");
            }
        }
    }

    protected void updateDomain() {
        // The second argument passed is 15000; the domain-list refresh itself runs with a null
        // callback, so its outcome is not seen here.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                RequestApi.getInstance().updateDomainList(null);
            }
        }, 3 * 5000);
    }

    protected void updateHost(String host) {
        ZGLog.d("SDK_POLL", "updateHost host:" + host);
        // A null or empty host is ignored and leaves the current base info unchanged.
        if (!TextUtils.isEmpty(host)) {
            boolean isDomain = false;
            try {
                double space = Double.parseDouble(host.replace(".", ""));
                isDomain = true;
            } catch (Exception ignore) {
            }
            ZGSDKBaseInfo customBaseInfo = ZGBaseConfig.getBaseInfo();
            if (!isDomain) {
                // A host with no dot gives indexOf -1, so substring(0) keeps the whole name;
                // localhost becomes i.localhost.
                String domain = host.substring(host.indexOf(".") + 1);
                customBaseInfo.setHost("i." + domain);
                customBaseInfo.setReportHost("report." + domain);
                customBaseInfo.setUploadHost("upload." + domain);
            } else {
                customBaseInfo.setHost(host);
            }
        }
    }

    public static void upLoadText(final List<UploadBean> uploadDataList) {
        // Upload results are only logged, and nothing is returned to the caller.
        DnsUploadManager.getInstance().multiMediaFileWithService(uploadDataList, "2", new IUploadCallback() {
            @Override
            public void onFinished(Object result) {
                ZGLog.d(TAG, "upload succeed!");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(ZGUploadErrorCode errorCode, String msg) {
                ZGLog.d(TAG, "upload failed, code:" + errorCode + " data:" + msg);
            }
        });
    }

    private static JSONObject buildReportParams(File saveLogFile) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("type", "text");
            params.put("uri", Uri.fromFile(saveLogFile).toString());
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        return params;
    }

    private static File saveData2File(String url, Map<String, String> headers, byte[] respondData) {
        // Files go to a zgReport folder in the app cache directory; if the folder cannot be made,
        // the write below fails and null is returned.
        File cacheFile = ZGSDK.getInstance().getContext().getCacheDir();
        File dir = new File(cacheFile, "zgReport");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names take the form <millis>_<eight random characters>.txt, so two reports saved in the
        // same millisecond are unlikely to share a name.
        File saveFile = new File(dir, System.currentTimeMillis() + "_" + NetworkUtils.getRandomString(8) + ".txt");
        if (FileUtils.writeFile(saveFile, formReportData(url, headers, respondData).getBytes())) {
            return saveFile;
        }
        return null;
    }

    /**
     * Builds the URL, a separator line, one key:value line per header, a second separator and then
     * the body decoded with the platform default charset; a null header map or body leaves that
     * section empty.
     */
    private static String formReportData(String url, Map<String, String> headers, byte[] respondData) {
        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append(url);
        reportBuilder.append("\n");
        reportBuilder.append(SPARE_TAG);
        reportBuilder.append("\n");
        if (headers != null) {
            for (String key : headers.keySet()) {
                reportBuilder.append(key);
                reportBuilder.append(":");
                reportBuilder.append(headers.get(key));
                reportBuilder.append("\n");
            }
        }
        reportBuilder.append(SPARE_TAG);
        reportBuilder.append("\n");
        if (respondData != null) {
            reportBuilder.append(new String(respondData));
        }

        return reportBuilder.toString();
    }

    public static void testNetwork(Context context, String json) {
        try {
            // An empty or null json returns before the daily timestamp is read or written.
            if (TextUtils.isEmpty(json)) return;
            BaseSpNormal.SpNormal setting = BaseSpNormal.getInstance().getSP(context, "zg_setting");
            //保证每天测试一次
            long lastHttpMonitorTime = setting.getLong("lastHttpMonitorTime", 0);
            // A test runs only when more than a full day has passed since the last one; the
            // default of 0 for a first run always passes.
            if (System.currentTimeMillis() - lastHttpMonitorTime <= DateUtils.DAY_IN_MILLIS)
                return;
            // The timestamp is saved before the json is parsed, so malformed input still uses up
            // that day's run; every exception ends up caught and printed below.
            setting.saveLong("lastHttpMonitorTime", System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject(json);
            // Both the url and cdn arrays are optional; all url entries are tested first, then all
            // cdn entries.
            JSONArray url = jsonObject.optJSONArray("url");
            JSONArray cdn = jsonObject.optJSONArray("cdn");
            if (url != null) {
                for (int i = 0; i < url.length(); i++) {
                    testNetworkUrl(url.getString(i));
                }
            }
            if (cdn != null) {
                for (int i = 0; i < cdn.length(); i++) {
                    testNetworkUrl(cdn.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void testNetworkUrl(String url) {
        // The request is asynchronous; this method returns at once and the callback handles the
        // outcome.
        NetworkTestManager.getInstance().get(url, new zen.fork.okhttp3.Callback() {
            @Override
            public void onFailure(zen.fork.okhttp3.Call call, IOException e) {
                ZGLog.d("OkHttpManager", "call error: " + e.getMessage());
                // A failure reports the request URL and the exception message through
                // NetWorkUtils.
                NetWorkUtils.reportFailRequest(call.request().url().toString(), e.getMessage());
            }

            @Override
            public void onResponse(zen.fork.okhttp3.Call call, zen.fork.okhttp3.Response response) throws IOException {
                // Success only logs the body length, reading the whole body into a string to get
                // it.
                ZGLog.d("OkHttpManager", "call success: " + response.body().string().length());
            }
        });
    }
}
