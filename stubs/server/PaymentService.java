/*
 * Stand-in for the payment server (it can't be had here): binds users (a token each), creates orders
 * (an order id and the address of a payment page it serves), answers their transaction status and takes
 * the KYC step's submit and cancel. An order stays unpaid (status 1) until a test's own call marks it paid.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PaymentService {
    private static final AtomicInteger counter = new AtomicInteger();
    // token -> uid
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    // order id -> order parameters, with its status under "tran_status"
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    // uid -> "name email" as submitted, or "cancelled"
    public static final Map<String, String> kyc = new ConcurrentHashMap<>();

    static void install(StubServer server) {
        server.route("/pay/bind", (params, body, exchange) -> {
            if (params.getOrDefault("uid", "").isEmpty()) {
                return json(400, new JSONObject().put("msg", "uid missing"));
            }
            String token = "tok" + counter.incrementAndGet();
            tokens.put(token, params.get("uid"));
            return json(200, new JSONObject().put("token", token));
        });
        server.route("/pay/order", (params, body, exchange) -> {
            if (!params.get("uid").equals(tokens.get(params.getOrDefault("token", "")))) {
                return json(401, new JSONObject().put("msg", "unknown token"));
            }
            String orderId = "ord" + counter.incrementAndGet();
            params.put("tran_status", "1");
            orders.put(orderId, params);
            String page = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pay/page?order_id=" + orderId;
            return json(200, new JSONObject().put("m_order_id", params.get("m_order_id")).put("order_id", orderId)
                .put("mid", params.get("mid")).put("uid", params.get("uid")).put("pay_amount", params.get("pay_amount"))
                .put("jump_url", page).put("sdk_type", params.get("tran_type")).put("msg", "created"));
        });
        server.route("/pay/page", (params, body, exchange) -> {
            Map<String, String> order = orders.get(params.getOrDefault("order_id", ""));
            return order == null ? html(404, "no such order")
                : html(200, "Pay " + order.get("pay_amount") + " for order " + order.get("m_order_id"));
        });
        server.route("/pay/status", (params, body, exchange) -> {
            Map<String, String> order = orders.get(params.getOrDefault("order_id", ""));
            if (order == null || !order.get("token").equals(params.get("token"))) {
                return json(404, new JSONObject().put("tran_status", 3).put("res_msg", "no such order"));
            }
            int status = Integer.parseInt(order.get("tran_status"));
            return json(200, new JSONObject().put("tran_status", status).put("res_msg", status == 2 ? "paid" : "unpaid"));
        });
        server.route("/pay/result", (params, body, exchange) -> {
            for (Map<String, String> order : orders.values()) {
                if (order.get("m_order_id").equals(params.get("m_order_id")) && order.get("uid").equals(params.get("uid"))) {
                    return html(200, "Order " + order.get("m_order_id") + (order.get("tran_status").equals("2") ? " paid" : " unpaid"));
                }
            }
            return html(404, "no such order");
        });
        server.route("/pay/kyc/submit", (params, body, exchange) -> {
            if (!params.get("uid").equals(tokens.get(params.getOrDefault("token", "")))) {
                return json(401, new JSONObject().put("msg", "unknown token"));
            }
            kyc.put(params.get("uid"), params.get("name") + " " + params.get("email"));
            return json(200, new JSONObject().put("msg", "stored"));
        });
        server.route("/pay/kyc/cancel", (params, body, exchange) -> {
            if (!params.get("uid").equals(tokens.get(params.getOrDefault("token", "")))) {
                return json(401, new JSONObject().put("msg", "unknown token"));
            }
            kyc.put(params.get("uid"), "cancelled");
            return json(200, new JSONObject().put("msg", "cancelled"));
        });
    }

    /** A test's own call: the merchant's order is paid. */
    public static void markPaid(String merchantOrderId) {
        for (Map<String, String> order : orders.values()) {
            if (merchantOrderId.equals(order.get("m_order_id"))) {
                order.put("tran_status", "2");
            }
        }
    }

    private static StubServer.Answer json(int status, JSONObject json) {
        return new StubServer.Answer(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Answer html(int status, String text) {
        return new StubServer.Answer(status, "text/html", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
