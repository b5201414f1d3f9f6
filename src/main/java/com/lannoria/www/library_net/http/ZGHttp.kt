/*
 * Describes one HTTP request as fixed settings plus three mutable routing fields, and lets it be
 * assembled or copied through the nested HttpBuilder. A builder either starts from its own
 * defaults or is seeded from an existing request by newBuilder. Its setters return the builder for
 * chaining, and build passes the current values to the constructor. The builder and every request
 * it is seeded from or builds share the same header, URL-parameter and list objects rather than
 * copies, so adding to one shows in the others.
 */
package com.lannoria.www.library_net.http

import com.lannoria.www.library_net.INetworkListener
import com.lannoria.www.library_net.NetworkUtils

/**
 * These defaults apply only to direct constructor calls. useSocketIfAvailable defaults to true
 * here but HttpBuilder starts it at false, so a built request that never called
 * useSocketIfAvailable gets false. The 168-hour cacheExpiration is 7 × 24, one week. useSocket has
 * no default and must be given.
 */
class ZGHttp constructor(url: String,
                         headers: HashMap<String, String>,
                         body: ZGRequestBody?,
                         urlParams: HashMap<String, Any>,
                         method: Method,
                         callback: INetworkListener?,
                         useSocketIfAvailable: Boolean = true,
                         cacheState: Int = 0,
                         cacheExpiration: Int = 168,
                         cacheTag: String?,
                         priority: Int = 10,
                         useDomainList: ArrayList<String>?,
                         useIpList: ArrayList<String>?,
                         useSocket: String) {


    /**
     * http请求地址
     */
    @get:JvmName("url")
    val url: String

    /**
     * http头信息地址
     */
    @get:JvmName("headers")
    val headers: HashMap<String, String>

    /**
     * http请求内容
     */
    @get:JvmName("body")
    val body: ZGRequestBody?

    /**
     * http URL参数
     */
    @get:JvmName("urlParams")
    val urlParams: HashMap<String, Any>

    /**
     * http请求方法
     */
    @get:JvmName("method")
    val method: Method

    /**
     * http监听事件
     */
    @get:JvmName("callback")
    val callback: INetworkListener?

    /**
     * 是否优先使用Socket连接
     */
    @get:JvmName("useSocketIfAvailable")
    val useSocketIfAvailable: Boolean

    /**
     * 请求缓存状态
     */
    @get:JvmName("cacheState")
    val cacheState: Int

    /**
     * 缓存过期时间 小时
     */
    @get:JvmName("cacheExpiration")
    val cacheExpiration: Int

    /**
     * 请求唯一标签 用于获取接口有效数据时 不通过接口 而从缓存获取数据
     */
    @get:JvmName("cacheTag")
    val cacheTag: String?

    /**
     * 请求业务优先级
     */
    @get:JvmName("priority")
    val priority: Int

    /**
     * 针对一个IP，特殊域名下的IP列表情况（权重）
     */
    @get:JvmName("useDomainList")
    var useDomainList: ArrayList<String>?

    /**
     * 针对一个域名下，IP地址列表的情况（权重）
     */
    @get:JvmName("useIpList")
    var useIpList: ArrayList<String>?

    /**
     * 反射的Socket class完整路径
     */
    @get:JvmName("useSocket")
    var useSocket: String

    /**
     * Stores each argument as given, with no checks or copying, so the request holds the caller's
     * own maps and lists.
     */
    init {
        this.url = url
        this.headers = headers
        this.body = body
        this.urlParams = urlParams
        this.method = method
        this.callback = callback
        this.useSocketIfAvailable = useSocketIfAvailable
        this.cacheState = cacheState
        this.cacheExpiration = cacheExpiration
        this.cacheTag = cacheTag
        this.priority = priority
        this.useDomainList = useDomainList
        this.useIpList = useIpList
        this.useSocket = useSocket
    }

    // Creates the list on first access
    fun getUseDomainList(): ArrayList<String> {
        // Callers of this function always get a non-null list, which is stored back so later calls
        // return the same one, while reading the property directly can still give null. The
        // JvmName on the property getter keeps it apart from this function, since both would
        // otherwise compile to getUseDomainList.
        if (this.useDomainList == null) {
            this.useDomainList = ArrayList()
        }
        return this.useDomainList as ArrayList<String>
    }

    // Creates the list on first access
    fun getUseIpList(): ArrayList<String> {
        if (this.useIpList == null) {
            this.useIpList = ArrayList()
        }
        return this.useIpList as ArrayList<String>
    }

    val requestUrl: String
        get() {
            // size is never negative, so this returns url untouched whenever no parameters are
            // set.
            if (this.urlParams.size <= 0) return url

            val params = NetworkUtils.map2UrlParam(urlParams)
            val urlBuilder = StringBuilder()
            urlBuilder.append(url)
            // The joiner depends on how url ends, with P standing for the text from map2UrlParam:
            // "h/p" gives "h/p?P", "h/p?" gives "h/p?P", "h/p?a=1&" gives "h/p?a=1&P" and
            // "h/p?a=1" gives "h/p?a=1&P". The trailing & check runs only when url already
            // contains ?.
            if (this.url.contains("?")) {
                if (this.url.endsWith("?")) {
                    urlBuilder.append(params)
                } else if (this.url.endsWith("&")) {
                    urlBuilder.append(params)
                } else {
                    urlBuilder.append("&").append(params)
                }
            } else {
                urlBuilder.append("?").append(params)
            }

            return urlBuilder.toString()
        }

    /**
     * The returned builder holds this request's own header and URL-parameter maps, so addHeader or
     * addUrlParam on it also changes this request.
     */
    fun newBuilder(): HttpBuilder {
        return HttpBuilder(this)
    }

    /**
     * A fresh builder uses GET with no body or callback, socket use off, cache state 0, a 168-hour
     * expiry, priority 10 and an empty useSocket.
     */
    open class HttpBuilder() {
        /**
         * http请求地址
         */
        private var url: String = ""

        /**
         * http头信息地址
         */
        private var headers: HashMap<String, String> = HashMap()

        /**
         * http请求内容
         */
        private var body: ZGRequestBody? = null

        /**
         * http URL参数
         */
        private var urlParams: HashMap<String, Any> = HashMap()

        /**
         * http请求方法
         */
        private var method: Method = Method.GET

        /**
         * http监听事件
         */
        private var callback: INetworkListener? = null

        /**
         * 是否优先使用Socket连接
         */
        private var useSocketIfAvailable: Boolean = false

        /**
         * 请求缓存状态
         */
        private var cacheState: Int = 0

        /**
         * 缓存过期时间 小时
         */
        private var cacheExpiration: Int = 168

        /**
         * 请求唯一标签 用于获取接口有效数据时 不通过接口 而从缓存获取数据
         */
        private var cacheTag: String? = null

        /**
         * 请求业务优先级
         */
        private var priority: Int = 10

        /**
         * 针对一个IP，特定域名下的IP列表情况（权重）
         */
        private var useDomainList: ArrayList<String>? = null

        /**
         * 针对一个域名下，IP地址列表的情况（权重）
         */
        private var useIpList: ArrayList<String>? = null

        /**
         * 反射的Socket class完整路径
         */
        private var useSocket: String = ""


        constructor(http: ZGHttp):this() {
            this.url = http.url
            this.headers = http.headers
            this.body = http.body
            this.urlParams = http.urlParams
            this.method = http.method
            this.callback = http.callback
            this.useSocketIfAvailable = http.useSocketIfAvailable
            this.cacheState = http.cacheState
            this.cacheExpiration = http.cacheExpiration
            this.cacheTag = http.cacheTag
            this.priority = http.priority
            this.useDomainList = http.useDomainList
            this.useIpList = http.useIpList
            this.useSocket = http.useSocket
        }


        open fun url(url: String): HttpBuilder {
            this.url = url

            return this
        }

        /**
         * Replaces the whole map, so later addHeader and addHeaders calls write into the caller's
         * map rather than the previous one.
         */
        open fun header(headers: HashMap<String, String>): HttpBuilder {
            this.headers = headers

            return this
        }

        open fun addHeader(name: String, value: String): HttpBuilder {
            this.headers.put(name, value)

            return this
        }

        open fun addHeaders(headers: HashMap<String, String>): HttpBuilder {
            this.headers.putAll(headers)

            return this
        }

        /**
         * Replaces the parameter map in the same way as header. addUrlParam and addUrlParams
         * accept only String values, although the map holds Any.
         */
        open fun urlParams(headers: HashMap<String, Any>): HttpBuilder {
            this.urlParams = headers

            return this
        }

        open fun addUrlParam(name: String, value: String): HttpBuilder {
            this.urlParams.put(name, value)

            return this
        }

        open fun addUrlParams(headers: HashMap<String, String>): HttpBuilder {
            this.urlParams.putAll(headers)

            return this
        }

        open fun callback(callback: INetworkListener): HttpBuilder {
            this.callback = callback

            return this
        }

        open fun useSocketIfAvailable(useSocket: Boolean): HttpBuilder {
            this.useSocketIfAvailable = useSocket

            return this
        }

        open fun cacheState(cacheState: Int): HttpBuilder {
            this.cacheState = cacheState

            return this
        }

        open fun cacheExpiration(cacheExpiration: Int): HttpBuilder {
            this.cacheExpiration = cacheExpiration

            return this
        }

        /**
         * A null tag is ignored rather than clearing the stored one, so a builder seeded from a
         * tagged request keeps that tag.
         */
        open fun cacheTag(cacheTag: String?): HttpBuilder {
            if (cacheTag != null) {
                this.cacheTag = cacheTag
            }

            return this
        }

        open fun priority(priority: Int): HttpBuilder {
            this.priority = priority

            return this
        }

        open fun useDomainList(useDomainList: ArrayList<String>): HttpBuilder {
            this.useDomainList = useDomainList

            return this
        }

        open fun useIpList(useIpList: ArrayList<String>): HttpBuilder {
            this.useIpList = useIpList

            return this
        }

        open fun useSocket(useSocket: String): HttpBuilder {
            this.useSocket = useSocket

            return this
        }

        /**
         * Only the method changes: a body set earlier by post or zgMethod stays and is passed to
         * build.
         */
        open fun get(): HttpBuilder {
            this.method = Method.GET

            return this
        }

        open fun post(body: ZGRequestBody): HttpBuilder {
            this.method = Method.POST
            this.body = body

            return this
        }

        /**
         * Wraps the map with createStrategy without copying it, so the body reflects later changes
         * to that map.
         */
        open fun zgMethod(map: HashMap<String, Any>): HttpBuilder {
            this.method = Method.ZGMethod
            this.body = ZGRequestBody.createStrategy(map)

            return this
        }

        /**
         * Each call makes a new request from the current fields. All requests from one builder
         * share its maps and lists, so adding a header after build also changes requests already
         * built.
         */
        open fun build(): ZGHttp {
            return ZGHttp(url, headers, body, urlParams, method, callback, useSocketIfAvailable,
                    cacheState, cacheExpiration, cacheTag, priority, useDomainList, useIpList, useSocket)
        }
    }


    /**
     * zgMethod sets ZGMethod together with a map body from createStrategy. The constructor itself
     * does not tie a method to a body type.
     */
    enum class Method {
        GET,
        POST,
        ZGMethod
    }
}
