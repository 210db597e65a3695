/*
 * Checks that SdkBootstrap.init takes over the debug switch and log tag, and that the advertising
 * and app set ids stay null when Play services are absent.
 */
package bootstrap;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.util.AdvertisingIdHelper;
import app.util.AppSetIdHelper;
import app.util.BackgroundExecutors;
import game.host.HostTestBase;
import logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SdkBootstrapTest extends HostTestBase {

    @Test
    public void logsFollowTheDebugFlagAndIdsStayNullWithoutPlayServices() throws Exception {
        // the host app started it with debug on and its log tag
        Logger.log("shown");
        // Turning debug off with a new tag silences the next line: nothing under Quiet, and Game
        // keeps only the earlier DEBUG entry.
        SdkBootstrap.init(RuntimeEnvironment.getApplication(), false, "Quiet");
        Logger.log("hidden");
        assertEquals(1, ShadowLog.getLogsForTag("Game").size());
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Game").get(0).type);

        // Waiting on an empty task and then sleeping gives background work time to settle before
        // the ids are read.
        BackgroundExecutors.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertNull(AdvertisingIdHelper.getAdvertisingId());
        assertNull(AppSetIdHelper.getAppSetId());
    }
}
