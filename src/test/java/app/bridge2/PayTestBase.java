/*
 * openPage chains storeKyc, startPay and nextStarted, and closeFirstPage adds a canceled result on
 * top of it. startPay and sendResult build the module, method and params JSON the scripts send and
 * pass it to JsBridge.invoke. Answers arrive later on the main looper, so await idles that looper
 * and polls, while logged and evalCount read results from ShadowLog and the printed output. The
 * reset uses reflection because the state it clears lives in static or singleton fields.
 */
package app.bridge2;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import core.KycFlow;

import game.host.HostTestBase;
import game.host.MainActivity;
import game.host.R;

import jsbridge.JsBridge;

import paysdk.Environment;
import server.StubServer;

import storage.Prefs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the host app with the payment server's stand-in, plays the scripts' side of a payment, and
 * clears the payment SDK's static state after each test, as a new process would.
 */
public abstract class PayTestBase extends HostTestBase {
    // module, methods and keys of the pay handler: the hidden ids' digits
    static final String MODULE = "-58547495235483672", METHOD = "-58547525300254744", PARAMS = "-58547563954960408";
    /**
     * Ids of the pay module, its two methods and their parameter keys.
     */
    static final String PAY = "-58546799450781720", START_PAY = "-58546812335683608", ORDER = "-58546928299800600";
    static final String SEND_RESULT = "-58546842400454680", RESULT = "-58546954069604376",
        ORDER_ID = "-58546971249473560", STATUS = "-58546988429342744";
    // what PaySdkManager's callback logs
    protected static final String SUCCEEDED = "-58549402200963096", PENDING = "-58548689236391960",
        FAILED = "-58548208200054808", STATUS_CHANGED = "-58548998474037272";

    /**
     * The game's activity, started for each test; every page and every result goes through it.
     */
    protected Activity main;

    @Before
    public void startHost() throws Exception {
        // Starts StubServer on server_url's port, so the SDK's requests reach it.
        StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system module's enable: scripts reach the engine from here on
        JsBridge.invoke(new JSONObject().put(MODULE, "-58547155933067288").put(METHOD, "-58547185997838360").toString());
    }

    @After
    public void resetPaySdk() throws Exception {
        set(PaySdkManager.class, null, "currentOrder", null);
        // Environment stays the same singleton, so its maps are emptied in place rather than
        // replaced.
        for (String name : new String[] {"channels", "users", "sessions"}) {
            ((Map<?, ?>) get(Environment.class, Environment.getInstance(), name)).clear();
        }
        set(Environment.class, Environment.getInstance(), "callback", null);
        set(Prefs.class, null, "instance", null);
        KycFlow.instance.listener = null;
    }

    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Reflection reaches private fields; a null target sets a static one.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected static String order(String uid, String mOdrId) throws Exception {
        return new JSONObject().put("mid", "M1001").put("uid", uid).put("mOdrId", mOdrId).put("tranAmt", "10.00").toString();
    }

    /** The scripts' startPay, as the bridge hands it on. */
    protected static String startPay(String orderJson) throws Exception {
        // Same module, method and params shape the scripts send, with the order passed as a JSON
        // string rather than an object.
        return JsBridge.invoke(new JSONObject().put(MODULE, PAY).put(METHOD, START_PAY)
            .put(PARAMS, new JSONObject().put(ORDER, orderJson)).toString());
    }

    protected static void sendResult(String resultJson, String orderId, String status) throws Exception {
        JsBridge.invoke(new JSONObject().put(MODULE, PAY).put(METHOD, SEND_RESULT)
            .put(PARAMS, new JSONObject().put(RESULT, resultJson).put(ORDER_ID, orderId).put(STATUS, status)).toString());
    }

    protected void storeKyc(String uid) {
        // Keys join the mid M1001 that order() uses, the uid and a field name, e.g.
        // M1001_u1_kyc_name_key for uid u1.
        Prefs prefs = Prefs.getInstance(main);
        prefs.putString("M1001_" + uid + "_kyc_name_key", "Asha");
        prefs.putString("M1001_" + uid + "_kyc_email_key", "asha@example.org");
    }

    /** startPay up to the payment page that the game's activity opened for result 996. */
    protected ShadowActivity.IntentForResult openPage(String uid, String mOdrId) throws Exception {
        storeKyc(uid);
        startPay(order(uid, mOdrId));
        return nextStarted();
    }

    /** The next activity that the game's activity started (request code -1 without a result). */
    protected ShadowActivity.IntentForResult nextStarted() throws InterruptedException {
        // Polls because startPay returns before the page has been started.
        ShadowActivity.IntentForResult next = await(() -> shadowOf(main).getNextStartedActivityForResult());
        // Robolectric keeps plain starts in a separate queue; taking this start from it too keeps
        // a later getNextStartedActivity from returning it again.
        shadowOf(main).getNextStartedActivity();
        return next;
    }

    /** A first order up to its (unpaid) result: the SDK's callback arrives with it. */
    protected void closeFirstPage(String uid) throws Exception {
        // A canceled result on the unpaid first order makes the SDK log PENDING.
        shadowOf(main).receiveResult(openPage(uid, "first-" + uid).intent, Activity.RESULT_CANCELED, null);
        logged(PENDING);
        // Clearing the logs keeps this order's lines from matching a later logged call.
        ShadowLog.reset();
    }

    /** Runs the main looper until what arrives from the background is there. */
    protected static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            // Idling runs the main-looper tasks that background work has posted, before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            // null and false both mean not yet, so a Boolean supplier works as a condition.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // 400 tries at 10 ms each means about four seconds or more before failing.
            Thread.sleep(10);
        }
        // fail throws with the whole log attached, so the return below is never reached.
        fail("timed out; log: " + ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.joining("\n")));
        return null;
    }

    /** The log line that the given message id starts, once written. */
    protected static String logged(String id) throws InterruptedException {
        // Only the first matching line is returned, so a later line with the same id stays unseen
        // while an earlier one remains.
        return await(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(id)).map(l -> l.msg).findFirst().orElse(null));
    }

    protected static int evalCount(String printed) {
        // Pieces minus one: "a evalString b evalString c" splits into three pieces, giving 2.
        return printed.split("evalString").length - 1;
    }
}
