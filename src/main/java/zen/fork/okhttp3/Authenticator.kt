package zen.fork.okhttp3

import java.io.IOException
import zen.fork.okhttp3.internal.authenticator.JavaNetAuthenticator

/**
 * Handles [authentication challenges](https://tools.ietf.org/html/rfc7235) from origin servers
 * and proxy servers.
 *
 * When a response's status code is [HTTP_UNAUTHORIZED] the origin server is
 * requesting authentication. When a response's status code is
 * [HTTP_PROXY_AUTH] the proxy is requesting authentication. The response
 * must have a WWW-Authenticate or Proxy-Authenticate header with an authentication challenge. The
 * [authenticate] method may update its request in response to these standard challenges:
 *
 *  * For [Basic access authentication](https://en.wikipedia.org/wiki/Basic_access_authentication)
 *    pass the credentials from [Credentials.basic] into an
 *    "Authorization" header or [JAVA_NET_AUTHENTICATOR] which does this on
 *    your behalf.
 *
 *  * For [Digest access authentication](https://en.wikipedia.org/wiki/Digest_access_authentication)
 *    compose a new request with the credentials and call [Request.Builder.header]. If the new
 *    request is successful you may want to reuse the credentials in other requests by creating your
 *    own [Authenticator] and caching the necessary computed values.
 *
 * Implementations should not retry requests more than a few times. Also check for responses that
 * were almost certainly produced by an authenticator. Failing to do so may lead to retries that
 * never terminate.
 *
 * The [authenticate] method should return null if no authentication can be attempted.
 */
interface Authenticator {
    /** Returns a request that includes a credential to satisfy an authentication challenge  */
    @Throws(IOException::class)
    fun authenticate(route: Route?, response: Response): Request?

    companion object {
        /** An authenticator that knows no credentials and makes no attempt to authenticate.  */
        @JvmField
        val NONE: Authenticator = AuthenticatorNone()

        // Declines every challenge. No credential is ever produced, whatever the route or
        // response.
        private class AuthenticatorNone : Authenticator {
            // Null is the documented signal that no authentication can be attempted. Route and
            // response are ignored, so this is safe to share as one instance.
            override fun authenticate(route: Route?, response: Response): Request? = null
        }

        /**
         * An authenticator that delegates to the authenticator configured in the Java virtual machine
         * by the [java.net.Authenticator].
         */
        @JvmField
        val JAVA_NET_AUTHENTICATOR: Authenticator = JavaNetAuthenticator()
    }
}
