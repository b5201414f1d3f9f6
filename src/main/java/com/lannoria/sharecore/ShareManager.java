/*
 * Routes a share request to the registered adapter whose name matches the requested type, then
 * turns the adapter's result code into a call on one shared listener. Adapters come from
 * ShareSDK's priority-sorted list. setListener should be called before share, because every
 * outcome, including validation errors, is dropped when no listener is set.
 */
package com.lannoria.sharecore;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.sharecore.bean.ShareOwn;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareListener;
import com.lannoria.www.zgsdk.LifeCycleManager;

import java.util.List;

import org.json.JSONObject;

public class ShareManager {

    /**
     * One listener serves all shares. Setting a new one replaces the old, even for shares still in
     * progress, because each callback reads this field when it fires.
     */
    private IShareListener mShareListener;

    private ShareManager() {

    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class InnerClass {
        private static final ShareManager ins = new ShareManager();
    }

    public static ShareManager getInstance() {
        return InnerClass.ins;
    }


    /**
     * Initialises only the adapters listed when this runs, and lets them receive the game
     * activity's results; later registrations are not initialised here.
     */
    public void init(Context context, JSONObject sdkInitInfo) {
        for (ShareOwn own : ShareSDK.getInstance().getShareOwnList()) {
            own.getAdapter().init(context, sdkInitInfo);
            LifeCycleManager.getInstance().registerActivityListener(own.getAdapter());
        }
    }

    public void setListener(IShareListener shareListener) {
        mShareListener = shareListener;
    }

    public void share(Context context, ZGShareInfo shareInfo) {
        if (shareInfo == null) {
            if (mShareListener != null) {
                mShareListener.onError(new ShareRet("shareInfo is null"));
            }
            return;
        }
        String name = shareInfo.getType();
        if (TextUtils.isEmpty(name)) {
            if (mShareListener != null) {
                mShareListener.onError(new ShareRet("type is null, no support default ui"));
            }
            return;
        }

        ShareOwn match = null;
        List<ShareOwn> cos = ShareSDK.getInstance().getShareOwnList();
        // The first name match wins, so among duplicate names the entry with the lowest priority
        // value is used.
        for (ShareOwn item : cos) {
            if (item.getMeta().getName().equals(name)) {
                match = item;
                break;
            }
        }
        if (match == null) {
            if (mShareListener != null) {
                mShareListener.onError(new ShareRet("no match type, " + name + " support share"));
            }
            return;
        }
        // The lambda needs an effectively final copy because match is reassigned above.
        ShareOwn finalAny = match;
        match.getAdapter().share(context, shareInfo, (what, result) -> {
            if (result != null) {
                // The result is tagged with the adapter's name before dispatch; a null result is
                // passed on untagged.
                result.setSdkName(finalAny.getMeta().getName());
            }
            switch (what) {
                case SDKShareCode.SUCCEED: {
                    if (mShareListener != null) {
                        mShareListener.onResult(result);
                    }
                    break;
                }
                case SDKShareCode.CANCEL: {
                    if (mShareListener != null) {
                        mShareListener.onCancel(result);
                    }
                    break;
                }
                case SDKShareCode.INVOKE: {
                    if (mShareListener != null) {
                        mShareListener.onStart(result);
                    }
                    break;
                }
                // Unsupported, failure and any unknown code all reach onError.
                case SDKShareCode.UN_SUPPORT:
                case SDKShareCode.FAILURE:
                default: {
                    if (mShareListener != null) {
                        mShareListener.onError(result);
                    }
                    break;
                }
            }
        });
    }

}
