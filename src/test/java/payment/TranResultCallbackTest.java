/*
 * Feeds TranResultCallback with transaction answers parsed by Gson and records every OdrCallback
 * report as a string, to check which report each outcome becomes. Each test builds a
 * PaymentSession whose order response holds order id o9. The reported id follows that response, as
 * the null case shows.
 */
package payment;

import com.google.gson.Gson;
import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import game.host.HostTestBase;

import paysdk.OdrCallback;

import static org.junit.Assert.assertEquals;

public class TranResultCallbackTest extends HostTestBase {
    /**
     * This is a new list for each test, since JUnit makes a new instance for every test method.
     */
    private final List<String> reports = new ArrayList<>();
    private final OdrCallback recorder = new OdrCallback() {
        public void onStatusChanged(String orderId, String orderStatus) {
            reports.add("changed " + orderId);
        }

        public void onCancelled(String orderId) {
            reports.add("cancelled " + orderId);
        }

        public void onSucceeded(String orderId) {
            reports.add("succeeded " + orderId);
        }

        public void onPending(String orderId) {
            reports.add("pending " + orderId);
        }

        public void onFailed(String orderId, TranError error) {
            reports.add("failed " + orderId + " " + error.getCode() + " " + error.getMsg());
        }
    };

    private PaymentSession session(OdrCallback callback) {
        PaymentSession session = new PaymentSession(new TranOdr(), 996, callback);
        session.odrResponse = new Gson().fromJson("{\"order_id\":\"o9\"}", FenviNiaOdrResponse.class);
        return session;
    }

    private static SendTranParamResponse status(int status) {
        // res_msg is always "declined", so a failure report carries it as its message.
        return new Gson().fromJson("{\"tran_status\":" + status + ",\"res_msg\":\"declined\"}", SendTranParamResponse.class);
    }

    @Test
    public void eachStatusReachesTheOrdersCallback() {
        TranResultCallback callback = new TranResultCallback(session(recorder));
        callback.onSuccess(status(2), null, true);
        callback.onSuccess(status(3), null, true);
        callback.onSuccess(status(1), null, true);
        callback.onSuccess(null, null, false);
        callback.onFailure(new Exception(), null);
        // The expected mapping is: status 2 gives succeeded; 3 gives failed with code 4 and
        // res_msg as its message; 1 gives pending; a null answer with false gives pending;
        // onFailure also gives pending. onStatusChanged and onCancelled are never reached.
        assertEquals(Arrays.asList("succeeded o9", "failed o9 4 declined", "pending o9", "pending o9", "pending o9"), reports);
    }

    @Test
    public void withoutAnOrderResponseTheOrderIdIsNull() {
        PaymentSession session = session(recorder);
        // With no order response, the id reported is null and no exception is thrown.
        session.odrResponse = null;
        new TranResultCallback(session).onSuccess(status(2), null, true);
        assertEquals(Arrays.asList("succeeded null"), reports);
    }

    @Test
    public void withoutACallbackNothingIsReported() {
        // With a null OdrCallback, both paths must return without throwing; the recorder is never
        // attached here, so it stays empty.
        TranResultCallback callback = new TranResultCallback(session(null));
        callback.onSuccess(status(2), null, true);
        callback.onFailure(new Exception(), null);
        assertEquals(0, reports.size());
    }
}
