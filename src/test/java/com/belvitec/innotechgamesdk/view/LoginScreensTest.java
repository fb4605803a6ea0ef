package com.belvitec.innotechgamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.util.Utils;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.nhn.android.naverlogin.OAuthLogin;
import com.solvarex.play.TQUnityContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.GameServer;
import standin.StandIns;
import support.Host;

/** The login and account screens, from the game's login to Unity's answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private static int logins;
    private TQUnityContext game;
    private final String tag = Long.toString(System.nanoTime() % 100000000L, 36);

    @Before
    public void launch() {
        game = Host.launch();
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        StandIns.GAME.setBoard(0, null, null, null, null);
    }

    @Test
    public void guestRegistersFromChooseLogin() throws Exception {
        int pfn = login(ChooseLoginDialog.class);
        click(R.id.tv_tourists);
        JSONObject unity = Host.message("__pfn", "" + pfn);
        GameServer.Request reg = last("reg");
        String name = reg.form.get("username");
        assertTrue(name, name.matches("lc\\d{7}"));
        assertTrue(reg.form.get("userpass").matches("\\d{6}"));
        assertEquals("1", reg.form.get("visitor"));
        assertEquals(StandIns.GAME.user(name).uid, unity.getString("strLoginUID"));
        assertEquals(unity.getString("strLoginUID"), last("board").form.get("uid"));
        assertEquals(1, saved(name, 1).getVisitor());
        assertEquals(reg.form.get("userpass"), saved(name, 1).getUserpass());
    }

    @Test
    public void accountLoginChecksFieldsThenLogsIn() throws Exception {
        String name = "acc_" + tag;
        StandIns.GAME.register(name, "pass" + tag, 0);
        int pfn = login(ChooseLoginDialog.class);
        click(R.id.tv_account);
        assertScreen(LoginDialog.class);
        int sent = StandIns.GAME.requests("login").size();
        String[][] refused = {{"", "pass123", "uh_empty_username"}, {"bad name", "pass123", "uh_error_username"},
                {name, "", "uh_empty_userpass"}, {name, "pw12", "uh_error_userpass"}};
        for (String[] field : refused) {
            fill(R.id.et_username, field[0], R.id.et_userpass, field[1]);
            click(R.id.btn_login);
            assertToast(field[2]);
        }
        assertEquals(sent, StandIns.GAME.requests("login").size());
        fill(R.id.et_username, name, R.id.et_userpass, "pass" + tag);
        click(R.id.btn_login);
        assertEquals(StandIns.GAME.user(name).uid, Host.message("__pfn", "" + pfn).getString("strLoginUID"));
        assertEquals(name, last("board").form.get("username"));
        assertEquals(0, saved(name, 1).getVisitor());
    }

    @Test
    public void registerAndChangePassword() throws Exception {
        String name = "reg_" + tag;
        int pfn = login(ChooseLoginDialog.class);
        click(R.id.tv_account);
        click(R.id.btn_reg);
        assertScreen(RegisterDialog.class);
        int regs = StandIns.GAME.requests("reg").size();
        for (String[] field : new String[][]{{"", "pw1234", "uh_empty_username"}, {"a.b.c.d", "pw1234", "uh_error_username"},
                {name, "", "uh_empty_userpass"}, {name, "pw!234", "uh_error_userpass"}}) {
            fill(R.id.et_username, field[0], R.id.et_userpass, field[1]);
            click(R.id.btn_confirm);
            assertToast(field[2]);
        }
        assertEquals(regs, StandIns.GAME.requests("reg").size());
        fill(R.id.et_username, name, R.id.et_userpass, "pw1234");
        click(R.id.btn_confirm);
        assertEquals(StandIns.GAME.user(name).uid, Host.message("__pfn", "" + pfn).getString("strLoginUID"));
        assertEquals("0", last("reg").form.get("visitor"));
        saved(name, 1);

        login(QuickLoginDialog.class);
        click(R.id.tv_other_login);
        click(R.id.tv_account);
        click(R.id.tv_change_password);
        assertScreen(ChangePasswordDialog.class);
        int changes = StandIns.GAME.requests("changepass").size();
        for (String[] field : new String[][]{{"", "pw1234", "pw5678", "uh_empty_username"},
                {"abc", "pw1234", "pw5678", "uh_error_username"}, {name, "", "pw5678", "uh_empty_oldpass"},
                {name, "pw1234", "", "uh_empty_newpass"}, {name, "pw_1234", "pw5678", "uh_error_userpass"}}) {
            fill(R.id.et_username, field[0], R.id.et_oldpass, field[1], R.id.et_newpass, field[2]);
            click(R.id.btn_confirm);
            assertToast(field[3]);
        }
        assertEquals(changes, StandIns.GAME.requests("changepass").size());
        fill(R.id.et_username, name, R.id.et_oldpass, "pw1234", R.id.et_newpass, "pw5678");
        click(R.id.btn_confirm);
        Host.until("login screen after the change", () -> screen() instanceof LoginDialog);
        assertTrue(AccountModel.find(AccountModel.class, "USERNAME=?", name).isEmpty());
        fill(R.id.et_username, name, R.id.et_userpass, "pw5678");
        click(R.id.btn_login);
        assertEquals(StandIns.GAME.user(name).uid, Host.message("__pfn", "" + logins).getString("strLoginUID"));
    }

    @Test
    public void quickLoginListsSwitchesDeletesAndLogsIn() throws Exception {
        keep("old_" + tag, "pw1234", 1, null, 0, 1000);
        keep("g" + tag, null, 2, "{\"id_token\":\"quick-" + tag + "\"}", 0, 2000);
        keep("lc" + tag, "123456", 1, null, 1, 3000);
        keep("new_" + tag, "pw1234", 1, null, 0, 4000);
        AccountModel other = new AccountModel("oth_" + tag, "oth_" + tag, "pw1234", 1, null, 0, 5000);
        other.setAppName("com.other.game");
        other.save();

        int pfn = login(QuickLoginDialog.class);
        assertEquals("new_" + tag, text(R.id.tv_username));
        assertEquals(Arrays.asList("new_" + tag, "Guest-lc" + tag, "g" + tag), rowNames());
        assertEquals(View.GONE, view(R.id.btn_bind).getVisibility());
        click(R.id.tv_other_login);
        assertScreen(ChooseLoginDialog.class);
        assertEquals(View.VISIBLE, view(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_tourists).getVisibility()); // a guest is saved already
        click(R.id.iv_back);
        assertScreen(QuickLoginDialog.class);

        click(R.id.ll_username);
        row(0).getChildAt(2).performClick(); // delete the current one, after confirming
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(AccountModel.find(AccountModel.class, "USERNAME=?", "new_" + tag).isEmpty());
        assertEquals(Arrays.asList("Guest-lc" + tag, "g" + tag), rowNames());
        assertEquals("Guest-lc" + tag, text(R.id.tv_username));
        assertEquals(View.VISIBLE, view(R.id.btn_bind).getVisibility());

        row(1).performClick();
        assertEquals("g" + tag, text(R.id.tv_username));
        click(R.id.btn_login);
        String uid = Host.message("__pfn", "" + pfn).getString("strLoginUID");
        assertEquals("2", last("login").form.get("usertype"));
        assertEquals("{\"id_token\":\"quick-" + tag + "\"}", last("login").form.get("loginresult"));
        assertEquals(uid, StandIns.GAME.user("google_" + uid).uid);
    }

    @Test
    public void guestBindsWithEachProviderAndAccount() throws Exception {
        InnotechSDK.setNaverEnabled(true); // the game switches Naver off; the SDK's own switch, before init
        InnotechSDK.getInstance().init(game);
        String[] providers = {"google", "facebook", "naver"};
        for (int type = 2; type <= 4; type++) {
            String guest = "lc" + type + tag;
            String id = providers[type - 2] + "-" + tag;
            int pfn = quickBind(guest);
            if (type == 2) {
                click(R.id.tv_google);
                Intent google = request(9001);
                answer(google, Activity.RESULT_OK, GoogleSignInApi.signedIn(google, id, id + "@example.com", "G"));
            } else if (type == 3) {
                click(R.id.tv_facebook);
                Intent facebook = request(0xface);
                answer(facebook, Activity.RESULT_OK, FacebookActivity.loginResult(facebook, id, "F", null));
            } else {
                OAuthLogin.answerNextLogin(id, "N", null);
                click(R.id.tv_naver);
            }
            assertEquals(StandIns.GAME.user(guest).uid, Host.message("__pfn", "" + pfn).getString("strLoginUID"));
            assertTrue(last("bind/" + providers[type - 2]).form.get("loginresult").length() > 0);
            assertTrue(AccountModel.find(AccountModel.class, "USERNAME=? and USERTYPE=1", guest).isEmpty());
            assertEquals(1, AccountModel.find(AccountModel.class, "USERTYPE=?", "" + type).size());
        }
        quickBind("lc5" + tag); // a Google account bound to another player: refused, the guest stays
        ShadowToast.reset();
        click(R.id.tv_google);
        Intent google = request(9001);
        answer(google, Activity.RESULT_OK, GoogleSignInApi.signedIn(google, "google-" + tag, null, "G"));
        Host.until("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertToast("uh_error_bind_google");
        assertScreen(BindDialog.class);
        saved("lc5" + tag, 1);

        keep("lc2" + tag, "123456", 1, null, 1, System.currentTimeMillis()); // bound already: no BindDialog
        int pfn = login(QuickLoginDialog.class);
        click(R.id.btn_bind);
        assertEquals(StandIns.GAME.user("lc2" + tag).uid, Host.message("__pfn", "" + pfn).getString("strLoginUID"));

        Heard heard = new Heard();
        ConstantsValues.loginDialog = new BindAccountDialog(game, heard).show(); // nothing in the SDK opens it
        fill(R.id.et_username, "ba", R.id.et_userpass, "pw1234");
        click(R.id.btn_confirm);
        assertToast("uh_error_username");
        fill(R.id.et_username, "bound_" + tag, R.id.et_userpass, "pw1234");
        click(R.id.btn_confirm);
        heard.await(200, "uh_enter_game");
        assertEquals("0", last("reg").form.get("visitor"));
        assertEquals(0, saved("bound_" + tag, 1).getVisitor());
    }

    @Test
    public void boardOpensItsNotice() throws Exception {
        keep("brd_" + tag, "pw1234", 1, null, 0, 1000);
        Class<?>[] notices = {InterceptNoticeDialog.class, ForcedUpdateNoticeDialog.class, DownLoadUpdateNoticeDialog.class};
        for (int type : new int[]{1, 2, 3, 99}) {
            StandIns.GAME.setBoard(type, "Notice " + type, "https://api.portal.example/board/" + type,
                    "https://api.portal.example/update/game.apk", "ff0000");
            int pfn = login(QuickLoginDialog.class);
            click(R.id.btn_login);
            Host.until("notice " + type, () -> !(screen() instanceof QuickLoginDialog));
            assertScreen(type == 99 ? PreStartUpNoticeDialog.class : notices[type - 1]);
            assertEquals("Notice " + type, text(R.id.tv_title));
            assertEquals(0xffff0000, ((TextView) view(R.id.tv_title)).getCurrentTextColor());
            Host.idle();
            assertTrue(Host.messages.stream().noneMatch(m -> m.optString("__pfn").equals("" + pfn)));
            if (type == 2) {
                click(R.id.tv_confirm);
                Intent store = shadowOf(game).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("https://api.portal.example/update/game.apk", store.getDataString());
            } else if (type == 99) {
                click(R.id.tv_ok);
                Host.message("__pfn", "" + pfn);
            }
        }
    }

    @Test
    public void unknownBoardStillEntersTheGame() throws Exception {
        StandIns.GAME.setBoard(5, "A board of a newer kind", null, null, null);
        keep("ub_" + tag, "pw1234", 1, null, 0, 1000);
        int pfn = login(QuickLoginDialog.class);
        click(R.id.btn_login);
        Host.message("__pfn", "" + pfn);

        for (boolean register : new boolean[]{false, true}) {
            pfn = login(QuickLoginDialog.class);
            click(R.id.tv_other_login);
            click(R.id.tv_account);
            if (register) {
                click(R.id.btn_reg);
            }
            fill(R.id.et_username, (register ? "ubr_" : "ub_") + tag, R.id.et_userpass, "pw1234");
            click(register ? R.id.btn_confirm : R.id.btn_login);
            Host.message("__pfn", "" + pfn);
        }

        pfn = login(QuickLoginDialog.class);
        click(R.id.tv_other_login);
        click(R.id.tv_google);
        Intent google = request(9001);
        answer(google, Activity.RESULT_OK, GoogleSignInApi.signedIn(google, "ubg" + tag, null, "G"));
        Host.message("__pfn", "" + pfn);
        assertNull(screen());
    }

    @Test
    public void downloadUpdateFetchesFileWithProgress() throws Exception {
        byte[] apk = new byte[2_600_000];
        new Random(6).nextBytes(apk);
        int[] status = {404};
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.portal.example"), 0), 0);
        files.createContext("/update/", exchange -> {
            exchange.sendResponseHeaders(status[0], status[0] == 200 ? apk.length : -1);
            exchange.getResponseBody().write(status[0] == 200 ? apk : new byte[0]);
            exchange.close();
        });
        files.start();
        try {
            keep("dl_" + tag, "pw1234", 1, null, 0, 1000);
            String apkName = "game-" + tag + ".apk";
            StandIns.GAME.setBoard(3, "Update", null,
                    "http://api.portal.example:" + files.getAddress().getPort() + "/update/" + apkName, null);
            login(QuickLoginDialog.class);
            click(R.id.btn_login);
            Host.until("download notice", () -> screen() instanceof DownLoadUpdateNoticeDialog);
            downloadFails(); // the file is not there yet
            status[0] = 200;
            File taken = new File(Environment.getExternalStorageDirectory(), apkName);
            assertTrue(taken.mkdirs()); // no room for the file
            downloadFails();
            assertTrue(taken.delete());
            click(R.id.tv_confirm);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(game.getString(R.string.uh_download), shadowOf(progress).getTitle());
            Host.until("install offered", () -> shadowOf(game).peekNextStartedActivity() != null);
            assertEquals(2, progress.getMax()); // MB
            assertEquals(2, progress.getProgress());
            assertTrue(shadowOf(progress).hasBeenDismissed());
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File file = new File(install.getData().getPath());
            assertEquals(apkName, file.getName());
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
            files.stop(0);
            downloadFails(); // the server is gone
        } finally {
            files.stop(0);
        }
    }

    /** The player taps download; it fails: the progress closes with a message, the notice stays to try again. */
    private void downloadFails() {
        ShadowToast.reset();
        click(R.id.tv_confirm);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Host.until("download failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertToast("uh_error_download");
        assertFalse(progress.isShowing());
        assertScreen(DownLoadUpdateNoticeDialog.class);
    }

    @Test
    public void loginWindowIsShowingTellsTheTruth() throws Exception {
        assertFalse(InnotechMethod.loginWindowIsShowing());
        int pfn = login(ChooseLoginDialog.class);
        assertTrue(InnotechMethod.loginWindowIsShowing());
        click(R.id.tv_account);
        assertTrue(InnotechMethod.loginWindowIsShowing());
        click(R.id.iv_back);
        click(R.id.tv_tourists);
        Host.message("__pfn", "" + pfn);
        assertFalse(InnotechMethod.loginWindowIsShowing());
    }

    @Test
    public void serverRefusalsReachTheListener() throws Exception {
        String name = "ref_" + tag;
        StandIns.GAME.register(name, "pw1234", 0);
        Heard heard = new Heard();
        InnotechMethod.showLoginWindow(game, heard);
        Host.until("choose", () -> screen() instanceof ChooseLoginDialog);
        click(R.id.tv_account);
        fill(R.id.et_username, name, R.id.et_userpass, "pw9999");
        click(R.id.btn_login);
        heard.await(10400, "uh_error_401");
        fill(R.id.et_username, "nobody_" + tag, R.id.et_userpass, "pw9999");
        click(R.id.btn_login);
        heard.await(10400, "uh_error_4044");
        assertTrue(AccountModel.find(AccountModel.class, "USERNAME=?", name).isEmpty());

        click(R.id.btn_reg);
        fill(R.id.et_username, name, R.id.et_userpass, "pw1234");
        click(R.id.btn_confirm);
        heard.await(10400, "uh_error_403");

        click(R.id.iv_back);
        click(R.id.tv_change_password);
        fill(R.id.et_username, name, R.id.et_oldpass, "pw9999", R.id.et_newpass, "pw5678");
        click(R.id.btn_confirm);
        heard.await(400000, "uh_error_change_password");
        assertScreen(ChangePasswordDialog.class);

        keep(name, "changed1", 1, null, 0, 1000); // a saved password the server no longer takes
        InnotechMethod.showLoginWindow(game, heard);
        Host.until("quick", () -> screen() instanceof QuickLoginDialog);
        click(R.id.btn_login);
        heard.await(10400, "uh_error_401");
        assertScreen(QuickLoginDialog.class);
        assertNull(heard.model);
    }

    // ---- the game's side and the player's hands

    private int login(Class<?> expected) {
        int pfn = ++logins;
        game.login(TQUnityContext.newMap(), pfn);
        Host.until(expected.getSimpleName(), () -> expected.isInstance(screen()));
        return pfn;
    }

    /** A guest saved here and at the server logs in from QuickLoginDialog with bind, and reaches BindDialog. */
    private int quickBind(String guest) {
        StandIns.GAME.register(guest, "123456", 1);
        keep(guest, "123456", 1, null, 1, System.currentTimeMillis());
        int pfn = login(QuickLoginDialog.class);
        click(R.id.btn_bind);
        Host.until("bind screen", () -> screen() instanceof BindDialog);
        return pfn;
    }

    /** The SDK screen in the login dialog: the screen object that listens to its views' clicks. */
    static Object screen() {
        Dialog dialog = ConstantsValues.loginDialog;
        return dialog == null || !dialog.isShowing() ? null : owner(dialog.getWindow().getDecorView());
    }

    private static Object owner(View view) {
        Object listener = shadowOf(view).getOnClickListener();
        if (listener != null && listener.getClass().getEnclosingClass() == null
                && listener.getClass().getPackage().equals(LoginScreensTest.class.getPackage())) {
            return listener;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Object found = owner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void assertScreen(Class<?> expected) {
        assertEquals(expected, screen() == null ? null : screen().getClass());
    }

    static View view(int id) {
        return ConstantsValues.loginDialog.findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static void click(int id) {
        view(id).performClick();
        Host.idle();
    }

    /** Types into the fields: id, text, id, text, ... */
    private static void fill(Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) view((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    static String string(String name) {
        Activity game = TQUnityContext.getInstance();
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    private static void assertToast(String name) {
        Host.idle();
        assertEquals(string(name), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; row(i) != null; i++) {
            names.add(((TextView) row(i).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** A saved account's row in QuickLoginDialog's list: icon, name, delete. */
    private LinearLayout row(int index) {
        ViewGroup accounts = (ViewGroup) view(R.id.ll_accounts);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (accounts.getChildAt(i) instanceof LinearLayout && index-- == 0) {
                return (LinearLayout) accounts.getChildAt(i);
            }
        }
        return null;
    }

    /** An account saved as the SDK saves it, registered at the server too when it has a password. */
    private void keep(String username, String userpass, int usertype, String loginresult, int visitor, long time) {
        if (userpass != null && StandIns.GAME.user(username) == null) {
            StandIns.GAME.register(username, userpass, visitor);
        }
        Utils.saveOrUpdateUser(game, new AccountModel(username, username, userpass, usertype, loginresult, visitor, time));
    }

    static AccountModel saved(String username, int usertype) {
        List<AccountModel> saved = AccountModel.find(AccountModel.class, "USERNAME=? and USERTYPE=?", username, "" + usertype);
        assertEquals(username, 1, saved.size());
        return saved.get(0);
    }

    static GameServer.Request last(String path) {
        List<GameServer.Request> sent = StandIns.GAME.requests(path);
        assertFalse("no " + path + " request", sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    /** The intent the game started for a result (a sign-in or Facebook dialog), checked for its request code. */
    static Intent request(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(TQUnityContext.getInstance()).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The provider answers the started intent; the result reaches TQUnityContext.onActivityResult. */
    static void answer(Intent request, int resultCode, Intent data) {
        shadowOf(TQUnityContext.getInstance()).receiveResult(request, resultCode, data);
        Host.idle();
    }

    /** A login listener that keeps what it heard. */
    static final class Heard implements IInnotechSDKLoginListener {
        final List<Integer> codes = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        LoginResultModel model;

        @Override
        public void onLogin(int code, String message, LoginResultModel model) {
            codes.add(code);
            messages.add(message);
            this.model = model;
        }

        void await(int code, String messageName) {
            Host.until("listener hears " + code, () -> !codes.isEmpty());
            assertEquals(Arrays.asList(code), codes);
            assertEquals(string(messageName), messages.get(0));
            codes.clear();
            messages.clear();
        }
    }
}
