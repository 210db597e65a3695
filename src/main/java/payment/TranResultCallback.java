/*
 * Turns the result of a transaction request into order callbacks for a payment session. On success
 * it maps the status: 2 means approved, 3 means an error carrying the response message, and
 * anything else means pending. Each callback receives the session's order id, or null when there
 * is no order response. A failure reports pending, and a null response sends pending to the
 * session's fallback callback. When PaymentSession.getCallback returns null, the result is
 * dropped, even for a null response.
 */
package payment;

import app.util2.ResultCallback;

import trace.TraceLog;

import odr.OdrCallback;
import odr.OdrCallbacks.OdrCallbackImpl;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse;

import common.JsonSerializer;

public final class TranResultCallback implements ResultCallback {

  public final PaymentSession session;

  public TranResultCallback(PaymentSession session) {
    this.session = session;
  }

  @Override
  public void onSuccess(Object result, Object tag, boolean validType) {
    // The cast runs before any check; a null result passes through and is handled in the else
    // branch.
    SendTranParamResponse response = (SendTranParamResponse) result;

    OdrCallback callback = PaymentSession.getCallback(session);
    if (callback == null) {
      return;
    }

    if (response != null) {
      TraceLog.d(PaymentSession.TAG, JsonSerializer.serialize(response));

      // 상태 반환에 따른 처리
      switch (response.getTranStatus()) {
        case 2:
          ((OdrCallbackImpl) callback).onApproved(session.odrResponse == null
              ? null
              : session.odrResponse.getOdrId());
          break;

        case 3:
          ((OdrCallbackImpl) callback).onError(
              new TranError(4, response.getResMsg()),
              session.odrResponse == null
                  ? null
                  : session.odrResponse.getOdrId());
          break;

        default:
          ((OdrCallbackImpl) callback).onPending(session.odrResponse == null
              ? null
              : session.odrResponse.getOdrId());
          break;
      }
    } else {
      // With a null response, fallbackCallback, not callback, receives onPending.
      ((OdrCallbackImpl) session.fallbackCallback).onPending(
          session.odrResponse == null
              ? null
              : session.odrResponse.getOdrId());
    }
  }

  @Override
  public void onFailure(Exception e, Object tag) {
    OdrCallback callback = PaymentSession.getCallback(session);
    if (callback == null) {
      return;
    }

    ((OdrCallbackImpl) callback).onPending(session.odrResponse == null
        ? null
        : session.odrResponse.getOdrId());
  }
}
