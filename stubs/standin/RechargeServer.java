// Stand-in: the game's recharge server (POST /web/delivery.xl, form uid, oid, gid, orderid, sign) that
// delivers an order the game's API server stand-in (StandIns.GAME) holds as paid: {"code":"0"}, else another code.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RechargeServer implements HttpHandler {
    static final String DELIVERED = "0";
    static final String NOT_PAID = "1001";      // no such order, or not paid
    static final String NOT_THEIRS = "1002";    // uid or game order id (oid) does not match the order

    /** Each request's form fields, in arrival order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    /** An HTTP status (e.g. 500) to answer instead of delivering; 0 delivers; -1 drops the connection unanswered. */
    public volatile int forcedStatus;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = GameServer.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(form);
        if (forcedStatus < 0) {
            exchange.close();
            return;
        }
        int status = forcedStatus != 0 ? forcedStatus : "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        byte[] body = status == 200
                ? new Gson().toJson(Collections.singletonMap("code", deliver(form))).getBytes(StandardCharsets.UTF_8)
                : ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String deliver(Map<String, String> form) {
        GameServer.Order order = StandIns.GAME.order(form.get("orderid"));
        if (order == null || !StandIns.GAME.isPaid(order.orderid)) {
            return NOT_PAID;
        }
        if (!order.uid.equals(form.get("uid")) || (order.cpOrderid != null && !order.cpOrderid.equals(form.get("oid")))) {
            return NOT_THEIRS;
        }
        return DELIVERED;
    }
}
