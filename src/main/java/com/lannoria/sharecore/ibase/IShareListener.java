/*
 * Four callbacks for a share's start, cancel, result and error, each given a ShareRet.
 */
package com.lannoria.sharecore.ibase;

import com.lannoria.sharecore.bean.ShareRet;

public interface IShareListener {
    void onStart(ShareRet ret);
    void onCancel(ShareRet ret);
    void onResult(ShareRet ret);
    void onError(ShareRet ret);
}
