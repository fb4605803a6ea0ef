package com.solvarex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.FillOrdersModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.util.IabHelper;
import com.solvarex.play.TQUnityContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import standin.GameServer;
import standin.StandIns;
import support.Host;

/** Google Play, the pay window, Ocean and the delivery to the recharge server, as the game pays. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final GameServer GAME = StandIns.GAME;
    private TQUnityContext game;
    private String uid;

    @Before
    public void setUp() {
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        ConstantsValues.payDialog = null;
        IabHelper.reset();
        game = Host.launch();
        GAME.setBoard(0, null, null, null, null);
    }

    @After
    public void tearDown() {
        StandIns.RECHARGE.forcedStatus = 0;
    }

    // ---- Google Play ----

    @Test
    public void googlePlayPurchaseIsConsumedVerifiedAndDelivered() throws Exception {
        login("paygoogle", user -> { });
        int[] answer = new int[1];
        InnotechMethod.showPayWindow(game, model("cp-g-1"), (code, msg, result) -> answer[0] = code, true);
        Host.until("unpaid answer", () -> answer[0] != 0);
        assertEquals("the store's screen was cancelled", 400002, answer[0]);
        GameServer.Order unpaid = order("cp-g-1");
        assertEquals(2, unpaid.payType);
        Intent buy = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(IabHelper.ACTION_PURCHASE, buy.getAction());
        assertEquals("gem_60", buy.getStringExtra(IabHelper.EXTRA_ITEM_ID));
        assertEquals(0, sent("payment/google", unpaid.orderid).size());

        IabHelper.setNextPurchasePaid(true);
        game.payProduct(pay("cp-g-2"), 12);
        assertEquals("0", Host.message("__pfn", "12").getString("nCode"));
        GameServer.Order paid = order("cp-g-2");
        assertTrue(IabHelper.ownedSkus().isEmpty());
        JSONObject purchase = new JSONObject(sent("payment/google", paid.orderid).get(0).get("purchase_data"));
        assertEquals("gem_60", purchase.getString("productId"));
        assertTrue(GAME.isPaid(paid.orderid));
        Map<String, String> delivery = delivered(paid.orderid).get(0);
        assertEquals(uid, delivery.get("uid"));
        assertEquals("cp-g-2", delivery.get("oid"));
    }

    @Test
    public void consumeFailureIsKeptForTheNextHeartbeat() throws Exception {
        login("payfill", user -> { });
        IabHelper.setNextPurchasePaid(true);
        IabHelper.setNextConsumeFails(true);
        game.payProduct(pay("cp-f-1"), 21);
        assertEquals("-7005", Host.message("__pfn", "21").getString("nCode"));
        GameServer.Order order = order("cp-f-1");
        List<FillOrdersModel> kept = FillOrdersModel.listAll(FillOrdersModel.class);
        assertEquals(1, kept.size());
        assertEquals(order.orderid, kept.get(0).getOrderid());
        assertEquals(1, IabHelper.ownedSkus().size());
        assertFalse(GAME.isPaid(order.orderid));
        assertTrue(delivered(order.orderid).isEmpty());
    }

    // ---- delivery ----

    @Test
    public void deliveryAnswersReachUnity() throws Exception {
        login("paydelivery", user -> { });
        game.payProduct(pay("cp-d-1"), 31);
        JSONObject unpaid = Host.message("__pfn", "31");
        assertEquals("-7005", unpaid.getString("nCode"));
        assertTrue("the store's answer", unpaid.getString("strErr").contains("-1005"));
        String unpaidOrder = order("cp-d-1").orderid;
        assertTrue(delivered(unpaidOrder).isEmpty());

        StandIns.RECHARGE.forcedStatus = 500;
        IabHelper.setNextPurchasePaid(true);
        game.payProduct(pay("cp-d-2"), 32);
        JSONObject failed = Host.message("__pfn", "32");
        assertEquals("-985", failed.getString("nCode"));
        assertEquals("http status not ok 500", failed.getString("strErr"));
        assertEquals(1, delivered(order("cp-d-2").orderid).size());
        StandIns.RECHARGE.forcedStatus = -1; // no answer on any try
        IabHelper.setNextPurchasePaid(true);
        game.payProduct(pay("cp-d-3"), 34);
        assertEquals("notify recharge failed", Host.message("__pfn", "34").getString("strErr"));
        assertEquals("-985", Host.message("__pfn", "34").getString("nCode"));
        assertTrue(delivered(order("cp-d-3").orderid).size() >= 100);
        StandIns.RECHARGE.forcedStatus = 0;

        // the recharge server's own refusal (an order not paid) reaches Unity as its code
        ((Sdkgoogle) game.getSdk()).requrl(unpaidOrder, pay("cp-d-1"), 33);
        assertEquals("1001", Host.message("__pfn", "33").getString("nCode"));
    }

    // ---- the pay window (mol switch on) ----

    @Test
    public void payWindowShowsItsRowsAndTheGoogleRowPays() throws Exception {
        login("paywindow", user -> user.mol_pay_switch = true);
        game.payProduct(pay("cp-w-1"), 41);
        View window = dialogWith(R.id.iv_google_pay);
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_point_card).getVisibility());
        click(window.findViewById(R.id.iv_google_pay));
        assertEquals("-7005", Host.message("__pfn", "41").getString("nCode"));
        assertEquals(2, order("cp-w-1").payType);
        assertEquals(IabHelper.ACTION_PURCHASE, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        InnotechMethod.showPayWindow(game, model("cp-w-2"), (code, msg, result) -> { }, false);
        window = dialogWith(R.id.iv_google_pay);
        for (int id : new int[]{R.id.iv_point_card, R.id.v_line, R.id.tv_tip}) {
            assertEquals(View.GONE, window.findViewById(id).getVisibility());
        }
    }

    // ---- Ocean ----

    @Test
    public void oceanPageReportsThePaymentWhichTheServerChecks() throws Exception {
        login("payocean", user -> user.ocean_pay_switch = true);
        List<String> posted = new ArrayList<>();
        Object page = oceanPage("cp-o-1", 51, posted);
        GameServer.Order first = order("cp-o-1");
        assertEquals(5, first.payType);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).startsWith("https://api.payment-host.example/user/v1/ocean-payment/show?"));
        assertTrue(posted.get(0), posted.get(0).contains("order_number=" + first.orderid));
        assertTrue(posted.get(0), posted.get(0).contains("order_amount=12.0"));
        playPage(page);
        assertEquals("not paid at Ocean", "-7005", Host.message("__pfn", "51").getString("nCode"));
        assertEquals(1, sent("ocean-payment/payment", first.orderid).size());
        assertFalse(ConstantsValues.payDialog.isShowing());
        assertTrue(delivered(first.orderid).isEmpty());

        page = oceanPage("cp-o-2", 52, posted);
        GameServer.Order second = order("cp-o-2");
        GAME.oceanPaid(second.orderid);
        playPage(page);
        assertEquals("0", Host.message("__pfn", "52").getString("nCode"));
        assertTrue(GAME.isPaid(second.orderid));
        assertEquals("cp-o-2", delivered(second.orderid).get(0).get("oid"));

        // the result query fails twice, then answers; meanwhile the game has started another purchase
        page = oceanPage("cp-o-3", 53, posted);
        oceanPage("cp-o-4", 54, posted);
        GAME.oceanPaid(order("cp-o-3").orderid);
        GAME.failNext("ocean-payment/payment", 2);
        playPage(page);
        assertEquals("only the last try answers", "0", Host.message("__pfn", "53").getString("nCode"));
        assertEquals(3, sent("ocean-payment/payment", order("cp-o-3").orderid).size());
        assertEquals("its own game order", "cp-o-3", delivered(order("cp-o-3").orderid).get(0).get("oid"));
        Host.idle();
        assertEquals(1, Host.messages.stream().filter(m -> m.optString("__pfn").equals("53")).count());
    }

    /** The game pays; once the order is back, the dialog's web view posts it to Ocean's page (recorded). */
    private Object oceanPage(String cpOrderId, int pfn, List<String> posted) throws Exception {
        Host.idle();
        ConstantsValues.payDialog = null;
        game.payProduct(pay(cpOrderId), pfn);
        for (int task = 0; task < 100 && ConstantsValues.payDialog == null; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the pay window, before the order's answer
        }
        assertNotNull("Ocean's dialog", ConstantsValues.payDialog);
        WebView web = ConstantsValues.payDialog.findViewById(R.id.webView);
        Object provider = ReflectionHelpers.getField(web, "mProvider");
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getName().equals("postUrl")) {
                        posted.add(args[0] + "?" + new String((byte[]) args[1], "UTF-8"));
                    }
                    return method.invoke(provider, args);
                }));
        Host.until("page interface", () -> shadowOf(web).getJavascriptInterface("OceanPaymentJS") != null);
        return shadowOf(web).getJavascriptInterface("OceanPaymentJS");
    }

    /** The page's script calls OceanPaymentJS.onPayment(), on the web view's bridge thread. */
    private static void playPage(Object page) throws Exception {
        Method onPayment = page.getClass().getMethod("onPayment");
        onPayment.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                onPayment.invoke(page);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    // ---- what the game and the user do ----

    /** Logs a new game-server account in through the game's login call and the SDK's login window. */
    private void login(String name, Consumer<GameServer.User> switches) throws Exception {
        String username = name + System.nanoTime() % 1000000;
        GameServer.User user = GAME.register(username, "pass1234", 0);
        switches.accept(user);
        uid = user.uid;
        Host.login(game, username);
        assertEquals(uid, Host.message("__pfn", "1").getString("strLoginUID"));
    }

    private static HashMap<String, String> pay(String cpOrderId) {
        return map("strAccount", "hero", "nProductID", "gem_60", "strOrderID", cpOrderId, "strUserParm", "-",
                "strProductName", "60 gems", "strProductDesc", "gems", "nBuyAmount", "1", "nPrice", "12",
                "nServerID", "1", "strServerName", "S1", "nRoleID", "1001", "strRoleName", "Hero",
                "nRoleLevel", "1", "nVipLevel", "0", "nMoneyNum", "0");
    }

    private static PayParamsModel model(String cpOrderId) {
        PayParamsModel model = new PayParamsModel();
        model.setProductId("gem_60");
        model.setProductUnit(1);
        model.setProductCount(120);
        model.setAmount(12);
        model.setCurrency("KRW");
        model.setCp_orderid(cpOrderId);
        return model;
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> map = TQUnityContext.newMap();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private GameServer.Order orderOrNull(String cpOrderId) {
        for (GameServer.Order order : GAME.ordersOf(uid)) {
            if (cpOrderId.equals(order.cpOrderid)) {
                return order;
            }
        }
        return null;
    }

    private GameServer.Order order(String cpOrderId) {
        GameServer.Order order = orderOrNull(cpOrderId);
        assertNotNull("order " + cpOrderId, order);
        return order;
    }

    private static List<Map<String, String>> sent(String path, String orderid) {
        List<Map<String, String>> found = new ArrayList<>();
        for (GameServer.Request request : GAME.requests(path)) {
            if (orderid.equals(request.form.get("orderid"))) {
                found.add(request.form);
            }
        }
        return found;
    }

    private static List<Map<String, String>> delivered(String orderid) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (StandIns.RECHARGE.requests) {
            for (Map<String, String> form : StandIns.RECHARGE.requests) {
                if (orderid.equals(form.get("orderid"))) {
                    found.add(form);
                }
            }
        }
        return found;
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        Host.idle();
    }

    private static View dialogWith(int id) {
        View[] found = new View[1];
        Host.until("dialog with view " + id, () -> (found[0] = showing(view -> {
            View child = view.findViewById(id);
            return child != null && child.getVisibility() == View.VISIBLE ? child : null;
        })) != null);
        return found[0].getRootView();
    }

    /** The newest showing dialog's view that the finder picks. */
    private static View showing(Function<View, View> finder) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View view = dialog.isShowing() ? finder.apply(dialog.getWindow().getDecorView()) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
