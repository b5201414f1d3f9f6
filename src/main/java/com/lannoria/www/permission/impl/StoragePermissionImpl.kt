/*
 * Requests both storage permissions at once, READ_EXTERNAL_STORAGE then WRITE_EXTERNAL_STORAGE,
 * and explains them in a PermissionDetailDialog using the zg_user_permission_preview_desc text,
 * passing the caller's callback straight through.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.content.Context
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog
import com.lannoria.www.sdkbase.R

/**
 * 读写存储空间.
 */
class StoragePermissionImpl : BasePermissionRequest() {
    /**
     * Two entries in this order; the array is rebuilt on each call.
     */
    override fun getPermissions() =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        val desc = context.resources.getString(R.string.zg_user_permission_preview_desc)
        PermissionDetailDialog(context, callback, desc).show()
    }
}
