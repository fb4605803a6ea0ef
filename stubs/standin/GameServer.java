// Stand-in: the game's API server (/user/v1/...) behind UserLoginService and UserPaymentService, answering
// from what it is sent and what it keeps (accounts, tokens, roles, binds, orders) with {"code":…, "data":…}.
// As the real server does, it checks a Google purchase's signature (the billing stand-in's), asks MOL's stand-in
// whether a MOL payment is paid, and asks Naver's stand-in whose access token a Naver sign-in carries.
package standin;

import com.belvitec.innotechgamesdk.util.IabHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nhn.android.naverlogin.OAuthLogin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameServer implements HttpHandler {
    static final int OK = 200;
    static final int BAD_TOKEN = 10400;       // token not issued by this server, or not the uid's
    static final int WRONG_PASSWORD = 10401;
    static final int TAKEN = 10403;           // username or third-party account already in use
    static final int MISSING = 10404;         // required field missing, unknown role, unknown endpoint
    static final int SERVER_ERROR = 10500;
    static final int NO_PURCHASE_TOKEN = 104041;
    static final int NO_ORDER = 104042;
    static final int WRONG_CHANNEL = 104043;  // order's pay_type does not fit the endpoint
    static final int NO_USER = 104044;
    static final int BAD_TRANSACTION = 104046;  // the purchase's product or signature is not the order's
    static final int MOL_FAILED = 104048;
    static final int BAD_THIRD_PARTY = 104049;
    static final int OCEAN_NOT_PAID = 104050;  // Ocean holds no payment for the order

    private static final String[] THIRD_PARTY = {null, null, "google", "facebook", "naver"};
    // endpoints that carry uid + token of a signed-in user
    private static final Set<String> SIGNED_IN = Set.of("init", "heart", "rolename", "level", "ext",
            "bind/google", "bind/facebook", "bind/naver", "bind/query", "board", "notice",
            "order", "payment/google", "payment/mol", "payment/express", "ocean-payment/payment");

    /** One request as received: the path after /user/v1/ and its form fields. */
    public static final class Request {
        public final String path;
        public final Map<String, String> form;

        Request(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    /** An account. The switches are sent with every user answer; a test may set them. */
    public static final class User {
        public final String uid;
        public final String username;
        String password;
        final int visitor;
        int logins;
        final Map<String, String> binds = new HashMap<>(); // "google"/"facebook"/"naver" -> third-party id
        public boolean invite_user_switch_android;
        public boolean mol_pay_switch;
        public boolean ocean_pay_switch;

        User(String uid, String username, String password, int visitor) {
            this.uid = uid;
            this.username = username;
            this.password = password;
            this.visitor = visitor;
        }
    }

    /** An order created through "order". */
    public static final class Order {
        public final String orderid;
        public final String uid;
        public final int payType;
        public final String productId;
        public final String cpOrderid;
        public final String amount;
        public final String currency;
        public String partnerOrderid;
        public boolean paid;
        public String expressState;

        Order(String orderid, String uid, int payType, Map<String, String> form) {
            this.orderid = orderid;
            this.uid = uid;
            this.payType = payType;
            this.productId = form.get("order_product_id");
            this.cpOrderid = form.get("cp_orderid");
            this.amount = form.get("order_amount");
            this.currency = form.get("order_currency");
        }
    }

    private static final class Role {
        final int roleid;
        String rolename;

        Role(int roleid, String rolename) {
            this.roleid = roleid;
            this.rolename = rolename;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    // board answer (type 0 = no board; 1 intercept, 2 forced update, 3 download update, 99 pre-start)
    public int boardType;
    public String boardTitle;
    public String boardContent;
    public String boardUpdateUrl;
    public String boardTitleColor;

    private final List<Map<String, String>> notices = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();          // uid -> user
    private final Map<String, User> byName = new HashMap<>();         // username -> user
    private final Map<String, User> byThirdParty = new HashMap<>();   // "google:<id>" -> user
    private final Map<String, String> tokens = new HashMap<>();       // token -> uid
    private final Map<String, Role> roles = new HashMap<>();          // uid|serverid|roleid or rolename -> role
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> oceanPaid = new HashSet<>();            // orderids paid on Ocean's page
    private final Map<String, Integer> failures = new HashMap<>();    // path -> next requests that fail
    private final Gson gson = new Gson();
    private int nextUid = 100001;
    private int nextRoleid = 1;
    private int nextOrder = 1;

    public synchronized void setBoard(int type, String title, String content, String updateUrl, String titleColor) {
        boardType = type;
        boardTitle = title;
        boardContent = content;
        boardUpdateUrl = updateUrl;
        boardTitleColor = titleColor;
    }

    /** Adds a banner image to the "notice" answer. */
    public synchronized void addNotice(String image, String url) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("image", image);
        notice.put("url", url);
        notices.add(notice);
    }

    /** The path's next requests fail with HTTP 500, as a server or network failure reaches the client. */
    public synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    public synchronized void clearNotices() {
        notices.clear();
    }

    /** Registers an account as "reg" does; null when the username is taken. */
    public synchronized User register(String username, String password, int visitor) {
        if (byName.containsKey(username)) {
            return null;
        }
        User user = new User(String.valueOf(nextUid++), username, password, visitor);
        users.put(user.uid, user);
        byName.put(username, user);
        return user;
    }

    public synchronized User user(String username) {
        return byName.get(username);
    }

    public synchronized Order order(String orderid) {
        return orders.get(orderid);
    }

    /** The orders the user created. */
    public synchronized List<Order> ordersOf(String uid) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid)) {
                found.add(order);
            }
        }
        return found;
    }

    /** Ocean's side, for tests only: the order (pay_type 5) was paid on Ocean's page. */
    public synchronized void oceanPaid(String orderid) {
        oceanPaid.add(orderid);
    }

    public synchronized boolean isPaid(String orderid) {
        Order order = orders.get(orderid);
        return order != null && order.paid;
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(new Request(path, form));
        Object[] answer;
        synchronized (this) {
            if (failures.getOrDefault(path, 0) > 0) {
                failures.merge(path, -1, Integer::sum);
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            try {
                answer = "POST".equals(exchange.getRequestMethod()) ? answer(path, form) : reply(MISSING, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = reply(SERVER_ERROR, null);
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", answer[0]);
        envelope.put("data", answer[1]);
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(decode(name), decode(value));
            }
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text; // a stray '%' in an unencoded body (Sdkgoogle writes its form by hand)
        }
    }

    private Object[] answer(String path, Map<String, String> form) {
        switch (path) {
            case "reg":
                return reg(form);
            case "login":
                return login(form);
            case "changepass":
                return changepass(form);
            case "appstart":
                return need(form, "count") ? reply(OK, null) : reply(MISSING, null);
            case "sdklog":
                return need(form, "logcontent") ? reply(OK, null) : reply(MISSING, null);
            case "channel":
                return need(form, "channel") ? reply(OK, null) : reply(MISSING, null);
            default:
                break;
        }
        if (!SIGNED_IN.contains(path)) {
            return reply(MISSING, null);
        }
        User user = signedIn(form);
        if (user == null) {
            return reply(BAD_TOKEN, null);
        }
        switch (path) {
            case "init":
                return reply(OK, userData(user, issueToken(user), 0));
            case "heart":
                return reply(OK, userData(user, form.get("token"), 0));
            case "rolename":
                return rolename(user, form);
            case "level":
            case "ext":
                return roleReport(user, form, path.equals("level"));
            case "bind/query":
                Map<String, Object> bind = new LinkedHashMap<>();
                for (int type = 2; type < THIRD_PARTY.length; type++) {
                    bind.put(THIRD_PARTY[type], user.binds.containsKey(THIRD_PARTY[type]));
                }
                return reply(OK, bind);
            case "bind/google":
                return bind(user, 2, form);
            case "bind/facebook":
                return bind(user, 3, form);
            case "bind/naver":
                return bind(user, 4, form);
            case "board":
                return reply(OK, board());
            case "notice":
                return reply(OK, notices.isEmpty() ? null : Collections.singletonMap("notice", new ArrayList<>(notices)));
            case "order":
                return order(user, form);
            case "payment/google":
                return pay(user, form, 2);
            case "payment/mol":
                return pay(user, form, 3);
            case "ocean-payment/payment":
                return pay(user, form, 5);
            case "payment/express":
                return express(user, form);
            default:
                return reply(MISSING, null);
        }
    }

    private Object[] reg(Map<String, String> form) {
        if (!need(form, "username") || !need(form, "userpass")) {
            return reply(MISSING, null);
        }
        User user = register(form.get("username"), form.get("userpass"), "1".equals(form.get("visitor")) ? 1 : 0);
        if (user == null) {
            return reply(TAKEN, null);
        }
        return reply(OK, userData(user, issueToken(user), firstLogin(user)));
    }

    private Object[] login(Map<String, String> form) {
        int usertype = parseInt(form.get("usertype"), 1);
        User user;
        if (usertype == 1) {
            if (!need(form, "username") || !need(form, "userpass")) {
                return reply(MISSING, null);
            }
            user = byName.get(form.get("username"));
            if (user == null) {
                return reply(NO_USER, null);
            }
            if (user.password == null || !user.password.equals(form.get("userpass"))) {
                return reply(WRONG_PASSWORD, null);
            }
        } else if (usertype < THIRD_PARTY.length) {
            String id = thirdPartyId(usertype, form.get("loginresult"));
            if (id == null) {
                return reply(BAD_THIRD_PARTY, null);
            }
            String key = THIRD_PARTY[usertype] + ":" + id;
            user = byThirdParty.get(key);
            if (user == null) {
                user = register(THIRD_PARTY[usertype] + "_" + nextUid, null, 0);
                user.binds.put(THIRD_PARTY[usertype], id);
                byThirdParty.put(key, user);
            }
        } else {
            return reply(MISSING, null);
        }
        return reply(OK, userData(user, issueToken(user), firstLogin(user)));
    }

    private Object[] changepass(Map<String, String> form) {
        if (!need(form, "username") || !need(form, "userpass") || !need(form, "newpass")) {
            return reply(MISSING, null);
        }
        User user = byName.get(form.get("username"));
        if (user == null || user.password == null) {
            return reply(NO_USER, null);
        }
        if (!user.password.equals(form.get("userpass"))) {
            return reply(WRONG_PASSWORD, null);
        }
        user.password = form.get("newpass");
        tokens.values().removeIf(user.uid::equals);
        return reply(OK, userData(user, issueToken(user), 0));
    }

    private Object[] rolename(User user, Map<String, String> form) {
        JsonObject common = parseObject(form.get("common"));
        String serverid = string(common, "serverid");
        if (serverid == null || !need(form, "rolename")) {
            return reply(MISSING, null);
        }
        String roleid = form.get("roleid");
        String key = user.uid + "|" + serverid + "|" + (roleid != null ? roleid : form.get("rolename"));
        Role role = roles.get(key);
        int firstlogin = 0;
        if (role == null) {
            role = new Role(parseInt(roleid, nextRoleid++), form.get("rolename"));
            roles.put(key, role);
            firstlogin = 1;
        }
        role.rolename = form.get("rolename");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", serverid);
        info.put("servername", string(common, "servername"));
        info.put("roleid", role.roleid);
        info.put("firstlogin", firstlogin);
        return reply(OK, info);
    }

    private Object[] roleReport(User user, Map<String, String> form, boolean level) {
        String serverid = string(parseObject(form.get("common")), "serverid");
        if (level && !need(form, "level")) {
            return reply(MISSING, null);
        }
        for (Map.Entry<String, Role> entry : roles.entrySet()) {
            Role role = entry.getValue();
            if (entry.getKey().startsWith(user.uid + "|" + (serverid == null ? "" : serverid + "|"))
                    && role.rolename.equals(form.get("rolename"))) {
                return reply(OK, null);
            }
        }
        return reply(MISSING, null);
    }

    private Object[] bind(User user, int usertype, Map<String, String> form) {
        String id = thirdPartyId(usertype, form.get("loginresult"));
        if (id == null) {
            return reply(BAD_THIRD_PARTY, null);
        }
        String key = THIRD_PARTY[usertype] + ":" + id;
        User owner = byThirdParty.get(key);
        if (owner != null && owner != user) {
            return reply(TAKEN, null);
        }
        String old = user.binds.put(THIRD_PARTY[usertype], id);
        if (old != null) {
            byThirdParty.remove(THIRD_PARTY[usertype] + ":" + old);
        }
        byThirdParty.put(key, user);
        return reply(OK, null);
    }

    private Map<String, Object> board() {
        Map<String, Object> board = new LinkedHashMap<>();
        board.put("has_board", boardType != 0);
        if (boardType != 0) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("board_title", boardTitle);
            data.put("board_content", boardContent);
            data.put("board_update_url", boardUpdateUrl);
            data.put("board_type", boardType);
            data.put("board_title_color", boardTitleColor);
            board.put("board_data", data);
        }
        return board;
    }

    private Object[] order(User user, Map<String, String> form) {
        int payType = parseInt(form.get("pay_type"), 0);
        if (payType < 2 || payType > 5) {
            return reply(WRONG_CHANNEL, null);
        }
        if (!need(form, "order_product_id")) {
            return reply(MISSING, null);
        }
        Order order = new Order("IT" + System.currentTimeMillis() + "-" + nextOrder++, user.uid, payType, form);
        orders.put(order.orderid, order);
        return reply(OK, Collections.singletonMap("orderid", order.orderid));
    }

    private Object[] pay(User user, Map<String, String> form, int payType) {
        Order order = orders.get(form.get("orderid"));
        if (order == null || !order.uid.equals(user.uid)) {
            return reply(NO_ORDER, null);
        }
        if (order.payType != payType && !(payType == 3 && order.payType == 4)) {
            return reply(WRONG_CHANNEL, null);
        }
        if (payType == 2) {
            JsonObject purchase = parseObject(form.get("purchase_data"));
            if (string(purchase, "purchaseToken") == null) {
                return reply(NO_PURCHASE_TOKEN, null);
            }
            String productId = string(purchase, "productId");
            if ((productId != null && !productId.equals(order.productId))
                    || !IabHelper.sign(form.get("purchase_data")).equals(form.get("data_signature"))) {
                return reply(BAD_TRANSACTION, null);
            }
        } else if (payType == 3) {
            String paymentId = string(parseObject(form.get("receipt_mol_data")), "paymentId");
            if (!need(form, "partner_orderid") || (paymentId != null && !paymentId.equals(form.get("partner_orderid")))
                    || !StandIns.MOL.isPaid(form.get("partner_orderid"))) {
                return reply(MOL_FAILED, null);
            }
        } else if (payType == 5 && !oceanPaid.contains(order.orderid)) {
            return reply(OCEAN_NOT_PAID, null);
        }
        int firstpay = 0;
        if (!order.paid) {
            firstpay = 1;
            for (Order other : orders.values()) {
                if (other.paid && other.uid.equals(user.uid)) {
                    firstpay = 0;
                }
            }
            order.paid = true;
            order.partnerOrderid = form.get("partner_orderid");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderid", order.orderid);
        result.put("partner_orderid", order.partnerOrderid);
        result.put("firstpay", firstpay);
        return reply(OK, result);
    }

    private Object[] express(User user, Map<String, String> form) {
        Order order = orders.get(form.get("orderid"));
        if (order == null || !order.uid.equals(user.uid)) {
            return reply(NO_ORDER, null);
        }
        if (!need(form, "express_state")) {
            return reply(MISSING, null);
        }
        order.expressState = form.get("express_state");
        return reply(OK, null);
    }

    private User signedIn(Map<String, String> form) {
        String uid = tokens.get(form.get("token"));
        if (uid == null || (form.get("uid") != null && !form.get("uid").equals(uid))) {
            return null;
        }
        return users.get(uid);
    }

    private String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    private static int firstLogin(User user) {
        return user.logins++ == 0 ? 1 : 0;
    }

    private static Map<String, Object> userData(User user, String token, int firstlogin) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("username", user.username);
        data.put("token", token);
        data.put("time", System.currentTimeMillis() / 1000);
        data.put("isVisitor", user.visitor);
        data.put("firstlogin", firstlogin);
        data.put("invite_user_switch_android", user.invite_user_switch_android);
        data.put("mol_pay_switch", user.mol_pay_switch);
        data.put("ocean_pay_switch", user.ocean_pay_switch);
        return data;
    }

    /**
     * The account id in a sign-in result: Google's {"id_token": …} (a JWT's "sub" when it is one), Naver's
     * {"id_token": access token} (the id of the profile Naver gives for it), Facebook's FBLoginResult
     * {"accessToken": {"userId"/"token": …}, "tokenForBusiness": …}.
     */
    static String thirdPartyId(int usertype, String loginresult) {
        JsonObject result = parseObject(loginresult);
        String idToken = string(result, "id_token");
        if (idToken != null && usertype == 4) {
            JsonObject me = parseObject(OAuthLogin.getInstance().requestApi(null, idToken, "https://openapi.naver.com/v1/nid/me"));
            JsonElement profile = me == null ? null : me.get("response");
            return profile != null && profile.isJsonObject() ? string(profile.getAsJsonObject(), "id") : null;
        }
        if (idToken != null) {
            String[] parts = idToken.split("\\.", -1);
            if (parts.length == 3) {
                try {
                    String sub = string(parseObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)), "sub");
                    if (sub != null) {
                        return sub;
                    }
                } catch (IllegalArgumentException e) {
                    // not a JWT: the token itself names the account
                }
            }
            return idToken;
        }
        JsonElement accessToken = result == null ? null : result.get("accessToken");
        if (accessToken != null && accessToken.isJsonObject()) {
            String id = string(accessToken.getAsJsonObject(), "userId");
            if (id == null) {
                id = string(accessToken.getAsJsonObject(), "token");
            }
            if (id != null) {
                return id;
            }
        }
        return string(result, "tokenForBusiness");
    }

    static JsonObject parseObject(String json) {
        try {
            JsonElement element = json == null ? null : JsonParser.parseString(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A non-empty string member, else null. */
    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        if (element == null || !element.isJsonPrimitive() || element.getAsString().isEmpty()) {
            return null;
        }
        return element.getAsString();
    }

    private static boolean need(Map<String, String> form, String name) {
        String value = form.get(name);
        return value != null && !value.isEmpty();
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Object[] reply(int code, Object data) {
        return new Object[]{code, data};
    }
}
