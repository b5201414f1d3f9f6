/*
 * Receives an upload's typed result, an error code with message, or progress.
 */
package com.lannoria.fecore.function.dnsUpload;

public interface IUploadCallback<E> {
    void onFinished(E result);

    void onError(ZGUploadErrorCode code, String errorMsg);

    void onProgress(int progress);
}
