/*
 * Reports network state to script synchronously and host reachability asynchronously. The two
 * synchronous methods wrap a NetworkUtils result in a one-field object. The asynchronous method
 * runs on a background executor: it tries InetAddress.isReachable first and falls back to a ping.
 * It answers through JsBridge.respond with result code 1 whatever the outcome.
 */
package app.bridge;

import android.content.Context;

import java.net.InetAddress;

import org.json.JSONObject;

import app.text.NumberText;

import app.util.BackgroundExecutors;
import app.util.NetworkUtils;

import jsbridge.ApiHandler;
import jsbridge.ApiRequest;
import jsbridge.BridgeException;
import jsbridge.JsBridge;
import jsbridge.ResponseFactory;

import ping.PingClient;

import logging.Logger;

public class NetworkApi extends ApiHandler {
  Context context;

  public NetworkApi(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public String getName() {
    return NumberText.format(-58559521143912472L);
  }

  @Override
  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    if (request.method.equals(NumberText.format(-58559555503650840L))) {
        return ResponseFactory.newBuilder().put(NumberText.format(-58559684352669720L), NetworkUtils.isNetworkConnected(context)).toJson();
    }
    else if (request.method.equals(NumberText.format(-58559611338225688L))) {
        return ResponseFactory.newBuilder().putString(NumberText.format(-58559740187244568L), NetworkUtils.getNetworkType(context)).toJson();
    }
    return super.handleRequest(request);
  }

  /**
   * The asynchronous entry point used by JsBridge.dispatch; it returns before reachability is
   * known.
   */
  @Override
  public void handle(final ApiRequest request) throws BridgeException {
    if (request.method.equals(NumberText.format(-58559761662081048L))) {
        final String host = request.params.optString(NumberText.format(-58559817496655896L));
        // A missing value becomes 0; a negative one makes isReachable throw, which the catch below
        // turns into false.
        final int timeout = request.params.optInt(NumberText.format(-58559838971492376L));

        BackgroundExecutors.executor.execute(() -> {
          boolean reachable = false;
          try {
            reachable = InetAddress.getByName(host).isReachable(timeout);
          }
          catch (Throwable e) {
            // an unreachable or unresolvable host leaves reachable false
          }

          Logger.logValue(NumberText.format(-58560410202142744L), host, reachable);
          if (!reachable) {
            try {
              // The fallback ping always uses a 1000 ms timeout, whatever timeout was requested.
              reachable = PingClient.create(host).timeout(1000).build().execute();
            }
            catch (Throwable e) {
              // a failed ping leaves reachable false
            }
            Logger.logValue(NumberText.format(-58560530461227032L), host, reachable);
          }

          // Code 1 is sent even for an unreachable host; reachability is carried only in the
          // payload.
          JsBridge.respond(request, 1, ResponseFactory.newBuilder()
              .put(NumberText.format(-58560685080049688L), reachable)
              .toJson());
        });
    }
    else {
        super.handle(request);
    }
  }
}
