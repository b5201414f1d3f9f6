/*
 * Activity and Fragment extension helpers that show or hide the soft keyboard and start an
 * activity from its class.
 */
package com.lannoria.ktext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Activity.getInputMethodManager() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

/**
 * 隐藏软键盘
 */
fun Activity.hideKeyboard() {
    val imm = getInputMethodManager()
    // When nothing has focus, a new View stands in so there is still a view to take a window token
    // from.
    imm?.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
    // Also forces the window's soft input mode to always hidden; window!! throws if the activity
    // has no window.
    window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    currentFocus?.clearFocus()
}

/**
 * 显示软键盘
 */
fun Activity.showKeyboard(view: View) {
    // Focus is requested first so the implicit show request targets this view.
    view.requestFocus()
    val imm = getInputMethodManager()
    imm?.showSoftInput(view ,InputMethodManager.SHOW_IMPLICIT)
}

/**
 * 隐藏软键盘
 */
fun Activity.hideKeyboard(view: View){
    val imm = getInputMethodManager()
    imm?.hideSoftInputFromWindow(view.windowToken ,0)
}

/**
 * 内部activity跳转
 */
fun Activity.quickStartActivity(cls: Class<*>) {
    startActivity(Intent(this, cls))
}

/**
 * 内部activity跳转
 */
fun Fragment.quickStartActivity(cls: Class<*>) {
    startActivity(Intent(context, cls))
}
