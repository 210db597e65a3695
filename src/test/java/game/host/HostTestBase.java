/*
 * Shared setup for Robolectric tests of the host app. request() builds a bridge call as JSON text:
 * the module, method and params go under the MODULE, METHOD and PARAMS keys, and the callback name
 * is always "cb" under CALLBACK. invoke() sends that text to JsBridge.invoke and parses the answer
 * as a JSONObject. The @Before and @After methods work as a pair: captureOutput keeps the real
 * System.out before redirecting it, and resetBridge puts it back.
 */
package game.host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jsbridge.JsBridge;
import jsbridge.SystemApiHandler;

/**
 * Runs a test in the host app as the manifest starts it. Collects what the engine stand-in prints
 * (the scripts handed to the engine), and clears the bridge's static state after each test, as a
 * new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    // keys and names are the hidden ids' digits
    public static final String MODULE = "-58547495235483672", METHOD = "-58547525300254744", PARAMS = "-58547563954960408",
        CALLBACK = "-58547585429796888", CODE = "-58546902529996824", DATA = "-58546932594767896";
    public static final String SYSTEM = "-58547155933067288", ENABLE = "-58547185997838360";

    public static String request(String module, String method, JSONObject params) throws Exception {
        return new JSONObject().put(MODULE, module).put(METHOD, method).put(PARAMS, params).put(CALLBACK, "cb").toString();
    }

    public static JSONObject invoke(String module, String method, JSONObject params) throws Exception {
        return new JSONObject(JsBridge.invoke(request(module, method, params)));
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty buffer and
     * printed() shows only that test's output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureOutput() {
        stdout = System.out;
        // Autoflush makes each println reach out before printed() reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void resetBridge() throws Exception {
        // This is restored first, so if the reflective reset below throws, System.out still works
        // for later tests.
        System.setOut(stdout);
        Field handlers = JsBridge.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(null)).clear();
        SystemApiHandler.enabled = false;
    }

    /** What the engine stand-in printed so far. */
    protected String printed() {
        return out.toString();
    }
}
