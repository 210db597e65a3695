/*
 * Dispatches bridge requests by method name to PaySdkManager. One method starts a payment from a
 * single string param. Another forwards three string params as a result. Any other name goes to
 * the base handler.
 */
package app.bridge2;

import jsbridge.ApiHandler;
import jsbridge.ApiRequest;
import jsbridge.BridgeException;

import org.json.JSONObject;

import app.text.MessageTable;

public class PayBridgeHandler extends ApiHandler {

    @Override
    public String getName() {
        return MessageTable.lookupText(-58546799450781720L);
    }

    @Override
    public JSONObject handleRequest(ApiRequest request) throws BridgeException {

        String method = request.method;

        // Params are read with optString, so a missing key arrives as an empty string, which
        // startPay treats as carrying no new order.
        if (method.equals(MessageTable.lookupText(-58546812335683608L))) {
            PaySdkManager.startPay(request.params.optString(MessageTable.lookupText(-58546928299800600L)));
        } else if (method.equals(MessageTable.lookupText(-58546842400454680L))) {
            PaySdkManager.sendResult(
                    request.params.optString(MessageTable.lookupText(-58546954069604376L)),
                    request.params.optString(MessageTable.lookupText(-58546971249473560L)),
                    request.params.optString(MessageTable.lookupText(-58546988429342744L)));
        } else {
            return super.handleRequest(request);
        }

        // Handled methods return nothing synchronously; their outcomes reach scripts later through
        // PaySdkManager's callback.
        return null;
    }
}
