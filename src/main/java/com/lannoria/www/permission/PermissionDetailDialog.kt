/*
 * Shows a fixed-width dialog that explains a permission before it is requested and reports the
 * user's choice through a string callback. Confirm sends code 1 and cancel sends code -2, and both
 * buttons then close the dialog. The views are bound in onCreate, so the lateinit fields can only
 * be used after the dialog has been created.
 */
package com.lannoria.www.permission

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.lannoria.www.devices.DeviceWrapper
import com.lannoria.www.ibase.ICommonCallback
import com.lannoria.www.sdkbase.R
import com.melrevo.utils.DensityUtil
import com.melrevo.widget.BaseDialog

class PermissionDetailDialog(context: Context, val callback: ICommonCallback<String>, val content: String = "") : BaseDialog(context) {

    lateinit var confirmBtn : Button
    lateinit var cancelBtn  : Button
    lateinit var contentTv  : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from DeviceWrapper and must contain the three ids looked up below,
        // because a missing id makes findViewById return null and the non-null lateinit assignment
        // then fails.
        setContentView(DeviceWrapper.getInstance(context).permissionRequestLayout)
        this.confirmBtn = findViewById(R.id.zg_upad_orange_btn)
        this.cancelBtn = findViewById(R.id.zg_upad_blue_btn)
        this.contentTv = findViewById(R.id.zg_tv_permi_req_text)
        this.cancelBtn.setText(R.string.zg_user_permission_preview_btn_negative)
        this.confirmBtn.setText(R.string.zg_user_permission_preview_positive)

        // An empty content keeps the layout's own default text.
        if (content.isNotEmpty()) {
            this.contentTv.text = content
        }

        cancelBtn.setOnClickListener {
            Log.i(TAG, "user refuse on detail")
            callback.onFinished(-2, "user refuse on detail")
            dismiss()
        }
        confirmBtn.setOnClickListener {
            Log.i(TAG, "user confirm detail")
            callback.onFinished(1, "user confirm detail")
            dismiss()
        }
        setInterceptBackEvent(true)

        // set dialog window size
        setWindowWH(DensityUtil.dp2px(330.0f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
