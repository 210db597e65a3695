/*
 * Plays payments through PaySdkManager from the scripts' side, using PayTestBase's helpers. A
 * started order opens the payment page for result 996. Closing that page, a sent result, a refused
 * binding, a missing order or unparsable order JSON each end in a given callback log line and a
 * given number of evaluated scripts.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Intent;

import com.renvero.yapsdk.yap.model.TranOdr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import paysdk.Environment;
import paysdk.SdkInitializer;

import server.PaymentService;

import web.BrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaySdkManagerTest extends PayTestBase {
    /**
     * Intent extra key under which the pages' URL is passed.
     */
    static final String URL_KEY = "-58546919709866008";

    @Test
    public void aPaidOrderSucceedsOnceItsPageCloses() throws Exception {
        ShadowActivity.IntentForResult page = openPage("u1", "m-1");
        // The page is BrowserActivity, started for request code 996, with the order id in its URL.
        assertEquals(996, page.requestCode);
        assertEquals(BrowserActivity.class.getName(), page.intent.getComponent().getClassName());
        assertTrue(page.intent.getStringExtra(URL_KEY).contains("/pay/page?order_id="));

        PaymentService.markPaid("m-1");
        int scripts = evalCount(printed());
        // Even a canceled page counts as paid once the server has the order marked paid. The
        // callback logs success with an id of the form ord followed by digits, not m-1, and
        // exactly one script runs.
        shadowOf(main).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged(SUCCEEDED).matches(SUCCEEDED + " \\[ord\\d+\\]"));
        assertEquals(scripts + 1, evalCount(printed()));
        // the order's result page
        Intent result = nextStarted().intent;
        assertTrue(result.getStringExtra(URL_KEY).contains("/pay/result?"));
    }

    @Test
    public void sendResultReachesTheOrdersCallback() throws Exception {
        ShadowActivity.IntentForResult page = openPage("u2", "m-2");
        shadowOf(main).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        // unpaid
        logged(PENDING);

        int scripts = evalCount(printed());
        sendResult("{}", "m-2", "done");
        // sendResult logs the order id and the status, and evaluates one script.
        assertEquals(STATUS_CHANGED + " [m-2, done]", logged(STATUS_CHANGED));
        assertEquals(scripts + 1, evalCount(printed()));
    }

    @Test
    public void theWebModuleStartReadiesTheWebChannel() {
        assertSame(RuntimeEnvironment.getApplication(), SdkInitializer.get());
        // Startup registers the FC_WEB channel and turns on test mode.
        assertNotNull(Environment.getInstance().getChannel(TranOdr.TRAN_TYPE.FC_WEB));
        assertTrue(Environment.getInstance().isTestMode());
    }

    @Test
    public void anUnboundUserFailsTheOrder() throws Exception {
        // The first order's pending result brings the SDK's callback, through which the failure
        // below is logged.
        closeFirstPage("u3");
        // no uid: the server refuses the binding
        startPay(order("", "m-4"));
        assertTrue(logged(FAILED).startsWith(FAILED + " [m-4, -1, "));
    }

    @Test
    public void withoutACurrentOrderResultsAreDropped() throws Exception {
        // 996 is the payment page's request code; with no current order, the result is logged and
        // dropped, and no script runs.
        PaySdkManager.onActivityResult(996, Activity.RESULT_OK, null);
        assertNotNull(logged("-58547740048619544"));
        assertEquals(0, evalCount(printed()));
    }

    @Test
    public void anUnparsableOrderStartsNothing() throws Exception {
        startPay("{not json");
        assertNotNull(logged("-58547160228034584"));
        assertNull(PaySdkManager.getOrder());
        // The sleep gives any background start time to appear before the check that none did.
        Thread.sleep(100);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
