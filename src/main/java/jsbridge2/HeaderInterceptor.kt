/*
 * Runs on every request OkHttp passes down the chain and changes only the body and one header.
 */
package jsbridge2

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

// Sends request bodies gzip-compressed (GzipRequestBody) and says so in Content-Encoding.
class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Bodyless requests and those already carrying a Content-Encoding go through untouched, so
        // nothing is compressed twice.
        if (request.body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(request.method, GzipRequestBody(request.body))
            .build())
    }
}
