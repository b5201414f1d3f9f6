/*
 * Requests WRITE_EXTERNAL_STORAGE alone and, from checkPermissionState, shows a
 * PermissionDetailDialog carrying the zg_user_permission_guide_desc text and the caller's
 * callback.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.content.Context
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog
import com.lannoria.www.sdkbase.R

class GuidePermissionImpl : BasePermissionRequest() {
    override fun getPermissions() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        val desc = context.resources.getString(R.string.zg_user_permission_guide_desc)
        // A new dialog is created and shown on every call; no earlier grant or refusal is checked
        // here.
        PermissionDetailDialog(context, callback, desc).show()
    }
}
