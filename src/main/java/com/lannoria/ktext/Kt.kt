/*
 * Shorthand extensions on Any for a log tag, toasts and running Runnables on the main or a work
 * thread through ThreadUtils, optionally after a delay in milliseconds.
 */
package com.lannoria.ktext

import android.content.Context
import com.melrevo.utils.ThreadUtils
import com.melrevo.widget.XToast

/**
 * 调试Tag
 */
val Any.KTAG: String
get() = if (javaClass.simpleName.isNotEmpty()) javaClass.simpleName else DTAG

/**
 * 统一调试Tag
 */
val DTAG = "ZGSDKLog"

/**
 * 调用 XToast 提示
 */
fun String.showToast(context: Context) {
    XToast.showToast(context ,this)
}

/**
 * 在主线程中执行
 */
fun Any.runOnMainThread(runnable: Runnable) {
    ThreadUtils.runOnMainThread(runnable)
}

/**
 * 在主线程中执行
 */
fun Any.runOnMainThread(runnable: Runnable, delayMillis: Long) {
    ThreadUtils.runOnMainThread(runnable ,delayMillis)
}
/**
 * 在工作线程中执行
 */
fun Any.runOnWorkThread(runnable: Runnable) {
    ThreadUtils.runOnWorkThread(runnable)
}

/**
 * 在工作线程中执行
 */
fun Any.runOnWorkThread(runnable: Runnable, delayMillis: Long) {
    ThreadUtils.runOnWorkThread(runnable ,delayMillis)
}
