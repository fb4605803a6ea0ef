// Stand-in: MOL's payment server (MOL Global Payment API v1, sandbox.mol.example / api.mol.example "/v1/payments"),
// for the paths the com.jalbenex.payment flows use. It answers unpaid unless a test's own call sets a PIN, wallet
// balance or payment paid.
package standin;

import com.google.gson.Gson;
import com.jalbenex.payment.crypto.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every request must carry a valid signature (SignUtils over its parameters and {@link #secretKey}),
 * else 401 {"message":"(40103) Invalid secret key."}. Every 200 answer is signed the same way over its
 * scalar fields (nested wallet/wallets are not signed). Errors answer {"message":"(code) text"}.
 * <ul>
 * <li>POST payments/pin (code = serial, pin): status "00" with the card's amount for a PIN set by
 *     {@link #setPinPaid} (used up then), else "99" (failed).</li>
 * <li>POST payments/molpoints/auth (username, hashedPassword = md5 of the password, amount,
 *     currencyCode): the account's wallets with their balances and an authToken; an account not set
 *     by {@link #setWallet} or a wrong password answers 401 (40106).</li>
 * <li>POST payments/molpoints/wallet (authToken, walletRegionId, amount): "00" with the remaining
 *     balance when the wallet covers the amount (then debited), else "99"; 401 (40107) for an unknown
 *     authToken, 400 (40108) for an unknown wallet.</li>
 * <li>POST payments/carrierbilling (msisdn, amount, currencyCode): a pending payment with orderId,
 *     shortCode and moText (the SMS to send).</li>
 * <li>GET or POST payments?paymentId=..: the payment; "01" (pending) until {@link #setPaid};
 *     404 (40401) for an unknown paymentId.</li>
 * </ul>
 */
public final class MolServer implements HttpHandler {
    /**
     * The secret key shared with the SDK. The SDK takes its key from R.string.mol_secret_key, whose
     * placeholder value is this default; set this field when the app is given another key.
     */
    public static volatile String secretKey = "mol-secret-key-placeholder";

    public static final String SHORT_CODE = "36828";
    private static final String CONTEXT = "/v1/payments";

    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, Long> pinValues = new HashMap<>();
    private final Map<String, String> pinCurrencies = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Payment> authorized = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final Map<String, Map<String, String>> lastAnswers = new HashMap<>();

    private static final class Payment {
        String paymentId, applicationCode, referenceId, customerId, currencyCode, status, date, username;
        long amount;
        int channelId;
    }

    private static final class Account {
        String hashedPassword;
        final Map<String, Map<String, Object>> wallets = new LinkedHashMap<>();
    }

    // ---- what a test sets and reads ----

    /** A test's call: the MOLPoints card serial/pin is good for amount (cents) of currencyCode, once. */
    public synchronized void setPinPaid(String serial, String pin, long amount, String currencyCode) {
        pinValues.put(serial + "/" + pin, amount);
        pinCurrencies.put(serial + "/" + pin, currencyCode);
    }

    /** A test's call: the wallet account username/password holds this wallet with these balances. */
    public synchronized void setWallet(String username, String password, String walletRegionId,
            String currencyCode, long balancePoints, long balanceAmount) {
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account();
            accounts.put(username, account);
        }
        account.hashedPassword = SignUtils.md5Hex(password);
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("walletRegionId", walletRegionId);
        wallet.put("walletRegionName", walletRegionId);
        wallet.put("currencyCode", currencyCode);
        wallet.put("balancePoints", balancePoints);
        wallet.put("balanceAmount", balanceAmount);
        account.wallets.put(walletRegionId, wallet);
    }

    /** A test's call: the payment (e.g. a carrier billing one) is paid; false when unknown. */
    public synchronized boolean setPaid(String paymentId) {
        Payment payment = payments.get(paymentId);
        if (payment == null) {
            return false;
        }
        payment.status = "00";
        payment.date = now();
        return true;
    }

    /** Whether the payment is known and paid: what the game server asks of MOL. */
    public synchronized boolean isPaid(String paymentId) {
        Payment payment = payments.get(paymentId);
        return payment != null && "00".equals(payment.status);
    }

    /** The parameters last received on path ("pin", "molpoints/auth", "molpoints/wallet", "carrierbilling", "" for the query). */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** The signed fields last answered (200) on path. */
    public synchronized Map<String, String> lastAnswer(String path) {
        return lastAnswers.get(path);
    }

    public synchronized void reset() {
        payments.clear();
        pinValues.clear();
        pinCurrencies.clear();
        accounts.clear();
        authorized.clear();
        lastRequests.clear();
        lastAnswers.clear();
    }

    // ---- the server ----

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            path = path.replaceAll("^/+|/+$", "");
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(read(exchange.getRequestBody()), params);
            int status;
            Object answer;
            synchronized (this) {
                lastRequests.put(path, Collections.unmodifiableMap(params));
                Map<String, Object> body = answer(path, exchange.getRequestMethod(), params);
                status = body.containsKey("message") ? (Integer) body.remove("status") : 200;
                answer = body;
            }
            send(exchange, status, gson.toJson(answer));
        } catch (Exception e) {
            send(exchange, 500, gson.toJson(Collections.singletonMap("message", "(50000) " + e)));
        }
    }

    private Map<String, Object> answer(String path, String method, Map<String, String> params) {
        if (!SignUtils.verifySignature(params, secretKey, params.get("signature"))) {
            return error(401, "40103", "Invalid secret key.");
        }
        switch (path) {
            case "pin":
                return "POST".equals(method) ? pin(params) : error(404, "40400", "Not found.");
            case "molpoints/auth":
                return "POST".equals(method) ? auth(params) : error(404, "40400", "Not found.");
            case "molpoints/wallet":
                return "POST".equals(method) ? wallet(params) : error(404, "40400", "Not found.");
            case "carrierbilling":
                return "POST".equals(method) ? carrierBilling(params) : error(404, "40400", "Not found.");
            case "":
                return query(params);
            default:
                return error(404, "40400", "Not found.");
        }
    }

    private Map<String, Object> pin(Map<String, String> params) {
        String code = params.get("code"), pin = params.get("pin");
        if (isEmpty(code) || isEmpty(pin)) {
            return error(400, "40002", "The serial number and pin are required.");
        }
        Long value = pinValues.remove(code + "/" + pin);
        String currency = pinCurrencies.remove(code + "/" + pin);
        Payment payment = newPayment(params, 4);
        payment.amount = value == null ? 0 : value;
        payment.currencyCode = currency != null ? currency : params.get("currencyCode");
        payment.status = value == null ? "99" : "00";
        return signed("pin", paymentFields(payment, false), null, null);
    }

    private Map<String, Object> auth(Map<String, String> params) {
        String username = params.get("username");
        Account account = username == null ? null : accounts.get(username);
        if (account == null || !account.hashedPassword.equalsIgnoreCase(String.valueOf(params.get("hashedPassword")))) {
            return error(401, "40106", "Invalid email or password. Please try again.");
        }
        if (parseLong(params.get("amount")) <= 0) {
            return error(400, "40005", "Invalid amount.");
        }
        Payment payment = newPayment(params, 5);
        payment.amount = parseLong(params.get("amount"));
        payment.currencyCode = params.get("currencyCode");
        payment.username = username;
        payment.status = "01";
        String authToken = UUID.randomUUID().toString().replace("-", "");
        authorized.put(authToken, payment);
        Map<String, String> fields = paymentFields(payment, false);
        fields.remove("paymentStatusCode");
        fields.remove("paymentStatusDate");
        fields.put("authToken", authToken);
        fields.put("username", username);
        return signed("molpoints/auth", fields, "wallets", new ArrayList<>(account.wallets.values()));
    }

    private Map<String, Object> wallet(Map<String, String> params) {
        Payment payment = authorized.get(String.valueOf(params.get("authToken")));
        if (payment == null) {
            return error(401, "40107", "Your payment session is expired.");
        }
        Map<String, Object> wallet = accounts.get(payment.username).wallets.get(params.get("walletRegionId"));
        if (wallet == null) {
            return error(400, "40108", "Invalid wallet.");
        }
        authorized.remove(params.get("authToken"));
        long balanceAmount = (Long) wallet.get("balanceAmount");
        long balancePoints = (Long) wallet.get("balancePoints");
        if (balanceAmount >= payment.amount && payment.amount > 0) {
            long points = balanceAmount == 0 ? 0 : Math.round((double) payment.amount * balancePoints / balanceAmount);
            wallet.put("balanceAmount", balanceAmount - payment.amount);
            wallet.put("balancePoints", balancePoints - points);
            payment.status = "00";
        } else {
            payment.status = "99";
        }
        payment.date = now();
        return signed("molpoints/wallet", paymentFields(payment, false), "wallet", new LinkedHashMap<>(wallet));
    }

    private Map<String, Object> carrierBilling(Map<String, String> params) {
        String msisdn = params.get("msisdn");
        if (isEmpty(msisdn)) {
            return error(400, "40002", "The msisdn is required.");
        }
        if (parseLong(params.get("amount")) <= 0) {
            return error(400, "40005", "Invalid amount.");
        }
        Payment payment = newPayment(params, 8);
        payment.amount = parseLong(params.get("amount"));
        payment.currencyCode = params.get("currencyCode");
        payment.status = "01";
        String orderId = "ORD" + ids.incrementAndGet();
        Map<String, String> fields = paymentFields(payment, false);
        fields.remove("customerId");
        fields.remove("paymentStatusCode");
        fields.remove("paymentStatusDate");
        putIfPresent(fields, "carrierCode", params.get("carrierCode"));
        fields.put("msisdn", msisdn);
        fields.put("orderId", orderId);
        fields.put("shortCode", SHORT_CODE);
        fields.put("moText", "MOL " + orderId);
        return signed("carrierbilling", fields, null, null);
    }

    private Map<String, Object> query(Map<String, String> params) {
        Payment payment = payments.get(String.valueOf(params.get("paymentId")));
        if (payment == null) {
            return error(404, "40401", "Payment not found.");
        }
        return signed("", paymentFields(payment, true), null, null);
    }

    private Payment newPayment(Map<String, String> params, int channelId) {
        Payment payment = new Payment();
        payment.paymentId = "MPO" + ids.incrementAndGet();
        payment.applicationCode = params.get("applicationCode");
        payment.referenceId = params.get("referenceId");
        payment.customerId = params.get("customerId");
        payment.channelId = channelId;
        payment.date = now();
        payments.put(payment.paymentId, payment);
        return payment;
    }

    /** The scalar fields of a payment answer, as the SDK's answer classes read and re-sign them. */
    private static Map<String, String> paymentFields(Payment payment, boolean withChannel) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("applicationCode", payment.applicationCode == null ? "" : payment.applicationCode);
        putIfPresent(fields, "referenceId", payment.referenceId);
        fields.put("version", "v1");
        fields.put("paymentId", payment.paymentId);
        putIfPresent(fields, "customerId", payment.customerId);
        fields.put("amount", Long.toString(payment.amount));
        putIfPresent(fields, "currencyCode", payment.currencyCode);
        if (withChannel) {
            fields.put("channelId", Integer.toString(payment.channelId));
        }
        fields.put("paymentStatusCode", payment.status);
        fields.put("paymentStatusDate", payment.date);
        return fields;
    }

    private Map<String, Object> signed(String path, Map<String, String> fields, String extraKey, Object extra) {
        fields.put("signature", SignUtils.sign(fields, secretKey));
        lastAnswers.put(path, Collections.unmodifiableMap(new LinkedHashMap<>(fields)));
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // amounts as JSON numbers, as MOL sends them
            body.put(field.getKey(), "amount".equals(field.getKey()) ? (Object) Long.valueOf(field.getValue()) : field.getValue());
        }
        if (extraKey != null) {
            body.put(extraKey, extra);
        }
        return body;
    }

    private static Map<String, Object> error(int status, String code, String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", "(" + code + ") " + text);
        body.put("status", status);
        return body;
    }

    private static void putIfPresent(Map<String, String> fields, String key, String value) {
        if (!isEmpty(value)) {
            fields.put(key, value);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) {
        try {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }
}
