/*
 * System module: one method turns on script evaluation in JsBridge and another ends the process
 * with System.exit(0). Both return null, which invoke reports as success.
 */
package jsbridge;

import org.json.JSONObject;

import app.text.StringDecoder;

public class SystemApiHandler extends ApiHandler {

  @Override
  public String getName() {
    return StringDecoder.decode(-58547155933067288L);
  }

  // JsBridge only evaluates scripts once this is set
  public static boolean enabled = false;

  @Override
  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    if (request.method.equals(StringDecoder.decode(-58547185997838360L))) {
      enabled = true;
      return null;
    }
    else if (request.method.equals(StringDecoder.decode(-58547220357576728L))) {
      System.exit(0);
      return null;
    }
    else {
      return super.handleRequest(request);
    }
  }
}
