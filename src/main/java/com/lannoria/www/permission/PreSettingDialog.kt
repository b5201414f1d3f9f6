/*
 * Shows a dialog that asks whether to go on to a settings step. It reuses the permission request
 * layout from DeviceWrapper and adds a title. The caller supplies both click actions, and each
 * button runs its listener before dismissing the dialog, so the listener runs while the dialog is
 * still showing.
 */
package com.lannoria.www.permission

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.lannoria.www.devices.DeviceWrapper
import com.lannoria.www.sdkbase.R
import com.melrevo.utils.AndroidUtils
import com.melrevo.utils.DensityUtil
import com.melrevo.widget.BaseDialog

class PreSettingDialog(
    context: Context,
    val content: String = "",
    val negativeClickListener: View.OnClickListener,
    val positiveClickListener: View.OnClickListener
) : BaseDialog(context) {

    lateinit var titleTv    : TextView
    lateinit var confirmBtn : Button
    lateinit var cancelBtn  : Button
    lateinit var contentTv  : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DeviceWrapper.getInstance(context).permissionRequestLayout)
        this.titleTv = findViewById(R.id.tv_title)
        // The title is the app name from AndroidUtils, with a fallback to a string resource when
        // that name is empty; for example, an empty app name shows the reconfirm dialog title
        // instead.
        this.titleTv.text = AndroidUtils.getAppName(context).let {
            if (it.isEmpty()) context.getString(R.string.zg_user_privacy_agreement_reconfirm_dialog_title) else it
        }
        this.confirmBtn = findViewById(R.id.zg_upad_orange_btn)
        this.cancelBtn = findViewById(R.id.zg_upad_blue_btn)
        this.contentTv = findViewById(R.id.zg_tv_permi_req_text)
        this.cancelBtn.setText(R.string.zg_user_permission_setting_preview_btn_negative)
        this.confirmBtn.setText(R.string.zg_user_permission_setting_preview_positive)

        // Empty content leaves the layout's default text in place.
        if (content.isNotEmpty()) {
            this.contentTv.text = content
        }

        cancelBtn.setOnClickListener {
            Log.i(TAG, "user refuse on setting jump")
            // The listener receives the clicked button view, not the dialog.
            negativeClickListener.onClick(it)
            dismiss()
        }
        confirmBtn.setOnClickListener {
            Log.i(TAG, "user agree setting jump")
            positiveClickListener.onClick(it)
            dismiss()
        }
        setInterceptBackEvent(true)

        // set dialog window size
        setWindowWH(DensityUtil.dp2px(330.0f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
