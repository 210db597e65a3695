/*
 * Checks how JsBridge finds a module and method, through invoke and through dispatch, after the
 * host activity has set up. invoke answers with the handler's code, -1 for an unknown module and
 * -2 for an unknown method.
 */
package game.host;

import org.junit.Test;
import org.robolectric.Robolectric;

import jsbridge.JsBridge;
import jsbridge.SystemApiHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BridgeTest extends HostTestBase {
    @Test
    public void invokeAnswersWithTheHandlersCode() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, invoke(SYSTEM, ENABLE, null).getInt(CODE));
        assertTrue(SystemApiHandler.enabled);
        assertEquals(-1, invoke("nosuchmodule", ENABLE, null).getInt(CODE));
        assertEquals(-2, invoke(SYSTEM, "nosuchmethod", null).getInt(CODE));
    }

    @Test
    public void dispatchAnswersFailuresOnlyOnceEnabled() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        JsBridge.dispatch(request("nosuchmodule", ENABLE, null));
        // Before the system module is enabled, a failing dispatch writes nothing back to the page.
        assertFalse(printed().contains("evalString"));

        invoke(SYSTEM, ENABLE, null);
        JsBridge.dispatch(request("nosuchmodule", ENABLE, null));
        JsBridge.dispatch(request(SYSTEM, ENABLE, null));
        // Once enabled, both the failure and the success are answered, so evalString appears
        // twice; split gives one more piece than there are matches.
        assertEquals(2, printed().split("evalString").length - 1);
    }

    @Test
    public void aSecondHandlerOfTheSameNameIsRefused() {
        try {
            // A SystemApiHandler is already registered, so a second one under the same name
            // throws.
            JsBridge.register(new SystemApiHandler());
            fail();
        } catch (Exception expected) {
        }
    }
}
