/*
 * Asks the server for gzip and, when a successful response comes back gzip-encoded, inflates the
 * body here and passes on a plain-text body. Setting `Accept-Encoding` explicitly stops OkHttp
 * from decompressing transparently, so this interceptor is the only place inflation happens.
 * `createClient` adds it after `HeaderInterceptor` and before `RetryInterceptor`, so retries run
 * inside it.
 */
package jsbridge2

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class GzipResponseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request.newBuilder().header("Accept-Encoding", "gzip").build())
        if (response.isSuccessful) {
            val contentEncoding = response.header("Content-Encoding")
            if ("gzip".equals(contentEncoding, ignoreCase = true)) {
                // 对响应进行gzip解压
                // 先检查服务区是否未使用gzip 如果没有转发原答案
                val responseBody: ByteArray? = response.body?.bytes()
                var content: String? = null
                // A missing or empty body skips inflating; `content` stays null and the branch
                // below passes the bytes on unchanged.
                if (responseBody?.isNotEmpty() == true) {
                    try {
                        val gzipInputStream = GZIPInputStream(ByteArrayInputStream(responseBody))
                        gzipInputStream.use {
                            val outputstream = ByteArrayOutputStream()
                            gzipInputStream.copyTo(outputstream)
                            // Inflated bytes are always decoded as UTF-8, whatever charset the
                            // content type names.
                            content = outputstream.toString("UTF-8")
                        }
                    } catch (e: IOException) {
                        // Data that is not valid gzip leaves `content` null, so the original
                        // compressed bytes go on with `Content-Encoding` still set.
                        e.printStackTrace()
                    }
                }

                // 用解压后的内容替换响应体
                if (!content.isNullOrEmpty()) {
                    // The new body is already inflated, so `Content-Encoding` is removed to keep
                    // later readers from inflating it again.
                    response = response.newBuilder()
                        .body(ResponseBody.create(response.body?.contentType(), content))
                        .removeHeader("Content-Encoding")
                        .build()
                } else if (responseBody != null) {
                    // the body was read above: hand on its bytes as they came
                    response = response.newBuilder()
                        .body(ResponseBody.create(response.body?.contentType(), responseBody))
                        .build()
                }
            }
        }
        // Failed responses and responses that are not gzip-encoded come back untouched.
        return response
    }
}
