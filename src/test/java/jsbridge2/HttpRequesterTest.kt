/*
 * Checks HttpRequester.get against real local servers. The StubServer is used for the header,
 * query-parameter, gzip and retry cases. A JDK HttpsServer with a freshly generated self-signed
 * certificate is used to check that TLS is refused. Routes are added to the process-wide
 * StubServer, because start(0) hands back the running instance when there is one.
 */
package jsbridge2

import com.calvenia.jsbridge.JsKitTestBase
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.zip.GZIPOutputStream
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import server.StubServer

class HttpRequesterTest : JsKitTestBase() {

    @Test
    fun getSendsHeadersAndParamsAndUnzipsTheAnswer() {
        // start(0) asks for a free port only if no server runs yet; otherwise the route is added
        // to the one already running.
        StubServer.start(0).route("/test/echo") { params, _, exchange ->
            val zipped = ByteArrayOutputStream()
            // The body is the X-Game header value, a space, then the parameter map as Map.toString
            // prints it, gzipped. With X-Game 7 and level=3 this gives "7 {level=3}".
            GZIPOutputStream(zipped).use { it.write("${exchange.requestHeaders.getFirst("X-Game")} $params".toByteArray()) }
            exchange.responseHeaders.set("Content-Encoding", "gzip")
            StubServer.Answer(200, "text/plain", zipped.toByteArray())
        }
        val answer = HttpRequester.get(server + "test/echo", mapOf("X-Game" to "7"), mapOf("level" to "3", "none" to null))
        // The expected text shows two things: the parameter with a null value was not sent, and
        // the gzip body was unpacked.
        assertEquals("7 {level=3}", answer.body)
    }

    @Test
    fun getRetriesOnlyWhenAsked() {
        // The route lambda captures calls and runs on the server's thread; calls is read only
        // after get has returned.
        var calls = 0
        StubServer.start(0).route("/test/flaky") { _, _, _ ->
            calls++
            if (calls < 3) StubServer.Answer(503, "text/plain", "busy".toByteArray()) else StubServer.Answer.json("{}")
        }
        // Without withRetry, the first 503 gives a null body after exactly one call.
        assertNull(HttpRequester.get(server + "test/flaky").body)
        assertEquals(1, calls)
        calls = 0
        // With withRetry, the two 503 answers are retried and the third call's {} comes back, so
        // calls ends at 3.
        assertEquals("{}", HttpRequester.get(server + "test/flaky", withRetry = true).body)
        assertEquals(3, calls)
    }

    @Test
    fun aServerWithAnUntrustedCertificateIsRefused() {
        val store = File(Files.createTempDirectory("tls").toFile(), "server.p12")
        val password = "secret".toCharArray()
        // keytool from the running JDK makes a PKCS12 store holding a self-signed RSA key. The
        // loopback IP is both the common name and the subject alternative name, so only the
        // missing trust can fail the handshake, not a host-name mismatch.
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", store.path,
            "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "RSA",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor()
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password) } }, password)
        val tls = SSLContext.getInstance("TLS")
        // The null trust managers and random source take the defaults; only the server's key
        // matters here.
        tls.init(keys.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        // The length 2 sent in the headers matches the "ok" body.
        https.createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("ok".toByteArray()) } }
        https.start()
        try {
            // The default trust store has no entry for this certificate, so an SSLException must
            // be thrown before any answer arrives; reaching fail means the certificate was
            // accepted.
            HttpRequester.get("https://127.0.0.1:${https.address.port}/")
            fail("a self-signed certificate was accepted")
        } catch (expected: SSLException) {
        } finally {
            // stop(0) shuts the server down without a delay, whether the test passed or failed.
            https.stop(0)
        }
    }
}
