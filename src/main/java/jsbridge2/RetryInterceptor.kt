/*
 * All attempts happen inside one intercept call, so the caller sees only the last answer or error.
 */
package jsbridge2

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

// Tries a failed request (an I/O error or an answer that is not 2xx) again, at most maxRetry more times.
class RetryInterceptor(private val maxRetry: Int) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var retry = 0
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                // With maxRetry 2 there are at most three attempts; the third answer is returned
                // even if unsuccessful, and each earlier failed answer is closed first.
                if (response.isSuccessful || retry >= maxRetry) {
                    return response
                }
                response.close()
            } catch (e: IOException) {
                if (retry >= maxRetry) {
                    throw e
                }
            }
            retry++
            JsLogger.d("JsBridge", "retry $retry: ${chain.request().url}")
        }
    }
}
