/*
 * Checks and requests Android permissions described by an IPermissionAction. Every outcome comes
 * back through one ICommonCallback with a code from the constants below and a string array. A
 * request asks the action to check state first and prompts only when that check reports OK.
 */
package com.lannoria.www.permission;

import android.app.Activity;
import android.util.Log;

import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.PermissionUtils;

import java.util.Arrays;

/**
 * PermissionManager用于管理Android权限
 * <p>PermissionManager是一个单例模式，可以通过getInstance获取到此实例。</p>
 * <p>为了是区别权限的请求和校验，PermissionManager定义了一个接口IPermissionAction,抽象了权限请求和校验。分别以两个接口的方式体现在IPermissionAction。
 * 还定义了一个方法checkAndRequestPermission用于同时校验权限的同时请求权限。</p>
 */
public class PermissionManager {

    public static final String TAG = "PermissionManager";

    /**
     * 1 means success; the negative request codes are distinct so callers can tell a failed state
     * check from either kind of refusal.
     */
    public static final int PERMISSION_CODE_OK = 1;
    public static final int PERMISSION_CODE_CHECK_STATE_ERROR = -1;
    public static final int PERMISSION_CODE_USER_DETAIL_REFUSE = -2;
    public static final int PERMISSION_CODE_USER_REQUEST_REFUSE = -3;

    /**
     * The settings codes reuse 1 for OK, so they cannot be told apart from PERMISSION_CODE_OK by
     * value alone.
     */
    public static final int PERMISSION_SETTING_CODE_OK = 1;
    public static final int PERMISSION_SETTING_CODE_CANCEL = -4;


    private PermissionManager() {

    }

    /**
     * 获取PermissionManager实例。
     * <p>PermissionManager采用单例模式设计</p>
     *
     * @return [PermissionManager]
     */
    public static PermissionManager getInstance() {
        // The JVM initialises InnerClass on first access, so the instance is created lazily and
        // class loading guards its creation.
        return InnerClass.ins;
    }

    /**
     * 校验权限，如果权限还未申请过则进行申请
     *
     * @param activity         Activity对象
     * @param permissionAction 权限校验，内置方法提供实现
     * @param tCommonCallback  权限回调
     */
    public void checkAndRequestPermission(Activity activity, IPermissionAction permissionAction, ICommonCallback<String[]> tCommonCallback) {
        // getPermissions is called once for the check and again for the reply, so the action
        // should return the same set both times.
        if (PermissionUtils.hasPermissions(activity, permissionAction.getPermissions())) {
            // When the permissions are already held, the caller gets OK and the permission array
            // at once, with no prompt.
            tCommonCallback.onFinished(PERMISSION_CODE_OK, permissionAction.getPermissions());
        } else {
            requestPermission(activity, permissionAction, tCommonCallback);
        }
    }

    /**
     * 权限请求,首先检查权限状态，状态检查通过则进行权限申请。</p>
     * <p>
     * 否则直接以状态检查返回的code回调。</p>
     *
     * @param activity         Activity对象
     * @param permissionAction 权限请求，内置方法提供实现
     * @param tCommonCallback  权限回调
     */
    public void requestPermission(Activity activity, IPermissionAction permissionAction, ICommonCallback<String[]> tCommonCallback) {
        Log.i(TAG, "requestPermission");
        // The state check's code decides the path: OK moves to prompting, anything else ends the
        // flow with that code.
        permissionAction.checkPermissionState(activity, (code, data) -> {
            Log.i(TAG, "requestPermission: " + Arrays.asList(code, data));
            if (code == PERMISSION_CODE_OK) {
                // The action's own callback result goes straight to the caller, so the final code
                // comes from the action.
                permissionAction.requestPermission(activity, tCommonCallback);
                return;
            }
            // The check's single string is wrapped in a one-element array: code -2 with data "x"
            // reaches the caller as (-2, ["x"]).
            tCommonCallback.onFinished(code, new String[]{data});
        });
    }

    /**
     * 操作前先校验权限
     *
     * @param activity        Activity对象
     * @param permissionAction 权限检查
     * @return 是否已经授与该权限
     */
    public boolean hadPermission(Activity activity, IPermissionAction permissionAction) {
        // Only checks, never prompts, so it can run before an operation without showing any UI.
        return PermissionUtils.hasPermissions(activity, permissionAction.getPermissions());
    }

    /**
     * 静态内部类用于生成好权限管理器单实例
     */
    private static class InnerClass {
        private final static PermissionManager ins = new PermissionManager();
    }


}
