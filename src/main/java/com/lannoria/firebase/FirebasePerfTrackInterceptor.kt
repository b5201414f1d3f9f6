/*
 * Wraps each OkHttp call in a Firebase Performance HTTP metric. The URL, method and request body
 * size are set before chain.proceed; the response code, content type and payload size are set
 * after it. The metric is stopped in the finally block once the response has been inspected.
 */
package com.lannoria.firebase

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.HttpMetric
import com.lannoria.ktext.DTAG
import com.melrevo.log.ZGLog
import zen.fork.okhttp3.Interceptor
import zen.fork.okhttp3.Response

/**
 * Firebase 网络监测 okHttp拦截器
 */
class FirebasePerfTrackInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val m: HttpMetric = FirebasePerformance.getInstance()
            .newHttpMetric(request.url().toString(), request.method())
        // A missing body reports 0; otherwise the body's own contentLength value is passed through
        // unchanged.
        m.setRequestPayloadSize(request.body()?.contentLength() ?: 0L)
        m.start()
        val response = chain.proceed(request)
        ZGLog.d(DTAG,"Firebase inject okhttpClient")
        try {
            m.setHttpResponseCode(response.code())
            response.body()?.apply {
                m.setResponseContentType(contentType()?.toString() ?: "")
                val length = contentLength()
                m.setResponsePayloadSize(
                    // unknown length: buffer the whole body to measure it
                    if (length < 0) source().run {
                        // request buffers the entire body in memory without consuming it, so the
                        // caller can still read it and buffer.size gives its length.
                        request(Long.MAX_VALUE)
                        buffer.size
                    } else length
                )
            }
        } catch (e: Exception) {
            // Failures while measuring are printed and swallowed, so the response is still
            // returned.
            e.printStackTrace()
        } finally {
            m.stop()
        }
        return response
    }
}
