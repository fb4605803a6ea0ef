package com.belvitec.innotechgamesdk.apiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.util.ActivityUtils;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.view.FloatWindowView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvarex.play.TQUnityContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import standin.GameServer;
import standin.StandIns;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class InnotechMethodTest {
    private TQUnityContext game;

    /** Collects one answer of an SDK call (listener or Rx subscriber). */
    public static final class Answer<T> extends Subscriber<T> implements IInnotechSDKListener {
        public volatile Integer code;
        public volatile String msg;
        public volatile T value;

        @Override
        public void onResult(int code, String msg) {
            this.msg = msg;
            this.code = code;
        }

        @Override
        public void onNext(T value) {
            this.value = value;
            this.code = 0;
        }

        @Override
        public void onError(Throwable e) {
            msg = String.valueOf(e);
            code = -1;
        }

        @Override
        public void onCompleted() {
        }

        public Answer<T> await() {
            Host.until("an answer", () -> code != null);
            return this;
        }
    }

    /** A new guest plays: the game's login, then the guest button of the SDK's login screen; returns the uid Unity got. */
    public static String guestLogin(TQUnityContext game) {
        game.login(TQUnityContext.newMap(), 1);
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tourists).performClick();
        return Host.message("__pfn", "1").optString("strLoginUID");
    }

    /** The logged-in guest changes its password on another device: the server drops the tokens it gave. */
    public static void revokeTokens() {
        AccountModel saved = AccountModel.find(AccountModel.class, "USERNAME=?", ConstantsValues.userModel.getUsername()).get(0);
        Map<String, String> params = new HashMap<>();
        params.put("username", saved.getUsername());
        params.put("userpass", saved.getUserpass());
        params.put("newpass", "elsewhere1");
        Answer<HttpResultModel<UserModel>> changed = new Answer<>();
        UserLoginServiceImpl.getInstance().changepass(changed, params);
        assertEquals(200, changed.await().value.code);
    }

    /** Creates a Google order for the logged-in user as GooglePay.pay does; returns its id. */
    public static String createOrder(String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("common", new Gson().toJson(CommonOrderModel.getInstance()));
        ParamsUtils.setUserParams(params);
        params.put("pay_type", "2");
        params.put("order_product_id", productId);
        Answer<HttpResultModel<ITOrderModel>> order = new Answer<>();
        UserPaymentServiceImpl.getInstance().order(order, params);
        return order.await().value.data.getOrderid();
    }

    /** Lets answers that might still come arrive (for checks that something did not happen). */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            Host.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static GameServer.Request lastRequest(String path) {
        List<GameServer.Request> found = StandIns.GAME.requests(path);
        return found.get(found.size() - 1);
    }

    @Before
    public void setUp() throws Exception {
        ConstantsValues.userModel = null;
        StandIns.GAME.setBoard(0, null, null, null, null);
        Field floatView = ActivityUtils.class.getDeclaredField("sfloatView"); // one float ball per process
        floatView.setAccessible(true);
        floatView.set(null, null);
        game = Host.launch();
    }

    @Test
    public void initRefreshesTokenStartsHeartbeatAndFloatBallOnlyWhenInvited() {
        String uid = guestLogin(game);
        String token = ConstantsValues.userModel.getToken();
        Answer<Void> init = new Answer<>();
        InnotechMethod.init(game, init);
        assertEquals(200, (int) init.await().code);
        assertEquals(uid, ConstantsValues.userModel.getUid());
        assertNotEquals(token, ConstantsValues.userModel.getToken());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        assertEquals(0, floatBalls());

        StandIns.GAME.user(ConstantsValues.userModel.getUsername()).invite_user_switch_android = true;
        init = new Answer<>();
        InnotechMethod.init(game, init);
        assertEquals(200, (int) init.await().code);
        assertEquals(1, floatBalls());

        revokeTokens();
        init = new Answer<>();
        InnotechMethod.init(game, init);
        assertEquals(10400, (int) init.await().code);
        assertEquals(game.getString(R.string.uh_invalidate_refresh_token), init.msg);
    }

    private int floatBalls() {
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            count += view instanceof FloatWindowView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void rolesReachTheServerAndTheCommonModels() {
        guestLogin(game);
        int sent = StandIns.GAME.requests.size();
        Answer<Void> empty = new Answer<>();
        InnotechMethod.createOrLoginRole(game, "7", "S7", "1", "", empty);
        assertEquals(400000, (int) empty.code);
        assertEquals(game.getString(R.string.uh_error_rolename_empty), empty.msg);
        empty = new Answer<>();
        InnotechMethod.updateRole(game, "7", "S7", "1", null, empty);
        assertEquals(400000, (int) empty.code);
        assertEquals(sent, StandIns.GAME.requests.size());

        String role = "Hero" + System.nanoTime();
        int inits = StandIns.GAME.requests("init").size();
        enterServer(role);
        // the server's answer lands in the Common models: the init that follows carries the server and its role id
        Host.until("init", () -> StandIns.GAME.requests("init").size() > inits);
        JsonObject common = JsonParser.parseString(lastRequest("init").form.get("common")).getAsJsonObject();
        assertEquals("7", common.get("serverid").getAsString());
        assertEquals(ConstantsValues.serverInfoModel.getRoleid(), common.get("roleid").getAsInt());
        assertTrue(ConstantsValues.serverInfoModel.getRoleid() > 0);

        Answer<Void> update = new Answer<>();
        InnotechMethod.updateRole(game, "7", "S7", null, role, update);
        assertEquals(200, (int) update.await().code);
    }

    private void enterServer(String role) {
        Answer<Void> answer = new Answer<>();
        InnotechMethod.createOrLoginRole(game, "7", "S7", null, role, answer);
        assertEquals(200, (int) answer.await().code);
    }

    @Test
    public void levelAndExpressReports() {
        guestLogin(game);
        String role = "Lv" + System.nanoTime();
        enterServer(role);
        Answer<Void> level = new Answer<>();
        InnotechMethod.updateLevel(game, 10, role, level);
        assertEquals(200, (int) level.await().code);
        assertEquals("10", lastRequest("level").form.get("level"));
        level = new Answer<>();
        InnotechMethod.updateLevel(game, 11, "NoSuchRole", level);
        assertEquals(400000, (int) level.await().code);
        assertEquals(game.getString(R.string.uh_error_update_level), level.msg);

        String order = createOrder("gem_60");
        Answer<Void> express = new Answer<>();
        InnotechMethod.express(game, role, order, null, 1, express);
        assertEquals(200, (int) express.await().code);
        assertEquals("1", StandIns.GAME.order(order).expressState);
        express = new Answer<>();
        InnotechMethod.express(game, role, "IT-unknown", null, 1, express);
        assertEquals(400000, (int) express.await().code);
        assertEquals(game.getString(R.string.uh_error_express), express.msg);
    }

    @Test
    public void bindsLanguageAndGuestTransfer() {
        guestLogin(game);
        BindModel[] bind = new BindModel[1];
        Answer<Void> query = new Answer<>();
        InnotechMethod.queryBind(game, (code, msg, model) -> {
            bind[0] = model;
            query.onResult(code, msg);
        });
        assertEquals(200, (int) query.await().code);
        assertFalse(bind[0].isGoogle() || bind[0].isFacebook() || bind[0].isNaver());

        InnotechMethod.switchLanguage(game, "zh");
        assertEquals(Locale.SIMPLIFIED_CHINESE, game.getResources().getConfiguration().locale);
        InnotechMethod.switchLanguage(game, "ko");
        assertEquals(Locale.ENGLISH, game.getResources().getConfiguration().locale);

        // a guest account handed over by the game is offered first by the next login screen
        InnotechMethod.transformGuestUser(game, "handed01", null);
        game.login(TQUnityContext.newMap(), 5);
        Host.idle();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_username);
        assertEquals("Guest-handed01", shown.getText().toString());
        AccountModel saved = AccountModel.find(AccountModel.class, "USERNAME=?", "handed01").get(0);
        assertEquals("guest1234", saved.getUserpass());
    }

    @Test
    public void startCountLogsAndChannel() {
        Host.until("launch's appstart", () -> !StandIns.GAME.requests("appstart").isEmpty()
                && "1".equals(lastRequest("appstart").form.get("count")));
        InnotechMethod.appstart(game);
        Host.until("appstart", () -> "2".equals(lastRequest("appstart").form.get("count")));

        guestLogin(game);
        InnotechMethod.sdklog(game, "google_pay", "lost order 42");
        Host.until("sdklog", () -> !StandIns.GAME.requests("sdklog").isEmpty()
                && "lost order 42".equals(lastRequest("sdklog").form.get("logcontent")));
        assertEquals("google_pay", lastRequest("sdklog").form.get("logtype"));
        assertEquals(ConstantsValues.userModel.getUsername(), lastRequest("sdklog").form.get("username"));

        String channel = "ch" + System.nanoTime();
        InnotechMethod.setChannel(game, channel);
        Host.until("channel", () -> !StandIns.GAME.requests("channel").isEmpty()
                && channel.equals(lastRequest("channel").form.get("channel")));
        assertTrue(lastRequest("channel").form.get("common").contains(game.getPackageName()));
    }

    @Test
    public void dealErrorNamesEachServerCodeAndNetworkErrors() {
        Object[][] table = {{10401, R.string.uh_error_401, 10400}, {10403, R.string.uh_error_403, 10400},
                {10404, R.string.uh_error_404, 10400}, {104041, R.string.uh_error_4041, 10400},
                {104042, R.string.uh_error_4042, 10400}, {104043, R.string.uh_error_4043, 10400},
                {104044, R.string.uh_error_4044, 10400}, {104045, R.string.uh_error_4045, 10400},
                {104046, R.string.uh_error_4046, 10400}, {10500, R.string.uh_error_500, 10400},
                {10400, R.string.uh_invalidate_refresh_token, 10400}, {104048, R.string.uh_error_login, 400000}};
        for (Object[] row : table) {
            Object[] got = new Object[2];
            InnotechMethod.dealError(game, (int) row[0], (code, msg, model) -> {
                got[0] = code;
                got[1] = msg;
            });
            String message = game.getString((int) row[1]);
            assertEquals("code " + row[0], row[2], got[0]);
            assertEquals("code " + row[0], message, got[1]);
            assertEquals("code " + row[0], message, ShadowToast.getTextOfLatestToast());
        }

        Object[][] errors = {{new ConnectException("refused"), game.getString(R.string.uh_error_network)},
                {new IllegalStateException("bad answer"), "bad answer"}, {new RuntimeException(), "default text"}};
        for (Object[] row : errors) {
            Object[] got = new Object[2];
            InnotechMethod.dealError(game, (Throwable) row[0], (code, msg, model) -> {
                got[0] = code;
                got[1] = msg;
            }, "default text");
            assertEquals(400000, got[0]);
            assertEquals(row[1], got[1]);
            assertEquals(row[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
