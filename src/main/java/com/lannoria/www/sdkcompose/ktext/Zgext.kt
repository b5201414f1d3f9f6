/*
 * Adds a builder-style share call to ZGSDK.
 */
package com.lannoria.www.sdkcompose.ktext

import android.content.Context
import com.lannoria.sharecore.bean.ZGShareInfo
import com.lannoria.www.sdkcompose.ZGSDK

inline fun ZGSDK.shareDsl(context: Context, shareInfo: ZGShareInfo, init: ShareListenerImpl.() -> Unit) {
    val shareListener = ShareListenerImpl()
    // Runs the block before share, so every handler is stored before the listener is handed out.
    shareListener.init()
    share(context, shareInfo, shareListener)
}
