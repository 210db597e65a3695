/*
 * Base for bridge modules: each supplies a unique name and overrides the synchronous or
 * asynchronous entry point it supports; any entry point not overridden throws BridgeException.
 */
package jsbridge;

import org.json.JSONObject;

public abstract class ApiHandler {
  // Handlers without asynchronous methods reject every call
  public void handle(ApiRequest request) throws BridgeException {
    throw new BridgeException();
  }

  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    throw new BridgeException();
  }

  public abstract String getName();
}
