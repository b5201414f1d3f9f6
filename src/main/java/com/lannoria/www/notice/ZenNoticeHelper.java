/*
 * Fetches the platform's announcement list at most once per status reset and shows the notices one
 * after another. init stores a status of 0. getPlatNotice runs on a worker thread and does nothing
 * while the status is not 0; otherwise it posts the stored protocol info, saves the protocol info
 * in the reply, sets the status to 1 and starts the chain. showNotices and getNextNotice take
 * notices off the front of one shared mutable list. Each "close" notice passes control to the next
 * one when its dialog is dismissed.
 */
package com.lannoria.www.notice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.SPUtils;
import com.melrevo.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZenNoticeHelper {

    private static final String TAG = "ZenNoticeHelper";

    /**
     * Setting the status to 0 is what lets the next getPlatNotice call fetch again.
     */
    public static void init(Context context) {
        SPUtils.saveNoticeStatus(context,0);
    }

    public static void getPlatNotice(Context context) {
        // The status check, the request and the parsing all run inside this runnable, not on the
        // calling thread.
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "get Notice status :" + SPUtils.getNoticeStatus(context));
                // 因为已经拉取过了,直接返回
                if(SPUtils.getNoticeStatus(context) != 0 ){
                    // A nonzero status means an earlier reply was already parsed, so no request is
                    // sent.
                    Log.i(TAG, "getPlatNotice: has showed");
                    return;
                }
                // The protocol info saved from the last reply is sent back with the request; on
                // the first run it is whatever SPUtils returns when nothing is stored.
                HashMap<String, Object> extraMap = new HashMap<String, Object>();
                extraMap.put("protocolInfo", SPUtils.getProtocolInfo(context));
                extraMap.put("noticeVer", "2");
                RequestApi.getInstance().commonRequest(RequestApi.Api("micro/announcement/show", Api.ApiType.COMMON),
                        extraMap,
                        new RequestApi.RequestCallback() {

                            @Override
                            public void onFinished(JSONObject jsonObject) {
                                Log.i(TAG, "show notice with data:" + jsonObject.toString());
                                List<NoticeInfo.Notice> noticeList;
                                try {
                                    // A missing "ret" reads as 0, so only an explicit 1 goes on to
                                    // parsing.
                                    if (jsonObject.optInt("ret", 0) != 1) {
                                        Log.e(TAG, "Get Notice ERROR");
                                        return;
                                    }
                                    // Any failure here, including a Gson parse error or a null
                                    // result, lands in the catch, which returns before the status
                                    // is set, so a later call tries again.
                                    NoticeInfo info = new Gson().fromJson(jsonObject.optString("data"), NoticeInfo.class);
                                    // The protocol info in this reply is stored for the next
                                    // request.
                                    SPUtils.saveProtocolInfo(context, info.getProtocolInfo());
                                    noticeList = info.getNotices();
                                }catch (Exception e){
                                    Log.e(TAG, "Json error" + e.getMessage() );
                                    return;
                                }
                                //保存显示过了
                                notifyNoticeShow(context);
                                // The status is already 1 at this point, so even an empty reply
                                // stops further fetching until init runs. context must be an
                                // Activity for the cast below. noticeList.remove(0) both returns
                                // the first notice and shrinks the list passed alongside it: for
                                // [A, B, C], A is shown and the list holds [B, C].
                                if (noticeList == null || noticeList.size() == 0) {
                                    Log.d(TAG, "Empty Notice");
                                    return;
                                }
                                //展示弹窗
                                showNotices((Activity) context, noticeList, noticeList.remove(0),
                                        (code, data) -> Log.d(TAG, "finish show notices")
                                );
                            }

                            @Override
                            public void onError(String redErr) {
                                // Only logs; the status stays 0, so a later call retries.
                                Log.e("ZenNoticeHelper", "get notice err : " + redErr);
                            }
                        });
            }
        });
    }

    /**
     * Writes status 1, which makes later getPlatNotice calls return early.
     */
    private static void notifyNoticeShow(Context context) {
        SPUtils.saveNoticeStatus(context,1);
    }


    /**
     * A null action throws NullPointerException at the String switch.
     */
    private static void showNotices(Activity activity,  List<NoticeInfo.Notice> noticeList, NoticeInfo.Notice notice,
                                    ICommonCallback<String> callback) {
        int id = notice.getId();
        int showNum = notice.getShowNum();
        String action = notice.getAction();

        Log.i(TAG, "Get Notice ID :" + id + " Show times: " + SPUtils.getNoticeTimes(activity, id));

        // Only "close" notices are rate-limited and chained; any other action shows its dialog
        // with no dismiss listener and no recorded count, so the chain ends there and the callback
        // is never called.
        switch (action) {
            case "close":
                // 小于次数显示
                if (SPUtils.getNoticeTimes(activity, id) < showNum) {
                    // Shown only while the stored count is below showNum: with showNum 2, a count
                    // of 1 shows it and a count of 2 skips it. Dismissing it moves on to the next
                    // notice.
                    ZenNoticeDialog.getInstance().showNoticeDialog(activity, notice).setOnDismissListener(dialog ->
                            getNextNotice(activity, noticeList, callback)
                    );
                    // Records this display against the notice id right after the dialog appears,
                    // not when it is dismissed.
                    SPUtils.saveNoticeTimes(activity, id);
                } else {
                    // Notices already shown enough times are skipped straight away, without a
                    // dialog.
                    getNextNotice(activity, noticeList, callback);
                }
                break;
            default:
                ZenNoticeDialog.getInstance().showNoticeDialog(activity, notice);
        }
    }


    /**
     * Once the list is empty, reports completion with code 1 and an empty string; otherwise pops
     * the front notice and shows it.
     */
    private static void getNextNotice(Activity activity, List<NoticeInfo.Notice> noticeList, ICommonCallback<String> callback){
        Log.d(TAG, "getNextNotice");
        if(noticeList.size() == 0){
            callback.onFinished(1,"");
            return;
        }
        // Taking the notice off the front of the same list ensures each recursive step moves
        // forward and the chain ends.
        NoticeInfo.Notice notice = noticeList.remove(0);
        showNotices(activity, noticeList, notice, callback);
    }
}
