/*
 * Share backend contract: init receives JSON SDK settings, and share takes a ZGShareInfo and
 * reports its outcome as a ShareRet to the callback.
 */
package com.lannoria.sharecore.ibase;

import android.content.Context;

import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public interface IShare {
    void init(Context context, JSONObject sdkInitInfo);
    void share(Context context, ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback);
}
