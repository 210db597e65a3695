/*
 * Exercises the bridge's handler modules under Robolectric: lifecycle events reaching scripts, the
 * launch intent's data, the launcher module opening URIs and packages, the clipboard and device
 * modules, network state and reachability, and PingClient. Each call goes through invoke with a
 * module id, a method id and an optional JSON parameter object. Each call answers a JSON object
 * whose CODE and DATA fields the tests check. Script output is read back from printed().
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import game.host.HostTestBase;
import game.host.MainActivity;
import ping.PingClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HandlersTest extends HostTestBase {
    /**
     * Module ids passed to invoke as its first argument.
     */
    static final String LAUNCHER = "-58563060196964376", CLIPBOARD = "-58560912713316376", DEVICE = "-58558065149999128",
        NETWORK = "-58559521143912472";

    @Test
    public void launchInfoIsReadFromTheMainActivityAndLifecycleReachesScripts() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://start")).putExtra("level", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Before the system module's enable call, starting the activity evaluates no script.
        assertFalse(printed().contains("evalString"));

        // through the bridge the name's hash doesn't match the hidden name: rejected
        assertEquals(-2, invoke("-58556596271183896", "-58556639220856856", null).getInt(CODE));

        // Once enabled, scripts are evaluated, so the stop and start that follow produce output.
        invoke(SYSTEM, ENABLE, null);
        controller.pause().stop().start();
        // stop, then start: each script in the one-argument format
        assertEquals(2, printed().split("evalString: -58547263307249688").length - 1);

        // The api is built before the second activity is created; getLaunchInfo is private and so
        // is read by reflection.
        ActivityTrackingApi api = new ActivityTrackingApi(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, intent).create();
        Method getLaunchInfo = ActivityTrackingApi.class.getDeclaredMethod("getLaunchInfo");
        getLaunchInfo.setAccessible(true);
        JSONObject info = (JSONObject) getLaunchInfo.invoke(api);
        // The launch info holds the intent's data URI as a string and its extras as a JSON object,
        // so level 3 comes back as an int.
        assertEquals("game://start", info.getString("-58556686465497112"));
        assertEquals(3, info.getJSONObject("-58556703645366296").getInt("level"));

    }

    @Test
    public void appLauncherOpensSchemesAndLaunchesPackages() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject open = invoke(LAUNCHER, "-58563090261735448", new JSONObject().put("-58563167571146776", "market://details"));
        assertTrue(open.getJSONObject(DATA).getBoolean("-58563305010100248"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details", started.getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = "other.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "other.app";
        // Robolectric's package manager knows no other apps, so the test installs other.app and
        // registers a launcher activity for its MAIN, LAUNCHER intent.
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("other.app");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "other.app";
        resolve.activityInfo.name = "other.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, resolve);

        String launchApp = "-58563128916441112", packageKey = "-58563322189969432", answer = "-58563343664805912";
        // Launching other.app answers true and starts its component, while an unknown package
        // answers false.
        assertTrue(invoke(LAUNCHER, launchApp, new JSONObject().put(packageKey, "other.app")).getJSONObject(DATA).getBoolean(answer));
        assertEquals("other.app", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(invoke(LAUNCHER, launchApp, new JSONObject().put(packageKey, "no.such.app")).getJSONObject(DATA).getBoolean(answer));
    }

    @Test
    public void clipboardEndsWhereTheHiddenServiceNameFindsNoService() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Copying answers CODE 1 with no DATA and leaves the system clipboard empty; reading
        // afterwards also answers without DATA.
        JSONObject copy = invoke(CLIPBOARD, "-58560955662989336", new JSONObject().put("-58561032972400664", "hello"));
        assertEquals(1, copy.getInt(CODE));
        assertFalse(copy.has(DATA));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(cm.hasPrimaryClip());
        assertFalse(invoke(CLIPBOARD, "-58560994317695000", null).has(DATA));
    }

    @Test
    public void deviceInfoAnswersTheFieldsAskedFor() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String[] asked = {"-58558305668167704", "-58558640675616792", "-58558717985028120", "-58559010042804248",
            "-58559147481757720", "-58559336460318744", "-58559405179795480"};
        // The fields to answer are passed as a JSON array; each answered field appears in DATA
        // under its own id.
        JSONObject data = invoke(DEVICE, "-58558095214770200",
            new JSONObject().put("-58558254128560152", new JSONArray(asked))).getJSONObject(DATA);
        // These values come from Robolectric's emulated device.
        assertEquals("robolectric", data.getString("-58558331437971480"));
        assertEquals("en-US", data.getString("-58558679330322456"));
        assertEquals(35, data.getInt("-58558790999472152"));
        assertEquals("us", data.getString("-58559199021365272"));
        assertFalse(data.getBoolean("-58559370820057112"));
        // ids that Play services never gave are left out
        assertFalse(data.has("-58559031517640728") || data.has("-58559452424435736"));
        // Seven fields asked, two left out: five in all.
        assertEquals(5, data.length());

        JSONObject documents = invoke(DEVICE, "-58558133869475864", null).getJSONObject(DATA);
        // The documents path is answered without any parameter object.
        assertTrue(documents.getString("-58559499669075992").endsWith("Documents"));
    }

    @Test(expected = NullPointerException.class)
    public void widthEndsWhereTheHiddenServiceNameFindsNoWindowManager() throws Exception {
        invoke(DEVICE, "-58558095214770200", new JSONObject().put("-58558254128560152", new JSONArray().put("-58558408747382808")));
    }

    @Test
    public void networkAnswersStateNowAndReachabilityLater() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Under Robolectric's defaults, the network state answers true and its type answers 2G.
        assertTrue(invoke(NETWORK, "-58559555503650840", null).getJSONObject(DATA).getBoolean("-58559684352669720"));
        assertEquals("2G", invoke(NETWORK, "-58559611338225688", null).getJSONObject(DATA).getString("-58559740187244568"));

        invoke(SYSTEM, ENABLE, null);
        // The reachability answer comes later, not in the call's result, so the request is
        // dispatched and then polled for up to 50 times, 100 ms apart.
        jsbridge.JsBridge.dispatch(request(NETWORK, "-58559761662081048",
            new JSONObject().put("-58559817496655896", "127.0.0.1").put("-58559838971492376", 500)));
        for (int i = 0; i < 50 && !printed().contains("evalString"); i++) {
            Thread.sleep(100);
        }
        // The answer is delivered as a script and is also logged with the host and the result
        // true.
        assertTrue(printed().contains("evalString: -58547366386464792"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.equals("-58560410202142744 [127.0.0.1, true]");
        }
        assertTrue(logged);
    }

    @Test
    public void pingAnswersOnlyForAHostThatReplies() throws Exception {
        // Each ping waits at most 1000 ms; .invalid is a reserved domain name that never resolves,
        // so that host answers false.
        assertTrue(PingClient.create("127.0.0.1").timeout(1000).build().execute());
        assertFalse(PingClient.create("no-such-host.invalid").timeout(1000).build().execute());
    }
}
