/*
 * Handles the microphone (RECORD_AUDIO) permission. checkPermissionState shows an explanatory
 * dialog, and after a refusal jumpToSetting offers the app's system settings page. Both post their
 * dialog to the main looper, so they may be called from a worker thread. The result goes back
 * through the callback.
 */
package com.lannoria.www.permission.impl

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.permission.BasePermissionRequest
import com.lannoria.www.permission.PermissionDetailDialog
import com.lannoria.www.permission.PermissionManager
import com.lannoria.www.permission.PreSettingDialog
import com.lannoria.www.sdkbase.R
import com.melrevo.log.ZGLog

/**
 * 录音权限.
 */
class VoicePermissionImpl : BasePermissionRequest() {

    override fun getPermissions() = arrayOf(Manifest.permission.RECORD_AUDIO)

    /** Asked from the engine's thread (startRecordVoice): the dialog shows on the main thread. */
    override fun checkPermissionState(context: Context, callback: ICommonCallback<String>) {
        // The post returns at once, so the dialog appears later on the main thread and the caller
        // is not blocked.
        Handler(Looper.getMainLooper()).post {
            val desc = context.resources.getString(R.string.zg_user_permission_voice_desc)
            PermissionDetailDialog(context, callback, desc).show()
        }
    }

    /**
     * After a refusal: offers the app's settings page. callback gets
     * PERMISSION_SETTING_CODE_OK once the page is opened, PERMISSION_SETTING_CODE_CANCEL otherwise.
     */
    fun jumpToSetting(context: Context, callback: ICommonCallback<String>) {
        Handler(Looper.getMainLooper()).post {
            val content = context.resources.getString(R.string.zg_user_permission_voice_setting_desc)
            PreSettingDialog(context, content,
                View.OnClickListener {
                    // This listener only reports cancel and leaves the app where it is.
                    callback.onFinished(PermissionManager.PERMISSION_SETTING_CODE_CANCEL, "")
                },
                View.OnClickListener {
                    // The package URI has the form "package:<name>", which makes the details page
                    // open for this app and not for the settings list.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null))
                    // Starting an activity from a non-Activity context, such as the application
                    // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    try {
                        context.startActivity(intent)
                        // OK means the settings page was started, not that the permission was
                        // granted, so the state has to be checked again afterwards.
                        callback.onFinished(PermissionManager.PERMISSION_SETTING_CODE_OK, "")
                    } catch (e: Exception) {
                        ZGLog.e(TAG, "jumpToSetting: $e")
                        callback.onFinished(PermissionManager.PERMISSION_SETTING_CODE_CANCEL, "")
                    }
                }).show()
        }
    }
}
