/*
 * Drives Analytics against StubServer, listening on the port from the server_url resource. One
 * test sends an event and checks the decrypted log field by field, one counts retries on a failing
 * route, and one reads the gaid entry from the built log list. After each test, the Analytics
 * singleton, the server's received list and AdvertisingIdHelper's private static advertisingId are
 * reset, so every test starts with a fresh instance and no advertising id.
 */
package analytics;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.util.AdvertisingIdHelper;
import app.util2.SdkUtils;
import common.DeviceInfo;
import game.host.HostTestBase;
import game.host.R;
import server.LogService;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsTest extends HostTestBase {
    Context context;
    String serverUrl;
    StubServer server;

    @Before
    public void startLogServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        serverUrl = context.getString(R.string.server_url);
        // Only the port of server_url is used, so the URLs built from serverUrl below reach this
        // server.
        server = StubServer.start(Uri.parse(serverUrl).getPort());
    }

    @After
    public void resetLogging() throws Exception {
        // Nulling the singleton makes the next getInstance build a new Analytics, so no state
        // crosses tests.
        Analytics.instance = null;
        LogService.received.clear();
        advertisingId().set(null, null);
    }

    /**
     * advertisingId is static, so callers set it with a null target; null clears it.
     */
    static Field advertisingId() throws Exception {
        Field field = AdvertisingIdHelper.class.getDeclaredField("advertisingId");
        field.setAccessible(true);
        return field;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, 50 ms apart, which is about 10 seconds. It then asserts once
        // more, so a timeout fails with the condition false.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void logEventSendsTheEncryptedLogToTheLogServer() throws Exception {
        // Arguments after the URL are key, value pairs; the number 250 and null reach the log as
        // "250" and "null".
        Analytics.getInstance().logEvent(context, "1001", serverUrl + "log", "level", "3", "score", 250, "note", null);
        waitFor(() -> LogService.received.size() == 1);
        Map<String, String> request = LogService.received.get(0);
        // log_data arrives encrypted; decrypted, it is a JSON array of logs whose first entry is
        // this event.
        JSONObject log = new JSONArray(SdkUtils.decrypt(request.get("log_data"))).getJSONObject(0);
        assertEquals("1001", log.getString("action_code"));
        assertEquals(DeviceInfo.getNetworkType(context), log.getString("network_type"));
        JSONObject content = log.getJSONObject("log_content");
        assertEquals("3", content.getString("level"));
        assertEquals("250", content.getString("score"));
        assertEquals("null", content.getString("note"));
        // Besides the given pairs, log_content carries the SDK version, the host's package,
        // version name and code, the app name and the session id.
        assertEquals("2.9.4-5", content.getString("sdk_ver"));
        assertEquals("game.host", content.getString("game_pkg"));
        assertEquals("1.0", content.getString("game_ver_name"));
        assertEquals("1", content.getString("game_ver_code"));
        assertEquals(DeviceInfo.getAppName(context), content.getString("game_name"));
        assertEquals(DeviceInfo.getSessionId(), content.getString("sid"));

        // ReportCallback logs the server's answer to this log
        String answer = "logId=" + request.get("log_id");
        waitFor(() -> ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains(answer)));
    }

    @Test
    public void aFailedSendIsTriedThreeTimesInAll() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Every try on this route gets a 503, so each send fails.
        server.route("/log-down", (params, body, exchange) -> {
            tries.incrementAndGet();
            return new StubServer.Answer(503, "text/plain", new byte[0]);
        });
        Analytics.getInstance().logEvent(context, "1002", serverUrl + "log-down");
        waitFor(() -> tries.get() == 3);
        // Waiting 500 ms after the third try shows that no fourth one follows.
        Thread.sleep(500);
        assertEquals(3, tries.get());
    }

    static String gaid(Context context) {
        // buildLogList returns a flat list of alternating keys and values, so the value sits right
        // after the "gaid" key.
        ArrayList list = Analytics.getInstance().buildLogList(context, "1003", new Object[0]);
        return (String) list.get(list.indexOf("gaid") + 1);
    }

    @Test
    public void theFallbackIdStandsInForAMissingOrZeroAdvertisingId() throws Exception {
        // Play services are missing here: no advertising id
        assertEquals(DeviceInfo.getFallbackAdvertisingId(), gaid(context));
        // An id of all zeros also gets the fallback id; a non-zero id is reported unchanged.
        advertisingId().set(null, "00000000-0000-0000-0000-000000000000");
        assertEquals(DeviceInfo.getFallbackAdvertisingId(), gaid(context));
        advertisingId().set(null, "38400000-8cf0-11bd-b23e-10b96e40000d");
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", gaid(context));
    }
}
