/*
 * Static helpers for network diagnostics: millisecond duration constants, a clipboard copy with a
 * toast, a proxy check, and readers that turn a map of named timestamps and values into elapsed
 * time, download speed and response code. Those numbers are formatted as strings by the caller and
 * passed to the success or failure report methods, which both go through one private method that
 * joins the fields with '#' and sends them to ReportManager.
 */
package com.lannoria.www.service.network.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.network.data.NetworkTraceBean;

import java.util.Map;

public final class NetWorkUtils {
    // 单位毫秒
    // 1S = 1000L
    // 一分钟 = 一千 L * 六十 = 六万 L
    // 1H = 60 * 60 * 1000L 一小时 = 六十 * 六十 * 一千毫秒
    // 1D = 24 * 60 * 60 * 1000L 一天 = 二十四 * 六十 * 六十 * 一千毫秒
    public static final long SECOND = 1000L;
    /**
     * Each unit is built from the one before it, so MINUTE is 60000, HOUR 3600000 and DAY 86400000
     * milliseconds.
     */
    public static final long MINUTE = SECOND * 60;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;

    /**
     * Empty or null text returns before any clipboard access; the success toast only shows when
     * the clipboard service was obtained.
     */
    public static void copyToClipBoard(Context ctx, String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("", info);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            Toast.makeText(ctx, ctx.getString(R.string.zg_copy_success_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when both a non-empty host and a port other than -1 are found.
     */
    public static boolean isWifiProxy(Context ctx) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        // On ICS and later the JVM system properties are read, and a missing port counts as -1; a
        // non-numeric port string makes parseInt throw, which is not caught here. Older versions
        // use the deprecated android.net.Proxy getters.
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(ctx);
            proxyPort = Proxy.getPort(ctx);
        }
        return (!(TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1));
    }

    /**
     * 获取时间点之间的耗时
     *
     * @param eventsTimeMap 保存每个时间点的Map
     * @param firstEvent    前一个时间点 eg：startTime
     * @param secondEvent   后一个时间点 eg：endTime
     * @return 返回前后两个时间点的时间差
     */
    public static long getEventCostTime(Map<String, Long> eventsTimeMap, String firstEvent, String secondEvent) {
        // Returns 0 unless both keys are present with non-null values. With startTime 100 and
        // endTime 350 the result is 250; the result is negative if the second event is earlier.
        long costTime = 0L;
        if (eventsTimeMap.containsKey(firstEvent) && eventsTimeMap.containsKey(secondEvent)) {
            Long endTime = eventsTimeMap.get(secondEvent);
            Long startTime = eventsTimeMap.get(firstEvent);
            if (endTime == null || startTime == null) {
                return costTime;
            }
            costTime = endTime - startTime;
        }
        return costTime;
    }

    /**
     * 获取文件下载速度
     *
     * @param eventsTimeMap 保存每个时间点的Map
     * @param startEvent    开始下载的时间点
     * @param endEvent      结束下载的时间点
     * @return 返回下载速度 单位 KB/s
     */
    public static long getDownloadSpeech(Map<String, Long> eventsTimeMap, String startEvent, String endEvent) {
        // Needs the start key, the end key and the RESPONSE_BODY_SIZE entry, or 0 is returned.
        long downloadSpeech = 0L;
        if (eventsTimeMap.containsKey(startEvent) && eventsTimeMap.containsKey(endEvent)
                && eventsTimeMap.containsKey(NetworkTraceBean.RESPONSE_BODY_SIZE)) {
            Long responseSize = eventsTimeMap.get(NetworkTraceBean.RESPONSE_BODY_SIZE);
            Long endTime = eventsTimeMap.get(endEvent);
            Long startTime = eventsTimeMap.get(startEvent);
            if (responseSize == null || endTime == null || startTime == null) {
                return downloadSpeech;
            }
            // The elapsed milliseconds become seconds; a zero duration returns 0 rather than
            // dividing by zero.
            double costTime = (endTime - startTime) / 1000D;
            if (costTime == 0D) {
                return downloadSpeech;
            }
            // The size divided by 1024 is integer division before the double division. For
            // example, 204800 bytes over 1000 to 3000 ms gives 200 / 2.0, which is 100 KB/s, while
            // 1500 bytes count as 1 KB.
            downloadSpeech = (long) (responseSize / 1024 / costTime);
        }
        return downloadSpeech;
    }

    /**
     * 获取HTTP请求返回状态码
     *
     * @param eventsTimeMap 保存每个时间点的Map
     */
    public static long getCode(Map<String, Long> eventsTimeMap) {
        // A null map, a missing RESPONSE_CODE key or a null value all yield 0.
        long code = 0L;
        if (eventsTimeMap != null) {
            if (eventsTimeMap.containsKey(NetworkTraceBean.RESPONSE_CODE)) {
                Long value = eventsTimeMap.get(NetworkTraceBean.RESPONSE_CODE);
                if (value == null) {
                    return code;
                }
                code = value;
            }
        }
        return code;
    }

    /**
     * Status "1" marks success, and the error message is left empty.
     */
    public static void reportSuccessRequest(String url, String dnsTime, String connectionTime, String downloadSpeech, String totalTime, String code) {
        reportRequest(url, "1", dnsTime, connectionTime, downloadSpeech, totalTime, "", code);
    }

    public static void reportFailRequest(String url, String errorMsg) {
        // Status "0" with every metric and the code set to "0", so only the URL and the error
        // message carry data.
        reportRequest(url, "0", "0", "0", "0", "0", errorMsg, "0");
    }

    private static void reportRequest(String url, String status, String dnsTime, String connectionTime, String downloadSpeech,
                                      String totalTime, String errorMsg, String code) {
        // Field order is dns#connection#speed#total#status#url#error#code, and each argument is
        // inserted as is.
        String billStr = String.format("%s#%s#%s#%s#%s#%s#%s#%s", dnsTime, connectionTime, downloadSpeech, totalTime, status, url, errorMsg, code);
        Log.d("OkHttpManager", "network test billStr: " + billStr);
        ReportManager.getInstance().eventReport(ReportConstant.HTTP_REPORT_STUFF, ReportConstant.TEST_URL_TIME_REPORT, billStr);
    }
}
