/*
 * Upload outcomes, each carrying an int code from -1 for ERROR up to 7, read through getCode.
 * DnsUploadManager reports only ERROR.
 */
package com.lannoria.fecore.function.dnsUpload;

public enum ZGUploadErrorCode {
    ERROR(-1),
    SUCCESS(0),
    FILE_UPLOAD_FAIL(1),
    FILE_SIZE_INVALID(2),
    FILE_TYPE_INVALID(3),
    FILE_DURATION_INVALID(4),
    UPLOAD_COUNT_NOT_ENOUGH(5),
    UPLOAD_SDK_SERVER_FAIL(6),
    UPLOAD_TOKEN_EXPIRED(7);

    private int code;

    private ZGUploadErrorCode() {
    }

    private ZGUploadErrorCode(int _code) {
        this.code = _code;
    }

    public int getCode() {
        return this.code;
    }
}
