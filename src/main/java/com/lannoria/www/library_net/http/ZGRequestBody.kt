/*
 * Wraps request content of one of four kinds behind a single type whose body is typed Any, so a
 * consumer must check whether it is a String, ByteArray, File or HashMap to send it. Each factory
 * returns an anonymous subclass that hands back the captured argument itself, not a copy.
 */
package com.lannoria.www.library_net.http

import java.io.File

abstract class ZGRequestBody
{
    abstract fun contentType(): String?

    abstract val body: Any

    companion object
    {
        // contentType defaults to null. Because these factories lack @JvmOverloads, Java callers
        // must pass it explicitly.
        @JvmStatic
        fun create(content: String, contentType: String? = null): ZGRequestBody
        {
            return object : ZGRequestBody()
            {
                override fun contentType(): String? = contentType

                override val body: String
                    get() = content
            }
        }

        @JvmStatic
        fun create(content: ByteArray, contentType: String? = null): ZGRequestBody
        {
            return object : ZGRequestBody()
            {
                override fun contentType(): String? = contentType

                override val body: ByteArray
                    get() = content
            }
        }

        @JvmStatic
        fun create(content: File, contentType: String? = null): ZGRequestBody
        {
            return object : ZGRequestBody()
            {
                override fun contentType(): String? = contentType

                override val body: File
                    get() = content

            }
        }

        @JvmStatic
        fun createStrategy(content: HashMap<String, Any>): ZGRequestBody
        {
            return object : ZGRequestBody()
            {
                override val body: HashMap<String, Any>
                    get() = content

                /**
                 * Unlike the create factories, the map body reports an empty string rather than
                 * null as its content type.
                 */
                override fun contentType(): String?
                {
                    return ""
                }
            }
        }
    }
}
