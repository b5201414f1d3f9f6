/*
 * Requests the permissions a subclass returns from getPermissions() and passes the outcome to the
 * caller's callback. Granted permissions are reported with code 1 and denied ones with code -3,
 * each together with the affected permission names.
 */
package com.lannoria.www.permission

import android.app.Activity
import android.util.Log

import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.utils.PermissionUtils

abstract class BasePermissionRequest : IPermissionAction {
    protected val TAG = "PermissionManager"

    override fun requestPermission(context: Activity, callback: ICommonCallback<Array<String>>) {
        PermissionUtils.requestPermissions(context, object: PermissionUtils.PermissionCallbacks {
            override fun onPermissionsGranted(perms: Array<String>) {
                Log.i(TAG, "onPermissionsGranted: ${perms.contentToString()}")
                callback.onFinished(1, perms)
            }
            override fun onPermissionsDenied(perms: Array<String>) {
                Log.i(TAG, "onPermissionsDenied: ${perms.contentToString()}")
                // Denial reports -3 with the denied names, which keeps it distinct from the -2
                // that the detail dialog sends on refusal.
                callback.onFinished(-3, perms)
            }
        }, getPermissions())
    }
}
