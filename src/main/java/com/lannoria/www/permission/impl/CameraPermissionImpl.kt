/*
 * Requests camera access: getPermissions names only CAMERA, and checkPermissionState shows a
 * PermissionDetailDialog with the zg_user_permission_car_desc text, handing it the caller's
 * callback unchanged.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.content.Context
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog
import com.lannoria.www.sdkbase.R

/**
 * 拍照权限.
 */
class CameraPermissionImpl : BasePermissionRequest() {
    override fun getPermissions() = arrayOf(Manifest.permission.CAMERA)

    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        // Read on each call from the passed context's resources, so the text follows that
        // context's current configuration.
        val desc = context.resources.getString(R.string.zg_user_permission_car_desc)
        PermissionDetailDialog(context, callback, desc).show()
    }
}
