/*
 * Upload operations an adapter supplies. fileUpload defaults to doing nothing, so implementers
 * need only multiMediaFileWithService.
 */
package com.lannoria.fecore.function.dnsUpload;

import java.util.List;

import org.json.JSONArray;

public interface IDnsUpload {

    //上传腾讯云
    default void fileUpload(String filepath, String sourceFlag, String createTime, String fileName, IUploadCallback callback) {

    }

    void multiMediaFileWithService(List<UploadBean> bean, String service, IUploadCallback<JSONArray> callback);
}
