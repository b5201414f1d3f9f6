package zen.fork.okhttp3

import java.io.IOException

/**
 * Receives a single request/response exchange from an enqueued [Call]. Exactly one of the
 * callback's methods will be called for every call.
 *
 * Methods of this callback will be invoked on a background thread owned by the client.
 */
interface Callback {
    /**
     * Called when the request could not be executed due to cancellation, a connectivity problem,
     * or timeout. Because networks can fail during an exchange, it is possible that the
     * remote server accepted the request before the failure.
     */
    fun onFailure(call: Call, e: IOException)

    /**
     * Called when the HTTP response was successfully returned by the remote server. The callback may
     * proactively read or ignore the response body.
     */
    @Throws(IOException::class)
    fun onResponse(call: Call, response: Response)
}
