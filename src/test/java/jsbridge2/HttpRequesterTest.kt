package jsbridge2

import com.calvenia.jsbridge.JsKitTestBase
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import server.StubServer

class HttpRequesterTest : JsKitTestBase() {

    @Test
    fun getSendsHeadersAndParamsAndUnzipsTheAnswer() {
        StubServer.start(0).route("/test/echo") { params, _, exchange ->
            val zipped = ByteArrayOutputStream()
            GZIPOutputStream(zipped).use { it.write("${exchange.requestHeaders.getFirst("X-Game")} $params".toByteArray()) }
            exchange.responseHeaders.set("Content-Encoding", "gzip")
            StubServer.Answer(200, "text/plain", zipped.toByteArray())
        }
        val answer = HttpRequester.get(server + "test/echo", mapOf("X-Game" to "7"), mapOf("level" to "3", "none" to null))
        assertEquals("7 {level=3}", answer.body)
    }

    @Test
    fun getRetriesOnlyWhenAsked() {
        var calls = 0
        StubServer.start(0).route("/test/flaky") { _, _, _ ->
            calls++
            if (calls < 3) StubServer.Answer(503, "text/plain", "busy".toByteArray()) else StubServer.Answer.json("{}")
        }
        assertNull(HttpRequester.get(server + "test/flaky").body)
        assertEquals(1, calls)
        calls = 0
        assertEquals("{}", HttpRequester.get(server + "test/flaky", withRetry = true).body)
        assertEquals(3, calls)
    }
}
