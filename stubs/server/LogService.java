/*
 * Stand-in for the log server (it can't be had here): keeps the form parameters of each log request
 * it received and answers with that request's log_id and the number of logs it holds. A test or run
 * reads back what arrived from `received`.
 */
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogService {
    /** The form parameters of each log request, in the order they arrived. */
    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    static void install(StubServer server) {
        server.route("/log", (params, body, exchange) -> {
            received.add(params);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 0);
            answer.put("msg", "received");
            answer.put("log_id", params.get("log_id"));
            answer.put("count", received.size());
            return StubServer.Answer.json(new Gson().toJson(answer));
        });
    }
}
