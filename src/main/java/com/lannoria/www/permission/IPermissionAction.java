package com.lannoria.www.permission;

import android.app.Activity;
import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

/**
 * 权限检查
 */
public interface IPermissionAction {
    /**
     * 权限检查对应的权限string
     *
     * @return
     */
    String[] getPermissions();

    /**
     * 权限状态检查
     *
     * @param activity
     * @param checkCallback
     */
    void checkPermissionState(Context activity, ICommonCallback<String> checkCallback);

    /**
     * 请求权限
     *
     * @param activity
     * @param requestCallback
     */
    void requestPermission(Activity activity, ICommonCallback<String[]> requestCallback);

}
