package game.host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;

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
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureOutput() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void resetBridge() throws Exception {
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
