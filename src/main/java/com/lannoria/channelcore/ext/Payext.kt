/*
 * Lets callers pass PayManager.getApple two optional lambdas instead of a
 * RequestApi.RequestCallback; the anonymous callback forwards the response or error text to them,
 * and a missing lambda means that outcome is ignored.
 */
package com.lannoria.channelcore.ext

import android.content.Context
import com.lannoria.channelcore.PayManager
import com.lannoria.channelcore.bean.OrangeInfo
import com.lannoria.www.service.RequestApi
import org.json.JSONObject

fun PayManager.getAppleDsl(context: Context?, params: HashMap<String, Any?>, orangeInfo: OrangeInfo, onFinished: ((response: JSONObject?) -> Unit)? = null, onError: ((error: String?) -> Unit)? = null) {
    this.getApple(context, params, orangeInfo, object : RequestApi.RequestCallback {
        override fun onFinished(response: JSONObject?) {
            onFinished?.invoke(response)
        }

        override fun onError(error: String?) {
            onError?.invoke(error)
        }

    });
}
