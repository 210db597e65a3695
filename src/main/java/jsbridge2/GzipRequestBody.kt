/*
 * Wraps another request body and gzip-compresses it as it is written; `body` must be non-null or
 * each override throws.
 */
package jsbridge2

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestBody(val body: RequestBody?) : RequestBody() {
    override fun contentLength(): Long {
        return -1 // 不知道长度
    }

    override fun contentType(): MediaType? {
        return body!!.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val gzipSink = GzipSink(sink).buffer()
        body!!.writeTo(gzipSink)
        // Closing the gzip sink writes the gzip trailer, so the body is incomplete without it.
        gzipSink.close()
    }
}
