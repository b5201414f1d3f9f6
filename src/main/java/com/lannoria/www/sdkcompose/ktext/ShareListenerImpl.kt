/*
 * Adapts IShareListener to optional Kotlin lambdas: the setters taking a function store a handler,
 * and the overridden event methods, which take a ShareRet, forward it to that handler when one is
 * set.
 */
package com.lannoria.www.sdkcompose.ktext

import com.lannoria.sharecore.bean.ShareRet
import com.lannoria.sharecore.ibase.IShareListener

class ShareListenerImpl : IShareListener {

    private var onStart: ((ShareRet?) -> Unit)? = null

    private var onResult: ((ShareRet?) -> Unit)? = null

    private var onError: ((ShareRet?) -> Unit)? = null

    private var onCancel: ((ShareRet?) -> Unit)? = null


    /**
     * Overloads the interface method by parameter type; a later call replaces the earlier handler,
     * and passing null makes that event do nothing.
     */
    fun onStart(method: ((ShareRet?) -> Unit)?) {
        onStart = method
    }

    fun onResult(method: ((ShareRet?) -> Unit)?) {
        onResult = method
    }

    fun onError(method: ((ShareRet?) -> Unit)?) {
        onError = method
    }

    fun onCancel(method: ((ShareRet?) -> Unit)?) {
        onCancel = method
    }

    override fun onStart(ret: ShareRet?) {

        onStart?.invoke(ret)
    }

    override fun onResult(ret: ShareRet?) {
        onResult?.invoke(ret)
    }

    override fun onError(ret: ShareRet?) {
        onError?.invoke(ret)
    }

    override fun onCancel(ret: ShareRet?) {
        onCancel?.invoke(ret)
    }
}
