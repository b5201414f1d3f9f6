/*
 * Requests storage and phone-state permissions together, but no more than once per 48 hours, using
 * a PERMISSION_REQUEST_TIME value in epoch seconds kept through PromptAgreement; a call inside
 * that window ends with code -1 instead of a dialog.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.content.Context
import com.lannoria.www.agreement.PromptAgreement
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog

class StoragePhonePermissionImpl : BasePermissionRequest() {

    override fun getPermissions() =
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )

    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        // 获取用户上次申请权限的时间
        val lastRequestTime = PromptAgreement.getIntInCurrentSp("PERMISSION_REQUEST_TIME")
        // 获取当前系统时间的秒数
        val currentTimeSeconds = (System.currentTimeMillis() / 1000).toInt()

        // 若与上次申请时间未超过48小时，不申请权限
        if (currentTimeSeconds - lastRequestTime < 48 * 60 * 60) {
            // Example: stored 1,000,000 and now 1,100,000 give a gap of 100,000, below 48 × 3600 =
            // 172,800 seconds, so no dialog appears and the callback gets -1.
            callback.onFinished(-1, "The interval does not exceed 48 hours.")
        } else {
            // 保存本次申请权限的时间
            PromptAgreement.saveIntInCurrentSp("PERMISSION_REQUEST_TIME", (System.currentTimeMillis() / 1000).toInt())

            // 申请权限
            PermissionDetailDialog(context, callback).show()
        }
    }
}
