/*
 * Requests read-only storage access, listing READ_EXTERNAL_STORAGE as its sole permission, and
 * from checkPermissionState shows a PermissionDetailDialog with the zg_user_permission_upload_desc
 * text and the caller's callback.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.content.Context
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog
import com.lannoria.www.sdkbase.R

/**
 * 读取存储空间.
 */
class ReadStorageImpl : BasePermissionRequest() {
    override fun getPermissions() = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        val desc = context.resources.getString(R.string.zg_user_permission_upload_desc)
        // A fresh dialog is built on each call, with no time limit between requests.
        PermissionDetailDialog(context, callback, desc).show()
    }
}
