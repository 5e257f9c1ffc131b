/*
 * Builds one configurable HTTP call, runs it on a thread pool, and reports the parsed result or an
 * error through the main-thread executor. The Builder fills a single NetworkRequest with the URL,
 * method, timeouts and lambdas that supply parameters, headers, body and JSON parsers. request()
 * then submits a task that builds the URL, configures the connection and writes any output. It
 * reads the whole response as UTF-8 and picks a parser from the response's first and last
 * characters. Parameter maps start from defaults that may hold a region code, and every failure
 * goes through handleError with a CloudAPIError.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import android.util.ArrayMap
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor means instances come only from Builder, which sets all configuration
 * before request() runs.
 */
class NetworkRequest<DATA> private constructor() : RequestNetworkController {

    // Method GET by default
    private var mRequestMethod = METHOD_REQUEST_DEFAULT
    private lateinit var mUrl: String
    private var mReadTimeOut: Int = APIConstant.READ_TIMEOUT_DEFAULT
    private var mConnectTimeOut: Int = APIConstant.CONNECT_TIMEOUT_DEFAULT
    // Function get parameters
    private var mGetParametersFunction: ((ArrayMap<String, String>) -> ArrayMap<String, String>)? = null
    // Function get body parameters
    private var mGetBodyFunction: (() -> String)? = null
    // Function get headers
    private var mGetHeadersFunction: ((ArrayMap<String, String>) -> ArrayMap<String, String>)? = null
    // Function parsing data
    private var mParsingJsonObjectFunction: ((JSONObject) -> DATA)? = null
    private var mParsingJsonArrayFunction: ((JSONArray) -> DATA)? = null
    // Call back when complete, returned on UI thread
    private var mCompletionCallback: ((DATA) -> Unit)? = null
    private var mErrorCallback: ((CloudAPIError) -> Unit)? = null
    /**
     * Future of the latest submitted task, so cancelRequest() acts only on that one; it stays null
     * until request() passes the connectivity check.
     */
    private var mRequestController: Future<*>? = null
    private var mParallelExecutor: ThreadPoolExecutor = DefaultExecutor.instance.threadPoolApiRequest()
    private var mMainUIExecutor: Executor = DefaultExecutor.instance.mainTaskExecutor()

    /**
     * Resolved lazily, so the helper is first fetched on a pool thread the first time a region
     * code is needed.
     */
    private val canonLocationHelper: CanonLocationHelper by lazy {
        CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    }

    class Builder<DATA> {

        /**
         * Every setter mutates this one instance and build() returns it as is, so a second build()
         * yields the same object and later setter calls still change it.
         */
        private val mRequest = NetworkRequest<DATA>()

        fun setUrl(url: String) :Builder<DATA> {
            mRequest.mUrl = url
            return this
        }

        fun setRequestMethod(method: RequestMethod) :Builder<DATA> {
            mRequest.mRequestMethod = method
            return this
        }

        fun setConnectTimeout(milliseconds: Int) :Builder<DATA> {
            mRequest.mConnectTimeOut = milliseconds
            return this
        }

        fun setReadTimeout(milliseconds: Int) :Builder<DATA> {
            mRequest.mReadTimeOut = milliseconds
            return this
        }

        fun setParameters(parametersGetter: (ArrayMap<String, String>) -> ArrayMap<String, String>) :Builder<DATA> {
            mRequest.mGetParametersFunction = parametersGetter
            return this
        }

        fun setBody(bodyGetter: () -> String) :Builder<DATA> {
            mRequest.mGetBodyFunction = bodyGetter
            return this
        }

        fun setHeaders(headersGetter: (ArrayMap<String, String>) -> ArrayMap<String, String>) :Builder<DATA> {
            mRequest.mGetHeadersFunction = headersGetter
            return this
        }

        fun setOnCompletionListener(listener: (DATA) -> Unit, error: (CloudAPIError) -> Unit) :Builder<DATA> {
            mRequest.mCompletionCallback = listener
            mRequest.mErrorCallback = error
            return this
        }

        fun setParsingJsonArrayFunction(implementation: (JSONArray) -> DATA) :Builder<DATA> {
            mRequest.mParsingJsonArrayFunction = implementation
            return this
        }

        fun setParsingJsonObjectFunction(implementation: (JSONObject) -> DATA) :Builder<DATA> {
            mRequest.mParsingJsonObjectFunction = implementation
            return this
        }

        /**
         * Null keeps the default API request pool.
         */
        fun setExecutor(executor: ThreadPoolExecutor?) :Builder<DATA> {
            if (executor != null) {
                mRequest.mParallelExecutor = executor
            }
            return this
        }

        fun build(): RequestNetworkController {
            return mRequest
        }

    }

    override fun request(isNeedRegion: Boolean) {
        // Checked on the calling thread, so an offline call fails through handleError without
        // submitting any task.
        if (!NetworkUtils.isNetworkAvailable()) {
            handleError(CloudAPIError.NO_CONNECTION)
            return
        }

        // Request task on another thread, completion call back result on UIMainThread
        mRequestController = mParallelExecutor.submit {
            // The parameter getter runs here and again in addParameters, so it is invoked twice
            // per request.
            val url: URL = buildURL(isNeedRegion)
            var connection: HttpURLConnection? = null
            try {
                connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection?.run {
                    requestMethod = mRequestMethod.name
                    // The parameters and body below are written to outputStream, which needs
                    // doOutput on the JVM's HttpURLConnection (Android's allows it without).
                    doOutput = mRequestMethod != RequestMethod.GET
                    readTimeout = mReadTimeOut
                    connectTimeout = mConnectTimeOut
                    // Headers go in before any output is written, because obtaining outputStream
                    // connects, and addRequestProperty throws IllegalStateException after that.
                    addHeaders(this)
                    addParameters(this, isNeedRegion)
                    addBody(this)
                    loggingRequest(url, isNeedRegion)
                    connect()
                    // Reads the whole body before deciding its type; an HTTP error status makes
                    // inputStream throw an IOException, which is reported as OTHER.
                    val contentResponse = inputStream.readBytes().toString(Charsets.UTF_8)
                    loggingResponse(this, url, contentResponse)
                    // The type is chosen from the first and last characters only, so leading or
                    // trailing whitespace sends a valid document to the PARSE_JSON branch.
                    if (contentResponse.startsWith("[") && contentResponse.endsWith("]")) {
                        // JSON Array
                        val responseJson = JSONArray(contentResponse)
                        // Without an array parser the !! throws, and the generic catch reports
                        // OTHER.
                        val result = mParsingJsonArrayFunction!!.invoke(responseJson)
                        mMainUIExecutor.execute { mCompletionCallback?.invoke(result) }
                    } else if (contentResponse.startsWith("{") && contentResponse.endsWith("}")) {
                        // JSON Object
                        val responseJson = JSONObject(contentResponse)
                        // isNull is true for a missing key or an explicit null:
                        // {"error_code":null} parses as success, while {"error_code":5} goes to
                        // REQUEST_FAILED with the raw text logged.
                        if (responseJson.isNull(PARAM_ERROR)) {
                            val result = mParsingJsonObjectFunction!!.invoke(responseJson)
                            mMainUIExecutor.execute { mCompletionCallback?.invoke(result) }
                        } else {
                            handleError(CloudAPIError.REQUEST_FAILED, IllegalArgumentException(contentResponse))
                        }
                    } else {
                        handleError(CloudAPIError.PARSE_JSON, JSONException("Response isn't json"))
                    }
                }
            } catch (socketTimeout: SocketTimeoutException) {
                handleError(CloudAPIError.TIMEOUT, socketTimeout)
            } catch (e: JSONException) {
                handleError(CloudAPIError.PARSE_JSON, e)
            } catch (e: IOException) {
                handleError(CloudAPIError.OTHER, e)
            } catch (e: Exception) {
                handleError(CloudAPIError.OTHER, e)
            } finally {
                connection?.disconnect()
            }
        }
    }

    override fun cancelRequest() {
        // Interrupts the pool thread if the task is running, and does nothing before request() or
        // after an offline failure; callbacks already posted to the main executor still run.
        mRequestController?.cancel(true)
    }

    private fun buildURL(isNeedRegion: Boolean = true): URL {
        // Non-GET requests keep the bare URL; their parameters are written to the body by
        // addParameters.
        val params = buildParameters(mGetParametersFunction?.invoke(buildDefaultParameters(isNeedRegion)))
        val url = StringBuilder(mUrl)
        // For a GET with params {a=1, b=x y}, the result is mUrl followed by "?a=1&b=x+y".
        if (mRequestMethod == RequestMethod.GET && params.isNotEmpty()) {
            url.append("?")
            url.append(params)
        }
        return URL(url.toString())
    }

    private fun addParameters(connection: HttpURLConnection, isNeedRegion: Boolean = true) {
        val parameters = mGetParametersFunction?.invoke(buildDefaultParameters(isNeedRegion))
        // Parameters are written before addBody runs, so a POST with both sends the encoded pairs
        // followed directly by the body.
        if (!parameters.isNullOrEmpty() && mRequestMethod != RequestMethod.GET) {
            connection.outputStream.write(buildParameters(parameters).toByteArray())
        }
    }

    private fun addBody(connection: HttpURLConnection) {
        val body = mGetBodyFunction?.invoke() ?: return
        // Only POST carries the body; PUT and DELETE send at most the encoded parameters.
        if (body.isNotEmpty() && mRequestMethod == RequestMethod.POST) {
            connection.outputStream.write(body.toByteArray())
        }
    }

    private fun addHeaders(connection: HttpURLConnection) {
        // The getter receives the defaults and its returned map replaces them, so it must add to
        // that map to keep Content-Type and charset.
        val headers = mGetHeadersFunction?.invoke(getHeaderDefault()) ?: getHeaderDefault()
        headers.forEach {
            // addRequestProperty appends a value rather than replacing an existing one.
            connection.addRequestProperty(it.key, it.value)
        }
    }

    /**
     * Joins pairs as key=value with &, form-encoding both sides: for example {q="a&b"} gives
     * q=a%26b. Null or empty input yields "".
     */
    private fun buildParameters(params: ArrayMap<String, String>?): String {
        if (!params.isNullOrEmpty()) {
            val parameters = StringBuilder()
            params.asIterable().forEach {
                if (parameters.isNotEmpty()) {
                    parameters.append("&")
                }
                parameters.apply {
                    append(URLEncoder.encode(it.key, UTF_8_CHARSET))
                    append("=")
                    append(URLEncoder.encode(it.value, UTF_8_CHARSET))
                }
            }
            return parameters.toString()
        }
        return ""
    }

    private fun handleError(error: CloudAPIError, throwable: Throwable? = null) {
        // Posted to the main executor like completion results; the throwable is only logged and is
        // not passed to the callback.
        DefaultExecutor.instance.mainTaskExecutor().execute { mErrorCallback?.invoke(error) }
        throwable?.let {
            DebugLog.e(it.toString())
        }
    }

    private fun buildDefaultParameters(isNeedRegion: Boolean): ArrayMap<String, String> {
        val defaultParams = ArrayMap<String, String>()
        if (isNeedRegion) {
            // Missing metadata is logged as a non-fatal, and ensureLoadedMetaData is then called
            // before the region is read.
            if (!canonLocationHelper.haveLoadedMetaData()) {
                FirebaseHelper.log(IllegalStateException("Region metadata not init"))
            }
            canonLocationHelper.ensureLoadedMetaData()
            val regionCode = canonLocationHelper.region.code
            defaultParams[PARAM_REGION] = regionCode
        }
        return defaultParams
    }

    private fun loggingRequest(url: URL, isNeedRegion: Boolean) {
    }

    private fun loggingResponse(connection: HttpURLConnection, url: URL, content: String) {
    }

    companion object {
        /**
         * Used as the charset name for URLEncoder and as the default charset header value.
         */
        const val UTF_8_CHARSET = "UTF-8"

        /**
         * Builds a fresh map on every call, so a header getter that mutates it cannot affect later
         * requests.
         */
        private fun getHeaderDefault() :ArrayMap<String, String> {
            val defaultHeader = ArrayMap<String, String>()
            defaultHeader["Content-Type"] = "application/json"
            defaultHeader["charset"] = UTF_8_CHARSET
            return defaultHeader
        }

        private const val PARAM_REGION = "region_code"
        private val METHOD_REQUEST_DEFAULT = RequestMethod.GET
        /**
         * Key whose non-null presence marks a JSON object response as failed.
         */
        private const val PARAM_ERROR = "error_code"
    }

}
