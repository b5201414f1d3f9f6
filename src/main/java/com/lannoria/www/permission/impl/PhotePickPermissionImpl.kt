/*
 * Requests WRITE_EXTERNAL_STORAGE, the same single permission as GuidePermissionImpl, and differs
 * from it only in the text its PermissionDetailDialog shows, zg_user_permission_car_up_desc.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.content.Context
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog
import com.lannoria.www.sdkbase.R

/**
 * 照片选择权限.
 */
class PhotePickPermissionImpl : BasePermissionRequest() {
    /**
     * Write access only; unlike StoragePermissionImpl, no READ_EXTERNAL_STORAGE entry is listed.
     */
    override fun getPermissions() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        val desc = context.resources.getString(R.string.zg_user_permission_car_up_desc)
        PermissionDetailDialog(context, callback, desc).show()
    }
}
