package com.lannoria.fecore.function.dnsUpload;

import android.net.Uri;

import java.io.File;

/**
 * 待上传的一个文件：类型（MediaFileMetaDataUtils.TYPE_*）和文件 Uri
 */
public class UploadBean {
    private String type;
    private Uri uri;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(File file) {
        this.uri = file == null ? null : Uri.fromFile(file);
    }
}
