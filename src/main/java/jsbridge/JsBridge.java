/*
 * Keeps a registry of handlers keyed by module name and routes script calls to them. invoke runs a
 * handler's synchronous handleRequest and returns a JSON string holding a status code (1 success,
 * -1 unknown module, -2 handler rejection) and any result. dispatch runs the asynchronous handle,
 * which answers later through respond; dispatch itself reports only failures, through the callback
 * id. All script evaluation is posted to the GL thread and is dropped while
 * SystemApiHandler.enabled is false.
 */
package jsbridge;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import app.text.StringDecoder;

public abstract class JsBridge {

    /**
     * Keys are the names from getName, one handler per name.
     */
    private static final Map<String, ApiHandler> handlers = new HashMap<>();

    public static void dispatch(String json) {
        // Parsing happens outside the try, so malformed JSON reaches the caller instead of
        // producing an error callback.
        ApiRequest request = new ApiRequest(json);
        try {
            ApiHandler apiHandler = handlers.get(request.module);
            if (apiHandler == null) {
                throw new UnknownModuleException();
            }
            // Nothing is sent here on success; the handler calls respond itself when it is done.
            apiHandler.handle(request);
        } catch (UnknownModuleException e) {
            evalScriptWithArgs(request.callbackId, ResponseFactory.newBuilder().put(StringDecoder.decode(-58546984134375448L), -1).toJson());
        } catch (BridgeException e) {
            evalScriptWithArgs(request.callbackId, ResponseFactory.newBuilder().put(StringDecoder.decode(-58547014199146520L), -2).toJson());
        }
    }

    public static void respond(ApiRequest request, int result, JSONObject response) {
        ResponseFactory.ResponseBuilder builder = ResponseFactory.newBuilder();
        builder.put(StringDecoder.decode(-58547104393459736L), result);
        if (response != null) {
            builder.put(StringDecoder.decode(-58547134458230808L), response);
        }

        evalScriptWithArgs(request.callbackId, builder.toJson());
    }

    public static void evalScript(String script) {
        // While evaluation is disabled the script is discarded, not queued.
        if (SystemApiHandler.enabled) {
            Cocos2dxHelper.runOnGLThread(new EvalRunnable(script));
        }

    }

    public static void evalScriptWithArgs(String script, JSONObject jsonObject) {
        if (SystemApiHandler.enabled) {
            // A null object becomes null args, which EvalRunnable treats as a call without
            // arguments.
            Cocos2dxHelper.runOnGLThread(new EvalRunnable(script, jsonObject == null ? null : jsonObject.toString()));
        }

    }

    public static void register(ApiHandler apiHandler) throws Exception {
        // A duplicate name throws and keeps the first registration.
        if (handlers.containsKey(apiHandler.getName())) {
            throw new Exception();
        } else {
            handlers.put(apiHandler.getName(), apiHandler);
        }
    }

    public static String invoke(String json) {
        ApiRequest request = new ApiRequest(json);
        JSONObject result = null;
        int err;
        try {
            ApiHandler apiHandler = handlers.get(request.module);
            if (apiHandler == null) {
                throw new UnknownModuleException();
            }

            // A null result still counts as success, with status 1 and the result key left out.
            result = apiHandler.handleRequest(request);
            err = 1;
        } catch (UnknownModuleException e) {
            err = -1;
        } catch (BridgeException e) {
            err = -2;
        }

        ResponseFactory.ResponseBuilder builder = ResponseFactory.newBuilder();
        builder.put(StringDecoder.decode(-58546902529996824L), err);
        if (result != null) {
            builder.put(StringDecoder.decode(-58546932594767896L), result);
        }

        return builder.toJson().toString();
    }

    public static void unregister(ApiHandler apiHandler) {
        if (null != apiHandler) {
            // Removes whatever is registered under this name, even if it is a different instance.
            handlers.remove(apiHandler.getName());
        }

    }

    private static class EvalRunnable implements Runnable {
        private final String script;
        private final String args;

        EvalRunnable(String script) {
            this(script, null);
        }

        EvalRunnable(String script, String args) {
            this.script = script;
            this.args = args;
        }

        public void run() {
            // A blank script does nothing; blank args select the single-placeholder format below.
            if (this.script != null && !this.script.trim().isEmpty()) {
                if (this.args != null && !this.args.trim().isEmpty()) {
                    // Locale.US keeps the formatting the same on every device locale.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, StringDecoder.decode(-58547366386464792L), this.script, this.args));
                } else {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.US, StringDecoder.decode(-58547263307249688L), this.script));
                }

            }
        }
    }
}
