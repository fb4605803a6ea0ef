package com.jalbenex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethodTest;
import com.belvitec.innotechgamesdk.apiservice.UserPaymentServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.jalbenex.payment.crypto.SignUtils;
import com.jalbenex.payment.flow.PaymentFlow;
import com.jalbenex.payment.flow.CarrierBillingPayment;
import com.jalbenex.payment.flow.QueryPayment;
import com.jalbenex.payment.request.BaseRequest;
import com.jalbenex.payment.request.PaymentResult;
import com.solvarex.play.TQUnityContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.MolServer;
import standin.StandIns;
import support.Host;

/** The MOL payment SDK's flows, through PayDialog's rows, the flows' dialogs and MOL's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MolPaymentTest {
    private static final MolServer MOL = StandIns.MOL;
    private TQUnityContext game;
    private String appCode;
    private Bundle result;
    private Object[] paid;

    @Before
    public void setUp() {
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        ConstantsValues.payDialog = null;
        PaymentFlow.setTestMode(false);
        game = Host.launch();
        StandIns.GAME.setBoard(0, null, null, null, null);
        MOL.reset();
        // the key MOL shares with the app, as the app holds it
        MolServer.secretKey = game.getString(R.string.mol_secret_key);
        appCode = game.getString(R.string.mol_application_code);
    }

    @After
    public void tearDown() {
        PaymentFlow.setTestMode(false);
        MolServer.secretKey = game.getString(R.string.mol_secret_key);
    }

    // ---- PayDialog's point-card row, PIN dialog ----

    @Test
    public void pointCardRowPaysWithPinAndReportsThePaymentId() throws Exception {
        login("molpin_user");

        game.payProduct(pay("cp-pin-1"), 3);
        click(payRow(R.id.iv_point_card));
        typePin("SER-UNPAID", "1111");
        assertEquals("1111", MOL.lastRequest("pin").get("pin"));
        assertEquals("SER-UNPAID", MOL.lastRequest("pin").get("code"));
        click(tagged("message").findViewWithTag("ok"));
        JSONObject failed = Host.message("__pfn", "3");
        assertEquals("-7005", failed.getString("nCode")); // PayDialog's 400002, as Sdkgoogle passes it on
        assertTrue(failed.getString("strErr"), failed.getString("strErr").endsWith(game.getString(R.string.uh_error_payment)));
        assertEquals(0, reports("molpin_user").size());
        String unpaidId = MOL.lastAnswer("pin").get("paymentId");

        MOL.setPinPaid("SER-PAID", "2222", 1200, "KRW");
        game.payProduct(pay("cp-pin-2"), 4);
        click(payRow(R.id.iv_point_card));
        typePin("SER-PAID", "2222");
        View message = tagged("message");
        assertEquals("Congratulations! You have successfully paid KRW 12.00 with your MOLPoints Pin.", text(message, "message"));
        click(message.findViewWithTag("ok"));
        Host.until("payment/mol", () -> reports("molpin_user").size() == 1);
        GameServer.Request report = reports("molpin_user").get(0);
        String paymentId = MOL.lastAnswer("pin").get("paymentId");
        assertEquals(paymentId, report.form.get("partner_orderid"));
        assertTrue(StandIns.GAME.isPaid(report.form.get("orderid")));
        assertEquals(4, StandIns.GAME.order(report.form.get("orderid")).payType);
        assertEquals("0", Host.message("__pfn", "4").getString("nCode"));

        // the game server asks MOL: the failed PIN payment does not pay the first order
        Map<String, String> unpaid = new HashMap<>(report.form);
        unpaid.remove("receipt_mol_data");
        unpaid.put("partner_orderid", unpaidId);
        unpaid.put("orderid", StandIns.GAME.ordersOf(report.form.get("uid")).stream()
                .filter(o -> "cp-pin-1".equals(o.cpOrderid)).findFirst().get().orderid);
        InnotechMethodTest.Answer<HttpResultModel<PayResultModel>> refused = new InnotechMethodTest.Answer<>();
        UserPaymentServiceImpl.getInstance().molPayment(refused, unpaid);
        assertEquals(104048, refused.await().value.code);
    }

    // ---- PayDialog's wallet row, wallet login and confirm ----

    @Test
    public void walletRowLogsInConfirmsAndPays() throws Exception {
        login("molwallet_user");
        MOL.setWallet("buyer@mol.example", "secret9", "MY", "KRW", 300, 300);

        showPayWindow("gem_wallet", 12);
        click(payRow(R.id.iv_wallet));
        typeWallet("buyer@mol.example", "secret9");
        Map<String, String> auth = MOL.lastRequest("molpoints/auth");
        assertEquals(SignUtils.md5Hex("secret9"), auth.get("hashedPassword"));
        assertFalse(auth.containsValue("secret9"));
        View confirm = tagged("wallet0");
        assertEquals("MY: 300 MOLPoints / KRW 3.00", text(confirm, "wallet0"));
        click(confirm.findViewWithTag("ok"));
        View message = tagged("message");
        assertEquals("Unable to pay due to insufficient funds.", text(message, "message"));
        assertNull(MOL.lastRequest("molpoints/wallet"));
        click(message.findViewWithTag("ok"));
        Host.until("pay answer", () -> paid != null);
        assertEquals(400002, paid[0]);

        MOL.setWallet("buyer@mol.example", "secret9", "MY", "KRW", 5000, 5000);
        showPayWindow("gem_wallet", 12);
        click(payRow(R.id.iv_wallet));
        typeWallet("buyer@mol.example", "secret9");
        click(tagged("wallet0").findViewWithTag("ok"));
        message = tagged("message");
        assertEquals("Congratulations! You have successfully paid KRW 12.00 with your MOLPoints Wallet."
                + " Remaining balance is 3,800 MOLPoints/KRW 38.00.", text(message, "message"));
        assertEquals("MY", MOL.lastRequest("molpoints/wallet").get("walletRegionId"));
        click(message.findViewWithTag("ok"));
        Host.until("pay answer", () -> paid != null);
        assertEquals(200, paid[0]);
        GameServer.Request report = reports("molwallet_user").get(0);
        assertEquals(1, reports("molwallet_user").size());
        assertEquals(MOL.lastAnswer("molpoints/wallet").get("paymentId"), report.form.get("partner_orderid"));
        assertEquals(report.form.get("orderid"), ((PayResultModel) paid[2]).getOrderid());
        assertEquals(3, StandIns.GAME.order(report.form.get("orderid")).payType);
    }

    // ---- carrier billing ----

    @Test
    public void carrierBillingSendsTheSmsAndPollsUntilPaid() throws Exception {
        carrier("60123456789");
        Map<String, String> order = MOL.lastAnswer("carrierbilling");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(order.get("shortCode"), sms.getDestinationAddress());
        assertEquals(order.get("moText"), sms.getText());
        assertEquals("Please wait for your telco to confirm.", text(tagged("message"), "message"));

        // pending ("01"): asked again 10, 10, 20, 20, 30 s after each answer
        Dialog waiting = ShadowDialog.getLatestDialog();
        for (int seconds : new int[]{10, 10, 20, 20, 30}) {
            Map<String, String> before = MOL.lastAnswer("");
            // the clock stops at the due time, so the answer is handled then however soon it comes
            // (the spinners' frames still move it a little, hence the half second)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 500));
            assertSame("no query before " + seconds + " s", waiting, ShadowDialog.getLatestDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Host.until("query after " + seconds + " s", () -> MOL.lastAnswer("") != before
                    && ShadowDialog.getLatestDialog() == waiting && waiting.isShowing());
            assertEquals(order.get("paymentId"), MOL.lastRequest("").get("paymentId"));
            assertEquals("01", MOL.lastAnswer("").get("paymentStatusCode"));
        }
        assertNull(result);
        assertTrue(MOL.setPaid(order.get("paymentId")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        View message = tagged("ok");
        assertEquals("Thank you. You have successfully paid MYR 5.00 using your mobile account.  (OrderID: "
                + order.get("orderId") + ")", text(message, "message"));
        click(message.findViewWithTag("ok"));
        assertEquals("A10000", result.getString("result"));
        assertEquals(order.get("paymentId"), result.getString("paymentId"));

        // test mode: the test number skips the SMS, the first query comes after 5 s
        PaymentFlow.setTestMode(true);
        Map<String, String> lastQuery = MOL.lastRequest("");
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        carrier("12345678");
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertSame(lastQuery, MOL.lastRequest(""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.until("query in test mode", () -> MOL.lastRequest("") != lastQuery);
        assertEquals(MOL.lastAnswer("carrierbilling").get("paymentId"), MOL.lastRequest("").get("paymentId"));
    }

    // ---- query ----

    @Test
    public void queryReturnsThePaymentStatusByGetAndPost() throws Exception {
        MOL.setPinPaid("SER-Q", "3333", 700, "MYR");
        Bundle request = new Bundle();
        request.putString("referenceId", "RID-QUERY-1");
        new MOLPayment(game, game.getString(R.string.mol_secret_key), appCode).pay(game, request,
                (code, bundle) -> result = bundle);
        typePin("SER-Q", "3333");
        click(tagged("message").findViewWithTag("ok"));
        String paymentId = result.getString("paymentId");
        assertNotNull(paymentId);

        for (boolean get : new boolean[]{true, false}) {
            Bundle answer = query(paymentId, game.getString(R.string.mol_secret_key), get);
            assertEquals("A10000", answer.getString("result"));
            assertEquals(paymentId, answer.getString("paymentId"));
            assertEquals(700L, answer.getLong("amount"));
            assertEquals("MYR", answer.getString("currencyCode"));
            assertEquals(paymentId, MOL.lastRequest("").get("paymentId"));
        }
    }

    // ---- rules ----

    @Test
    public void rulesOfSignatureNetworkCancelAndServerCodes() throws Exception {
        String key = game.getString(R.string.mol_secret_key);
        // a request signed with another key is refused: 40103
        Bundle answer = query("MPO1", "another-key", true);
        assertEquals("40103", answer.getString("result"));
        assertEquals("Invalid secret key.", answer.getString("resultInfo"));
        // an unknown payment keeps the server's code and text
        answer = query("MPO-UNKNOWN", key, false);
        assertEquals("40401", answer.getString("result"));
        assertEquals("Payment not found.", answer.getString("resultInfo"));

        // parseResult / normalizeError: request errors of the SDK become A10020
        PaymentResult mapped = new PaymentResult("A10007", "");
        mapped.parseResult("{\"message\":\"(40005) server text\"}");
        assertEquals("server text", mapped.resultInfo);
        mapped.normalizeError();
        assertEquals("A10020", mapped.result);
        assertEquals("MOL SDK error.", mapped.resultInfo);
        mapped.parseResult("{\"message\":\"(40103) bad key\"}");
        mapped.normalizeError();
        assertEquals("40103", mapped.result);
        assertEquals("Invalid secret key.", mapped.resultInfo);

        // no network: the query answers A10004, the PIN flow offers Retry; Cancel asks first, then A10002
        ConnectivityManager connectivity = (ConnectivityManager) game.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        answer = query("MPO1", key, true);
        assertEquals("A10004", answer.getString("result"));
        result = null;
        Bundle request = new Bundle();
        request.putString("referenceId", "RID-RULES-1");
        new MOLPayment(game, key, appCode).pay(game, request, (code, bundle) -> result = bundle);
        typePin("SER-X", "4444");
        View retry = tagged("message");
        assertEquals("No internet connection. Please open your internet connection and try again.", text(retry, "message"));
        assertNull(MOL.lastRequest("pin"));
        click(retry.findViewWithTag("cancel"));
        View confirm = tagged("message");
        assertEquals("Cancel the payment?", text(confirm, "message"));
        click(confirm.findViewWithTag("cancel"));
        retry = tagged("message");
        assertEquals("No internet connection. Please open your internet connection and try again.", text(retry, "message"));
        click(retry.findViewWithTag("cancel"));
        assertNull(result);
        click(tagged("message").findViewWithTag("ok"));
        assertEquals("A10002", result.getString("result"));
        assertEquals("User cancel the payment.", result.getString("resultInfo"));
    }

    // ---- what the game and the user do ----

    /** Logs a game-server account with MOL pay switched on in through the SDK's login window. */
    private void login(String username) throws Exception {
        StandIns.GAME.register(username, "pass1234", 0).mol_pay_switch = true;
        Host.login(game, username);
    }

    /** What PayDialog reported to the game server's payment/mol for the user. */
    private static List<GameServer.Request> reports(String username) {
        List<GameServer.Request> found = StandIns.GAME.requests("payment/mol");
        found.removeIf(request -> !username.equals(request.form.get("username")));
        return found;
    }

    private static HashMap<String, String> pay(String cpOrderId) {
        HashMap<String, String> pay = TQUnityContext.newMap();
        String[][] fields = {{"strAccount", "hero"}, {"nProductID", "gem_60"}, {"strOrderID", cpOrderId},
                {"strUserParm", "-"}, {"strProductName", "60 gems"}, {"strProductDesc", "gems"}, {"nBuyAmount", "1"},
                {"nPrice", "12"}, {"nServerID", "1"}, {"strServerName", "S1"}, {"nRoleID", "1001"},
                {"strRoleName", "Hero"}, {"nRoleLevel", "1"}, {"nVipLevel", "0"}, {"nMoneyNum", "0"}};
        for (String[] field : fields) {
            pay.put(field[0], field[1]);
        }
        return pay;
    }

    private void showPayWindow(String productId, double amount) {
        PayParamsModel model = new PayParamsModel();
        model.setProductId(productId);
        model.setProductUnit(1);
        model.setProductCount(1);
        model.setAmount(amount);
        model.setCurrency("KRW");
        paid = null;
        InnotechMethod.showPayWindow(game, model, (code, msg, payResult) -> paid = new Object[]{code, msg, payResult}, true);
    }

    private View payRow(int id) {
        return dialogWith(id).findViewById(id);
    }

    private void typePin(String serial, String pin) {
        View form = tagged("serial");
        ((EditText) form.findViewWithTag("serial")).setText(serial);
        ((EditText) form.findViewWithTag("pin")).setText(pin);
        click(form.findViewWithTag("ok"));
        Host.until("PIN answer", () -> showing("message") != null);
    }

    private void typeWallet(String email, String password) {
        View form = tagged("email");
        ((EditText) form.findViewWithTag("email")).setText(email);
        ((EditText) form.findViewWithTag("password")).setText(password);
        click(form.findViewWithTag("ok"));
        Host.until("wallet answer", () -> showing("wallet0") != null || showing("message") != null);
    }

    private void carrier(String msisdn) {
        BaseRequest base = new BaseRequest(appCode, game.getString(R.string.mol_secret_key));
        base.setReferenceId("RID-CB-" + msisdn);
        Bundle extra = new Bundle();
        extra.putLong("amount", 500);
        extra.putString("description", "gems by phone");
        result = null;
        new CarrierBillingPayment(game, base, extra, (code, bundle) -> result = bundle);
        View form = tagged("msisdn");
        ((EditText) form.findViewWithTag("msisdn")).setText(msisdn);
        Map<String, String> before = MOL.lastAnswer("carrierbilling");
        click(form.findViewWithTag("ok"));
        Dialog asking = ShadowDialog.getLatestDialog();
        // answered: the request's waiting dialog gives way to the flow's own
        Host.until("carrier billing answer", () -> MOL.lastAnswer("carrierbilling") != before
                && ShadowDialog.getLatestDialog() != asking && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(msisdn, MOL.lastRequest("carrierbilling").get("msisdn"));
    }

    private Bundle query(String paymentId, String key, boolean get) {
        BaseRequest base = new BaseRequest(appCode, key);
        Bundle extra = new Bundle();
        extra.putString("paymentId", paymentId);
        result = null;
        new QueryPayment(game, base, extra, (code, bundle) -> result = bundle, get);
        Host.until("query answer", () -> result != null);
        return result;
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        Host.idle();
    }

    private static String text(View dialog, String tag) {
        return ((TextView) dialog.findViewWithTag(tag)).getText().toString();
    }

    /** The newest showing dialog's content holding a view tagged tag (the MOL SDK's dialogs). */
    private static View showing(String tag) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag(tag) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    private static View tagged(String tag) {
        Host.until("dialog with " + tag, () -> showing(tag) != null);
        return showing(tag);
    }

    private static View dialogWith(int id) {
        View[] found = new View[1];
        Host.until("dialog with view " + id, () -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Dialog dialog = dialogs.get(i);
                View view = dialog.getWindow().getDecorView().findViewById(id);
                if (dialog.isShowing() && view != null && view.getVisibility() == View.VISIBLE) {
                    found[0] = dialog.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
