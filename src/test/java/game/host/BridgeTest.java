package game.host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import jsbridge.JsBridge;
import jsbridge.SystemApiHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BridgeTest extends HostTestBase {
    // keys and names are the hidden ids' digits
    static final String MODULE = "-58547495235483672", METHOD = "-58547525300254744", PARAMS = "-58547563954960408",
        CALLBACK = "-58547585429796888", CODE = "-58546902529996824", DATA = "-58546932594767896";
    static final String SYSTEM = "-58547155933067288", ENABLE = "-58547185997838360";

    static String request(String module, String method, JSONObject params) throws Exception {
        return new JSONObject().put(MODULE, module).put(METHOD, method).put(PARAMS, params).put(CALLBACK, "cb").toString();
    }

    static JSONObject invoke(String module, String method, JSONObject params) throws Exception {
        return new JSONObject(JsBridge.invoke(request(module, method, params)));
    }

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
        assertFalse(printed().contains("evalString"));

        invoke(SYSTEM, ENABLE, null);
        JsBridge.dispatch(request("nosuchmodule", ENABLE, null));
        JsBridge.dispatch(request(SYSTEM, ENABLE, null));
        assertEquals(2, printed().split("evalString").length - 1);
    }

    @Test
    public void aSecondHandlerOfTheSameNameIsRefused() {
        try {
            JsBridge.register(new SystemApiHandler());
            fail();
        } catch (Exception expected) {
        }
    }
}
