/*
 * Sends upload requests to the preferred "DnsUpload" adapter routed through FunctionExt, fetching
 * upload config from the server first when the cached copy is missing or expired. fileUpload
 * depends on the cached log config, and multiMediaFileWithService depends on the V2 config and its
 * COS expiry time. The two private fetch methods write those cached fields inside their request
 * callbacks and then resume the delegated call, and getters expose the cached values.
 * uploadCacheLinkV1 and uploadCacheLinkV2 post file details to separate endpoints.
 */
package com.lannoria.fecore.function.dnsUpload;

import com.google.gson.Gson;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.fecore.function.dnsUpload.bean.LogFileInfo;
import com.lannoria.fecore.function.dnsUpload.bean.TXCosInfo;
import com.lannoria.fecore.function.dnsUpload.bean.UploadFileInfo;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsUploadManager implements IDnsUpload {

    /**
     * Cached log upload config, set by getLogFileConfig. While it is null, fileUpload fetches it
     * before delegating, and getTXCosInfo prefers it over loadFileInfoV2.
     */
    LogFileInfo logFileInfo;
    /**
     * Cached V2 upload config set by getTxCosInfoV2. multiMediaFileWithService refreshes it when
     * it is missing or its TXCosInfo expiry has passed.
     */
    UploadFileInfo loadFileInfoV2;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final DnsUploadManager ins = new DnsUploadManager();
    }

    private DnsUploadManager() {
    }

    public static DnsUploadManager getInstance() {
        return DnsUploadManager.SingletonHolder.ins;
    }

    @Override
    public void fileUpload(String filepath, String sourceFlag, String createTime, String fileName, IUploadCallback callback) {
        try {
            // If no adapter is routed, the method returns without calling callback. A failed
            // config fetch, or any exception here including a failed cast to IDnsUpload, reports
            // ERROR with an empty message.
            FunctionExtOwn topOwn = getTopOwn();
            IDnsUpload own = topOwn != null ? (IDnsUpload) topOwn.getAdapter() : null;
            if (own != null) {
                if (logFileInfo != null) {
                    own.fileUpload(filepath, sourceFlag, createTime, fileName, callback);
                } else {
                    getLogFileConfig(new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject json_result) {
                            own.fileUpload(filepath, sourceFlag, createTime, fileName, callback);
                        }

                        @Override
                        public void onError(String error_msg) {
                            callback.onError(ZGUploadErrorCode.ERROR, "");
                        }
                    });
                }
            }
        } catch (Exception e) {
            callback.onError(ZGUploadErrorCode.ERROR, "");
        }
    }

    @Override
    public void multiMediaFileWithService(List<UploadBean> bean, String service, IUploadCallback<JSONArray> callback) {
        try {
            // Any exception from the lookup or the cast reaches callback.onError with the
            // exception's message.
            IDnsUpload own = (IDnsUpload) getTopOwn().getAdapter();
            if (own != null) {
                // Expiry is compared in seconds. With an expiry of 1700 and a clock of 1700000 ms
                // (1700 s), the config counts as expired and is fetched again before delegating.
                if (loadFileInfoV2 == null || loadFileInfoV2.getTXCosInfo().getmExpiredTime() <= System.currentTimeMillis() / 1000) {
                    getTxCosInfoV2(new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject json_result) {
                            own.multiMediaFileWithService(bean, service, callback);
                        }

                        @Override
                        public void onError(String error_msg) {
                            callback.onError(ZGUploadErrorCode.ERROR, error_msg);
                        }
                    });
                } else {
                    own.multiMediaFileWithService(bean, service, callback);
                }
            }
        } catch (Exception e) {
            callback.onError(ZGUploadErrorCode.ERROR, e.getMessage());
        }
    }

    /**
     * With one match, that match is returned directly. With several, the list is sorted so the
     * lowest priority value comes first: priorities 5 and 2 pick the owner with 2. An empty list
     * gives null.
     */
    private FunctionExtOwn getTopOwn() {
        FunctionExtOwn ownResult = null;
        List<FunctionExtOwn> owns = FunctionExt.getInstance().functionRoute("DnsUpload");
        if (owns.size() == 1) {
            ownResult = owns.get(0);
        } else if (owns.size() > 1) {
            // Sorts the matching owner list in ascending priority order.
            Collections.sort(owns, (thiz, that) -> {
                return thiz.getMeta().getPriority() - that.getMeta().getPriority();
            });
            ownResult = owns.get(0);
        }
        return ownResult;
    }

    /**
     * Caches the response's "data" as LogFileInfo only when ret is 1. onFinished still runs when
     * ret differs or data is absent, leaving logFileInfo unchanged, so only a parse exception or a
     * request error reaches onError.
     */
    private void getLogFileConfig(RequestApi.RequestCallback callback) {
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/upLog/getContent", Api.ApiType.COMMON), null, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject json_result) {
                try {
                    if (json_result != null && json_result.getInt("ret") == 1 && json_result.has("data")) {
                        DnsUploadManager.this.logFileInfo = new Gson().fromJson(json_result.getJSONObject("data").toString(), LogFileInfo.class);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("covert failed!");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFinished(json_result);
                }
            }

            @Override
            public void onError(String error_msg) {
                if (callback != null) {
                    callback.onError(error_msg);
                }
            }
        });
    }

    /**
     * Follows the same request pattern for the V2 config, but a ret other than 1 or missing data
     * goes to onError with the response text. onFinished therefore means loadFileInfoV2 was just
     * replaced.
     */
    private void getTxCosInfoV2(RequestApi.RequestCallback callback) {
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/txcos/getContent?encType=2", Api.ApiType.COMMON), null, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject json_result) {
                try {
                    if (json_result != null && json_result.getInt("ret") == 1 && json_result.has("data")) {
                        DnsUploadManager.this.loadFileInfoV2 = new Gson().fromJson(json_result.getJSONObject("data").toString(), UploadFileInfo.class);
                        if (callback != null) {
                            callback.onFinished(json_result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(json_result + "");
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("covert failed :" + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error_msg) {
                if (callback != null) {
                    callback.onError(error_msg);
                }
            }
        });
    }

    public LogFileInfo getLogFileInfo() {
        return this.logFileInfo;
    }

    public UploadFileInfo getLoadFileInfoV2() {
        return loadFileInfoV2;
    }

    /**
     * Prefers the log config's COS info, falls back to the V2 config, and returns null when
     * neither has been fetched.
     */
    public TXCosInfo getTXCosInfo() {
        if (this.logFileInfo != null) {
            return this.logFileInfo.getmTXCosInfo();
        } else if (loadFileInfoV2 != null) {
            return loadFileInfoV2.getTXCosInfo();
        }
        return null;
    }

    /**
     * Sends logUrl, sourceFlag and a logInfo string that nests size and createTime under the
     * sourceFlag key: flag "app" with size 12 gives {"app":{"size":12,"createTime":...}}. A
     * JSONException is only printed, so the request still goes out.
     */
    public void uploadCacheLinkV1(String sourceUrl, String sourceFlag, long size, String createTime, RequestApi.RequestCallback callback) {
        HashMap map = new HashMap();
        map.put("logUrl", sourceUrl);
        JSONObject fileInfoObject;
        JSONObject logInfo = new JSONObject();
        fileInfoObject = new JSONObject();
        try {
            fileInfoObject.put("size", size);
            fileInfoObject.put("createTime", createTime);
            logInfo.put(sourceFlag, fileInfoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("logInfo", logInfo.toString());
        map.put("sourceFlag", sourceFlag);
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/post/logFileInfo", Api.ApiType.COMMON), map, callback);
    }

    /**
     * Posts the service name and the caller's already serialized fileInfo string unchanged.
     */
    public void uploadCacheLinkV2(String service, String fileInfo, RequestApi.RequestCallback callback) {
        HashMap map = new HashMap();
        map.put("service", service);
        map.put("fileInfo", fileInfo);
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/post/fileInfo", Api.ApiType.COMMON), map, callback);
    }
}
