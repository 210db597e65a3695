/*
 * Builds and runs blocking HTTP requests for the bridge. `get` calls `buildRequest` to turn the
 * URL, headers and params into an OkHttp `Request`, calls `createClient` for a fresh client, then
 * reads the body into an `HttpResult`. The client chain adds a header interceptor, gzip handling
 * and, optionally, retries. TLS goes through a socket factory built from the system trust manager
 * and a system hostname verifier.
 */
package jsbridge2

import app.util2.SdkUtils
import app.util2.SystemHostnameVerifier
import java.net.HttpURLConnection
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object HttpRequester {

    /**
     * @param url 网络请求地址
     * @param headers 请求头
     * @param params 请求参数
     * @param withRetry 是否开启失败时重试
     */
    fun get(url: String, headers: Map<String, String>? = null, params: Map<String, String?>? = null, withRetry: Boolean = false): HttpResult {
        val request = buildRequest(url, headers, params, "get")
        val client: OkHttpClient = createClient(withRetry)
        // `execute()` blocks the calling thread, and anything it throws reaches the caller,
        // because only the body read below is inside `try`.
        val response: Response = client.newCall(request).execute()
        val result = HttpResult()
        try {
            // Only HTTP 200 fills `result.body`; any other status, including other 2xx codes,
            // leaves it at `HttpResult`'s default.
            if (response.code == HttpURLConnection.HTTP_OK) {
                response.body?.let {
                    result.body = it.string()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in `finally` releases the connection even when reading the body throws.
            response.close()
        }
        return result
    }

    /**
     * Builds a new client on every call, so no connection pool is shared between requests.
     */
    fun createClient(withRetry: Boolean): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(HeaderInterceptor())
        httpClient.addInterceptor(GzipResponseInterceptor())
        if (withRetry) {
            httpClient.addInterceptor(RetryInterceptor(3))
        }
        httpClient.hostnameVerifier(SystemHostnameVerifier())
        val trustManager: X509TrustManager = SdkUtils.SystemTrustManager()
        var sslFactory: SSLSocketFactory? = null
        try {
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            sslFactory = sslContext.socketFactory
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // If TLS setup threw above, `sslFactory` is null and the client keeps OkHttp's default
        // socket factory.
        if (sslFactory != null) {
            httpClient.sslSocketFactory(sslFactory, trustManager)
        }
        return httpClient.build()
    }

    fun buildRequest(url: String, headers: Map<String, String>?, params: Map<String, String?>?, method: String): Request {
        val builder = Request.Builder()

        when (method.lowercase()) {
            "get" -> {
                if (params != null) {
                    val parsed: HttpUrl = url.toHttpUrlOrNull()!!
                    val urlBuilder: HttpUrl.Builder = parsed.newBuilder()
                    for ((key, value) in params) {
                        if (value != null) {
                            urlBuilder.addQueryParameter(key, value)
                        }
                    }
                    builder.url(urlBuilder.build())
                } else {
                    builder.url(url)
                }
            }
            else -> {
                // Other methods use the URL as given; for POST the params go into the form body
                // below.
                builder.url(url)
            }
        }

        // userAgent
        builder.header("User-Agent", "")

        // header
        if (headers != null) {
            for ((key, value) in headers) {
                // `header()` replaces any earlier value, so a caller-supplied User-Agent overrides
                // the one set above.
                builder.header(key, value)
            }
        }
        builder.tag(builder)

        when (method.lowercase()) {
            "get" -> {
                builder.get()
            }
            "post" -> {
                val formBuilder = FormBody.Builder()
                // POST sends every param as a form field, and a null value becomes an empty field,
                // whereas GET drops it.
                params?.forEach { (key, value) ->
                    formBuilder.add(key, value ?: "")
                }
                builder.post(formBuilder.build())
            }
            else -> {
                // Any method other than get or post, in any letter case, is rejected only here,
                // after the URL and headers were already applied.
                throw RuntimeException("wrong http method: $method")
            }
        }

        return builder.build()
    }
}
